/*
 * One screen serves two levels, chosen by the temp extra. It builds a query from the extras,
 * fetches the XML on a worker thread and fills sitesList index by index, then the UI thread shows
 * the names. In category mode a tap restarts this screen with the same extras plus the category.
 * In place mode a tap sends that place's fields to ShowContent1, and the map control sends the
 * name and coordinate lists to MapOverlay.
 */
package com.jallevio.poi;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallevio.iteamzplus.R;
import com.renvovex.xmlParser.XMLParser;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Points of interest near a place. With extra temp 1 it lists the categories that the service at
 * "url" (GetPOICategories) finds near "lat"/"long" in "State"; a category opens this screen again
 * with temp 2 on its places from GetPOIs, in the service's order (nearest first). A place opens
 * ShowContent1, the map control opens MapOverlay with every place.
 */
public class ListDataPoiNear extends ListActivity {

	private final Handler handler = new Handler();
	/**
	 * Filled by the worker thread and read by the adapter and both click handlers; the list index
	 * is the row position.
	 */
	private final SitesList sitesList = new SitesList();
	private Bundle extras;
	private boolean categories;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi_list_main);
		extras = getIntent().getExtras();
		// Only 1 means categories; 2, any other value or a missing extra (read as 0) means places.
		categories = extras.getInt("temp") == 1;
		((TextView) findViewById(R.id.title)).setText(categories ? "POI Near" : extras.getString("CategoryName"));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		View map = findViewById(R.id.map1);
		// Hidden in category mode, where no coordinates are loaded.
		map.setVisibility(categories ? View.GONE : View.VISIBLE);
		map.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ListDataPoiNear.this, MapOverlay.class);
				// Sends whatever has loaded so far; a tap before the fetch finishes sends shorter
				// or empty arrays.
				intent.putExtra("Name", sitesList.name.toArray(new String[0]));
				intent.putExtra("lat", sitesList.latitude.toArray(new String[0]));
				intent.putExtra("long", sitesList.longitude.toArray(new String[0]));
				startActivity(intent);
			}
		});
		// Categories are filtered by State and places by CategoryID; lat 40.5 and long -74.0
		// appear as Latitude=40.5&Longitude=-74.0.
		final String url = extras.getString("url") + "?Latitude=" + extras.getDouble("lat")
				+ "&Longitude=" + extras.getDouble("long")
				+ (categories ? "&State=" + extras.getString("State") : "&CategoryID=" + extras.getString("CategoryID"));
		new Thread(new Runnable() {
			public void run() {
				load(url);
			}
		}, "Background2").start();
	}

	private void load(String url) {
		try {
			XMLParser parser = new XMLParser();
			NodeList nl = parser.getDomElement(parser.getXmlFromUrl(url))
					.getElementsByTagName(categories ? "Category" : "POI");
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				sitesList.ID.add(parser.getValue(e, "ID"));
				sitesList.name.add(parser.getValue(e, "Name"));
				// In category mode these lists stay empty, which is why onListItemClick reads them
				// only for places.
				if (!categories) {
					sitesList.street.add(parser.getValue(e, "Street"));
					sitesList.city.add(parser.getValue(e, "City"));
					sitesList.state.add(parser.getValue(e, "State"));
					sitesList.zip.add(parser.getValue(e, "Zip"));
					sitesList.country.add(parser.getValue(e, "Country"));
					sitesList.phone.add(parser.getValue(e, "Phone"));
					sitesList.url.add(parser.getValue(e, "URL"));
					sitesList.latitude.add(parser.getValue(e, "Latitude"));
					sitesList.longitude.add(parser.getValue(e, "Longitude"));
				}
			}
			handler.post(new Runnable() {
				public void run() {
					if (sitesList.name.isEmpty())
						Toast.makeText(getApplicationContext(), "No Places Found...", Toast.LENGTH_SHORT).show();
					// The adapter wraps sitesList.name itself, so the rows follow that list.
					setListAdapter(new ArrayAdapter<String>(ListDataPoiNear.this, android.R.layout.simple_list_item_1, sitesList.name));
				}
			});
		} catch (Exception e) {
			Log.e("f", e.toString());
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent intent;
		if (categories) {
			// Copying all extras keeps lat, long and State; the entries below then overwrite url
			// and temp.
			intent = new Intent(this, ListDataPoiNear.class).putExtras(extras);
			// ".../GetPOICategories" becomes ".../GetPOIs"; a url without that text is passed on
			// unchanged.
			intent.putExtra("url", extras.getString("url").replace("GetPOICategories", "GetPOIs"));
			intent.putExtra("temp", 2);
			intent.putExtra("CategoryID", sitesList.ID.get(position));
			intent.putExtra("CategoryName", sitesList.name.get(position));
		} else {
			intent = new Intent(this, ShowContent1.class);
			// The starting point goes along as doubles, and the place's own coordinates go as the
			// strings the service sent.
			intent.putExtra("vCurrentLat", extras.getDouble("lat"));
			intent.putExtra("vCurrentLong", extras.getDouble("long"));
			intent.putExtra("bdID", sitesList.ID.get(position));
			intent.putExtra("Name", sitesList.name.get(position));
			intent.putExtra("CategoryName", extras.getString("CategoryName"));
			intent.putExtra("Street", sitesList.street.get(position));
			intent.putExtra("City", sitesList.city.get(position));
			intent.putExtra("State", sitesList.state.get(position));
			intent.putExtra("Zip", sitesList.zip.get(position));
			intent.putExtra("Country", sitesList.country.get(position));
			intent.putExtra("ItmeLat", sitesList.latitude.get(position));
			intent.putExtra("ItemLong", sitesList.longitude.get(position));
			intent.putExtra("Phone", sitesList.phone.get(position));
			intent.putExtra("URL", sitesList.url.get(position));
		}
		startActivity(intent);
	}
}
