/*
 * Holds back the CSV and document-creation actions of SaleListNoMenu until READ_EXTERNAL_STORAGE
 * is held. A WithCheck call runs the action directly when the permission is already granted, or
 * else asks for it under code 42 or 43. Once the activity forwards the system's answer here, the
 * code selects the action, and the action runs only when all entries in grantResults are grants.
 */
package com.sybedex.vbuspro.view.sales;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SaleListNoMenuPermissionsDispatcher {


    /**
     * These codes differ from the 44 and 45 used by SaleListNoMenuAPermissionsDispatcher, so the
     * two screens' results cannot be confused.
     */
    private static final int REQUEST_CREATEDOCUMENTCSV = 42;
    private static final int REQUEST_CREATEDOCUMENTPRM = 43;

    private static final String[] PERMISSION_CREATEDOCUMENTCSV = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

   
    private static final String[] PERMISSION_CREATEDOCUMENTPRM = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};


    private SaleListNoMenuPermissionsDispatcher() {
    }

    static void createDocumentCsvWithCheck(SaleListNoMenu target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CREATEDOCUMENTCSV)) {
        	target.createDocumentCsv();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CREATEDOCUMENTCSV, REQUEST_CREATEDOCUMENTCSV);
        }
    }

    static void createDocumentPrmWithCheck(SaleListNoMenu target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CREATEDOCUMENTPRM)) {
        	target.createDocumentPrm();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CREATEDOCUMENTPRM, REQUEST_CREATEDOCUMENTPRM);
        }
    }


    /**
     * If the user refuses, neither action runs and nothing else happens.
     */
    static void onRequestPermissionsResult(SaleListNoMenu target, int requestCode, int[] grantResults) {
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
