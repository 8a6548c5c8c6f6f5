/*
 * Lists the team's players from GetPlayers and opens a player's details on tap. A worker thread
 * turns each Player element into a Bundle of its child elements and a display row. Both are stored
 * at the same index, so a tapped row's position picks its Bundle. Rows are posted to the UI
 * thread, and the Bundles stay in players for onListItemClick.
 */
package com.jallevio.iteamzplus;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.renvovex.core.Settings;
import com.renvovex.xmlParser.XMLParser;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The team's players; a row opens GetPlayerFullDetails, the join control opens SendMessage. */
public class GetPlayersDetails extends ListActivity {

	/** The screen SendMessage builds its dialogs on. */
	public static Context ctx;

	private final Handler handler = new Handler();
	/**
	 * Runs parallel to the adapter's rows: entry i holds the extras for row i.
	 */
	private final List<Bundle> players = new ArrayList<Bundle>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		GetMessages.openTeamList(this, R.layout.player_details, 1, new Runnable() {
			public void run() {
				load();
			}
		});
	}

	/** Reads each Player as the extras GetPlayerFullDetails takes, named as it reads them. */
	private void load() {
		try {
			XMLParser parser = new XMLParser();
			NodeList nl = parser.getDomElement(parser.getXmlFromUrl(Settings.basePath
					+ "GetPlayers?TeamID=" + Settings.TeamID)).getElementsByTagName("Player");
			final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (int i = 0; i < nl.getLength(); i++) {
				Bundle player = new Bundle();
				// Every child element is copied as a string extra under its own tag name; text
				// nodes between elements fail the instanceof check and are skipped.
				for (Node n = nl.item(i).getFirstChild(); n != null; n = n.getNextSibling())
					if (n instanceof Element)
						player.putString(n.getNodeName(), n.getTextContent());
				// Copied under the names the details screen reads, with an empty string when the
				// service omits them.
				player.putString("Position", player.getString("PositionFull", ""));
				player.putString("JersyNumber", player.getString("JerseyNumber", ""));
				// A DOB of exactly this value is passed on as an empty string.
				if ("0001-01-01T00:00:00".equals(player.getString("DOB")))
					player.putString("DOB", "");
				players.add(player);
				Map<String, String> row = new HashMap<String, String>();
				row.put("name", player.getString("FirstName") + " " + player.getString("LastName"));
				// FirstName "Ann", LastName "Lee", PositionFull "Goalie" and JerseyNumber "7" give
				// "Ann Lee" and "Goalie  #7"; a missing name field shows as "null".
				row.put("position", player.getString("Position") + "  #" + player.getString("JersyNumber"));
				rows.add(row);
			}
			handler.post(new Runnable() {
				public void run() {
					if (rows.isEmpty())
						Toast.makeText(getApplicationContext(), "No Players Found...", Toast.LENGTH_SHORT).show();
					setListAdapter(new SimpleAdapter(GetPlayersDetails.this, rows, R.layout.player_details_item,
							new String[] { "name", "position" }, new int[] { R.id.textLine, R.id.textEnd }));
				}
			});
		} catch (Exception e) {
			// On failure the list stays empty and no toast is shown.
			Log.e("f", e.toString());
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		startActivity(new Intent(this, GetPlayerFullDetails.class).putExtras(players.get(position)));
	}
}
