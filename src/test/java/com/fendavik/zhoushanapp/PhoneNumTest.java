/*
 * Drives the phone list screen under Robolectric against the local traffic server. The first page
 * holds 20 rows, one scroll to the bottom adds a 7-row second page (20 + 7 = 27), and a further
 * scroll only shows the no-more-data toast. Refresh brings the list back to 20 rows, and tapping a
 * row must start a call intent. The static helpers scrollToBottom and row are also used by the
 * other list tests in this package.
 */
package com.fendavik.zhoushanapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The phone list, paged by scrolling to the bottom; refresh; a tap dials. */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumTest {

	/** Scrolls the list to its last row and lets it come to rest, as a user's fling does. */
	static void scrollToBottom(ListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The idle state is handed straight to the listener the activity registered, and that
		// listener asks for the next page once the last row is showing. The looper is idled first
		// so the selection is laid out before the listener looks at the list.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/**
	 * Builds a fresh view for position i and joins its visible texts with single spaces, so a name
	 * and a number come out as one string.
	 */
	static String row(ListView list, int i) {
		return String.join(" ", TestSupport.texts(list.getAdapter().getView(i, null, list)));
	}

	@Test
	public void pagedPhoneListRefreshesAndDials() throws Exception {
		TestSupport.startServer();
		PhoneNumActivity activity = Robolectric.buildActivity(PhoneNumActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.phoneList);
		TestSupport.waitFor(() -> list.getCount() == 20);
		assertEquals("报警电话 110", row(list, 0));

		scrollToBottom(list);
		TestSupport.waitFor(() -> list.getCount() == 27);
		assertEquals("舟山市人民医院 0580-2023000", row(list, 26));

		// past the last page: the toast, no rows added
		scrollToBottom(list);
		TestSupport.waitFor(() -> "没有数据了-_-".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(27, list.getCount());

		// refresh starts again from the first page
		activity.findViewById(R.id.refresh).performClick();
		TestSupport.waitFor(() -> list.getCount() == 20);
		assertEquals("报警电话 110", row(list, 0));

		// Idling lays out the reloaded rows so getChildAt(2) returns a real child; tapping the
		// third row must give ACTION_CALL with tel:120.
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:120", call.getDataString());
	}
}
