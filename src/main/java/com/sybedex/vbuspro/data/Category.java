/*
 * Holds a category's name, description and budget and turns them into column values for the
 * category table.
 */
package com.sybedex.vbuspro.data;

import android.content.ContentValues;

import com.sybedex.vbuspro.util.NumberUtils;

/**
 * An income or expense category with its budget.
 */
public class Category extends TheModelObject {

	private String name;
	private String description;
	private double budget;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setBudget(double budget) {
		this.budget = budget;
	}

	/**
	 * The budget is stored as a money string.
	 */
	public ContentValues toContentValues() {
		// The keys are the column names; the id is not among the values.
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("description", description);
		values.put("budget", NumberUtils.formatMoney(budget));
		return values;
	}
}
