// Stands in for the Google Drive Android API's Query (com.google.android.gms.drive.query, retired and served by no registry here): items that match all its filters.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.ArrayList;
import java.util.List;

public class Query {
	private final List<Filters> filters;

	Query(List<Filters> filters) {
		this.filters = filters;
	}

	public boolean matches(Metadata meta) {
		for (Filters filter : filters) {
			if (!filter.matches(meta)) return false;
		}
		return true;
	}

	public static class Builder {
		private final List<Filters> filters = new ArrayList<Filters>();

		public Builder addFilter(Filters filter) {
			filters.add(filter);
			return this;
		}

		public Query build() {
			return new Query(filters);
		}
	}
}
