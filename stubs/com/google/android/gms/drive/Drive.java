// Stands in for the Google Drive Android API's Drive (com.google.android.gms.drive, retired and served by no registry here).
// The stand-in drive is a folder of the app's storage, files/drive; see DriveApi.
package com.google.android.gms.drive;

public class Drive {
	public static final Object API = "drive";
	public static final String SCOPE_FILE = "https://www.googleapis.com/auth/drive.file";
	public static final String SCOPE_APPFOLDER = "https://www.googleapis.com/auth/drive.appdata";
	public static final DriveApi DriveApi = new DriveApi();
}
