/*
 * Loads the team's messages from GetOrganizationMessages on a worker thread and turns each
 * TeamMessage into an author, text and date row. The finished rows are posted to the UI thread for
 * the adapter. openTeamList also builds the players screen, with each caller passing its own
 * layout, message type and loader.
 */
package com.jallevio.iteamzplus;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovex.core.Settings;
import com.renvovex.core.Util;
import com.renvovex.xmlParser.XMLParser;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The team's messages, newest first as the service sends them; the send control opens SendMessage. */
public class GetMessages extends ListActivity {

	/** The screen SendMessage builds its dialogs on. */
	public static Context ctx;

	private final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the send control exists, so a tap always finds this screen as its context.
		ctx = this;
		openTeamList(this, R.layout.message_list, 4, new Runnable() {
			public void run() {
				load();
			}
		});
	}

	/**
	 * Shows a team list screen: the team's name, a send control that opens SendMessage of the
	 * given type, and the list's rows loaded by load on a worker thread.
	 */
	static void openTeamList(Activity screen, int layout, final int messageType, Runnable load) {
		screen.setContentView(layout);
		((TextView) screen.findViewById(R.id.team_title)).setText(Html.fromHtml("<B>" + Settings.TeamName + "</B>"));
		screen.findViewById(R.id.join_team).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new SendMessage(messageType);
			}
		});
		// Network work must stay off the UI thread; the loader posts its own results back.
		new Thread(load, "Background2").start();
	}

	private void load() {
		try {
			XMLParser parser = new XMLParser();
			NodeList nl = parser.getDomElement(parser.getXmlFromUrl(Settings.basePath
					+ "GetOrganizationMessages?OrganizationID=" + Settings.organizationID
					+ "&TeamID=" + Settings.TeamID)).getElementsByTagName("TeamMessage");
			// Rows are built fully on the worker thread and handed over once, so the adapter never
			// sees a half-filled list.
			final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				Map<String, String> row = new HashMap<String, String>();
				row.put("author", parser.getValue(e, "AuthorName"));
				row.put("message", parser.getValue(e, "Message"));
				String date = parser.getValue(e, "DateAndTime");
				// "2026-12-20T19:30:00" gives "20/12/2026 7:30 PM"; a value Util cannot parse
				// gives two empty parts, leaving a single space.
				row.put("date", Util.string_to_date(date) + " " + Util.string_to_time(date));
				rows.add(row);
			}
			handler.post(new Runnable() {
				public void run() {
					show(rows);
				}
			});
		} catch (Exception e) {
			// A failed fetch or parse is only logged; show never runs, so the list stays empty and
			// no toast appears.
			Log.e("f", e.toString());
		}
	}

	private void show(List<Map<String, String>> rows) {
		// An empty result still sets the adapter below, which clears the list after the toast.
		if (rows.isEmpty())
			Toast.makeText(getApplicationContext(), "No Messages Found...", Toast.LENGTH_SHORT).show();
		setListAdapter(new SimpleAdapter(this, rows, R.layout.message_adapter,
				new String[] { "author", "message", "date" },
				new int[] { R.id.textFirst, R.id.textLine, R.id.textEnd }));
	}
}
