/*
 * Makes sure the shared Drive client is connected on the worker thread before a subclass's work
 * runs. doInBackground is final so that no subclass can skip the check, and a failed connection
 * returns null, which onPostExecute receives, without calling doInBackgroundConnected.
 */
package com.sybedex.vbuspro.googledrive;

import android.content.Context;
import android.os.AsyncTask;

/**
 * A background task that runs its work once the shared Drive client is connected. The client
 * stays connected afterwards, since the service's other calls share it.
 */
public abstract class ApiClientAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	/**
	 * The context is accepted and not kept.
	 */
	public ApiClientAsyncTask(Context context) {
	}

	@Override
	protected final Result doInBackground(Params... params) {
		// blockingConnect waits for the connection, which is allowed here only because this runs
		// on the worker thread.
		if (!GoogleDriveService.mGoogleApiClient.isConnected()
				&& !GoogleDriveService.mGoogleApiClient.blockingConnect().isSuccess())
			return null;
		return doInBackgroundConnected(params);
	}

	protected abstract Result doInBackgroundConnected(Params... params);
}
