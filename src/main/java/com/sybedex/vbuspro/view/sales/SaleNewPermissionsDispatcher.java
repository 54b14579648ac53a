/*
 * Gates three image actions of the new-sale screen behind runtime permissions: two capture paths
 * that need CAMERA and a selection path that needs READ_EXTERNAL_STORAGE. Each WithCheck method
 * calls the action on the activity directly when its permission is already held, or else requests
 * it with a code unique to that action. The activity must forward its permission result here, and
 * the matching code runs the action again only when every entry in grantResults is a grant. A
 * refusal leaves the screen unchanged.
 */
package com.sybedex.vbuspro.view.sales;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SaleNewPermissionsDispatcher {

    /**
     * Codes 46 to 48 identify which of the three actions a result belongs to; sharing a code would
     * run the wrong action after a grant.
     */
    private static final int REQUEST_IMAGECAPTUREPRM = 46;
    private static final int REQUEST_IMAGECAPTUREPRMOLD = 47;
    private static final int REQUEST_IMAGESELECTPRM = 48;

    private static final String[] PERMISSION_IMAGECAPTUREPRM = new String[]{Manifest.permission.CAMERA};

    private static final String[] PERMISSION_IMAGECAPTUREPRMOLD = new String[]{Manifest.permission.CAMERA};

    private static final String[] PERMISSION_IMAGESELECTPRM = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

    private SaleNewPermissionsDispatcher() {
    }

    static void imageCapturePrmWithCheck(SaleNew target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_IMAGECAPTUREPRM)) {
            target.imageCapturePrm();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_IMAGECAPTUREPRM, REQUEST_IMAGECAPTUREPRM);
        }
    }

    /**
     * Same CAMERA check as imageCapturePrmWithCheck but under its own code, so a later grant
     * resumes imageCapturePrmOld rather than imageCapturePrm.
     */
    static void imageCapturePrmOldWithCheck(SaleNew target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_IMAGECAPTUREPRMOLD)) {
            target.imageCapturePrmOld();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_IMAGECAPTUREPRMOLD, REQUEST_IMAGECAPTUREPRMOLD);
        }
    }

   
    static void imageSelectPrmWithCheck(SaleNew target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_IMAGESELECTPRM)) {
            target.imageSelectPrm();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_IMAGESELECTPRM, REQUEST_IMAGESELECTPRM);
        }
    }

   
    /**
     * Results with any code not listed here fall to the default case and are ignored.
     */
    static void onRequestPermissionsResult(SaleNew target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_IMAGECAPTUREPRM:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.imageCapturePrm();
                }
                break;
            case REQUEST_IMAGECAPTUREPRMOLD:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.imageCapturePrmOld();
                }
                break;
            case REQUEST_IMAGESELECTPRM:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.imageSelectPrm();
                }
                break;

            default:
                break;
        }
    }
}
