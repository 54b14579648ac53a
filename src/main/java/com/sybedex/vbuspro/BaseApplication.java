package com.sybedex.vbuspro;

import androidx.multidex.MultiDexApplication;

import com.squareup.leakcanary.LeakCanary;
import com.sybedex.vbuspro.welcome.Welcome;

/**
 * Multidex application base that hands Welcome the application context and installs leak
 * detection at startup.
 */
public class BaseApplication extends MultiDexApplication{
	@Override
	public void onCreate() {
	        super.onCreate();
	        Welcome.setAppContext(getApplicationContext());
	            // Runs after super.onCreate() so the application is initialised first.
	            LeakCanary.install(this);
	}
}
