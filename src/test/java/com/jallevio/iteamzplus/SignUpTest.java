/*
 * Tests the sign-up, login-choice, year-picker, Facebook and password-reset screens under
 * Robolectric, reading each outcome from started intents, toasts, alert dialogs and the store and
 * log of the service that ServiceTest provides. Server requests finish asynchronously, so checks
 * on their outcome go through waitUntil, while input checks made before any request are asserted
 * right after the click. A test that needs a failure points Settings.basePath at NOWHERE before
 * its last attempt and expects an error message with no next screen.
 */
package com.jallevio.iteamzplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.content.Intent;
import android.widget.EditText;

import com.facebook.Session;
import com.renvovex.core.Settings;

import java.lang.reflect.Method;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends ServiceTest {

	/**
	 * Fills every field, with the names fixed and the email and both passwords from the caller,
	 * then presses save; validation and registration both start from that click, and the returned
	 * screen lets callers look for the started activity or toast.
	 */
	private SignUp signUp(String email, String password, String confirm) {
		SignUp screen = Robolectric.buildActivity(SignUp.class).setup().get();
		((EditText) screen.findViewById(R.id.first_name)).setText("Noa");
		((EditText) screen.findViewById(R.id.last_name)).setText("Berg");
		((EditText) screen.findViewById(R.id.email)).setText(email);
		((EditText) screen.findViewById(R.id.password)).setText(password);
		((EditText) screen.findViewById(R.id.confirm)).setText(confirm);
		screen.findViewById(R.id.save).performClick();
		return screen;
	}

	@Test
	public void loginChoicesOpenTheirScreens() {
		LoginButtonScreen screen = Robolectric.buildActivity(LoginButtonScreen.class).setup().get();
		// The two arrays are read in step, so button i must open screens[i];
		// getNextStartedActivity removes the intent it returns, so each pass sees only what its
		// own click started.
		int[] buttons = { R.id.sign_in, R.id.sign_up, R.id.forgotPwd };
		Class<?>[] screens = { SignIn.class, SignUp.class, ForgotPasswordActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			screen.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void newMemberRegistersAndChoosesAnOrganization() {
		Intent next = started(signUp("noa@example.com", "pw1", "pw1"));
		assertEquals(OrganizationSelectionActivity.class.getName(), next.getComponent().getClassName());
		// The member row is found by email; the next checks require the password to be stored as
		// typed yet never written to the service log.
		Map<String, String> member = service.store.one("Member", "EmailAddress", "noa@example.com");
		assertEquals("Noa", member.get("Firstname"));
		assertEquals("pw1", member.get("Password"));
		assertFalse(service.log.toString().contains("pw1"));
		waitUntil(ServiceTest::noDialogShowing);

		Settings.basePath = NOWHERE;
		SignUp failed = signUp("lee@example.com", "pw2", "pw2");
		waitUntil(() -> "Registration Failed...".equals(ShadowToast.getTextOfLatestToast()));
		// null means the failed registration started no activity.
		assertEquals(null, shadowOf(failed).getNextStartedActivity());
	}

	@Test
	public void mismatchedPasswordsAndTakenEmailAreRefused() {
		// A mismatch is caught before any request is made, so the toast is already there without
		// waiting.
		SignUp screen = signUp("noa@example.com", "pw1", "pw2");
		assertEquals("Password doesn't match", ShadowToast.getTextOfLatestToast());
		// Clearing the toasts keeps the next check from passing on the first toast; "pw1" against
		// "PW1" must still be refused, so the comparison is case-sensitive.
		ShadowToast.reset();
		signUp("noa@example.com", "pw1", "PW1");
		assertEquals("Password doesn't match", ShadowToast.getTextOfLatestToast());
		// Both passwords match here, so the refusal comes from the service, not from local
		// validation.
		signUp("alex@example.com", "pw1", "pw1");
		waitUntil(() -> "Registration Failed...".equals(ShadowToast.getTextOfLatestToast()));
		// The Facebook test reaches 5 Member rows after adding one, so 4 is the seeded count and
		// none of the three attempts above added a row.
		assertEquals(4, service.store.table("Member").size());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void numberPickerHandsBackTheTypedYear() throws Exception {
		SignUp screen = Robolectric.buildActivity(SignUp.class).setup().get();
		// showNumberPicker is private, so it is found by its (String, int) parameter types and
		// called by reflection.
		Method show = SignUp.class.getDeclaredMethod("showNumberPicker", String.class, int.class);
		show.setAccessible(true);
		show.invoke(screen, "", 1);
		Dialog picker = ShadowDialog.getLatestDialog();
		((EditText) picker.findViewById(R.id.txt_inputNumber)).setText("1990");
		picker.findViewById(R.id.ok).performClick();
		// The OK button copies the typed text as a string into the screen's year field and closes
		// the dialog.
		assertEquals("1990", screen.year);
		assertFalse(picker.isShowing());
	}

	@Test
	public void facebookAccountSignsUpThenSignsIn() {
		LoginButtonScreen screen = Robolectric.buildActivity(LoginButtonScreen.class).setup().get();
		screen.findViewById(R.id.facebook).performClick();
		Intent facebook = shadowOf(screen).getNextStartedActivity();
		assertEquals(FacebookLogin.class.getName(), facebook.getComponent().getClassName());
		// The parameter string must end with ThirdPartyAuthID=1 and the stub account's id; the
		// stub Session makes a random UUID token, so only its presence can be checked.
		assertTrue(facebook.getStringExtra("param").endsWith("&ThirdPartyAuthID=1&ThirdPartyUID=" + Session.account.getId()));
		assertNotNull(facebook.getStringExtra("access_token"));

		// Building FacebookLogin with the intent the button produced performs the sign-up and then
		// opens organization selection.
		Intent next = started(Robolectric.buildActivity(FacebookLogin.class, facebook).setup().get());
		assertEquals(OrganizationSelectionActivity.class.getName(), next.getComponent().getClassName());
		waitUntil(ServiceTest::noDialogShowing);
		Map<String, String> member = service.store.one("Member", "ThirdPartyUID", Session.account.getId());
		assertEquals(Session.account.getEmail(), member.get("EmailAddress"));

		// Signing in again with the same intent must not add a member: 5 is the 4 seeded rows plus
		// the one made above.
		started(Robolectric.buildActivity(FacebookLogin.class, facebook).setup().get());
		assertEquals(5, service.store.table("Member").size());

		// With requests failing, a third FacebookLogin shows the registration failure and starts
		// nothing.
		Settings.basePath = NOWHERE;
		FacebookLogin failed = Robolectric.buildActivity(FacebookLogin.class, facebook).setup().get();
		waitUntil(() -> "Registration Failed...".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(failed).getNextStartedActivity());
	}

	@Test
	public void passwordResetIsSentForAValidEmailOnly() throws Exception {
		// The controller is kept so the activity can be paused, stopped and destroyed at the end
		// of the test.
		ActivityController<ForgotPasswordActivity> controller = Robolectric.buildActivity(ForgotPasswordActivity.class).setup();
		ForgotPasswordActivity screen = controller.get();
		EditText email = screen.findViewById(R.id.emailID);
		email.setText("not-an-email");
		screen.findViewById(R.id.submitBtn).performClick();
		assertEquals("Please enter a valid email id", ShadowToast.getTextOfLatestToast());
		// An invalid address is refused locally and the field is emptied.
		assertEquals("", email.getText().toString());

		email.setText("casey@example.com");
		screen.findViewById(R.id.submitBtn).performClick();
		waitUntil(() -> alertMessage().startsWith("Your password reset request has been sent"));
		// The first PasswordReset row must hold the address that was accepted.
		assertEquals("casey@example.com", service.store.table("PasswordReset").get(0).get("EmailAddress"));

		email.setText("nobody@example.com");
		screen.findViewById(R.id.submitBtn).performClick();
		// The third address gets the "could not be sent" alert instead of the confirmation.
		waitUntil(() -> alertMessage().startsWith("Your password reset request could not be sent"));

		// After the alert record is reset, the last click starts a request and the activity is
		// destroyed before it ends; joinWorkers and idling the main looper let the work and its
		// posted results run, and the latest alert must still be the ProgressDialog, so no result
		// alert appears once the activity is gone.
		ShadowAlertDialog.reset();
		screen.findViewById(R.id.submitBtn).performClick();
		controller.pause().stop().destroy();
		joinWorkers();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}
}
