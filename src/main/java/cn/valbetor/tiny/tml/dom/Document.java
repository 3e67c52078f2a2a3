/*
 * Root of the tree: an Element that owns itself and creates the element and text nodes the
 * builders insert. It also keeps side lists of script-bound and style-bound elements, plus a flat
 * node list that callers fill through the add and remove methods. Printing walks only its
 * children, one per line, since the document has no tag of its own.
 */
package cn.valbetor.tiny.tml.dom;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class Document extends Element{
	
	protected Vector<Node> plainElements = new Vector<Node>(); // 非树形结构储存
	/**
	 * 包含所有的绑定了script的元素
	 */
	protected List<Element> scriptElements;
	/**
	 * 包含所有的绑定了style的元素
	 */
	protected List<Element> styleElements;
	
	protected int structureHashCode;
	
	public Document() {
		super();
		
		// Stays -1 until setStructureHashCode is called.
		structureHashCode = -1;
		
		this.scriptElements = new LinkedList<Element>();
		this.styleElements = new LinkedList<Element>();
		this.ownerDocument = this;
	}
	
	public void addScriptElement(Element element) {
		this.scriptElements.add(element);
	}
	
	public void addStyleElement(Element element) {
		this.styleElements.add(element);
	}
	
	public void addToPlainElementList(Node element) {
		plainElements.add(element);
	}

	public Element createElement(String localName) {

		Element newChild = new Element();
		newChild.setNodeName(localName);
		newChild.setNodeType(Node.ELEMENT_NODE);
		// The document's own attribute map is copied into each new element.
		newChild.setAttributes(this.attributes);
		
		return newChild;
	}
	
	public TextNode createTextElement(String text) {

		TextNode newChild = new TextNode();

		newChild.setNodeName("#text");
		newChild.setNodeType(Node.TEXT_NODE);
		newChild.appendText(text);

		return newChild;
	}

	public Node getDocumentElement() {
		// Returns the first tml element in depth-first order; with none, get(0) throws
		// IndexOutOfBoundsException.
		return (Node) this.getElementsByTagName("tml").get(0);
	}
	
	@Override
	public Element getElementById(String id){
		return super.getElementById(id);
	}
	
	public Vector<Node> getPlainElementsList() {
		return this.plainElements;
	}
	
	public List<Element> getScriptElements() {
		return this.scriptElements;
	}
	
	/**
	 * 返回树结构哈希值
	 * @return
	 */
	public int getStructureHashCode(){
		return structureHashCode;
	}
	
	public List<Element> getStyleElement() {
		return this.styleElements;
	}
	
	public void removeFromPlanElementList(Node element) {
		plainElements.remove(element);
	}
	
	public void setStructureHashCode(int code){
		this.structureHashCode = code;
	}

	
	@Override
	public String toNodeString(){
		StringBuilder builder = new StringBuilder();
		
		Node node;
		
		Iterator iterator = children.iterator();
		
		while(iterator.hasNext()){
			node = (Node)iterator.next();
			
			// The document adds its own indent before each child's text, which already carries the
			// child's indent.
			builder.append(indent(level) + node.toNodeString() + "\n");
		}
		
		return builder.toString();
	}
	
	

	
	@Override
	public String toTMLString(){
		
		StringBuilder builder = new StringBuilder();
		
		Node node;
		
		Iterator iterator = children.iterator();
		
		while(iterator.hasNext()){
			node = (Node)iterator.next();
			
			builder.append(indent(level) + node.toTMLString() + "\n");
		}
		
		return builder.toString();
	}
	
}
