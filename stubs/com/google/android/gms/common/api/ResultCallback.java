// Stands in for Google Play services' ResultCallback (com.google.android.gms.common.api, served by no registry here).
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
	void onResult(R result);
}
