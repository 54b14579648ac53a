/*
 * Lets the user draw a signature and edit the head and foot text printed around it. The texts and
 * an include-signature flag are stored as named settings, and the drawing is stored as image files
 * in the note image directory. onCreate loads the stored settings into the form and shows any
 * saved signature JPEG. The insert menu item runs saveData, which writes the settings first and
 * then either deletes the signature or writes it as a PNG and a white-backed JPEG.
 */
package com.sybedex.vbuspro.signum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Setting;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.navigation.IconNavigationFragment;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;

public class SignatureActivity extends Activity {
	public static final int DIALOG_TO_EDIT_EMAIL = 1;
	public static final int DIALOG_TO_EDIT_SUBJECT = 2;
	public static final int DIALOG_TO_EDIT_BODY = 3;
	private int currentDialogId;
	public static final String TESSEACT_DIR_NAME = "/sdcard/";
	protected EditText textHeadET;
	protected EditText textFootET;
	protected CheckBox signatureCheckBox;
	
	/**
	 * Setting names under which the head and foot texts are stored; setData and saveSetData both
	 * use them, together with INCL_SIG as the third key.
	 */
	public static final String SIGNATURE_HEAD = "SIGNATURE_HEAD";
	public static final String SIGNATURE_FOOT = "SIGNATURE_FOOT";


	private String textFieldValue = "";
	private Dialog emailDialog = null;
	private Dialog subjectDialog = null;
	private Dialog bodyDialog = null;
	Dialog dialogToReturn = null;
	View handwriteTextLayout = null;

	/**
	 * onCreate sets this to the newest activity, and only setInstance changes it otherwise.
	 */
	static SignatureActivity instance;
	
	GestureOverlayView gestureOverlay;
	
    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.mainmenu_item, menu);
	    return true;
	}
	
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        // Home opens the navigation screen and then finishes this activity, so going back does not
        // return here; both cases still end with the superclass result.
        case R.id.home:
        	openNavigation();
        	finish();
            break;
        case R.id.insert:
        	saveData();
        	break;
        }
        return super.onOptionsItemSelected(item);
    }
	
	/**
	 * open navigation
	 */
  	protected void openNavigation() {
      	CompanySettings companySettings = CompanySettings.getInstance(this);
      	int lookAndFeelType = companySettings.getLookAndFeelType();
      	// Look-and-feel type 0 starts IconNavigationActivity; every other value starts
      	// IconNavigationFragment as the intent's target.
      	if (lookAndFeelType == 0) {
          	Intent intent = new Intent(getApplicationContext(), IconNavigationActivity.class);
          	startActivity(intent);   		
      	} else {
          	Intent intent = new Intent(getApplicationContext(), IconNavigationFragment.class);
          	startActivity(intent);   		    
      	}
 
      }

	/**
	 * Get the base file name of the signature image
	 * 
	 * @return - The base file name of the signature image, without extension
	 */
	public static String imageFileBase() {
		SystemUtils.getRootImagesDirectory(null);
		File file = new File(SystemUtils.imageNoteDir(null));

		if (!file.exists()) {
			file.mkdirs();
		}

		// Returns the path without an extension, e.g. <dir>/signature, so callers append .jpeg or
		// .png; the directory is created first so later FileOutputStream calls can open files in
		// it.
		return (file.getAbsolutePath() + File.separator + "signature");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_write_text);
		textHeadET = (EditText) findViewById(R.id.textHead);
		textFootET = (EditText) findViewById(R.id.textFoot);
		signatureCheckBox = (CheckBox) findViewById(R.id.signatureCheckBox);
		// Checked by default; setData overrides this only when INCL_SIG holds exactly "1" or "0",
		// so a missing or other value leaves it checked.
		signatureCheckBox.setChecked(true);
		setData();
		setImage();
		instance = this;

	}
	
	void setImage() {
		gestureOverlay = (GestureOverlayView) findViewById(R.id.gestures);
		ImageView gestureImegeBig = (ImageView) findViewById(R.id.gestureImegeBig);
		// The preview is made visible even when no saved file exists, which undoes the INVISIBLE
		// state left by deleteSignature; it gets a bitmap, decoded with 320, only when the JPEG is
		// present.
		gestureImegeBig.setVisibility(View.VISIBLE);
		String signatureFile = SignatureActivity.imageFileBase() + ".jpeg";
		File file = new File(signatureFile);
		if (file.exists()) {
			gestureImegeBig.setImageBitmap(ViewUtils.decodeFile(file, 320));
		}		
	}
	void setData() {
		// show text for the signatures
		SettingsDataSource settingsDataSource = new SettingsDataSource(this);
		settingsDataSource.open();
		Setting headSetting = settingsDataSource.getSettingByName(SIGNATURE_HEAD);
		if (headSetting != null) {
			String val = headSetting.getValue();
			textHeadET.setText(val);
		}
		Setting footSetting = settingsDataSource.getSettingByName(SIGNATURE_FOOT);
		if (footSetting != null) {
			String val = footSetting.getValue();
			textFootET.setText(val);
		}
		Setting includeSignatureSetting = settingsDataSource.getSettingByName("INCL_SIG");
		if (includeSignatureSetting != null) {
			if (includeSignatureSetting.getValue().equals("1")) {
				signatureCheckBox.setChecked(true);
			} else  if (includeSignatureSetting.getValue().equals("0")) {
				signatureCheckBox.setChecked(false);				
			}
		}

		settingsDataSource.close();		
	}

	/**
	 * Writes all three settings on every save, even with empty text, then closes the data source
	 * before asking CompanySettings to run uplaodInvoiceSettings.
	 */
	void saveSetData() {
		SettingsDataSource settingsDataSource = new SettingsDataSource(this);
		settingsDataSource.open();
		String head = textHeadET.getText().toString();
		String foot = textFootET.getText().toString();
		settingsDataSource.writeRecord(SIGNATURE_HEAD, head);
		settingsDataSource.writeRecord(SIGNATURE_FOOT, foot);
		String includeSignature = signatureCheckBox.isChecked() ? "1" : "0";
		settingsDataSource.writeRecord("INCL_SIG", includeSignature);

		settingsDataSource.close();		
		CompanySettings settings = CompanySettings.getInstance(this);
		settings.uplaodInvoiceSettings();
	}
	
	void deleteSignature() {
			// Only the .jpeg copy is removed; the .png written by saveData is left in place.
			String signatureFile = SignatureActivity.imageFileBase() + ".jpeg";
			File file = new File(signatureFile);		
			if (file.exists()) {
				file.delete();
			} 
			ImageView gestureImegeBig = (ImageView) findViewById(R.id.gestureImegeBig);
			gestureImegeBig.setVisibility(View.INVISIBLE);		
	}

	public void saveData() {

		// Settings are saved before the drawing is checked, so the texts and checkbox persist even
		// when no signature was drawn.
		saveSetData();
		
		Gesture gesture = gestureOverlay.getGesture();

		// An empty overlay means the signature is cleared: the saved JPEG is deleted and the
		// preview hidden, with no toast.
		if (gesture == null) {
			deleteSignature();
			return;
		}
		
		// Renders the strokes into a 200 by 200 bitmap with an inset of 1 and black strokes,
		// leaving the rest transparent.
		Bitmap bitmap = gesture.toBitmap(200, 200, 1, Color.BLACK);    
		
		bitmap.prepareToDraw();
		final String fileNameBase = SignatureActivity.imageFileBase();
		// The .jpeg path is the one setImage and deleteSignature use; the .png path receives the
		// transparent copy.
		String signaturePNGFile = fileNameBase + ".jpeg";
		String signatureJPEGFile = fileNameBase + ".png";
		
		try {
			// Save transparent png
			FileOutputStream out = new FileOutputStream(signatureJPEGFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();						
			
		    // Create a image with a white background.
		    Bitmap bmOverlay = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
		    Canvas canvas = new Canvas(bmOverlay);
		    canvas.drawColor(Color.WHITE);
		    canvas.drawBitmap(bitmap, 0, 0, null);
			FileOutputStream outJPEG = new FileOutputStream(signaturePNGFile);
			bmOverlay.compress(Bitmap.CompressFormat.JPEG, 100, outJPEG);
			outJPEG.flush();
			outJPEG.close();												
			
			setImage();
			
			ViewUtils.showToast(this, getResources().getString(R.string.saved));

		} catch (Exception e) {
			SystemUtils.dumpException(e, true);
		}
	}

	
	public static SignatureActivity getInstance() {
		return instance;
	}

	public static void setInstance(SignatureActivity instance) {
		SignatureActivity.instance = instance;
	}

}
