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
		open(R.id.sign_in, SignIn.class);
		open(R.id.sign_up, SignUp.class);
		open(R.id.forgotPwd, ForgotPasswordActivity.class);
		findViewById(R.id.facebook).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Session.openActiveSession(LoginButtonScreen.this, true, new Session.StatusCallback() {
					public void call(Session session, Exception exception) {
						if (session.isOpened())
							facebookSignedIn(session);
					}
				});
			}
		});
	}

	private void open(int buttonId, final Class<? extends Activity> screen) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(LoginButtonScreen.this, screen));
			}
		});
	}

	/** Registers the Facebook user through FacebookLogin, with the query SignUp sends. */
	private void facebookSignedIn(Session session) {
		Session.User user = session.getUser();
		try {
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
			throw new IllegalStateException(e);
		}
	}
}
