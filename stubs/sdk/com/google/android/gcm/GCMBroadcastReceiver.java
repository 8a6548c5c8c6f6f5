/*
 * Stand-in for Google Cloud Messaging's broadcast receiver (a push service): hands each message or
 * registration broadcast to the app's GCMIntentService, as the library does.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(toService(context, intent));
	}

	static Intent toService(Context context, Intent intent) {
		return new Intent(intent).setClassName(context, context.getPackageName() + ".GCMIntentService");
	}
}
