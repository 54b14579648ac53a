/*
 * Gates the image capture and image selection actions of SaleNew_bk behind the CAMERA and
 * READ_EXTERNAL_STORAGE permissions. A WithCheck call runs the action at once if the permission is
 * held, and otherwise requests it under code 49 or 50. When the activity hands the system's answer
 * to onRequestPermissionsResult, the code picks the action, which runs only if all results are
 * grants.
 */
package com.sybedex.vbuspro.view.sales;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SaleNew_bkPermissionsDispatcher {

    /**
     * Codes 49 and 50 do not overlap with codes 42 to 48 used by the other dispatchers in this
     * package.
     */
    private static final int REQUEST_IMAGECAPTUREPRM = 49;
    private static final int REQUEST_IMAGESELECTPRM = 50;

    private static final String[] PERMISSION_IMAGECAPTUREPRM = new String[]{Manifest.permission.CAMERA};

    private static final String[] PERMISSION_IMAGESELECTPRM = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

    private SaleNew_bkPermissionsDispatcher() {
    }


  
    static void imageCapturePrmWithCheck(SaleNew_bk target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_IMAGECAPTUREPRM)) {
            target.imageCapturePrm();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_IMAGECAPTUREPRM, REQUEST_IMAGECAPTUREPRM);
        }
    }

   
    static void imageSelectPrmWithCheck(SaleNew_bk target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_IMAGESELECTPRM)) {
            target.imageSelectPrm();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_IMAGESELECTPRM, REQUEST_IMAGESELECTPRM);
        }
    }



   
    /**
     * A refused request or an unrecognised code leaves the activity as it was.
     */
    static void onRequestPermissionsResult(SaleNew_bk target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_IMAGECAPTUREPRM:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.imageCapturePrm();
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
