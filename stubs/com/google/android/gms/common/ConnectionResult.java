// Stands in for Google Play services' ConnectionResult (com.google.android.gms.common, served by no registry here). The stand-in never fails to connect, so no result needs resolving.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {

	public boolean isSuccess() {
		// Fixed true, unlike the library's error-code check.
		return true;
	}

	public boolean hasResolution() {
		return false;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
	}
}
