/*
 * Forwards each running upload count to the request's transfer listeners, paired with the total
 * size fixed at construction; the processor is only stored.
 */
package cn.valbetor.tiny.net;

class RequestProgressListener implements ProgressListener {
	private final long contentLength;
	private final Request request;
	final RequestProcessor processor;

	RequestProgressListener(RequestProcessor processor,Request request,long contentLength){
		this.processor=processor;
		this.request=request;
		this.contentLength=contentLength;
	}
	@Override
	public void onProgress(long transferred) {
		
		request.notifyTransferredListeners(contentLength,transferred);
	}

}
