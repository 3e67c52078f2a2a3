/*
 * Two static, process-wide collections hold preloaded style data keyed by page path and the names
 * to load first; start hands this instance, with its context, to a new TurboLoader and starts it.
 */
package cn.valbetor.tiny.turbo;

import android.content.Context;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 样式缓存：assets/turbo下预先序列化的样式表，按页面路径存入turboMap
 */
public class Turbo {
	public static final Map<String, Object> turboMap = new ConcurrentHashMap<String, Object>();
	/**
	 * 先加载的文件名
	 */
	public static final LinkedList<String> prior = new LinkedList<String>();
	final Context context;

	public Turbo(Context context) {
		this.context = context;
	}

	public void start() {
		new TurboLoader(this).start();
	}
}
