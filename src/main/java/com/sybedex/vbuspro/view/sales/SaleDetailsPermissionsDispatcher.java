/*
 * Gates six SaleDetails actions behind runtime permissions: camera for two capture paths, storage
 * read for image select and signature, and storage write for mail and document creation. Each
 * WithCheck method runs the action at once if the permission is already held. Otherwise it asks
 * the system with that action's own request code. The SaleDetails activity must pass its
 * permission result to onRequestPermissionsResult, which maps the code back to the same action.
 */
package com.sybedex.vbuspro.view.sales;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SaleDetailsPermissionsDispatcher {

  /**
   * Request codes 30 to 35 are unique within this class, so every result can be sent back to its
   * own action.
   */
  private static final int REQUEST_IMAGECAPTUREPRM0 = 30;

  private static final int REQUEST_IMAGECAPTUREPRM = 31;

  private static final int REQUEST_IMAGESELECTPRM = 32;

  private static final int REQUEST_IMAGESIGANTUREPRM = 33;

  private static final int REQUEST_MAILITEMPRM = 34;

  private static final int REQUEST_CREATEDOCUMENTPRM = 35;

  /**
   * Both capture paths need only the camera, but they keep separate arrays and codes so a grant
   * resumes the right one.
   */
  private static final String[] PERMISSION_IMAGECAPTUREPRM0 = new String[] {"android.permission.CAMERA"};

  private static final String[] PERMISSION_IMAGECAPTUREPRM = new String[] {"android.permission.CAMERA"};

  /**
   * Image select and signature both ask only for read access to external storage.
   */
  private static final String[] PERMISSION_IMAGESELECTPRM = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

  private static final String[] PERMISSION_IMAGESIGANTUREPRM = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

  /**
   * Mail and document creation both ask only for write access to external storage.
   */
  private static final String[] PERMISSION_MAILITEMPRM = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final String[] PERMISSION_CREATEDOCUMENTPRM = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Private constructor: the class has only static methods and is never instantiated.
   */
  private SaleDetailsPermissionsDispatcher() {
  }

  /**
   * If the camera is already granted, the action runs now. If not, the user is asked and the
   * action waits for the result callback.
   */
  static void imageCapturePrm0WithCheck(SaleDetails target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_IMAGECAPTUREPRM0)) {
      target.imageCapturePrm0();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_IMAGECAPTUREPRM0, REQUEST_IMAGECAPTUREPRM0);
    }
  }

  static void imageCapturePrmWithCheck(SaleDetails target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_IMAGECAPTUREPRM)) {
      target.imageCapturePrm();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_IMAGECAPTUREPRM, REQUEST_IMAGECAPTUREPRM);
    }
  }

  static void imageSelectPrmWithCheck(SaleDetails target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_IMAGESELECTPRM)) {
      target.imageSelectPrm();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_IMAGESELECTPRM, REQUEST_IMAGESELECTPRM);
    }
  }

  /**
   * Signature capture is gated on storage read access, not on the camera.
   */
  static void imageSiganturePrmWithCheck(SaleDetails target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_IMAGESIGANTUREPRM)) {
      target.imageSiganturePrm();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_IMAGESIGANTUREPRM, REQUEST_IMAGESIGANTUREPRM);
    }
  }

  static void mailItemPrmWithCheck(SaleDetails target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_MAILITEMPRM)) {
      target.mailItemPrm();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_MAILITEMPRM, REQUEST_MAILITEMPRM);
    }
  }

  static void createDocumentPrmWithCheck(SaleDetails target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CREATEDOCUMENTPRM)) {
      target.createDocumentPrm();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_CREATEDOCUMENTPRM, REQUEST_CREATEDOCUMENTPRM);
    }
  }

  /**
   * Runs the action tied to the request code only if verifyPermissions accepts every grant result.
   * A denial, or a code that is not one of 30 to 35, does nothing.
   */
  static void onRequestPermissionsResult(SaleDetails target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_IMAGECAPTUREPRM0:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.imageCapturePrm0();
        }
        break;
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
      case REQUEST_IMAGESIGANTUREPRM:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.imageSiganturePrm();
        }
        break;
      case REQUEST_MAILITEMPRM:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.mailItemPrm();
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
