/*
 * Checks and requests the READ_CONTACTS permission for an ActivityWithPermissions and routes the
 * outcome to its contacts callbacks. showContactsWithCheck calls addContactsPrm straight away when
 * the permission is held, and otherwise asks the system using REQUEST_CONTACTS.
 * onRequestPermissionsResult calls addContactsPrm on a grant; on a refusal it calls
 * onContactsNeverAskAgain or onContactsDenied, depending on the rationale check.
 */
package com.sybedex.vbuspro.util.permissions;

import androidx.core.app.ActivityCompat;

import com.sybedex.vbuspro.navigation.ActivityWithPermissions;
import com.sybedex.vbuspro.navigation.ExampleActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class MainActivityPermissionsDispatcherContacts {

    /**
     * The code 2 marks the contacts request in the activity's result callback.
     */
    public static final int REQUEST_CONTACTS = 2;

    public static final String[] PERMISSION_CONTACTS = new String[] {"android.permission.READ_CONTACTS"};


    private MainActivityPermissionsDispatcherContacts() {
    }

    public static void showContactsWithCheck(ActivityWithPermissions target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CONTACTS)) {
        	target.addContactsPrm();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CONTACTS, REQUEST_CONTACTS);
        }
    }

    /**
     * requestCode is ignored, so the caller must route only REQUEST_CONTACTS results here.
     */
    public static void onRequestPermissionsResult(ActivityWithPermissions target, int requestCode, int[] grantResults) {

                    if (PermissionUtils.verifyPermissions(grantResults)) {
                    	target.addContactsPrm();
                    } else {
                    	 // After a refusal, no rationale means the user blocked further prompts.
                    	 if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CONTACTS)) {
                    		 target.onContactsNeverAskAgain();
                         } else {
                        	 target.onContactsDenied();
                         }
                    }
    }

    /**
     * Keeps the activity through a weak reference; proceed asks for the contacts permission again,
     * and cancel calls onCameraDenied, but only while the activity is still alive.
     */
    private static final class ShowCameraPermissionRequest implements PermissionRequest {

        private final WeakReference<ExampleActivity> weakTarget;

        private ShowCameraPermissionRequest(ExampleActivity target) {
            this.weakTarget = new WeakReference<ExampleActivity>(target);
        }

        @Override
        public void proceed() {
            ExampleActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_CONTACTS, REQUEST_CONTACTS);
        }

        @Override
        public void cancel() {
        	ExampleActivity target = weakTarget.get();
            if (target == null) return;
            target.onCameraDenied();
        }
    }
}
