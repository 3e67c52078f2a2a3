/*
 * Checks only that ListViewActivity, taken through create to resume, inflates its R.id.ListView
 * view as the Mylistview class.
 */
package com.beltetia;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListViewActivityTest {
	@Test
	public void showsDemoListviewWithItsList() {
		ListViewActivity activity = Robolectric.setupActivity(ListViewActivity.class);
		assertTrue(activity.findViewById(R.id.ListView) instanceof Mylistview);
	}
}
