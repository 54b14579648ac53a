/*
 * Runs a NoteNew camera or image-picking action only once its permission is held. Each WithCheck
 * method calls the action at once if the permission is granted; otherwise it requests the
 * permission under its own code, 28 for camera and 29 for reading storage.
 * onRequestPermissionsResult maps the code back to the action and runs it only when
 * verifyPermissions accepts the grant results. A refusal, or any other code, does nothing.
 */
package com.sybedex.vbuspro.view.organiser;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class NoteNewPermissionsDispatcher {
    private static final int REQUEST_IMAGECAPTUREPRM = 28;

    private static final String[] PERMISSION_IMAGECAPTUREPRM = new String[]{"android.permission.CAMERA"};

    private static final int REQUEST_IMAGESELECTPRM = 29;

    private static final String[] PERMISSION_IMAGESELECTPRM = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

    private NoteNewPermissionsDispatcher() {
    }

    static void imageCapturePrmWithCheck(NoteNew target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_IMAGECAPTUREPRM)) {
            target.imageCapturePrm();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_IMAGECAPTUREPRM, REQUEST_IMAGECAPTUREPRM);
        }
    }

    static void imageSelectPrmWithCheck(NoteNew target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_IMAGESELECTPRM)) {
            target.imageSelectPrm();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_IMAGESELECTPRM, REQUEST_IMAGESELECTPRM);
        }
    }

    /**
     * Must be given the results NoteNew receives, or a granted request never starts its action.
     */
    static void onRequestPermissionsResult(NoteNew target, int requestCode, int[] grantResults) {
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
        }
    }
}
