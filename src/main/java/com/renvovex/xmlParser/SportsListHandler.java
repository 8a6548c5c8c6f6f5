/*
 * Each ArrayOfSport tag replaces the shared GetSportsList. Closing SportID, Name and Sex tags pass
 * their trimmed text to its setters, and any other tag changes nothing.
 */
package com.renvovex.xmlParser;

/** Parses an ArrayOfSport (SportID, Name, Sex) into the static sitesList. */
public class SportsListHandler extends ValueHandler {

	public static GetSportsList sitesList = null;

	@Override
	void start(String localName) {
		if (localName.equals("ArrayOfSport"))
			sitesList = new GetSportsList();
	}

	@Override
	void end(String localName, String value) {
		if (localName.equals("SportID"))
			sitesList.setSportID(value);
		else if (localName.equals("Name"))
			sitesList.setName(value);
		else if (localName.equals("Sex"))
			sitesList.setSex(value);
	}
}
