// Stands in for the Google Drive Android API's DriveFile (com.google.android.gms.drive, retired and served by no registry here): a file of the drive.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;

public class DriveFile {
	public static final int MODE_READ_ONLY = 268435456;
	public static final int MODE_READ_WRITE = 805306368;

	final File file;

	DriveFile(File file) {
		this.file = file;
	}

	/** The file's contents, read and written in place; the listener is not called. */
	public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode, Object listener) {
		// The mode is ignored, so contents opened read-only can still be written.
		return new PendingResult<DriveApi.DriveContentsResult>(
				new DriveApi.DriveContentsResult(file.isFile() ? new DriveContents(file, false) : null));
	}

	public PendingResult<Status> delete(GoogleApiClient client) {
		return new PendingResult<Status>(new Status(file.delete()));
	}
}
