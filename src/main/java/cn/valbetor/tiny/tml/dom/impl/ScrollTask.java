/*
 * Runnable that fires the element's "scroll" listeners with the new and previous scroll offsets.
 * String entries run as script bound to the element. Function entries receive all four offsets.
 */
package cn.valbetor.tiny.tml.dom.impl;

import java.util.Iterator;
import java.util.List;

import org.mozilla.javascript.Function;

class ScrollTask implements Runnable {
	final TmlElement element;
	private final int scrollX;
	private final int scrollY;
	private final int oldScrollX;
	private final int oldScrollY;

	ScrollTask(TmlElement element, int scrollX, int scrollY, int oldScrollX,
			int oldScrollY) {
		this.element = element;
		this.scrollX = scrollX;
		this.scrollY = scrollY;
		this.oldScrollX = oldScrollX;
		this.oldScrollY = oldScrollY;
	}

	public void run() {
		List erlist = (List) element.eventListeners.get("scroll");
		if (erlist != null && !erlist.isEmpty()) {
			Iterator it = erlist.iterator();
			while (it.hasNext()) {
				Object fun = it.next();
				// Example: scrolling from (0, 40) to (0, 120) calls each Function as f(0, 120, 0,
				// 40), new position first, then old. Entries of any other type are skipped, and a
				// missing or empty list runs nothing.
				if (fun instanceof String)
					((TmlDocument) element.getOwnerDocument())
							.getScriptExecutor().execute(element, (String) fun);
				else if (fun instanceof Function) {
					((TmlDocument) element.getOwnerDocument())
							.getScriptExecutor().call(
									(Function) fun,
									new Object[] { scrollX, scrollY,
											oldScrollX, oldScrollY });
				}
			}
		}
	}
}
