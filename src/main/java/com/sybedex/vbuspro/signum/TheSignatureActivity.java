/*
 * Captures a signature for one order, passed in as XML in the note_instance extra, and stores it
 * as files named sign plus the order id. The insert menu item runs saveData, which writes a
 * transparent PNG and a white-backed JPEG. returnToCaller then records the JPEG path on the order,
 * updates it in the database and opens SaleDetails with the order attached. imageFileBase also
 * sets the imageFile field that returnToCaller reads, so it must run before that method.
 */
package com.sybedex.vbuspro.signum;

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
import android.widget.ImageView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.navigation.IconNavigationFragment;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.view.sales.SaleDetails;

import java.io.File;
import java.io.FileOutputStream;

public class TheSignatureActivity  extends ExampleActivity  {
	public static final int DIALOG_TO_EDIT_EMAIL = 1;
	public static final int DIALOG_TO_EDIT_SUBJECT = 2;
	public static final int DIALOG_TO_EDIT_BODY = 3;
	private int currentDialogId;
	public static final String TESSEACT_DIR_NAME = "/sdcard/";
	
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
	static TheSignatureActivity instance;
	
	GestureOverlayView gestureOverlay;
	Order order;
	String noteString = "";
	   
	File imageFile;
	/**
	 * Empty until an order is parsed; while empty, the files are named just sign.
	 */
	String orderId = "";
	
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
        // Home opens navigation and finishes this activity; insert saves and, when a signature was
        // drawn, goes on to SaleDetails.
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_signature);
		gestureOverlay = (GestureOverlayView) findViewById(R.id.gestures);
		noteString = getIntent().getStringExtra("note_instance");
		// Without a non-empty note_instance extra, order stays null and orderId empty; saving
		// still writes files, but returnToCaller then opens SaleDetails with no extras.
		if (noteString != null && noteString.length() > 0) {
			order = Order.parseOrderXML(noteString);
			orderId = order.getOrderId();
		}
		instance = this;
	}
	   /**
	    * open navigation
	    */
	  	@Override
	  	protected void openNavigation() {

	      	CompanySettings companySettings = CompanySettings.getInstance(this);
	      	int lookAndFeelType = companySettings.getLookAndFeelType();
	      	// Type 0 starts IconNavigationActivity; any other value starts IconNavigationFragment.
	      	if (lookAndFeelType == 0) {
	        	Intent intent = new Intent(getApplicationContext(), IconNavigationActivity.class);
	        	startActivity(intent);  			
	      	} else {
	        	Intent intent = new Intent(getApplicationContext(), IconNavigationFragment.class);
	      		startActivity(intent);  		      		
	      	}
	      }

		/**
		 * Get the base file name of the signature image for the current order
		 * 
		 * @return - The base file name of the signature image, without extension
		 */
		public String imageFileBase() {
			// E.g. orderId 1042 gives <dir>/sign1042 as the return value and <dir>/sign1042.jpeg
			// as imageFile.
			String imagePathName = "sign" + orderId;

			SystemUtils.getRootImagesDirectory(this); // just to make hierarchy
			File file = new File(SystemUtils.imageNoteDir(this));

			if (!file.exists()) {
				file.mkdirs();
			}
			String fileName = file.getAbsolutePath() + File.separator + imagePathName;
			// returnToCaller relies on this side effect: it reads imageFile, which is null until
			// this method has run once.
			imageFile = new File(fileName + ".jpeg");
			return fileName;
		}

		void returnToCaller() {
			Intent intent = new Intent(getApplicationContext(), SaleDetails.class);
			if (order != null) {
	     		// The JPEG path is stored on the order and written to the database before the
	     		// order is parcelled for SaleDetails.
	     		order.setImageFile(imageFile.getAbsolutePath());
	     		saveOrder(order);
		    	Bundle dataBundle = new Bundle();							
				dataBundle.putParcelable("order_instance", order);
				intent.putExtras(dataBundle);
			}
			startActivity(intent);			
		}

	
	void setImage() {
		ImageView gestureImegeBig = (ImageView) findViewById(R.id.gestureImegeBig);
		gestureImegeBig.setVisibility(View.VISIBLE);
		String signatureFile = imageFileBase() + ".jpeg";
		File file = new File(signatureFile);
		if (file.exists()) {
			gestureImegeBig.setImageBitmap(ViewUtils.decodeFile(file, 320));
		}		
	}

	protected void saveOrder(Order order) {
		OrderDataSource ds = new OrderDataSource(this);
		ds.open();
		ds.updateRecord(order);
		ds.close();
	}

	void deleteSignature() {
		String signatureFile = imageFileBase() + ".jpeg";
		File file = new File(signatureFile);		
		if (file.exists()) {
			file.delete();
		} 
		ImageView gestureImegeBig = (ImageView) findViewById(R.id.gestureImegeBig);
		// The preview is hidden only if the layout has it.
		if (gestureImegeBig != null) {
			gestureImegeBig.setVisibility(View.INVISIBLE);
		}

	}

	public void saveData() {
		
		Gesture gesture = gestureOverlay.getGesture();

		// With no strokes the stored JPEG is deleted and the method returns before returnToCaller,
		// so the order is left unchanged and this screen stays open.
		if (gesture == null) {
			deleteSignature();
			return;
		}
		
		Bitmap bitmap = gesture.toBitmap(200, 200, 1, Color.BLACK);    
		
		bitmap.prepareToDraw();
		final String fileNameBase = imageFileBase();
		String signatureJPEGFile = fileNameBase + ".jpeg";
		String signaturePNGFile = fileNameBase + ".png";
		
		
		try {
			// Save transparent png
			FileOutputStream out = new FileOutputStream(signaturePNGFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			
		    // Create a image with a white background.
		    Bitmap bmOverlay = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
		    Canvas canvas = new Canvas(bmOverlay);
		    canvas.drawColor(Color.WHITE);
		    canvas.drawBitmap(bitmap, 0, 0, null);
			FileOutputStream outJPEG = new FileOutputStream(signatureJPEGFile);
			bmOverlay.compress(Bitmap.CompressFormat.JPEG, 100, outJPEG);
			outJPEG.flush();
			outJPEG.close();												
			
										
			setImage();
			
			ViewUtils.showToast(this, getResources().getString(R.string.saved));
		} catch (Exception e) {
			SystemUtils.dumpException(e, true);
		}
		
		// Runs after the try block, so the order gets the JPEG path and SaleDetails opens whether
		// or not the writes above succeeded.
		returnToCaller();

	}


	
	public static TheSignatureActivity getInstance() {
		return instance;
	}

	public static void setInstance(TheSignatureActivity instance) {
		TheSignatureActivity.instance = instance;
	}


}
