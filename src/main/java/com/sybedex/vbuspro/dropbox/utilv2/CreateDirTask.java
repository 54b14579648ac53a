/*
 * Creates one folder at the remote root through the Dropbox client, with the folder name as the
 * task's first parameter. doInBackground records a failure in mException, except a path conflict,
 * and onPostExecute then calls either onError or onUploadComplete. The result is always null, so
 * success is signalled only by the choice of callback.
 */
package com.sybedex.vbuspro.dropbox.utilv2;

import android.content.Context;
import android.os.AsyncTask;

import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.CreateFolderErrorException;
import com.dropbox.core.v2.files.FileMetadata;

/**
 * Creates a folder under the remote root; a folder that is already there counts as done. Success
 * reaches onUploadComplete with a null result.
 */
public class CreateDirTask extends AsyncTask<String, Void, FileMetadata> {

	private final Context mContext;
	private final DbxClientV2 mDbxClient;
	private final CreateDirTask.Callback mCallback;

	private Exception mException;

	public interface Callback {
		void onUploadComplete(FileMetadata result);

		void onError(Exception e);
	}

	public CreateDirTask(Context context, DbxClientV2 dbxClient,
			CreateDirTask.Callback callback) {
		mContext = context;
		mDbxClient = dbxClient;
		mCallback = callback;
	}

	@Override
	protected void onPostExecute(FileMetadata result) {
		super.onPostExecute(result);
		if (mException != null) {
			mCallback.onError(mException);
		} else {
			mCallback.onUploadComplete(result);
		}
	}

	@Override
	protected FileMetadata doInBackground(String... params) {
		// params[0] is the folder name, e.g. "MONEY" becomes "/MONEY".
		try {
			// Calling execute with no parameter throws ArrayIndexOutOfBoundsException here, which
			// the general catch reports through onError.
			mDbxClient.files().createFolder("/" + params[0]);
		} catch (CreateFolderErrorException e) {
			// A path conflict means something already sits at that path, so it is treated as
			// success; every other folder error is reported.
			if (!(e.errorValue.isPath() && e.errorValue.getPathValue().isConflict())) {
				mException = e;
			}
		} catch (Exception e) {
			mException = e;
		}
		// Null on every path, because createFolder's returned metadata is not kept.
		return null;
	}
}
