/*
 * Stand-in for the Google Maps v1 library (a map renderer): keeps the map's centre and zoom level.
 */
package com.google.android.maps;

public class MapController {

	GeoPoint center;
	int zoom;

	public void setCenter(GeoPoint point) {
		center = point;
	}

	public int setZoom(int zoomLevel) {
		zoom = zoomLevel;
		return zoom;
	}
}
