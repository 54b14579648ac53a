/*
 * Checks and requests the CAMERA permission for an ActivityWithPermissions and starts image
 * capture once the permission is available. showCameraWithCheck calls imageCapturePrm directly
 * when the permission is already held, and otherwise asks the system using REQUEST_SHOWCAMERA.
 * onRequestPermissionsResult handles the answer: a grant leads to imageCapturePrm, and a refusal
 * leads to onCameraNeverAskAgain or onCameraDenied.
 */
package com.sybedex.vbuspro.util.permissions;

import androidx.core.app.ActivityCompat;

import com.sybedex.vbuspro.navigation.ActivityWithPermissions;
import com.sybedex.vbuspro.navigation.ExampleActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class MainActivityPermissionsDispatcherCamera {

    /**
     * The code 0 identifies the camera request in the activity's result callback.
     */
    public static final int REQUEST_SHOWCAMERA = 0;

    public static final String[] PERMISSION_SHOWCAMERA = new String[] {"android.permission.CAMERA"};


    private MainActivityPermissionsDispatcherCamera() {
    }

    public static void showCameraWithCheck(ActivityWithPermissions target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
            target.imageCapturePrm();
        } else {
                ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
        }
    }

    /**
     * requestCode is not checked, so a result from another request would still trigger
     * imageCapturePrm if it was granted.
     */
    public static void onRequestPermissionsResult(ActivityWithPermissions target, int requestCode, int[] grantResults) {

                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        target.imageCapturePrm();
                    } else {
                    	 // A false rationale answer after a refusal means the user blocked further
                    	 // prompts.
                    	 if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
                    		 target.onCameraNeverAskAgain();
                         } else {
                        	 target.onCameraDenied();
                         }
                    }
    }

    /**
     * proceed asks again for the camera permission and cancel reports a refusal; both return early
     * if the weakly held activity has been collected.
     */
    private static final class ShowCameraPermissionRequest implements PermissionRequest {

        private final WeakReference<ActivityWithPermissions> weakTarget;

        private ShowCameraPermissionRequest(ExampleActivity target) {
            this.weakTarget = new WeakReference<ActivityWithPermissions>(target);
        }

        @Override
        public void proceed() {
            ActivityWithPermissions target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
        }

        @Override
        public void cancel() {
        	ActivityWithPermissions target = weakTarget.get();
            if (target == null) return;
            target.onCameraDenied();
        }
    }
}
