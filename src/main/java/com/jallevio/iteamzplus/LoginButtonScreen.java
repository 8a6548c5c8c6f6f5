/*
 * Wires the sign-in screen: three buttons open their screens through About.open, and the Facebook
 * button opens an active session, letting the user log in if needed. Once the session is open,
 * facebookSignedIn builds the registration query from the Facebook profile. It passes that query,
 * with the access token, to FacebookLogin.
 */
package com.jallevio.iteamzplus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.Session;
import com.google.android.gcm.GCMRegistrar;
import com.renvovex.core.Settings;

import java.net.URLEncoder;

/** The sign-in choices: email sign-in, sign-up, Facebook and a forgotten password. */
public class LoginButtonScreen extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		About.open(this, R.id.sign_in, SignIn.class);
		About.open(this, R.id.sign_up, SignUp.class);
		About.open(this, R.id.forgotPwd, ForgotPasswordActivity.class);
		findViewById(R.id.facebook).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Session.openActiveSession(LoginButtonScreen.this, true, new Session.StatusCallback() {
					public void call(Session session, Exception exception) {
						// Only an opened session goes on; any other state, or an error, leaves the
						// user on this screen.
						if (session.isOpened())
							facebookSignedIn(session);
					}
				});
			}
		});
	}

	/** Registers the Facebook user through FacebookLogin, with the query SignUp sends. */
	private void facebookSignedIn(Session session) {
		Session.User user = session.getUser();
		try {
			// Names and email are URL-encoded, while the user ID, the device token and the fixed
			// fields go in as they are. Name and Firstname both carry the first name.
			String param = "OrganizationID=" + Settings.organizationID
					+ "&DeviceType=3&DeviceToken=" + GCMRegistrar.getRegistrationId(this)
					+ "&Name=" + URLEncoder.encode(user.getFirstName(), "UTF-8")
					+ "&Firstname=" + URLEncoder.encode(user.getFirstName(), "UTF-8")
					+ "&LastName=" + URLEncoder.encode(user.getLastName(), "UTF-8")
					+ "&EmailAddress=" + URLEncoder.encode(user.getEmail(), "UTF-8")
					+ "&Password=&BirthYear=&Sex=&ZipCode=&ThirdPartyAuthID=1&ThirdPartyUID="
					+ user.getId();
			Intent intent = new Intent(this, FacebookLogin.class);
			intent.putExtra("param", param);
			intent.putExtra("access_token", session.getAccessToken());
			startActivity(intent);
		} catch (java.io.UnsupportedEncodingException e) {
			// UTF-8 support is required of every Java platform, so this branch cannot run in
			// practice.
			throw new IllegalStateException(e);
		}
	}
}
