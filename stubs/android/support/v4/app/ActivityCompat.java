// Stands in for android.support.v4.app.ActivityCompat (support library v4, an AAR no registry here serves as a jar).
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

	/** Asks the platform for the permissions; the answer comes to the activity's onRequestPermissionsResult. */
	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		// Unlike the library, no pre-API-23 handling.
		activity.requestPermissions(permissions, requestCode);
	}
}
