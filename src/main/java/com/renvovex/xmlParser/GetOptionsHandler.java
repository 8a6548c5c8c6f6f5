/*
 * The ArrayOfOption tag swaps in a fresh list, and each closing Name or Value tag then appends its
 * trimmed text, so an option's two parts share an index.
 */
package com.renvovex.xmlParser;

/** Parses an ArrayOfOption (Name, Value) into the static sitesList. */
public class GetOptionsHandler extends ValueHandler {

	public static GetOptionsList sitesList = null;

	@Override
	void start(String localName) {
		if (localName.equals("ArrayOfOption"))
			sitesList = new GetOptionsList();
	}

	@Override
	void end(String localName, String value) {
		if (localName.equals("Name"))
			sitesList.setName(value);
		else if (localName.equals("Value"))
			sitesList.setValue(value);
	}
}
