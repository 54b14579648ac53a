/*
 * Downloads one named Dropbox file in the background into the local folder ProcessReport.dirName.
 * doInBackground looks the name up in one remote folder listing, then streams the matching file
 * into a local file of the same name. onPostExecute then calls the Callback on the UI thread. Any
 * exception caught along the way is kept in mException, which makes onPostExecute call onError
 * instead of onDownloadComplete. If the file is not found or the factory has no client, the result
 * is onDownloadComplete(null).
 */
package com.sybedex.vbuspro.dropbox.utilv2;

import android.content.Context;
import android.os.AsyncTask;

import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.sybedex.vbuspro.reports.ProcessReport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

public class DownloadFileTask extends AsyncTask<String, Void, File> {

	private final Context mContext;
	private final DbxClientV2 mDbxClient;
	private final Callback mCallback;

	private Exception mException;

	public interface Callback {
		void onDownloadComplete(File result);

		void onError(Exception e);
	}

	public DownloadFileTask(Context context, DbxClientV2 dbxClient,
			Callback callback) {
		mContext = context;
		mDbxClient = dbxClient;
		mCallback = callback;
	}

	@Override
	protected void onPostExecute(File result) {
		super.onPostExecute(result);
		if (mException != null) {
			mCallback.onError(mException);
		} else {
			mCallback.onDownloadComplete(result);
		}
	}

	@Override
	protected File doInBackground(String... params) {
		// params[0] is the exact remote file name. The optional params[1] is a folder, so
		// "reports" becomes "/reports", and an empty or absent folder leaves "" for the root.
		String filename = params[0];
		String path = "";
		if (params.length > 1) {
			path = params[1];
			if (path.length() > 0) {
				path = "/" + path;
			}
		}

		DbxClientV2 client = DropboxClientFactory.getClient();
		if (client == null) {
			return null;
		}

		FileMetadata mData = null;
		try {
			ListFolderResult listResult = null;
			// Only the first page of listFolder entries is searched, and a listing failure is
			// reported as an error.
			listResult = client.files().listFolder(path);
			List entries = listResult.getEntries();
			Metadata met = null;
			String name = "";

			Iterator it = entries.iterator();
			while (it.hasNext()) {
				met = (Metadata) it.next();
				// Only looking for the file
				name = met.getName();
				// Names must match exactly, and entries with that name that are not FileMetadata,
				// such as folders, are skipped.
				if (!name.equals(filename)) {
					continue;
				}
				String strCls = met.getClass().getName();
				if (strCls.endsWith("FileMetadata")) {
					mData = (FileMetadata) met;
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			mException = e;
		}

		if (mData == null) {
			return null;
		}

		try {
			File path2 = new File(ProcessReport.dirName);
			File file = new File(path2, mData.getName());
			// Make sure the local download directory exists.
			if (!path2.exists()) {
				if (!path2.mkdirs()) {
					mException = new RuntimeException(
							"Unable to create directory: " + path2);
				}
			} else if (!path2.isDirectory()) {
				mException = new IllegalStateException(
						"Download path is not a directory: " + path2);
				return null;
			}

			// Download the file.
			OutputStream outputStream = new FileOutputStream(file);
			// The download requests the listed revision at its lower-cased path, using the client
			// given to the constructor rather than the factory's client.
			mDbxClient.files().download(mData.getPathLower(), mData.getRev())
					.download(outputStream);
			return file;

		} catch (Exception e) {
			e.printStackTrace();
			mException = e;

		}

		return null;
	}
}
