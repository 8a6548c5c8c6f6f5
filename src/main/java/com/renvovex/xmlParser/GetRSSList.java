/*
 * Has no setters: RSSHandler appends straight to the lists that the getters return. Entry i of
 * each list describes the same feed only while every feed carries all four fields.
 */
package com.renvovex.xmlParser;

import java.util.ArrayList;

/** An organization's RSS feeds as parallel lists. */
public class GetRSSList {

	private ArrayList<String> rssID = new ArrayList<String>();
	private ArrayList<String> rssOrganizationID = new ArrayList<String>();
	private ArrayList<String> rssName = new ArrayList<String>();
	private ArrayList<String> rssURL = new ArrayList<String>();

	public ArrayList<String> getRssID() {
		return rssID;
	}

	public ArrayList<String> getRssOrganizationID() {
		return rssOrganizationID;
	}

	public ArrayList<String> getRssName() {
		return rssName;
	}

	public ArrayList<String> getRssURL() {
		return rssURL;
	}
}
