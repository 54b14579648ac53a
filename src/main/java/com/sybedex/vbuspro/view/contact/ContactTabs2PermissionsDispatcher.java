/*
 * Runs addContactsPrm on a ContactTabs2 only after READ_CONTACTS is granted.
 * addContactsPrmWithCheck calls it at once when the permission is held and otherwise requests the
 * permission under code 25. The activity must pass its permission result to
 * onRequestPermissionsResult, which calls addContactsPrm only when every result is granted and
 * ignores a denial or any other code.
 */
package com.sybedex.vbuspro.view.contact;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ContactTabs2PermissionsDispatcher {

  private static final int REQUEST_ADDCONTACTSPRM = 25;

  private static final String[] PERMISSION_ADDCONTACTSPRM = new String[] {"android.permission.READ_CONTACTS"};

  private ContactTabs2PermissionsDispatcher() {
  }

  static void addContactsPrmWithCheck(ContactTabs2 target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ADDCONTACTSPRM)) {
      target.addContactsPrm();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_ADDCONTACTSPRM, REQUEST_ADDCONTACTSPRM);
    }
  }

  static void onRequestPermissionsResult(ContactTabs2 target, int requestCode,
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
