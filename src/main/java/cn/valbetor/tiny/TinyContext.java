/*
 * Hub for one Tiny view: it holds the network client, the current document, the base URL and the
 * dialogs. Navigation builds a GET at MAJOR priority, lets an optional interceptor claim it, and
 * records the base URL that later open calls resolve against. Each resource load starts a thread
 * that resolves against the element's document and sends a RES request, while script-driven
 * asynchronous requests use DATA priority. Alerts, confirms, toasts, progress and navigation are
 * posted as tasks to the Tiny's handler.
 */
package cn.valbetor.tiny;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.ViewGroup;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.net.NetClient;
import cn.valbetor.tiny.net.Request;
import cn.valbetor.tiny.tml.dom.Element;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.tml.dom.impl.TmlImageElement;
import cn.valbetor.tiny.tml.dom.impl.TmlScriptElement;
import cn.valbetor.tiny.turbo.Turbo;
import cn.valbetor.tiny.ui.TmlPanel;
import cn.valbetor.tiny.ui.embed.EmbedManager;
import cn.valbetor.tiny.util.DensityUtil;

import java.net.URI;
import java.net.URL;
import java.util.HashMap;

import org.mozilla.javascript.Function;

/**
 * 框架上下文
 */
public class TinyContext {

	public static final String TAG = "TinyContext";

	/**
	 * Static, so every context shares it; each constructor overwrites it with the scale
	 * DensityUtil gives for 1.0.
	 */
	public static float ratio = 1.0f;

	TmlPanel rootPanel = null;

	TmlDocument curDocument = null;

	NetClient netClient = null;

	ViewGroup rootView;

	public Context context;

	TinyDialog progressDialog;

	/**
	 * Built once in initDialog unless dialogs are disabled; alert and AlertDismissListener both
	 * use this single instance.
	 */
	android.app.AlertDialog alertDialog;

	android.app.AlertDialog confirmDialog;
	
	/**
	 * Null unless the config sets lockable; lockProgress and unlockProgress do nothing while it is
	 * null.
	 */
	TinyDialog lockDialog;

	StateListener stateListener;

	private Tiny tiny;

	private TinyConfig tinyConfig;

	/**
	 * URL of the last navigation that was actually sent; open resolves relative links against it.
	 */
	private URL baseURL;

	private EmbedManager embedManager;
	
	private RequestInterceptor requestInterceptor;

	public TinyContext(ViewGroup rootView, NetClient netClient, Context context, Tiny tiny) {
		this.rootView = rootView;
		this.netClient = netClient;
		this.context = context;
		this.tiny = tiny;
		// The config is read here before the embed manager and dialogs are built from it, and the
		// turbo thread starts before any dialog exists.
		this.tinyConfig = tiny.getTinyConfig();
		ratio = DensityUtil.scale(context, 1.0F);
		embedManager = new EmbedManager(context, tinyConfig.embedListId);
		turbo();
		initDialog();
	}
	
	private void initDialog() {
		// With disableDialog set, no alert, progress or lock dialog is built, so alert,
		// showProgress, hideProgress and lockProgress do nothing.
		if (!tinyConfig.disableDialog) {
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
			alert.setTitle("提示");
			alert.setPositiveButton("确认", new AlertDismissListener(this));
			alertDialog = alert.create();
			if (tinyConfig != null && tinyConfig.progressable) {
				// The progress and lock dialogs both load the same built-in progress page.
				progressDialog = TinyDialog.getInstance(context, "file:///system/progress.tml");
			}
			if (tinyConfig != null && tinyConfig.lockable) {
				lockDialog = TinyDialog.getInstance(context, "file:///system/progress.tml");
			}
		}
	}

	private void turbo() {
		new Turbo(context).start();
	}

	/**
	 * 使用浮动对话框alert
	 * 
	 * @param msg
	 */
	public void alert(String msg) {
		if (alertDialog != null) {
			// Shown by a task posted to the Tiny's handler; skipped when no alert dialog was
			// built.
			getHandler().post(new AlertMessageTask(this, msg));
		}

	}

	/**
	 * 异步请求
	 * 
	 * @param method
	 *            String请求方式get or post
	 * @param uri
	 *            请求的相对路径
	 * @param params
	 *            String 参数
	 * @param callback
	 *            Function 请求成功后调用的回调
	 */
	public void asynchRequest(TmlDocument doc, String method, URI uri, HashMap requestHeaders, String params, String file, int timeout, Function callback,
			Function errorCallback, Function progressCallback) {
		try {
			URI baseURI = doc.getBaseURI();
			TinyLog.i(TAG, "asynchRequest:" + method + " " + uri + " " + params);
			// Relative URIs resolve against the document's base, so a base of .../app/index.tml
			// and a uri of data.json give .../app/data.json.
			baseURI = baseURI.resolve(uri);

			Request request = new Request(baseURI.toString(), netClient);
			// Only the exact lowercase get or post changes the method; any other value, such as
			// GET, leaves the Request default.
			if (method != null) {
				if (method.equals("get")) {
					request.method = Request.GET;
				}
				if (method.equals("post")) {
					request.method = Request.POST;
				}
			}
			// Null and empty params skip setParams.
			if (params != null && !params.equals("")) {
				request.setParams(params);
			}
			if (requestHeaders != null) {
				request.headers.putAll(requestHeaders);
			}
			request.timeout = timeout;
			// DATA priority, unlike the RES used by resource loaders and the MAJOR used by
			// navigation.
			request.priority = Request.DATA;
			if (file != null) {
				// A non-null file string must parse as a URI; a syntax error jumps to the catch
				// below and the request is never sent.
				request.file = new URI(file);
			}
			request.addListener(new AsyncRequestListener(this, uri, doc, callback, progressCallback, errorCallback));

			netClient.sendPacket(request);
		} catch (Exception e) {
			// Any failure before sendPacket is only printed.
			e.printStackTrace();
		}
	}

	/**
	 * 关闭当前tiny view
	 */
	public void close() {
		tiny.close();
	}

	/**
	 * 确认框confirm
	 */
	public void confirm(String msg, Function callback) {
		// Unlike alert, this posts a task even when dialogs are disabled.
		getHandler().post(new ConfirmDialogTask(this, msg, callback));
	}

	/**
	 * 手动销毁
	 */
	public void destory() {
		if (curDocument != null) {
			// Dialogs are dismissed only while a document exists; with no current document the
			// call does nothing.
			curDocument.destory();

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			if (alertDialog != null) {
				alertDialog.dismiss();
			}
		}
	}

	public URL getBaseURL() {
		return baseURL;
	}

	public TmlDocument getCurDocument() {
		return curDocument;
	}

	public EmbedManager getEmbedManager() {
		return embedManager;
	}

	public Handler getHandler() {
		return tiny.getHandler();
	}

	public NetClient getNetClient() {
		return netClient;
	}

	public TmlPanel getRootPanel() {
		return rootPanel;
	}

	public Tiny getTiny() {
		return tiny;
	}

	public TinyConfig getTinyConfig() {
		return tinyConfig;
	}

	/**
	 * 隐藏进度条（进度对话框）
	 */
	public void hideProgress() {
		if (progressDialog != null) {
			getHandler().post(new HideProgressTask(this));
		}
		
	}

	/**
	 * 显示消息
	 * 
	 * @param msg
	 */
	public void info(String msg) {
		getHandler().post(new ToastTask(this, msg));
	}

	/**
	 * 加载图片资源
	 * 
	 * @param uri
	 * @param node
	 */
	public void loadAmBakcground(URI uri, TmlElement node) {
		// Each load method starts a new thread that only builds and queues a request; the matching
		// listener updates the node later.
		new AmBackgroundLoader(this, node, uri).start();
	}
	/**
	 * 加载图片资源
	 * 
	 * @param uri
	 * @param node
	 */
	public void loadBakcground9Image(URI uri, TmlElement node) {
		new Background9Loader(this, node, uri).start();
	}

	/**
	 * 加载图片资源
	 * 
	 * @param uri
	 * @param node
	 */
	public void loadBakcgroundImage(URI uri, TmlElement node) {
		new BackgroundImageLoader(this, node, uri).start();
	}

	/**
	 * 加载图片资源
	 * 
	 * @param uri
	 * @param node
	 */
	public void loadImage(URI uri, TmlImageElement node) {
		new ImageLoadTask(this, node, uri).start();
	}

	/**
	 * 加载script脚本
	 * 
	 * @param uri
	 * @param node
	 */
	public void loadScript(URI uri, TmlScriptElement node) {
		new ScriptLoader(this, node, uri).start();
	}

	public void loadStyleSheet(URI path, Element node) {
		new StyleSheetLoader(this, node, path).start();
	}

	/**
	 * 显示锁定进度对话框
	 */
	public void lockProgress() {
		if (lockDialog != null) {
			getHandler().post(new ShowLockTask(this));
		}
	}

	/**
	 * 导航 navigate
	 */
	public void navigate(Element node, URL baseURL, String target) {

		// Progress is shown before the interceptor is asked, so an intercepted navigation has to
		// hide it again.
		showProgress();

		Request request = new Request(baseURL.toString(), netClient);
		request.method = Request.GET;
		request.priority = Request.MAJOR;
		request.addListener(new DocumentRequestListener(this, baseURL));

		// A true result from onNavigate means the interceptor took the request, which is then
		// never sent.
		if (requestInterceptor != null && requestInterceptor.onNavigate(node, request)) {
			hideProgress();
			return;
		}

		// open() resolves against this value, so it changes only for a navigation that is sent.
		this.baseURL = baseURL;
		netClient.sendPacket(request);

	}

	/**
	 * 打开新窗口
	 * 
	 * @param href
	 */
	public void open(URI href) {
		try {
			URI url;
			// Before any navigation has been sent, getBaseURL returns null, and the resulting
			// exception is caught and printed.
			url = getBaseURL().toURI().resolve(href);
			// 此URI的schema为browser即表示“用浏览器打开”
			if (url.getScheme().toLowerCase().equals("browser")) {

				TinyLog.i(TAG, "url:" + url.getScheme() + " " + url.toString().substring(7));

				Intent it = new Intent();
				it.setAction(Intent.ACTION_VIEW);

				it.setData(Uri.parse(url.toString().substring(10)));
				tiny.startActivity(it);

			} else {
				// Any other scheme navigates inside this view through a task posted to the
				// handler.
				getHandler().post(new NavigateTask(this, url));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void open(URI href, final int width, final int height, final boolean wratio, final boolean hratio) {
		TinyLog.i(TAG, "open=================" + this);
		try {
			URI url;
			url = getBaseURL().toURI().resolve(href);
			// Resolves against the base URL in the same way as open(URI), but passes the target to
			// a pop-up window task along with the requested size and ratio flags.
			getHandler().post(new PopWindowTask(this, url, width, height, wratio, hratio));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setProgressDialog(Dialog progressDialog) {

	}

	public void setRequestInterceptor(RequestInterceptor interceptor) {
		// Consulted by navigate and both turbo variants just before sending; null turns
		// interception off.
		requestInterceptor = interceptor;
	}

	public void setStateListener(StateListener stateListener) {
		this.stateListener = stateListener;
	}

	public void showProgress() {
		if (progressDialog != null) {
			getHandler().post(new ShowProgressTask(this));
		}
	}

	/**
	 * Same flow as navigate, but no progress is shown and the response goes to
	 * DocumentCacheListener; progress is still hidden when the request is intercepted.
	 */
	public void turboCreateNavigate(Element node, URL baseURL, String target) {

		Request request = new Request(baseURL.toString(), netClient);
		request.method = Request.GET;
		request.priority = Request.MAJOR;
		request.addListener(new DocumentCacheListener(this, baseURL));

		if (requestInterceptor != null && requestInterceptor.onNavigate(node, request)) {
			hideProgress();
			return;
		}

		this.baseURL = baseURL;
		netClient.sendPacket(request);
	}

	/**
	 * Same flow as turboCreateNavigate, with the response going to MapCacheListener.
	 */
	public void turboCreateMapNavigate(Element node, URL baseURL, String target) {

		Request request = new Request(baseURL.toString(), netClient);
		request.method = Request.GET;
		request.priority = Request.MAJOR;
		request.addListener(new MapCacheListener(this, baseURL));

		if (requestInterceptor != null && requestInterceptor.onNavigate(node, request)) {
			hideProgress();
			return;
		}

		this.baseURL = baseURL;
		netClient.sendPacket(request);
	}

	/**
	 * 取消锁定进度对话框
	 */
	public void unlockProgress() {
		if (lockDialog != null) {
			getHandler().post(new HideLockTask(this));
		}
	}

	/**
	 * 警告
	 * 
	 * @param msg
	 */
	public void warn(String msg) {
	}
}
