package com.renvovex.xmlParser;

/** Gives the parser for a feed URL. */
public class FeedParserFactory {

	public static FeedParser getParser(String feedUrl) {
		return new FeedParser(feedUrl);
	}
}
