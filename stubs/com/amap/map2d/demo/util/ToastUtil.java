// Stand-in for the ToastUtil helper of AMap's demo code: shows a Toast.
package com.amap.map2d.demo.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void show(Context context, String info) {
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
	}
}
