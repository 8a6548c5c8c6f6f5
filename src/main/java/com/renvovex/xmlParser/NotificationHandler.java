/*
 * A boolean opening tag replaces the shared NotificationList, and the matching closing tag passes
 * its trimmed text to setBoolean.
 */
package com.renvovex.xmlParser;

/** Parses GetMemberNotifications' boolean answer into the static sitesList. */
public class NotificationHandler extends ValueHandler {

	public static NotificationList sitesList = null;

	@Override
	void start(String localName) {
		if (localName.equals("boolean"))
			sitesList = new NotificationList();
	}

	@Override
	void end(String localName, String value) {
		if (localName.equals("boolean"))
			sitesList.setBoolean(value);
	}
}
