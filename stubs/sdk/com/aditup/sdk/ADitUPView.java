/*
 * Stand-in for the ADitUP ad SDK's banner view (an ad service): an empty view that takes the
 * banner's settings and shows no ad.
 */
package com.aditup.sdk;

import android.content.Context;
import android.view.View;

public class ADitUPView extends View {

	public ADitUPView(Context context, String advertisementId) {
		super(context);
	}

	public void setPushIcon(int resourceId) {
	}

	public void setLocation(double latitude, double longitude) {
	}

	public void setDisplayBannerFull(boolean full) {
	}

	public void loadAd() {
	}
}
