/*
 * Builds parsed TML fragment events into DOM nodes under an existing element of an existing
 * document. startDocument pushes that parent element. Each startElement pushes a new element
 * created by the document, and endElement pops it and appends it to the new top of the stack, so a
 * child is attached to its parent only when it closes. Text is appended at once to whatever node
 * is on top.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.builder.TmlEventListener;
import cn.valbetor.tiny.tml.dom.CommentNode;
import cn.valbetor.tiny.tml.dom.Document;
import cn.valbetor.tiny.tml.dom.Element;
import cn.valbetor.tiny.tml.dom.Node;

import java.util.Stack;

/**
 * 本地 XML 解析器，给“包含在内容中的TML”用。
 * 
 * 
 */

public class InnerTmlHandler implements TmlEventListener {

	public static final String TAG = "InnerTmlParserHandler";

	private Stack nodeStack = new Stack();
	private int depth = 0;
	private boolean inComment = false;
	private TmlElement parentElement;
	private TmlDocument document;

	/**
	 * 
	 * @param document
	 *            所属文档
	 * @param parentElement
	 *            解析出的节点挂载的父元素
	 */
	public InnerTmlHandler(Document document, TmlElement parentElement) {
		this.parentElement = parentElement;
		this.document = (TmlDocument) document;
	}

	/**
	 * 文档开始
	 */
	@Override
	public void startDocument() {

		// The parent element stays at the bottom of the stack, so top-level fragment elements are
		// appended to it when they end.
		nodeStack.push(parentElement);

	}

	/**
	 * 元素开始
	 * 
	 * @param tagName
	 *            元素名
	 */
	@Override
	public void startElement(String tagName) {

		Element currentNode = document.createElement(tagName); // Create a new
																// Element
		currentNode.setNodeName(tagName);
		currentNode.setNodeType(Node.ELEMENT_NODE); // Set the node type

		currentNode.setNodeValue(null); // Default value

		// Level records nesting within the fragment: a top-level tag gets 0 and its child gets 1.
		currentNode.setLevel(depth);

		nodeStack.push(currentNode);

		depth++;
	}

	/**
	 * 添加元素属性
	 * 
	 * @param name
	 *            属性名
	 * @param value
	 *            属性值
	 */
	@Override
	public void addAttribute(String name, String value) {

		TinyLog.i(TAG, TAG + ":" + name + " " + value);

		// Get the top of the stack... should be an element
		Node node = (Node) nodeStack.peek();

		if (!(node instanceof Element))
			return;

		// Okay, now we know we can deal with this.
		Element currentElement = (Element) node;
		// Only these two entities are decoded, so "a&amp;b" becomes "a&b" while any other entity
		// passes through unchanged.
		value = value.replaceAll("&amp;", "&").replaceAll("&apos;", "'");
		currentElement.setAttribute(name.trim(), value);
	}

	/**
	 * 文档结束
	 */
	@Override
	public void endDocument() {

	}

	/**
	 * 元素结束
	 * 
	 */
	@Override
	public void endElement(String tagName) {

		// Pop and peek assume balanced start and end events; java.util.Stack.peek throws
		// EmptyStackException on an empty stack instead of returning null.
		TmlElement currentElement = (TmlElement) nodeStack.pop();

		Node parent = (Node) nodeStack.peek(); // FYI: All end indicators imply
												// context change
		if (parent != null) {
			parent.appendChild(currentElement);
		}

		depth--;

	}

	/**
	 * 注释开始
	 */
	@Override
	public void startComment() {

	}

	/**
	 * 添加文本节点
	 * 
	 * @param text
	 */
	@Override
	public void addText(String text) {

		// Each &nbsp; becomes a plain space before the text node is created.
		text = text.replaceAll("&nbsp;", " ");
		

		cn.valbetor.tiny.tml.dom.TextNode textElement = document.createTextElement(text);
		textElement.setNodeName("#text");
		textElement.setNodeType(Node.TEXT_NODE);

		Node parent = (Node) nodeStack.peek(); // FYI: All end indicators imply
												// context change
		if (parent != null && parent instanceof CommentNode) {
			((CommentNode) parent).appendText(textElement.toTMLString());
		} else if (parent != null) {
			parent.appendChild(textElement);
		}

	}

	/**
	 * 注释结束
	 */
	@Override
	public void endComment() {

	}

}
