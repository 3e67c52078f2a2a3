/*
 * Comma-separated selector list whose members live in the inherited selectors list. format renders
 * each member in list order and joins them with commas and no spaces, e.g. h1 and .clsP give
 * h1,.clsP.
 */
package cn.valbetor.tiny.css;

import java.util.Iterator;

/**
 * <p>
 * 描述CSS选择器组合格式，例：h1,.clsP{}
 *
 */
public class SelectorGroup extends CompositeSelector {

	public SelectorGroup() {
		super();
	}

	@Override
	public String format() {
		StringBuilder sBuilder = new StringBuilder();
		int iCount = 0;
		for (Iterator it = selectors.iterator(); it.hasNext();) {
			Selector oVal = (Selector) it.next();
			iCount++;
			// A comma goes only between members; an empty group formats as an empty string.
			if (iCount == selectors.size()) {
				sBuilder.append(oVal.format());
			} else {
				sBuilder.append(oVal.format()).append(",");
			}
		}
		return sBuilder.toString();
	}
}
