/*
 * Process-wide singleton key-value store with String keys. The persistent flag on each call
 * chooses the store, and the in-memory map and the preferences file never share entries.
 */
package cn.valbetor.tiny;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * 键值存储：非持久的数据只保存在内存中，持久的数据保存在SharedPreferences中
 */
public class LocalStorage {
	/**
	 * 保存的文件名
	 */
	public static final String STORAGE_NAME = "LocalStorage";
	private Context context;
	private static LocalStorage instance;
	private HashMap memory = new HashMap();

	private LocalStorage(Context context) {
		this.context = context;
	}

	/**
	 * The first Context passed is kept for the life of the process; later calls return the same
	 * instance and ignore their argument.
	 */
	public static LocalStorage getInstance(Context context) {
		if (instance == null) {

			instance = new LocalStorage(context);
		}
		return instance;
	}

	/**
	 * 写入（添加）键值对
	 * 
	 * @param persistent 是否要同步到永久存储
	 */
	@SuppressWarnings("unchecked")
	public void putValue(String key, String value, boolean persistent) {
		if (!persistent) {
			memory.put(key, value);
		} else {
			SharedPreferences newData = context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = newData.edit();
			editor.putString(key, value);
			// commit writes synchronously, so the value is stored before putValue returns.
			editor.commit();
		}
	}

	/* 根据key值删除键值对 */
	public void removeValue(String key, boolean persistent) {
		if (!persistent) {
			memory.remove(key);
		} else {
			SharedPreferences settings = context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.remove(key);
			editor.commit();
		}
	}

	public String getValue(String key, boolean persistent) {
		if (persistent) {
			SharedPreferences settings = context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
			// A missing key yields null from either store; a key written with persistent false is
			// not found here.
			return settings.getString(key, null);
		}
		return (String) memory.get(key);

	}

}
