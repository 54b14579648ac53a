/*
 * Gates CSV export and the printed report behind the external-storage write permission. Each
 * WithCheck method runs its export at once if the permission is held, otherwise it requests the
 * permission under its own request code. onRequestPermissionsResult routes the answer back by that
 * code and runs the matching export only when the grant check passes; a denial does nothing.
 */
package com.sybedex.vbuspro.reports;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ReportListActivityPermissionsDispatcher {
    /**
     * The two request codes tell the flows apart in onRequestPermissionsResult, so they must
     * differ from any other code this activity uses with requestPermissions.
     */
    private static final int REQUEST_CREATEDOCUMENTCSV = 18;

    private static final String[] PERMISSION_CREATEDOCUMENTCSV = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final int REQUEST_CREATEDOCUMENTPRM = 19;

    private static final String[] PERMISSION_CREATEDOCUMENTPRM = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private ReportListActivityPermissionsDispatcher() {
    }

    static void createDocumentCsvWithCheck(ReportListActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CREATEDOCUMENTCSV)) {
            target.createDocumentCsv();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CREATEDOCUMENTCSV, REQUEST_CREATEDOCUMENTCSV);
        }
    }

    static void createDocumentPrmWithCheck(ReportListActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CREATEDOCUMENTPRM)) {
            target.createDocumentPrm();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CREATEDOCUMENTPRM, REQUEST_CREATEDOCUMENTPRM);
        }
    }

    /**
     * The activity's own result callback has to forward here for a deferred export to run; unknown
     * codes are ignored.
     */
    static void onRequestPermissionsResult(ReportListActivity target, int requestCode, int[] grantResults) {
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
