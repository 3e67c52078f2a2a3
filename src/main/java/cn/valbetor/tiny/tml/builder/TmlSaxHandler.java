/*
 * Receives SAX callbacks and builds a TmlDocument tree from them with a stack of open nodes.
 * startDocument creates the document, stamps it with the context's base URI and context, and
 * pushes it. Each start tag pushes a new element with its attributes, and each end tag pops it and
 * appends it to the node beneath. Character data becomes text nodes attached to the current top
 * node. The finished tree is read back through getDocument after parsing.
 */
package cn.valbetor.tiny.tml.builder;

import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.tml.dom.CommentNode;
import cn.valbetor.tiny.tml.dom.Document;
import cn.valbetor.tiny.tml.dom.Element;
import cn.valbetor.tiny.tml.dom.Node;
import cn.valbetor.tiny.tml.dom.TextNode;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import java.net.URISyntaxException;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class TmlSaxHandler extends DefaultHandler {

	private TmlDocument document;

	final TmlParser parser;

	private Stack nodeStack;

	private int depth;

	private boolean inComment;
	
	private TinyContext context;

	public TmlSaxHandler(TmlParser parser, TinyContext context) {
		super();
		this.parser = parser;

		nodeStack = new Stack();
		this.depth = 0;
		this.inComment = false;
		this.context = context;
	}

	public Document getDocument() {
		return document;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Each callback yields its own text node, and the parser may split one run of text across
		// several calls, giving adjacent text nodes; whitespace between tags also arrives here.
		String s = new String(ch, start, length);

		// Literal "&nbsp;" text in the character data becomes a single space.
		s = s.replaceAll("&nbsp;", " ");

		TextNode element = document.createTextElement(s);
		element.setNodeName("#text");
		element.setNodeType(Node.TEXT_NODE);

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
	public void endElement(String uri, String localName, String qName) throws SAXException {

		TmlElement element = (TmlElement) nodeStack.pop();
		Node parent = (Node) nodeStack.peek();

		if (parent != null) {
			parent.appendChild(element);
			element.setParentNode(parent);
		}

		depth--;
	}

	
	@Override
	public void startDocument() throws SAXException {
		document = new TmlDocument();
		document.setNodeName("#document");
		// If the base URL cannot be turned into a URI, the trace is printed and the document is
		// built with no base URI.
		try {
			document.setBaseURI(context.getBaseURL().toURI());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		document.setContext(context);

		nodeStack.push(document);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

		Element element = document.createElement(localName);
		element.setNodeName(localName);
		element.setNodeType(Node.ELEMENT_NODE);
		element.setNodeValue(null);
		// Level is the count of open elements above this one, so a root element gets 0.
		element.setLevel(depth);

		if (attributes != null) {
			for (int i = 0; i < attributes.getLength(); i++) {
				element.setAttribute(attributes.getLocalName(i), attributes.getValue(i));
			}
		}

		nodeStack.push(element);

		depth++;
	}

}
