/*
 * Exposes ten lists through getters only; MyTeamsHandler appends to them directly. A team's fields
 * share an index only while every Team element carries each child tag. All values stay text, so a
 * caller must parse wins or ties before counting with them.
 */
package com.renvovex.xmlParser;

import java.util.ArrayList;

/** An organization's teams as parallel lists, one entry per Team element. */
public class MyTeamsList {

	private ArrayList<String> ID = new ArrayList<String>();
	private ArrayList<String> sportID = new ArrayList<String>();
	private ArrayList<String> name = new ArrayList<String>();
	private ArrayList<String> managerID = new ArrayList<String>();
	private ArrayList<String> managerName = new ArrayList<String>();
	private ArrayList<String> wins = new ArrayList<String>();
	/**
	 * Filled from Losses tags by MyTeamsHandler.
	 */
	private ArrayList<String> loses = new ArrayList<String>();
	private ArrayList<String> ties = new ArrayList<String>();
	private ArrayList<String> forfeits = new ArrayList<String>();
	/**
	 * Holds the Created text as sent, not parsed into a date.
	 */
	private ArrayList<String> created = new ArrayList<String>();

	public ArrayList<String> getID() {
		return ID;
	}

	public ArrayList<String> getSportID() {
		return sportID;
	}

	public ArrayList<String> getName() {
		return name;
	}

	public ArrayList<String> getManagerID() {
		return managerID;
	}

	public ArrayList<String> getManagerName() {
		return managerName;
	}

	/** The wins. */
	public ArrayList<String> getWins() {
		return wins;
	}

	public ArrayList<String> getLoses() {
		return loses;
	}

	public ArrayList<String> getTies() {
		return ties;
	}

	public ArrayList<String> getForfeits() {
		return forfeits;
	}

	public ArrayList<String> getCreated() {
		return created;
	}
}
