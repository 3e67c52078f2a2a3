/*
 * Reports upload progress by passing each transferred count, with the total size given at
 * construction, to the request's transfer listeners; the processor is only held.
 */
package cn.valbetor.tiny.net;

class UploadProgressListener implements ProgressListener {
	private final long contentLength;
	private final Request request;
	final RequestProcessor processor;

	UploadProgressListener(RequestProcessor processor,Request request,long contentLength){
		this.processor=processor;
		this.request=request;
		this.contentLength=contentLength;
	}
	@Override
	public void onProgress(long transferred) {
		
		request.notifyTransferredListeners(contentLength,transferred);
	}

}
