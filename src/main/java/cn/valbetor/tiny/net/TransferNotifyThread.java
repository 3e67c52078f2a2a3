/*
 * One-shot thread that reports transferred and total byte counts to each listener of a request,
 * keeping the listeners registered so that later updates and the final result still reach them.
 */
package cn.valbetor.tiny.net;

import java.util.Vector;

class TransferNotifyThread extends Thread {

    final Request request;
    private final long sent;
    private final long total;

    TransferNotifyThread(Request request, long sent, long total) {
        super();
        this.request=request;
        this.sent=sent;
        this.total=total;
    }

    @Override
    public void run() {
		for (RequestListener listener : (Vector<RequestListener>)request.listeners) {
			listener.onTransferred(sent, total);
		}
    }
}
