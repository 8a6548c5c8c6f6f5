/*
 * SAX handler that gathers coach records into a static TeamCoachList. An ArrayOfCoach start tag
 * replaces the list with a new one. Each element's text is buffered and then passed, on its
 * closing tag, to the setter named by the tag, matched without regard to case; empty values other
 * than ID become "-". The static list is shared across instances and parses.
 */
package com.renvovex.xmlParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This will be called by the XML Parser as it parses out the XML tags.
 * 
 */
public class TeamCoachHandler extends DefaultHandler {

	/**
	 * Stays null until an ArrayOfCoach start tag or setSitesList supplies a list; every setter
	 * call in endElement relies on it.
	 */
	public static TeamCoachList sitesList = null;
	Boolean currentElement = false;
	String currentValue = null;

	/**
	 * @return the sitesList
	 */
	public static TeamCoachList getSitesList() {
		return sitesList;
	}

	/**
	 * @param teamCoachList
	 *            the sitesList to set
	 */
	public static void setSitesList(TeamCoachList teamCoachList) {
		TeamCoachHandler.sitesList = teamCoachList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentElement = true;
		if (localName.equals("ArrayOfCoach"))
			sitesList = new TeamCoachList();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;

		// Unlike the other fields, an empty ID is stored as null rather than "-".
		if (localName.equalsIgnoreCase("ID")) {
			sitesList.setID(currentValue);
			currentValue = null;
		} else if (localName.equalsIgnoreCase("OrganizationID")) {
			if (currentValue == null)
				currentValue = "-";
			sitesList.setOrganizationId(currentValue);
			currentValue = null;
		} else if (localName.equalsIgnoreCase("Name")) {
			if (currentValue == null)
				currentValue = "-";
			System.out.println("1111 name=" + currentValue);
			sitesList.setName(currentValue);
			currentValue = null;
		} else if (localName.equalsIgnoreCase("TeamID")) {
			if (currentValue == null)
				currentValue = "-";
			sitesList.setTeamID(currentValue);
			currentValue = null;
		} else if (localName.equalsIgnoreCase("TeamName")) {
			if (currentValue == null)
				currentValue = "-";
			sitesList.setTeamName(currentValue);
			currentValue = null;
		} else if (localName.equalsIgnoreCase("EmailAddress")) {
			if (currentValue == null)
				currentValue = "-";
			sitesList.setEmailID(currentValue);
			currentValue = null;
		} else if (localName.equalsIgnoreCase("Phone")) {
			if (currentValue == null)
				currentValue = "-";
			sitesList.setPhoneNumber(currentValue);
			currentValue = null;
		} else if (localName.equalsIgnoreCase("TypeID")) {
			if (currentValue == null)
				currentValue = "-";
			sitesList.setTypeId(currentValue);
			currentValue = null;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// The first chunk after a start tag replaces the buffer and later chunks extend it; a null
		// buffer after a closing tag means whitespace between elements is ignored.
		if (currentElement) {
			currentValue = new String(ch, start, length);
			currentElement = false;
		} else if (currentValue != null) {
			// the parser may hand one element's text over in several chunks
			currentValue += new String(ch, start, length);
		}

	}

}
