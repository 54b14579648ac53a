// Stands in for the Google Drive Android API's DriveContents (com.google.android.gms.drive, retired and served by no registry here): the bytes of a drive file.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DriveContents {
	/** The file the bytes are in: a hidden new file for new contents, else the drive file itself. */
	final File data;
	private final boolean isNew;
	private Closeable stream;

	DriveContents(File data, boolean isNew) {
		this.data = data;
		this.isNew = isNew;
	}

	public InputStream getInputStream() throws FileNotFoundException {
		// Callable more than once here; the library allows getInputStream only once per contents.
		InputStream in = new FileInputStream(data);
		stream = in;
		return in;
	}

	/** Writing replaces the bytes. */
	public OutputStream getOutputStream() throws FileNotFoundException {
		// No mode check, where the library refuses an output stream on read-only contents.
		OutputStream out = new FileOutputStream(data);
		stream = out;
		return out;
	}

	void close() {
		try {
			if (stream != null) stream.close();
		} catch (Exception e) {
		}
	}

	/** The written bytes are already in the drive file; the metadata change set is not applied. */
	public PendingResult<Status> commit(GoogleApiClient client, MetadataChangeSet changeSet) {
		close();
		return new PendingResult<Status>(new Status(data.exists()));
	}

	/** Closes the contents; new contents that no file took are dropped. */
	public void discard(GoogleApiClient client) {
		close();
		if (isNew) data.delete();
	}
}
