/*
 * Declares callbacks that set up a row's array of views and fill it from one item of type T.
 */
package com.jallevio.iteamzplus;

import android.view.View;

public interface PopulationListener<T> {
	void populateFrom(View viewRow, int rowIndex, T object, View[] viewHolder);

	void onRowCreate(View[] viewHolder);
}
