/*
 * Backs an expandable list with two lists: parentItems gives each group's text, and the entry at
 * the same index in childItems gives that group's rows. Every view is a single line of text,
 * reused from convertView when possible. setInflater must be called before the list asks for its
 * first view.
 */
package com.jallevio.iteamzplus;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** Groups and their rows; childItems holds one list of row texts per group, in group order. */
public class MyExpandableAdapter extends BaseExpandableListAdapter {

	private final ArrayList<String> parentItems;
	/**
	 * Each element must be an ArrayList of String, one per group in parentItems order; any other
	 * type fails with ClassCastException when read.
	 */
	private final ArrayList<Object> childItems;
	private LayoutInflater inflater;

	public MyExpandableAdapter(ArrayList<String> parentItems, ArrayList<Object> childItems) {
		this.parentItems = parentItems;
		this.childItems = childItems;
	}

	public void setInflater(LayoutInflater inflater, Activity activity) {
		this.inflater = inflater;
	}

	/**
	 * The cast is unchecked, so a wrong element type only shows up here, on first use.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<String> children(int groupPosition) {
		return (ArrayList<String>) childItems.get(groupPosition);
	}

	public int getGroupCount() {
		return parentItems.size();
	}

	public int getChildrenCount(int groupPosition) {
		return children(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return parentItems.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return children(groupPosition).get(childPosition);
	}

	/**
	 * Ids are plain positions, matching hasStableIds returning false.
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return row(android.R.layout.simple_expandable_list_item_1, convertView, parent,
				parentItems.get(groupPosition));
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		return row(android.R.layout.simple_list_item_1, convertView, parent,
				children(groupPosition).get(childPosition));
	}

	private View row(int layout, View convertView, ViewGroup parent, String text) {
		// A new view is inflated only when none can be reused; both layouts used here contain
		// android.R.id.text1, which receives the text.
		if (convertView == null)
			convertView = inflater.inflate(layout, parent, false);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
		return convertView;
	}
}
