/*
 * Drives the bus screen's transfer tab under Robolectric against the stub server that TestSupport
 * starts. The tests pick a start and an end station from the suggestion lists, page nearby stops
 * by faking scroll events, and hit the checks made before a query. They also open the plan list
 * and map screens that a query leads to. setUp builds BusActivity before each test and keeps the
 * fragment at pager position 0 together with its view. The helpers look up every box and list in
 * that view. The last test points view at ChangeLineActivity's window instead, so the same helpers
 * reach that screen's widgets.
 */
package com.fendavik.zhoushanapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.busline.BusStationItem;
import com.fendavik.zhoushanapp.fragment.ChangeLineFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The transfer tab, the plan list and a plan on the map. */
@RunWith(RobolectricTestRunner.class)
public class ChangeLineTest {
	/**
	 * Set fresh by setUp for each test; view is reassigned by the last test so edit and list
	 * search another screen.
	 */
	private BusActivity bus;
	private ChangeLineFragment fragment;
	private View view;

	@Before
	public void setUp() {
		TestSupport.startServer();
		// setup() runs the activity through create, start and resume, so the pager and its
		// fragments already have views when they are looked up.
		bus = Robolectric.buildActivity(BusActivity.class).setup().get();
		ViewPager pager = (ViewPager) bus.findViewById(R.id.bus_viewpager);
		fragment = (ChangeLineFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
		view = fragment.getView();
	}

	/** The texts of each row of a list, joined. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// A list whose adapter is still null reads as zero rows, so waitFor conditions can poll
		// before the first load lands. Each row is built anew with no recycled view.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Each row becomes the texts of its views joined by "|", for example "5路 → 10路|换乘1次"
			// for a plan row.
			rows.add(String.join("|", TestSupport.texts(list.getAdapter().getView(i, null, list))).trim());
		}
		return rows;
	}

	static void click(ListView list, int position) {
		// The position also serves as the row id, and the clicked view is a fresh row built like
		// the ones rows reads.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private EditText edit(int id) {
		return (EditText) view.findViewById(id);
	}

	private ListView list(int id) {
		return (ListView) view.findViewById(id);
	}

	/**
	 * Returns the latest toast of the whole run; if the click raises none, an earlier toast comes
	 * back, so the result is only compared where a check message is expected.
	 */
	private String query() {
		view.findViewById(R.id.bt_query).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void transferFromNearbyStopToTypedStationListsPlansAndShowsOne() throws Exception {
		// Focusing the empty start box fills startList with nearby stops, one page of 15 rows.
		edit(R.id.edStart).requestFocus();
		TestSupport.waitFor(() -> rows(list(R.id.startList)).size() == 15);
		assertEquals("城北", rows(list(R.id.startList)).get(5));
		click(list(R.id.startList), 5);
		edit(R.id.edEnd).requestFocus();
		edit(R.id.edEnd).setText("沈家");
		TestSupport.waitFor(() -> rows(list(R.id.endList)).contains("沈家门"));
		// typed stations are not nearby stops: scrolling to their end pages nothing in
		List<String> typed = rows(list(R.id.endList));
		// With first 0 and visible equal to total, the last row is in view, so the idle state that
		// follows is the point at which the fragment would ask for more.
		fragment.onScroll(list(R.id.endList), 0, typed.size(), typed.size());
		fragment.onScrollStateChanged(list(R.id.endList), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Runs any posted work before comparing, so a late page would show up in the rows.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(typed, rows(list(R.id.endList)));
		click(list(R.id.endList), 0);
		// Picking the end row leaves the start already chosen untouched.
		assertEquals("城北", edit(R.id.edStart).getText().toString());
		assertEquals("沈家门", edit(R.id.edEnd).getText().toString());

		view.findViewById(R.id.bt_query).performClick();
		Intent intent = shadowOf(bus).getNextStartedActivity();
		assertEquals(ChangeLineResultListActivity.class.getName(), intent.getComponent().getClassName());
		ChangeLineResultListActivity plans = Robolectric.buildActivity(ChangeLineResultListActivity.class, intent).setup().get();
		ListView clList = (ListView) plans.findViewById(R.id.clList);
		// The plan list has no adapter until the plans reply arrives.
		TestSupport.waitFor(() -> clList.getAdapter() != null);
		assertEquals("城北 - 沈家门", ((TextView) plans.findViewById(R.id.stationName)).getText().toString());
		assertEquals("3", ((TextView) plans.findViewById(R.id.stationNum)).getText().toString());
		assertEquals("1路 → 快速公交1号|换乘1次", rows(clList).get(0));
		assertEquals("5路 → 10路|换乘1次", rows(clList).get(1));

		// The first plan's click starts the map screen, which gets one drawer row per ride: the
		// line, the stop to ride to and the stop count.
		click(clList, 0);
		intent = shadowOf(plans).getNextStartedActivity();
		ChangeLineResultActivity map = Robolectric.buildActivity(ChangeLineResultActivity.class, intent).setup().get();
		assertEquals("[乘坐    1路 至  定海客运中心|5站, 乘坐    快速公交1号 至  沈家门|6站]",
				rows((ListView) map.findViewById(R.id.lineInfoListView)).toString());
		assertEquals(2, BusSearchTest.markers(map));
		// refresh draws the plan again over a cleared map and closes the drawer
		map.findViewById(R.id.refresh).performClick();
		assertEquals(2, BusSearchTest.markers(map));
		assertEquals(View.GONE, map.findViewById(R.id.lineInfoListView).getVisibility());
	}

	@Test
	public void nearbyStopsArePagedUntilTheLastPage() throws Exception {
		// One page is 15 stops; the second page here brings 8 more, 23 in all.
		ListView startList = list(R.id.startList);
		edit(R.id.edStart).requestFocus();
		TestSupport.waitFor(() -> rows(startList).size() == 15);
		// The scroll is first 5 plus 10 visible, which is 15, equal to the total, so the last row
		// is shown and the idle state loads the next page.
		fragment.onScroll(startList, 5, 10, 15);
		fragment.onScrollStateChanged(startList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// showTips1 is shown while the next page loads and hidden once it arrives.
		assertEquals(View.VISIBLE, view.findViewById(R.id.showTips1).getVisibility());
		TestSupport.waitFor(() -> rows(startList).size() == 23);
		assertEquals(View.GONE, view.findViewById(R.id.showTips1).getVisibility());
		assertEquals("半升洞码头", rows(startList).get(22));
		// past the last page: told so, the rows stay, and no further page is asked for
		fragment.onScroll(startList, 13, 10, 23);
		fragment.onScrollStateChanged(startList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestSupport.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(23, rows(startList).size());
		// A further idle scroll at the end shows no loading tip, so no new page is asked for.
		fragment.onScrollStateChanged(startList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(View.GONE, view.findViewById(R.id.showTips1).getVisibility());
	}

	@Test
	public void checksBeforeTheTransferQuery() throws Exception {
		// Both boxes are empty at the start.
		assertEquals("输入信息不完整！", query());
		edit(R.id.edStart).requestFocus();
		edit(R.id.edStart).setText("东门");
		edit(R.id.edEnd).requestFocus();
		edit(R.id.edEnd).setText("东门");
		// Typed text alone is refused; a station must come from a suggestion row.
		assertEquals("必须点击选择站点！", query());
		edit(R.id.edStart).requestFocus();
		edit(R.id.edStart).setText("东");
		TestSupport.waitFor(() -> rows(list(R.id.startList)).contains("东门"));
		click(list(R.id.startList), rows(list(R.id.startList)).indexOf("东门"));
		edit(R.id.edEnd).requestFocus();
		edit(R.id.edEnd).setText("东");
		TestSupport.waitFor(() -> rows(list(R.id.endList)).contains("东门"));
		click(list(R.id.endList), rows(list(R.id.endList)).indexOf("东门"));
		// Editing the end box after picking a row makes the text differ from the picked station,
		// so the query is refused and no screen starts.
		edit(R.id.edEnd).setText("东门路");
		assertEquals("输入站点不存在！", query());
		assertEquals(null, shadowOf(bus).getNextStartedActivity());
		// the fragment has no check for the same station at both ends: the query goes ahead
		edit(R.id.edEnd).setText("东门");
		query();
		Intent intent = shadowOf(bus).getNextStartedActivity();
		assertEquals(ChangeLineResultListActivity.class.getName(), intent.getComponent().getClassName());
		// The picked end station travels in the intent as a BusStationItem parcelable under
		// "endItem".
		assertEquals("东门", ((BusStationItem) intent.getParcelableExtra("endItem")).getBusStationName());
	}

	@Test
	public void planListCountsTransfersAfterChangeLineActivity() throws Exception {
		// ChangeLineActivity uses the same ids as the fragment, so the helpers work once view
		// points at its window.
		ChangeLineActivity activity = Robolectric.buildActivity(ChangeLineActivity.class).setup().get();
		view = activity.getWindow().getDecorView();
		edit(R.id.edStart).requestFocus();
		edit(R.id.edStart).setText("定海客运");
		TestSupport.waitFor(() -> rows(list(R.id.startList)).contains("定海客运中心"));
		// Index 0 is clicked after waiting for "定海客运中心", which the test expects to be the first
		// suggestion.
		click(list(R.id.startList), 0);
		edit(R.id.edEnd).requestFocus();
		edit(R.id.edEnd).setText("沈家");
		TestSupport.waitFor(() -> rows(list(R.id.endList)).contains("沈家门"));
		click(list(R.id.endList), 0);
		view.findViewById(R.id.bt_query).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		ChangeLineResultListActivity plans = Robolectric.buildActivity(ChangeLineResultListActivity.class, intent).setup().get();
		ListView clList = (ListView) plans.findViewById(R.id.clList);
		TestSupport.waitFor(() -> clList.getAdapter() != null);
		// A single plan on one line, so zero transfers are counted.
		assertEquals("[快速公交1号|换乘0次]", rows(clList).toString());
	}
}
