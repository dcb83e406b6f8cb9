/*
 * Covers two screens built on a ViewPager of paged news lists: TrafficInfoActivity, which keeps a
 * single category, and ForbidLimitActivity, which keeps two. The page helper first waits for the
 * pager adapter to report the expected page count, then waits for the chosen fragment's list to
 * fill its first page. The tests then scroll past the last page, refresh, and open the detail
 * screen from a tapped row.
 */
package com.fendavik.zhoushanapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The notices and the restrictions, one paged list per kept category; the detail. */
@RunWith(RobolectricTestRunner.class)
public class TrafficInfoTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/** Waits for the pages; returns the list of the given page once its first page of rows is in. */
	private static ListView page(Activity activity, int pages, int index, int rows) throws Exception {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == pages);
		// The list is read from the fragment that getItem returns, so getItem must hand back a
		// fragment whose view already exists; a fresh fragment would have a null view here.
		ListView list = (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.newsList);
		TestSupport.waitFor(() -> list.getCount() == rows);
		return list;
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.top_title)).getText().toString();
	}

	@Test
	public void noticesPageRefreshAndDetail() throws Exception {
		TrafficInfoActivity activity = Robolectric.buildActivity(TrafficInfoActivity.class).setup().get();
		// of the categories only the notices are kept
		ListView list = page(activity, 1, 0, 20);
		assertEquals("交通管限公告", title(activity));
		// A null convertView makes the adapter build a new row, whose first visible text is the
		// title.
		assertEquals("人民北路道路改造施工交通管制", TestSupport.texts(list.getAdapter().getView(0, null, list)).get(0));

		// The first scroll adds a 3-row second page (20 + 3 = 23); the second scroll finds nothing
		// more, toasts, and leaves the count at 23.
		PhoneNumTest.scrollToBottom(list);
		TestSupport.waitFor(() -> list.getCount() == 23);
		PhoneNumTest.scrollToBottom(list);
		TestSupport.waitFor(() -> "没有数据了-_-".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(23, list.getCount());

		// Refresh drops the loaded pages and reloads page one, so the count goes back to 20 rather
		// than growing.
		activity.findViewById(R.id.refresh).performClick();
		TestSupport.waitFor(() -> list.getCount() == 20);

		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Robolectric records the started intent without launching it, so the detail screen is
		// built from that intent by hand below.
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(TrafficInfoDetailActivity.class.getName(), detail.getComponent().getClassName());

		Activity shown = Robolectric.buildActivity(TrafficInfoDetailActivity.class, detail).setup().get();
		assertEquals("人民北路道路改造施工交通管制", title(shown));
		assertEquals("因人民北路(解放西路至北门路段)道路改造施工，6月15日至8月30日该路段实行半幅封闭，请过往车辆绕行昌国路。",
				((TextView) shown.findViewById(R.id.tv_info)).getText().toString());
		ImageView picture = (ImageView) shown.findViewById(R.id.iv_image);
		// The picture arrives asynchronously, so the test only waits for some drawable to be set.
		TestSupport.waitFor(() -> picture.getDrawable() != null);
	}

	@Test
	public void restrictionsKeepTheOtherCategories() throws Exception {
		ForbidLimitActivity activity = Robolectric.buildActivity(ForbidLimitActivity.class).setup().get();
		// The first page fills with 4 rows, and the second loads its 3 rows while it is still not
		// the current page.
		ListView first = page(activity, 2, 0, 4);
		assertEquals("单行线", title(activity));
		assertEquals("解放东路实行单向通行", TestSupport.texts(first.getAdapter().getView(0, null, first)).get(0));

		ListView second = page(activity, 2, 1, 3);
		((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
		// One simulated second lets the pager's scroll settle, and only then does the title follow
		// the current page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("禁止左转", title(activity));

		// past the last page, then refresh of the page shown starts it again from the first page
		PhoneNumTest.scrollToBottom(second);
		TestSupport.waitFor(() -> "没有数据了-_-".equals(ShadowToast.getTextOfLatestToast()));
		// The count is 0 right after the click, so refresh clears the shown list at once and
		// reloads it afterwards; the first page keeping its 4 rows shows that refresh touches only
		// the current page.
		activity.findViewById(R.id.refresh).performClick();
		assertEquals(0, second.getCount());
		TestSupport.waitFor(() -> second.getCount() == 3);
		assertEquals(4, first.getCount());
	}
}
