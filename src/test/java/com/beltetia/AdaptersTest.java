/*
 * Exercises the list adapters behind the feed and nearby pages. Rows are built through getView,
 * praise taps toggle the count, and pages of posts are handed in through an embed element's "add"
 * parameter. Further cases cover posts missing keys, a picture that does not decode, and a
 * portrait arriving late into a reused row. feed and nearby each set up a fresh MainActivity and
 * wait for 11 entries before returning. On the feed, the json entry at index i is drawn at adapter
 * position i + 1. The nearby list's unwrapped ObjectAdapter takes index i as it is.
 */
package com.beltetia;

import static com.beltetia.EmbedsTest.text;
import static com.beltetia.EmbedsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.beltetia.embed.ListEmbed;
import com.beltetia.embed.ListWithMapEmbed;
import com.beltetia.embed.ObjectAdapter;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import cn.valbetor.tiny.PageHost;
import cn.valbetor.tiny.tml.dom.impl.TmlEmbedElement;
import cn.valbetor.tiny.ui.Box;

/** The adapters' rules: a row's own pictures, the praise toggle, each row's own data. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
	@After
	public void settle() throws Exception {
		PageHost.settle();
	}

	static ListEmbed feed() throws Exception {
		MyAdapter.picArrList.clear(); // static: earlier tests' feeds are in it too
		ListEmbed list = (ListEmbed) EmbedsTest.embed(Robolectric.setupActivity(MainActivity.class).getWindow().getDecorView());
		// Waiting for exactly 11 ties every later position to the first page, before any further
		// page can arrive.
		PageHost.await(() -> list.adapter.getCount() == 11);
		return list;
	}

	/** The nearby tab's list, its first page shown. */
	static ListView nearby() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.nearbyBtn).performClick();
		// Waits for the embed type and for the row count together, because the tab's content is
		// replaced some time after the click.
		PageHost.await(() -> PageHost.find(main.findViewById(R.id.content), "list") instanceof ListWithMapEmbed
				&& EmbedsTest.first(main.findViewById(R.id.content), ListView.class).getCount() == 11);
		return EmbedsTest.first(main.findViewById(R.id.content), ListView.class);
	}

	static ObjectAdapter adapter(ListView rows) {
		// The ListView wraps its adapter in a HeaderViewListAdapter, so it is unwrapped to reach
		// the ObjectAdapter and its json list.
		return (ObjectAdapter) ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
	}

	/** A post with every key a row reads. */
	static JSONObject post(String id, String pictures, String praise) throws Exception {
		// Every value is a string. Tests remove single keys from the returned object to build
		// posts that lack one.
		return new JSONObject().put("id", id).put("userId", "u" + id).put("nick", "N" + id).put("portraitUrl", "png/head1.png")
				.put("content", "C" + id).put("pictureUrl", pictures).put("isPrise", "0").put("praiseNum", praise).put("replyNum", "0")
				.put("distanceDesc", "1m").put("positionDetail", "Here").put("intervalTime", "刚刚").put("sex", "1");
	}

	/** Hands a page of posts to the list's embed, as a page's "add" does. */
	static void add(View list, JSONObject... posts) throws Exception {
		// A ListEmbed is the Box itself, while a nearby ListView sits inside its Box, so the
		// parent is taken for any other view.
		Box embed = list instanceof Box ? (Box) list : (Box) list.getParent();
		((TmlEmbedElement) embed.getElement()).putParam("add", new JSONObject().put("preUrl", "file:///").put("articleList", new JSONArray(Arrays.asList(posts))).toString());
	}

	/**
	 * Linear search by "id". -1 when absent, which is why the await conditions test for >= 0.
	 */
	static int at(List<JSONObject> rows, String id) throws Exception {
		for (int i = 0; i < rows.size(); i++)
			if (id.equals(rows.get(i).getString("id")))
				return i;
		return -1;
	}

	@Test
	public void pictureTapReportsItsOwnRowsPictures() throws Exception {
		ListEmbed list = feed();
		((ViewGroup) list.adapter.getView(2, null, list.lv).findViewById(R.id.ImageLine)).getChildAt(0).performClick();
		// The toast helper checks the latest toast, which must name row 2's own picture and not
		// one from another row.
		toast("图片：0|1|png/pic1.png");
	}

	@Test
	public void praiseTapTogglesTheCountBesideIt() throws Exception {
		ListEmbed list = feed();
		View row = list.adapter.getView(1, null, list.lv);
		row.findViewById(R.id.zanBtn).performClick();
		// The first tap raises the count from 1 to 2 and toasts post 1001; the second tap brings
		// it back to 1.
		assertEquals("2", text(row, R.id.zanText));
		toast("点赞：1001");
		row.findViewById(R.id.zanBtn).performClick();
		assertEquals("1", text(row, R.id.zanText));
	}

	@Test
	public void pagesGivenTogetherAreEachAdded() throws Exception {
		ListEmbed list = feed();
		// Two pages are handed in back to back, before any wait, and both must end up in json, not
		// just the later one.
		add(list, post("2001", "", "1"));
		add(list, post("2002", "", "1"));
		PageHost.await(() -> at(list.adapter.json, "2001") >= 0 && at(list.adapter.json, "2002") >= 0);
		// The same check on the nearby list, which goes through ObjectAdapter instead of the
		// ListEmbed adapter.
		ListView rows = nearby();
		add(rows, post("2003", "", "1"));
		add(rows, post("2004", "", "1"));
		PageHost.await(() -> at(adapter(rows).json, "2003") >= 0 && at(adapter(rows).json, "2004") >= 0);
	}

	/** A post missing a key leaves every other row its own praise count, and a row that fails shows no one else's pictures. */
	@Test
	public void aPostMissingAKeyLeavesTheOtherRowsTheirOwn() throws Exception {
		ListEmbed list = feed();
		JSONObject noPraise = post("3001", "", "1"), twoPictures = post("3002", "png/pic1.png;png/pic2.png", "7"), noNick = post("3003", "", "1");
		// noPraise lacks praiseNum and noNick lacks nick, and twoPictures sits between them in the
		// page.
		noPraise.remove("praiseNum");
		noNick.remove("nick");
		add(list, noPraise, twoPictures, noNick);
		PageHost.await(() -> at(list.adapter.json, "3003") >= 0);
		// Position is json index + 1 on the feed. The middle post must still show its own 7.
		assertEquals("7", text(list.adapter.getView(at(list.adapter.json, "3002") + 1, null, list.lv), R.id.zanText));
		// noNick has an empty pictureUrl, so its picture line must be empty, with nothing carried
		// over from twoPictures.
		assertEquals(0, ((ViewGroup) list.adapter.getView(at(list.adapter.json, "3003") + 1, null, list.lv).findViewById(R.id.ImageLine)).getChildCount());
		ListView rows = nearby();
		ObjectAdapter near = adapter(rows);
		// noNick also loses sex here, before it is handed to the nearby list; it was already added
		// to the feed without that change.
		noNick.remove("sex");
		add(rows, noPraise, twoPictures, noNick);
		PageHost.await(() -> at(near.json, "3003") >= 0);
		// On the nearby adapter the json index is used directly as the position.
		assertEquals("7", text(near.getView(at(near.json, "3002"), null, rows), R.id.zanText));
		assertEquals(0, ((ViewGroup) near.getView(at(near.json, "3003"), null, rows).findViewById(R.id.ImageLine)).getChildCount());
	}

	@Test
	public void aPictureThatIsNoImageLeavesTheFeedRunning() throws Exception {
		ShadowBitmapFactory.setAllowInvalidImageData(false); // decodes as a device does: no picture from bytes that are none
		ListEmbed list = feed();
		add(list, post("5001", "data/notice.json", "1"));
		PageHost.await(() -> at(list.adapter.json, "5001") >= 0);
		list.adapter.getView(at(list.adapter.json, "5001") + 1, null, list.lv);
		// settle lets the pending picture load finish; the test passes as long as nothing escapes
		// from it.
		PageHost.settle();
	}

	@Test
	public void aReusedRowKeepsItsOwnPortraitWhenAnEarlierOneLandsLate() throws Exception {
		ListView rows = nearby();
		ObjectAdapter fresh = new ObjectAdapter(rows.getContext());
		// A separate adapter with two posts: 6001 with head2.png and 6002 with the default
		// head1.png. Both rows share one reused view below.
		fresh.addData(rows.getContext(), new JSONArray().put(post("6001", "", "1").put("portraitUrl", "png/head2.png")).put(post("6002", "", "1")), ObjectAdapter.element);
		View row = fresh.getView(0, null, rows);
		// head2.png is cached before the row is reused, so the third getView finds it at once.
		PageHost.await(() -> fresh.getBitmapByPath("head2.png") != null);
		fresh.getView(1, row, rows); // head1.png on its way
		fresh.getView(0, row, rows); // head2.png from the cache
		// head1.png lands after head2.png has been handed over, and the head button must not
		// switch to it.
		PageHost.await(() -> fresh.getBitmapByPath("head1.png") != null);
		PageHost.settle();
		// the head button draws the bitmap it was handed last
		Field shown = MyImageButton.class.getDeclaredField("bitmap");
		shown.setAccessible(true);
		// assertSame compares identity, so an equal but different bitmap would fail.
		assertSame(fresh.getBitmapByPath("head2.png"), shown.get(row.findViewById(R.id.head)));
	}
}
