/*
 * Runs each loader task against the stub server, gathers their replies in one map keyed per task,
 * and checks chosen JSON fields. It then calls PPHttpRequest directly, including posts that the
 * stub TrafficServer records for reading back. Last come PPHttpUtil's query-string parse, format
 * and decode helpers. setUp starts the server before each test.
 */
package com.fendavik.zhoushanapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fendavik.zhoushanapp.net.PPHttpParameter;
import com.fendavik.zhoushanapp.net.PPHttpRequest;
import com.fendavik.zhoushanapp.net.PPHttpUtil;
import com.fendavik.zhoushanapp.task.AllCarParkAsyncTask;
import com.fendavik.zhoushanapp.task.AsyncTestLoader;
import com.fendavik.zhoushanapp.task.LineDetailAsyncLoader;
import com.fendavik.zhoushanapp.task.PassengerTranstationAsyncTask;
import com.fendavik.zhoushanapp.task.PublicBikeAsyncTask;
import com.fendavik.zhoushanapp.task.RoutinAsyncTask;
import com.fendavik.zhoushanapp.task.SingleCarParkAsyncTask;
import com.fendavik.zhoushanapp.task.StationDetailAsyncLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.trafficserver.TrafficServer;

/** The server client calls, the loader tasks and PPHttpUtil's query helpers. */
@RunWith(RobolectricTestRunner.class)
public class NetCallsTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/**
	 * Parses a reply and returns the array under the given key.
	 */
	private static JSONArray list(String reply, String key) throws Exception {
		return new JSONObject(reply).getJSONArray(key);
	}

	@Test
	public void tasksHandTheRepliesToTheirListeners() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Each listener stores its reply under its own key, and completion is judged by the number
		// of keys.
		final Map<String, String> got = new HashMap<String, String>();
		new PublicBikeAsyncTask(app, r -> got.put("bikes", r)).execute();
		new AllCarParkAsyncTask(app, new String[] { "2", "2", "" }, r -> got.put("parks", r)).execute();
		new SingleCarParkAsyncTask(app, "", r -> got.put("park", r)).execute();
		// a value no URL can carry: the call fails
		new SingleCarParkAsyncTask(app, "a b", r -> got.put("failed", r)).execute();
		new RoutinAsyncTask(app, new String[] { "122.0945", "30.0222", "122.1070", "30.0198" }, r -> got.put("route", r)).execute();
		new PassengerTranstationAsyncTask(app, r -> got.put("kyxx", r)).execute();
		new LineDetailAsyncLoader(app, "1路", r -> got.put("line", r)).execute();
		new StationDetailAsyncLoader(app, "东管庙", r -> got.put("station", r)).execute();
		new AsyncTestLoader(app, r -> got.put("home", r)).execute();
		TestSupport.waitFor(() -> got.size() == 9);

		assertEquals("人民北路站", list(got.get("bikes"), "poList").getJSONObject(0).getString("mc"));
		assertEquals("2", new JSONObject(got.get("parks")).getString("selectPage"));
		assertEquals("人民北路路内泊位", list(got.get("parks"), "poList").getJSONObject(0).getString("mc"));
		assertFalse(new JSONObject(got.get("park")).getBoolean("result"));
		assertNull(got.get("failed"));
		// The failed call also shows the network error toast.
		assertEquals("网络异常，请重试！", ShadowToast.getTextOfLatestToast());
		JSONArray legs = list(got.get("route"), "list");
		// The last leg's second comma-separated point is the end passed in, 122.1070 30.0198, with
		// the trailing zero gone.
		assertEquals("122.107 30.0198", legs.getJSONObject(legs.length() - 1).getString("Coords").split(",")[1]);
		assertEquals("舟山汽车客运中心", list(got.get("kyxx"), "poList").getJSONObject(0).getString("MC"));
		JSONObject firstStop = list(got.get("line"), "poList").getJSONObject(0);
		assertEquals("1路", firstStop.getString("LINENAME"));
		assertEquals("定海客运中心", firstStop.getString("STATIONNAME"));
		assertEquals("1路", list(got.get("station"), "poList").getJSONObject(0).getString("LINENAME"));
		// the home call posts empty advice: the server says no
		assertFalse(new JSONObject(got.get("home")).getBoolean("result"));
	}

	@Test
	public void requestsSendTheirValues() throws Exception {
		PPHttpRequest request = new PPHttpRequest();
		// The request calls take a null context here.
		JSONObject phones = new JSONObject(request.getPhoneNum(null, "2", "2"));
		assertEquals("2", phones.getString("selectPage"));
		assertEquals("120", phones.getJSONArray("bmdhlist").getJSONObject(0).getString("DHHM"));
		assertEquals(2, list(request.getTrafficInfo(null, "2", "1"), "poList").length());

		assertTrue(new JSONObject(request.getAdvise(null, "增设公交站", "13900000000")).getBoolean("result"));
		// TrafficServer.advice() holds the posted advice in order, and the last entry's "yj" field
		// is the text just sent.
		List<Map<String, String>> advice = TrafficServer.advice();
		assertEquals("增设公交站", advice.get(advice.size() - 1).get("yj"));
		assertTrue(new JSONObject(request.getTrafficReport(null, "02", "06", "01", "", "122.1", "30.02")).getBoolean("result"));
		List<Map<String, String>> reports = TrafficServer.reports();
		// The last argument, 30.02, comes back as the report's "wd" field.
		assertEquals("30.02", reports.get(reports.size() - 1).get("wd"));
		// the server refuses a report without location
		assertFalse(new JSONObject(request.getTrafficReport(null, "02", "06", "01", "", "", "")).getBoolean("result"));
		// unknown names: no line, no station
		assertFalse(new JSONObject(request.getLineNameDetail("999路")).getBoolean("result"));
		assertFalse(new JSONObject(request.getStationNameDetail("不存在站")).getBoolean("result"));
	}

	@Test
	public void queryHelpers() {
		// The leading "?" is dropped, the empty part between "&&" is skipped, and "c" with no "="
		// is dropped, leaving a and b. Values stay percent-encoded.
		List<PPHttpParameter> params = PPHttpUtil.getQueryParameters("?a=1&&b=%D6%DB&c");
		assertEquals(2, params.size());
		assertEquals("b", params.get(1).getName());
		assertEquals("%D6%DB", params.get(1).getValue());
		// The kept pairs are joined again with single "&" signs.
		assertEquals("a=1&b=%D6%DB", PPHttpUtil.getQueryString(params));
		// an empty value is kept, empty
		params = PPHttpUtil.getQueryParameters("a=&b=2");
		assertEquals("", params.get(0).getValue());
		assertEquals("2", params.get(1).getValue());
		// An empty string gives no parameters, and a null list gives a null string.
		assertTrue(PPHttpUtil.getQueryParameters("").isEmpty());
		assertNull(PPHttpUtil.getQueryString(null));
		// Percent escapes decode as UTF-8, "%20" becomes a space, and a plus sign stays a plus.
		assertEquals("舟山 a+", PPHttpUtil.formParamDecode("%E8%88%9F%E5%B1%B1%20a+"));
	}
}
