package com.renvovex.xmlParser;

import java.util.ArrayList;

public class GetOrganizationList {

	private ArrayList<String> ID = new ArrayList<String>();
	private ArrayList<String> TypeID = new ArrayList<String>();
	private ArrayList<String> ExternalKey = new ArrayList<String>();
	private ArrayList<String> Name = new ArrayList<String>();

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
	 * @return the typeID
	 */
	public ArrayList<String> getTypeID() {
		return TypeID;
	}

	/**
	 * @param typeID
	 *            the typeID to set
	 */
	public void setTypeID(String typeID) {
		TypeID.add(typeID);
	}

	/**
	 * @return the externalKey
	 */
	public ArrayList<String> getExternalKey() {
		return ExternalKey;
	}

	/**
	 * @param externalKey
	 *            the externalKey to set
	 */
	public void setExternalKey(String externalKey) {
		ExternalKey.add(externalKey);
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

}
