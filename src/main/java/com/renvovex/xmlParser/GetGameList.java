/*
 * Collects games column by column: each setter appends one value to the list kept under its field
 * name. Index i of every list is game i only as long as each game sets every field.
 */
package com.renvovex.xmlParser;

import java.util.ArrayList;
import java.util.HashMap;

/** The games GetGameHandler reads: one list of values per Game field, keyed by the field's name. */
public class GetGameList {

	private HashMap<String, ArrayList<String>> fields = new HashMap<String, ArrayList<String>>();

	/**
	 * The list is created on first use: setOT("a") then setOT("b") leaves "OT" mapped to ["a",
	 * "b"].
	 */
	private void add(String field, String value) {
		if (!fields.containsKey(field))
			fields.put(field, new ArrayList<String>());
		fields.get(field).add(value);
	}

	public void setID(String value) {
		add("ID", value);
	}

	public void setTeamID(String value) {
		add("TeamID", value);
	}

	/**
	 * Stored under "DateAndTime", not the setter's name; setLat, setLng and setLiveStreamingURL
	 * likewise store under "Latitude", "Longitude" and "LiveStreamURL".
	 */
	public void setDateTime(String value) {
		add("DateAndTime", value);
	}

	public void setLocation(String value) {
		add("Location", value);
	}

	public void setLocationURL(String value) {
		add("LocationURL", value);
	}

	public void setLocationPhone(String value) {
		add("LocationPhone", value);
	}

	public void setOpponent(String value) {
		add("Opponent", value);
	}

	public void setResult(String value) {
		add("Result", value);
	}

	public void setOT(String value) {
		add("OT", value);
	}

	public void setSO(String value) {
		add("SO", value);
	}

	public void setTeamScore(String value) {
		add("TeamScore", value);
	}

	public void setOpponentScore(String value) {
		add("OpponentScore", value);
	}

	public void setHome(String value) {
		add("Home", value);
	}

	public void setLat(String value) {
		add("Latitude", value);
	}

	public void setLng(String value) {
		add("Longitude", value);
	}

	public void setLiveStreamingURL(String value) {
		add("LiveStreamURL", value);
	}

	public void setGameVideoURL(String value) {
		add("GameVideoURL", value);
	}
}
