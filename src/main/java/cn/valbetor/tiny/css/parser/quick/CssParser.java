/*
 * Parses a CSS string in one pass straight into SelectorListener callbacks, with no token list.
 * parse collects selector text up to '{' and calls startRule. It then lets parseDeclaration report
 * the declarations up to '}', classifies the selector and calls addSelector. So in each rule the
 * declarations reach the handler before its selector, and endRule follows on '}'. All methods
 * share the int position cursor and the atEnd and inComment flags. startStylesheet and
 * endStylesheet bracket the whole run.
 */
package cn.valbetor.tiny.css.parser.quick;

import cn.valbetor.tiny.css.Selector;
import cn.valbetor.tiny.css.parser.SelectorListener;

import java.io.IOException;

public class CssParser {
	private int position;
	private boolean atEnd = false;
	private boolean inBlock = false;
	private boolean inSelector = false;
	private boolean inValue = false;
	private boolean inComment = false;

	private SelectorListener handler;
	public static final char EOF = 0xFFFF;

	private char[] chars;

	public CssParser(String str, SelectorListener handler) {
		chars = str.toCharArray();
		this.handler = handler;
	}

	/**
	 * 忽略注释
	 * 
	 * @param start
	 * @throws Exception
	 */
	private void skipComment(int start) throws Exception {
		StringBuilder buff = new StringBuilder();
		while (!atEnd) {
			char ch = readChar();

			if (EOF == ch) {
				atEnd = true;
				break;
			}

			if ('/' == ch) {
				char ch2 = readChar();
				if ('*' == ch2 && !inComment) {
					inComment = true;
					continue;
				}
				// not the start of a comment: give the character back, and stop unless it is
				// inside the comment
				unread();
				if (!inComment)
					break;
			} else if ('*' == ch) {
				char ch2 = readChar();
				if ('/' == ch2 && inComment) {
					inComment = false;
					break;
				} else {
					// "**/" still ends the comment
					unread();
					continue;
				}
			}

			if (inComment) {
				buff.append(ch);
			}
		}
	}

	/**
	 * 读取一个字符
	 * 
	 * @return
	 * @throws IOException
	 */
	private char readChar() throws IOException {
		char read = 0;
		if (position >= 0 && position < chars.length) {
			read = chars[position];
		} else {
			read = EOF;
		}
		position++;
		return read;
	}

	/**
	 * border:1px solid #BBB;
	 * 
	 * @param start
	 * @throws Exception
	 */
	private void parseDeclaration(int start) throws Exception {
		// Text before the first ':' is the name, and everything after it up to ';' or '}' is the
		// value. Line breaks and tabs are dropped and both parts are trimmed. So " border : 1px
		// solid #BBB;" reports name "border" with the single value "1px solid #BBB".
		StringBuilder name = new StringBuilder();
		StringBuilder value = new StringBuilder();
		boolean more = false;

		// inSelector marks name mode here; it is set on every call, so each recursive call starts
		// a fresh name.
		inSelector = true;

		while (!atEnd) {
			char ch = readChar();

			if (EOF == ch) {
				atEnd = true;
				break;
			}

			if ('\r' == ch || '\n' == ch || '\t' == ch) {
				continue;
			}

			// A comment among the declarations is skipped; any other '/' stays in the value.
			if ('/' == ch && '*' == readChar()) {
				rewind(2);
				skipComment(position);
				continue;
			} else if ('/' == ch) {
				unread();
			}

			// Only the first ':' switches to value mode, so "a:b:c" reports name "a" and value
			// "b:c".
			if (':' == ch) {
				if (inSelector) {
					inValue = true;
					inSelector = false;
				} else if (inValue) {
					value.append(ch);
				}
				continue;
			}

			// Each ';' reports this declaration and then recurses for the next one, so
			// declarations reach the handler in source order: "a:1;b:2}" reports a, then b.
			if (';' == ch) {
				inValue = false;
				more = true;
				break;
			}

			// '}' is given back so parse reads it and ends the rule.
			if ('}' == ch) {
				inValue = false;
				unread();
				break;
			}

			if (inSelector) {
				name.append(ch);
			}

			if (inValue) {
				value.append(ch);
			}
		}
		String _name = name.toString().trim();
		String _value = value.toString().trim();
		// A blank name reports nothing, which skips the empty slot after the last ';' in "a:1;}".
		// A name without ':' is reported with an empty value.
		if (!_name.equals("")) {
			handler.startDeclaration(_name);
			handler.addValue(_value);
			handler.endDeclaration();
		}
		// Stack depth grows by one for each ';' in the block.
		if (more) {
			parseDeclaration(start);
		}
	}

	public void parse() throws Exception {
		handler.startStylesheet();

		StringBuilder selector = new StringBuilder();

		while (!atEnd) {
			char ch = readChar();
			if (EOF == ch) {
				atEnd = true;
				break;
			}

			if ('\r' == ch || '\n' == ch || '\t' == ch) {
				continue;
			}

			if ('/' == ch) {
				if (!inBlock) {
					unread();
					skipComment(position);
				}
				continue;
			}

			if ('{' == ch) {
				inBlock = true;
				handler.startRule();
				parseDeclaration(position);
				// Trimmed first, so only inner spaces make a descendant selector.
				String str = selector.toString().trim();
				if (!str.contains(" ")) {
					SelectorRule s;
					s = new SelectorRule();
					s.setValue(str);
					// ':' is tested before '#' and '.', so "#nav:hover" is PSEUDO, not ID.
					if (str.indexOf(":") != -1) {// pseudo selector
						s.kind = Selector.PSEUDO;
					} else if (str.startsWith("#")) {// #开头
						s.kind = Selector.ID;
					} else if (str.startsWith(".")) {// .开头
						s.kind = Selector.CLASS;
					} else {// tag selector
						s.kind = Selector.TYPE;
					}
					handler.addSelector(s);
				} else {
					// Splits on runs of whitespace, so "div  ul li" gives parts ["div", "ul",
					// "li"], while the value keeps the whole text.
					String[] parts = str.split("\\s+");
					SelectorRule s;
					s = new SelectorRule();
					// descendant selector
					s.kind = Selector.DESCENDANT;
					s.setValue(str);
					s.setParts(parts);
					handler.addSelector(s);
				}
			} else if ('}' == ch) {
				selector = new StringBuilder();
				inBlock = false;
				handler.endRule();
			} else {
				selector.append(ch);
			}
		}
		handler.endStylesheet();
	}

	public void rewind(int step) throws Exception {
		if (position - step <= 0) {
			position = 0;
		} else
			position = position - step;
	}

	public void unread() throws Exception {
		rewind(1);
	}
}
