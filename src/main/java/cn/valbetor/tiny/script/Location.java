/*
 * Lets scripts receive device location updates through a Rhino host class: new Location() captures
 * the calling Context plus the tinyContext and document stored as thread locals, scripts assign
 * success, status and error callbacks as properties, and start registers this object as the Tiny
 * location listener. Updates then arrive through the LocationCallback methods, which run the
 * stored callbacks via the document's script executor.
 */
package cn.valbetor.tiny.script;

import cn.valbetor.tiny.LocationCallback;
import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * 定位接口
 * 
 */
public class Location extends ScriptableObject implements LocationCallback {
	
	/**
	 * 运行上下文
	 */
	private Context context;
	
	/**
	 * Tml文档对象
	 */
	private TmlDocument document;
	
	/**
	 * Tiny上下文
	 */
	private TinyContext tinyContext;
	
	/**
	 * 定位成功回调方法
	 */
	private Function success;
	
	/**
	 * 定位失败回调方法
	 */
	private Function error;
	
	/**
	 * 定位状态回调方法
	 */
	private Function status;
	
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
		Location location = new Location();
		location.context = context;
		// Only eval, call and execute in ScriptExecutor put these thread locals, so construction
		// during other script runs can leave these fields null.
		location.tinyContext = (TinyContext) context.getThreadLocal("tinyContext");
		location.document = (TmlDocument) context.getThreadLocal("document");
		
		return location;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * 获得类名
	 */
	@Override
	public String getClassName() {
		return "Location";
	}
	
	/**
	 * 开始定位
	 */
	public void jsFunction_start() {
		// The listener is set before starting so the first update reaches this object.
		tinyContext.getTiny().setLocationListener(this);
		tinyContext.getTiny().startLocation();
	}
	
	/**
	 * 停止定位 
	 */
	public void jsFunction_stop() {
		tinyContext.getTiny().stopLocation();
	}

	/**
	 * 获得定位失败的回调方法
	 * 
	 * @return Function
	 */
	public Function jsGet_error() {
		return error;
	}
	
	/**
	 * 获得定位监听状态的回调方法
	 * 
	 * @return Function
	 */
	public Function jsGet_status() {
		return status;
	}
	
	/**
	 * 获得定位成功后的回调方法
	 * 
	 * @return Function
	 */
	public Function jsGet_success() {
		return success;
	}

	/**
	 * 设置定位失败后的回调方法
	 * 
	 * @param error 定位失败后的回调方法
	 */
	public void jsSet_error(Function error) {
		this.error = error;
	}
	
	/**
	 * 设置定位监听状态的回调方法
	 * 
	 * @param status 定位监听状态的回调方法
	 */
	public void jsSet_status(Function status) {
		this.status = status;
	}
	
	/**
	 * 设置定位成功后的回调方法
	 * 
	 * @param success 定位成功后的回调方法
	 */
	public void jsSet_success(Function success) {
		this.success = success;
	}

	/* (non-Javadoc)
	 * @see cn.valbetor.tiny.LocationCallback#onLocationUpdate(android.location.Location)
	 */
	@Override
	public void onLocationUpdate(android.location.Location location) {
		TinyLog.i("Location", "" + location);
		if (success != null){
			// Success receives latitude, longitude and an empty string as third argument; with no
			// success callback the update is only logged.
			document.getScriptExecutor().call(success, new Object[]{location.getLatitude(), location.getLongitude(), ""});
		}
	}

	/* (non-Javadoc)
	 * @see cn.valbetor.tiny.LocationCallback#onProviderStatus(int)
	 */
	@Override
	public void onProviderStatus(int status) {
		if (this.status != null){
			// The provider status int is passed unchanged as the callback's only argument.
			document.getScriptExecutor().call(this.status, new Object[]{status});
		}
	}
	
}
