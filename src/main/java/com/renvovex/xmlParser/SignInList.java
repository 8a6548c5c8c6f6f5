package com.renvovex.xmlParser;

import java.util.ArrayList;

/** Result of LoginOrganization and RegisterOrganizationMember: a status and the member's ID. */
public class SignInList {

	private ArrayList<String> status = new ArrayList<String>();
	private ArrayList<String> ID = new ArrayList<String>();

	public ArrayList<String> getStatus() {
		return status;
	}

	public void setStatus(String value) {
		status.add(value);
	}

	public ArrayList<String> getID() {
		return ID;
	}

	public void setID(String value) {
		ID.add(value);
	}
}
