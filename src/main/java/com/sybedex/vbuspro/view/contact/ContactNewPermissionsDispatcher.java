/*
 * Controls access to addContactsPrm through READ_CONTACTS. If the permission is already held, the
 * picker opens at once. Otherwise the system is asked, and onRequestPermissionsResult opens the
 * picker when request 23 returns with the permission granted.
 */
package com.sybedex.vbuspro.view.contact;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ContactNewPermissionsDispatcher {
    private static final int REQUEST_ADDCONTACTSPRM = 23;

    private static final String[] PERMISSION_ADDCONTACTSPRM = new String[] {Manifest.permission.READ_CONTACTS};

    private ContactNewPermissionsDispatcher() {
    }

    static void addContactsPrmWithCheck(ContactNew target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ADDCONTACTSPRM)) {
            target.addContactsPrm();
        } else {
                ActivityCompat.requestPermissions(target, PERMISSION_ADDCONTACTSPRM, REQUEST_ADDCONTACTSPRM);
        }
    }


    static void onRequestPermissionsResult(ContactNew target, int requestCode, int[] grantResults) {
        switch (requestCode) {
        case REQUEST_ADDCONTACTSPRM:
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.addContactsPrm();
            }
            // A denied request or any other request code does nothing.
            return;
        default:
            break;
        }
    }

}
