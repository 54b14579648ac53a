/*
 * Runs SupportActivity.mailItemPrm only when write access to external storage is held.
 * mailItemPrmWithCheck calls it directly when the permission is present, or else requests it under
 * code 56. onRequestPermissionsResult runs it once that code comes back with every permission
 * granted; other codes are ignored and a denial runs nothing.
 */
package com.sybedex.vbuspro.view.setup;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SupportActivityPermissionsDispatcher {

    private static final int REQUEST_MAILITEMPRM = 56;

    private static final String[] PERMISSION_MAILITEMPRM = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

    private SupportActivityPermissionsDispatcher() {
    }

    static void mailItemPrmWithCheck(final SupportActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_MAILITEMPRM)) {
            target.mailItemPrm();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_MAILITEMPRM, REQUEST_MAILITEMPRM);
        }
    }

    static void onRequestPermissionsResult(final SupportActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_MAILITEMPRM:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.mailItemPrm();
                }
                break;
            default:
                break;
        }
    }
}
