/*
 * At each ArrayOfTeam tag a new MyTeamsList replaces the shared one. Closing child tags then
 * append their trimmed text to the matching list, so the lists fill in document order.
 */
package com.renvovex.xmlParser;

/** Parses an ArrayOfTeam into the static sitesList. */
public class MyTeamsHandler extends ValueHandler {

	public static MyTeamsList sitesList = null;

	@Override
	void start(String localName) {
		if (localName.equals("ArrayOfTeam"))
			sitesList = new MyTeamsList();
	}

	@Override
	void end(String localName, String value) {
		// Tags not tested here fall through and change nothing. The Losses tag fills the list that
		// MyTeamsList names loses.
		if (localName.equals("ID"))
			sitesList.getID().add(value);
		else if (localName.equals("SportID"))
			sitesList.getSportID().add(value);
		else if (localName.equals("Name"))
			sitesList.getName().add(value);
		else if (localName.equals("ManagerID"))
			sitesList.getManagerID().add(value);
		else if (localName.equals("ManagerName"))
			sitesList.getManagerName().add(value);
		else if (localName.equals("Wins"))
			sitesList.getWins().add(value);
		else if (localName.equals("Losses"))
			sitesList.getLoses().add(value);
		else if (localName.equals("Ties"))
			sitesList.getTies().add(value);
		else if (localName.equals("Forfeits"))
			sitesList.getForfeits().add(value);
		else if (localName.equals("Created"))
			sitesList.getCreated().add(value);
	}
}
