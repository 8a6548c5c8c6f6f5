/*
 * Tests the team screens under Robolectric: the sport and team lists, the tab host, the game list,
 * a game's detail actions and the score editor, all against data that riversideWolves("1") from
 * ServiceTest puts in the service. Screens share state through static Settings fields, which tests
 * set before building an activity and read afterwards to see what a click chose. Calendar inserts
 * go to CalendarProvider, registered before each test, and are read from its events list. Most
 * screens are built with loaded and their rows read back with text; failure paths point
 * Settings.basePath at NOWHERE first.
 */
package com.jallevio.iteamzplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TabHost;

import com.jallevio.poi.ListDataPoiNear;
import com.renvovex.core.Settings;

import java.util.Calendar;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class TeamTest extends ServiceTest {

	@Before
	public void riversideWolves() {
		// Registering under "com.android.calendar" makes the app's calendar inserts reach
		// CalendarProvider, whose events list the tests read.
		Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
		riversideWolves("1");
	}

	/**
	 * Despite its name this returns seconds: the 1-based month is shifted to Calendar's 0-based
	 * one, and dividing by 1000 drops the milliseconds getInstance keeps from the current time,
	 * which set does not clear; millis(y, 10, 3, 19, 30) sets month index 9, day 3, 19:30:00 in
	 * the default time zone.
	 */
	private static long millis(int year, int month, int day, int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1, day, hour, minute, 0);
		return calendar.getTimeInMillis() / 1000;
	}

	/**
	 * Both sides are compared in whole seconds, so sub-second parts are ignored, and the event
	 * must last exactly 3600 seconds, one hour.
	 */
	private static void assertEvent(ContentValues event, long startSeconds) {
		assertEquals(startSeconds, event.getAsLong("dtstart") / 1000);
		assertEquals(3600, (event.getAsLong("dtend") - event.getAsLong("dtstart")) / 1000);
		assertEquals("Riverside Wolves", event.getAsString("title"));
	}

	@Test
	public void sportLeadsToTeamsAndTeamToItsTabs() {
		// Starting at "0" lets the later check prove that clicking row 0 set the sport to "1".
		Settings.SportsId = "0";
		SportsListActivity sports = loaded(SportsListActivity.class, null);
		assertEquals("Hockey", text(sports.getListAdapter().getView(0, null, null), R.id.textLine));
		shadowOf(sports.getListView()).performItemClick(0);
		assertEquals(MyTeams.class.getName(), shadowOf(sports).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1", Settings.SportsId);

		MyTeams teams = loaded(MyTeams.class, null);
		assertEquals(2, teams.getListAdapter().getCount());
		View wolves = teams.getListAdapter().getView(0, null, null);
		assertEquals("Riverside Wolves", text(wolves, R.id.textLine));
		assertEquals("1 - 1 - 1", text(wolves, R.id.textEnd));
		// ManagerId starts at "-1" so the click on row 1 must overwrite it with the second team's
		// manager, along with the team's id and name.
		Settings.ManagerId = "-1";
		shadowOf(teams.getListView()).performItemClick(1);
		assertEquals(TabSecond.class.getName(), shadowOf(teams).getNextStartedActivity().getComponent().getClassName());
		assertEquals("2", Settings.TeamID);
		assertEquals("Riverside Bears", Settings.TeamName);
		assertEquals("2", Settings.ManagerId);
	}

	@Test
	public void leagueOrganizationsListTheSportsTeamsOnly() {
		// With these organization, type and sport settings the team list must narrow to a single
		// team.
		Settings.organizationID = 2;
		Settings.TypeId = "8";
		Settings.SportsId = "6";
		MyTeams teams = loaded(MyTeams.class, null);
		assertEquals(1, teams.getListAdapter().getCount());
		assertEquals("Lakeside United", text(teams.getListAdapter().getView(0, null, null), R.id.textLine));
	}

	@Test
	public void teamTabsOpenOnMessagesAfterSending() {
		TabSecond tabs = Robolectric.buildActivity(TabSecond.class).setup().get();
		TabHost host = tabs.getTabHost();
		// Tags and activity classes are read in step; only the Gallery tab, index 3, carries
		// isFromTab true.
		String[] labels = { "Games", "Practices", "Players", "Gallery", "Messages", "Notifications" };
		Class<?>[] screens = { GetGameDetails.class, GetPracticeDetails.class, GetPlayersDetails.class, GetGamePicture.class,
				GetMessages.class, GetNotification.class };
		for (int i = 0; i < labels.length; i++) {
			Intent content = shadowOf(shadowOf(host).getSpecByTag(labels[i])).getContentAsIntent();
			assertEquals(screens[i].getName(), content.getComponent().getClassName());
			assertEquals(i == 3, content.getBooleanExtra("isFromTab", false));
		}
		assertEquals(0, host.getCurrentTab());
		// An extra named "true" set to true makes the tabs open on Messages, index 4, instead of
		// the first tab.
		TabSecond afterSend = Robolectric.buildActivity(TabSecond.class, new Intent().putExtra("true", true)).setup().get();
		assertEquals(4, afterSend.getTabHost().getCurrentTab());
	}

	@Test
	public void gamesShowResultScoreAwayAndOvertime() {
		GetGameDetails games = loaded(GetGameDetails.class, null);
		ListAdapter adapter = games.getListAdapter();
		// Each row shows a result letter, the score, the opponent and a tab-separated day, date
		// and time; an overtime game gets " (OT) " before its score, an opponent may carry an "@"
		// prefix, and row 3, a game with no result yet, shows an empty letter.
		assertEquals(4, adapter.getCount());
		View win = adapter.getView(0, null, null);
		assertEquals("W", text(win, R.id.txt1));
		assertEquals("4-2", text(win, R.id.txt2));
		assertEquals("Northside Hawks", text(win, R.id.txt3));
		assertEquals("Saturday\t\t10/03/2026\t\t7:30 PM", text(win, R.id.txt4));
		View loss = adapter.getView(1, null, null);
		assertEquals("L", text(loss, R.id.txt1));
		assertEquals(" (OT) 1-3", text(loss, R.id.txt2));
		assertEquals("@Eastview Kings", text(loss, R.id.txt3));
		assertTrue(text(loss, R.id.txt4).endsWith("12:15 PM"));
		assertEquals("T", text(adapter.getView(2, null, null), R.id.txt1));
		assertEquals("", text(adapter.getView(3, null, null), R.id.txt1));

		// The list's button adds one calendar event per game, four in all; the first two must
		// start at the first two rows' 19:30 and 12:15 and last one hour.
		games.findViewById(R.id.join_team).performClick();
		assertEquals(4, CalendarProvider.events.size());
		assertEvent(CalendarProvider.events.get(0), millis(2026, 10, 3, 19, 30));
		assertEvent(CalendarProvider.events.get(1), millis(2026, 10, 10, 12, 15));

		// With the static DateAndTime cleared and requests failing, a fresh screen's button must
		// add nothing, leaving the count at 4.
		GetGameDetails.DateAndTime = null;
		Settings.basePath = NOWHERE;
		Robolectric.buildActivity(GetGameDetails.class).setup().get().findViewById(R.id.join_team).performClick();
		assertEquals(4, CalendarProvider.events.size());
	}

	/**
	 * The game list is loaded first; id 3 matches the list position that the score row later hands
	 * on as pos 3, the game still without a result.
	 */
	private GameInfo upcomingGame() {
		loaded(GetGameDetails.class, null);
		return Robolectric.buildActivity(GameInfo.class, new Intent().putExtra("id", 3)).setup().get();
	}

	/**
	 * Returns null when the row click starts no activity.
	 */
	private static Intent clickRow(GameInfo info, int row) {
		shadowOf(info.getListView()).performItemClick(row);
		return shadowOf(info).getNextStartedActivity();
	}

	@Test
	public void gameInfoActions() {
		GameInfo info = upcomingGame();
		ListAdapter rows = info.getListAdapter();
		// Row 0 carries "(Update Score)" only for the team's manager;
		// onlyTheManagerGetsTheScoreRow checks the other case.
		assertEquals(10, rows.getCount());
		assertEquals("0-0 (Update Score)", text(rows.getView(0, null, null), R.id.textLine));
		assertEquals("@Westfield Flyers", text(rows.getView(1, null, null), R.id.textLine));
		assertEquals("Saturday\t\t1/09/2027\t\t7:00 PM", text(rows.getView(2, null, null), R.id.textLine));

		// Row 3 opens directions whose daddr is the game place's latitude and longitude.
		assertTrue(clickRow(info, 3).getData().toString().endsWith("&daddr=45.5017,-73.5673"));
		// The dial intent is read from the application's shadow, so the app starts it through the
		// application context rather than the activity.
		shadowOf(info.getListView()).performItemClick(4);
		Intent dial = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("tel:5550100", dial.getData().toString());
		assertEquals("https://www.riversidearena.example", clickRow(info, 5).getData().toString());
		Intent poi = clickRow(info, 6);
		assertEquals(ListDataPoiNear.class.getName(), poi.getComponent().getClassName());
		// Row 6 opens the nearby-places list with the category URL built from Settings.poiPath,
		// the place's latitude and temp set to 1.
		assertEquals(Settings.poiPath + "GetPOICategories", poi.getStringExtra("url"));
		assertEquals(45.5017, poi.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(1, poi.getIntExtra("temp", 0));
		Intent live = clickRow(info, 7);
		assertEquals("http://stream.riverside.example/live", live.getData().toString());
		assertEquals("video/mp4", live.getType());
		// Row 8 starts nothing for a game without video and shows an alert instead.
		assertNull(clickRow(info, 8));
		assertEquals("Game video is not available.", alertMessage());
		Intent score = clickRow(info, 0);
		assertEquals(ScoreUpdate.class.getName(), score.getComponent().getClassName());
		// The score row hands on the game's list position, 3.
		assertEquals(3, score.getIntExtra("pos", -1));

		// The share button starts a chooser, so the share intent is wrapped in EXTRA_INTENT; its
		// text writes the date day-first with two-digit fields, while row 2 writes the same day
		// month-first with no leading zero on the month.
		info.findViewById(R.id.join_team).performClick();
		Intent share = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Riverside Wolves vs. Westfield Flyers at Riverside Arena on Saturday 09/01/2027 7:00 PM",
				share.getStringExtra(Intent.EXTRA_TEXT));
		info.findViewById(R.id.galleryText).performClick();
		assertEquals(GetGamePicture.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		// The event added here must start at the game's 19:00 and last one hour.
		info.findViewById(R.id.addToCalText).performClick();
		assertEvent(CalendarProvider.events.get(0), millis(2027, 1, 9, 19, 0));

		// Game id 1 has no place, so row 6 shows a toast and starts nothing; the screen registers
		// itself for location updates and must be removed as a listener once destroyed.
		ActivityController<GameInfo> noPlace = Robolectric.buildActivity(GameInfo.class, new Intent().putExtra("id", 1)).setup();
		assertNull(clickRow(noPlace.get(), 6));
		assertEquals("Location not available", ShadowToast.getTextOfLatestToast());
		LocationManager locations = (LocationManager) info.getSystemService(Context.LOCATION_SERVICE);
		assertTrue(shadowOf(locations).getLocationUpdateListeners().contains(noPlace.get()));
		noPlace.pause().stop().destroy();
		assertFalse(shadowOf(locations).getLocationUpdateListeners().contains(noPlace.get()));
	}

	@Test
	public void onlyTheManagerGetsTheScoreRow() {
		// Member "4" is not the manager, so row 0 shows a bare score and clicking it starts
		// nothing.
		Settings.MemberId = "4";
		GameInfo info = upcomingGame();
		assertEquals("0-0", text(info.getListAdapter().getView(0, null, null), R.id.textLine));
		assertNull(clickRow(info, 0));
	}

	@Test
	public void managerUpdatesTheScoreWithGoalPlayerAndType() {
		loaded(GetGameDetails.class, null);
		// The extras copy what the score row sends: list position 3 and the opponent's name.
		Intent toScore = new Intent().putExtra("pos", 3).putExtra("AwayTeam", "Westfield Flyers");
		ScoreUpdate score = Robolectric.buildActivity(ScoreUpdate.class, toScore).setup().get();
		assertEquals("vs. Westfield Flyers", text(score.getWindow().getDecorView(), R.id.story_title));
		// Two goals for and one against give 2-1; one period step yields the stored Period "1" and
		// shows the shoot-out row for this sport, unlike basketball below.
		score.team_plus.performClick();
		score.team_plus.performClick();
		score.opponent_plus.performClick();
		score.period_plus.performClick();
		assertEquals(View.VISIBLE, score.findViewById(R.id.shootOutLayout).getVisibility());

		score.findViewById(R.id.playerImage).performClick();
		Intent toPlayers = shadowOf(score).getNextStartedActivity();
		assertEquals("Player", toPlayers.getStringExtra("Screen"));
		SelectPlayerType players = loaded(SelectPlayerType.class, toPlayers);
		assertEquals("Riley Stone", players.getListAdapter().getItem(1));
		shadowOf(players.getListView()).performItemClick(1);
		// The picker's result is handed back by hand through receiveResult with its result code
		// and intent; its second row is saved as PlayerID "2" in the goal.
		shadowOf(score).receiveResult(toPlayers, shadowOf(players).getResultCode(), shadowOf(players).getResultIntent());
		assertEquals("Riley Stone", text(score.getWindow().getDecorView(), R.id.playerNameTxt));

		score.findViewById(R.id.typeImage).performClick();
		Intent toTypes = shadowOf(score).getNextStartedActivity();
		SelectPlayerType types = Robolectric.buildActivity(SelectPlayerType.class, toTypes).setup().get();
		// The type picker lists 11 types; row 3, "Power Play Goal For", is saved as TypeID "3".
		assertEquals(11, types.getListAdapter().getCount());
		shadowOf(types.getListView()).performItemClick(3);
		shadowOf(score).receiveResult(toTypes, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
		assertEquals("Power Play Goal For", text(score.getWindow().getDecorView(), R.id.typeNameTxt));

		// Marking the game final and saving writes a goal row and sets game ID "4", the game at
		// list position 3, to a Win in period 1.
		score.findViewById(R.id.final_yes).performClick();
		score.findViewById(R.id.save).performClick();
		waitUntil(() -> "Score updated successfully".equals(alertMessage()));
		Map<String, String> goal = service.store.table("Goal").get(0);
		assertEquals("2", goal.get("PlayerID"));
		assertEquals("3", goal.get("TypeID"));
		Map<String, String> game = service.store.one("Game", "ID", "4");
		assertEquals("Win", game.get("Result"));
		assertEquals("1", game.get("Period"));

		// Reloading the list shows the saved result in row 3, and the share text of the now played
		// game must end with the final score line.
		View row = loaded(GetGameDetails.class, null).getListAdapter().getView(3, null, null);
		assertEquals("W", text(row, R.id.txt1));
		assertEquals("2-1", text(row, R.id.txt2));
		GameInfo played = Robolectric.buildActivity(GameInfo.class, new Intent().putExtra("id", 3)).setup().get();
		played.findViewById(R.id.join_team).performClick();
		Intent share = shadowOf(played).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("Score Update (Final) Riverside Wolves - 2, Westfield Flyers - 1"));

		// Saving again with requests failing must show the "Score update failed" alert.
		Settings.basePath = NOWHERE;
		score.findViewById(R.id.save).performClick();
		waitUntil(() -> alertMessage().startsWith("Score update failed"));
	}

	@Test
	public void basketballHasNoShootOutRow() {
		// Sport "3" hides the shoot-out row without any period change.
		Settings.SportsId = "3";
		loaded(GetGameDetails.class, null);
		ScoreUpdate score = Robolectric.buildActivity(ScoreUpdate.class, new Intent().putExtra("pos", 3)).setup().get();
		assertEquals(View.GONE, score.findViewById(R.id.shootOutLayout).getVisibility());
	}
}
