/*
 * One-shot thread that delivers an error and its extra arguments to each listener of a request,
 * then clears the listeners so that request sends nothing further.
 */
package cn.valbetor.tiny.net;

import java.util.Vector;

/**
 * 错误信息回调
 */
class ErrorNotifyThread extends Thread {

    final Request request;
    private final Object[] args;
    private final Object error;
    
    ErrorNotifyThread(Request request, Object error, Object... args) {
        super();
        this.request=request;
        this.error=error;
        this.args = args;
    }

    @Override
    public void run() {
		for (RequestListener listener : (Vector<RequestListener>)request.listeners) {
			listener.onError(error,args);
		}
		request.listeners.removeAllElements();
    }
}
