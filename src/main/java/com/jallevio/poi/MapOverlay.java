/*
 * Shows a set of points of interest as markers on a map. onCreate reads three parallel string
 * arrays (names, latitudes, longitudes) from the intent extras into fields. The inner overlay's
 * constructor then reads those same fields, so the extras must be read before the overlay is
 * built. Each latitude/longitude pair becomes a map point labelled with its name, the map is
 * centred on the overlay and zoomed to level 8, and tapping a marker shows that point's name in a
 * toast.
 */
package com.jallevio.poi;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;
import com.jallevio.iteamzplus.R;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NodeList;

public class MapOverlay extends MapActivity {
	private MapView map = null;
	double lat;
	double lng;
	int ic = 0;
	int vMyMapLoc = 0;
	EditText edtSearch;
	Button btnSearch;
	String vCoordinate;
	String[] Name;
	int[] arrId;
	String[] arrName;
	float[] arrRating;
	String[] arrAddress;
	String[] arrCity;
	String[] arrState;
	String[] arrZip;
	String[] arrCountry;
	String[] arrLat;
	String[] arrLong;
	String[] lati;
	String[] longt;
	private MyLocationOverlay me = null;
	NodeList NodeList;
	NodeList locationNodeList;
	StringBuilder s;

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.map);
		Button btnBack = (Button) findViewById(R.id.back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("POI Location");

		// Any exception while reading the extras is shown as a long toast instead of ending the
		// activity, and each array keeps whatever was assigned before the failure.
		try {
			Bundle extras = getIntent().getExtras();
			Name = extras.getStringArray("Name");

			lati = extras.getStringArray("lat");
			longt = extras.getStringArray("long");
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "" + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
		map = (MapView) findViewById(R.id.map);
		map.setBuiltInZoomControls(true);
		map.setClickable(true);

		// The drawable needs real bounds before the overlay uses it, so it is sized to its own
		// intrinsic width and height here; draw later re-anchors it.
		Drawable marker = getResources().getDrawable(R.drawable.marker);
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());

		// The constructor walks lati, longt and Name, so this line has to stay after the extras
		// block that fills them.
		InterestingLocations funPlaces = new InterestingLocations(marker);
		map.getOverlays().add(funPlaces);

		// for middle point
		GeoPoint pt = funPlaces.getCenter();
		map.getController().setCenter(pt);
		map.getController().setZoom(8);

	}

	/**
	 * Builds one overlay item per entry of the activity's arrays. The base class pulls the items
	 * back through size() and createItem() each time populate() runs.
	 */
	class InterestingLocations extends ItemizedOverlay<OverlayItem> {
		private List<OverlayItem> locations = new ArrayList<OverlayItem>();
		private Drawable marker;

		public InterestingLocations(Drawable marker) {
			super(marker);
			this.marker = marker;

			// places are identified by lat/long
			for (int i = 0; i < lati.length; i++) {

				// Index i must be valid in lati, longt and Name alike. A string that is not a
				// number makes parseDouble throw a NumberFormatException.
				double latitude = Double.parseDouble(lati[i]);
				double longitude = Double.parseDouble(longt[i]);

				// GeoPoint takes whole microdegrees, so degrees are scaled by one million and the
				// int cast truncates toward zero: 12.5 becomes 12500000 and -3.25 becomes
				// -3250000.
				GeoPoint point = new GeoPoint((int) (latitude * 1E6),
						(int) (longitude * 1E6));
				// Name[i] is used as both title and snippet, so the toast in onTap shows the
				// point's name.
				locations.add(new OverlayItem(point, Name[i], Name[i]));
				// populate runs after each add, so once the last item is added the overlay has
				// read every item from the list.
				populate();
			}

		}

		@Override
		public void draw(Canvas canvas, MapView mapView,
				boolean shadow) {
			// Re-applied on every draw so the bottom centre of the marker image sits exactly on
			// the geographic point instead of its top-left corner.
			boundCenterBottom(marker);
			super.draw(canvas, mapView, shadow);
		}

		@Override
		protected OverlayItem createItem(int i) {
			return (locations.get(i));
		}

		/**
		 * Returning true tells the map the tap was handled here.
		 */
		protected boolean onTap(int i, MotionEvent event) {
			Toast.makeText(MapOverlay.this, locations.get(i).getSnippet(),
					Toast.LENGTH_SHORT).show();

			return (true);
		}

		@Override
		public int size() {
			return (locations.size());
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return (false);
	}

	@Override
	protected boolean isLocationDisplayed() {
		return false;
	}

}
