/*
 * Drive screen that, unlike its superclass, refreshes right after creation whenever a Drive link
 * already exists.
 */
package com.sybedex.vbuspro.googledrive;

import android.os.Bundle;

/**
 * Google Drive entry of the Communications screen, beside the Dropbox pair: the Drive screen of
 * GoogleDriveActivityA, which once the account is linked opens on the choice to back up data.csv
 * to Drive or recover it.
 */
public class GoogleDriveActivityB extends GoogleDriveActivityA {

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Without a link, the screen stays as GoogleDriveActivityA left it.
		if (GoogleDriveService.hasLinkToGoogleDrive())
			doGoogleDriveRefresh();
	}
}
