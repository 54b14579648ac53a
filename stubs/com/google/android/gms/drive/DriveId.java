// Stands in for the Google Drive Android API's DriveId (com.google.android.gms.drive, retired and served by no registry here).
package com.google.android.gms.drive;

import java.io.File;

/**
 * Lacks asDriveFolder and encodeToString.
 */
public class DriveId {
	private final File item;

	DriveId(File item) {
		this.item = item;
	}

	public DriveFile asDriveFile() {
		return new DriveFile(item);
	}
}
