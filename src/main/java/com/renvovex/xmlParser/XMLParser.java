package com.renvovex.xmlParser;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.renvovex.core.Settings;
import com.renvovex.core.Util;

/** Fetches a service answer as text and reads it as a DOM. */
public class XMLParser {

	/** GETs the URL with the service's Basic credentials and returns the body. */
	public String getXmlFromUrl(String url) throws Exception {
		DefaultHttpClient http = new DefaultHttpClient(Util.httpTimeSet());
		http.getCredentialsProvider().setCredentials(AuthScope.ANY,
				new UsernamePasswordCredentials(Settings.authUserName, Settings.authPassword));
		return http.execute(new HttpGet(url), new BasicResponseHandler());
	}

	public Document getDomElement(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml)));
	}

	/** The text of the first element named tag under e, or "" when there is none. */
	public String getValue(Element e, String tag) {
		NodeList nl = e.getElementsByTagName(tag);
		if (nl.getLength() == 0)
			return "";
		return nl.item(0).getTextContent();
	}
}
