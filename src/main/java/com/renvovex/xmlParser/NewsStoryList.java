package com.renvovex.xmlParser;

/** Named only as the type of an unused field. */
public class NewsStoryList {
}
