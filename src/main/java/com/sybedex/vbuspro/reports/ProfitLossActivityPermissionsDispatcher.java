/*
 * Runs createDocumentPrm only when READ_EXTERNAL_STORAGE is granted; otherwise it requests the
 * permission with code 16. onRequestPermissionsResult then calls createDocumentPrm if that request
 * comes back granted, and does nothing for other codes or a denial.
 */
package com.sybedex.vbuspro.reports;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ProfitLossActivityPermissionsDispatcher {
    private static final String[] PERMISSION_CREATEDOCUMENTPRM = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

    private static final int REQUEST_CREATEDOCUMENTPRM = 16;

    /**
     * Private constructor, since only the static methods are meant to be used.
     */
    private ProfitLossActivityPermissionsDispatcher() {
    }

    static void createDocumentPrmWithCheck(ProfitLossActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CREATEDOCUMENTPRM)) {
            target.createDocumentPrm();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CREATEDOCUMENTPRM, REQUEST_CREATEDOCUMENTPRM);
        }
    }


    static void onRequestPermissionsResult(ProfitLossActivity target, int requestCode, int[] grantResults) {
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
