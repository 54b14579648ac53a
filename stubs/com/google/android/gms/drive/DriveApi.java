// Stands in for the Google Drive Android API's DriveApi (com.google.android.gms.drive, retired and served by no registry here).
// The drive is the folder files/drive of the app's storage. Each file or folder in it is named
// <creation time in ms>_<URL-encoded title>; contents being written wait in hidden files (.contents-*).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.query.Query;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DriveApi {
	private static long lastId;

	/** A new id, later than every id given before. */
	static synchronized long newId() {
		lastId = Math.max(System.currentTimeMillis(), lastId + 1);
		return lastId;
	}

	static File root(GoogleApiClient client) {
		File root = new File(client.getContext().getFilesDir(), "drive");
		root.mkdirs();
		return root;
	}

	public DriveFolder getRootFolder(GoogleApiClient client) {
		return new DriveFolder(root(client));
	}

	/** Every file and folder anywhere in the drive that the query's filters match. */
	public PendingResult<MetadataBufferResult> query(GoogleApiClient client, Query query) {
		List<Metadata> found = new ArrayList<Metadata>();
		// Each query lists the folder afresh from disk; the library may answer from its local
		// cache instead.
		collect(root(client), query, found);
		return new PendingResult<MetadataBufferResult>(new MetadataBufferResult(new MetadataBuffer(found)));
	}

	private static void collect(File dir, Query query, List<Metadata> found) {
		File[] items = dir.listFiles();
		if (items == null) return;
		for (File item : items) {
			if (item.getName().startsWith(".")) continue;
			Metadata meta = new Metadata(item);
			if (query.matches(meta)) found.add(meta);
			if (item.isDirectory()) collect(item, query, found);
		}
	}

	/** Empty contents, to be written and then given to DriveFolder.createFile. */
	public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
		try {
			File data = File.createTempFile(".contents-", null, root(client));
			return new PendingResult<DriveContentsResult>(new DriveContentsResult(new DriveContents(data, true)));
		} catch (IOException e) {
			return new PendingResult<DriveContentsResult>(new DriveContentsResult(null));
		}
	}

	public static class MetadataBuffer {
		private final List<Metadata> items;

		MetadataBuffer(List<Metadata> items) {
			this.items = items;
		}

		public int getCount() {
			return items.size();
		}

		public Metadata get(int index) {
			return items.get(index);
		}
	}

	public static class MetadataBufferResult implements Result {
		private final MetadataBuffer buffer;

		MetadataBufferResult(MetadataBuffer buffer) {
			this.buffer = buffer;
		}

		public MetadataBuffer getMetadataBuffer() {
			return buffer;
		}

		@Override
		public Status getStatus() {
			return new Status(true);
		}
	}

	public static class DriveContentsResult implements Result {
		private final DriveContents contents;

		DriveContentsResult(DriveContents contents) {
			this.contents = contents;
		}

		public DriveContents getDriveContents() {
			return contents;
		}

		/** Fails when there are no contents, such as for a file that is gone. */
		@Override
		public Status getStatus() {
			return new Status(contents != null);
		}
	}
}
