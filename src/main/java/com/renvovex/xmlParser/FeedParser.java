/*
 * Downloads the feed URL, parses it into a DOM document and turns each item element, in document
 * order, into a Message with its title, link, description and publication date. The constructor is
 * package-private, so instances come from FeedParserFactory.
 */
package com.renvovex.xmlParser;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Reads the items of an RSS 2.0 feed. */
public class FeedParser {

	private final String feedUrl;

	FeedParser(String feedUrl) {
		this.feedUrl = feedUrl;
	}

	public List<Message> parse() throws Exception {
		Document doc;
		InputStream is = new URL(feedUrl).openStream();
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
		} finally {
			// Closed in finally, so the stream is released even when parsing throws.
			is.close();
		}
		XMLParser parser = new XMLParser();
		NodeList items = doc.getElementsByTagName("item");
		List<Message> messages = new ArrayList<Message>();
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			Message message = new Message();
			message.setTitle(parser.getValue(item, "title"));
			message.setLink(parser.getValue(item, "link"));
			message.setDescription(parser.getValue(item, "description"));
			message.setDate(parser.getValue(item, "pubDate"));
			messages.add(message);
		}
		return messages;
	}
}
