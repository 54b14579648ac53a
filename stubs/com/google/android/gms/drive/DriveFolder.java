// Stands in for the Google Drive Android API's DriveFolder (com.google.android.gms.drive, retired and served by no registry here): a folder of the drive.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;

public class DriveFolder {
	final File dir;

	DriveFolder(File dir) {
		this.dir = dir;
	}

	/** A new item of this folder named by its id and the change set's title. */
	private File newItem(MetadataChangeSet changeSet) {
		return new File(dir, DriveApi.newId() + "_" + Metadata.encode(changeSet.title));
	}

	public PendingResult<DriveFolderResult> createFolder(GoogleApiClient client, MetadataChangeSet changeSet) {
		File folder = newItem(changeSet);
		return new PendingResult<DriveFolderResult>(new DriveFolderResult(folder.mkdirs() ? new DriveFolder(folder) : null));
	}

	/** The new file takes over the contents, which are closed. */
	public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet, DriveContents contents) {
		File file = newItem(changeSet);
		// Null contents throw here, where the library accepts null for an empty file.
		contents.close();
		return new PendingResult<DriveFileResult>(new DriveFileResult(contents.data.renameTo(file) ? new DriveFile(file) : null));
	}

	public static class DriveFolderResult implements Result {
		private final DriveFolder folder;

		DriveFolderResult(DriveFolder folder) {
			this.folder = folder;
		}

		public DriveFolder getDriveFolder() {
			return folder;
		}

		@Override
		public Status getStatus() {
			return new Status(folder != null);
		}
	}

	public static class DriveFileResult implements Result {
		private final DriveFile file;

		DriveFileResult(DriveFile file) {
			this.file = file;
		}

		public DriveFile getDriveFile() {
			return file;
		}

		@Override
		public Status getStatus() {
			return new Status(file != null);
		}
	}
}
