/*
 * One-shot thread that delivers a result object to each listener through onData(Object), then
 * clears the request's listeners so the result goes out only once.
 */
package cn.valbetor.tiny.net;

import java.util.Vector;

/**
 * 调用请求回调接口
 */
class DataNotifyThread extends Thread {

    final Request request;
    private final Object data;

    DataNotifyThread(Request request, Object data) {
        super();
        this.request=request;
        this.data=data;
    }

    @Override
    public void run() {
		for (RequestListener listener : (Vector<RequestListener>)request.listeners) {
			listener.onData(data);
		}
		request.listeners.removeAllElements();
    }
}
