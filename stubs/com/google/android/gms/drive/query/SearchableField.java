// Stands in for the Google Drive Android API's SearchableField (com.google.android.gms.drive.query, retired and served by no registry here): the fields a query can filter on.
package com.google.android.gms.drive.query;

public class SearchableField {
	/**
	 * Only TITLE; the library has more.
	 */
	public static final String TITLE = "title";
}
