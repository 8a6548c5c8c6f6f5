/*
 * Robolectric tests cover the team messages screen and the notification toggle, with the Riverside
 * Wolves setup run with no member argument. The first test follows a non-member who is asked to
 * join, has one send fail while the dialog stays open, then retries; the retry reopens the tab and
 * lists the new message first. The second test flips the notification setting and checks that a
 * freshly built screen reads the new state back.
 */
package com.jallevio.iteamzplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvovex.core.Settings;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MessagesTest extends ServiceTest {

	@Before
	public void riversideWolves() {
		riversideWolves(null);
	}

	private static GetMessages messages() {
		GetMessages messages = loaded(GetMessages.class, null);
		return messages;
	}

	@Test
	public void nonMemberJoinsThenSendsAMessageThatIsListed() {
		Settings.MemberId = "4";
		GetMessages messages = messages();
		// Before anything is sent, row 0 shows the existing first message and its sender.
		View seeded = messages.getListAdapter().getView(0, null, null);
		assertEquals("Alex Hart", text(seeded, R.id.textFirst));
		assertEquals("Practice moved to Rink B", text(seeded, R.id.textLine));

		messages.findViewById(R.id.join_team).performClick();
		waitUntil(() -> alertMessage().startsWith("You have to be a member of Riverside Wolves"));
		// Accepting the join alert leads to the write dialog, whose cancel button is hidden on
		// this path.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edtInfo) != null);
		Dialog write = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, write.findViewById(R.id.cancel).getVisibility());
		((EditText) write.findViewById(R.id.edtInfo)).setText("Can I bring a friend?");
		// basePath is saved and pointed at NOWHERE for one send, which must fail with a toast and
		// leave the dialog showing. It is then restored so the retry reaches the service.
		String path = Settings.basePath;
		Settings.basePath = NOWHERE;
		write.findViewById(R.id.send).performClick();
		waitUntil(() -> "Message not sent, please try again.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(write.isShowing());
		Settings.basePath = path;
		write.findViewById(R.id.send).performClick();

		// The successful send starts TabSecond with the "true" extra and finishes this screen. The
		// stored TeamMessage carries member 4, and a rebuilt list shows the new sender in row 0.
		Intent reopened = started(messages);
		waitUntil(messages::isFinishing);
		assertEquals(TabSecond.class.getName(), reopened.getComponent().getClassName());
		assertTrue(reopened.getBooleanExtra("true", false));
		Map<String, String> sent = service.store.one("TeamMessage", "Message", "Can I bring a friend?");
		assertEquals("4", sent.get("MemberID"));
		assertEquals("Taylor Voss", text(messages().getListAdapter().getView(0, null, null), R.id.textFirst));
	}

	@Test
	public void notificationSettingTogglesAndStays() {
		Settings.MemberId = "1";
		GetNotification screen = Robolectric.buildActivity(GetNotification.class).setup().get();
		TextView status = screen.findViewById(R.id.notificationStatusTxt);
		Button toggle = screen.findViewById(R.id.subButton);
		waitUntil(() -> toggle.getVisibility() == View.VISIBLE);
		assertEquals("Notification for Riverside Wolves is turned ON", status.getText().toString());
		assertEquals("Turn off", toggle.getText().toString());
		toggle.performClick();
		waitUntil(() -> status.getText().toString().endsWith("OFF"));
		assertEquals("Turn on", toggle.getText().toString());

		// A new screen instance must read OFF back, so the toggle was stored by the service, not
		// just redrawn.
		GetNotification again = Robolectric.buildActivity(GetNotification.class).setup().get();
		TextView shown = again.findViewById(R.id.notificationStatusTxt);
		waitUntil(() -> shown.getText().length() > 0);
		assertEquals("Notification for Riverside Wolves is turned OFF", shown.getText().toString());
	}
}
