/*
 * Represents an ancestor-descendant combinator whose descendant side may itself be another
 * DescendantSelector, forming a right-nested chain such as a (b c). collectSelectors flattens that
 * chain outer to inner, and matches walks up the DOM checking the ancestors in it.
 */
package cn.valbetor.tiny.css;

import cn.valbetor.tiny.tml.dom.Document;
import cn.valbetor.tiny.tml.dom.Element;
import cn.valbetor.tiny.tml.dom.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 组合选择器，主要针对祖宗、自身关系的选择器，例：div p{. }
 * 
 * 
 *
 */
public class DescendantSelector extends CompositeSelector {

	private Selector ancestor;
	private Selector descendant;

	public DescendantSelector(Selector ancestor, Selector descendant) {
		this.ancestor = ancestor;
		this.descendant = descendant;
		this.descendant.parent = this;

		addSelector(ancestor);
		addSelector(descendant);
	}

	@Override
	public String format() {
		return ancestor.format() + " " + descendant.format();
	}

	/**
	 * Organize the selectors in document order: outermost ancestor ... base
	 * 
	 * @param selectors
	 */
	public void collectSelectors(List selectors) {
		// Only the descendant side recurses; an ancestor that is itself a DescendantSelector is
		// added whole. For a (b c) the list becomes [a, b, c].
		if (descendant instanceof DescendantSelector) {
			// There are three or more elements in this descendant selector
			selectors.add(ancestor);
			((DescendantSelector) descendant).collectSelectors(selectors);
		} else {
			selectors.add(ancestor);
			selectors.add(descendant);
		}
	}

	/**
	 * 从父节点开始向上逐级匹配各祖先选择器
	 */
	@Override
	public boolean matches(Element e) {
		List selectors = new ArrayList();
		this.collectSelectors(selectors);

		Node pNode = e.getParentNode();
		boolean match = false;
		// Starting at size-2 skips the rightmost selector and checks ancestors nearest first: for
		// [a, b, c], b must match some ancestor of e, then a must match a node above that.
		for (int i = selectors.size() - 2; i >= 0; i--) {
			// every ancestor selector needs its own matching node further up
			match = false;
			// Stops at the Document node or the root; once pNode runs out, every remaining
			// selector leaves match false, so the result is true only if each ancestor matched in
			// order.
			while (pNode != null && !(pNode instanceof Document)) {
				if (((Selector) selectors.get(i)).matches((Element) pNode)) {
					pNode = pNode.getParentNode();
					match = true;
					break;
				}
				pNode = pNode.getParentNode();
			}

		}
		return match;
	}

	public Selector getAncestor() {
		return ancestor;
	}

	public Selector getDescendant() {
		return descendant;
	}

	public Selector getRightmostSelector() {
		return descendant instanceof DescendantSelector ? ((DescendantSelector) descendant)
				.getRightmostSelector()
				: descendant;
	}
}
