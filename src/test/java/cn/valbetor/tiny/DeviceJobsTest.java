/*
 * Robolectric tests that load jobs2/device.tml through PageHost, drive it by tapping boxes and
 * through Robolectric shadows (location provider, started intents, activity results, keyboard,
 * clipboard), then read what the page wrote back into element "value" attributes.
 */
package cn.valbetor.tiny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.view.inputmethod.InputMethodManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
	/**
	 * Builds a GPS fix with the given coordinates, stamped with the current time.
	 */
	static Location at(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	/**
	 * Reads the "value" attribute of the element behind the box with that id, where the page
	 * reports its results.
	 */
	static String value(PageHost host, String id) {
		return host.box(id).getElement().getAttribute("value");
	}

	@Test
	public void locationFromLocationManagerReachesPage() throws Exception {
		PageHost host = new PageHost(null);
		LocationManager manager = (LocationManager) host.activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).simulateLocation(at(31.25, 121.5));
		host.loaded(PageHost.base() + "jobs2/device.tml", "hide");
		// The page is expected to show "lat,lng": 31.25 and 121.5 give "31.25,121.5".
		PageHost.await(() -> "31.25,121.5".equals(value(host, "where")));
		shadowOf(manager).simulateLocation(at(30.5, 120.25));
		// A second fix has to replace the first, so updates must keep arriving after load.
		PageHost.await(() -> "30.5,120.25".equals(value(host, "where")));
		// Disabling the provider afterwards has to change the field to "status 0".
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		PageHost.await(() -> "status 0".equals(value(host, "where")));
	}

	@Test
	public void cameraAndPhotoResultsReachTheirCallbacks() throws Exception {
		PageHost host = new PageHost(null);
		host.loaded(PageHost.base() + "jobs2/device.tml", "hide");
		PageHost.tap(host.box("shot"));
		// Tapping "shot" has to start a camera activity for result; its request code routes the
		// fake OK result, with a 4x4 bitmap in "data", back through the Tiny.
		IntentForResult camera = shadowOf(host.activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		host.tiny.onActivityResult(camera.requestCode, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		PageHost.tap(host.box("pick"));
		IntentForResult photo = shadowOf(host.activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, photo.intent.getAction());
		// A cancel with null data must still reach the photo callback.
		host.tiny.onActivityResult(photo.requestCode, Activity.RESULT_CANCELED, null);
		assertTrue(value(host, "result").matches("camera:local://\\S+tiny_1000\\.jpg photo-cancel "));
	}

	@Test
	public void deviceCallsFromPage() throws Exception {
		PageHost host = new PageHost(null);
		host.loaded(PageHost.base() + "jobs2/device.tml", "hide");
		PageHost.tap(host.box("calls"));
		// One tap on "calls" has to start the map view and then the dialer in that order, show the
		// keyboard and fill the clipboard; tapping "hide" then closes the keyboard.
		Intent map = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " geo:31.2,121.5?q=here", map.getAction() + " " + map.getData());
		Intent tel = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:10086", tel.getAction() + " " + tel.getData());
		InputMethodManager keyboard = (InputMethodManager) host.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertTrue(shadowOf(keyboard).isSoftInputVisible());
		PageHost.tap(host.box("hide"));
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
		ClipboardManager clipboard = (ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// The info field is compared as one fixed string: a platform and version, then a hex
		// value.
		assertEquals("android/1.0.0 0cc175b9c0f1b6a831c399e269772661", value(host, "info"));
	}
}
