/*
 * Queues network requests and hands them one at a time to a RequestProcessor on a single daemon
 * writer thread, answering some of them from caches instead. sendPacket enqueues a request and
 * notifies; the writer thread runs send, which blocks in nextRequest until a request arrives or
 * stop sets done. Response bytes can be kept in a memory map and as files named by the MD5 of the
 * URL in the app cache directory, and objects in a separate serialize map. start must be called
 * before any queued request is processed.
 */
package cn.valbetor.tiny.net;

import android.content.Context;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.util.DigestUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * <code>NetClient</code>网络服务<br>
 * 该类实现Request、Response的分发并管理请求和回包
 */
public class NetClient {
	private final static String TAG = "NetClient";
	private static NetClient instance;
	private Vector listeners = new Vector();
	/**
	 * host, port and protocol build the URI of a request whose protocol is none of the four
	 * Request constants; see Request.getURI.
	 */
	public String host = null;
	public int port = 80;
	public String protocol = "http";
	private boolean done;
	private NetClientConfig config;
	/**
	 * Response bytes keyed by the full URI string; this class never removes entries.
	 */
	private HashMap memoryCaches = new HashMap();
	/**
	 * Names of files in the cache directory, filled at startup and by saveFileCache; a URI counts
	 * as file-cached when the MD5 of its string is in this list.
	 */
	private List cacheFileNames = new ArrayList();
	/**
	 * Objects stored by saveSerializeCache, keyed by URI string, and handed straight back to
	 * serialize requests without queuing them.
	 */
	private HashMap serializeCache = new HashMap();
	/**
	 * Guards start so that the writer thread is started at most once.
	 */
	private boolean started = false;
	private Thread packetWriterThread;
	private RequestProcessor processor;
	/**
	 * Fair queue of at most 200 pending requests; it is also the monitor used to wait for and
	 * signal new requests.
	 */
	private final ArrayBlockingQueue<Request> queue;
	public Context context;
	private int keystoreResourceId = -1;
	private Map imageCache = new HashMap();

	public NetClient(Context context, NetClientConfig config) {
		this.config = config;
		queue = new ArrayBlockingQueue<Request>(200, true);
		processor = new RequestProcessor(this);
		this.context = context;
		init();
	}

	/**
	 * The first call's context and config are kept; the arguments of any later call are ignored.
	 */
	public static NetClient getInstance(Context context, NetClientConfig config) {
		if (instance == null)
			instance = new NetClient(context, config);

		return instance;
	}

	private void init() {
		// Lists every file already in the cache directory, so files cached in earlier runs are
		// found by hasCache; files that saveFileCache did not write are listed too.
		String[] cacheFiles = context.getCacheDir().list();
		for (int i = 0; i < cacheFiles.length; i++) {
			cacheFileNames.add(cacheFiles[i]);
		}
		done = false;
		// The thread is only created here and is started by start(); as a daemon it does not keep
		// the process alive.
		packetWriterThread = new PacketWriterThread(this);
		packetWriterThread.setDaemon(true);
	}

	/**
	 * Blocks while the queue is empty and returns the next request; it returns null once done is
	 * set, which ends the loop in send.
	 */
	private Request nextRequest() {
		Request request = null;
		while (!done && (request = queue.poll()) == null) {
			try {
				synchronized (queue) {
					// A request sent, or stop() called, since the poll above has already notified.
					if (!done && queue.isEmpty())
						queue.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return request;
	}

	/**
	 * Writes the bytes under the MD5 of the URL; the name is added to the list only after the
	 * write succeeds, and MAJOR requests are never written.
	 */
	private void saveFileCache(Request request, String url, byte[] data) {
		if (config.fileCache) {
			if (request.priority != Request.MAJOR)
				try {
					File dir = context.getCacheDir();
					String fileName = DigestUtil.MD5(url);
					File file = new File(dir.getAbsolutePath() + "/" + fileName);
					file.createNewFile();
					FileOutputStream output = new FileOutputStream(file);
					output.write(data, 0, data.length);
					output.close();
					cacheFileNames.add(fileName);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Keeps the whole array in memory with no size limit; MAJOR requests are skipped, as for the
	 * file cache.
	 */
	private void saveMemoryCache(Request request, String url, byte[] data) {
		if (config.memoryCache) {
			if (request.priority != Request.MAJOR) {
				memoryCaches.put(url, data);
			}
		}
	}

	// 发送信息，以阻塞的方式轮询取出队列中Request,交给处理器完成发送动作.
	final void send(Thread writerThread) {
		Request request = null;
		try {
			// done ends the loop after stop(), and the identity check ends it if
			// packetWriterThread is ever replaced.
			while (!done && packetWriterThread == writerThread) {
				request = nextRequest();
				if (request != null) {
					TinyLog.v(TAG, "send req:" + request.getURI());
					processor.process(request);
				}
			}
			// Requests still queued at shutdown are dropped without any callback to their
			// listeners.
			queue.clear();
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception sends "Timeout" with 1 to the last request taken from the queue and
			// shuts the client down, so later sendPacket calls are ignored.
			if (request != null)
				request.notifyErrorListeners("Timeout", 1);
			if (!done)
				done = true;
		}
	}

	// 增加监听某个节点
	public void addListener(NetClientListener listener) {
		listeners.add(listener);
	}

	/**
	 * 清空队列
	 */
	public void clearQueue() {
		// Each pending request loses its listeners before the queue is emptied, so the dropped
		// requests never call back.
		synchronized (queue) {
			if (queue != null) {
				Iterator i = queue.iterator();
				while (i.hasNext()) {
					Request request = (Request) i.next();
					request.destory();
				}
				queue.clear();
			}
		}
	}

	public Context getContext() {
		return context;
	}

	public int getKeystore() {
		return keystoreResourceId;
	}

	public NetClientConfig getNetClientConfig() {
		return config;
	}

	/**
	 * Looks in memory by URI string first, then in the file list by the MD5 of that string.
	 */
	public boolean hasCache(Request request) {
		return memoryCaches.containsKey(request.getURI().toString())
				|| cacheFileNames.contains(DigestUtil.MD5(request.getURI()
						.toString()));
	}

	/**
	 * Memory wins over the file, and null comes back when neither holds the URI; if reading the
	 * file fails, whatever bytes were read so far are returned, possibly an empty array.
	 */
	public byte[] loadCache(Request request) {
		byte[] buffer = null;
		if (memoryCaches.containsKey(request.getURI().toString())) {
			buffer = (byte[]) memoryCaches.get(request.getURI().toString());
		} else if (cacheFileNames.contains(DigestUtil.MD5(request.getURI()
				.toString()))) {
			File dir = context.getCacheDir();
			String fileName = DigestUtil.MD5(request.getURI().toString());
			File file = new File(dir.getAbsolutePath() + "/" + fileName);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			try {
				FileInputStream input = new FileInputStream(file);
				byte[] temp = new byte[1024];
				int len = -1;
				while ((len = input.read(temp)) != -1) {
					output.write(temp, 0, len);
				}
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			buffer = output.toByteArray();
		}
		return buffer;
	}

	/**
	 * 通知变更
	 * 
	 * @param reason
	 * @param value
	 */
	public void notifyListeners(int reason, Object value) {
		// Listeners run synchronously on the calling thread, unlike Request callbacks, which each
		// get their own thread.
		for (NetClientListener listener : (Vector<NetClientListener>) listeners) {
			listener.onResult(reason, value);
		}
	}

	/**
	 * 通知进度
	 * 
	 * @param progress
	 */
	public void notifyListeners(int progress) {
		for (NetClientListener listener : (Vector<NetClientListener>) listeners) {
			listener.onProgress(progress);
		}
	}

	// 删除指定的监听节点
	public void removeListener(NetClientListener observer) {
		listeners.remove(observer);
	}

	/**
	 * Each helper checks its config flag again and skips MAJOR requests, so a request left at the
	 * default priority is never cached.
	 */
	public void saveCache(Request request, String url, byte[] data) {
		if (config.memoryCache)
			saveMemoryCache(request, url, data);
		if (config.fileCache)
			saveFileCache(request, url, data);
	}

	/**
	 * Stores the object for any request; sendPacket reads this map only for requests with
	 * serialize set.
	 */
	public void saveSerializeCache(Request request, Object data) {
		serializeCache.put(request.getURI().toString(), data);
	}

	// 发送请求,放入队列等待处理
	public void sendPacket(Request request) {
		// After stop(), or after the send loop has failed, the request is dropped without a
		// callback.
		if (!done) {
			try {
				// A MAJOR request, which is the default priority, first discards every pending
				// request together with its listeners.
				if (request.priority == Request.MAJOR)
					clearQueue();

				// A serialize request whose URI already has a stored object is answered on a new
				// thread and never reaches the queue.
				if (request.serialize == true
						&& serializeCache.containsKey(request.getURI()
								.toString())) {
					request.notifyListeners(serializeCache.get(request.getURI()
							.toString()));
					return;
				}

				if (!request.protocol.equals(Request.FILE)
						&& !request.protocol.equals(Request.LOCAL)) {
					if (config.fileCache || config.memoryCache) {
						// Only RES requests read the byte caches here; for example, an http RES
						// request whose URI is in memoryCaches gets the stored bytes through
						// onData(byte[]) and is not queued, while DATA or MAJOR requests always go
						// to the queue.
						if (request.priority == Request.RES) {
							if (hasCache(request)) {
								request.notifyListeners(loadCache(request));
							} else {
								// put blocks the caller while 200 requests are already waiting.
								queue.put(request);
							}
						} else {
							queue.put(request);
						}
					} else {
						queue.put(request);
					}
				} else {
					queue.put(request);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// Notifying under the queue lock pairs with the isEmpty check in nextRequest, so a
			// waiting writer thread wakes for the new request.
			synchronized (queue) {
				queue.notifyAll();
			}
		}
	}

	public void setKeystore(int resourceId) {
		this.keystoreResourceId = resourceId;
	}

	/**
	 * Later calls, including calls after stop(), do nothing, because started is never reset.
	 */
	public void start() {
		if (started == false) {
			started = true;
			packetWriterThread.start();
		}
	}

	public void stop() {
		// The notify wakes a writer that is blocked in nextRequest; it sees done, returns null,
		// and send leaves its loop.
		done = true;
		synchronized (queue) {
			queue.notifyAll();
		}
	}
}
