/*
 * Drives the dialog jobs of jobs/dialogs.tml through Robolectric. Each test loads the page in a
 * fresh PageHost and taps boxes by id. It then inspects the alert, toast or TinyDialog that the
 * page raised, using Robolectric's shadows. The shadows record the latest dialog, so each check
 * reads it right after the tap or load that opened it.
 */
package cn.valbetor.tiny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.valbetor.tiny.ui.Box;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	@Test
	public void alertAndInfoShowTheirMessages() throws Exception {
		PageHost host = new PageHost(null);
		PageHost.tap(host.loaded(PageHost.base() + "jobs/dialogs.tml", "alert"));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Careful", shadowOf(alert).getMessage());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The info box is tapped only after the alert has closed; await idles the main looper so
		// the OK click's dismissal is processed first.
		PageHost.await(() -> !alert.isShowing());
		PageHost.tap(host.box("info"));
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void confirmRunsItsCallbackOnOkOnly() throws Exception {
		PageHost host = new PageHost(null);
		host.loaded(PageHost.base() + "jobs/dialogs.tml", "ask");
		// The page asks its question while loading, so the test waits for the confirm's message
		// instead of tapping; pressing Cancel must then leave 'out' unchanged.
		PageHost.await(() -> "Sure?".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		PageHost.tap(host.box("ask"));
		// Tapping 'ask' opens a second confirm; after the earlier Cancel, 'out' still holds its
		// first value, so only OK runs the callback.
		assertEquals("Dialogs", host.box("out").getElement().getAttribute("value"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		PageHost.await(() -> "confirmed".equals(host.box("out").getElement().getAttribute("value")));
	}

	@Test
	public void progressAndLockLayersShowTheProgressPage() throws Exception {
		PageHost host = new PageHost(null);
		host.loaded(PageHost.base() + "jobs/dialogs.tml", "lock");
		// A TinyDialog is already shown while the page loads; the first one among all shown
		// dialogs is that progress layer, and it must close by itself.
		Dialog progress = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof TinyDialog).findFirst().get();
		PageHost.await(() -> !progress.isShowing());
		PageHost.tap(host.box("lock"));
		Dialog lock = ShadowDialog.getLatestDialog();
		assertTrue(lock instanceof TinyDialog && lock.isShowing());
		PageHost.await(() -> shows(lock.getWindow().getDecorView(), "加载中..."));
		PageHost.tap(host.box("unlock"));
		assertFalse(lock.isShowing());
	}

	/**
	 * Searches depth-first for a Box whose element's value equals text and answers whether that
	 * box is laid out. A match that is not yet laid out returns false without searching its
	 * children, and views that are not Boxes or have no element are only descended into.
	 */
	static boolean shows(View view, String text) {
		if (view instanceof Box && ((Box) view).getElement() != null && text.equals(((Box) view).getElement().getAttribute("value")))
			return view.isLaidOut();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (shows(((ViewGroup) view).getChildAt(i), text))
				return true;
		return false;
	}
}
