/*
 * Runs SupportActivity.mailItemPrm only when WRITE_EXTERNAL_STORAGE is held. Otherwise it requests
 * the permission with code 52 and runs the method from onRequestPermissionsResult if the grant
 * results verify; other codes and denials do nothing.
 */
package com.sybedex.vbuspro.view;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SupportActivityPermissionsDispatcher {
  private static final int REQUEST_MAILITEMPRM = 52;

  private static final String[] PERMISSION_MAILITEMPRM = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private SupportActivityPermissionsDispatcher() {
  }

  static void mailItemPrmWithCheck(SupportActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_MAILITEMPRM)) {
      target.mailItemPrm();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_MAILITEMPRM, REQUEST_MAILITEMPRM);
    }
  }

  static void onRequestPermissionsResult(SupportActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_MAILITEMPRM:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.mailItemPrm();
        }
        break;
      default:
        break;
    }
  }
}
