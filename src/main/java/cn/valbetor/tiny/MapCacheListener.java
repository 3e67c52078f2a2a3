/*
 * Builds a page from fetched markup to record each element's computed CSS. The bytes are tokenized
 * and walked into a TmlDocument, which becomes the context's current document, and its style
 * sheets are awaited and applied. A map from each TmlElement's path to its CSS properties is then
 * serialized into a file in the context's cache directory named after the URL's file part. The
 * state listener gets 0 after the write, or 1 through onError.
 */
package cn.valbetor.tiny;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.net.RequestListener;
import cn.valbetor.tiny.tml.dom.Element;
import cn.valbetor.tiny.tml.dom.Node;
import cn.valbetor.tiny.tml.dom.impl.StyleElement;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;
import cn.valbetor.tiny.tml.dom.impl.TmlDocumentBuilder;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.tml.builder.TmlTokenWalker;
import cn.valbetor.tiny.tml.lexer.MarkupLexer;
import cn.valbetor.tiny.turbo.Turbo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

class MapCacheListener implements RequestListener {
    final TinyContext context;
    private final URL url;
    long startTime;

    MapCacheListener(TinyContext context, URL url) {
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

            // 词法分析
            MarkupLexer lexer = new MarkupLexer(tml);
            lexer.tokenize();
            // 语法分析
            startTime = System.currentTimeMillis();
            // A kept style cache of this page would stop its sheets loading: it is being made anew.
            Turbo.turboMap.remove(url.getFile());
            TmlDocumentBuilder builder = new TmlDocumentBuilder(context);
            new TmlTokenWalker(lexer.getTokens(), builder).walk();
            // 创建文档
            TmlDocument doc = (TmlDocument) builder.getDocument();
            doc.setBaseURI(url.toURI());
            context.curDocument = doc;

            // 等待样式表加载
            startTime = System.currentTimeMillis();
            // count is shared by all style elements, so 2001 sleeps bound the whole page's wait.
            // After that, each later unready element still costs one sleep before its break.
            // StyleRequestListener sets the tab index checked here.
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
            // 应用样式
            startTime = System.currentTimeMillis();
            doc.applyStyleSheet();

            //序列化MAP
            Map properties = new HashMap();
            for (Node node : doc.getPlainElementsList()){
                if (node instanceof TmlElement){
                    TmlElement t=(TmlElement) node;
                    properties.put(t.getPath(),t.getCSSProperties());
                }
            }


            //写入缓存文件
            File cacheDir=context.context.getCacheDir();
            // Example: a file part of /app/index.tml gives cacheDir + "//app/index.tml". A missing
            // directory throws here and reports state 1.
            FileOutputStream fos = new FileOutputStream(cacheDir.getAbsolutePath()+"/"+url.getFile());
            TinyLog.i("TinyContext","TIME magic:"+cacheDir.getAbsolutePath()+"/"+url.getFile());
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            // A key or value that cannot be serialized throws NotSerializableException, which
            // reaches the catch and reports state 1.
            oos.writeObject(properties);
            oos.close();

            // This is reached only when every step succeeded. Any failure is printed, and state 1
            // is reported.
            if (context.stateListener != null) {
                context.stateListener.stateChanged(0);
            }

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
