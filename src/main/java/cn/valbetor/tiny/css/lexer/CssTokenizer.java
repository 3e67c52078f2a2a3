package cn.valbetor.tiny.css.lexer;

import java.io.IOException;
import java.io.Reader;
import java.util.LinkedList;
import java.util.List;

public class CssTokenizer {
	private Reader reader;
	/**
	 * Filled in input order; getTokens returns this same list object.
	 */
	public List tokens = new LinkedList();
	private boolean atEnd = false;
	private long position = 0;

	public static final char EOF = 0xFFFF;
	/**
	 * Static, so one count is shared by every instance; it goes up once per line-break token.
	 */
	public static int debugCounter = 1;

	private boolean inComment = false;
	private boolean inBlock = false;
	/**
	 * True once the current selector word holds a letter, digit or '_'; only then can a space
	 * become a descendant token. ',', '>' and '{' clear it.
	 */
	private boolean afterName = false;

	private char[] chars;

	public CssTokenizer(String str) {
		chars = str.toCharArray();
	}

	/**
	 * In name mode only '-', letters and digits are kept. ':' emits the name (3) and switches to
	 * value mode, where each run of spaces ends one value token (4). ';' ends the last value and
	 * adds a ';' token (8). For example, "border: 1px solid #BBB;" gives 3 "border", 4 "1px", 4
	 * "solid", 4 "#BBB", 8 ";". In value mode any char not handled here, line breaks included, is
	 * appended as it is.
	 */
	private void readBlockBody(long start) throws Exception {
		StringBuilder name = new StringBuilder();
		StringBuilder value = new StringBuilder();

		boolean inValue = false;
		boolean inName = true;

		while (true) {
			char ch = readChar();

			// End of input inside a block returns at once: no closing token 6 is added and inBlock
			// stays true.
			if (EOF == ch) {
				return;
			}

			if ('/' == ch) {
				if (inValue) {
					value.append(ch);
				}
				char ch2 = readChar();
				if ('*' == ch2) {
					readComment(start);
				} else {
					unread();
				}

				continue;
			}

			// Outside a value, ':' ends the name and the spaces after it are consumed. Otherwise
			// the first space would emit an empty value token. Inside a value a further ':' is
			// kept as text.
			if (':' == ch) {
				if (inValue) {
					value.append(ch);
					continue;
				} else {

					char ch2 = readChar();
					while (' ' == ch2) {
						ch2 = readChar();
					}
					unread();
				}

				// declaration name
				CssToken token = new CssToken(3, name.toString());
				tokens.add(token);
				name = new StringBuilder();
				inName = false;
				inValue = true;
				continue;
			}

			// The value token is added even when empty, so "a:;" gives 3 "a", 4 "", 8 ";".
			if (';' == ch) {
				// value followed by the ";" mark
				CssToken token = new CssToken(4, value.toString());
				tokens.add(token);
				token = new CssToken(8, ";");
				tokens.add(token);
				value = new StringBuilder();
				inName = true;
				inValue = false;
				continue;
			}

			if ('}' == ch) {
				break;
			}

			// In value mode a space peeks at the next char: another space is left for the next
			// pass, so only the last space of a run emits the value. Outside a value, spaces are
			// dropped.
			if (' ' == ch) {
				if (inValue) {
					char ch2 = readChar();
					if (' ' == ch2) {
						unread();
					} else {
						unread();
						CssToken token = new CssToken(4, value.toString());
						tokens.add(token);
						value = new StringBuilder();
						inValue = true;
					}
				}
				continue;
			}

			if (inName && (ch == '-' || Character.isLetterOrDigit(ch))) {
				name.append(ch);
			}

			if (inValue) {
				value.append(ch);
			}
		}
		// A last declaration without ';' is closed with the same tokens as an explicit ';', so
		// "color:red}" gives 3 "color", 4 "red", 8 ";", then 6 "}".
		if (inValue) {
			CssToken token = new CssToken(4, value.toString());
			tokens.add(token);
			CssToken token2 = new CssToken(8, ";");
			tokens.add(token2);
			value = new StringBuilder();
		}

		inBlock = false;
		// block end
		CssToken token = new CssToken(6, "}");
		tokens.add(token);
	}

	private void readComment(long start) throws Exception {
		StringBuilder builder = new StringBuilder();
		// comment token, its text is filled in once the comment is read
		CssToken token = new CssToken(2, "");
		tokens.add(token);
		while (true) {
			char ch = readChar();
			// An unclosed comment ends with the input.
			if (EOF == ch) {
				inComment = false;
				break;
			}

			if ('*' == ch) {
				ch = readChar();
				if ('/' == ch) {
					inComment = false;
					break;
				} else {
					builder.append("*");
					unread();
				}
			} else {
				builder.append(ch);
			}
		}
		token.setText(builder.toString());
	}

	/**
	 * Past the end it returns EOF (0xFFFF) but still advances position, so each read can be undone
	 * by one unread and EOF read again.
	 */
	private char readChar() throws IOException {
		char read = 0;
		if (position >= 0 && position < chars.length) {
			read = chars[(int) position];
		} else {
			read = EOF;
		}
		position++;

		return read;
	}

	public List getTokens() {
		return tokens;
	}

	/**
	 * Moves the cursor back by step, clamped at 0.
	 */
	public void rewind(int step) throws Exception {
		if (position - step <= 0) {
			position = 0;
		} else
			position = position - step;
	}

	public void tokenize() throws Exception {
		while (!atEnd) {
			char ch = readChar();
			if (inComment) {
				unread();
				continue;
			}
			if (EOF == ch) {
				atEnd = true;
				break;
			}
			if ('\t' == ch) {
				continue;
			}
			// A "\r\n" pair counts as one break and gives one type -1 token. A lone '\r' also
			// gives one, and the char after it is read again.
			if ('\r' == ch) {
				CssToken token;
				char ch2 = readChar();
				String builder = "" + ch2;

				if ('\n' != ch2) {
					unread();
				} else {
					builder += ch2;
				}

				// line break
				token = new CssToken(-1, builder);

				tokens.add(token);

				debugCounter++;
				continue;

			}
			// Likewise, "\n\r" counts as one break.
			if ('\n' == ch) {
				CssToken token;
				char ch2 = readChar();
				String builder = "" + ch2;

				if ('\r' != ch2) {
					unread();
				} else {
					builder += ch2;
				}

				// line break
				token = new CssToken(-1, builder);

				tokens.add(token);

				debugCounter++;
				continue;

			}

			// A '/' that opens no comment is dropped; only the char after it is given back.
			if ('/' == ch) {
				char ch2 = readChar();
				if ('*' == ch2) {
					inComment = true;
					readComment(position);
				} else {
					unread();
				}
				continue;
			}

			if (',' == ch) {
				// A space after the comma starts the next selector, not a descendant.
				afterName = false;
				CssToken token = new CssToken(100, ",");
				tokens.add(token);
				continue;
			}

			// Spaces before any selector word, or after ',', '>' or '{', are skipped.
			if (' ' == ch) {
				if (!afterName) {
					continue;
				}
				char ch2 = readChar();
				if (!(ch2 == '_' || ch2 == '.' || ch2 == '#' || Character
						.isLetterOrDigit(ch2))) {
					// A further space is read again, so the last space of a run can give the token.
					unread();
					continue;
				}
				// descendant separator
				CssToken token = new CssToken(101, " ");
				tokens.add(token);
				unread();
				continue;
			}

			if ('>' == ch) {
				// "div > p": the space after '>' is no descendant.
				afterName = false;
				CssToken token = new CssToken(102, ">");
				tokens.add(token);
				continue;
			}

			if ('+' == ch) {
				CssToken token = new CssToken(103, "+");
				tokens.add(token);
				continue;
			}

			// Outside a block ':' is its own token, so "a:hover" gives 7 "a", 104 ":", 7 "hover".
			if (':' == ch) {
				CssToken token = new CssToken(104, ":");
				tokens.add(token);
				continue;
			}

			// readBlockBody consumes the block's closing '}' and emits token 6 itself.
			if ('{' == ch) {
				afterName = false;
				inBlock = true;
				// block start
				CssToken token = new CssToken(5, "{");
				tokens.add(token);
				readBlockBody(position);
				continue;
			}

			// A word starts with whatever char got here, such as '.' or '#', and continues over
			// letters, digits and '_'. Any other char ends it and is read again, so ".main-nav"
			// gives two words, ".main" and "-nav".
			if (!inBlock) {
				StringBuilder builder = new StringBuilder();
				if (ch == '_' || Character.isLetterOrDigit(ch))
					afterName = true;
				builder.append(ch);
				while (true) {
					char ch2 = readChar();
					if (ch2 == '_' || Character.isLetterOrDigit(ch2)) {
						afterName = true;
						builder.append(ch2);
					} else {
						unread();
						// selector
						CssToken token = new CssToken(7, builder.toString());
						tokens.add(token);
						break;
					}
				}

			}
		}
	}

	public void unread() throws Exception {
		rewind(1);
	}
}
