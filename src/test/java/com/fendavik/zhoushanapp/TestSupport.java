/*
 * Holds helpers shared by the screen tests. startServer publishes the server address in the
 * zhoushan.server system property, waitFor polls a condition between runs of the main looper, and
 * texts walks a view tree depth-first.
 */
package com.fendavik.zhoushanapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.trafficserver.TrafficServer;

/**
 * Shared test support: the stand-in traffic server on this machine (started once, the setting
 * pointed at it before the app reads it) and waiting on the main looper.
 */
public class TestSupport {

	public static void startServer() {
		// The property also serves as the started flag, so only the first call in a JVM starts a
		// server, and every later test class reuses that address.
		if (System.getProperty("zhoushan.server") == null) {
			System.setProperty("zhoushan.server", TrafficServer.start(0));
		}
	}

	/** Runs the main looper until the condition holds, or fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			// The looper is idled before each check, so queued results are delivered first; a
			// condition that is already true returns after a single idle.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// The deadline is checked only after a false result, so the last check still runs;
			// between polls, background threads get 10 ms to post their results.
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(10);
		}
	}

	/** The texts of the visible TextViews under a view, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// An invisible or gone view hides its whole subtree, so nothing below it is collected.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
