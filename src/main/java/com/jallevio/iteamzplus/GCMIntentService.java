/*
 * Receives push messages through the GCM base service, built with the sender id from Settings, and
 * turns the "message" extra of each into a status-bar notification that opens TabFirst. The error,
 * registration and unregistration callbacks do nothing.
 */
package com.jallevio.iteamzplus;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;
import com.renvovex.core.Settings;

public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super(Settings.sender_id);
	}

	@Override
	protected void onError(Context arg0, String arg1) {
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// Only the "message" extra is used; any other payload fields are ignored.
		String message = intent.getStringExtra("message");
		generateNotification(context, message);

	}

	@SuppressLint({ "NewApi", "NewApi", "NewApi", "NewApi", "NewApi" })
	private void generateNotification(Context ctx, String msg) {

		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon);

		// The large icon is the app icon scaled to 60 by 60 pixels with filtering, the same size
		// on every screen density.
		int h = 60;
		int w = 60;

		Bitmap scaled = Bitmap.createScaledBitmap(bm, w, h, true);
		Intent notificationIntent = new Intent(this,TabFirst.class);
		// Request code 0 with no flags, so every notification gets the same PendingIntent for
		// TabFirst.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this)
				.setSmallIcon(R.drawable.icon)
				.setLargeIcon(scaled)
				.setContentTitle(getResources().getString(R.string.app_name))
				.setContentText(msg)
				.setTicker(
						"A New Message from "
								+ getResources().getString(R.string.app_name));
		mBuilder.setContentIntent(contentIntent);
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 1 makes each new message replace the previous notification instead of
		// adding another.
		mNotificationManager.notify(1, mBuilder.build());

	}

	


	@Override
	protected void onRegistered(Context arg0, String arg1) {

	}

	@Override
	protected void onUnregistered(Context arg0, String arg1) {

	}

}
