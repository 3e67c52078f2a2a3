/*
 * Base tree node shared by documents, elements and text. It holds the child vector, a name, value
 * and type, an attribute map, and links to its parent and both siblings. appendChild,
 * insertBefore, removeChild and replaceChild keep the child vector, the sibling links and each
 * child's index in step. The index is the child's position among all its parent's children, text
 * nodes included, and the path methods build on it. level is set by callers and only drives
 * indentation when printing.
 */
package cn.valbetor.tiny.tml.dom;

import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class Node {
	public static final int COMMENT_NODE = 1; // 0000000000001

	public static final int DOCUMENT_TYPE_NODE = 0; // 0000000000000

	public static final int ELEMENT_NODE = 2; // 0000000000010

	public static final int TEXT_NODE = 3; // 0000000000011
	
	public static final int UNKNOW = -1;

	protected URI baseURI;

	/**
	 * Raw Vector holding Node objects in document order.
	 */
	protected Vector children;

	protected int level;
	
	protected HashMap attributes;

	protected String nodeName;

	protected int nodeType;

	protected String nodeValue;

	/**
	 * 所有者文档
	 */
	protected Document ownerDocument;

	protected Node nextSibling;

	protected String path;
	
	/**
	 * Position in the parent's child vector, kept by the child-list methods.
	 */
	protected int index;

	/**
	 * parent 节点
	 */
	protected Node parentNode;

	/**
	 * 前一个兄弟节点
	 */
	protected Node previousSibling;

	public Node() {
		// Type stays UNKNOW until a builder or factory sets it.
		nodeType = UNKNOW;
		children = new Vector();
		attributes = new HashMap();
		path = "";
		index = 0;
	}

	public void appendChild(Node child) {

		Node lastNode = this.getLastChild();
		if (lastNode != null) {
			child.previousSibling = lastNode;
			lastNode.nextSibling = child;
		}

		// index is set here when the child is appended; insertBefore, removeChild and replaceChild
		// move it with the child's place.
		child.setIndex(children.size());
		children.add(child);
		// The child is not detached from any earlier parent; it only gets this node as its new
		// parent.
		child.setParentNode(this);
	}

	public String getAttribute(String key) {

		return (String) attributes.get(key);
	}

	public URI getBaseURI() {
		return baseURI;
	}

	public List getChildNodes() {
		return this.children;
	}
			
	public String getDeepPath(){
		// Like getPath but without this node's own index. Example: body at index 1 under tml,
		// which is itself the document's first child, gives /tml[0]/body here and /tml[0]/body[1]
		// from getPath.
		return (getParentNode() != null && (getParentNode() instanceof Document) == false)  ? getParentNode().getPath() + "/" + getNodeName() : "/" + getNodeName();
	}
	
	public Node getFirstChild() {
		return children.size() > 0 ? (Node) children.get(0) : null;
	}

	public int getIndex() {
		return this.index;
	}
	
	public Node getLastChild() {
		return children.size() > 0 ? (Node) children.get(children.size() - 1) : null;
	}

	public Node getNextSibling() {
		return nextSibling;
	}

	public String getNodeName() {
		return nodeName;
	}

	/**
	 * 元素类型
	 * @return
	 */
	public int getNodeType() {
		return nodeType;
	}

	public String getNodeValue() {
		return nodeValue;
	}

	public Document getOwnerDocument() {
		return ownerDocument;
	}

	public Node getParentNode() {
		return this.parentNode;
	}
	
	public String getPath(){
		// A parent that is the Document ends the recursion, so the document never appears in the
		// path; indexes count text and comment siblings too.
		return (getParentNode() != null && (getParentNode() instanceof Document) == false)  ? getParentNode().getPath() + "/" + getNodeName() + "[" + this.getIndex() + "]" : "/" + getNodeName() + "[" + this.getIndex() + "]";
	}

	public Node getPreviousSibling() {
		return this.previousSibling;
	}

	public String getTextContent() {
		// No class shown overrides it, so it returns null for every node.
		return null;
	}

	public boolean hasAttributes() {
		return attributes.size() > 0;
	}

	public boolean hasChildNodes() {
		return this.children.size() > 0;
	}

	protected String indent(int level) {
		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < level; i++) {
			// Four spaces per level; level 2 gives eight.
			builder.append("    ");
		}

		return builder.toString();
	}

	public Node insertBefore(Node newChild, Node refChild) {

		// refChild must be a child of this node: if it is not, indexOf gives -1 and the add
		// throws.
		int at = children.indexOf(refChild);
		children.add(at, newChild);
		newChild.parentNode = this;

		if (refChild.previousSibling != null)
			refChild.previousSibling.nextSibling = newChild;
		newChild.previousSibling = refChild.previousSibling;
		newChild.nextSibling = refChild;
		refChild.previousSibling = newChild;
		// the new child and those after it take their places' indexes
		reindexFrom(at);

		return refChild;
	}

	/**
	 * The children from position at on take their places' indexes.
	 */
	private void reindexFrom(int at) {
		for (int i = at; i < children.size(); i++)
			((Node) children.get(i)).setIndex(i);
	}

	public void printPath(){
		StringBuilder paths = new StringBuilder();
		
		Node node = null;
		
		for(int i=0; i < children.size(); i++){
			node = (Node)children.get(i);
			
			node.printPath();
		}
	}
	
	
	public Node removeChild(Node child) {
		// A node that is not a child is returned untouched; a removed node keeps its parentNode.
		int at = children.indexOf(child);
		if (at >= 0) {
			children.remove(at);
			// the neighbours are linked to each other, and those after take their places' indexes
			if (child.previousSibling != null)
				child.previousSibling.nextSibling = child.nextSibling;
			if (child.nextSibling != null)
				child.nextSibling.previousSibling = child.previousSibling;
			child.previousSibling = null;
			child.nextSibling = null;
			reindexFrom(at);
		}
		return child;
	}

	public Node replaceChild(Node newChild, Node oldChild) {

		// oldChild must be a child of this node; its own sibling links and parent are left as they
		// were.
		newChild.previousSibling = oldChild.previousSibling;
		newChild.nextSibling = oldChild.nextSibling;
		if (newChild.previousSibling != null)
			newChild.previousSibling.nextSibling = newChild;
		if (newChild.nextSibling != null)
			newChild.nextSibling.previousSibling = newChild;

		int at = children.indexOf(oldChild);
		children.remove(oldChild);
		children.add(at, newChild);
		newChild.setIndex(at);
		newChild.setParentNode(this);

		return oldChild;
	}

	public void setAttribute(String key, String value) {
		// Stores the key as given; a null value is allowed and reads back as absent through
		// getAttribute.
		attributes.put(key, value);
	}

	public void setAttributes(HashMap map) {
		// Merges the map into the existing one; keys already present are overwritten.
		attributes.putAll(map);
	}

	public void setBaseURI(URI baseURI) {
		this.baseURI = baseURI;
	}
	
	public void setIndex(int index){
		this.index = index;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setNodeName(String localName) {
		this.nodeName = localName;
	}

	public void setNodeType(int type) {
		this.nodeType = type;
	}

	public void setNodeValue(String nodeValue) {
		this.nodeValue = nodeValue;
	}

	public void setParentNode(Node node) {
		this.parentNode = node;
	}
	
	public String toNodeString(){
		StringBuilder builder = new StringBuilder();
		
		Node node;
		
		Iterator iterator = children.iterator();
		
		while(iterator.hasNext()){
			node = (Node)iterator.next();
			
			// Uses each child's toString, not its toNodeString, with this node's indent before
			// each.
			builder.append(indent(level) + node.toString());
		}
		
		return builder.toString();
	}
	
	public String toStructureString(){
		StringBuilder builder = new StringBuilder();
		
		// Each node prints as name[class]/ and its subtree follows. Example: a div with class a
		// holding a p gives div[a]/p[]/; a text child adds #text[]/.
		builder.append(this.nodeName + "[" + ((getAttribute("class") != null) ? getAttribute("class") : "") + "]" + "/");
		
		Node node;
		
		Iterator iterator = children.iterator();
		
		while(iterator.hasNext()){
			node = (Node)iterator.next();
			
			builder.append(node.toStructureString());
		}
		
		return builder.toString();
	}
	
	/**
	 * Base markup form: the tag, with no attributes, around its children, each child on its own
	 * line.
	 */
	public String toTMLString(){
		StringBuilder builder = new StringBuilder();
		
		builder.append(indent(level) + "<" + this.nodeName);
		
		builder.append(">\n");

		Node node;
		
		Iterator<Node> iterator = children.iterator();
		
		while(iterator.hasNext()){
			node = iterator.next();
			
			builder.append(node.toTMLString() + "\n");
		}
		
		builder.append(indent(level) + "</" + this.nodeName + ">");
		
		return builder.toString();
	}
}
