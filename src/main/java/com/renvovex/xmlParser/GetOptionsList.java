/*
 * Both set methods append instead of replacing, so each call adds one entry; GetOptionsHandler
 * makes one call per closing Name or Value tag.
 */
package com.renvovex.xmlParser;

import java.util.ArrayList;

/** An organization's options: names and values paired by index. */
public class GetOptionsList {

	private ArrayList<String> name = new ArrayList<String>();
	private ArrayList<String> value = new ArrayList<String>();

	public ArrayList<String> getName() {
		return name;
	}

	public void setName(String name) {
		this.name.add(name);
	}

	public ArrayList<String> getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value.add(value);
	}
}
