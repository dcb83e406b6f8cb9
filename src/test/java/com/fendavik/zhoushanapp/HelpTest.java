/*
 * Opens every help topic listed by HelpManagerActivity and checks the HelpListActivity that each
 * tap starts. The page title must begin the topic's row text, and the introduction must begin with
 * that title. No TextView on the page may be left empty, and help_introduction1 must begin with
 * "点击主页面中的". The list holds 11 topics, and each intent is built into its own page activity.
 */
package com.fendavik.zhoushanapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The help topics, each opening its own page. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	@Test
	public void eachTopicOpensItsPage() {
		HelpManagerActivity manager = Robolectric.buildActivity(HelpManagerActivity.class).setup().get();
		ListView list = (ListView) manager.findViewById(R.id.lv_help);
		ListAdapter topics = list.getAdapter();
		assertEquals(11, topics.getCount());
		for (int i = 0; i < topics.getCount(); i++) {
			// A null row view is enough, as only the position and id are passed on.
			list.performItemClick(null, i, i);
			Intent intent = shadowOf(manager).getNextStartedActivity();
			HelpListActivity page = Robolectric.buildActivity(HelpListActivity.class, intent).setup().get();
			String title = ((TextView) page.findViewById(R.id.top_title)).getText().toString();
			// The failure message carries the index and the title, so the failing topic is named.
			assertTrue(i + ": " + title, ((String) topics.getItem(i)).startsWith(title));
			assertTrue(((TextView) page.findViewById(R.id.help_introduction)).getText().toString().startsWith(title));
			// the page's layout has just the paragraphs its topic fills
			List<String> texts = TestSupport.texts(page.getWindow().getDecorView());
			assertFalse(i + ": " + texts, texts.contains(""));
			// each topic opens with how the main page leads to it
			assertTrue(i + ": " + texts, ((TextView) page.findViewById(R.id.help_introduction1)).getText().toString().startsWith("点击主页面中的"));
		}
	}
}
