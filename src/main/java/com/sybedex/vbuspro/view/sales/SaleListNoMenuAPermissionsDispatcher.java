/*
 * Runs the sale list screen's CSV and document-creation actions only after READ_EXTERNAL_STORAGE
 * is granted, and asks the user for it first when it is not. Each WithCheck method either calls
 * the action on the activity at once or starts a runtime request under that action's own code. The
 * activity must then pass the system's answer to onRequestPermissionsResult, which matches the
 * code and runs the same action only if every result is a grant.
 */
package com.sybedex.vbuspro.view.sales;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SaleListNoMenuAPermissionsDispatcher {

    /**
     * A result is tied back to its action only by these codes, so they must differ from each other
     * and from any other request code this activity receives.
     */
    private static final int REQUEST_CREATEDOCUMENTCSV = 44;
    private static final int REQUEST_CREATEDOCUMENTPRM = 45;

    private static final String[] PERMISSION_CREATEDOCUMENTCSV = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

    private static final String[] PERMISSION_CREATEDOCUMENTPRM = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

    private SaleListNoMenuAPermissionsDispatcher() {
        }

    static void createDocumentCsvWithCheck(SaleListNoMenuA target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CREATEDOCUMENTCSV)) {
        	target.createDocumentCsv();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CREATEDOCUMENTCSV, REQUEST_CREATEDOCUMENTCSV);
        }
    }

    static void createDocumentPrmWithCheck(SaleListNoMenuA target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CREATEDOCUMENTPRM)) {
        	target.createDocumentPrm();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CREATEDOCUMENTPRM, REQUEST_CREATEDOCUMENTPRM);
        }
    }

   
    /**
     * A refused request or an unknown code does nothing.
     */
    static void onRequestPermissionsResult(SaleListNoMenuA target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CREATEDOCUMENTCSV:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                	target.createDocumentCsv();
                }
                break;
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
