/*
 * Uploads a local file to Dropbox, replacing any remote file of the same name. doInBackground
 * lists the target folder, deletes a matching file if one is found, then uploads with
 * WriteMode.OVERWRITE and returns the new metadata. onPostExecute reports the result through
 * Callback on the UI thread. Failures while listing or deleting are ignored, while an upload
 * failure is stored in mException.
 */
package com.sybedex.vbuspro.dropbox.utilv2;

import android.content.Context;
import android.os.AsyncTask;

import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.WriteMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

public class UploadResetFileTask extends AsyncTask<String, Void, FileMetadata> {

	private final Context mContext;
	private final DbxClientV2 mDbxClient;
	private final UploadResetFileTask.Callback mCallback;

	private Exception mException;

	public interface Callback {
		void onUploadComplete(FileMetadata result);

		void onError(Exception e);
	}

	public UploadResetFileTask(Context context, DbxClientV2 dbxClient,
			UploadResetFileTask.Callback callback) {
		mContext = context;
		mDbxClient = dbxClient;
		mCallback = callback;
	}

	@Override
	protected void onPostExecute(FileMetadata result) {
		super.onPostExecute(result);
		if (mException != null) {
			mCallback.onError(mException);
		} else if (result == null) {
			mCallback.onError(null);
		} else {
			mCallback.onUploadComplete(result);
		}
	}

	@Override
	protected FileMetadata doInBackground(String... params) {
		// params[0] is a local file path and the optional params[1] is a remote folder; only the
		// file's name part is used on the remote side.
		String filename = params[0];
		String path = "";
		if (params.length > 1) {
			path = params[1];
			if (path.length() > 0) {
				path = "/" + path;
			}
		}

		File file = null;
		// No local file when the filename is null or empty.
		if (filename != null && filename.length() > 0)
			file = new File(filename);
		// Make sure the local file to upload exists.
		if (file == null || !file.exists()) {
			return null;
		}
		String localUploadPath = file.getName();

		FileMetadata mData = null;
		try {
			ListFolderResult listResult = null;
			listResult = mDbxClient.files().listFolder(path);
			List entries = listResult.getEntries();
			Metadata met = null;
			String name = "";

			Iterator it = entries.iterator();
			while (it.hasNext()) {
				met = (Metadata) it.next();
				// Only looking for the file
				name = met.getName();
				if (!name.equals(localUploadPath)) {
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
			// ignore;
		}

		if (mData != null) {
			try {
				// With local file "a.csv" and folder "reports" this deletes "/reports/a.csv", and
				// with no folder it deletes "/a.csv".
				String fullpath = path + "/" + localUploadPath;
				mDbxClient.files().delete(fullpath);
			} catch (Exception e) {
				e.printStackTrace();
				// Ignore
			}

		}

		// The upload rebuilds the remote path from the raw params[1] rather than the prefixed
		// path, which gives the same "/reports/a.csv".
		String path2 = params.length > 1 ? params[1] : null;

		String localUploadPath2 = file.getName();
		try {
			InputStream inputStr = new FileInputStream(file);
			String remotePath = "/" + localUploadPath2;
			if (path2 != null && path2.length() > 0) {
				remotePath = "/" + path2 + remotePath;
			}
			// OVERWRITE replaces the remote file even if the earlier delete failed.
			FileMetadata metadata = mDbxClient.files()
					.uploadBuilder(remotePath).withMode(WriteMode.OVERWRITE)
					.uploadAndFinish(inputStr);
			return metadata;
		} catch (Exception e) {
			e.printStackTrace();
			mException = e;
			return null;
		}

	}
}
