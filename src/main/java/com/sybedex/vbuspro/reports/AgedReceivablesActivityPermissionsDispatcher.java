/*
 * Runs createDocumentPrm on an AgedReceivablesActivity only while READ_EXTERNAL_STORAGE is held:
 * at once if already granted, or after the permission dialog returns a grant for request code 10.
 */
package com.sybedex.vbuspro.reports;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class AgedReceivablesActivityPermissionsDispatcher {
    /**
     * Request code that ties the dialog result back to this check; onRequestPermissionsResult
     * ignores any other code.
     */
    private static final int REQUEST_CREATEDOCUMENTPRM = 10;

    private static final String[] PERMISSION_CREATEDOCUMENTPRM = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

    private AgedReceivablesActivityPermissionsDispatcher() {
    }

    static void createDocumentPrmWithCheck(AgedReceivablesActivity agedReceivablesActivity) {
        // With the permission already held, the document is created synchronously; otherwise the
        // system dialog is shown and the outcome arrives later in onRequestPermissionsResult.
        if (PermissionUtils.hasSelfPermissions(agedReceivablesActivity, PERMISSION_CREATEDOCUMENTPRM)) {
            agedReceivablesActivity.createDocumentPrm();
        } else {
            ActivityCompat.requestPermissions(agedReceivablesActivity, PERMISSION_CREATEDOCUMENTPRM, REQUEST_CREATEDOCUMENTPRM);
        }
    }

    static void onRequestPermissionsResult(AgedReceivablesActivity agedReceivablesActivity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CREATEDOCUMENTPRM:
                // A denied request leaves the document uncreated, and nothing else happens.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    agedReceivablesActivity.createDocumentPrm();
                }
                break;
        }
    }
}
