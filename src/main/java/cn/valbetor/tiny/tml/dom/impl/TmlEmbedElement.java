/*
 * Embed element that keeps name/value params in a map and also passes each one to its Embed
 * renderable when one exists.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.tml.dom.Node;
import cn.valbetor.tiny.ui.embed.Embed;

import java.util.HashMap;
import java.util.List;

/**
 * 描述Embed TMLElement 的类。
 * 
 * 
 */
public class TmlEmbedElement extends TmlElement {

	private HashMap params = new HashMap();

	public void loadParams() {
		// Only child nodes named "param" count; a later param with the same name replaces the
		// earlier one in the map.
		for (Node node : (List<Node>) this.getChildNodes()) {
			if (node.getNodeName().equals("param")) {
				params.put(node.getAttribute("name"), node.getAttribute("value"));
				if (this.getRenderable() != null) {
					((Embed) this.getRenderable()).setParam(node.getAttribute("name"), node.getAttribute("value"));
				}
			}
		}
	}

	public void putParam(String name, String value) {
		params.put(name, value);
		if (this.getRenderable() != null) {
			((Embed) this.getRenderable()).setParam(name, value);
		}
	}
}
