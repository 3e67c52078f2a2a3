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

/** The adapters' rules: a row's own pictures, the praise toggle. */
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
	public void pictureTapReportsItsOwnRowsPictures() throws Exception {
		ListEmbed list = feed();
		((ViewGroup) list.adapter.getView(2, null, list.lv).findViewById(R.id.ImageLine)).getChildAt(0).performClick();
		toast("图片：0|1|png/pic1.png");
	}

	@Test
	public void praiseTapTogglesTheCountBesideIt() throws Exception {
		ListEmbed list = feed();
		View row = list.adapter.getView(1, null, list.lv);
		row.findViewById(R.id.zanBtn).performClick();
		assertEquals("2", text(row, R.id.zanText));
		toast("点赞：1001");
		row.findViewById(R.id.zanBtn).performClick();
		assertEquals("1", text(row, R.id.zanText));
	}
}
