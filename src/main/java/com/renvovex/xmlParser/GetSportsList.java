/*
 * Holds parsed sports as three parallel lists. Each setter appends rather than replaces, so the
 * i-th SportID, Name and Sex entries describe one sport only when the three setters are called in
 * step once per record.
 */
package com.renvovex.xmlParser;

import java.util.ArrayList;

public class GetSportsList {
	
	ArrayList<String> SportID = new ArrayList<String>();

	ArrayList<String> Name = new ArrayList<String>();

	ArrayList<String> Sex = new ArrayList<String>();

	public ArrayList<String> getSportID() {
		return SportID;
	}

	public void setSportID(String sportID) {
		SportID.add(sportID);
	}

	public ArrayList<String> getName() {
		return Name;
	}

	public void setName(String name) {
		Name.add(name);
	}

	public ArrayList<String> getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex.add(sex);
	}

}
