/*
 * Gates ChartAccountActivity's createDocumentPrm on the storage-read permission. It runs at once
 * if the permission is held. Otherwise the permission is requested, and the result callback runs
 * it only if the returned grants verify.
 */
package com.sybedex.vbuspro.reports;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ChartAccountActivityPermissionsDispatcher {
  private static final int REQUEST_CREATEDOCUMENTPRM = 13;

  private static final String[] PERMISSION_CREATEDOCUMENTPRM = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

  private ChartAccountActivityPermissionsDispatcher() {
  }

  static void createDocumentPrmWithCheck(ChartAccountActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CREATEDOCUMENTPRM)) {
      target.createDocumentPrm();
    } else {
      // The request code tells this request apart when onRequestPermissionsResult later receives
      // the result.
      ActivityCompat.requestPermissions(target, PERMISSION_CREATEDOCUMENTPRM, REQUEST_CREATEDOCUMENTPRM);
    }
  }

  static void onRequestPermissionsResult(ChartAccountActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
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
