/*
 * Activity that only shows the demo_listview layout when it is created.
 */
package com.beltetia;

import android.app.Activity;
import android.os.Bundle;

public class ListViewActivity extends Activity {

	/**
	 * Item条数
	 * */
	public int ItemCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_listview);
		
	}
}
