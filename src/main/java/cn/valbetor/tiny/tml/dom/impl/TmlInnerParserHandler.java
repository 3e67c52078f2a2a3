/*
 * Parses inner TML into a separate TmlDocument whose root is a synthetic "inner" element, while
 * every element and text node is created by the owner document. Elements are stacked and appended
 * to their parent when they end. endDocument stores a hash of the root's structure string on the
 * inner document.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.tml.builder.TmlEventListener;
import cn.valbetor.tiny.tml.dom.CommentNode;
import cn.valbetor.tiny.tml.dom.Document;
import cn.valbetor.tiny.tml.dom.Element;
import cn.valbetor.tiny.tml.dom.Node;
import cn.valbetor.tiny.tml.dom.TextNode;

import java.util.Stack;

public class TmlInnerParserHandler implements TmlEventListener {

	public static final String TAG = "InnerTmlParserHandler";

	private TmlDocument innerDocument;
	private Stack nodeStack = new Stack();
	private Stack ownerStack = new Stack();
	private int depth = 0;
	private boolean inComment = false;
	private int structureDepth = 0;
	private Document ownerDocument;

	public TmlInnerParserHandler(Document document) {
		ownerDocument = document;
	}

	@Override
	public void startDocument() {
		
		TmlElement root = new TmlElement();
		root.setNodeName("inner");
		root.setNodeType(Node.ELEMENT_NODE); 
		// The root belongs to the owner document even though it is the inner document's document
		// element.
		root.setOwnerDocument(ownerDocument);
		
		innerDocument = new TmlDocument();
		innerDocument.setDocumentElement(root);
		innerDocument.setNodeName("#document");
		// The root stays at the bottom of the stack, so top-level tags are appended to it when
		// they close.
		nodeStack.push(root);
        
	}

	@Override
	public void startElement(String tagName) {

		// Nodes come from the owner document's factory, not from innerDocument.
		Element currentNode = ownerDocument.createElement(tagName); 
		currentNode.setNodeName(tagName);
		currentNode.setNodeType(Node.ELEMENT_NODE); 

		currentNode.setNodeValue(null); 
		
		currentNode.setLevel(depth);

		nodeStack.push(currentNode);

		depth++;

	}

	@Override
	public void addAttribute(String name, String value) {

		Node node = (Node) nodeStack.peek();

		if (!(node instanceof Element))
			return;

		Element currentElement = (Element) node;
		currentElement.setAttribute(name.trim(), value);
	}

	@Override
	public void endDocument() {
		
		
		// Fragments with equal structure strings get equal hashes, so the value can be compared
		// between parses; this needs startDocument to have set the root.
		innerDocument.setStructureHashCode(innerDocument.getDocumentElement().toStructureString().hashCode());

	}

	@Override
	public void endElement(String tagName) {

		// Pop and peek assume balanced events; Stack.peek throws EmptyStackException on an empty
		// stack rather than returning null.
		TmlElement currentElement = (TmlElement) nodeStack.pop();
		
		Node parent = (Node) nodeStack.peek(); 
												
		if (parent != null) {
			parent.appendChild(currentElement);
		}
		depth--;

	}

	@Override
	public void startComment() {


		
	}

	@Override
	public void addText(String content) {

		TextNode text = ownerDocument.createTextElement(content);
		text.setNodeName("#text");
		text.setNodeType(Node.TEXT_NODE);

		// Text goes straight to the innermost open element, or to the root for top-level text.
		Node parent = (Node) nodeStack.peek(); // FYI: All end indicators
												// imply context change
		if (parent != null && parent instanceof CommentNode) {

			((CommentNode) parent).appendText(text.toTMLString());

		} else if (parent != null) {

			parent.appendChild(text);

		}

	}

	@Override
	public void endComment() {

	}

	public TmlDocument getDocument() {
		return innerDocument;
	}

}
