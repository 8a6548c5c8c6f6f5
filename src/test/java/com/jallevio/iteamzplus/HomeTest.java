/*
 * Robolectric tests cover how the Home launcher routes the user. With nothing saved, the slide
 * handle opens LoginButtonScreen. Saved login preferences send Home straight to TabFirst and
 * restore the member and organization into Settings. With a group set, the handle shows a dialog
 * for picking an organization before login.
 */
package com.jallevio.iteamzplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Spinner;

import com.renvovex.core.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends ServiceTest {

	@Test
	public void launcherOpensLoginChoices() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.slideHandleButton).performClick();
		assertEquals(LoginButtonScreen.class.getName(), started(home).getComponent().getClassName());
	}

	@Test
	public void savedLoginSkipsToTheSavedOrganization() {
		// With these three keys saved, Home skips ahead; organizationID is saved as the text "2"
		// and read into Settings as the int 2.
		preferences().edit()
				.putString("member_id", "1").putString("organizationID", "2").putBoolean("login_status", true).commit();
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		assertEquals(TabFirst.class.getName(), started(home).getComponent().getClassName());
		assertEquals("1", Settings.MemberId);
		assertEquals(2, Settings.organizationID);
	}

	@Test
	public void groupOffersItsOrganizations() {
		Settings.GroupID = 3;
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.slideHandleButton).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.organizationSpinner) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		Spinner spinner = dialog.findViewById(R.id.organizationSpinner);
		// Two entries, with the wanted organization at position 1. Choosing it and tapping done
		// saves ID 2 both in Settings and as text in preferences, then starts the login screen and
		// finishes Home.
		assertEquals(2, spinner.getCount());
		assertEquals("Lakeside Soccer League", spinner.getItemAtPosition(1));
		spinner.setSelection(1);
		dialog.findViewById(R.id.doneBtn).performClick();
		assertEquals(2, Settings.organizationID);
		assertEquals("2", preferences().getString("organizationID", null));
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginButtonScreen.class.getName(), next.getComponent().getClassName());
		assertTrue(home.isFinishing());
	}
}
