package cn.valbetor.tiny.tml.builder;

import cn.valbetor.tiny.tml.lexer.MarkupToken;

import java.util.List;

/**
 * Replays a token list as listener events in list order, between one startDocument and one
 * endDocument call.
 */
public class TmlTokenWalker {

	private int position = 0;

	private TmlEventListener handler;

	private List tokens;

	private MarkupToken nextToken() {

		if (position >= tokens.size())
			return null;

		return (MarkupToken) tokens.get(position++);
	}

	/**
	 * Steps back one token but never below 0.
	 */
	private void rewind() {
		if (position - 1 <= 0)
			position = 0;
		else
			position--;

	}

	public TmlTokenWalker(List tokens, TmlEventListener treeBuilder) {
		this.tokens = tokens;
		this.handler = treeBuilder;
	}

	public void walk() {

		handler.startDocument();

		MarkupToken cur;

		boolean nextTokenBeMixed = false;

		String attributeKey = null;

		while (true) {

			cur = nextToken();

			if (cur == null) {
				break;
			}

			if (cur.type == MarkupToken.TAG_START) {
				handler.startElement(cur.text);
				continue;
			}
			else if (cur.type == MarkupToken.TAG_END) {

				// an attribute name without a value is added with a null value
				if (nextTokenBeMixed == false && attributeKey!=null) {
					handler.addAttribute(attributeKey, null);
					attributeKey = null;
				}

				handler.endElement(cur.text);
				continue;
			}
			else if (cur.type == MarkupToken.TEXT) {
				handler.addText(cur.text);
				continue;
			}
			else if (cur.type == MarkupToken.ATTR_NAME) {
				// The name is held until a value token or the closing token arrives. A name still
				// held has no value and is added with null.
				if (attributeKey != null) {
					handler.addAttribute(attributeKey, null);
				}
				attributeKey = cur.text;
			}
			else if (cur.type == MarkupToken.ATTR_VALUE) {
				String attributeValue = cur.text;
				handler.addAttribute(attributeKey, attributeValue);
				// The name is cleared once its value is added, so the check on the closing token
				// does not add it again with null.
				attributeKey = null;
				continue;
			}
			
			else if (cur.type == MarkupToken.COMMENT_START) {
				handler.startComment();
			}
			else if (cur.type == MarkupToken.COMMENT_END) {
				handler.endComment();
			}
			

		}

		handler.endDocument();
	}
}
