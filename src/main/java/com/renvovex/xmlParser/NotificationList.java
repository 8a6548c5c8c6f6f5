package com.renvovex.xmlParser;

import java.util.ArrayList;

public class NotificationList {
	
	private ArrayList<String> boolList = new ArrayList<String>();

	/**
	 * @return the boolean list
	 */
	public ArrayList<String> getBoolean() {
		return boolList;
	}

	/**
	 * @param value
	 *            the value to add
	 */
	public void setBoolean(String value) {
		boolList.add(value);
	}

}
