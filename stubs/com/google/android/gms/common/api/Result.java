// Stands in for Google Play services' Result (com.google.android.gms.common.api, served by no registry here): what a pending call delivers.
package com.google.android.gms.common.api;

public interface Result {
	Status getStatus();
}
