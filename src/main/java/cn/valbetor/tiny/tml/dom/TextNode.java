/*
 * A leaf node whose text is built up by appending into a StringBuilder; the node listing shows its
 * indented name and the markup form its indented text.
 */
package cn.valbetor.tiny.tml.dom;

public class TextNode extends Node {

	protected StringBuilder text;
	
	public TextNode() {
		super();
		
		text = new StringBuilder();
		
	}
	
	public String getText() {
		return this.text.toString();
	}
	
	
	public void appendText(String text) {
		this.text.append(text);

		this.setNodeValue(nodeValue);
	}
	
	public int getLength() {
		// Counts the UTF-16 chars of the collected text.
		return text.toString().length();
	}
	
	

	@Override
	public String toNodeString(){
		
		StringBuilder builder = new StringBuilder();
		
		builder.append(indent(level));
		
		builder.append(nodeName);
		
		return builder.toString();
	}
	
	@Override
	public String toTMLString(){
    
		StringBuilder builder = new StringBuilder();
		
		builder.append(indent(level));

		builder.append(getText());

		return builder.toString();
	}
}
