/*
 * Static wrappers over android.util.Log that print only while the shared DEBUG flag is true; DEBUG
 * starts false, so nothing is logged until some caller sets it.
 */
package cn.valbetor.tiny.log;

import android.util.Log;

public class TinyLog {
	public static boolean DEBUG = false;

	public static void d(String TAG, String msg) {
		if (DEBUG)
			Log.d(TAG, msg);
	}

	public static void e(String TAG, String msg) {
		if (DEBUG)
			Log.d(TAG, msg);
	}

	public static void i(String TAG, String msg) {
		if (DEBUG)
			Log.i(TAG, msg);
	}

	public static void v(String TAG, String msg) {
		if (DEBUG)
			Log.v(TAG, msg);
	}

	public static void w(String TAG, String msg) {
		if (DEBUG)
			Log.w(TAG, msg);
	}
}
