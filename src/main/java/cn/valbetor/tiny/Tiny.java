/*
 * Entry point for the host. The constructor picks a shared or private NetClient and starts it,
 * then creates location support. Unless fonts are external, it loads every asset font into the
 * static fontFaces map, and only then creates the TinyContext that loads pages into rootView.
 * Page-facing services (back, close, script calls, camera, clipboard, keyboard, location) go
 * through this object, and UI work is posted to a main-looper Handler. Camera and album results
 * arrive only when the host activity forwards onActivityResult. destory() tears down the context
 * and location, and stops the NetClient only when it belongs to this instance.
 */
package cn.valbetor.tiny;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import cn.valbetor.tiny.net.NetClient;
import cn.valbetor.tiny.net.NetClientConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.mozilla.javascript.Function;

/**
 * 框架入口：在宿主的ViewGroup中加载并显示页面
 */
public class Tiny {
	/**
	 * 字体名与字体，assets/fonts下的文件以去掉扩展名的文件名为名
	 */
	public static HashMap<String, Typeface> fontFaces = new HashMap<String, Typeface>();
	/**
	 * Static and shared by every Tiny instance. defineScriptEmbedClass keeps it free of
	 * duplicates.
	 */
	private static List<Class> scriptEmbedClasses = new ArrayList<Class>();

	private final Context context;
	private final ViewGroup rootView;
	private final TinyConfig tinyConfig;
	/**
	 * Bound to the main looper, so work posted here runs on the UI thread whichever thread called
	 * back(), close() or startLocation().
	 */
	private final Handler handler;
	private final NetClient netClient;
	private final TinyContext tinyContext;
	private BackListener backListener;
	private ResultListener resultListener;
	/**
	 * Set by setOwnerDialog. While it is null, close() does nothing.
	 */
	Dialog ownerDialog;
	final TinyLocation tinyLocation;
	/**
	 * Only stored here. setLocationListener does not pass it to tinyLocation itself.
	 */
	LocationCallback tinyLocationListener;

	/**
	 * @param config null for the default TinyConfig
	 */
	public Tiny(Context context, ViewGroup rootView, TinyConfig config) {
		this.context = context;
		this.rootView = rootView;
		tinyConfig = config != null ? config : new TinyConfig();
		handler = new Handler(Looper.getMainLooper());
		// The shared client comes from NetClient.getInstance. destory() stops only a private one,
		// since the shared one may serve other instances.
		netClient = tinyConfig.singleNetClient ? NetClient.getInstance(context, new NetClientConfig())
				: new NetClient(context, new NetClientConfig());
		netClient.start();
		tinyLocation = new TinyLocation(context);
		if (!tinyConfig.externalFonts) {
			try {
				// Each font is keyed by its name up to the last dot, e.g. "title.ttf" becomes
				// "title". A name without a dot makes substring throw, and the catch below then
				// ends the loop. Because the map is static, later instances overwrite same-named
				// entries.
				for (String font : context.getAssets().list("fonts")) {
					fontFaces.put(font.substring(0, font.lastIndexOf('.')), Typeface.createFromAsset(context.getAssets(), "fonts/" + font));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Created last, so the NetClient it receives has already been started.
		tinyContext = new TinyContext(rootView, netClient, context, this);
	}

	/**
	 * 注册在每个页面脚本中定义的类(ScriptableObject)
	 */
	public static void defineScriptEmbedClass(Class clazz) {
		// contains compares Class objects with equals, so registering the same class twice keeps
		// one entry.
		if (!scriptEmbedClasses.contains(clazz)) {
			scriptEmbedClasses.add(clazz);
		}
	}

	public static List<Class> getScriptEmbedClasses() {
		// Returns the live static list, so callers see later registrations.
		return scriptEmbedClasses;
	}

	public void load(URL url) {
		// No element and no third argument are passed; the navigation starts from the URL alone.
		tinyContext.navigate(null, url, null);
	}

	public Handler getHandler() {
		return handler;
	}

	public TinyConfig getTinyConfig() {
		return tinyConfig;
	}

	public void setRequestInterceptor(RequestInterceptor interceptor) {
		tinyContext.setRequestInterceptor(interceptor);
	}

	public void setStateListener(StateListener stateListener) {
		tinyContext.setStateListener(stateListener);
	}

	public void setBackListener(BackListener backListener) {
		this.backListener = backListener;
	}

	public void setResultListener(ResultListener resultListener) {
		this.resultListener = resultListener;
	}

	public void setOwnerDialog(Dialog ownerDialog) {
		this.ownerDialog = ownerDialog;
	}

	public void back() {
		if (backListener != null) {
			// Posting makes onBack run on the main thread. With no listener set, the call is
			// ignored.
			handler.post(new Runnable() {
				public void run() {
					backListener.onBack();
				}
			});
		}
	}

	/**
	 * 关闭所在的弹出窗口
	 */
	public void close() {
		if (ownerDialog != null) {
			// The dismisser is posted so that the dialog is dismissed on the UI thread.
			handler.post(new OwnerDialogDismisser(this));
		}
	}

	/**
	 * 在当前文档的脚本环境中调用函数
	 */
	public void callFunction(Function function, Object[] args) {
		tinyContext.getCurDocument().getScriptExecutor().call(function, args);
	}

	public LocalStorage getLocalStorage() {
		return LocalStorage.getInstance(context);
	}

	/**
	 * 拍照，结果(requestCode 1000)经onActivityResult交给ResultListener
	 */
	public void camera(Object options) {
		((Activity) context).startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1000);
	}

	/**
	 * 从相册选图，结果(requestCode 1001)经onActivityResult交给ResultListener
	 */
	public void photo(Object options) {
		((Activity) context).startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1001);
	}

	/**
	 * The host activity hands its results here. A picture is saved as a JPEG in the cache
	 * directory and passed on as "local://" plus its path.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// obj stays null on cancel, on missing data or on any failure. The listener is still told,
		// so it hears of every result.
		Object obj = null;
		try {
			if (resultCode == Activity.RESULT_OK && data != null) {
				// Camera results (1000) carry a small Bitmap in the "data" extra. Any other code
				// is treated as a picked content URI and decoded from its stream.
				Bitmap bitmap = requestCode == 1000 ? (Bitmap) data.getExtras().get("data")
						: BitmapFactory.decodeStream(context.getContentResolver().openInputStream(data.getData()));
				// The name depends only on requestCode, so each new picture of a kind overwrites
				// the last, e.g. tiny_1001.jpg for the album.
				File file = new File(context.getCacheDir(), "tiny_" + requestCode + ".jpg");
				FileOutputStream out = new FileOutputStream(file);
				// JPEG at quality 90 out of 100.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				obj = "local://" + file.getAbsolutePath();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (resultListener != null) {
			resultListener.onResult(requestCode, resultCode, obj);
		}
	}

	public void phone(String phone) {
		// ACTION_DIAL opens the dialler with the number filled in; it does not place the call.
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	/**
	 * Replaces the primary clip with plain text labelled "text".
	 */
	public void copyToPasteboard(String text) {
		((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", text));
	}

	/**
	 * toggleSoftInput flips the keyboard's state, so calling this while the keyboard is shown
	 * hides it.
	 */
	public void openKeyBoard() {
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	/**
	 * Uses rootView's window token, so rootView must be attached to a window for this to have an
	 * effect.
	 */
	public void closeKeyBoard() {
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(rootView.getWindowToken(), 0);
	}

	public void startActivity(Intent intent) {
		// Plain Context.startActivity. From a non-Activity context, Android requires
		// FLAG_ACTIVITY_NEW_TASK on the intent.
		context.startActivity(intent);
	}

	public void setLocationListener(LocationCallback listener) {
		tinyLocationListener = listener;
	}

	public void startLocation() {
		// Start is posted to the main thread, while stopLocation calls tinyLocation directly on
		// the caller's thread.
		handler.post(new LocationStarter(this));
	}

	public void stopLocation() {
		tinyLocation.stop();
	}

	/**
	 * 销毁：文档、定位，以及自己的NetClient
	 */
	public void destory() {
		// Document and location go first. A shared NetClient is left running for other Tiny
		// instances.
		tinyContext.destory();
		tinyLocation.stop();
		if (!tinyConfig.singleNetClient) {
			netClient.stop();
		}
	}
}
