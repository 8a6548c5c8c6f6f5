/*
 * At each ArrayOfRSS tag a new GetRSSList replaces the shared one. Each closing child tag appends
 * its trimmed text to the matching list through the getters, since GetRSSList has no setters;
 * other tags are ignored.
 */
package com.renvovex.xmlParser;

/** Parses an ArrayOfRSS (ID, OrganizationID, Name, URL) into the static sitesList. */
public class RSSHandler extends ValueHandler {

	public static GetRSSList sitesList = null;

	@Override
	void start(String localName) {
		if (localName.equals("ArrayOfRSS"))
			sitesList = new GetRSSList();
	}

	@Override
	void end(String localName, String value) {
		if (localName.equals("ID"))
			sitesList.getRssID().add(value);
		else if (localName.equals("OrganizationID"))
			sitesList.getRssOrganizationID().add(value);
		else if (localName.equals("Name"))
			sitesList.getRssName().add(value);
		else if (localName.equals("URL"))
			sitesList.getRssURL().add(value);
	}
}
