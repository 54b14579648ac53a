/*
 * Calls MessagesSetupActivity.addAccountsPrm directly when GET_ACCOUNTS is already held. Otherwise
 * it requests the permission and calls addAccountsPrm from onRequestPermissionsResult only when
 * every result is granted.
 */
package com.sybedex.vbuspro.messages;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MessagesSetupActivityPermissionsDispatcher {

  /**
   * Request code 1 is the one answer this dispatcher handles, and other codes are ignored.
   */
  private static final int REQUEST_ADDACCOUNTSPRM = 1;

  private static final String[] PERMISSION_ADDACCOUNTSPRM = new String[] {"android.permission.GET_ACCOUNTS"};

  private MessagesSetupActivityPermissionsDispatcher() {
  }

  static void addAccountsPrmWithCheck(MessagesSetupActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ADDACCOUNTSPRM)) {
      target.addAccountsPrm();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_ADDACCOUNTSPRM, REQUEST_ADDACCOUNTSPRM);
    }
  }

  static void onRequestPermissionsResult(MessagesSetupActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ADDACCOUNTSPRM:
        // A denial does nothing, leaving the user field unfilled.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.addAccountsPrm();
        }
        break;
      default:
        break;
    }
  }
}
