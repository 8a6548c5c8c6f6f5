/*
 * Keeps eight parallel lists that grow by one entry per call: each set method appends instead of
 * overwriting. A second call for the same coach would shift the index of every later coach in that
 * list, so fields line up only while each coach supplies each field exactly once.
 */
package com.renvovex.xmlParser;

import java.util.ArrayList;

/** An organization's coaches as parallel lists, filled by TeamCoachHandler. */
public class TeamCoachList {

	private ArrayList<String> ID = new ArrayList<String>();
	private ArrayList<String> organizationId = new ArrayList<String>();
	private ArrayList<String> name = new ArrayList<String>();
	private ArrayList<String> teamID = new ArrayList<String>();
	private ArrayList<String> teamName = new ArrayList<String>();
	private ArrayList<String> emailID = new ArrayList<String>();
	private ArrayList<String> phoneNumber = new ArrayList<String>();
	private ArrayList<String> typeId = new ArrayList<String>();

	/**
	 * Each getter hands out the live list, not a copy, so any change a caller makes to it shows up
	 * here and in every other holder of the same list.
	 */
	public ArrayList<String> getID() {
		return ID;
	}

	public void setID(String value) {
		ID.add(value);
	}

	public void setOrganizationId(String value) {
		organizationId.add(value);
	}

	public ArrayList<String> getName() {
		return name;
	}

	public void setName(String value) {
		name.add(value);
	}

	public ArrayList<String> getTeamID() {
		return teamID;
	}

	public void setTeamID(String value) {
		teamID.add(value);
	}

	public ArrayList<String> getTeamName() {
		return teamName;
	}

	public void setTeamName(String value) {
		teamName.add(value);
	}

	public ArrayList<String> getEmailID() {
		return emailID;
	}

	public void setEmailID(String value) {
		emailID.add(value);
	}

	public ArrayList<String> getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String value) {
		phoneNumber.add(value);
	}

	public ArrayList<String> getTypeId() {
		return typeId;
	}

	public void setTypeId(String value) {
		typeId.add(value);
	}
}
