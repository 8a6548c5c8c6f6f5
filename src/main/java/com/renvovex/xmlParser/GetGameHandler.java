/*
 * SAX handler that collects game records into a static GetGameList. An ArrayOfGame start tag
 * replaces the list with a new, empty one. characters keeps the text of the current element, and
 * endElement hands that text to the setter matching the closing tag's name, case-insensitively,
 * then clears it. Because the list is static, every handler instance and parse writes to the same
 * object, and callers read the result through getSitesList once parsing has finished.
 */
package com.renvovex.xmlParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This will be called by the XML Parser as it parses out the XML tags.
 * 
 */
public class GetGameHandler extends DefaultHandler {

	/**
	 * Null until an ArrayOfGame start tag or setSitesList supplies a list, and replaced by a new
	 * list at each ArrayOfGame start.
	 */
	public static GetGameList sitesList = null;
	/**
	 * True from a start tag until its first text chunk arrives.
	 */
	Boolean currentElement = false;
	String currentValue = null;

	/**
	 * @return the sitesList
	 */
	public static GetGameList getSitesList() {
		return sitesList;
	}

	/**
	 * @param getGameList
	 *            the sitesList to set
	 */
	public static void setSitesList(GetGameList getGameList) {
		GetGameHandler.sitesList = getGameList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Marks that the next text chunk begins a new value and should replace, not extend,
		// currentValue.
		currentElement = true;
		System.out.println("SAX startElement");
		if (localName.equals("ArrayOfGame"))
			sitesList = new GetGameList();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		System.out.println("SAX endElement");
		/* set value */

		if (localName.equalsIgnoreCase("ID")) {
			sitesList.setID(currentValue);
			currentValue = null;
		} else if (localName.equalsIgnoreCase("TeamID")) {
			if (currentValue == null)
				currentValue = "-";
			sitesList.setTeamID(currentValue);
			currentValue = null;
		} else if (localName.equalsIgnoreCase("DateAndTime")) {
			if (currentValue == null)
				currentValue = "-";
			System.out.println("localName --- " + currentValue);
			sitesList.setDateTime(currentValue);
			currentValue = null;
		} else if (localName.equalsIgnoreCase("Location")) {
			if (currentValue == null)
				currentValue = "-";
			sitesList.setLocation(currentValue);
			currentValue = null;
		} else if (localName.equalsIgnoreCase("LocationURL")) {
			if (currentValue == null)
				currentValue = "-";
			sitesList.setLocationURL(currentValue);
			currentValue = null;
		} else if (localName.equalsIgnoreCase("LocationPhone")) {
			if (currentValue == null)
				currentValue = "-";
			sitesList.setLocationPhone(currentValue);
			currentValue = null;
		} else if (localName.equalsIgnoreCase("Opponent")) {
			if (currentValue == null)
				currentValue = "-";
			sitesList.setOpponent(currentValue);
			currentValue = null;
		} else if (localName.equalsIgnoreCase("Result")) {
			if (currentValue == null)
				currentValue = "-";
			sitesList.setResult(currentValue);
			currentValue = null;
		} else if (localName.equalsIgnoreCase("OT")) {
			if (currentValue == null)
				currentValue = "-";
			sitesList.setOT(currentValue);
			currentValue = null;
		} else if (localName.equalsIgnoreCase("SO")) {
			if (currentValue == null)
				currentValue = "-";
			sitesList.setSO(currentValue);
			currentValue = null;
		} else if (localName.equalsIgnoreCase("TeamScore")) {
			if (currentValue == null)
				currentValue = "-";
			sitesList.setTeamScore(currentValue);
			currentValue = null;
		} else if (localName.equalsIgnoreCase("OpponentScore")) {
			if (currentValue == null)
				currentValue = "-";
			sitesList.setOpponentScore(currentValue);
			currentValue = null;
		} else if (localName.equalsIgnoreCase("Home")) {
			if (currentValue == null)
				currentValue = "-";
			sitesList.setHome(currentValue);
			currentValue = null;
		} else if (localName.equalsIgnoreCase("Latitude")) {
			if (currentValue == null)
				currentValue = "-";
			sitesList.setLat(currentValue);
			currentValue = null;
		} else if (localName.equalsIgnoreCase("Longitude")) {
			if (currentValue == null)
				currentValue = "-";
			sitesList.setLng(currentValue);
			currentValue = null;
		} else if (localName.equalsIgnoreCase("LiveStreamURL")) {
			if (currentValue == null)
				currentValue = "-";
			sitesList.setLiveStreamingURL(currentValue);
			currentValue = null;
		} else if (localName.equalsIgnoreCase("GameVideoURL")) {
			if (currentValue == null)
				currentValue = "-";
			sitesList.setGameVideoURL(currentValue);
			currentValue = null;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		System.out.println("SAX Characters");
		System.out.println("currentValue ---- " + String.valueOf(ch)
				+ " --- - " + start + " ---- " + length);
		// The first chunk after a start tag replaces the value, and later chunks are appended.
		// Because endElement sets currentValue to null, whitespace between a closing tag and the
		// next opening tag is dropped. Text split as "Ri" and "ver" ends up as "River".
		if (currentElement) {
			currentValue = new String(ch, start, length);
			// Cleared so that further chunks of the same element take the append branch.
			currentElement = false;
		} else if (currentValue != null) {
			// the parser may hand one element's text over in several chunks
			currentValue += new String(ch, start, length);
		}

	}

}
