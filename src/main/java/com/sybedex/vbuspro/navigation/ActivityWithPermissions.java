/*
 * Base activity that routes runtime-permission results to a dispatcher class picked by request
 * code, and supplies the callbacks those flows end in. The Prm and Csv methods are empty defaults,
 * some of which subclasses such as B2BCommunications override. The Denied and NeverAskAgain
 * methods each show a short toast made of a readable permission name, a space and a string
 * resource. openNavigation is the shared way back to the home screen, chosen by the company
 * look-and-feel setting.
 */
package com.sybedex.vbuspro.navigation;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.TheModelObject;
import com.sybedex.vbuspro.util.permissions.MainActivityPermissionsDispatcherAccounts;
import com.sybedex.vbuspro.util.permissions.MainActivityPermissionsDispatcherCamera;
import com.sybedex.vbuspro.util.permissions.MainActivityPermissionsDispatcherContacts;
import com.sybedex.vbuspro.util.permissions.MainActivityPermissionsDispatcherPhone;
import com.sybedex.vbuspro.util.permissions.MainActivityPermissionsDispatcherRW;

public class ActivityWithPermissions extends Activity {
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Codes 0, 2, 3 and 4 go to the camera, contacts, phone and accounts dispatchers; every
		// other code, including 1, falls to the read/write dispatcher.
		switch( requestCode ) {
		case 0:
			MainActivityPermissionsDispatcherCamera.onRequestPermissionsResult(this, requestCode, grantResults);
			break;		
		case 2:
			MainActivityPermissionsDispatcherContacts.onRequestPermissionsResult(this, requestCode, grantResults);
			break;		
		case 3:
			MainActivityPermissionsDispatcherPhone.onRequestPermissionsResult(this, requestCode, grantResults);
			break;		
		case 4:
			MainActivityPermissionsDispatcherAccounts.onRequestPermissionsResult(this, requestCode, grantResults);
			break;		
		default:
			MainActivityPermissionsDispatcherRW.onRequestPermissionsResult(this, requestCode, grantResults);
			break;			
		}
	}

    public void imageSelectPrm() {
		// Delegates with a null object, so an override of only the one-argument form also handles
		// the no-argument call.
		imageSelectPrm(null);
    }
	public void imageSelectPrm(TheModelObject object) {
	   	
    }
	public void imageCapturePrm() {
	   	
    }
	
	public void onCameraDenied() {
		String name = permissionName(Manifest.permission.CAMERA);
		name += " ";
		Toast.makeText(this, name + getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
	}

	public void onCameraNeverAskAgain() {
		String name = permissionName(Manifest.permission.CAMERA);
		name += " ";
		Toast.makeText(this, name + getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
	}

    public void createDocumentCsv() {
    }

    public void createDocumentCsvI() {
    }

    public void createDocumentCsvE() {
    }

    public void createDocumentPrm() {
    }

    public void mailItemPrm() {
    }

	public void onRwDenied() {
		String name = permissionName(Manifest.permission.READ_EXTERNAL_STORAGE);
		name += " ";
		Toast.makeText(this, name + getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();;
	}

	/**
	 * The NeverAskAgain storage toast uses permission_denied_forever instead of permission_denied.
	 */
	public void onRwNeverAskAgain() {
		String name = permissionName(Manifest.permission.READ_EXTERNAL_STORAGE);
		name += " ";
		Toast.makeText(this, name + getString(R.string.permission_denied_forever), Toast.LENGTH_SHORT).show();		
	}

    public void addContactsPrm() {
    }

	public void onContactsDenied() {
		String name = permissionName(Manifest.permission.READ_CONTACTS);
		name += " ";
		Toast.makeText(this, name + getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();;
	}

	public void onContactsNeverAskAgain() {
		String name = permissionName(Manifest.permission.READ_CONTACTS);
		name += " ";
		Toast.makeText(this, name + getString(R.string.permission_denied_forever), Toast.LENGTH_SHORT).show();		
	}

    public void uploadCallsPrm(String beginDateS, String endDateS, String clientName) {
		
    }
	
	public void onPhoneLogDenied() {
		// READ_CALL_LOG is not matched by permissionName, so this toast starts with just the space
		// followed by the denied text.
		String name = permissionName(Manifest.permission.READ_CALL_LOG);
		name += " ";
		Toast.makeText(this, name + getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();;
	}

	public void onPhoneLogNeverAskAgain() {
		String name = permissionName(Manifest.permission.READ_CALL_LOG);
		name += " ";
		Toast.makeText(this, name + getString(R.string.permission_denied_forever), Toast.LENGTH_SHORT).show();		
	}

    public void addAccountsPrm() {
		
    }

	/**
	 * Matches with equals against the Manifest constants, so the argument must be non-null. Both
	 * storage permissions give the same label, and any unlisted one returns an empty string.
	 */
	String permissionName(String anAndroidPermission) {
		if (anAndroidPermission.equals(android.Manifest.permission.CAMERA)) 
			return "CAMERA";
		if (anAndroidPermission.equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) 
			return "ACCESS TO SD CARD";
		if (anAndroidPermission.equals(android.Manifest.permission.READ_EXTERNAL_STORAGE)) 
			return "ACCESS TO SD CARD";
		if (anAndroidPermission.equals(android.Manifest.permission.READ_CONTACTS)) 
			return "ACCESS TO CONTACTS";
		return "";
		
	}

	protected void openNavigation() {
		// Look-and-feel 0 opens the activity-based icon screen; any other value opens the
		// fragment-based one. Both are started from the application context.
		CompanySettings companySettings = CompanySettings.getInstance(this);
		if (companySettings.getLookAndFeelType() == 0) {
			Intent intent = new Intent(this.getApplicationContext(), IconNavigationActivity.class);
			this.startActivity(intent);
		}  else {
			Intent intent = new Intent(this.getApplicationContext(), IconNavigationFragment.class);
			this.startActivity(intent);
		}
		
	}
}
