/*
 * Gates three image actions of StockDetailsTabs behind runtime permissions. Each WithCheck method
 * calls the target's action at once when the permission is already held, otherwise it requests the
 * permission with its own code. onRequestPermissionsResult must be fed the activity's results:
 * code 57 leads to image selection after storage read access, while 58 and 59 lead to the two
 * camera actions. An action runs only when verifyPermissions accepts the grant results.
 */
package com.sybedex.vbuspro.view.stock;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class StockDetailsTabsPermissionsDispatcher {
    private static final int REQUEST_IMAGESELECTPRM = 57;

    private static final String[] PERMISSION_IMAGESELECTPRM = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

    private StockDetailsTabsPermissionsDispatcher() {
    }

    static void imageSelectPrmWithCheck(StockDetailsTabs target) {
        if(PermissionUtils.hasSelfPermissions(target, PERMISSION_IMAGESELECTPRM)) {
            target.imageSelectPrm();
        } else {
            // The literal 57 matches REQUEST_IMAGESELECTPRM, the code the result handler switches
            // on.
            ActivityCompat.requestPermissions(target, PERMISSION_IMAGESELECTPRM, 57);
        }

    }
    private static final int REQUEST_IMAGECAPTUREPRM0 = 58;

    private static final String[] PERMISSION_IMAGECAPTUREPRM0 = new String[]{"android.permission.CAMERA"};

    
   static void imageCapturePrm0WithCheck(StockDetailsTabs target) {
        if(PermissionUtils.hasSelfPermissions(target, PERMISSION_IMAGECAPTUREPRM0)) {
            target.imageCapturePrm0();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_IMAGECAPTUREPRM0, 58);
        }

    }
   private static final int REQUEST_IMAGECAPTUREPRM = 59;

  

   private static final String[] PERMISSION_IMAGECAPTUREPRM = new String[]{"android.permission.CAMERA"};

  
  static void imageCapturePrmWithCheck(StockDetailsTabs target) {
       if(PermissionUtils.hasSelfPermissions(target, PERMISSION_IMAGECAPTUREPRM)) {
           target.imageCapturePrm();
       } else {
           ActivityCompat.requestPermissions(target, PERMISSION_IMAGECAPTUREPRM, 59);
       }

   }
    /**
     * A denied request or an unknown code does nothing.
     */
    static void onRequestPermissionsResult(StockDetailsTabs target, int requestCode, int[] grantResults) {
        switch(requestCode) {
        case 57:
            if(PermissionUtils.verifyPermissions(grantResults)) {
                target.imageSelectPrm();
            }
            break;
        case 58:
            if(PermissionUtils.verifyPermissions(grantResults)) {
                target.imageCapturePrm0();
            }
            break;
        case 59:
            if(PermissionUtils.verifyPermissions(grantResults)) {
                target.imageCapturePrm();
            }
            break;
        
        default:
            break;
        }
    }
}
