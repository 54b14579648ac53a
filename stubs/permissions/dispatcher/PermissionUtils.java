// Stands in for permissions.dispatcher.PermissionUtils (PermissionsDispatcher runtime, served only as an AAR): answers from the platform's permission state.
package permissions.dispatcher;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {

	/** True when the context holds every one of the permissions. */
	public static boolean hasSelfPermissions(Context context, String... permissions) {
		for (String permission : permissions) {
			// Every permission is checked as given; the library treats one unknown at the device's
			// API level as held.
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) return false;
		}
		return true;
	}

	/** True when every result of a permission request is a grant (and there is at least one). */
	public static boolean verifyPermissions(int... grantResults) {
		if (grantResults.length == 0) return false;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) return false;
		}
		return true;
	}

	/** True when the platform says a rationale should be shown for any of the permissions. */
	public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
		for (String permission : permissions) {
			if (activity.shouldShowRequestPermissionRationale(permission)) return true;
		}
		return false;
	}
}
