/*
 * Holds a company's name, description, currency and default marker, and maps them onto the company
 * table's columns.
 */
package com.sybedex.vbuspro.data;

import android.content.ContentValues;

/**
 * A company of the company table. Its id is the company id that other tables hold in companyName.
 */
public class Company extends TheModelObject {

	private String name;
	private String description;
	private String currency;
	private String defaultA;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	/**
	 * "1" marks the default company (column defaultF).
	 */
	public void setDefaultA(String defaultA) {
		this.defaultA = defaultA;
	}

	public ContentValues toContentValues() {
		// The id is not among the values, and defaultA is written unchanged under the column name
		// defaultF.
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("description", description);
		values.put("currency", currency);
		values.put("defaultF", defaultA);
		return values;
	}
}
