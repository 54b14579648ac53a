package com.sybedex.vbuspro.welcome;

import android.content.Context;
import android.os.Bundle;

import com.sybedex.vbuspro.navigation.ActivityWithPermissions;

/**
 * Holds the application context, which BaseApplication hands over as the app starts, for code
 * that has no context of its own. Opening this screen opens the home screen that the
 * look-and-feel setting chooses.
 */
public class Welcome extends ActivityWithPermissions {
	private static Context context;

	public static Context getAppContext() {
		return Welcome.context;
	}

	public static void setAppContext(Context appContext) {
		context = appContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openNavigation();
		finish();
	}
}
