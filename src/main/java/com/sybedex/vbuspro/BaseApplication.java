package com.sybedex.vbuspro;

import androidx.multidex.MultiDexApplication;

import com.squareup.leakcanary.LeakCanary;

/**
 * Multidex application base that installs leak detection at startup.
 */
public class BaseApplication extends MultiDexApplication{
	@Override
	public void onCreate() {
	        super.onCreate();
	            // Runs after super.onCreate() so the application is initialised first.
	            LeakCanary.install(this);
	}
}
