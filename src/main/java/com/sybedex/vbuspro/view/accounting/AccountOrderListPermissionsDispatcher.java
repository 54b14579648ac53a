/*
 * Guards createDocumentPrm on AccountOrderList behind the storage-read permission.
 * createDocumentPrmWithCheck runs the report at once when the permission is held, and otherwise
 * asks for it under request code 21. The activity must pass its permission result to
 * onRequestPermissionsResult, which runs the report only when the code matches and every requested
 * permission was granted.
 */
package com.sybedex.vbuspro.view.accounting;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class AccountOrderListPermissionsDispatcher {

    /**
     * Kept apart from the 22 used by AccountTransactionListPermissionsDispatcher.
     */
    private static final int REQUEST_CREATEDOCUMENTPRM = 21;

    private static final String[] PERMISSION_CREATEDOCUMENTPRM = new String[]{
            android.Manifest.permission.READ_EXTERNAL_STORAGE};

    private AccountOrderListPermissionsDispatcher() {
    }

    static void createDocumentPrmWithCheck(AccountOrderList target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CREATEDOCUMENTPRM)) {
            target.createDocumentPrm();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CREATEDOCUMENTPRM, REQUEST_CREATEDOCUMENTPRM);
        }
    }

    static void onRequestPermissionsResult(AccountOrderList target, int requestCode, int[] grantResults) {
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
