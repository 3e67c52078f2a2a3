/*
 * Opens tiny pages in TinyActivity and checks that the embeds they host receive their params,
 * their script data and later param changes. open starts the activity on a page URL and returns
 * its decor view. The tests then find embeds by id through PageHost.find and wait with
 * PageHost.await until the page has built what they need. first searches a view tree for a class,
 * such as the MapView an embed holds. PageHost.settle runs after every test, including failed
 * ones.
 */
package com.beltetia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.beltetia.embed.MapEmbed;
import com.beltetia.embed.MineListEmbed;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.valbetor.tiny.PageHost;
import cn.valbetor.tiny.tml.dom.impl.TmlEmbedElement;
import cn.valbetor.tiny.ui.Box;

@RunWith(RobolectricTestRunner.class)
public class EmbedsTest {
	@After
	public void settle() throws Exception {
		PageHost.settle();
	}

	static View open(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TinyActivity.class).putExtra("url", url);
		return Robolectric.buildActivity(TinyActivity.class, intent).setup().get().getWindow().getDecorView();
	}

	static Box embed(View root) throws Exception {
		PageHost.await(() -> PageHost.find(root, "list") != null);
		return PageHost.find(root, "list");
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Pre-order search that checks the view itself first; a null view gives null, so the waits
	 * below can call it before PageHost.find has an embed to return.
	 */
	static <T> T first(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = first(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	static void toast(String text) throws Exception {
		PageHost.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void embedClassidParamsScriptAndEventsReachTheEmbed() throws Exception {
		View root = open(PageHost.base() + "app/embeds.tml");
		// Waits both for the scroll view to show and for the list's adapter to hold its two rows
		// before any row is read.
		PageHost.await(() -> ActivitiesTest.shows(root, "scroll") && ((MineListEmbed) PageHost.find(root, "mine")).adapter.getCount() == 2);
		MineListEmbed mine = (MineListEmbed) PageHost.find(root, "mine");
		// Rows are built straight from the adapter with no view to reuse: row 0 comes from the
		// param and row 1 from the page script.
		View fromParam = mine.adapter.getView(0, null, mine), fromScript = mine.adapter.getView(1, null, mine);
		assertEquals("From param", text(fromParam, R.id.articalCotent));
		assertEquals("03-12 10:30", text(fromParam, R.id.mine_time));
		assertEquals("附近", text(fromParam, R.id.articalType));
		assertEquals("From script", text(fromScript, R.id.articalCotent));
		assertEquals("频道", text(fromScript, R.id.articalType));
	}

	@Test
	public void mapEmbedCentresOnTheFixAndShowsItsMarkers() throws Exception {
		Robolectric.setupActivity(LoginActivity.class);
		View root = open("file:///tc_publish.tml");
		PageHost.await(() -> PageHost.find(root, "map") != null);
		MapEmbed map = (MapEmbed) PageHost.find(root, "map");
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.2);
		fix.setLongitude(120.2);
		PageHost.await(() -> first(map, MapView.class) != null);
		// simulateLocation delivers only to listeners already registered, so the fix is sent after
		// the MapView exists.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		AMap aMap = first(map, MapView.class).getMap();
		// Centred means within 0.0001 degrees of the fix's latitude 30.2, and the third child must
		// show the embed's addressName followed by the suffix.
		PageHost.await(() -> Math.abs(aMap.getCameraPosition().target.latitude - 30.2) < 0.0001
				&& ((TextView) map.getChildAt(2)).getText().toString().equals(map.addressName + "附近"));
		assertEquals(1, aMap.getMapScreenMarkers().size());
		TmlEmbedElement element = (TmlEmbedElement) map.getElement();
		// Points are written longitude first, as in 120.2005,30.2005 against the fix's latitude
		// 30.2; the count is checked with no wait, so both params must reach the map
		// synchronously.
		element.putParam("location", "me|120.201,30.201,3|120.199,30.199,12");
		element.putParam("refreshLocation", "120.2005,30.2005");
		assertEquals(4, aMap.getMapScreenMarkers().size());
	}

	@Test
	public void paramsGivenAsTheEmbedIsMadeReachIt() throws Exception {
		Robolectric.setupActivity(MainActivity.class); // the screen's size, which the nearby map's markers scale by
		View root = open(PageHost.base() + "app/params.tml");
		PageHost.await(() -> first(PageHost.find(root, "map"), MapView.class) != null && first(PageHost.find(root, "around"), MapView.class) != null);
		MineListEmbed mine = (MineListEmbed) PageHost.find(root, "mine");
		PageHost.await(() -> mine.adapter.getCount() == 2);
		assertEquals("From data", text(mine.adapter.getView(0, null, mine), R.id.articalCotent));
		assertEquals("From add", text(mine.adapter.getView(1, null, mine), R.id.articalCotent));
		AMap map = first(PageHost.find(root, "map"), MapView.class).getMap(), around = first(PageHost.find(root, "around"), MapView.class).getMap();
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.201, 120.201), 15));
		// Moving the camera onto 30.201, 120.201 at zoom 15 must leave exactly one marker on each
		// of the two maps.
		PageHost.await(() -> map.getMapScreenMarkers().size() == 1 && around.getMapScreenMarkers().size() == 1);
		assertEquals("我的位置", around.getMapScreenMarkers().get(0).getTitle());
	}

	@Test
	public void mapButtonOpensTheMapToItsBoxAndBack() throws Exception {
		Robolectric.setupActivity(LoginActivity.class);
		View root = open("file:///tc_publish.tml");
		PageHost.await(() -> PageHost.find(root, "map") != null && ((ViewGroup) PageHost.find(root, "map")).getChildCount() == 3);
		MapEmbed map = (MapEmbed) PageHost.find(root, "map");
		// closed is the map's height before it opens, and box is the height of its parent, which
		// the open map fills.
		int closed = map.getHeight(), box = ((View) map.getParent()).getHeight();
		// The second child is the open/close toggle: one click grows the map to its parent's
		// height, and another returns it to closed.
		map.getChildAt(1).performClick();
		PageHost.await(() -> map.getHeight() == box);
		// the address coming in lays the map out anew, and it stays open
		((TmlEmbedElement) map.getElement()).putParam("center", "120.2,30.2");
		PageHost.await(() -> ((TextView) map.getChildAt(2)).getText().toString().equals(map.addressName + "附近"));
		PageHost.settle();
		assertEquals(box, map.getHeight());
		map.getChildAt(1).performClick();
		PageHost.await(() -> map.getHeight() == closed);
	}
}
