// Stands in for LeakCanary (com.squareup.leakcanary, an AAR no registry here serves as a jar): a plain stand-in that watches nothing.
package com.squareup.leakcanary;

import android.app.Application;

/**
 * Here install returns no RefWatcher.
 */
public class LeakCanary {

	/** Leak detection is a debugging aid; the stand-in installs nothing. */
	public static void install(Application application) {
	}
}
