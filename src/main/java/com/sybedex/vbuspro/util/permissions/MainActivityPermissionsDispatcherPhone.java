/*
 * Guards an upload of call data behind the READ_CALL_LOG permission. When the permission is held,
 * showPhoneWithCheck passes its three strings straight to uploadCallsPrm; otherwise it asks the
 * system using REQUEST_PHONE.
 */
package com.sybedex.vbuspro.util.permissions;

import androidx.core.app.ActivityCompat;

import com.sybedex.vbuspro.navigation.ActivityWithPermissions;

import permissions.dispatcher.PermissionUtils;

public final class MainActivityPermissionsDispatcherPhone {

    public static final int REQUEST_PHONE = 3;

    public static final String[] PERMISSION_PHONE = new String[] {"android.permission.READ_CALL_LOG"};

    private MainActivityPermissionsDispatcherPhone() {
    }

    public static void showPhoneWithCheck(ActivityWithPermissions target, String orderNumber, String userNumberET,
			String orderNumberP) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PHONE)) {
        	target.uploadCallsPrm(orderNumber,userNumberET,orderNumberP);
        } else {
            // The three strings are not kept, so they are not available when the answer arrives.
            ActivityCompat.requestPermissions(target, PERMISSION_PHONE, REQUEST_PHONE);
        }
    }

    /**
     * A grant does nothing here, so uploadCallsPrm runs only from showPhoneWithCheck when the
     * permission is already held. A refusal leads to onPhoneLogNeverAskAgain or onPhoneLogDenied.
     */
    public static void onRequestPermissionsResult(ActivityWithPermissions target, int requestCode, int[] grantResults) {

                    if (!PermissionUtils.verifyPermissions(grantResults)) {
                    	 if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PHONE)) {
                    		 target.onPhoneLogNeverAskAgain();
                         } else {
                        	 target.onPhoneLogDenied();
                         }
                    }
    }
}
