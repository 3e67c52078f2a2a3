/*
 * Turns the parser's event stream into a new TmlDocument whose root node is "#document" and which
 * is bound to the given context. A stack tracks open nodes. startElement and startComment push a
 * node, and endElement and endComment pop it and append it to the new top. Text is attached at
 * once to the current top, or collected into an open comment. getDocument returns null before
 * startDocument and a complete tree only after the last end event.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.tml.builder.TmlEventListener;
import cn.valbetor.tiny.tml.dom.CommentNode;
import cn.valbetor.tiny.tml.dom.Document;
import cn.valbetor.tiny.tml.dom.Element;
import cn.valbetor.tiny.tml.dom.Node;
import cn.valbetor.tiny.tml.dom.TextNode;

import java.net.URISyntaxException;
import java.util.Stack;

/**
 * 用来创建TML的DOM文档。
 * 
 */
public class TmlDocumentBuilder implements TmlEventListener {

	private TmlDocument document;
	private Stack nodeStack = new Stack();
	private int depth = 0;
	private boolean inComment = false;

	

	public TmlDocumentBuilder(TinyContext context) {
		this.context = context;
	}

	@Override
	public void startDocument() {

		document = new TmlDocument();
		document.setNodeName("#document");
		try {
			// The base URI comes from the context's base URL; if the URL cannot be turned into a
			// URI, the error is printed and setBaseURI is skipped.
			document.setBaseURI(context.getBaseURL().toURI());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		document.setContext(context);
		
		// The document stays at the bottom of the stack, so top-level elements and comments are
		// appended to it when they close.
		nodeStack.push(document); // Push the root onto the stack

	}

	private void handleNode(Node node) {

	}
	
	private TinyContext context;
	
	@Override
	public void startElement(String tagName) {

		Element currentNode = document.createElement(tagName); // Create a new
																// Element
		currentNode.setNodeName(tagName);
		currentNode.setNodeType(Node.ELEMENT_NODE); // Set the node type

		currentNode.setNodeValue(null); // Default value
		
		// Depth is the number of open elements and comments, so a top-level tag gets level 0.
		currentNode.setLevel(depth);
		
		nodeStack.push(currentNode);

		depth++;

	}

	@Override
	public void addAttribute(String name, String value) {

		// Get the top of the stack... should be an element
		Node node = (Node) nodeStack.peek();

		if (!(node instanceof Element))
			return;

		// Okay, now we know we can deal with this.
		Element currentElement = (Element) node;
		currentElement.setAttribute(name.trim(), value);
	}

	@Override
	public void endDocument() {

		


	}

	@Override
	public void endElement(String tagName) {



		// Elements are appended only when closed, so with balanced input a parent receives its
		// children in document order.
		TmlElement currentElement = (TmlElement) nodeStack.pop();
		
		Node parent = (Node) nodeStack.peek(); // FYI: All end indicators
												// imply context change
		if (parent != null) {
			parent.appendChild(currentElement);
			currentElement.setParentNode(parent);
		}
		depth--;

	}

	@Override
	public void startComment() {

		inComment = true;

		// A comment gets its own stack entry, so text arriving before endComment is appended into
		// the comment instead of to the enclosing element; depth rises just as it does for an
		// element.
		CommentNode node = new CommentNode();
		node.setNodeName("#comment");
		node.setNodeType(Node.COMMENT_NODE);
		node.setLevel(depth);
		nodeStack.push(node);
		depth++;

	}

	@Override
	public void addText(String content) {

		TextNode text = document.createTextElement(content);
		text.setNodeName("#text");
		text.setNodeType(Node.TEXT_NODE);

		Node parent = (Node) nodeStack.peek(); // FYI: All end indicators
												// imply context change
		// Text inside a comment is collected into the comment node
		if (parent != null && parent instanceof CommentNode) {
			((CommentNode) parent).appendText(text.toTMLString());
		} else if (parent != null) {
			parent.appendChild(text);
			text.setParentNode(parent);
		}

	}

	@Override
	public void endComment() {

		inComment = false;
		// The finished comment is attached to the enclosing node, the same way a closed element
		// is.
		Node child = (Node) nodeStack.pop();
		Node parent = (Node) nodeStack.peek();
		if (parent != null) {
			parent.appendChild(child);
		}
		depth--;

	}

	public Document getDocument() {
		return document;
	}

}
