package com.renvovex.xmlParser;

import java.util.ArrayList;

public class GetMemberOrgList {

	private ArrayList<String> ID = new ArrayList<String>();
	private ArrayList<String> Name = new ArrayList<String>();
	private ArrayList<String> ownerName = new ArrayList<String>();

	/**
	 * @return the iD
	 */
	public ArrayList<String> getID() {
		return ID;
	}

	/**
	 * @param iD
	 *            the iD to set
	 */
	public void setID(String iD) {
		ID.add(iD);
	}

	/**
	 * @return the name
	 */
	public ArrayList<String> getName() {
		return Name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		Name.add(name);
	}

	/**
	 * @return the ownerName
	 */
	public ArrayList<String> getOwnerName() {
		return ownerName;
	}

	/**
	 * @param ownerName
	 *            the ownerName to set
	 */
	public void setOwnerName(String ownerName) {
		this.ownerName.add(ownerName);
	}

}
