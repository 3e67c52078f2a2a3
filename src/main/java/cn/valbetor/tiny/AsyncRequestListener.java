/*
 * Connects an asynchronous request to three script functions of a TmlDocument, each called through
 * the document's script executor. The response body goes to the success function as a string.
 * Transfer counts become a whole percentage for the progress function. A failure reaches the error
 * function with a message and a code. The time set at construction serves the log line that
 * reports how long the response took.
 */
package cn.valbetor.tiny;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.net.RequestListener;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;

import java.net.URI;

import org.mozilla.javascript.Function;

class AsyncRequestListener implements RequestListener {
    final TinyContext context;
    private final URI uri;
    private final TmlDocument document;
    private final Function successCallback;
    private final Function progressCallback;
    private final Function errorCallback;
    long startTime;

    AsyncRequestListener(TinyContext context, URI uri, TmlDocument document, Function successCallback,
                          Function progressCalback, Function errorCallback) {
        this.context = context;
        this.uri = uri;
        this.document = document;
        this.successCallback = successCallback;
        this.progressCallback = progressCalback;
        this.errorCallback = errorCallback;

        startTime = System.currentTimeMillis();
    }

    @Override
    public void onData(Object data) {
    }

    @Override
    public void onData(byte[] data) {
        TinyLog.i("TinyContext", "TIME asynchRequest:" + (System.currentTimeMillis() - startTime)+" "+uri);
        try{
            TinyLog.i("TinyContext", "asynchRequest data:" + new String(data));
            // The bytes are decoded with the platform default charset. Any exception thrown by the
            // script is printed and swallowed, so the request side never sees it.
            document.getScriptExecutor().call(successCallback,
                    new Object[] { new String(data) });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onProgress(long byteCount) {
    }

    @Override
    public void onTransferred(long max, long count) {
        try{
            // Example: count 512 of max 2048 gives 512.0 / 2048 * 100 = 25. Count 1 of max 3 gives
            // 33.33, which floors to 33. With max 0 the double division gives NaN for count 0,
            // which casts to 0, and Infinity otherwise, which casts to Integer.MAX_VALUE.
            int progress = (int) Math.floor((count * 1.0) / max * 100);
            document.getScriptExecutor().call(progressCallback,
                    new Object[] { Integer.valueOf(progress) });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Object data, Object... metadata) {
        Object msg = data;
        if (TinyConfig.requestErrorMsg != null)
            msg = TinyConfig.requestErrorMsg; // 尝试取得错误信息
        // At least one metadata value must be passed, and the first becomes the error code. The
        // script call below is outside any try, so an exception from it propagates to whoever
        // reported the error.
        Object errCode = metadata[0];
        TinyLog.d("TinyContext", "type:" + errCode);

        document.getScriptExecutor().call(errorCallback,
                new Object[] { msg, errCode });
    }
}
