/*
 * Builds a Document tree from TmlEventListener callbacks, keeping the open nodes on a stack.
 * startDocument creates the document and pushes it, so it must come before any other event. Each
 * started element or comment is pushed. When it ends, it is popped and appended to the node below
 * it, so a node joins its parent only once it is closed. Text goes straight to the top node, or
 * into a comment's own text while a comment is open. The depth counter gives each new element or
 * comment its level, which sets its indentation when printed.
 */
package cn.valbetor.tiny.tml.builder;

import cn.valbetor.tiny.tml.dom.CommentNode;
import cn.valbetor.tiny.tml.dom.Document;
import cn.valbetor.tiny.tml.dom.Element;
import cn.valbetor.tiny.tml.dom.Node;
import cn.valbetor.tiny.tml.dom.TextNode;

import java.util.Stack;

public class DomTreeBuilder implements TmlEventListener {

	private Document document;

	private Stack nodeStack;

	private int depth;
	
	private boolean inComment;

	public DomTreeBuilder() {
		nodeStack = new Stack();
		this.depth = 0;
		this.inComment = false;
	}
	
	@Override
	public void addAttribute(String key, String value) {
		// Attributes go to the element started most recently and not yet ended.
		Node obj = (Node) nodeStack.peek();

		if (obj instanceof Element) {
			Element element = (Element) obj;
			element.setAttribute(key, value);
		}
	}

	@Override
	public void addText(String text) {

		TextNode element = document.createTextElement(text);
		element.setNodeName("#text");
		element.setNodeType(Node.TEXT_NODE);

		element.appendText(text);

		Object obj = nodeStack.peek();

		if (obj != null && obj instanceof CommentNode) {
			CommentNode commentNode = (CommentNode) nodeStack.peek();
			commentNode.appendText(element.toTMLString());
		}
		else if (obj != null) {
			((Node) obj).appendChild(element);
		}
	}

	@Override
	public void endComment() {
		this.inComment = false;
		
		Object obj = nodeStack.pop();
		Node parent = (Node) nodeStack.peek();

		if (parent != null) {
			parent.appendChild((Node) obj);
		}

		depth--;
	}

	@Override
	public void endDocument() {

	}

	@Override
	public void endElement(String localName) {
		// The name is not compared; whatever is on top of the stack is closed.
		Object obj = nodeStack.pop();
		Object parent = nodeStack.peek();

		if (parent != null) {
			((Node) parent).appendChild((Node) obj);
		}

		depth--;
	}

	public Document getDocument() {
		return document;
	}
	
	@Override
	public void startComment() {
		this.inComment = true;
		
		CommentNode element = new CommentNode();
		element.setNodeName("#comment");
		element.setNodeType(Node.COMMENT_NODE);
		element.setLevel(depth);

		nodeStack.push(element);

		depth++;
	}

	@Override
	public void startDocument() {
		document = new Document();
		document.setNodeName("#document");

		nodeStack.push(document);
	}

	@Override
	public void startElement(String localName) {

		Element element = document.createElement(localName);
		element.setNodeName(localName);
		element.setNodeType(Node.ELEMENT_NODE);
		element.setNodeValue(null);
		element.setLevel(depth);
		nodeStack.push(element);

		depth++;
	}

}
