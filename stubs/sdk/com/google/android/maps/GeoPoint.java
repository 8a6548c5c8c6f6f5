/*
 * Stand-in for the Google Maps v1 library (a map renderer): a point on the map.
 */
package com.google.android.maps;

public class GeoPoint {

	public GeoPoint(int latitudeE6, int longitudeE6) {
	}
}
