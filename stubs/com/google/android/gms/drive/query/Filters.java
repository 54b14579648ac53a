// Stands in for the Google Drive Android API's Filters (com.google.android.gms.drive.query, retired and served by no registry here); an instance is one filter.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

public class Filters {
	private final String field;
	private final String value;

	private Filters(String field, String value) {
		this.field = field;
		this.value = value;
	}

	/** Matches the items whose field equals the value. */
	public static Filters eq(String field, String value) {
		return new Filters(field, value);
	}

	boolean matches(Metadata meta) {
		// Only title filters match; the library also filters other fields.
		return SearchableField.TITLE.equals(field) && value.equals(meta.getTitle());
	}
}
