/*
 * Stand-in for the Google Maps v1 library (a map renderer): the device-location layer, named only as a type.
 */
package com.google.android.maps;

public class MyLocationOverlay extends Overlay {
}
