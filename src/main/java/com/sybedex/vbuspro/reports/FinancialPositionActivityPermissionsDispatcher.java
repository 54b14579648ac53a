/*
 * Gates the report export behind the storage read permission. The check method runs
 * createDocumentPrm at once when the permission is held, and otherwise requests it. The result
 * callback runs it only for request code 14 when verifyPermissions accepts the grant results.
 */
package com.sybedex.vbuspro.reports;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class FinancialPositionActivityPermissionsDispatcher {
  private static final int REQUEST_CREATEDOCUMENTPRM = 14;

  private static final String[] PERMISSION_CREATEDOCUMENTPRM = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

  private FinancialPositionActivityPermissionsDispatcher() {
  }

  static void createDocumentPrmWithCheck(FinancialPositionActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CREATEDOCUMENTPRM)) {
      target.createDocumentPrm();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_CREATEDOCUMENTPRM, REQUEST_CREATEDOCUMENTPRM);
    }
  }

  /**
   * Any other request code is ignored, so the activity must forward its permission results here
   * for the export to run after a grant.
   */
  static void onRequestPermissionsResult(FinancialPositionActivity target, int requestCode,
      int[] grantResults) {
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
