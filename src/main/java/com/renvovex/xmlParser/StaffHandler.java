/*
 * At each ArrayOfStaff tag a new StaffList replaces the shared one. Closing child tags append
 * their trimmed text to its getter lists, so a staff member's fields share an index when each
 * Staff carries all three.
 */
package com.renvovex.xmlParser;

/** Parses an ArrayOfStaff (ID, Name, TypeID) into the static sitesList. */
public class StaffHandler extends ValueHandler {

	public static StaffList sitesList = null;

	@Override
	void start(String localName) {
		if (localName.equals("ArrayOfStaff"))
			sitesList = new StaffList();
	}

	@Override
	void end(String localName, String value) {
		if (localName.equals("ID"))
			sitesList.getID().add(value);
		else if (localName.equals("Name"))
			sitesList.getName().add(value);
		else if (localName.equals("TypeID"))
			sitesList.getTypeID().add(value);
	}
}
