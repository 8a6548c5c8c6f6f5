package com.renvovex.xmlParser;

import java.util.ArrayList;

/** News items as parallel lists; CreateOrganizationHandler also keeps the new organization's ID here. */
public class GetNewsList {

	private ArrayList<String> ID = new ArrayList<String>();
	private ArrayList<String> organizationID = new ArrayList<String>();
	private ArrayList<String> dateTime = new ArrayList<String>();
	private ArrayList<String> title = new ArrayList<String>();

	public ArrayList<String> getID() {
		return ID;
	}

	public ArrayList<String> getOrganizationID() {
		return organizationID;
	}

	public ArrayList<String> getDateTime() {
		return dateTime;
	}

	public ArrayList<String> getTitle() {
		return title;
	}
}
