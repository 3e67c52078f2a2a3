/*
 * Base for selectors built from other selectors, keeping the parts in an ordered list that
 * subclasses fill through addSelector and that getSelectors hands out directly.
 */
package cn.valbetor.tiny.css;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 高级选择器，延伸Selector接口。
 * 
 *
 */
public class CompositeSelector extends Selector {
	protected List selectors = new ArrayList();

	public void addSelector(Selector obj) {
		selectors.add(obj);
	}

	public List getSelectors() {
		return selectors;
	}
}
