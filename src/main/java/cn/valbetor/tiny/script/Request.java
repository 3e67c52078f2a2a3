package cn.valbetor.tiny.script;

import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Request类 (实现js脚本发起http请求功能)
 * 
 */
public class Request extends ScriptableObject {

	/**
	 * A key added twice keeps only the last value.
	 */
	public HashMap headers = new HashMap();
	/**
	 * 上下文对象
	 */
	private Context context;

	/**
	 * 请求方式
	 */
	String method;
	/**
	 * 请求地址
	 */
	String url;
	/**
	 * 附带数据
	 */
	String data;
	/**
	 * 上传文件路径
	 */
	String file;
	/**
	 * 请求超时时间
	 */
	int timeout = -1;
	/**
	 * 成功回调
	 */
	Function success;
	/**
	 * 失败回调
	 */
	Function error;
	/**
	 * 文件传输更新回调
	 */
	Function transferred;

	TmlDocument document;
	TinyContext tinyContext;

	public Request() {
	}

	/**
	 * 对象构造方法
	 * 
	 * @param context 运行上下文
	 * @param args 构造数组
	 * @param ctorObj js函数体
	 * @param inNewExpr 是否为function()类构造方式
	 * @return 返回js对象
	 */
	public static Scriptable jsConstructor(Context context, Object[] args, Function ctorObj, boolean inNewExpr) {
		// 创建一个JSObject对象
		Request request = new Request();
		// The thread locals are put by ScriptExecutor.eval, call and execute. Create the request
		// from code run through one of those.
		request.context = context;
		request.tinyContext = (TinyContext) context.getThreadLocal("tinyContext");
		request.document = (TmlDocument) context.getThreadLocal("document");

		return request;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public String getClassName() {
		return "Request";
	}

	/**
	 * 添加头
	 * 
	 * @param key 头标记
	 * @param value 头值
	 */
	public void jsFunction_addHeader(String key, String value) {
		headers.put(key, value);
	}

	/**
	 * 发送请求
	 */
	public void jsFunction_send() {
		// The request runs on its own thread, so send returns at once. Results arrive only through
		// the callbacks.
		new Thread() {
			@Override
			public void run() {
				try {
					// Fields are read when the thread runs, not when send is called. A url that is
					// not a valid URI is only printed, and no callback fires.
					tinyContext.asynchRequest(document, method, new URI(url), headers, data, file, timeout, success, error, transferred);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 获取数据
	 * 
	 * @return data
	 */
	public String jsGet_data() {
		return data;
	}

	/**
	 * 获取失败回调
	 * 
	 * @return error
	 */
	public Function jsGet_error() {
		return error;
	}

	/**
	 * 获取文件路径
	 * 
	 * @return file
	 */
	public String jsGet_file() {
		return file;
	}

	/**
	 * 获取请求方式
	 * 
	 * @return method
	 */
	public String jsGet_method() {
		return method;
	}

	/**
	 * 获取成功回调
	 * 
	 * @return success
	 */
	public Function jsGet_success() {
		return success;
	}

	/**
	 * 获取请求超时时间
	 * 
	 * @return timeout
	 */
	public int jsGet_timeout() {
		return timeout;
	}

	/**
	 * 获取文件更新回调
	 * 
	 * @return transferred
	 */
	public Function jsGet_transferred() {
		return transferred;
	}

	/**
	 * 获取请求地址
	 * 
	 * @return url
	 */
	public String jsGet_url() {
		return url;
	}

	/**
	 * 设置附带数据
	 * 
	 * @param data
	 */
	public void jsSet_data(String data) {
		this.data = data;
	}

	/**
	 * 设置失败回调
	 * 
	 * @param error
	 */
	public void jsSet_error(Function error) {
		this.error = error;
	}

	/**
	 * 设置文件路径
	 * 
	 * @param file
	 */
	public void jsSet_file(String file) {
		this.file = file;
	}

	/**
	 * 设置请求方式
	 * 
	 * @param method
	 */
	public void jsSet_method(String method) {
		this.method = method;
	}

	/**
	 * 设置成功回调
	 * 
	 * @param success
	 */
	public void jsSet_success(Function success) {
		this.success = success;
	}

	/**
	 * 设置请求超时时间
	 * 
	 * @param timeout
	 */
	public void jsSet_timeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * 设置文件更新回调
	 * 
	 * @param transferred
	 */
	public void jsSet_transferred(Function transferred) {
		this.transferred = transferred;
	}

	/**
	 * 设置请求地址
	 * 
	 * @param url
	 */
	public void jsSet_url(String url) {
		this.url = url;
	}
}
