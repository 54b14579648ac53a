/*
 * Runs PhoneLogList.uploadCallsPrm behind the READ_CALL_LOG runtime permission.
 * uploadCallsPrmWithCheck calls it at once when the permission is held; otherwise it stores the
 * arguments in a static pending request and asks the system for the permission.
 * onRequestPermissionsResult, matched by request code 28, runs the pending request only if every
 * result was granted and clears it either way, so a later grant never replays old arguments.
 */
package com.sybedex.vbuspro.view;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class PhoneLogListPermissionsDispatcher {
  private static final int REQUEST_UPLOADCALLSPRM = 28;

  private static final String[] PERMISSION_UPLOADCALLSPRM = new String[] {"android.permission.READ_CALL_LOG"};

  /**
   * Holds at most one waiting request; a new check replaces any earlier one.
   */
  private static GrantableRequest PENDING_UPLOADCALLSPRM;

  private PhoneLogListPermissionsDispatcher() {
  }

  static void uploadCallsPrmWithCheck(PhoneLogList target, String phone, String mobile,
      String contactNu) {
    if(PermissionUtils.hasSelfPermissions(target, PERMISSION_UPLOADCALLSPRM)) {
      target.uploadCallsPrm(phone, mobile, contactNu);
    } else {
      PENDING_UPLOADCALLSPRM = new UploadCallsPrmPermissionRequest(target, phone, mobile, contactNu);
      ActivityCompat.requestPermissions(target, PERMISSION_UPLOADCALLSPRM, REQUEST_UPLOADCALLSPRM);
    }
  }

  static void onRequestPermissionsResult(PhoneLogList target, int requestCode, int[] grantResults) {
    switch(requestCode) {
      case REQUEST_UPLOADCALLSPRM:
        if(PermissionUtils.verifyPermissions(grantResults)&& PENDING_UPLOADCALLSPRM != null) {
          PENDING_UPLOADCALLSPRM.grant();
        }
        PENDING_UPLOADCALLSPRM = null;
        break;
      default:
        break;
    }
  }

  private static final class UploadCallsPrmPermissionRequest implements GrantableRequest {
    /**
     * A weak reference, so a pending request does not keep a destroyed activity in memory. proceed
     * and grant do nothing once the activity is gone.
     */
    private final WeakReference<PhoneLogList> weakTarget;

    private final String phone;

    private final String mobile;

    private final String contactNu;

    private UploadCallsPrmPermissionRequest(PhoneLogList target, String phone, String mobile,
        String contactNu) {
      this.weakTarget = new WeakReference<PhoneLogList>(target);
      this.phone = phone;
      this.mobile = mobile;
      this.contactNu = contactNu;
    }

    @Override
    public void proceed() {
      PhoneLogList target = weakTarget.get();
      if (target == null) return;
      // Asks again with the same code, so the answer arrives in onRequestPermissionsResult.
      ActivityCompat.requestPermissions(target, PERMISSION_UPLOADCALLSPRM, REQUEST_UPLOADCALLSPRM);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void grant() {
      PhoneLogList target = weakTarget.get();
      if (target == null) return;
      target.uploadCallsPrm(phone, mobile, contactNu);
    }
  }
}
