package com.renvovex.xmlParser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the service handlers: collects the text of each element and hands it to end() when the
 * element closes, as GetGameHandler does with its currentValue.
 */
abstract class ValueHandler extends DefaultHandler {

	private final StringBuilder currentValue = new StringBuilder();

	/** Called for every opening tag; the root tag creates the handler's static list. */
	abstract void start(String localName);

	/** Called for every closing tag with the element's text. */
	abstract void end(String localName, String value);

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		currentValue.setLength(0);
		start(localName);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		end(localName, currentValue.toString().trim());
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		currentValue.append(ch, start, length);
	}
}
