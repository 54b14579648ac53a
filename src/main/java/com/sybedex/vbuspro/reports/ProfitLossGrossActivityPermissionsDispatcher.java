/*
 * Runs createDocumentPrm only when READ_EXTERNAL_STORAGE is held. Otherwise it requests that
 * permission with code 17. The activity has to pass its permission result to
 * onRequestPermissionsResult here. That method calls createDocumentPrm only when verifyPermissions
 * accepts the grant results; a denial does nothing.
 */
package com.sybedex.vbuspro.reports;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ProfitLossGrossActivityPermissionsDispatcher {

	private static final int REQUEST_CREATEDOCUMENTPRM = 17;

	private static final String[] PERMISSION_CREATEDOCUMENTPRM = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

	private ProfitLossGrossActivityPermissionsDispatcher() {
	}

	static void createDocumentPrmWithCheck(ProfitLossGrossActivity target) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CREATEDOCUMENTPRM)) {
			target.createDocumentPrm();
		} else {
			ActivityCompat.requestPermissions(target, PERMISSION_CREATEDOCUMENTPRM, REQUEST_CREATEDOCUMENTPRM);
		}
	}

	static void onRequestPermissionsResult(ProfitLossGrossActivity target, int requestCode, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CREATEDOCUMENTPRM:
			if (PermissionUtils.verifyPermissions(grantResults)) {
				target.createDocumentPrm();
			}
			break;
		// Request codes other than this dispatcher's are ignored.
		default:
			break;
		}
	}
}
