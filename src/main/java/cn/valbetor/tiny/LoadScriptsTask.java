/*
 * Loads the document's scripts when run and logs how long that took, timed through the owning
 * DocumentRequestListener's startTime. DocumentRequestListener posts this task after
 * RootPanelTask.
 */
package cn.valbetor.tiny;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;

class LoadScriptsTask implements Runnable {
    final DocumentRequestListener owner;
    private final TmlDocument tmlDoc;

    LoadScriptsTask(DocumentRequestListener owner, TmlDocument tmlDoc) {
        this.owner = owner;
        this.tmlDoc = tmlDoc;
    }

    @Override
    public void run() {
        // 加载脚本
        owner.startTime = System.currentTimeMillis();
        tmlDoc.loadScripts();
        TinyLog.i("TinyContext",
                "TIME loadScripts:" + (System.currentTimeMillis() - owner.startTime));
    }
}
