/*
 * Tests push notifications and the nearby-places screens. A C2DM receive broadcast is routed to
 * GCMIntentService, which posts notification 1 whose tap opens TabFirst. The places flow runs from
 * a category list to a list of places, a map with one marker per place, and a place's detail
 * screen with directions and a website view. ListDataPoiNear serves both lists; the "url" and
 * "temp" extras pick the service call and how its result is read.
 */
package com.jallevio.iteamzplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.jallevio.poi.ListDataPoiNear;
import com.jallevio.poi.MapOverlay;
import com.jallevio.poi.ShowContent1;
import com.jallevio.poi.web;
import com.renvovex.core.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushAndPoiTest extends ServiceTest {

	@Test
	public void pushedMessageShowsANotificationThatOpensTabFirst() {
		Application app = RuntimeEnvironment.getApplication();
		// The category has to be the app's package for the broadcast to reach the app's receiver.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("message", "Game moved to 8 PM"));
		waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
		Intent delivered = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), delivered.getComponent().getClassName());
		// The started service is not run on its own, so it is created and handed the delivered
		// intent directly.
		Robolectric.buildService(GCMIntentService.class, delivered).create().get().onHandleIntent(delivered);

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());
		assertEquals("Game moved to 8 PM", shadowOf(notification).getContentText().toString());
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(TabFirst.class.getName(), opens.getComponent().getClassName());
	}

	private static String row(ListAdapter adapter, int position) {
		return text(adapter.getView(position, null, null), android.R.id.text1);
	}

	@Test
	public void placesNearTheGameNearestFirst() {
		// The first stage lists categories; "temp" 1 marks that stage, and the latitude and
		// longitude are where distances are measured from.
		Intent near = new Intent().putExtra("url", Settings.poiPath + "GetPOICategories").putExtra("lat", 45.5017)
				.putExtra("long", -73.5673).putExtra("State", "").putExtra("temp", 1);
		ListDataPoiNear categories = loaded(ListDataPoiNear.class, near);
		assertEquals(3, categories.getListAdapter().getCount());
		assertEquals("Hotel", row(categories.getListAdapter(), 0));
		assertEquals("Park", row(categories.getListAdapter(), 2));
		shadowOf(categories.getListView()).performItemClick(0);
		Intent hotels = shadowOf(categories).getNextStartedActivity();
		assertEquals(Settings.poiPath + "GetPOIs", hotels.getStringExtra("url"));
		// A category click moves to the place list by switching the service call and setting
		// "temp" to 2.
		assertEquals(2, hotels.getIntExtra("temp", 0));

		ListDataPoiNear places = loaded(ListDataPoiNear.class, hotels);
		ListAdapter rows = places.getListAdapter();
		// The three places must come back in exactly this order.
		assertEquals(3, rows.getCount());
		assertEquals("Harbour Inn", row(rows, 0));
		assertEquals("Old Port Lodge", row(rows, 1));
		assertEquals("Airport Hotel", row(rows, 2));

		places.findViewById(R.id.map1).performClick();
		Intent toMap = shadowOf(places).getNextStartedActivity();
		MapOverlay map = Robolectric.buildActivity(MapOverlay.class, toMap).setup().get();
		// The first overlay on the map holds the markers, one for each listed place.
		ItemizedOverlay<?> markers = (ItemizedOverlay<?>) ((MapView) map.findViewById(R.id.map)).getOverlays().get(0);
		assertEquals(3, markers.size());

		shadowOf(places.getListView()).performItemClick(0);
		ShowContent1 place = Robolectric.buildActivity(ShowContent1.class, shadowOf(places).getNextStartedActivity()).setup().get();
		assertEquals("Harbour Inn", ((TextView) place.findViewById(R.id.txtName)).getText().toString());
		assertEquals("555-0202", ((TextView) place.findViewById(R.id.txtPhoneNumber)).getText().toString());
		shadowOf(place).clickMenuItem(R.id.map);
		// The directions intent's URI ends with the place's coordinates as the destination.
		assertTrue(shadowOf(place).getNextStartedActivity().getData().toString().endsWith("&daddr=45.5050,-73.5600"));
		place.findViewById(R.id.txtWebsite).performClick();
		web site = Robolectric.buildActivity(web.class, shadowOf(place).getNextStartedActivity()).setup().get();
		// The website field opens an in-app web screen that loads the place's URL into its
		// WebView.
		assertEquals("http://harbourinn.example", shadowOf((WebView) site.findViewById(R.id.more)).getLastLoadedUrl());
	}
}
