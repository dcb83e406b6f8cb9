/*
 * Tests the traffic report form. Tapping choice buttons picks the values to send, and report
 * presses the report button and can feed a location fix through Robolectric's LocationManager
 * shadow. The local server records every posted report, and the tests read those records back.
 */
package com.fendavik.zhoushanapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.RadioButton;

import com.fendavik.zhoushanapp.utils.WaitDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.trafficserver.TrafficServer;

/** Traffic report with choices, phone and a location fix. */
@RunWith(RobolectricTestRunner.class)
public class TrafficReportTest {
	private TrafficReportActivity activity;

	@Before
	public void setUp() {
		TestSupport.startServer();
		// WaitDialog.dialog is static, so it is cleared before each activity is built so that no
		// dialog from an earlier test is seen.
		WaitDialog.dialog = null;
		activity = Robolectric.buildActivity(TrafficReportActivity.class).setup().get();
	}

	private void choose(int... ids) {
		for (int id : ids) {
			activity.findViewById(id).performClick();
		}
	}

	/** Presses report; with a fix, feeds it to the device's network provider. */
	private void report(boolean fix) {
		// Without the reset, a toast from an earlier step could pass a later check when this press
		// shows none.
		ShadowToast.reset();
		activity.findViewById(R.id.reportBtn).performClick();
		// The fix is simulated after the click, once the press has started the location request.
		// Its time and elapsed-realtime fields are set to now, as a real provider's fix would
		// carry them.
		if (fix) {
			Location l = new Location(LocationManager.NETWORK_PROVIDER);
			l.setLatitude(30.0222);
			l.setLongitude(122.0945);
			l.setTime(System.currentTimeMillis());
			l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		}
	}

	@Test
	public void reportsChoicesWithLocation() throws Exception {
		choose(R.id.jamRb3, R.id.accidentBtn, R.id.lawBtn, R.id.badBtn);
		// the two event rows act as one choice
		assertFalse(((RadioButton) activity.findViewById(R.id.accidentBtn)).isChecked());
		((EditText) activity.findViewById(R.id.yourPhone)).setText("13800000000");
		report(true);
		TestSupport.waitFor(() -> "上报成功！".equals(ShadowToast.getTextOfLatestToast()));
		List<Map<String, String>> reports = TrafficServer.reports();
		Map<String, String> last = reports.get(reports.size() - 1);
		assertEquals("03", last.get("yd"));
		assertEquals("09", last.get("lk"));
		assertEquals("03", last.get("xq"));
		assertEquals("13800000000", last.get("sjh"));
		// The longitude goes out as jd and the latitude as wd, both taken from the fix fed above.
		assertEquals("122.0945", last.get("jd"));
		assertEquals("30.0222", last.get("wd"));
	}

	@Test
	public void incompleteChoiceAndFailedLocationAreReported() throws Exception {
		// The server's records outlive a single test, so the count is taken first; the last
		// assertion checks that neither rejected press added to it.
		int stored = TrafficServer.reports().size();
		choose(R.id.jamRb1, R.id.waterBtn);
		report(true);
		shadowOf(Looper.getMainLooper()).idle();
		// The choice check fails before any upload, even though a fix is fed.
		assertEquals("选择信息不完整！", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// no fix after an earlier one: still reported as failed
		choose(R.id.happyBtn);
		report(false);
		// No fix arrives; within ten simulated seconds the activity gives up with the
		// location-failed toast and posts nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
		assertEquals(stored, TrafficServer.reports().size());
	}
}
