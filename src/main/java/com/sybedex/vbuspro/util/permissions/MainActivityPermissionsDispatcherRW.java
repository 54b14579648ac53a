/*
 * Guards several storage-based actions (document creation, CSV export variants, mailing an item,
 * choosing an image) behind the read and write storage permissions. The caller's permissionType
 * works both as the choice of action and as the request code. For example,
 * createDocumentWithCheck(target, REQUEST_RW_CSV_I) without the permission asks the system with
 * code 121. When the result comes back to onRequestPermissionsResult with 121, it runs
 * createDocumentCsvI, so the same action runs with or without a prompt.
 */
package com.sybedex.vbuspro.util.permissions;

import androidx.core.app.ActivityCompat;

import com.sybedex.vbuspro.navigation.ActivityWithPermissions;
import com.sybedex.vbuspro.navigation.ExampleActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class MainActivityPermissionsDispatcherRW {

    /**
     * Every code must be distinct, because the result handler picks the action by matching the
     * code.
     */
    public static final int REQUEST_RW = 10;
    public static final int REQUEST_RW_IMG = 11;
	public static final int REQUEST_RW_CSV= 12;
	public static final int REQUEST_RW_CSV_I= 121;
	public static final int REQUEST_RW_CSV_E= 122;

	public static final int REQUEST_RW_MAIL = 13;

    /**
     * Both permissions are asked for together; hasSelfPermissions and verifyPermissions need every
     * entry granted, so refusing either counts as a refusal.
     */
    public static final String[] PERMISSION_RW = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};


    private MainActivityPermissionsDispatcherRW() {
    }

    public static void createDocumentWithCheck(ActivityWithPermissions target, int permissionType) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_RW)) {
        	// If the permissions are held and the code matches none of these branches, nothing
        	// happens.
        	if (permissionType == REQUEST_RW) {
        		target.createDocumentPrm();
        	} else if (permissionType == REQUEST_RW_CSV) {
        		target.createDocumentCsv();
        	} else if (permissionType == REQUEST_RW_CSV_I) {
        		target.createDocumentCsvI();
        	} else if (permissionType == REQUEST_RW_CSV_E) {
        		target.createDocumentCsvE();
        	} else if (permissionType == REQUEST_RW_MAIL) {
        		target.mailItemPrm();
        	} else if (permissionType == REQUEST_RW_IMG) {
        		target.imageSelectPrm();
        	}
        } else {
            // permissionType is passed as the request code so the result handler knows which
            // action to resume.
            ActivityCompat.requestPermissions(target, PERMISSION_RW, permissionType);
        }
    }

    /**
     * After a grant only REQUEST_RW, REQUEST_RW_CSV, REQUEST_RW_CSV_I, REQUEST_RW_CSV_E,
     * REQUEST_RW_MAIL and REQUEST_RW_IMG start an action; other codes fall through silently.
     */
    public static void onRequestPermissionsResult(ActivityWithPermissions target, int requestCode, int[] grantResults) {

                    if (PermissionUtils.verifyPermissions(grantResults)) {
                    	if (requestCode == REQUEST_RW) {
                    		target.createDocumentPrm();
                    	} else  if (requestCode == REQUEST_RW_CSV) {
                    		target.createDocumentCsv();
                    	} else  if (requestCode == REQUEST_RW_CSV_I) {
                    		target.createDocumentCsvI();
                    	} else  if (requestCode == REQUEST_RW_CSV_E) {
                    		target.createDocumentCsvE();
                    	} else  if (requestCode == REQUEST_RW_MAIL) {
                    		target.mailItemPrm();
                    	} else if (requestCode == REQUEST_RW_IMG) {
                    		target.imageSelectPrm();
                    	}
                    } else {
                    	 // The rationale check covers both storage permissions; if neither would
                    	 // show a rationale, the user has blocked further prompts.
                    	 if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_RW)) {
                    		 target.onRwNeverAskAgain();
                         } else {
                        	 target.onRwDenied();
                         }
                    }
    }

    /**
     * proceed always asks again using REQUEST_RW, so the plain document action is the one resumed
     * whatever code started the request.
     */
    private static final class ShowRwPermissionRequest implements PermissionRequest {

        private final WeakReference<ExampleActivity> weakTarget;

        private ShowRwPermissionRequest(ExampleActivity target) {
            this.weakTarget = new WeakReference<ExampleActivity>(target);
        }

        @Override
        public void proceed() {
            ExampleActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_RW, REQUEST_RW);
        }

        @Override
        public void cancel() {
        	ExampleActivity target = weakTarget.get();
            if (target == null) return;
            target.onRwDenied();
        }
    }
}
