/*
 * Exercises the organization's News, About and Coaches screens against the seeded stub service
 * from ServiceTest. Each test sets Settings.organizationID first, because these screens read it
 * when they build their lists. The screens load on worker threads, so each check first waits,
 * through ServiceTest's waitUntil or loaded, for an adapter or a WebView payload. News rows lead
 * to StoryDetails, which shows the story and can share it. The About buttons open the mission,
 * staff and coach screens, and coaches are shown grouped by team.
 */
package com.jallevio.iteamzplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvovex.core.Settings;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class NewsTest extends ServiceTest {

	/**
	 * Passing null for the recycled view and the parent makes the adapter inflate a fresh row, so
	 * the text read back is what the adapter binds for that position.
	 */
	private static String row(ListAdapter adapter, int position, int textId) {
		return text(adapter.getView(position, null, null), textId);
	}

	private static String page(Activity screen) {
		// The story HTML is loaded after the screen starts, so this polls the shadow WebView until
		// a loadDataWithBaseURL call has been recorded.
		waitUntil(() -> shadowOf((WebView) screen.findViewById(R.id.webViewStory)).getLastLoadDataWithBaseURL() != null);
		return shadowOf((WebView) screen.findViewById(R.id.webViewStory)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void newsThenFeedItemsOpenTheirText() {
		Settings.organizationID = 1;
		// The added feed points at a port where nothing answers, so a list that still has four
		// rows shows that one failing feed does not stop the others.
		service.store.add("RSS", new HashMap<String, String>(Map.of("OrganizationID", "1", "Name", "Gone", "URL", "http://127.0.0.1:1/rss")));
		News news = loaded(News.class, null);
		ListAdapter adapter = news.getListAdapter();
		assertEquals(4, adapter.getCount());
		assertEquals("Winter camp", row(adapter, 0, R.id.textLine));
		// Stored news and feed items format their date column differently, so rows 0 and 2 pin
		// both formats.
		assertEquals("Dec 01 ,2026", row(adapter, 0, R.id.textEnd));
		assertEquals("Season opens", row(adapter, 1, R.id.textLine));
		assertEquals("Coach's corner", row(adapter, 2, R.id.textLine));
		assertEquals(" 01 Dec 2026 ", row(adapter, 2, R.id.textEnd));
		assertEquals("Volunteers wanted", row(adapter, 3, R.id.textLine));

		ListView list = news.getListView();
		shadowOf(list).performItemClick(1);
		Intent story = shadowOf(news).getNextStartedActivity();
		// The default passed here is true, so the assertion only holds when the screen sets the
		// extra to false for a stored news row.
		assertFalse(story.getBooleanExtra("isRSS", true));
		StoryDetails details = Robolectric.buildActivity(StoryDetails.class, story).setup().get();
		assertTrue(page(details).contains("<p>The Wolves open the season at home. Come early!</p>"));
		assertEquals("Season opens", ((TextView) details.findViewById(R.id.story_title)).getText().toString());

		// The share control wraps a send intent in a chooser, so the send intent is read back from
		// the chooser's EXTRA_INTENT.
		details.findViewById(R.id.join_team).performClick();
		Intent chooser = shadowOf(details).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Season opens", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Come early!"));

		// Row 2 is a feed item, and its body text still reaches the page.
		shadowOf(list).performItemClick(2);
		StoryDetails feedItem = Robolectric.buildActivity(StoryDetails.class, shadowOf(news).getNextStartedActivity()).setup().get();
		assertTrue(page(feedItem).contains("Skating drills for the week."));
	}

	@Test
	public void organizationWithoutNewsSaysSo() {
		Settings.organizationID = 3;
		Robolectric.buildActivity(News.class).setup();
		// An organization with no news gets a toast instead of a list, so the test waits for the
		// toast text.
		waitUntil(() -> "No News Found...".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aboutOpensMissionStaffAndCoaches() {
		Settings.organizationID = 1;
		About about = Robolectric.buildActivity(About.class).setup().get();
		int[] buttons = { R.id.mission, R.id.staff, R.id.coaches };
		Class<?>[] screens = { MissionDetails.class, StaffDetails.class, CoacheDetails.class };
		// getNextStartedActivity removes the intent it returns, so each pass through the loop sees
		// only the screen started by its own click.
		for (int i = 0; i < buttons.length; i++) {
			about.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		}

		MissionDetails mission = Robolectric.buildActivity(MissionDetails.class).setup().get();
		// The mission text arrives wrapped in html and body tags, and the whole page is compared.
		assertEquals("<html><body><p>Play hard, play fair, and <b>have fun</b>.</p></body></html>", page(mission));

		StaffDetails staff = loaded(StaffDetails.class, null);
		assertEquals(2, staff.getListAdapter().getCount());
		assertEquals("Dana Brooks", row(staff.getListAdapter(), 0, R.id.textLine));
		assertEquals("President", row(staff.getListAdapter(), 0, R.id.textEnd));
		assertEquals("Finance", row(staff.getListAdapter(), 1, R.id.textEnd));
	}

	@Test
	public void coachesAreGroupedByTeam() {
		Settings.organizationID = 1;
		// An ampersand in a coach name has to reach the list unchanged.
		service.store.one("Coach", "ID", "1").put("Name", "Pat & Lee Quinn");
		CoacheDetails coaches = Robolectric.buildActivity(CoacheDetails.class).setup().get();
		ExpandableListView list = coaches.getExpandableListView();
		waitUntil(() -> list.getExpandableListAdapter() != null);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		// The test does not rely on the order of the groups, so it branches on each group's name,
		// and every group must start expanded.
		for (int group = 0; group < 2; group++) {
			assertTrue(list.isGroupExpanded(group));
			if (adapter.getGroup(group).equals("Riverside Wolves")) {
				assertEquals("Head : Pat & Lee Quinn", adapter.getChild(group, 0));
				assertEquals("Assitant1 :Morgan Wells", adapter.getChild(group, 1));
			} else {
				assertEquals("Unassigned", adapter.getGroup(group));
				assertEquals(1, adapter.getChildrenCount(group));
				assertEquals("Head : Drew Lane", adapter.getChild(group, 0));
			}
		}
		// Group rows bind their title to android.R.id.text1.
		View groupRow = adapter.getGroupView(0, true, null, list);
		assertEquals(adapter.getGroup(0), ((TextView) groupRow.findViewById(android.R.id.text1)).getText().toString());
	}
}
