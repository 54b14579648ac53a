/*
 * Guards ExampleActivity.imageSelectPrm(note) behind READ_EXTERNAL_STORAGE. Because the action
 * needs an argument, a missing permission stores a pending request that holds the note before the
 * system prompt. When the result comes back, the pending request is granted if permission was
 * given and is cleared in either case.
 */
package com.sybedex.vbuspro.navigation;

import androidx.core.app.ActivityCompat;

import com.sybedex.vbuspro.data.TheModelObject;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class ExampleActivityPermissionsDispatcher {
    private static final String[] PERMISSION_IMAGESELECTPRM =
            new String[]{
                    "android.permission.READ_EXTERNAL_STORAGE"};
    private static final int REQUEST_IMAGESELECTPRM = 5;
    /**
     * There is a single static slot, so a second request made before the first result arrives
     * replaces the first note.
     */
    private static GrantableRequest PENDING_IMAGESELECTPRM;

    private ExampleActivityPermissionsDispatcher() {
    }

    static void imageSelectPrmWithCheck(ExampleActivity target, TheModelObject note) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_IMAGESELECTPRM)) {
            target.imageSelectPrm(note);
        } else {
            PENDING_IMAGESELECTPRM = new ImageSelectPrmPermissionRequest(target, note);
            ActivityCompat.requestPermissions(target, PERMISSION_IMAGESELECTPRM, REQUEST_IMAGESELECTPRM);
        }
    }

    /**
     * The pending request is set to null after any REQUEST_IMAGESELECTPRM result, so a later
     * result cannot run a stale note.
     */
    static void onRequestPermissionsResult(ExampleActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_IMAGESELECTPRM:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_IMAGESELECTPRM != null) {
                        PENDING_IMAGESELECTPRM.grant();
                    }
                }
                PENDING_IMAGESELECTPRM = null;
                break;
            default:
                break;
        }
    }

    private static final class ImageSelectPrmPermissionRequest implements GrantableRequest {
        /**
         * The weak reference keeps the pending static request from holding the activity alive. If
         * the activity is gone, proceed and grant do nothing.
         */
        private final WeakReference<ExampleActivity> weakTarget;
        private final TheModelObject note;

        private ImageSelectPrmPermissionRequest(ExampleActivity target, TheModelObject note) {
            this.weakTarget = new WeakReference<ExampleActivity>(target);
            this.note = note;
        }

        /**
         * proceed asks for the same permission with the same code again; cancel leaves the request
         * untouched.
         */
        public void proceed() {
            ExampleActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_IMAGESELECTPRM, REQUEST_IMAGESELECTPRM);
        }

        public void cancel() {
        }

        public void grant() {
            ExampleActivity target = weakTarget.get();
            if (target == null) return;
            target.imageSelectPrm(note);
        }
    }
}
