/*
 * Stand-in for the Google Maps v1 library (a map renderer): a layer drawn over the map; draws nothing.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
