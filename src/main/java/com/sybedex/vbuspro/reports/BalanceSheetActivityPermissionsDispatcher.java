/*
 * Runs createDocumentPrm on a BalanceSheetActivity only while READ_EXTERNAL_STORAGE is held:
 * immediately if already granted, or once the permission dialog returns a grant for request code
 * 11.
 */
package com.sybedex.vbuspro.reports;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class BalanceSheetActivityPermissionsDispatcher {
    /**
     * Request code 11, distinct from the aged-receivables dispatcher's 10, is matched in
     * onRequestPermissionsResult; other codes are ignored.
     */
    private static final int REQUEST_CREATEDOCUMENTPRM = 11;

    private static final String[] PERMISSION_CREATEDOCUMENTPRM = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

    private BalanceSheetActivityPermissionsDispatcher() {
    }

    static void createDocumentPrmWithCheck(BalanceSheetActivity balanceSheetActivity) {
        // If already granted, the document is created right away; otherwise the outcome arrives
        // later through onRequestPermissionsResult.
        if (PermissionUtils.hasSelfPermissions(balanceSheetActivity, PERMISSION_CREATEDOCUMENTPRM)) {
            balanceSheetActivity.createDocumentPrm();
        } else {
            ActivityCompat.requestPermissions(balanceSheetActivity, PERMISSION_CREATEDOCUMENTPRM, REQUEST_CREATEDOCUMENTPRM);
        }
    }

    static void onRequestPermissionsResult(BalanceSheetActivity balanceSheetActivity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CREATEDOCUMENTPRM:
                // A denied request leaves the document uncreated, with no further action.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    balanceSheetActivity.createDocumentPrm();
                }
                break;
        }
    }
}
