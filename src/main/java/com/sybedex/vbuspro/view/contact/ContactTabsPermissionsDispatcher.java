/*
 * Applies the same READ_CONTACTS gate to ContactTabs. addContactsPrmWithCheck runs addContactsPrm
 * when the permission is already held and otherwise requests it under code 24, which differs from
 * the ContactTabs2 code. The result must be forwarded to onRequestPermissionsResult, which acts
 * only on code 24 when everything is granted.
 */
package com.sybedex.vbuspro.view.contact;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ContactTabsPermissionsDispatcher {

  private static final int REQUEST_ADDCONTACTSPRM = 24;

  private static final String[] PERMISSION_ADDCONTACTSPRM = new String[] {"android.permission.READ_CONTACTS"};

  private ContactTabsPermissionsDispatcher() {
  }

  static void addContactsPrmWithCheck(ContactTabs target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ADDCONTACTSPRM)) {
      target.addContactsPrm();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_ADDCONTACTSPRM, REQUEST_ADDCONTACTSPRM);
    }
  }

  static void onRequestPermissionsResult(ContactTabs target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ADDCONTACTSPRM:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.addContactsPrm();
        }
        break;
      default:
        break;
    }
  }
}
