/*
 * Text element that flattens its subtree into a queue of text blocks. Each text node becomes a
 * block carrying its text, and nested text elements add their own blocks in place. Any other
 * element child adds a text-less block flagged true, which the method comment treats as a line
 * break.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.css.render.CSSProperties;
import cn.valbetor.tiny.tml.dom.Node;
import cn.valbetor.tiny.tml.dom.TextNode;
import cn.valbetor.tiny.ui.TextBlock;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class TextElement extends TmlElement  {
	protected LinkedList lines = new LinkedList();

	public TextElement(){
		super();
		// The default line-height "5" applies only when the base constructor left no CSS
		// properties.
		if (cssProperties == null) {
			cssProperties = new CSSProperties();
			cssProperties.setPropertyValue("line-height","5");
		}
	}
	/*
	 * 收集内部的换行，并生成行块列表 lines
	 */
	public LinkedList collectLines() {
		// Each call starts a fresh list, so repeated calls do not pile up blocks.
		lines = new LinkedList();

		appendLines(this, lines);
		return lines;
	}

	/**
	 * chars becomes the owner of the blocks added here. Recursion passes each nested text element
	 * as the owner of its own blocks.
	 */
	protected void appendLines(TextElement chars, Queue queue) {

		for (Node ele : (List<Node>) getChildNodes()) {
			if (ele.getNodeType() == Node.TEXT_NODE) {
				TextNode tnode = ((TextNode) ele);
				queue.add(new TextBlock(chars, tnode.getText(), false));
			} else if (ele.getNodeType() == Node.ELEMENT_NODE) {
				if (ele instanceof TextElement) {
					((TextElement) ele).appendLines(((TextElement) ele), queue);
				} else {
					queue.add(new TextBlock(chars, null, true));
				}
			}
		}
	}

}
