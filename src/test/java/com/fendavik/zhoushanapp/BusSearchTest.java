/*
 * Robolectric tests of the bus screens against the stub TrafficServer. tab switches BusActivity's
 * pager, and type puts text into a search field and waits for rows. next checks which activity a
 * tap started and builds it with the same intent, so a test can follow a tap from list to detail
 * to map. Tabs 1 to 4 hold the real-time, line, station and timetable searches, and
 * LineSearchActivity and StationSearchActivity are driven the same way as their tabs.
 */
package com.fendavik.zhoushanapp;

import static com.fendavik.zhoushanapp.ChangeLineTest.click;
import static com.fendavik.zhoushanapp.ChangeLineTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.model.Marker;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The real-time, line, station and timetable tabs of BusActivity and their screens. */
@RunWith(RobolectricTestRunner.class)
public class BusSearchTest {
	private BusActivity bus;

	@Before
	public void setUp() {
		TestSupport.startServer();
		bus = Robolectric.buildActivity(BusActivity.class).setup().get();
	}

	/** Switches the pager to a tab and returns that tab's view. */
	private View tab(int position) {
		ViewPager pager = (ViewPager) bus.findViewById(R.id.bus_viewpager);
		pager.setCurrentItem(position);
		// Idling the main looper for a second lets the pager create and attach the tab's fragment
		// before its view is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
	}

	/** Types into the screen's field and waits for the list to show rows. */
	private static ListView type(View screen, int edit, int list, String text) throws Exception {
		((EditText) screen.findViewById(edit)).setText(text);
		ListView listView = (ListView) screen.findViewById(list);
		// Returns only after the list shows at least one row.
		TestSupport.waitFor(() -> !rows(listView).isEmpty());
		return listView;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens the screen the activity started. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails if the tap started any activity other than type.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building with the same intent gives the new screen the extras the tap put there.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static int markers(Activity map) {
		int n = 0;
		ViewGroup mapView = (ViewGroup) map.findViewById(R.id.map);
		for (int i = 0; i < mapView.getChildCount(); i++) {
			// Counts only children tagged with a Marker; other map children are not counted.
			n += mapView.getChildAt(i).getTag() instanceof Marker ? 1 : 0;
		}
		return n;
	}

	@Test
	public void realTimeTabListsTheServersStationsOfALine() throws Exception {
		View screen = tab(1);
		ListView list = type(screen, R.id.editLine, R.id.lineList, "1路");
		// Rows appear in the order the reply lists them.
		assertEquals(Arrays.asList("定海客运中心", "解放路", "东管庙", "人民医院", "海山公园", "城北"), rows(list));
		// a line the server does not know: told so, and the list is emptied
		((EditText) screen.findViewById(R.id.editLine)).setText("99路");
		// This toast text is the message of the JSONException that RealTimeLineFragment throws
		// when the reply's result is false.
		TestSupport.waitFor(() -> "没有查询到线路".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(list).size());
	}

	@Test
	public void lineSearchOpensTheLineOnTheMap() throws Exception {
		click(type(tab(2), R.id.editLine, R.id.lineList, "快速"), 0);
		LineDetailActivity map = next(bus, LineDetailActivity.class);
		// showLine adds one marker per station, so 7 markers means every station of this line was
		// drawn.
		TestSupport.waitFor(() -> markers(map) == 7);
		// showLine replaces the title with the found line's name.
		assertEquals("快速公交1号线(定海客运中心--沈家门)", text(map, R.id.top_title));

		LineSearchActivity search = Robolectric.buildActivity(LineSearchActivity.class).setup().get();
		ListView list = type(search.getWindow().getDecorView(), R.id.editLine, R.id.lineList, "7路");
		assertEquals("[7路(普陀汽车站--半升洞码头)]", rows(list).toString());
		click(list, 0);
		// The line's id travels in the extra named lineName, which LineDetailActivity uses for its
		// id search.
		assertEquals("058007", shadowOf(search).getNextStartedActivity().getStringExtra("lineName"));
	}

	@Test
	public void stationSearchListsTheLinesThroughAStation() throws Exception {
		click(type(tab(3), R.id.editStation, R.id.stationList, "盐仓"), 0);
		StationDetailActivity detail = next(bus, StationDetailActivity.class);
		assertEquals("盐仓", text(detail, R.id.stationName));
		assertEquals("4", text(detail, R.id.stationNum));
		ListView lines = (ListView) detail.findViewById(R.id.stationList);
		// Row 3 of the station's lines is the same line drawn in the previous test, and tapping it
		// opens that line's map.
		assertEquals("快速公交1号线(定海客运中心--沈家门)", rows(lines).get(3));
		click(lines, 3);
		LineDetailActivity map = next(detail, LineDetailActivity.class);
		TestSupport.waitFor(() -> markers(map) == 7);

		StationSearchActivity search = Robolectric.buildActivity(StationSearchActivity.class).setup().get();
		click(type(search.getWindow().getDecorView(), R.id.editStation, R.id.stationList, "东港"), 0);
		assertEquals("3", text(next(search, StationDetailActivity.class), R.id.stationNum));
	}

	@Test
	public void searchesShowOnlyTheReplyToTheTextInTheField() throws Exception {
		// Covers the line field on tabs 2 and 4 and on LineSearchActivity, and the station field
		// on tab 3 and on StationSearchActivity.
		lineSearchKeepsToTheLatestText(tab(2));
		lineSearchKeepsToTheLatestText(tab(4));
		lineSearchKeepsToTheLatestText(Robolectric.buildActivity(LineSearchActivity.class).setup().get().getWindow().getDecorView());
		stationSearchKeepsToTheLatestText(tab(3));
		stationSearchKeepsToTheLatestText(Robolectric.buildActivity(StationSearchActivity.class).setup().get().getWindow().getDecorView());
	}

	private static void lineSearchKeepsToTheLatestText(View screen) throws Exception {
		// Reset so the null check below covers every toast shown during the fast typing.
		ShadowToast.reset();
		EditText field = (EditText) screen.findViewById(R.id.editLine);
		// typed fast: the reply to "1" comes after "1路" was asked for, and is dropped
		field.setText("1");
		ListView list = type(screen, R.id.editLine, R.id.lineList, "1路");
		// A null toast shows that the reply to "1" was not reported as a failed search either.
		assertNull(ShadowToast.getTextOfLatestToast());
		// nothing matches: told so, and the earlier rows go
		field.setText("99路");
		TestSupport.waitFor(() -> "没有查询到线路".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(list).size());
	}

	private static void stationSearchKeepsToTheLatestText(View screen) {
		EditText field = (EditText) screen.findViewById(R.id.editStation);
		// cleared before the reply came: the list stays empty
		field.setText("东");
		field.setText("");
		// Runs all pending main-thread work, including any reply already posted, before the list
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, rows((ListView) screen.findViewById(R.id.stationList)).size());
	}

	@Test
	public void timetableShowsFirstAndLastBusAndNumberedStations() throws Exception {
		click(type(tab(4), R.id.editLine, R.id.lineList, "10路"), 0);
		BusTimeDetailActivity detail = next(bus, BusTimeDetailActivity.class);
		assertEquals("10路(临城--沈家门)", text(detail, R.id.line_name));
		// The times keep their hh:mm:ss form.
		assertEquals("06:00:00", text(detail, R.id.tv_first_bus_time));
		assertEquals("19:30:00", text(detail, R.id.tv_last_bus_time));
		// Each station row is its 1-based position, a period and a space, then the station name.
		assertEquals(Arrays.asList("1. 临城", "2. 文化广场", "3. 千岛路口", "4. 勾山", "5. 东港", "6. 普陀汽车站", "7. 沈家门"),
				rows((ListView) detail.findViewById(R.id.lv_get_station)));
	}
}
