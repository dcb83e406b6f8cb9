/*
 * Starts the stub server and builds MainActivity, whose list must have one row per entry of
 * mainActivities. Row 6 reads "便民电话", and tapping it starts PhoneNumActivity.
 */
package com.fendavik.zhoushanapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home list names the screens; a tap opens the screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void homeListOpensTheTappedScreen() throws Exception {
		TestSupport.startServer();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(R.id.lv_help);
		assertEquals(home.mainActivities.length, list.getAdapter().getCount());
		assertEquals("便民电话", list.getAdapter().getItem(6));

		// No row view is passed; position and id 6 pick the phone number entry.
		list.performItemClick(null, 6, 6);
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(PhoneNumActivity.class.getName(), started.getComponent().getClassName());
	}
}
