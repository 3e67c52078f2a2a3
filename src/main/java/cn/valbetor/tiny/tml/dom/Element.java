/*
 * An element node that adds class handling and tree searches. Setting a class attribute also
 * splits its value into an array, which the class search reads. Each search is a recursive
 * depth-first walk that returns matching descendants in document order, each parent before its own
 * descendants. The element a search is called on is never tested itself. Printing renders the
 * element as markup with its attributes, followed by its children, each on its own lines.
 */
package cn.valbetor.tiny.tml.dom;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class Element extends Node {
	
	/**
	 * Null until a class attribute is set; holds the class value split on whitespace.
	 */
	protected String[] classNameArray;
	
	protected volatile Object treeLock = this;
	
	private HashMap classNameFoundList = new HashMap();
	
	public Element() {
		
		super();
	}

	private boolean listUpdate = false;
	
	@Override
	public void appendChild(Node child) {
		
		listUpdate = true;
		
		super.appendChild(child);
	}
	
	public String[] getClassNames() {
		return classNameArray;
	}
	
	public Element getElementById(String id){
		List elements = getElementsByAttribute("id", id);
		
		// First match in depth-first document order, or null.
		return (elements.size() > 0) ? (Element)elements.get(0) : null;
	}

	
	public List getElementsByAttribute(String attrName, String attrValue) {

		List tempChildren;
		Iterator it;
		List elements = new java.util.LinkedList();
		Element ele;
		
		// The walk runs over a clone of the child vector, not the live one.
		tempChildren = (List)children.clone();
		
		it = tempChildren.iterator();
		
		while (it.hasNext()) {
			Object obj = it.next();
			
			if (obj instanceof Element) {
				ele = (Element) obj;
				
				// Value equality is exact and case-sensitive; elements without the attribute are
				// skipped.
				if(ele.getAttribute(attrName) != null && ele.getAttribute(attrName).equals(attrValue)){
					elements.add(obj);
				}
				
				// Matches below this child are appended after the child itself, which gives
				// pre-order.
				List childResults = ele.getElementsByAttribute(attrName, attrValue);
				int len = childResults.size();
				for (int i = 0; i < len; i++) {
					elements.add(childResults.get(i));
				}

			}

		}
		return elements;
	}
	
	/**
	 * 
	 * 通过属性来州搜索元素
	 * @param attrName
	 * @param attrValue
	 * @return
	 */
	public List getElementsByAttributeHasValue(String attrName, String attrValue) {

		List tempChildren;
		Iterator it;
		List elements = new java.util.LinkedList();
		Element ele;
		
		tempChildren = (List)children.clone();
		
		it = tempChildren.iterator();
		
		while (it.hasNext()) {
			Object obj = it.next();
			
			if (obj instanceof Element) {
				ele = (Element) obj;
				
				if (ele.hasAttributes() && ele.getAttribute(attrName) != null) {
					String val = ele.getAttribute(attrName);
					String[] values = new String[1];
					
					// The value is split only when it contains a space, and then each single
					// whitespace character is a separator, so a double space yields an empty
					// token. Example: btn primary searched for primary matches on the second
					// token. A value naming the target twice adds the element twice.
					if(val.contains(" ")){
						values = val.split("\\s");
					}else{
						values[0] = val;
					}
					
					for(int i=0; i < values.length; i++){
						if(values[i].equals(attrValue))
							elements.add(obj);
					}
					
				}
				
				List childResults = ele.getElementsByAttributeHasValue(attrName, attrValue);
				int len = childResults.size();
				for (int i = 0; i < len; i++) {
					elements.add(childResults.get(i));
				}

			}

		}
		return elements;
	}
	
	
	/**
	 * 通过属性名来搜索
	 * @param attrName
	 * @return
	 */
	public List getElementsByAttributeName(String attrName) {

		List tempChildren;
		Iterator it;
		List elements = new java.util.LinkedList();
		Element ele;
		
		tempChildren = (List)children.clone();
		
		it = tempChildren.iterator();
		
		while (it.hasNext()) {
			Object obj = it.next();
			
			if (obj instanceof Element) {
				ele = (Element) obj;
				
				// Presence is all that counts, but a name stored with a null value is treated as
				// absent.
				if(ele.getAttribute(attrName) != null){
					elements.add(obj);
				}
				
				List childResults = ele.getElementsByAttributeName(attrName);
				int len = childResults.size();
				for (int i = 0; i < len; i++) {
					elements.add(childResults.get(i));
				}

			}

		}
		return elements;
	}
	
	/**
	 * 
	 * 通过class属性来州搜索元素
	 * @param attrValue
	 * @return
	 */
	public List getElementsByClassNameHasValue(String attrValue) {

		List tempChildren;
		Iterator it;
		List elements = new java.util.LinkedList();
		Element ele;
		
		tempChildren = (List)children.clone();
		
		it = tempChildren.iterator();
		
		while (it.hasNext()) {
			Object obj = it.next();
			
			if (obj instanceof Element) {
				ele = (Element) obj;
				
				// Reads the array built by setAttribute, so class values that reached the map
				// through setAttributes are not seen.
				if (ele.getClassNames() != null) {
					String[] values = ele.getClassNames();
					
					for(int i=0; i < values.length; i++){
						if(values[i].equals(attrValue))
							elements.add(obj);
					}
					
				}
				
				List childResults = ele.getElementsByClassNameHasValue(attrValue);
				int len = childResults.size();
				for (int i = 0; i < len; i++) {
					elements.add(childResults.get(i));
				}

			}

		}
		return elements;
	}
	
	public List getElementsByTagName(String tagName) {

		List tempChildren;
		Iterator it;
		List elements = new java.util.LinkedList();
		
		tempChildren = (List)children.clone();
		
		it = tempChildren.iterator();
		

		while (it.hasNext()) {
			Object obj = it.next();
			
			if (obj instanceof Element) {
				Element ele = (Element) obj;
				// Tag names are compared exactly, case included.
				if (ele.getNodeName().equals(tagName)) {
					elements.add(obj);
				}
				List childResults = ele.getElementsByTagName(tagName);
				int len = childResults.size();
				for (int i = 0; i < len; i++) {
					elements.add(childResults.get(i));
				}

			}

		}
		return elements;
	}
	
	public String getTagName() {
		return this.nodeName;
	}

	public boolean hasAttribute(String key) {
		return attributes.containsKey(key);
	}

	public void removeAttribute(String key) {
		if (hasAttribute(key)) {
			this.attributes.remove(key);
		}
	}

	
	@Override
	public Node removeChild(Node node){
		listUpdate = true;
		return super.removeChild(node);
	}
	
	
	@Override
	public void setAttribute(String key, String value) {
		super.setAttribute(key, value);
		
		// The key is matched ignoring case, and then the value must not be null.
		if(key.toLowerCase().equals("class")){
			this.classNameArray = new String[1];
			if(value.contains(" ")){
				// Same split rule as the value search: only values with a space are split, on each
				// whitespace character.
				this.classNameArray = value.split("\\s");
			}else{
				this.classNameArray[0] = value;
			}
		}
	}
	
	public void setOwnerDocument(Document document) {
		this.ownerDocument = document;
	}
	
	@Override
	public String toNodeString(){
		StringBuilder builder = new StringBuilder();

		builder.append(indent(level) + this.nodeName + "\n");
		
		Node node;
		
		Iterator iterator = children.iterator();
		
		while(iterator.hasNext()){
			node = (Node)iterator.next();
			
			builder.append(node.toNodeString() + "\n");
		}
		
		return builder.toString();
	}
	
	

	
	@Override
	public String toTMLString(){
		StringBuilder builder = new StringBuilder();
		
		builder.append(indent(level) + "<" + this.nodeName);
		
		// Attributes come out in the HashMap's iteration order, not the order they were set.
		Set<String> keys = this.attributes.keySet();
		
		for(String key : keys){
			builder.append(" " + key + "=" + "\"" + getAttribute(key) + "\"");
		}
		
		builder.append(">\n");

		Node node;
		
		Iterator<Node> iterator = children.iterator();
		
		while(iterator.hasNext()){
			node = iterator.next();
			
			// Each child's markup is followed by a newline, so the closing tag always starts its
			// own line. Example: a p at level 1 with id x and a text child hi prints four spaces,
			// <p id="x">, a newline, hi, a newline, then four spaces and </p>.
			builder.append(node.toTMLString() + "\n");
		}
		
		builder.append(indent(level) + "</" + this.nodeName + ">");
		
		return builder.toString();
	}
}
