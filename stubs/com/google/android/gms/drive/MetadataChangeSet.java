// Stands in for the Google Drive Android API's MetadataChangeSet (com.google.android.gms.drive, retired and served by no registry here).
package com.google.android.gms.drive;

public class MetadataChangeSet {
	final String title;

	MetadataChangeSet(String title) {
		this.title = title;
	}

	public static class Builder {
		private String title;

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/** The stand-in drive keeps no MIME types. */
		public Builder setMimeType(String mimeType) {
			return this;
		}

		public MetadataChangeSet build() {
			return new MetadataChangeSet(title);
		}
	}
}
