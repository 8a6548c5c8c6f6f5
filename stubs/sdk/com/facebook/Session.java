/*
 * Stand-in for the Facebook SDK's Session (a sign-in service). It signs in its one configured
 * account on the device, makes a local access token and reaches no server.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;

import java.util.UUID;

public class Session {

	/** Told when a sign-in ends; exception is null on success. */
	public interface StatusCallback {
		void call(Session session, Exception exception);
	}

	/** The signed-in user's profile, as the Graph API's "me" gives it. */
	public static class User {
		private final String id, firstName, lastName, email;

		User(String id, String firstName, String lastName, String email) {
			this.id = id;
			this.firstName = firstName;
			this.lastName = lastName;
			this.email = email;
		}

		public String getId() {
			return id;
		}

		public String getFirstName() {
			return firstName;
		}

		public String getLastName() {
			return lastName;
		}

		public String getEmail() {
			return email;
		}
	}

	/** The stand-in's one account. */
	public static User account = new User("100004711", "Robin", "Lake", "robin.lake@example.com");

	private static Session activeSession;

	private boolean opened;
	private boolean closed;
	private String accessToken;

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** Signs the account in, makes the session active and tells the callback. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		session.opened = true;
		session.accessToken = UUID.randomUUID().toString();
		setActiveSession(session);
		callback.call(session, null);
		return session;
	}

	public boolean isOpened() {
		return opened;
	}

	public boolean isClosed() {
		return closed;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/** The signed-in account, or null when the session is not open. */
	public User getUser() {
		return opened ? account : null;
	}

	public void closeAndClearTokenInformation() {
		opened = false;
		closed = true;
		accessToken = null;
	}
}
