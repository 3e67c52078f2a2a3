/*
 * Turns fetched markup into the displayed page. It destroys the old document, then tokenizes and
 * walks the bytes into a TmlDocument that becomes the context's current document. Styles come from
 * Turbo.turboMap when it holds a list for the URL's file part; otherwise the listener waits for
 * the document's style elements to finish loading. It then builds a TmlPanel on the document
 * element and posts RootPanelTask, then LoadScriptsTask, to the context's handler. An exception
 * before the posts goes to onError, which hides progress and reports state 1. State 0 is reported
 * later by RootPanelTask.
 */
package cn.valbetor.tiny;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.net.RequestListener;
import cn.valbetor.tiny.tml.dom.Element;
import cn.valbetor.tiny.tml.dom.impl.StyleElement;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;
import cn.valbetor.tiny.tml.dom.impl.TmlDocumentBuilder;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.tml.lexer.MarkupLexer;
import cn.valbetor.tiny.tml.builder.TmlTokenWalker;
import cn.valbetor.tiny.turbo.Turbo;
import cn.valbetor.tiny.ui.TmlPanel;

import java.net.URL;
import java.util.List;

class DocumentRequestListener implements RequestListener {
    final TinyContext context;
    private final URL url;
    long startTime;

    DocumentRequestListener(TinyContext context, URL url) {
        this.context = context;
        this.url = url;
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onData(Object data) {
    }

    @Override
    public void onData(byte[] data) {
        TinyLog.i("TinyContext", "TIME load data:" + (System.currentTimeMillis() - startTime) + " " + url);
        try {
            if (context.curDocument != null) {
                context.curDocument.destory();
            }
            startTime = System.currentTimeMillis();
            String tml = new String(data);

            TinyLog.i("TinyContext", "data:" + tml);

            // 词法分析
            MarkupLexer lexer = new MarkupLexer(tml);
            lexer.tokenize();
            TinyLog.i("TinyContext", "TIME lexer:" + (System.currentTimeMillis() - startTime));
            // 语法分析
            startTime = System.currentTimeMillis();
            TmlDocumentBuilder builder = new TmlDocumentBuilder(context);
            new TmlTokenWalker(lexer.getTokens(), builder).walk();
            TinyLog.i("TinyContext", "TIME parser:" + (System.currentTimeMillis() - startTime));
            // 创建文档
            TmlDocument doc = (TmlDocument) builder.getDocument();
            doc.setBaseURI(url.toURI());
            context.curDocument = doc;

            // 等待样式表加载
            startTime = System.currentTimeMillis();

            TinyLog.i("TinyContext", "TIME turbo:" + Turbo.turboMap.containsKey(url.getFile()) + " " + url.getFile());

            // The key is url.getFile(), which is the path plus any query, so URLs that differ only
            // in host share one entry. The cache listeners in this package remove this key before
            // rebuilding.
            if (!Turbo.turboMap.containsKey(url.getFile())) {

                    startTime = System.currentTimeMillis();
                    // The same shared budget as in the cache listeners applies: 2001 sleeps in
                    // total across all style elements. An interrupted sleep is printed and does
                    // not advance count.
                    int count = 0;
                    for (Element e : doc.getStyleElement()) {
                        StyleElement se = (StyleElement) e;
                        while (!se.hasTabIndex()) {
                            try {
                                Thread.sleep(1);
                                count++;
                                if (count > 2000)
                                    break;
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                    TinyLog.i("TinyContext", "TIME style ready:" + (System.currentTimeMillis() - startTime));
                    // 应用样式
                    doc.applyStyleSheet();
            }else{
                try {
                    // The cached value is cast to a raw List and added as the document's sheets. A
                    // failure here is only printed, so the page is still built with whatever
                    // styles were added.
                    doc.addStyleSheets((List) Turbo.turboMap.get(url.getFile()));
                    doc.applyStyleSheet();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            TinyLog.i("TinyContext", "TIME applay style:" + (System.currentTimeMillis() - startTime));

            startTime = System.currentTimeMillis();
            TinyLog.i("TinyContext", "TIME prelayoutChildren:" + (System.currentTimeMillis() - startTime));


            // 构造RootPanel
            final TmlPanel rootPanel = new TmlPanel(context.context,
                    (TmlElement) doc.getDocumentElement());
            // The panel is stored on the context before the tasks are posted, with RootPanelTask
            // first and LoadScriptsTask second. Both tasks reuse this listener's startTime for
            // their timings.
            context.rootPanel = rootPanel;

            // 显示窗口
            context.getHandler().post(new RootPanelTask(this, rootPanel,doc));
            // 加载脚本
            context.getHandler().post(new LoadScriptsTask(this, doc));
        } catch (Exception e) {
            e.printStackTrace();
            onError(e);
        }
    }

    @Override
    public void onProgress(long byteCount) {
    }

    @Override
    public void onTransferred(long count, long max) {
    }

    @Override
    public void onError(Object data, Object... metadata) {
        context.hideProgress();
        if (context.stateListener != null) {
            context.stateListener.stateChanged(1);
        }
    }

}
