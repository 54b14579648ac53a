/*
 * Gives Drive screens the GoogleApiClient connection callbacks and holds their client reference. A
 * connection failure that has a resolution starts it for a result with GoogleDriveActivityA's
 * request code, and any other failure is shown in a toast. The connected and suspended events are
 * only logged.
 */
package com.sybedex.vbuspro.googledrive;

import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.sybedex.vbuspro.navigation.ExampleActivity;

/**
 * Screen that works with Google Drive. It holds the client that GoogleDriveService shares and
 * hears its connection events. A failed connection that the user can resolve (such as choosing
 * an account) starts that resolution with request code REQUEST_LINK_TO_GD, whose result the
 * subclass handles; any other failure is shown.
 */
public abstract class BaseDemoActivity extends ExampleActivity implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	protected GoogleApiClient mGoogleApiClient;

	/**
	 * Lets the code that builds the client hand it to the activity; nothing in this class builds
	 * one.
	 */
	public void setGoogleApiClient(GoogleApiClient client) {
		mGoogleApiClient = client;
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.d("GDRIVE", "connected");
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.d("GDRIVE", "connection suspended: " + cause);
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// A failure with no resolution shows the ConnectionResult's text in a long toast and
		// stops.
		if (!result.hasResolution()) {
			Toast.makeText(this, "Google Drive: " + result, Toast.LENGTH_LONG).show();
			return;
		}
		try {
			// The chosen request code routes the outcome to the subclass's onActivityResult, which
			// retries the link.
			result.startResolutionForResult(this, GoogleDriveActivityA.REQUEST_LINK_TO_GD);
		} catch (IntentSender.SendIntentException e) {
			// If the resolution cannot start, the failure is only logged and the user sees
			// nothing.
			Log.d("GDRIVE", e.toString());
		}
	}
}
