/*
 * Gates five SetupList actions behind Android runtime storage permissions. Each ...WithCheck
 * method runs the matching SetupList method at once when every listed permission is already held.
 * Otherwise it asks the system for those permissions under a request code unique to that action.
 * For a deferred action to run, the activity's permission result must reach
 * onRequestPermissionsResult, which maps the code back to the same action. It runs the action only
 * if every requested permission was granted, so a denial drops the action without any callback.
 * The class holds no state beyond its constant tables and cannot be instantiated.
 */
package com.sybedex.vbuspro.view.setup;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SetupListPermissionsDispatcher {

    /**
     * The request codes 51 to 55 are all distinct so the result switch can tell the five pending
     * actions apart; a new action needs a code not already used in this table.
     */
    private static final int REQUEST_CREATEDOCUMENTPRM = 51;

    private static final String[] PERMISSION_CREATEDOCUMENTPRM = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_IMAGESELECTPRM = 52;

    private static final String[] PERMISSION_IMAGESELECTPRM = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_CREATEDOCUMENTCSV = 53;

    /**
     * The CSV action is the only one that also asks for read access, and both entries must be
     * granted before createDocumentCsv runs.
     */
    private static final String[] PERMISSION_CREATEDOCUMENTCSV = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    private static final int REQUEST_CREATEDOCUMENTCSVE = 54;

    private static final String[] PERMISSION_CREATEDOCUMENTCSVE = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_CREATEDOCUMENTCSVI = 55;

    private static final String[] PERMISSION_CREATEDOCUMENTCSVI = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

    private SetupListPermissionsDispatcher() {
    }

    static void createDocumentPrmWithCheck(final SetupList target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CREATEDOCUMENTPRM)) {
            target.createDocumentPrm();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CREATEDOCUMENTPRM, REQUEST_CREATEDOCUMENTPRM);
        }
    }

    static void imageSelectPrmWithCheck(final SetupList target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_IMAGESELECTPRM)) {
            target.imageSelectPrm();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_IMAGESELECTPRM, REQUEST_IMAGESELECTPRM);
        }
    }

    static void createDocumentCsvWithCheck(final SetupList target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CREATEDOCUMENTCSV)) {
            target.createDocumentCsv();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CREATEDOCUMENTCSV, REQUEST_CREATEDOCUMENTCSV);
        }
    }

    static void createDocumentCsvEWithCheck(final SetupList target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CREATEDOCUMENTCSVE)) {
            target.createDocumentCsvE();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CREATEDOCUMENTCSVE, REQUEST_CREATEDOCUMENTCSVE);
        }
    }

    static void createDocumentCsvIWithCheck(final SetupList target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CREATEDOCUMENTCSVI)) {
            target.createDocumentCsvI();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CREATEDOCUMENTCSVI, REQUEST_CREATEDOCUMENTCSVI);
        }
    }

    /**
     * grantResults lines up with the permission array sent under that code, and verifyPermissions
     * needs every entry granted; for the CSV request, granting write but not read runs nothing.
     * For example, a result for code 54 with its single entry granted calls createDocumentCsvE.
     */
    static void onRequestPermissionsResult(final SetupList target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CREATEDOCUMENTPRM:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.createDocumentPrm();
                }
                break;
            case REQUEST_IMAGESELECTPRM:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.imageSelectPrm();
                }
                break;
            case REQUEST_CREATEDOCUMENTCSV:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.createDocumentCsv();
                }
                break;
            case REQUEST_CREATEDOCUMENTCSVE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.createDocumentCsvE();
                }
                break;
            case REQUEST_CREATEDOCUMENTCSVI:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.createDocumentCsvI();
                }
                break;
            // Codes from other permission requests made by the same activity fall through here and
            // are ignored.
            default:
                break;
        }
    }
}
