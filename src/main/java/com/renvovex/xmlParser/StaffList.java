package com.renvovex.xmlParser;

import java.util.ArrayList;

/** An organization's staff as parallel lists; TypeID is the role. */
public class StaffList {

	private ArrayList<String> ID = new ArrayList<String>();
	private ArrayList<String> name = new ArrayList<String>();
	private ArrayList<String> typeID = new ArrayList<String>();

	public ArrayList<String> getID() {
		return ID;
	}

	public ArrayList<String> getName() {
		return name;
	}

	public ArrayList<String> getTypeID() {
		return typeID;
	}
}
