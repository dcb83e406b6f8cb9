/*
 * Robolectric tests of AdviseActivity against the stub TrafficServer. Each test fills the advice
 * and contact fields, taps send, reads the resulting toast, and then checks what the server
 * stored.
 */
package com.fendavik.zhoushanapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.fendavik.zhoushanapp.utils.WaitDialog;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.trafficserver.TrafficServer;

/** Advice with a contact sent from AdviseActivity. */
@RunWith(RobolectricTestRunner.class)
public class AdviseTest {
	private AdviseActivity activity;

	@Before
	public void setUp() {
		TestSupport.startServer();
		// Cleared so that a dialog left by an earlier test is not taken for this test's dialog.
		WaitDialog.dialog = null;
		activity = Robolectric.buildActivity(AdviseActivity.class).setup().get();
	}

	private String send(String yj, String lxfs) throws Exception {
		((EditText) activity.findViewById(R.id.adviseEdit)).setText(yj);
		((EditText) activity.findViewById(R.id.yourPhone)).setText(lxfs);
		// Reset before the click, so the wait below only ends on a toast from this send.
		ShadowToast.reset();
		activity.findViewById(R.id.sendBtn).performClick();
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void sendsAdviceWithContact() throws Exception {
		assertEquals("发送成功！", send("解放西路口红绿灯时间太短", "13800000000"));
		List<Map<String, String>> advice = TrafficServer.advice();
		Map<String, String> last = advice.get(advice.size() - 1);
		assertEquals("解放西路口红绿灯时间太短", last.get("yj"));
		assertEquals("13800000000", last.get("lxfs"));
		// The wait dialog must be closed once the reply has been handled.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void emptyFieldAndRefusalAreReported() throws Exception {
		int stored = TrafficServer.advice().size();
		assertEquals("输入信息不完整！", send("", "13800000000"));
		assertEquals("输入信息不完整！", send("建议", ""));
		// a blank line passes the screen's check; the server refuses it
		assertEquals("发送失败！", send("\n", "13800000000"));
		// None of the three refused sends added to the server's stored advice.
		assertEquals(stored, TrafficServer.advice().size());
	}
}
