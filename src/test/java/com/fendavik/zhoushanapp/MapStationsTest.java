/*
 * Covers the map screens that show stations: bikes, car parks, gas stations, coach stations and
 * wharves. Markers arrive from the stub server, and a start is set by the button and a map tap or
 * by a location fix. An end is set through a station's info window, and the mode dialog draws a
 * route polyline. The helpers read the MapView's children: marker views are tagged with their
 * Marker, and the info window is the last child. Polylines and their fields are read through
 * TrafficMapTest.field. setUp starts the server before each test.
 */
package com.fendavik.zhoushanapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.fendavik.zhoushanapp.utils.TrafficModeDialog;
import com.fendavik.zhoushanapp.utils.WaitDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Stations on the map, a start and a station as end, the route in the chosen mode. */
@RunWith(RobolectricTestRunner.class)
public class MapStationsTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	@Test
	public void bikeRouteFromATappedStartToAStation() throws Exception {
		Activity activity = Robolectric.buildActivity(PublicBikeActivity.class).setup().get();
		MapView map = (MapView) activity.findViewById(R.id.map);
		// The bike screen shows 8 stations once the reply is drawn.
		TestSupport.waitFor(() -> markers(map).size() == 8);
		assertEquals("查询成功", ShadowToast.getTextOfLatestToast());

		// the start: the button, a tap on the map, then its info window
		activity.findViewById(R.id.bt_qidian).performClick();
		assertEquals("请在地图上选择起点", ShadowToast.getTextOfLatestToast());
		// The expected start is worked out from the same screen point before the tap is sent.
		LatLng tapped = map.getMap().getProjection().fromScreenLocation(new Point(100, 100));
		long now = System.currentTimeMillis();
		// A down and an up at the same point 50 ms apart make a single tap.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		// The tapped start is added after the 8 stations, so it is marker index 8.
		View start = markers(map).get(8);
		assertEquals("点击选择为起点", infoWindow(map));
		LatLng from = position(start);
		assertEquals(tapped.latitude, from.latitude, 1e-9);
		assertEquals(tapped.longitude, from.longitude, 1e-9);
		// Clicking the info window, the last child, confirms the start.
		map.getChildAt(map.getChildCount() - 1).performClick();

		// the end: a station's info window
		View station = markers(map).get(0);
		LatLng to = position(station);
		assertEquals("人民北路站\n总车位数:30\n当前车辆数:18\n点击设为终点", tap(map, station));
		map.getChildAt(map.getChildCount() - 1).performClick();
		assertEquals("请点击查询路径按钮", ShadowToast.getTextOfLatestToast());
		View end = markers(map).get(8);
		assertEquals(R.drawable.tb_zd, icon(end));
		assertEquals(to.latitude, position(end).latitude, 1e-9);

		// the mode dialog opens on bus; walking draws a walk from start to end
		activity.findViewById(R.id.bt_chaxun).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog marks the current mode by text colour; bus is the one marked on first
		// opening.
		assertEquals(Color.rgb(224, 136, 112), ((TextView) dialog.findViewById(R.id.tv_bus)).getCurrentTextColor());
		dialog.findViewById(R.id.tv_walk).performClick();
		assertFalse(dialog.isShowing());
		// Walking gives one green line from the tapped start to the station.
		TestSupport.waitFor(() -> lines(map).size() == 1);
		assertLine(lines(map).get(0), from, to, Color.GREEN);
		assertEquals(2, markers(map).size()); // the stations give way to the route's start and end
		assertEquals("起点", tap(map, markers(map).get(0)));

		// again: the dialog remembers walking; the car icon draws a drive
		activity.findViewById(R.id.bt_chaxun).performClick();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals(Color.rgb(45, 169, 234), ((TextView) dialog.findViewById(R.id.tv_walk)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) dialog.findViewById(R.id.tv_bus)).getCurrentTextColor());
		dialog.findViewById(R.id.im_car).performClick();
		// Polls on the colour rather than the count, since one line is already drawn before the
		// drive comes back.
		TestSupport.waitFor(() -> (int) TrafficMapTest.field(lines(map).get(0), "color") == Color.MAGENTA);
		assertLine(lines(map).get(0), from, to, Color.MAGENTA);
	}

	@Test
	public void routeNeedsAStartAndAnEnd() throws Exception {
		Activity activity = Robolectric.buildActivity(PublicBikeActivity.class).setup().get();
		MapView map = (MapView) activity.findViewById(R.id.map);
		TestSupport.waitFor(() -> markers(map).size() == 8);

		// no start: locating begins instead; no fix in 10 s fails
		activity.findViewById(R.id.bt_chaxun).performClick();
		assertFalse(ShadowDialog.getLatestDialog() instanceof TrafficModeDialog);
		assertEquals("正在获取当前位置...", ((TextView) WaitDialog.dialog.findViewById(R.id.message)).getText().toString());
		// Advancing the main looper by 10 s lets the locating time-out run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
		assertNull(WaitDialog.dialog);

		// a fix sets the start
		locate(activity);
		assertEquals("点击选择为起点", infoWindow(map));
		// The start sits at the simulated fix's longitude, 122.1.
		assertEquals(122.1, position(markers(map).get(8)).longitude, 1e-9);

		// no end: asked for one, no mode dialog
		activity.findViewById(R.id.bt_chaxun).performClick();
		assertEquals("请点击地图上的图标选择终点", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof TrafficModeDialog);
	}

	@Test
	public void aLaterLocateWithNoFixStillFails() throws Exception {
		// Each screen gets one good fix; a second locate with no fix must still time out and fail,
		// so the earlier fix does not count.
		for (Class<? extends Activity> screen : Arrays.asList(PublicBikeActivity.class, CarParkQueryActivity.class,
				GasStationQueryActivity.class, PassengerCarQuerActivity.class, PassengerShipQuerActivity.class)) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			MapView map = (MapView) activity.findViewById(R.id.map);
			// Waits for any marker, as the screens show different counts.
			TestSupport.waitFor(() -> !markers(map).isEmpty());
			locate(activity);
			activity.findViewById(R.id.bt_auto).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			assertEquals(screen.getSimpleName(), "定位失败", ShadowToast.getTextOfLatestToast());
			assertNull(WaitDialog.dialog);
		}
	}

	@Test
	public void carParksShowTheirIconByType() throws Exception {
		Activity activity = Robolectric.buildActivity(CarParkQueryActivity.class).setup().get();
		MapView map = (MapView) activity.findViewById(R.id.map);
		TestSupport.waitFor(() -> markers(map).size() == 7);
		// Keyed by the first line of the info window, the name, so the checks below do not depend
		// on marker order.
		Map<String, Integer> icons = new TreeMap<String, Integer>();
		for (View park : markers(map)) {
			icons.put(tap(map, park).split("\n")[0], icon(park));
		}
		assertEquals(R.drawable.tb_tcc, (int) icons.get("定海文化广场停车场")); // 00
		assertEquals(R.drawable.tb_tcc, (int) icons.get("人民北路路内泊位")); // 01
		assertEquals(R.drawable.tb_tcc_2, (int) icons.get("凯虹广场地下停车场")); // 02
		// A car park's window lists the address, total and free spaces, the fees and the end
		// prompt, one per line.
		assertEquals("定海文化广场停车场\n地址:定海区文化路1号\n总车位数:320\n剩余车位数:126\n收费情况:首小时5元，之后每小时2元\n点击设为终点",
				tap(map, markers(map).get(0)));
	}

	@Test
	public void gasStationsStayGasStationsWhenTheEndMoves() throws Exception {
		Activity activity = Robolectric.buildActivity(GasStationQueryActivity.class).setup().get();
		MapView map = (MapView) activity.findViewById(R.id.map);
		TestSupport.waitFor(() -> markers(map).size() == 6);
		assertEquals("中石化定海环城加油站\n地址:定海区环城南路与昌国路交叉口", tap(map, markers(map).get(0)));
		assertEquals(R.drawable.tb_jyz, icon(markers(map).get(0)));
		assertEquals(R.drawable.tb_jyz, endMovedBack(map));
	}

	@Test
	public void coachStationsAndWharvesFromTheChoice() throws Exception {
		Activity choice = Robolectric.buildActivity(PassengerTranstationQueryActivity.class).setup().get();
		choice.findViewById(R.id.station_query).performClick();
		Intent coach = shadowOf(choice).getNextStartedActivity();
		choice.findViewById(R.id.wharf_query).performClick();
		Intent wharf = shadowOf(choice).getNextStartedActivity();

		MapView map = (MapView) Robolectric.buildActivity(PassengerCarQuerActivity.class, coach).setup().get().findViewById(R.id.map);
		// Only the coach stations appear here, three in all.
		TestSupport.waitFor(() -> markers(map).size() == 3); // LX 02 only
		assertEquals("[舟山汽车客运中心\n点击设为终点, 定海汽车站\n点击设为终点, 普陀汽车站\n点击设为终点]", infoTexts(map, R.drawable.tb_kc));
		assertEquals(R.drawable.tb_kc, endMovedBack(map));

		MapView ships = (MapView) Robolectric.buildActivity(PassengerShipQuerActivity.class, wharf).setup().get().findViewById(R.id.map);
		TestSupport.waitFor(() -> markers(ships).size() == 4); // LX 03 only
		assertEquals("[鸭蛋山客运码头\n点击设为终点, 三江客运码头\n点击设为终点, 半升洞客运码头\n点击设为终点, 定海西码头\n点击设为终点]",
				infoTexts(ships, R.drawable.tb_cy));
		assertEquals(R.drawable.tb_cy, endMovedBack(ships));
	}

	/** Presses 自动定位起点 and sends a fix at 30.02, 122.1: 定位成功. */
	private static void locate(Activity activity) throws Exception {
		// The fix is sent through the application's shadow LocationManager once the button has
		// started locating.
		activity.findViewById(R.id.bt_auto).performClick();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(30.02);
		fix.setLongitude(122.1);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		TestSupport.waitFor(() -> "定位成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Makes the first station the end, then the second: the icon the first one gets back. */
	private static int endMovedBack(MapView map) {
		View first = markers(map).get(0);
		LatLng at = position(first);
		// Tapping opens the window and clicking it, the last child, makes this station the end;
		// index 0 is then taken again for the second end.
		tap(map, first);
		map.getChildAt(map.getChildCount() - 1).performClick();
		tap(map, markers(map).get(0));
		map.getChildAt(map.getChildCount() - 1).performClick();
		for (View marker : markers(map)) {
			// Exact comparison works because both values come from the same Marker positions.
			if (position(marker).latitude == at.latitude && position(marker).longitude == at.longitude) {
				return icon(marker);
			}
		}
		throw new AssertionError("no marker where the first end was");
	}

	/** The info window texts of all markers, each checked to carry the icon. */
	private static String infoTexts(MapView map, int iconId) {
		List<String> texts = new ArrayList<String>();
		for (View marker : markers(map)) {
			assertEquals(iconId, icon(marker));
			texts.add(tap(map, marker));
		}
		return texts.toString();
	}

	/**
	 * The first and last points of the line must match the given ends: each sum of latitude and
	 * longitude differences must stay under 1e-9. The colour is read from the line's color field.
	 */
	static void assertLine(Object line, LatLng from, LatLng to, int color) throws Exception {
		List<?> points = (List<?>) TrafficMapTest.field(line, "points");
		LatLng a = (LatLng) points.get(0), b = (LatLng) points.get(points.size() - 1);
		assertEquals(color, (int) TrafficMapTest.field(line, "color"));
		assertTrue(Math.abs(a.latitude - from.latitude) + Math.abs(a.longitude - from.longitude) < 1e-9);
		assertTrue(Math.abs(b.latitude - to.latitude) + Math.abs(b.longitude - to.longitude) < 1e-9);
	}

	/**
	 * Keeps only children tagged with a Marker, in child order, so the info window and other
	 * children are skipped.
	 */
	static List<View> markers(MapView map) {
		List<View> markers = new ArrayList<View>();
		for (int i = 0; i < map.getChildCount(); i++) {
			if (map.getChildAt(i).getTag() instanceof Marker) {
				markers.add(map.getChildAt(i));
			}
		}
		return markers;
	}

	/**
	 * The map's polylines field, read by reflection.
	 */
	static List<?> lines(MapView map) throws Exception {
		return (List<?>) TrafficMapTest.field(map.getMap(), "polylines");
	}

	static LatLng position(View marker) {
		return ((Marker) marker.getTag()).getPosition();
	}

	static int icon(View marker) {
		// Gives the drawable resource id that the marker's image was built from.
		return shadowOf(((ImageView) marker).getDrawable()).getCreatedFromResId();
	}

	/** Taps the marker; the text of the info window it opens. */
	static String tap(MapView map, View marker) {
		// The window text is read from the last child, so it must be the window this click opened.
		marker.performClick();
		return infoWindow(map);
	}

	static String infoWindow(MapView map) {
		// Throws ClassCastException if the last child is not a TextView, so the caller fails when
		// no info window is open.
		return ((TextView) map.getChildAt(map.getChildCount() - 1)).getText().toString();
	}
}
