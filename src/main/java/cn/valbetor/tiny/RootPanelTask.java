/*
 * Puts a built TmlPanel on screen for DocumentRequestListener. It clears the context's root view,
 * adds the panel and attaches the document at the root view's measured width and height. It then
 * reports state 0 and hides progress, logging the elapsed time through the owner's startTime.
 */
package cn.valbetor.tiny;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;
import cn.valbetor.tiny.ui.TmlPanel;

class RootPanelTask implements Runnable {
    final DocumentRequestListener owner;
    private final TmlPanel rootPanel;
    private final TmlDocument tmlDoc;

    RootPanelTask(DocumentRequestListener owner,TmlPanel rootPanel, TmlDocument tmlDoc) {
        this.owner = owner;
        this.rootPanel = rootPanel;
        this.tmlDoc = tmlDoc;
    }

    @Override
    public void run() {
        owner.startTime = System.currentTimeMillis();
        owner.context.rootView.removeAllViews();
        owner.context.rootView.addView(rootPanel);
        rootPanel.attachDocument(tmlDoc,
                owner.context.rootView.getMeasuredWidth(),
                owner.context.rootView.getMeasuredHeight());
        TinyLog.i("TinyContext", "TIME loadDocument:" + (System.currentTimeMillis() - owner.startTime));
        // State 0 is reported here, once the page is attached, rather than in
        // DocumentRequestListener.
        if (owner.context.stateListener != null) {
            owner.context.stateListener.stateChanged(0);
        }
        owner.context.hideProgress();
    }
}
