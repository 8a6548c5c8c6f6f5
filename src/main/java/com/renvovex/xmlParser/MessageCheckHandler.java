package com.renvovex.xmlParser;

/** Parses a membership boolean answer into the static sitesList. */
public class MessageCheckHandler extends ValueHandler {

	public static MessageCheckList sitesList = null;

	@Override
	void start(String localName) {
		if (localName.equals("boolean"))
			sitesList = new MessageCheckList();
	}

	@Override
	void end(String localName, String value) {
		if (localName.equals("boolean"))
			sitesList.getStatus().add(value);
	}
}
