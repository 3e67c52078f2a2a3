/*
 * Turns markup text into a flat list of MarkupToken values in one forward pass over a char array,
 * with a position that unread steps back so a character can be read again. tokenize dispatches on
 * each leading character to readStartTag, readEndTag or readText; readStartTag hands each
 * attribute to readAttrName, which hands its value to readAttrValue. Tokens are appended to the
 * shared list in reading order, so a tag's TAG_START comes before its attribute tokens even though
 * its name is filled in last. The inComment flag is set on "<!--" and cleared on "-->". While it
 * is set, tokenize sends everything to readText, and readText keeps '<' characters.
 */
package cn.valbetor.tiny.tml.lexer;

import java.io.IOException;
import java.io.Reader;
import java.util.LinkedList;
import java.util.List;

public class MarkupLexer
{

    public static final char EOF = '\uFFFF';
    /**
     * Filled by tokenize; public and also returned by getTokens, so callers share this same list.
     */
    public List tokens = new LinkedList();
    /**
     * Static, so the count is shared by all lexers and keeps growing across texts; it counts only
     * line breaks met by tokenize itself, not those inside text tokens.
     */
    public static int lineNumber = 1;
    private Reader reader;
    private boolean finished = false;
    /**
     * Index of the next char to read; it can pass chars.length because reading at the end still
     * advances it.
     */
    private long pos = 0L;
    private boolean inComment = false;
    private char[] chars;

    public MarkupLexer(String text)
    {

        // Decoding runs on the whole text before lexing. For example, "&amp;nbsp;" becomes
        // "&nbsp;" and later a space in text or attribute values.
        text = text.replaceAll("&amp;", "&");
        // &amp; is decoded first, so "&amp;apos;" becomes "&apos;" and then a single quote.
        text = text.replaceAll("&apos;", "'");
        chars = text.toCharArray();
    }

    /**
     * Used after "</": collects the name up to and consuming '>', e.g. "</div>" gives TAG_END
     * "div".
     */
    private void readEndTag(long startPosition) throws Exception
    {
        StringBuilder sb = new StringBuilder();
        char c;
        while (true)
        {

            if (EOF == (c = nextChar()) || '>' == c)
            {
                break;
            }

            sb.append(c);
        }

        tokens.add(new MarkupToken(MarkupToken.TAG_END, sb.toString()));
    }

    /**
     * Called after a space or tab in a start tag. A name not followed by '=' produces no token.
     */
    private void readAttrName(long startPosition) throws Exception
    {

        StringBuilder sb = new StringBuilder();
        char c;
        while (true)
        {
            if (EOF == (c = nextChar()))
            {
                break;
            }
            if ('=' == c)
            {
                // attribute with a value, e.g. href="..."
                MarkupToken m = new MarkupToken(MarkupToken.ATTR_NAME, "");
                // The name token is added before the value is read, so ATTR_NAME precedes its
                // ATTR_VALUE in the list.
                tokens.add(m);
                m.setText(sb.toString());
                readAttrValue(startPosition);
                break;
            }
            else if ('>' == c)
            {
                // <input disable>
                unread();
                // The '>' was put back so readStartTag reads it and ends the tag.
                break;
            }
            else if ('/' == c)
            {
                if ('>' == nextChar())
                {
                    // <input disable/>
                    unread();
                    // Two steps back leave '/' and '>' for readStartTag, which adds the
                    // self-closing TAG_END.
                    unread();
                    break;
                }
                continue;
            }

            sb.append(c);
        }
    }

    private void readAttrValue(long startPosition) throws Exception
    {

        char c;
        StringBuilder sb = new StringBuilder();
        // start stays true until the opening double quote, and the next double quote ends the
        // value; single quotes are kept as ordinary characters, as are non-space characters before
        // the opening quote.
        boolean start = true;
        while (true)
        {

            if (EOF == (c = nextChar()))
            {
                break;
            }

            if (' ' == c)
            {
                // skip spaces before the opening quote, keep them inside the value
                if (!start)
                {
                    sb.append(c);
                }
            }
            else if ('"' == c)
            {
                if (!start)
                {
                    break;
                }
                else
                {
                    start = false;
                }
            }
            else
            {
                sb.append(c);
            }
        }

        String s = sb.toString();
        // For example, title="a&nbsp;b" gives "a b".
        s = s.replaceAll("&nbsp;", " ");
        tokens.add(new MarkupToken(MarkupToken.ATTR_VALUE, s));
    }

    private char nextChar() throws IOException
    {

        int p = -1;
        if (pos >= 0 && pos < chars.length)
            p = (int) pos;

        // Any position outside the array yields EOF, so a U+FFFF character in the text reads as
        // the end to every caller that compares with EOF.
        char c = p != -1 ? chars[p] : EOF;
        // pos advances even at EOF, so an unread after EOF steps back to the same end position.
        pos++;
        return c;
    }

    private void readStartTag(long startPosition) throws Exception
    {

        StringBuilder sb = new StringBuilder();
        MarkupToken markup = new MarkupToken(MarkupToken.TAG_START, "");
        tokens.add(markup);
        loop: while (true)
        {

            char c;
            switch (c = nextChar())
            {
                case EOF:
                    break loop;

                case '/':
                    // Only when '>' follows is a TAG_END with the same name added, so "<br/>"
                    // yields TAG_START "br" then TAG_END "br".
                    if ('>' == nextChar())
                    {
                        tokens.add(new MarkupToken(MarkupToken.TAG_END, sb.toString()));
                    }
                    break loop;

                case '>':
                    break loop;

                case ' ':
                case '\t':
                    // Each space or tab starts one attribute; e.g. <a href="x"> gives ATTR_NAME
                    // "href" and ATTR_VALUE "x".
                    readAttrName(startPosition);
                    break;

                default:
                    sb.append(c);
                    break;
            }
        }

        markup.setText(sb.toString());
    }

    private void readText(long startPosition) throws Exception
    {

        StringBuilder sb = new StringBuilder();
        // The TEXT token is added first, so a COMMENT_END found inside this text follows it in the
        // list.
        MarkupToken text = new MarkupToken(MarkupToken.TEXT, "");
        tokens.add(text);
        loop: while (true)
        {

            char c;
            if (EOF == (c = nextChar()))
            {
                break loop;
            }

            if ('<' == c)
            {

                // Outside a comment, '<' is put back for tokenize and ends the text; inside one,
                // it is ordinary text.
                if (inComment)
                {
                    sb.append(c);
                }
                else
                {
                    unread();
                    break loop;
                }
            }
            else if ('-' == c)
            {
                // Looks ahead for "-->"; when it is not there, stepping back re-reads the
                // following dashes, so "--->" still ends on its last three characters.
                if ('-' == nextChar())
                {
                    if ('>' == nextChar())
                    {
                        tokens.add(new MarkupToken(MarkupToken.COMMENT_END, "-->"));
                        inComment = false;
                        break loop;
                    }
                    else
                    {
                        unread();
                        unread();
                        sb.append('-');
                    }
                }
                else
                {
                    unread();
                    sb.append('-');
                }
            }
            else if ('\r' == c || '\n' == c || ' ' == c)
            {
                sb.append(c);
            }
            else
            {
                sb.append(c);
            }
        }

        String s = sb.toString();
        // &nbsp; becomes a space here too, once the text is complete.
        s = s.replaceAll("&nbsp;", " ");
        text.setText(s);
    }

    public List getTokens()
    {
        return tokens;
    }

    public void rewind(int amount) throws Exception
    {
        // Clamps at 0, so stepping back past the start resumes from the first char.
        if (pos - amount <= 0)
        {
            pos = 0;
        }
        else
        {
            pos -= amount;
        }
    }

    public void tokenize() throws Exception
    {

        StringBuilder sb = new StringBuilder();
        StringBuilder buffer = new StringBuilder();
        String spaces;
        char chr;
        while (!finished)
        {

            chr = nextChar();
            if (inComment)
            {
                unread();
                readText(pos);
            }
            else
            {
                loop: if (EOF == chr)
                {
                    finished = true;
                    break loop;
                }
                else if ('\t' == chr || ' ' == chr)
                {
                    // Spaces and tabs between tokens are dropped; they are kept only inside text
                    // and attribute values.
                    continue;
                }
                else if ('\r' == chr)
                {
                    // A "\r\n" pair counts as one line and one token of type -1, which has no
                    // named constant in MarkupToken; after a lone "\r" the next char is put back.
                    chr = nextChar();
                    spaces = "" + chr;
                    if ('\n' == chr)
                    {
                        spaces += chr;
                    }
                    else
                    {
                        unread();
                    }
                    tokens.add(new MarkupToken(-1, spaces));
                    lineNumber++;
                }
                else if ('\n' == chr)
                {
                    // The same handling for "\n\r" and a lone "\n".
                    chr = nextChar();
                    spaces = "" + chr;
                    if ('\r' == chr)
                    {
                        spaces += chr;
                    }
                    else
                    {
                        unread();
                    }
                    tokens.add(new MarkupToken(-1, spaces));
                    lineNumber++;
                }
                else if ('/' == chr)
                {
                    if ('>' == chr)
                    {
                        readEndTag(pos);
                    }
                    else
                    {
                        // The slash is put back and starts a text token.
                        unread();
                        readText(pos);
                    }
                }
                else if ('<' == chr)
                {
                    chr = nextChar();
                    if ('/' == chr)
                    {
                        readEndTag(pos);
                    }
                    else if ('!' == chr)
                    {
                        if ('-' == nextChar())
                        {
                            if ('-' == nextChar())
                            {
                                // The two dashes are left unread, so they begin the comment's TEXT
                                // token; e.g. "<!--x-->" gives COMMENT_START, TEXT "--x" and
                                // COMMENT_END.
                                unread();
                                unread();
                                tokens.add(new MarkupToken(MarkupToken.COMMENT_START, "<!--"));
                                inComment = true;
                            }
                            else
                            {
                                // With "<!-" but no second dash, three steps back likewise start
                                // the text at '!'.
                                unread();
                                unread();
                                unread();
                                readText(pos);
                            }
                        }
                        else
                        {
                            // '<' is dropped and text begins at '!'; e.g. "<!DOCTYPE html>" gives
                            // TEXT "!DOCTYPE html>" up to the next '<'.
                            unread();
                            unread();
                            readText(pos);
                        }
                    }
                    else
                    {
                        // The char after '<' is put back so readStartTag reads the tag name from
                        // its first letter.
                        unread();
                        readStartTag(pos);
                    }
                }
                else
                {
                    // Any other char starts a text token running up to the next '<', a "-->" or
                    // the end.
                    unread();
                    readText(pos);
                }
            }
        }
    }

    /**
     * Steps back one char so the next reader sees a lookahead char again.
     */
    public void unread() throws Exception
    {
        rewind(1);
    }
}
