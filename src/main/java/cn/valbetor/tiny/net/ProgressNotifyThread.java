/*
 * One-shot thread that passes a progress value to each listener of a request and, unlike the data
 * and error threads, leaves the listeners registered.
 */
package cn.valbetor.tiny.net;

import java.util.Vector;

class ProgressNotifyThread extends Thread {
	
	final Request request;
	private final int progress;
	
	ProgressNotifyThread(Request request,final int progress){
		super();
		this.request=request;
		this.progress=progress;
	}
	
	@Override
	public void run() {
		for (RequestListener listener : (Vector<RequestListener>)request.listeners) {
			listener.onProgress(progress);
		}
	}
}
