/*
 * Drives the sign-in screen through the stub service and checks where each kind of member is sent.
 * One organization goes straight to TabFirst and saves the login, several give a list to pick
 * from, none leads to the selection screen, and an organization already set in Settings skips the
 * choice. A wrong password or an empty field starts nothing.
 */
package com.jallevio.iteamzplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.renvovex.core.Settings;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends ServiceTest {

	/**
	 * Fills both fields and presses login, and does not wait for the reply.
	 */
	private SignIn signIn(String email, String password) {
		SignIn screen = Robolectric.buildActivity(SignIn.class).setup().get();
		((EditText) screen.findViewById(R.id.email)).setText(email);
		((EditText) screen.findViewById(R.id.password)).setText(password);
		screen.findViewById(R.id.login).performClick();
		return screen;
	}

	@Test
	public void memberOfOneOrganizationGoesToIt() {
		Intent next = started(signIn("alex@example.com", "secret1"));
		assertEquals(TabFirst.class.getName(), next.getComponent().getClassName());
		assertEquals(1, Settings.organizationID);
		assertEquals("1", preferences().getString("organizationID", null));
		assertEquals("1", preferences().getString("member_id", null));
		assertTrue(preferences().getBoolean("login_status", false));
		// The password text must not appear in the stub service's log of requests.
		assertFalse(service.log.toString().contains("secret1"));
	}

	@Test
	public void memberOfSeveralOrganizationsPicksOne() {
		Intent next = started(signIn("casey@example.com", "secret2"));
		assertEquals(OrganizationListActivity.class.getName(), next.getComponent().getClassName());
		// The three lists run in parallel, one entry per organization, in the order the service
		// returns them.
		assertEquals(Arrays.asList("Riverside Hockey Club", "Lakeside Soccer League"), next.getStringArrayListExtra("OrgName"));
		assertEquals(Arrays.asList("1", "2"), next.getStringArrayListExtra("OrgID"));
		assertEquals(Arrays.asList("Dana Brooks", "Sam Ortiz"), next.getStringArrayListExtra("OwnerName"));
	}

	@Test
	public void memberOfNoOrganizationChoosesOne() {
		Intent next = started(signIn("jordan@example.com", "secret3"));
		assertEquals(OrganizationSelectionActivity.class.getName(), next.getComponent().getClassName());
		// Waiting until no dialog shows checks that the sign-in progress dialog is dismissed after
		// the move.
		waitUntil(ServiceTest::noDialogShowing);
	}

	@Test
	public void memberWithOrganizationSetGoesStraightToIt() {
		// With an organization already set, even a member of several organizations goes straight
		// to TabFirst.
		Settings.organizationID = 2;
		Intent next = started(signIn("casey@example.com", "secret2"));
		assertEquals(TabFirst.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void wrongPasswordFails() {
		Activity screen = signIn("alex@example.com", "nope");
		waitUntil(() -> "Login Failed...".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(screen).getNextStartedActivity());
		// A failed login must leave the saved login status false.
		assertTrue(!preferences().getBoolean("login_status", false));
	}

	@Test
	public void emptyFieldsAreRefused() {
		// Empty fields are refused before any request, so each toast is read without waiting.
		Activity screen = signIn("", "secret1");
		assertEquals("Please enter valid email address", ShadowToast.getTextOfLatestToast());
		signIn("alex@example.com", "");
		assertEquals("Please enter valid password", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
