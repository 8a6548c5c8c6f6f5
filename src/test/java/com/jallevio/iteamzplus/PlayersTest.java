/*
 * Checks the team screens a member sees after picking the seeded team. Before each test the member
 * is set to ID "1", the same ID as the team's manager. The player list leads to a details screen
 * that fills in after a worker-thread load, which openPlayer waits for before returning. Only the
 * manager may replace a player's photo from the camera result, and the new photo is stored through
 * the stub service and shown when the player is opened again.
 */
package com.jallevio.iteamzplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.renvovex.core.Settings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PlayersTest extends ServiceTest {

	/**
	 * Member "1" is also the manager, so the photo test may change photos until it switches the
	 * member.
	 */
	@Before
	public void riversideWolves() {
		riversideWolves("1");
	}

	@Test
	public void practicesListTheTeamsPractices() {
		GetPracticeDetails practices = loaded(GetPracticeDetails.class, null);
		ListAdapter rows = practices.getListAdapter();
		assertEquals(2, rows.getCount());
		View first = rows.getView(0, null, null);
		// Day, date and time are separated by pairs of tabs in one text view.
		assertEquals("Tuesday\t\t12/22/2026\t\t5:00 PM", text(first, R.id.textGame));
		assertEquals("Riverside Arena Rink B", text(first, R.id.textGame1));

		// A team with no practices shows a toast instead of a list.
		Settings.TeamID = "3";
		Robolectric.buildActivity(GetPracticeDetails.class).setup();
		waitUntil(() -> "No Practices Found...".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static GetPlayerFullDetails openPlayer(int row) {
		GetPlayersDetails players = loaded(GetPlayersDetails.class, null);
		shadowOf(players.getListView()).performItemClick(row);
		Intent open = shadowOf(players).getNextStartedActivity();
		GetPlayerFullDetails details = Robolectric.buildActivity(GetPlayerFullDetails.class, open).setup().get();
		// The cell number is the field the test waits on to know that the details have arrived.
		waitUntil(() -> text(details.getWindow().getDecorView(), R.id.cellValue).length() > 0);
		return details;
	}

	@Test
	public void playersOpenWithAllTheirDetails() {
		GetPlayersDetails players = loaded(GetPlayersDetails.class, null);
		assertEquals(2, players.getListAdapter().getCount());
		View row = players.getListAdapter().getView(0, null, null);
		assertEquals("Jamie Reed", text(row, R.id.textLine));
		// Position and number are joined with two spaces and a "#".
		assertEquals("Center  #9", text(row, R.id.textEnd));

		View details = openPlayer(0).getWindow().getDecorView();
		assertEquals("Center", text(details, R.id.nameText));
		assertEquals("9", text(details, R.id.numText));
		assertEquals("Mar-09-2010", text(details, R.id.dobValue));
		assertEquals("555-0111", text(details, R.id.cellValue));
		assertEquals("jamie.reed@example.com", text(details, R.id.emailValue));
		assertEquals("Mark", text(details, R.id.dadNameValue));
		assertEquals("555-0112", text(details, R.id.dadCellValue));
		assertEquals("Ann", text(details, R.id.momNameValue));
		assertEquals("ann.reed@example.com", text(details, R.id.momEmailValue));
		ImageView photo = details.findViewById(R.id.imageView);
		// The stored photo is served four pixels wide, which shows the downloaded image is the one
		// displayed.
		assertEquals(4, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

		details.findViewById(R.id.cellValue).performClick();
		// The dial intent is started through the application context, so it is read from the
		// application's shadow, and the dash is gone from the number.
		Intent dial = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("tel:5550111", dial.getData().toString());
	}

	@Test
	public void playerWithoutPhotoStillShowsDetails() {
		View details = openPlayer(1).getWindow().getDecorView();
		assertEquals("Goalie", text(details, R.id.nameText));
		assertEquals("", text(details, R.id.dobValue));
		// A player with no photo keeps an empty image view and a blank birth date.
		assertNull(((ImageView) details.findViewById(R.id.imageView)).getDrawable());
	}

	@Test
	public void managerReplacesThePhoto() {
		GetPlayerFullDetails details = openPlayer(1);
		details.findViewById(R.id.imageView).performClick();
		Intent camera = shadowOf(details).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result carries a 120-by-160 bitmap in the "data" extra, the way a thumbnail
		// capture returns it.
		shadowOf(details).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888)));
		// The upload runs on a worker thread, so the test waits until the stored player row has a
		// photo.
		waitUntil(() -> service.store.one("Player", "ID", "2").get("Photo").length() > 0);

		ImageView photo = openPlayer(1).findViewById(R.id.imageView);
		// The reopened player shows a photo 75 pixels wide, not the 120 that was captured.
		assertEquals(75, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

		// Member "2" is not the team's manager, so touching the photo only shows a refusal toast.
		Settings.MemberId = "2";
		openPlayer(1).findViewById(R.id.imageView).performClick();
		assertEquals("You need to be a manager to do this action", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void joinControlOpensTheMessageDialogForAMember() {
		GetPlayersDetails players = Robolectric.buildActivity(GetPlayersDetails.class).setup().get();
		players.findViewById(R.id.join_team).performClick();
		// The dialog fills in after the screen starts, so the test waits until its message field
		// exists.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edtInfo) != null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
