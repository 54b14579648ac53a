/*
 * Guards the three CommunicationsNavigationActivity actions behind WRITE_EXTERNAL_STORAGE. Each
 * WithCheck method runs its action at once if the permission is held; otherwise it asks the system
 * using that action's own request code. onRequestPermissionsResult maps the code back to the
 * action and runs it only if the grant succeeded, so a denial does nothing.
 */
package com.sybedex.vbuspro.navigation;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class CommunicationsNavigationActivityPermissionsDispatcher {
    private static final String[] PERMISSION_CREATEDOCUMENTPRM =
            new String[]{
                    "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Request codes 2, 3 and 4 must stay distinct, because onRequestPermissionsResult tells the
     * actions apart only by this code.
     */
    private static final int REQUEST_CREATEDOCUMENTPRM = 2;
    private static final String[] PERMISSION_IMAGESELECTPRM =
            new String[]{
                    "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final int REQUEST_IMAGESELECTPRM = 3;
    private static final String[] PERMISSION_CREATEDOCUMENTCSV =
            new String[]{
                    "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final int REQUEST_CREATEDOCUMENTCSV = 4;

    /**
     * The private constructor keeps this holder of static helpers from being instantiated.
     */
    private CommunicationsNavigationActivityPermissionsDispatcher() {
    }

    static void createDocumentPrmWithCheck(CommunicationsNavigationActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CREATEDOCUMENTPRM)) {
            target.createDocumentPrm();
        } else {
            // The action is not run here; it runs later from onRequestPermissionsResult, and only
            // if the grant succeeds.
            ActivityCompat.requestPermissions(target, PERMISSION_CREATEDOCUMENTPRM, REQUEST_CREATEDOCUMENTPRM);
        }
    }

    static void imageSelectPrmWithCheck(CommunicationsNavigationActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_IMAGESELECTPRM)) {
            target.imageSelectPrm();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_IMAGESELECTPRM, REQUEST_IMAGESELECTPRM);
        }
    }

    static void createDocumentCsvWithCheck(CommunicationsNavigationActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CREATEDOCUMENTCSV)) {
            target.createDocumentCsv();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CREATEDOCUMENTCSV, REQUEST_CREATEDOCUMENTCSV);
        }
    }

    /**
     * The activity must forward its permission result here for a deferred action to run. Any
     * unknown code is ignored.
     */
    static void onRequestPermissionsResult(CommunicationsNavigationActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CREATEDOCUMENTPRM:
                // verifyPermissions must report every requested permission as granted; with any
                // denial the action is dropped silently.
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
            default:
                break;
        }
    }
}
