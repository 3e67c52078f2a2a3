/*
 * Runnable meant to run after CreatePageTask for the same Paging, since it reads paging.container
 * directly.
 */
package cn.valbetor.tiny.ui;

/**
 * Shows page index of a Paging box; an index without a page is ignored.
 */
class SetPageTask implements Runnable {
	final Paging paging;
	private final int index;

	SetPageTask(Paging paging, int index) {
		this.paging = paging;
		this.index = index;
	}

	public void run() {
		if (index >= 0 && index < paging.container.getChildCount()) {
			paging.container.setDisplayedChild(index);
		}
	}
}
