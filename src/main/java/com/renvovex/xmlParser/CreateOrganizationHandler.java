package com.renvovex.xmlParser;

/** Parses CreateOrganization's int answer; the new organization's ID is the list's only ID. */
public class CreateOrganizationHandler extends ValueHandler {

	public static GetNewsList sitesList = null;

	@Override
	void start(String localName) {
		if (localName.equals("int"))
			sitesList = new GetNewsList();
	}

	@Override
	void end(String localName, String value) {
		if (localName.equals("int") && value.length() > 0)
			sitesList.getID().add(value);
	}
}
