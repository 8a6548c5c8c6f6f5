package com.renvovex.xmlParser;

import java.util.ArrayList;

/** Pictures or videos of a game or team: IDs, descriptions and authors paired by index. */
public class GetGamePicturesList {

	private ArrayList<String> id = new ArrayList<String>();
	private ArrayList<String> description = new ArrayList<String>();
	private ArrayList<String> author = new ArrayList<String>();

	public ArrayList<String> getId() {
		return id;
	}

	public ArrayList<String> getDescription() {
		return description;
	}

	public ArrayList<String> getAuthor() {
		return author;
	}
}
