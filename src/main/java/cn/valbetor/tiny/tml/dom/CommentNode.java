/*
 * A text node printed as a comment: the node listing shows its indented name, and the markup form
 * wraps its collected text in comment delimiters at its indent.
 */
package cn.valbetor.tiny.tml.dom;

public class CommentNode extends TextNode {
	


	public CommentNode() {
		super();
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
		
		builder.append("<!--");

		builder.append(getText());

		builder.append("-->");

		return builder.toString();
	}
}
