/*
 * Runs the Dropbox current-account call on a worker thread and passes the outcome to Callback in
 * onPostExecute. doInBackground stores any exception in mException, and onPostExecute checks it
 * first, so exactly one of onComplete and onError runs.
 */
package com.sybedex.vbuspro.dropbox;

import android.os.AsyncTask;

import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.users.FullAccount;

/**
 * Fetches the linked Dropbox account; the outcome reaches Callback on the UI thread.
 */
public class GetCurrentAccountTask extends AsyncTask<Void, Void, FullAccount> {

	private final DbxClientV2 mDbxClient;
	private final GetCurrentAccountTask.Callback mCallback;

	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask orders these two steps, so
	 * the value is seen.
	 */
	private Exception mException;

	public interface Callback {
		void onComplete(FullAccount result);

		void onError(Exception e);
	}

	public GetCurrentAccountTask(DbxClientV2 dbxClient, GetCurrentAccountTask.Callback callback) {
		mDbxClient = dbxClient;
		mCallback = callback;
	}

	@Override
	protected void onPostExecute(FullAccount account) {
		super.onPostExecute(account);
		// When an exception is stored, the result is null and only onError runs.
		if (mException != null) {
			mCallback.onError(mException);
		} else {
			mCallback.onComplete(account);
		}
	}

	@Override
	protected FullAccount doInBackground(Void... params) {
		try {
			return mDbxClient.users().getCurrentAccount();
		} catch (Exception e) {
			mException = e;
		}
		return null;
	}
}
