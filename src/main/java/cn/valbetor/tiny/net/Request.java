/*
 * Describes one network request: its URI string, protocol, method, parameters, headers, priority,
 * caching flags, and the listeners that receive its outcome. The constructor picks the protocol
 * from the URI prefix, and getURI turns the string into a URI, using the client's host and port
 * for any other protocol. Each notify method starts a new thread per call, so callbacks never run
 * on the caller's thread; data and error deliveries clear the listeners afterwards, while progress
 * and transfer updates keep them.
 */
package cn.valbetor.tiny.net;

import cn.valbetor.tiny.log.TinyLog;

import java.net.URI;
import java.util.HashMap;
import java.util.Vector;

/**
 * <code>Request</code>协议请求数据类<br>
 * 包含网络请求相关的各种参数
 */
public class Request {
	public final static String TAG = "Request";
	/**
	 * 0：GET请求
	 */
	public final static int GET = 0;
	/**
	 * 1：POST请求
	 */
	public final static int POST = 1;
	/**
	 * 98：本地或者远程的资源请求
	 */
	public final static int RES = 98;
	/**
	 * 99：本地或者远程的图片资源请求
	 */
	public final static int RES_IMAGE = 99;
	/**
	 * 100：接口请求
	 */
	public final static int DATA = 100;
	/**
	 * 1000：高优先级(发送前清空队列)
	 */
	public final static int MAJOR = 1000;
	/**
	 * HTTP协议
	 */
	public final static String HTTP = "http";
	/**
	 * HTTPS协议
	 */
	public final static String HTTPS = "https";
	/**
	 * File协议
	 */
	public final static String FILE = "file";
	/**
	 * 资源加载协议
	 */
	public final static String LOCAL = "local";

	/**
	 * 请求方法
	 */
	public int method = GET;
	/**
	 * 缺省则为UTF-8
	 */
	public String charset = "UTF-8";
	/**
	 * 协议类型
	 */
	public String protocol = HTTP;
	/**
	 * 请求url字符串
	 */
	public String requri;
	/**
	 * 参数拼装字符串
	 */
	public String paramsString = "";
	/**
	 * requri:URI对象
	 */
	public URI uri;
	/**
	 * 文件URI
	 */
	public URI file;
	/**
	 * 参数列表
	 */
	public HashMap<String, String> params = new HashMap<String, String>();
	/**
	 * 请求头
	 */
	public HashMap<String, String> headers = new HashMap<String, String>();
	/**
	 * Package-private so the notify threads can iterate it; once it is cleared, no further
	 * callbacks happen.
	 */
	Vector listeners = new Vector();
	private NetClient client;
	/**
	 * 请求的优先级，紧急或者普通
	 */
	public int priority = MAJOR;
	/**
	 * 是否序列化
	 */
	public boolean serialize = false;
	/**
	 * 请求超时时间
	 */
	public int timeout = -1;

	/**
	 * The prefix match is case-sensitive; a requri with none of the four prefixes keeps the HTTP
	 * default.
	 */
	public Request(String requri, NetClient client) {
		this.requri = requri;
		this.client = client;
		if (requri.startsWith("file:"))
			this.protocol = FILE;
		else if (requri.startsWith("local:"))
			this.protocol = LOCAL;
		else if (requri.startsWith("http:"))
			this.protocol = HTTP;
		else if (requri.startsWith("https:"))
			this.protocol = HTTPS;
	}

	public void addListener(RequestListener listener) {
		listeners.add(listener);
	}

	/**
	 * 销毁
	 */
	public void destory() {
		// Notify threads read the listeners only when they run, so a request destroyed before then
		// delivers nothing.
		listeners.removeAllElements();
	}

	public URI getURI() {
		try {
			if (this.protocol.equals(HTTP)) {
				uri = new URI(requri);
			} else if (this.protocol.equals(HTTPS)) {
				uri = new URI(requri);
			} else if (this.protocol.equals(FILE)) {
				uri = new URI(requri);
			} else if (this.protocol.equals(LOCAL)) {
				uri = new URI(requri);
			} else {
				String host = client.host;
				int port = client.port;
				if (port == 80)
					uri = new URI(protocol + "://" + host + requri);
				else
					uri = new URI(protocol + "://" + host + ":" + port + "/"
							+ requri);
			}
		} catch (Throwable e) {
		}
		return uri;
	}

	public boolean hasParams() {
		return params.size() > 0;
	}

	public void notifyErrorListeners(Object message, Object... args) {
		new ErrorNotifyThread(this, message, args).start();
	}

	/**
	 * The overload is chosen at compile time: an argument typed byte[] goes to onData(byte[]),
	 * while anything typed Object, even a byte array, goes to onData(Object).
	 */
	public void notifyListeners(Object object) {
		new DataNotifyThread(this, object).start();
	}

	public void notifyListeners(byte[] bt) {
		new DataBytesNotifyThread(this, bt).start();
	}

	public void notifyProgressListeners(int progress) {
		// Progress and transfer threads keep the listeners registered, so several updates can come
		// before the final data or error.
		new ProgressNotifyThread(this, progress).start();
	}

	public void notifyTransferredListeners(long transferred, long total) {
		new TransferNotifyThread(this, transferred, total).start();
	}

	public void removeListener(RequestListener listener) {
		listeners.remove(listener);
	}

	/**
	 * 解析形如 name=value&name=value 的参数字符串并存入参数列表
	 * 
	 * @param params 参数拼装字符串
	 */
	public void setParams(String params) {
		TinyLog.i(TAG, "request paramsString:" + params);
		// Null or empty input changes nothing. Pairs are added to the existing map rather than
		// replacing it: "a=1&b&c=" adds a->1 and c->"" and skips b, which has no '='; "x=1=2" maps
		// x to "1=2".
		if (params != null && !params.equals("")) {
			this.paramsString = params;
			try {
				String[] splDatas = params.split("&");
                for (int i = 0; i < splDatas.length; i++) {
                	if (splDatas[i].contains("=")) {
                		String name = splDatas[i].split("=", 2)[0];
                		String value = "";
                		try {
                			value = splDatas[i].split("=", 2)[1];
                		} catch (Exception e) {
						}
                		this.params.put(name, value);
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
