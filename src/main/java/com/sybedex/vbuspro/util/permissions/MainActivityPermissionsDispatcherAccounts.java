/*
 * Checks and requests the GET_ACCOUNTS permission for an ActivityWithPermissions and routes the
 * outcome to its callbacks. showAccountsWithCheck calls addAccountsPrm at once if the permission
 * is held, and otherwise asks the system using REQUEST_ACCOUNTS. onRequestPermissionsResult then
 * turns the grant results into either addAccountsPrm or one of the camera-named denial callbacks.
 */
package com.sybedex.vbuspro.util.permissions;

import androidx.core.app.ActivityCompat;

import com.sybedex.vbuspro.navigation.ActivityWithPermissions;
import com.sybedex.vbuspro.navigation.ExampleActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class MainActivityPermissionsDispatcherAccounts {

    /**
     * The code 4 tags this request so the activity's result callback can tell it apart from the
     * other dispatchers' codes.
     */
    public static final int REQUEST_ACCOUNTS = 4;

    public static final String[] PERMISSION_ACCOUNTS = new String[] {"android.permission.GET_ACCOUNTS"};

    private MainActivityPermissionsDispatcherAccounts() {
    }

    public static void showAccountsWithCheck(ActivityWithPermissions target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ACCOUNTS)) {
        	target.addAccountsPrm();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_ACCOUNTS, REQUEST_ACCOUNTS);
        }
    }

    /**
     * requestCode is ignored, so only results for REQUEST_ACCOUNTS should be passed here.
     */
    public static void onRequestPermissionsResult(ActivityWithPermissions target, int requestCode, int[] grantResults) {

                    if (PermissionUtils.verifyPermissions(grantResults)) {
                    	target.addAccountsPrm();
                    } else {
                    	 // After a refusal, a false rationale answer means the system will not ask
                    	 // again, so onCameraNeverAskAgain runs; otherwise onCameraDenied runs.
                    	 if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ACCOUNTS)) {
                    		 target.onCameraNeverAskAgain();
                         } else {
                        	 target.onCameraDenied();
                         }
                    }
    }

    /**
     * Holds the activity weakly so it can still be garbage collected; proceed and cancel do
     * nothing once it is gone.
     */
    private static final class ShowCameraPermissionRequest implements PermissionRequest {

        private final WeakReference<ExampleActivity> weakTarget;

        private ShowCameraPermissionRequest(ExampleActivity target) {
            this.weakTarget = new WeakReference<ExampleActivity>(target);
        }

        @Override
        public void proceed() {
            ActivityWithPermissions target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_ACCOUNTS, REQUEST_ACCOUNTS);
        }

        @Override
        public void cancel() {
        	ActivityWithPermissions target = weakTarget.get();
            if (target == null) return;
            target.onCameraDenied();
        }
    }
}
