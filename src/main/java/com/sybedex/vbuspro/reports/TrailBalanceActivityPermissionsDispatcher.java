/*
 * Runs TrailBalanceActivity.createDocumentPrm only while read-external-storage permission is held.
 * createDocumentPrmWithCheck calls it at once if the permission is granted, and otherwise asks the
 * system for it with request code 20. The activity must forward its onRequestPermissionsResult
 * here. Only a matching code whose grants verify triggers the call; any other outcome does
 * nothing.
 */
package com.sybedex.vbuspro.reports;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class TrailBalanceActivityPermissionsDispatcher {
    private static final int REQUEST_CREATEDOCUMENTPRM = 20;

    private static final String[] PERMISSION_CREATEDOCUMENTPRM = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

    private TrailBalanceActivityPermissionsDispatcher() {
    }

    static void createDocumentPrmWithCheck(TrailBalanceActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CREATEDOCUMENTPRM)) {
            target.createDocumentPrm();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CREATEDOCUMENTPRM, REQUEST_CREATEDOCUMENTPRM);
        }
    }

    static void onRequestPermissionsResult(TrailBalanceActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CREATEDOCUMENTPRM:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.createDocumentPrm();
                }
                break;
            default:
                break;
        }
    }
}
