/*
 * Each ArrayOfMedia start replaces the static list, so a new parse drops earlier results. Each ID,
 * Description and Author end tag appends its text to the matching list.
 */
package com.renvovex.xmlParser;

/** Parses an ArrayOfMedia (ID, Description, Author) into the static sitesList. */
public class GetGamePicturesHandler extends ValueHandler {

	public static GetGamePicturesList sitesList = null;

	@Override
	void start(String localName) {
		if (localName.equals("ArrayOfMedia"))
			sitesList = new GetGamePicturesList();
	}

	@Override
	void end(String localName, String value) {
		if (localName.equals("ID"))
			sitesList.getId().add(value);
		else if (localName.equals("Description"))
			sitesList.getDescription().add(value);
		else if (localName.equals("Author"))
			sitesList.getAuthor().add(value);
	}
}
