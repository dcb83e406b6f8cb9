/*
 * Tests the traffic news screen and the text report screen, each of which fills one list of 12
 * rows from the server. newsList waits for those rows. refresh clicks the refresh button, waits
 * until the list holds a different adapter object, and then expects 12 rows again.
 */
package com.fendavik.zhoushanapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The traffic news (type 5) and the text reports with time (type 6); refresh. */
@RunWith(RobolectricTestRunner.class)
public class TrafficNewsTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	private static ListView newsList(Activity activity) throws Exception {
		ListView list = (ListView) activity.findViewById(R.id.newsList);
		TestSupport.waitFor(() -> list.getCount() == 12);
		return list;
	}

	private static void refresh(Activity activity, ListView list) throws Exception {
		ListAdapter old = list.getAdapter();
		activity.findViewById(R.id.refresh).performClick();
		// The wait is on the adapter object, not the count, because the count is already 12 before
		// the reload; this relies on each refresh installing a new adapter.
		TestSupport.waitFor(() -> list.getAdapter() != old);
		assertEquals(12, list.getCount());
	}

	@Test
	public void newsListRefreshesAndHasNoSecondPage() throws Exception {
		JtzxActivity activity = Robolectric.buildActivity(JtzxActivity.class).setup().get();
		ListView list = newsList(activity);
		assertEquals("1 . 人民北路与解放西路路口车多缓行", PhoneNumTest.row(list, 0));

		// one page only: scrolling to the bottom adds nothing
		PhoneNumTest.scrollToBottom(list);
		TestSupport.waitFor(() -> "没有数据了-_-".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, list.getCount());

		refresh(activity, list);
	}

	@Test
	public void textReportsShowTheirTime() throws Exception {
		WzlkActivity activity = Robolectric.buildActivity(WzlkActivity.class).setup().get();
		ListView list = newsList(activity);
		assertEquals("1 . 2015-06-28 08:15  人民北路与解放西路路口车多缓行", PhoneNumTest.row(list, 0));
		refresh(activity, list);
	}
}
