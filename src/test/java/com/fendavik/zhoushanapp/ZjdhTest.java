/*
 * Tests the driving-route screen. Typing in the start or end field lists matching places from the
 * server, a tapped suggestion fills the field, and the query button checks both places before
 * starting ZjdhResultActivity. The result screen's map is inspected with MapStationsTest's helpers
 * for one magenta line between the places and for the start and end markers.
 */
package com.fendavik.zhoushanapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Places searched as typed for start and end, the checks, the driving route on the map. */
@RunWith(RobolectricTestRunner.class)
public class ZjdhTest {
	private Activity activity;
	private EditText start, end;

	@Before
	public void setUp() {
		TestSupport.startServer();
		activity = Robolectric.buildActivity(ZjdhActivity.class).setup().get();
		start = (EditText) activity.findViewById(R.id.startStation);
		end = (EditText) activity.findViewById(R.id.endStation);
	}

	@Test
	public void drivingRouteBetweenTwoPickedPlaces() throws Exception {
		// pick returns the suggestion names in row order, so this also checks what the search
		// lists for the typed text.
		assertEquals("[人民医院, 人民南路, 舟山人民医院]", pick(start, "人民", R.id.startList, "舟山人民医院"));
		pick(end, "码头", R.id.endList, "半升洞客运码头");
		activity.findViewById(R.id.bt_query).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ZjdhResultActivity.class.getName(), intent.getComponent().getClassName());

		// The recorded intent is used to build the result screen by hand, because Robolectric does
		// not launch it.
		MapView map = (MapView) Robolectric.buildActivity(ZjdhResultActivity.class, intent).setup().get().findViewById(R.id.map);
		// The route line is drawn only after the server answers, hence the wait.
		TestSupport.waitFor(() -> MapStationsTest.lines(map).size() == 1);
		MapStationsTest.assertLine(MapStationsTest.lines(map).get(0), new LatLng(30.0229, 122.1101), new LatLng(29.9474, 122.3171), Color.MAGENTA);
		assertEquals("起点", MapStationsTest.tap(map, MapStationsTest.markers(map).get(0)));
		assertEquals("终点", MapStationsTest.tap(map, MapStationsTest.markers(map).get(1)));
	}

	@Test
	public void queryNeedsBothPlacesPickedAsListed() throws Exception {
		activity.findViewById(R.id.bt_query).performClick();
		assertEquals("输入信息不完整！", ShadowToast.getTextOfLatestToast());

		start.requestFocus();
		start.setText("人民");
		end.requestFocus();
		end.setText("码头");
		// Text typed without tapping a suggestion passes the completeness check but fails the
		// must-pick check.
		activity.findViewById(R.id.bt_query).performClick();
		assertEquals("必须点击选择站点！", ShadowToast.getTextOfLatestToast());

		pick(start, "人民", R.id.startList, "舟山人民医院");
		pick(end, "码头", R.id.endList, "半升洞客运码头");
		// Editing the end field after the pick leaves text that names no listed place, which gives
		// the place-does-not-exist toast and starts nothing.
		end.setText("半升洞");
		activity.findViewById(R.id.bt_query).performClick();
		assertEquals("输入站点不存在！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** Types into the field, waits for the suggestions and taps the wanted one; the suggestions. */
	private String pick(EditText field, String typed, int listId, String wanted) throws Exception {
		ListView list = (ListView) activity.findViewById(listId);
		field.requestFocus();
		field.setText(typed);
		// Waits for laid-out rows, not just an adapter, because the names are read from child
		// views.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		List<String> rows = new ArrayList<String>();
		// Only laid-out children are read, so a suggestion below the visible rows is missed, and
		// indexOf then gives -1 for the wanted name.
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(((TextView) list.getChildAt(i).findViewById(R.id.stationName)).getText().toString());
		}
		int row = rows.indexOf(wanted);
		list.performItemClick(list.getChildAt(row), row, row);
		assertEquals(wanted, field.getText().toString());
		// the picked name starts no new search: the suggestions stay closed
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(list.getAdapter());
		return rows.toString();
	}
}
