/*
 * Shows the details of one point of interest passed in the intent extras: its name, a
 * street/city/state-zip block, phone and website. Tapping the website text opens the in-app web
 * activity with that address. The options menu's map item launches a view intent asking for
 * directions from the current position in the extras to the item's coordinates.
 */
package com.jallevio.poi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jallevio.iteamzplus.R;

public class ShowContent1 extends Activity {
	TextView txtName;
	TextView txtCityStateZip;
	TextView txtAddress;
	TextView txtPhoneNumber;
	TextView txtWebsite;
	SitesList sitesList = null;
	private static final int POI_MENU_ITEM = Menu.FIRST;
	private static final int DIRECTION_MENU_ITEM = Menu.FIRST + 1;
	double latitude, longitude;
	String strURL, strPhone, ItemLat, ItemLong;
	String strID;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.show_data1);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("POI Info");
		final Button back = (Button) findViewById(R.id.back);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Bundle extras = getIntent().getExtras();

		// Bundle.getDouble returns 0.0 when the key is absent, so a missing current position
		// becomes 0,0 in the directions request.
		latitude = extras.getDouble("vCurrentLat");
		longitude = extras.getDouble("vCurrentLong");
		strID = extras.getString("bdID");
		String strName = extras.getString("Name");
		String strCategoryName = extras.getString("CategoryName");
		String strStreet = extras.getString("Street");
		String strCity = extras.getString("City");
		String strState = extras.getString("State");
		String strZip = extras.getString("Zip");
		String strCountry = extras.getString("Country");
		try{
		String strRegion = extras.getString("Region");
		}catch(Exception ex)
		{
			
		}
		// The item latitude is read under the key "ItmeLat" exactly, so the sending activity has
		// to use that spelling or the value is null.
		ItemLat = extras.getString("ItmeLat");
		ItemLong = extras.getString("ItemLong");
		final String phone = extras.getString("Phone");
		final String url = extras.getString("URL");

		txtCityStateZip = (TextView) findViewById(R.id.txtCityStateZip);
		txtPhoneNumber = (TextView) findViewById(R.id.txtPhoneNumber);
		txtPhoneNumber.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});

		txtWebsite = (TextView) findViewById(R.id.txtWebsite);
		txtName = (TextView) findViewById(R.id.txtName);
		// The web activity reads its address from the "url" extra, so the key here must match.
		txtWebsite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent nxtActivity = new Intent(ShowContent1.this, web.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				nxtActivity.putExtras(bundle);
				startActivity(nxtActivity);
			}
		});
		txtName.setText(strName);
		// Html.fromHtml turns each "<br>" into a line break: "Main St", "Springfield", "IL",
		// "62701" shows as three lines ending "IL-62701". Concatenation writes any missing extra
		// as the text "null".
		txtCityStateZip.setText(Html.fromHtml(strStreet + "<br> " + strCity
				+ "<br> " + strState + "-" + strZip));

		txtPhoneNumber.setText(phone);
		txtWebsite.setText(url);
	}

	/**
	 * Returning true makes the inflated menu visible.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu1, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the map item does anything; any other item still returns true, so it counts as
		// handled.
		switch (item.getItemId()) {

		case R.id.map:
			// Builds saddr/daddr query parameters: with latitude 12.5, longitude -3.25, ItemLat
			// "13" and ItemLong "-4" the query becomes saddr=12.5,-3.25&daddr=13,-4.
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://maps.google.com/maps?saddr=" + latitude + ","
							+ longitude + "&daddr=" + ItemLat + "," + ItemLong));
			startActivity(myIntent);
			break;
		}
		return true;
	}

}
