/*
 * At each ArrayOfNews tag a new GetNewsList replaces the shared one. Closing child tags append
 * their trimmed text through its getter lists, with DateAndTime going into dateTime, and any other
 * tag is skipped.
 */
package com.renvovex.xmlParser;

/** Parses an ArrayOfNews (ID, OrganizationID, DateAndTime, Title) into the static sitesList. */
public class NewsHandler extends ValueHandler {

	public static GetNewsList sitesList = null;

	@Override
	void start(String localName) {
		if (localName.equals("ArrayOfNews"))
			sitesList = new GetNewsList();
	}

	@Override
	void end(String localName, String value) {
		if (localName.equals("ID"))
			sitesList.getID().add(value);
		else if (localName.equals("OrganizationID"))
			sitesList.getOrganizationID().add(value);
		else if (localName.equals("DateAndTime"))
			sitesList.getDateTime().add(value);
		else if (localName.equals("Title"))
			sitesList.getTitle().add(value);
	}
}
