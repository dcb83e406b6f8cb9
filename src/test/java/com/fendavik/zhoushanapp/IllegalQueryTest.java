/*
 * Checks the violation query screen's two tabs, then presses the query button in the first tab. It
 * checks the started intent, then builds the vehicle result screen and checks its two tabs the
 * same way. checkTabs compares the tab labels in order and checks which child activity each tab
 * shows.
 */
package com.fendavik.zhoushanapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.TabHost;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Violation query tabs and the vehicle query's result tabs. */
@RunWith(RobolectricTestRunner.class)
public class IllegalQueryTest {

	/**
	 * Switches to tab 1 first and back to tab 0 last, so the caller finds the first tab's activity
	 * current afterwards.
	 */
	private static void checkTabs(TabActivity screen, Class<?> first, Class<?> second, String... titles) {
		TabHost host = screen.getTabHost();
		assertEquals(Arrays.asList(titles), TestSupport.texts(host.getTabWidget()));
		host.setCurrentTab(1);
		assertTrue(second.isInstance(screen.getCurrentActivity()));
		host.setCurrentTab(0);
		assertTrue(first.isInstance(screen.getCurrentActivity()));
	}

	@Test
	public void vehicleQueryOpensResultTabs() {
		IllegalQueryActivity query = Robolectric.buildActivity(IllegalQueryActivity.class).setup().get();
		checkTabs(query, VehicleIllegalQueryActivity.class, DriverIllegaQuerylActivity.class, "机动车违法", "驾驶人违法");

		// The button sits in the child activity of the current tab, but the started intent is read
		// from the tab host activity.
		query.getCurrentActivity().findViewById(R.id.bt_query).performClick();
		Intent started = shadowOf((Activity) query).getNextStartedActivity();
		assertEquals(VehicleIllegalQueryResultActivity.class.getName(), started.getComponent().getClassName());
		TabActivity result = Robolectric.buildActivity(VehicleIllegalQueryResultActivity.class, started).setup().get();
		checkTabs(result, IllegalInfoActivity.class, VehicleInfoActivity.class, "违章信息", "车辆信息");
	}
}
