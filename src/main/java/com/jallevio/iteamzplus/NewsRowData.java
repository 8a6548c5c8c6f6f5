package com.jallevio.iteamzplus;

/** One row of the news list: a news item or an RSS item. */
public class NewsRowData {

	private String ID, organizationID, dateAndTime, title, type, description;

	public void setID(String ID) {
		this.ID = ID;
	}

	public void setOrganizationID(String organizationID) {
		this.organizationID = organizationID;
	}

	public void setDateAndTime(String dateAndTime) {
		this.dateAndTime = dateAndTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
