package com.renvovex.xmlParser;

import java.util.ArrayList;

/** Answer of a membership check: "true" or "false". */
public class MessageCheckList {

	private ArrayList<String> status = new ArrayList<String>();

	public ArrayList<String> getStatus() {
		return status;
	}
}
