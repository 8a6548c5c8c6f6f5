package com.renvovex.xmlParser;

/** Parses a LoginResult answer (Status, ID) into the static sitesList. */
public class SignInHandler extends ValueHandler {

	public static SignInList sitesList = null;

	@Override
	void start(String localName) {
		if (localName.equals("LoginResult"))
			sitesList = new SignInList();
	}

	@Override
	void end(String localName, String value) {
		if (localName.equals("Status"))
			sitesList.setStatus(value);
		else if (localName.equals("ID"))
			sitesList.setID(value);
	}
}
