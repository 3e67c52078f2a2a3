/*
 * Holds one lexer token: a type code and its text, which may be filled in after the token is added
 * to the lexer's list. The lexer also uses type -1, which has no constant here, for line breaks.
 */
package cn.valbetor.tiny.tml.lexer;

public class MarkupToken
{

    public final static int COMMENT_START = 2;
    public final static int COMMENT_END = 3;
    public final static int TAG_START = 4;
    public final static int TAG_END = 5;
    public final static int TEXT = 6;
    public final static int ATTR_NAME = 7;
    public final static int ATTR_VALUE = 8;
    public String text;
    public final int type;

    public MarkupToken(int type, String text)
    {
        this.type = type;
        this.text = text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    /**
     * Comment tokens and type -1 get an empty label, e.g. a COMMENT_END prints as "[,-->]".
     */
    @Override
    public String toString()
    {
        String str = "";
        str = type == MarkupToken.TEXT ? "TEXT" : str;
        str = type == MarkupToken.TAG_START ? "TAG_START" : str;
        str = type == MarkupToken.TAG_END ? "TAG_END" : str;
        str = type == MarkupToken.ATTR_NAME ? "ATT_NAME" : str;
        str = type == MarkupToken.ATTR_VALUE ? "ATT_VAL" : str;
        return "[" + str + "," + text + "]";
    }
}
