// Stands in for the Google Drive Android API's Metadata (com.google.android.gms.drive, retired and served by no registry here),
// read from the name of the drive item: <creation time in ms>_<URL-encoded title>.
package com.google.android.gms.drive;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Date;

/**
 * Lacks the library's getMimeType, getFileSize and isTrashed.
 */
public class Metadata {
	private final File item;

	Metadata(File item) {
		this.item = item;
	}

	static String encode(String title) {
		try {
			return URLEncoder.encode(title, "UTF-8");
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	public String getTitle() {
		try {
			return URLDecoder.decode(item.getName().substring(item.getName().indexOf('_') + 1), "UTF-8");
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	public Date getCreatedDate() {
		return new Date(Long.parseLong(item.getName().substring(0, item.getName().indexOf('_'))));
	}

	public boolean isFolder() {
		return item.isDirectory();
	}

	public DriveId getDriveId() {
		return new DriveId(item);
	}
}
