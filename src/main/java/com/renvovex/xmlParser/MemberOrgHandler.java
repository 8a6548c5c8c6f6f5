/*
 * Each ArrayOfOrganization tag puts a new GetMemberOrgList in the shared field. Each closing ID,
 * Name or OwnerName tag then passes its trimmed text to that list's matching set method.
 */
package com.renvovex.xmlParser;

/** Parses an ArrayOfOrganization (ID, Name, OwnerName) into the static sitesList. */
public class MemberOrgHandler extends ValueHandler {

	public static GetMemberOrgList sitesList = null;

	@Override
	void start(String localName) {
		if (localName.equals("ArrayOfOrganization"))
			sitesList = new GetMemberOrgList();
	}

	@Override
	void end(String localName, String value) {
		if (localName.equals("ID"))
			sitesList.setID(value);
		else if (localName.equals("Name"))
			sitesList.setName(value);
		else if (localName.equals("OwnerName"))
			sitesList.setOwnerName(value);
	}
}
