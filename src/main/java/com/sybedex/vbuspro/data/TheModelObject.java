/*
 * Gives every model object a row id and the owning company key, which subclasses read and write
 * directly as protected fields.
 */
package com.sybedex.vbuspro.data;

/**
 * Base of the model classes: the row id and the company the row belongs to (the companyName
 * column). Subclasses read both fields directly.
 */
public class TheModelObject {

	/**
	 * Stays 0 until setId is called, and 0 is what the XML forms then print.
	 */
	protected long id;
	protected String companyId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
}
