/*
 * Guards createDocumentPrm on AccountTransactionList behind the storage-read permission, the same
 * way as for the order list. When the permission is held the report runs at once; otherwise it is
 * requested under code 22. The report then runs from onRequestPermissionsResult only if the
 * activity forwards that code and all results are granted.
 */
package com.sybedex.vbuspro.view.accounting;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class AccountTransactionListPermissionsDispatcher {

    /**
     * Kept apart from the order list's code 21, so results are not confused.
     */
    private static final int REQUEST_CREATEDOCUMENTPRM = 22;

    private static final String[] PERMISSION_CREATEDOCUMENTPRM = new String[]{
            android.Manifest.permission.READ_EXTERNAL_STORAGE};

    private AccountTransactionListPermissionsDispatcher() {
    }

    static void createDocumentPrmWithCheck(AccountTransactionList target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CREATEDOCUMENTPRM)) {
            target.createDocumentPrm();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CREATEDOCUMENTPRM, REQUEST_CREATEDOCUMENTPRM);
        }
    }

    static void onRequestPermissionsResult(AccountTransactionList target, int requestCode, int[] grantResults) {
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
