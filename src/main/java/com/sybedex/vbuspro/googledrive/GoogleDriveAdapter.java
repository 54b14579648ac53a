/*
 * Reuses DropboxAdapter unchanged for the Drive upload list and adds nothing of its own.
 */
package com.sybedex.vbuspro.googledrive;

import android.app.Activity;

import com.sybedex.vbuspro.dropbox.DropboxAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the files just uploaded to Google Drive; each row shows its "attribute", as for Dropbox.
 */
public class GoogleDriveAdapter extends DropboxAdapter {

	public GoogleDriveAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		super(a, d);
	}
}
