/*
 * Guards two IconNavigationActivity actions. createDocumentPrm needs both WRITE_EXTERNAL_STORAGE
 * and GET_ACCOUNTS, while addAccountsPrm needs only GET_ACCOUNTS. Each WithCheck method either
 * runs the action at once or requests the missing set under its own code.
 * onRequestPermissionsResult then runs the action only after a full grant.
 */
package com.sybedex.vbuspro.navigation;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class IconNavigationActivityPermissionsDispatcher {
    private static final String[] PERMISSION_CREATEDOCUMENTPRM =
            new String[]{
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.GET_ACCOUNTS"};
    /**
     * Codes 6 and 7 are separate from the 2 to 5 used by the other dispatchers, so results cannot
     * be confused across them.
     */
    private static final int REQUEST_CREATEDOCUMENTPRM = 6;
    private static final String[] PERMISSION_ADDACCOUNTSPRM =
            new String[]{
                    "android.permission.GET_ACCOUNTS"};
    private static final int REQUEST_ADDACCOUNTSPRM = 7;

    private IconNavigationActivityPermissionsDispatcher() {
    }

    static void createDocumentPrmWithCheck(IconNavigationActivity target) {
        // hasSelfPermissions needs every listed permission, so holding only GET_ACCOUNTS still
        // triggers a request for both.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CREATEDOCUMENTPRM)) {
            target.createDocumentPrm();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CREATEDOCUMENTPRM, REQUEST_CREATEDOCUMENTPRM);
        }
    }

    static void addAccountsPrmWithCheck(IconNavigationActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ADDACCOUNTSPRM)) {
            target.addAccountsPrm();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_ADDACCOUNTSPRM, REQUEST_ADDACCOUNTSPRM);
        }
    }

    static void onRequestPermissionsResult(IconNavigationActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CREATEDOCUMENTPRM:
                // Both permissions must be granted; if storage is granted but accounts is denied,
                // createDocumentPrm is not called.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.createDocumentPrm();
                }
                break;
            case REQUEST_ADDACCOUNTSPRM:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.addAccountsPrm();
                }
                break;
            default:
                break;
        }
    }
}
