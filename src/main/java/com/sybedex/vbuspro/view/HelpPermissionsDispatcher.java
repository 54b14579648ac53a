/*
 * Runs Help.createDocumentPrm only when WRITE_EXTERNAL_STORAGE is held, and otherwise requests
 * that permission with code 27. onRequestPermissionsResult must be passed the activity's result.
 * It retries the call only for code 27 and only when verifyPermissions accepts the grants. Denials
 * and other codes do nothing.
 */
package com.sybedex.vbuspro.view;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class HelpPermissionsDispatcher {
    private static final int REQUEST_CREATEDOCUMENTPRM = 27;
    private static final String[] PERMISSION_CREATEDOCUMENTPRM = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    private HelpPermissionsDispatcher() {
    }

    static void createDocumentPrmWithCheck(Help target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CREATEDOCUMENTPRM)) {
            target.createDocumentPrm();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CREATEDOCUMENTPRM, REQUEST_CREATEDOCUMENTPRM);
        }
    }

    static void onRequestPermissionsResult(Help target, int requestCode, int[] grantResults) {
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
