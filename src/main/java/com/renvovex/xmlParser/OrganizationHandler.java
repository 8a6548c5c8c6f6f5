/*
 * Each ArrayOfOrganization tag replaces the shared GetOrganizationList. Closing tags hand their
 * trimmed text to its set methods, each of which appends to one list, so organizations line up by
 * index when each carries all four tags.
 */
package com.renvovex.xmlParser;

/** Parses a group's ArrayOfOrganization (ID, TypeID, ExternalKey, Name) into the static sitesList. */
public class OrganizationHandler extends ValueHandler {

	public static GetOrganizationList sitesList = null;

	@Override
	void start(String localName) {
		if (localName.equals("ArrayOfOrganization"))
			sitesList = new GetOrganizationList();
	}

	@Override
	void end(String localName, String value) {
		if (localName.equals("ID"))
			sitesList.setID(value);
		else if (localName.equals("TypeID"))
			sitesList.setTypeID(value);
		else if (localName.equals("ExternalKey"))
			sitesList.setExternalKey(value);
		else if (localName.equals("Name"))
			sitesList.setName(value);
	}
}
