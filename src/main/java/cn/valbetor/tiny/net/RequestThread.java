/*
 * Runs one request off the caller's thread and dispatches on its protocol. Any thrown exception
 * becomes an error callback with a code: 1 for timeouts, 2 for an unknown host, 0 otherwise.
 */
package cn.valbetor.tiny.net;

import cn.valbetor.tiny.log.TinyLog;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

class RequestThread extends Thread {

	private final Request request;
	final RequestProcessor processor;

	RequestThread(RequestProcessor processor, Request request) {
		super();
		this.processor = processor;
		this.request = request;
	}

	@Override
	public void run() {
		try {
			if (request.protocol.equals("http")) {
				processor.executeHttp(request);
			} else if (request.protocol.equals("https")) {
				processor.executeHttps(request);
			} else if (request.protocol.equals("file")) {
				// The file scheme reads from the app's assets; every other unrecognised scheme
				// falls through to reading a path on storage.
				processor.loadAssetRequest(request);
			} else {
				processor.loadFileRequest(request);
			}
		} catch (SocketTimeoutException err) {
			request.notifyErrorListeners("服务器响应超时",1);
		} catch (ConnectTimeoutException ire) {
			request.notifyErrorListeners("服务器请求超时",1);
		} catch (UnknownHostException ue) {
			request.notifyErrorListeners("连接超时或者服务器不可用",2);
		} catch (Exception ioe) {
			TinyLog.d("RequestProcessor", "exxxxxx:"+ioe.getClass().getName());
			if (ioe.getLocalizedMessage() != null)
				request.notifyErrorListeners("连接超时或者服务器不可用"
						+ ioe.getLocalizedMessage(),0);
			else
				request.notifyErrorListeners("连接超时或者服务器不可用",0);
		}
	}

}
