/*
 * Holds one feed item as four strings. Each field starts as an empty string rather than null, so a
 * getter returns "" for any part the feed never set.
 */
package com.renvovex.xmlParser;

/** One RSS item; the date is the feed's pubDate text (RFC 822). */
public class Message {

	private String title = "";
	private String link = "";
	private String description = "";
	private String date = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
