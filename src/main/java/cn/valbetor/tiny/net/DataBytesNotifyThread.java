/*
 * One-shot thread that hands a byte array to each listener's onData(byte[]), then removes every
 * listener from the request, ending its callbacks.
 */
package cn.valbetor.tiny.net;

import java.util.Vector;

class DataBytesNotifyThread extends Thread {

    final Request request;
    private final byte[] data;

    DataBytesNotifyThread(Request request, byte[] data) {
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
