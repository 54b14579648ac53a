/*
 * Gates the report export of FinancialPositionPreviousActivity behind the READ_EXTERNAL_STORAGE
 * runtime permission. createDocumentPrmWithCheck exports at once when the permission is held and
 * otherwise requests it under code 15; onRequestPermissionsResult matches that code and exports
 * only if the grant results pass PermissionUtils.verifyPermissions.
 */
package com.sybedex.vbuspro.reports;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class FinancialPositionPreviousActivityPermissionsDispatcher {
  private static final int REQUEST_CREATEDOCUMENTPRM = 15;

  private static final String[] PERMISSION_CREATEDOCUMENTPRM = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

  private FinancialPositionPreviousActivityPermissionsDispatcher() {
  }

  static void createDocumentPrmWithCheck(FinancialPositionPreviousActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CREATEDOCUMENTPRM)) {
      target.createDocumentPrm();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_CREATEDOCUMENTPRM, REQUEST_CREATEDOCUMENTPRM);
   }
  }

  static void onRequestPermissionsResult(FinancialPositionPreviousActivity target, int requestCode,
                                         int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CREATEDOCUMENTPRM:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.createDocumentPrm();
        }

      default:

        break;
    }
  }
}
