// Stands in for Google Play services' GoogleApiClient (com.google.android.gms.common.api, served by no registry here).
// The Drive service it reached is gone; this client serves the stand-in drive kept in the app's storage, so connecting always succeeds.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private final Context context;
	private final List<ConnectionCallbacks> callbacks;
	private boolean connected;

	GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.callbacks = callbacks;
	}

	public Context getContext() {
		return context;
	}

	/** Connects at once; the callbacks hear it on the main thread, as with the service. */
	public void connect() {
		connected = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (ConnectionCallbacks c : callbacks) c.onConnected(null);
			}
		});
	}

	/** Connects on the calling thread; the stand-in drive is always there, so this succeeds. */
	public ConnectionResult blockingConnect() {
		connected = true;
		return new ConnectionResult();
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public static class Builder {
		private final Context context;
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context) {
			this.context = context;
		}

		/** Drive is the only API the stand-in serves. */
		public Builder addApi(Object api) {
			return this;
		}

		/** Every scope is granted. */
		public Builder addScope(String scope) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
			callbacks.add(callback);
			return this;
		}

		/** Connecting never fails, so the listener is never called. */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		/**
		 * Unlike the library, build succeeds without any addApi call.
		 */
		public GoogleApiClient build() {
			return new GoogleApiClient(context, callbacks);
		}
	}
}
