/*
 * Works like DownloadFileTask, but waits for a named file to appear in a Dropbox folder, then
 * downloads it into ProcessReport.dirName and deletes the remote copy. doInBackground polls the
 * folder listing up to ten times with a one-minute sleep before each try, so the call blocks for
 * at least one minute and up to about ten. A listing error only costs that try. Errors during
 * download or delete go into mException and make onPostExecute call onError. A file that is never
 * found ends in onDownloadComplete(null).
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

public class DownloadFileTaskRepeat extends AsyncTask<String, Void, File> {

	private final Context mContext;
	private final DbxClientV2 mDbxClient;
	private final Callback mCallback;

	private Exception mException;

	public interface Callback {
		void onDownloadComplete(File result);

		void onError(Exception e);
	}

	public DownloadFileTaskRepeat(Context context, DbxClientV2 dbxClient,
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

		new Thread() {
			public void run() {
			}
		}.start();

		FileMetadata mData = null;
		String fullpath = "";
		// Poll the folder up to 10 times, one minute apart, until the file shows up
		for (int i = 0; i < 10; i++) {
			try {
				// The sleep comes before every listing, including the first one.
				Thread.sleep(60000);
				ListFolderResult listResult = null;
				listResult = client.files().listFolder(path);
				List entries = listResult.getEntries();
				Metadata met = null;
				String name = "";

				Iterator it = entries.iterator();
				while (it.hasNext()) {
					met = (Metadata) it.next();
					name = met.getName();
					// fullpath holds the last name examined. Because the loop breaks on a match,
					// it equals filename whenever mData is set.
					fullpath = name;
					// Only looking for the file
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
			}
			// Polling stops once a file matches; otherwise the next pass sleeps again.
			if (mData != null) {
				break;
			}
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
			mDbxClient.files().download(mData.getPathLower(), mData.getRev())
					.download(outputStream);

			// Deletion runs only after the download has finished. For folder "reports" and file
			// "a.csv" the deleted path is "/reports/a.csv", and for the root it is "/a.csv".
			if (fullpath != null && fullpath.length() > 0) {
				fullpath = path + "/" + fullpath;
				mDbxClient.files().delete(fullpath);
			}
			return file;

		} catch (Exception e) {
			e.printStackTrace();
			mException = e;

		}

		return null;
	}
}
