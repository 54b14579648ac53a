// Stands in for Google Play services' Status (com.google.android.gms.common.api, served by no registry here): whether a call succeeded.
package com.google.android.gms.common.api;

public class Status implements Result {
	private final boolean success;

	public Status(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}

	@Override
	public Status getStatus() {
		return this;
	}
}
