/*
 * Runnable that attaches each element child of a document's root element to a target element's
 * view at one fixed index. It then logs how long the attach pass took, in milliseconds.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.Node;

import java.util.List;

class AttachChildrenTask implements Runnable {
	final TmlElement element;
	private final TmlDocument document;
	private final int index;

	AttachChildrenTask(TmlElement element, TmlDocument document, int index) {
		this.element = element;
		this.document = document;
		this.index = index;
	}

	public void run() {
		long s1 = System.currentTimeMillis();
		// Only ELEMENT_NODE children are attached; text and other node types are skipped. Every
		// child goes to the same index.
		for (Node ele : (List<Node>) document.getDocumentElement().getChildNodes()) {
			if (ele.getNodeType() == Node.ELEMENT_NODE) {
				((TmlElement) ele).attachTo(element.getRenderable(), index);
			}
		}
		long e1 = System.currentTimeMillis();
		TinyLog.i("TmlElement", "TIME inserTML attach:" + (e1 - s1));
	}
}
