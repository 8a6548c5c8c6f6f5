/*
 * Holds one fetched result as parallel lists, filled directly by ListDataPoiNear: index i of every
 * list describes the same entry, in response order. In category mode only ID and name are filled.
 */
package com.jallevio.poi;

import java.util.ArrayList;

/** Categories or places near a point, as parallel lists in the service's order. */
public class SitesList {

	final ArrayList<String> ID = new ArrayList<String>();
	final ArrayList<String> name = new ArrayList<String>();
	final ArrayList<String> street = new ArrayList<String>();
	final ArrayList<String> city = new ArrayList<String>();
	final ArrayList<String> state = new ArrayList<String>();
	final ArrayList<String> zip = new ArrayList<String>();
	final ArrayList<String> country = new ArrayList<String>();
	final ArrayList<String> phone = new ArrayList<String>();
	final ArrayList<String> url = new ArrayList<String>();
	final ArrayList<String> latitude = new ArrayList<String>();
	final ArrayList<String> longitude = new ArrayList<String>();
}
