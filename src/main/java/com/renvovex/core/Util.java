/*
 * Static helpers with no shared state beyond the timeout constant. They cover a network check,
 * HTTP parameters with fixed timeouts, keyboard toggling, reformatting of the service's date-time
 * strings and a SAX parse of a teams response.
 */
package com.renvovex.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.renvovex.xmlParser.MyTeamsHandler;
import com.renvovex.xmlParser.XMLParser;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/** Helpers shared by the screens: network state, HTTP timeouts, keyboard and service dates. */
public class Util {

	/**
	 * Thirty seconds, used both for opening a connection and for waiting on data.
	 */
	private static final int TIMEOUT_MILLIS = 30000;

	public static boolean check_networkstatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Returns false when there is no active network, and also when the network is still
		// connecting.
		return info != null && info.isConnected();
	}

	public static HttpParams httpTimeSet() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MILLIS);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_MILLIS);
		return params;
	}

	public static void show_keypad(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles rather than shows, so calling it while the keyboard is visible hides it.
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
	}

	public static void hide_keypad(EditText editText, Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the field's window token, so the field must be attached to a window.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/** "2026-12-20T19:30:00" gives "20/12/2026". */
	public static String string_to_date(String dateTime) {
		return format(dateTime, "dd/MM/yyyy");
	}

	/** "2026-12-20T19:30:00" gives "7:30 PM"; the hour runs 0 to 11, so noon is "0:00 PM". */
	public static String string_to_time(String dateTime) {
		return format(dateTime, "K:mm a");
	}

	/** "2026-12-20T19:30:00" gives "Sunday". */
	public static String string_to_week(String dateTime) {
		return format(dateTime, "EEEE");
	}

	/**
	 * Parses the service's fixed form and reformats it. Both formatters use the device's time
	 * zone, so the clock time stays as sent. Any parse failure, including null input, gives an
	 * empty string instead of an exception.
	 */
	private static String format(String dateTime, String pattern) {
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(dateTime);
			return new SimpleDateFormat(pattern, Locale.US).format(date);
		} catch (Exception e) {
			return "";
		}
	}

	/** Fetches the URL with the service's credentials and parses the teams into MyTeamsHandler.sitesList. */
	public static void xmlParser(String url, Context context) throws Exception {
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		reader.setContentHandler(new MyTeamsHandler());
		// The whole response is read into a string before parsing, and parser errors reach the
		// caller through the throws clause.
		reader.parse(new InputSource(new StringReader(new XMLParser().getXmlFromUrl(url))));
	}
}
