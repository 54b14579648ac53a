/*
 * Gates two actions of the navigation screen behind runtime permissions. Each *WithCheck method
 * runs its action at once when every listed permission is already held; otherwise it asks the
 * system for them under its own request code. The permission result callback must be forwarded to
 * onRequestPermissionsResult, which maps the code back to the action and runs it only when the
 * grant results verify, so a denial does nothing.
 */
package com.sybedex.vbuspro.navigation;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class IconNavigationFragmentPermissionsDispatcher {

	private static final String[] PERMISSION_CREATEDOCUMENTPRM = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.GET_ACCOUNTS"};


	/**
	 * Request codes 8 and 9 must stay distinct from each other and from any other code the target
	 * uses, because onRequestPermissionsResult dispatches on the code alone.
	 */
	private static final int REQUEST_CREATEDOCUMENTPRM = 8;

	private static final String[] PERMISSION_ADDACCOUNTSPRM = new String[] {"android.permission.GET_ACCOUNTS"};


	private static final int REQUEST_ADDACCOUNTSPRM = 9;

	private IconNavigationFragmentPermissionsDispatcher() {
	}

	static void createDocumentPrmWithCheck(IconNavigationFragment target) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CREATEDOCUMENTPRM)) {
			target.createDocumentPrm();
		} else {
			ActivityCompat.requestPermissions(target, PERMISSION_CREATEDOCUMENTPRM, REQUEST_CREATEDOCUMENTPRM);
		}
	}


	static void addAccountsPrmWithCheck(IconNavigationFragment target) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ADDACCOUNTSPRM)) {
			target.addAccountsPrm();
		} else {
			ActivityCompat.requestPermissions(target, PERMISSION_ADDACCOUNTSPRM, REQUEST_ADDACCOUNTSPRM);
		}
	}

	static void onRequestPermissionsResult(IconNavigationFragment target, int requestCode, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CREATEDOCUMENTPRM:
			if (PermissionUtils.verifyPermissions(grantResults)) {
				target.createDocumentPrm();
			}
			break;
		case REQUEST_ADDACCOUNTSPRM:
			if (PermissionUtils.verifyPermissions(grantResults)) {
				target.addAccountsPrm();
			}
			break;
		default:
			break;
		}
	}
}
