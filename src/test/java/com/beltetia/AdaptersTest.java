package com.beltetia;

import static com.beltetia.EmbedsTest.text;
import static com.beltetia.EmbedsTest.toast;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.beltetia.embed.ListEmbed;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.valbetor.tiny.PageHost;

/** The adapters' rules: pages of 10, the map row before the feed, the praise toggle. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
	@After
	public void settle() throws Exception {
		PageHost.settle();
	}

	static ListEmbed feed() throws Exception {
		MyAdapter.picArrList.clear(); // static: earlier tests' feeds are in it too
		ListEmbed list = (ListEmbed) EmbedsTest.embed(Robolectric.setupActivity(MainActivity.class).getWindow().getDecorView());
		PageHost.await(() -> list.adapter.getCount() == 11);
		return list;
	}

	@Test
	public void feedRowsFollowTheMapRowAndLoadMoreKeepsTheLastPost() throws Exception {
		ListEmbed list = feed();
		list.lv.performItemClick(null, 10, 0);
		toast("listGroupClick: 1010");
		((ViewGroup) list.adapter.getView(2, null, list.lv).findViewById(R.id.ImageLine)).getChildAt(0).performClick();
		toast("listPictureClick: 0|1|png/pic1.png");
		list.lv.setSelection(10);
		PageHost.await(() -> list.adapter.getCount() == 21);
		list.lv.performItemClick(null, 20, 0);
		toast("listGroupClick: 1020");
	}

	@Test
	public void praiseTapTogglesTheCountBesideIt() throws Exception {
		ListEmbed list = feed();
		View row = list.adapter.getView(1, null, list.lv);
		row.findViewById(R.id.zanBtn).performClick();
		assertEquals("2", text(row, R.id.zanText));
		toast("listZanClick: 1001");
		row.findViewById(R.id.zanBtn).performClick();
		assertEquals("1", text(row, R.id.zanText));
	}
}
