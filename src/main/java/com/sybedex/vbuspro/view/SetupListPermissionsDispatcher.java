/*
 * Runs each of the three storage-dependent SetupList methods only when WRITE_EXTERNAL_STORAGE is
 * held, and asks for it otherwise. Each WithCheck method either calls the target method at once or
 * starts a request under its own code (47, 48 or 49). onRequestPermissionsResult gets that code
 * back and calls the matching method only when the grant results pass verifyPermissions.
 */
package com.sybedex.vbuspro.view;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SetupListPermissionsDispatcher {
  private static final int REQUEST_CREATEDOCUMENTPRM = 47;

  private static final String[] PERMISSION_CREATEDOCUMENTPRM = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_IMAGESELECTPRM = 48;

  private static final String[] PERMISSION_IMAGESELECTPRM = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_CREATEDOCUMENTCSV = 49;

  private static final String[] PERMISSION_CREATEDOCUMENTCSV = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Private constructor, because the class offers only static helpers.
   */
  private SetupListPermissionsDispatcher() {
  }

  /**
   * If the permission is already held, the screen opens at once; otherwise nothing opens until the
   * system answers through onRequestPermissionsResult.
   */
  static void createDocumentPrmWithCheck(SetupList target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CREATEDOCUMENTPRM)) {
      target.createDocumentPrm();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_CREATEDOCUMENTPRM, REQUEST_CREATEDOCUMENTPRM);
    }
  }

  static void imageSelectPrmWithCheck(SetupList target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_IMAGESELECTPRM)) {
      target.imageSelectPrm();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_IMAGESELECTPRM, REQUEST_IMAGESELECTPRM);
    }
  }

  static void createDocumentCsvWithCheck(SetupList target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CREATEDOCUMENTCSV)) {
      target.createDocumentCsv();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_CREATEDOCUMENTCSV, REQUEST_CREATEDOCUMENTCSV);
    }
  }

  static void onRequestPermissionsResult(SetupList target, int requestCode,
      int[] grantResults) {
    // A denial, or a request code not listed here, leaves the activity unchanged, and nothing is
    // retried.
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
      default:
        break;
    }
  }
}
