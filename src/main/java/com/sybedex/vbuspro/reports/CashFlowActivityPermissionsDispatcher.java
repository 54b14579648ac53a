/*
 * Gates createDocumentPrm on the storage-read permission. It runs at once if the permission is
 * already held. Otherwise the system is asked, and the result callback runs it only when the grant
 * results verify as granted.
 */
package com.sybedex.vbuspro.reports;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class CashFlowActivityPermissionsDispatcher {
  private static final int REQUEST_CREATEDOCUMENTPRM = 12;

  private static final String[] PERMISSION_CREATEDOCUMENTPRM = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

  private CashFlowActivityPermissionsDispatcher() {
  }

  static void createDocumentPrmWithCheck(CashFlowActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CREATEDOCUMENTPRM)) {
      target.createDocumentPrm();
    } else {
      // The request code lets onRequestPermissionsResult tell this request apart from any other
      // the activity makes.
      ActivityCompat.requestPermissions(target, PERMISSION_CREATEDOCUMENTPRM, REQUEST_CREATEDOCUMENTPRM);
    }
  }

  static void onRequestPermissionsResult(CashFlowActivity target, int requestCode, int[] grantResults) {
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
