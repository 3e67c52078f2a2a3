/*
 * Receives the style sheet for one style element and adds it to that element's owner TmlDocument,
 * then sets the element's tab index to 0; a failed request sets it to 1. A sheet arrives either
 * already deserialized through onData(Object) or as raw bytes that are tokenized and parsed. The
 * tab index is what the document listeners in this package wait on before applying styles.
 */
package cn.valbetor.tiny;

import cn.valbetor.tiny.css.StyleSheet;
import cn.valbetor.tiny.css.lexer.CssTokenizer;
import cn.valbetor.tiny.css.parser.SelectorParser;
import cn.valbetor.tiny.css.parser.quick.QuickParserHandler;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.net.Request;
import cn.valbetor.tiny.net.RequestListener;
import cn.valbetor.tiny.tml.dom.Element;
import cn.valbetor.tiny.tml.dom.impl.StyleElement;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;

class StyleRequestListener implements RequestListener {
    final StyleSheetLoader host;
    private final Request request;
    private final Element element;
    long startTime;

    StyleRequestListener(StyleSheetLoader host, Request request, Element element) {
        this.host = host;
        this.request = request;
        this.element = element;
        startTime = System.currentTimeMillis();
    }

    /**
     * data must be a StyleSheet and the element a StyleElement, or the casts throw
     * ClassCastException. The sheet is added before the index is set, so a waiting document finds
     * it in place.
     */
    @Override
    public void onData(Object data) {
        // 反序列化直接使用结果
        ((TmlDocument) element.getOwnerDocument()).addStyleSheet((StyleSheet) data);
        ((StyleElement) element).setTabIndex(0);
    }

    @Override
    public void onData(byte[] data) {
        TinyLog.i("TinyContext", "TIME load style:" + (System.currentTimeMillis() - startTime)
                + " " + request.getURI());
        try {
            startTime = System.currentTimeMillis();
            // 词法分析
            CssTokenizer lexer = new CssTokenizer(new String(data));
            lexer.tokenize();
            TinyLog.i("TinyContext", "TIME lexer style:" + (System.currentTimeMillis() - startTime));
            // 语法分析
            startTime = System.currentTimeMillis();
            QuickParserHandler sheetBuilder = new QuickParserHandler();
            new SelectorParser(lexer.getTokens(), sheetBuilder).parse();
            TinyLog.i("TinyContext", "TIME parser style:" + (System.currentTimeMillis() - startTime));
            // 样式表
            StyleSheet sheet = sheetBuilder.getStylesheet();
            ((TmlDocument) element.getOwnerDocument()).addStyleSheet(sheet);
            // 指定tabIndex
            ((StyleElement) element).setTabIndex(0);

            // 序列化
            if (request.serialize) {
                // Saving runs after the index is set, so a failure while saving is printed without
                // delaying a waiting document.
                host.context.netClient.saveSerializeCache(request, sheet);
            }
        } catch (Exception e) {
            // If tokenizing or parsing throws, no tab index is set, so a waiting document listener
            // moves on only when its sleep budget runs out.
            e.printStackTrace();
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
        // 样式加载失败也要继续
        ((StyleElement) element).setTabIndex(1);
    }

}
