/*
 * Holds one chooser entry that never changes after construction. compareTo orders entries by name
 * alone, so sorting a list of them gives alphabetical order regardless of case.
 */
package com.sybedex.vbuspro.util;

/**
 * One entry of the file choosers: its name, a detail ("Folder", "Parent Directory" or the file
 * size) and its absolute path. Sorted by name, ignoring case.
 */
public class Option implements Comparable<Option> {

	private String name;
	private String data;
	private String path;

	public Option(String name, String data, String path) {
		this.name = name;
		this.data = data;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getData() {
		return data;
	}

	public String getPath() {
		return path;
	}

	@Override
	public int compareTo(Option o) {
		// Path and detail are ignored, so names that differ only in case compare as 0. A null name
		// throws NullPointerException here.
		return name.compareToIgnoreCase(o.getName());
	}
}
