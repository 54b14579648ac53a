/*
 * Same GET_ACCOUNTS check as the activity dispatcher but for MessagesSetup, calling addAccountsPrm
 * directly when held, or after the request when every result is granted.
 */
package com.sybedex.vbuspro.messages;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MessagesSetupPermissionsDispatcher {

  /**
   * Request code 0 marks this dispatcher's request, and results with other codes are ignored.
   */
  private static final int REQUEST_ADDACCOUNTSPRM = 0;

  private static final String[] PERMISSION_ADDACCOUNTSPRM = new String[] {"android.permission.GET_ACCOUNTS"};

  private MessagesSetupPermissionsDispatcher() {
  }

  static void addAccountsPrmWithCheck(MessagesSetup target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ADDACCOUNTSPRM)) {
      target.addAccountsPrm();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_ADDACCOUNTSPRM, REQUEST_ADDACCOUNTSPRM);
    }
  }

  static void onRequestPermissionsResult(MessagesSetup target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ADDACCOUNTSPRM:
        // A denied permission skips addAccountsPrm entirely.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.addAccountsPrm();
        }
        break;
      default:
        break;
    }
  }
}
