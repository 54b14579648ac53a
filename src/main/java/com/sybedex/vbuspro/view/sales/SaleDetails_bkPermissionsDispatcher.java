/*
 * Mirrors the SaleDetails permission gating for SaleDetails_bk, with the same six actions, the
 * same permissions and the same ask-or-run flow. It uses request codes 36 to 41 so its results
 * never collide with codes 30 to 35. An action runs straight away when its permission is already
 * held. Otherwise a request goes to the system, and SaleDetails_bk has to pass the answer to
 * onRequestPermissionsResult, which resumes the matching action only after a full grant.
 */
package com.sybedex.vbuspro.view.sales;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SaleDetails_bkPermissionsDispatcher {

  /**
   * Codes 36 to 41 follow on from the SaleDetails dispatcher's 30 to 35, so the two sets stay
   * distinct.
   */
  private static final int REQUEST_IMAGECAPTUREPRM0 = 36;

  private static final int REQUEST_IMAGECAPTUREPRM = 37;

  private static final int REQUEST_IMAGESELECTPRM = 38;

  private static final int REQUEST_IMAGESIGANTUREPRM = 39;

  private static final int REQUEST_MAILITEMPRM = 40;

  private static final int REQUEST_CREATEDOCUMENTPRM = 41;

  /**
   * The two capture variants share the camera permission but keep separate codes, so a grant
   * resumes the variant that asked.
   */
  private static final String[] PERMISSION_IMAGECAPTUREPRM0 = new String[] {"android.permission.CAMERA"};

  private static final String[] PERMISSION_IMAGECAPTUREPRM = new String[] {"android.permission.CAMERA"};

  /**
   * Selecting an image and capturing a signature both depend on storage read access.
   */
  private static final String[] PERMISSION_IMAGESELECTPRM = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

  private static final String[] PERMISSION_IMAGESIGANTUREPRM = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

  /**
   * Mailing and creating a document both depend on storage write access.
   */
  private static final String[] PERMISSION_MAILITEMPRM = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final String[] PERMISSION_CREATEDOCUMENTPRM = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * No instances: every entry point is static and takes the activity as its target.
   */
  private SaleDetails_bkPermissionsDispatcher() {
  }

  /**
   * Runs the first capture path at once when the camera is granted. Otherwise it asks and leaves
   * the call to the result callback.
   */
  static void imageCapturePrm0WithCheck(SaleDetails_bk target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_IMAGECAPTUREPRM0)) {
      target.imageCapturePrm0();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_IMAGECAPTUREPRM0, REQUEST_IMAGECAPTUREPRM0);
    }
  }

  static void imageCapturePrmWithCheck(SaleDetails_bk target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_IMAGECAPTUREPRM)) {
      target.imageCapturePrm();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_IMAGECAPTUREPRM, REQUEST_IMAGECAPTUREPRM);
    }
  }

  static void imageSelectPrmWithCheck(SaleDetails_bk target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_IMAGESELECTPRM)) {
      target.imageSelectPrm();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_IMAGESELECTPRM, REQUEST_IMAGESELECTPRM);
    }
  }

  static void imageSiganturePrmWithCheck(SaleDetails_bk target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_IMAGESIGANTUREPRM)) {
      target.imageSiganturePrm();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_IMAGESIGANTUREPRM, REQUEST_IMAGESIGANTUREPRM);
    }
  }

  /**
   * Mail needs write access, and without it the mail action runs only after the user grants it.
   */
  static void mailItemPrmWithCheck(SaleDetails_bk target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_MAILITEMPRM)) {
      target.mailItemPrm();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_MAILITEMPRM, REQUEST_MAILITEMPRM);
    }
  }

  static void createDocumentPrmWithCheck(SaleDetails_bk target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CREATEDOCUMENTPRM)) {
      target.createDocumentPrm();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_CREATEDOCUMENTPRM, REQUEST_CREATEDOCUMENTPRM);
    }
  }

  /**
   * Looks up the action from the code it was requested with. A partial or full denial, or an
   * unknown code, skips the action quietly.
   */
  static void onRequestPermissionsResult(SaleDetails_bk target, int requestCode, int[] grantResults) {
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
