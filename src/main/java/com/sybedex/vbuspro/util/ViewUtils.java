/*
 * Static helpers that the app's screens call for toasts, dialogs, intents and image files. The
 * image helpers share one naming rule on disk: decodeFile can write a low-quality copy next to an
 * image by replacing every dot in the name with "_bmp.", decodeFileBmp reads that copy when it
 * exists, and deleteBitmap removes it. A contact photo goes from openPhoto into uploadImage, which
 * writes it to the image-note directory and then records a LinkedImage row for it. PDF and report
 * viewers are started with FileProvider URIs from API N on, and a store-listing prompt appears
 * when no app handles the type. The license checks show a StandardDialogA prompt and return a
 * value that tells whether they showed it.
 */
package com.sybedex.vbuspro.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.LinkedImage;
import com.sybedex.vbuspro.data.TheModelObject;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.LinkedImageDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationFragment;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

/**
 * Utility class.
 */
public class ViewUtils {
	
	/**
	 * Shows the localized "saved" string as a long toast and always returns true, so a caller can
	 * return the result directly.
	 */
	public static boolean showToastSave(Context context) {
		Toast.makeText(context, context.getResources().getString(R.string.saved), Toast.LENGTH_LONG).show();
		return true;
	}

	/**
	 * Same as showToastSave but with caller-supplied text; it also always returns true.
	 */
	public static boolean showToast(Context context, String text) {
		Toast toast =Toast.makeText(context, text, Toast.LENGTH_LONG);
		toast.show();
		return true;
	}

	public static void imageCapture(Context context) {
	}
	
	public static void docCapture(Context context) {
	}
	
	/**
	 * Copies a contact photo into the image-note directory under the name "CNT" plus contactId,
	 * then records it as a LinkedImage whose parent type is CONTACT. It returns without doing
	 * anything when contactId is null, when it does not parse as a long (for example "12a"), or
	 * when openPhoto finds no photo.
	 */
	public static void uploadImage(Context context, String contactId, Uri photoUri) {
		
		if(contactId == null) return;
        try{
        	// This parse only checks the id; its result is thrown away and the id is parsed again
        	// for openPhoto.
        	Long.parseLong(contactId);
        }catch(Exception e){return;}
        
		
		InputStream stream = openPhoto(context, Long.parseLong(contactId),photoUri);
		if(stream == null) return;
		
		// imageNoteDir(null) gives the target directory, and mkdirs creates any missing parents
		// the first time.
		File dir = new File(SystemUtils.imageNoteDir(null));
		if(!dir.exists())dir.mkdirs();
		// The name has no extension, so a later upload for the same contact truncates and rewrites
		// the same file.
		String fileName = "CNT" + contactId;
		File file = new File(dir,fileName);
		
		try{
		   FileOutputStream fs= new FileOutputStream(file);
		   // The file is fully written before the database row is created. If the copy throws, the
		   // error is logged under SEND and no record is made.
		   Utils.pipeStream(stream,fs);
		   fs.close();
		   
		   
		   LinkedImageDataSource ds = new LinkedImageDataSource(context);
		   ds.open();
		   LinkedImage li = new LinkedImage();
		   li.setParentId(contactId);
		   li.setParentType("CONTACT");
		   li.setFileName(fileName);
		   ds.createRecord(contactId, li);
		   ds.close();
		}catch(Exception e){Log.d("SEND",SystemUtils.dumpException(e));}
		
	}

	
	/**
	 * Convenience overload that passes no model object.
	 */
	public static void docSelect(Context context) {
		docSelect(context,null);
	}

	public static void docSelect(Context context, TheModelObject sms) {
	}

	/**
	 * Convenience overload with no model object, so the chooser gets a null note.
	 */
	public static void imageSelect(Context context, String value) {
		imageSelect(context, null, value);		
	}
	public static void imageSelect(Context context, TheModelObject sms, String value) {
		// Without a model object the chooser opens with no note text; otherwise the note text
		// passed along is the object's toString.
		String note = (sms == null) ? null : sms.toString();
		Intent fileChooserIntent = new Intent(context, FileChooserIMG.class);
		// The chooser's "attribute" extra lists the accepted extensions separated by '|', with a
		// trailing separator.
		fileChooserIntent.putExtra("attribute", "gif|jpg|jpeg|png|");
		fileChooserIntent.putExtra("value", value);
		fileChooserIntent.putExtra("note_instance", note);
		context.startActivity(fileChooserIntent);
	}


	/**
	 * Shows a two-item list, capture or select. Choosing select opens imageSelect with the same
	 * model object and value. The choice is made by comparing the tapped label to SELECT_IMAGE, so
	 * any label that differs from it goes to imageCapture.
	 */
	public static void imageChoice(Context context, TheModelObject sms, String value) {
		String CAPTURE_IMAGE = context.getResources().getString(R.string.dialog_attach_image_make_photo);
		String SELECT_IMAGE = context.getResources().getString(R.string.dialog_attach_image_select_image);
		final String[] items = new String[]{CAPTURE_IMAGE,SELECT_IMAGE};
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(R.string.dialog_attach_image));

		// add a list
		final TheModelObject lic = sms;
		// These are final copies so the anonymous click listener can capture the model object and
		// value.
		final String finalValue = value;
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(items[which].equals(SELECT_IMAGE)){
					imageSelect(context, lic, finalValue);
				}else{
					imageCapture(context);
				}
			}
		});
		AlertDialog imgDialog = builder.create();
		imgDialog.show();
	}
	
	/**
	 * Same two-choice list as imageChoice but for documents. Select goes to docSelect(context),
	 * and the other item goes to docCapture.
	 */
	public static void docChoice(Context context) {
		String CAPTURE_DOC = context.getResources().getString(R.string.dialog_attach_doc_scan);
		String SELECT_DOC = context.getResources().getString(R.string.dialog_attach_doc_select);
		final String[] items = new String[]{CAPTURE_DOC,SELECT_DOC};
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(R.string.dialog_attach_doc));

		// add a list

		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(items[which].equals(SELECT_DOC)){
					docSelect(context);
				}else{
					docCapture(context);
				}
			}
		});
		AlertDialog docDialog = builder.create();
		docDialog.show();
	}
	
	
	/**
	 * Queries the given uri for the single PHOTO column and wraps the first row's blob in an
	 * in-memory stream. It returns null when the resolver gives no cursor, the cursor is empty,
	 * the blob is null, or reading the row throws (that error is logged).
	 */
	public static InputStream openPhoto(Context context, long contactId, Uri uri) {
		Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        Uri photoUri = uri;
        
        Cursor cursor = context.getContentResolver().query(photoUri,
             new String[] {ContactsContract.Contacts.Photo.PHOTO}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                byte[] data = cursor.getBlob(0);
                if (data != null) {
                    return new ByteArrayInputStream(data);
                }
            }
        }catch(Exception e){Log.e("SEND",SystemUtils.dumpException(e));}
        finally {
            // Closing the cursor on the success path does not affect the returned stream, because
            // the stream wraps a byte array that was already copied out of the row.
            cursor.close();
        }
        return null;
    }
	
	/**
	 * Defaults to looking up the recipient by name (sms = true).
	 */
	public static void smsItem(Activity act, String sms, String msg){
		smsItem(act, sms, msg, true);
	}
	
	/**
	 * Looks up the phone number in ContactDataSource: by name when sms is true, otherwise through
	 * getSmsByContactNy. When smsemail is null or empty, no lookup runs and the address extra
	 * stays "", so the messaging app opens without a recipient. The body goes in "sms_body", and
	 * the intent is wrapped in a chooser.
	 */
	public static void smsItem(Activity act, String smsemail, String msg, boolean sms){
		String phoneNo = "";
		
		if(smsemail != null && smsemail.length() > 0 ){
			ContactDataSource ds = new ContactDataSource(act);
			ds.open();
			if(sms)phoneNo  = ds.getSmsbyName(smsemail);
			else phoneNo  = ds.getSmsByContactNy(smsemail);
			ds.close();
		}
		
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);  
		smsIntent.putExtra("address", phoneNo);
		smsIntent.setType("vnd.android-dir/mms-sms");  
		smsIntent.putExtra("sms_body",msg);  
		act.startActivity(Intent.createChooser(smsIntent,"Sending sms..."));
	}
	
	
	/**
	 * Asks whether to export. Yes calls SystemUtils.bacupToFile(activity, null), and No only
	 * dismisses the dialog. The dialog object itself is not kept.
	 */
	public static void openSaveCSVDialog(final Activity activity){
		String caption = activity.getResources().getString(R.string.dialog_export_csv_caption);
		String text = activity.getResources().getString(R.string.dialog_export_csv_text);
		new StandardDialogA(activity,caption,text,StandardDialogA.dlgTypeYesNo){
			protected void clickedYes(){
				SystemUtils.bacupToFile(activity,null);
			}
			protected void clickedNo(){
				dialog.dismiss();
			}
		};
	}

	/**
	 * Opens an existing file in a PDF viewer; a missing file is only logged. The intent grants
	 * read permission so the viewer can open a content URI. If no activity handles PDFs, a prompt
	 * offers a store listing for a viewer app. If any other exception occurs, the intent is
	 * retried without a MIME type.
	 */
	public static void showPdf(Activity activity, File file){
		if(file.exists()){
			try {

				Uri uri = Uri.fromFile(file);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file);
				}


				Intent viewPDF = new Intent(Intent.ACTION_VIEW);
				viewPDF.setDataAndType(uri, "application/pdf");
				viewPDF.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				viewPDF.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				activity.startActivity(viewPDF);

			}
			catch (ActivityNotFoundException e) {
				String caption = activity.getResources().getString(R.string.dialog_application_view_caption);
				String text = activity.getResources().getString(R.string.dialog_application_view_text);
				new StandardDialogA(activity,caption,text,StandardDialogA.dlgTypeYesNo){
					protected void clickedYes(){
						Uri appUri = Uri.parse("market://details?id=com.adobe.reader&hl=en");
						Uri appUriWeb = Uri.parse("https://play.google.com/store/apps/details?id=com.adobe.reader&hl=en");
						// The store app's own scheme is tried first; if no app can handle it, the
						// web page for the same listing is opened instead.
						try {
							activity.startActivity(new Intent(Intent.ACTION_VIEW, appUri));
						} catch (ActivityNotFoundException ex) {
							activity.startActivity(new Intent(Intent.ACTION_VIEW, appUriWeb));
						}catch(Exception em){}

					}
					protected void clickedNo(){
						dialog.dismiss();
					}
				};


			}catch (Exception e) {
				// The fallback rebuilds the URI the same way but calls setData only, leaving the
				// type unset so the system can pick any app that accepts the URI. If this also
				// fails, the error dialog and a short toast are shown.
				try{
					Uri uri = Uri.fromFile(file);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
						uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file);

					Intent viewPDF = new Intent(Intent.ACTION_VIEW);
					viewPDF.setData(uri);
					viewPDF.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					viewPDF.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					activity.startActivity(viewPDF);
				}catch(Exception ex){
					sendError(activity, ex);
					Toast.makeText(activity, "No Application Available to View PDF", Toast.LENGTH_SHORT).show();
				}
			}

		}else{
			Log.e("SEND", "NO FILE " + file.getAbsolutePath());
		}
	}

	public static void showPdfAbs(Activity activity, String filePath){
		showPdf(activity, new File(filePath));
	}

	/**
	 * Resolves a report name inside ProcessReport.dirName; for example, "invoice" becomes
	 * dirName/invoice.pdf.
	 */
	public static void showPdf(Activity activity, String fileBase){
		File file = new File(ProcessReport.dirName, fileBase + ".pdf");
		showPdf(activity, file);
	}

	/**
	 * Dumps a non-null exception (the dump text is discarded here), then asks the user whether to
	 * send an error report. Yes calls CommunicationsUtils.sendErrorReport.
	 */
	public static void sendError(final Activity activity, Exception e){
		if(e != null){
            SystemUtils.dumpException(e);
		}
		String caption = activity.getResources().getString(R.string.error_caption);
		String text = activity.getResources().getString(R.string.error_text);
		new StandardDialogA(activity,caption,text,StandardDialogA.dlgTypeYesNo){
			protected void clickedYes(){
				CommunicationsUtils.sendErrorReport(activity);
			}
			protected void clickedNo(){
				dialog.dismiss();
			}
		};
	}

	/**
	 * Variant for Error. It uses the two-argument dumpException with false and does not check e
	 * for null before dumping.
	 */
	public static void sendError(final Activity activity, Error e){
		SystemUtils.dumpException(e, false);		
		String caption = activity.getResources().getString(R.string.error_caption);
		String text = activity.getResources().getString(R.string.error_text);
		new StandardDialogA(activity,caption,text,StandardDialogA.dlgTypeYesNo){
			protected void clickedYes(){
				CommunicationsUtils.sendErrorReport(activity);
			}
			protected void clickedNo(){
				dialog.dismiss();
			}
		};
	}

	/**
	 * Returns true and shows a type-11 purchase prompt when LicenseUtils reports limited non-free
	 * functionality. Otherwise it returns false without any UI. Both buttons close the dialog
	 * first; Yes then hands off to LicenseUtils.
	 */
	public static boolean limitedFunctionality(Context context){
		if(LicenseUtils.isLimitedFunctionalityNotFree(context)){
			String caption = context.getResources().getString(R.string.dialog_limited_func_caption);
			String text = context.getResources().getString(R.string.dialog_limited_func_text);
			new StandardDialogA(context,caption,text,11){
				protected void clickedYes(){
					closeDialog();
					LicenseUtils.openPayPalPage(context);			
				}
				protected void clickedNo(){
					closeDialog();
				}
			};
			
			return true;
		}
		return false;
	}

	/**
	 * The values 2 and 200 return at once with no dialog. Any other value from LicenseUtils shows
	 * the purchase prompt and is still returned unchanged.
	 */
	public static int limitedFunctionalityFree(final Activity context){
		int yt = LicenseUtils.isLimitedFunctionalityFree(context);
		if(yt == 2 || yt == 200) return yt;
		String caption = context.getResources().getString(R.string.dialog_limited_func_caption);
		String text = context.getResources().getString(R.string.dialog_limited_func_text_free);
		new StandardDialogA(context,caption,text,11){
			protected void clickedYes(){
				closeDialog();
				LicenseUtils.openPayPalPage(context);
			}
			protected void clickedNo(){
				closeDialog();
			}
		};
			
		return yt;
	}
	
	/**
	 * Does nothing when CompanySettings has animation turned off. A positive param replaces the
	 * duration in milliseconds of R.anim.viewanimation, while zero or a negative value keeps the
	 * resource's duration. A null form loads the animation but starts nothing.
	 */
	public static void animation(View form, Context context, long param) {
		CompanySettings cs = CompanySettings.getInstance(context);
		if(!cs.isAnimated())return;

		Animation animation1 = AnimationUtils.loadAnimation(context,R.anim.viewanimation);
		if (param > 0) {
			animation1.setDuration(param);
		}

		if (form != null) {
			form.startAnimation(animation1);
		}
	}

	/**
	 * Registers the license first, then starts VerifyRegistrationTask to check the registration.
	 */
	public static void registerOnline(Activity context) {
		LicenseUtils.registerLicense(context);
		(new VerifyRegistrationTask(context)).execute();
	}

	/**
	 * When IconNavigationFragment reports temporary functionality, shows a purchase notice whose
	 * OK button cancels the dialog and hands off to LicenseUtils, and returns true. Otherwise it
	 * returns false with no UI.
	 */
	public static boolean tmpLicenseFunctionality(final Activity context) {
		if(IconNavigationFragment.isTmpFunctionality()){
			AlertDialog alertDialog = new AlertDialog.Builder(context).create();
			alertDialog.setTitle("PURCHASE LICENSE");
			alertDialog.setMessage("The feature is available only with full license,\nplease purchase the license");
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					LicenseUtils.openPayPalPage(context);

				}
			});
			alertDialog.show();
			return true;
		}
		return false;
	}

	/**
	 * Schedules a one-shot RTC_WAKEUP broadcast to cls at the absolute wall-clock time mls, given
	 * in milliseconds since the epoch. The PendingIntent always uses request code 0 for the same
	 * component, so calling this again for the same cls replaces the earlier alarm.
	 */
	public static void setAlarm(Context context, Class<?> cls, long mls) {
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, cls);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0,i, 0);
		// The Calendar round trip leaves the time unchanged; it only produces the readable date
		// for the log line.
		Calendar cal = Calendar.getInstance(Locale.US);
		cal.setTimeInMillis(mls);
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
		Log.i("SEND","alarm set for " + cal.getTime().toLocaleString());
	}
	
	public static void runNotification(Context context ) {
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Builds an OK-type StandardDialogA with the record-saved caption and the caller's message.
	 */
	public static void prerecordedMessageSaved(Activity parent, String msg) {
		String caption = parent.getResources().getString(R.string.record_saved_caption);
		StandardDialogA dialog = new StandardDialogA(parent,caption,msg,StandardDialogA.dlgTypeOk);	
	}

	/**
	 * Shows the out-of-memory notice; pressing OK ends the process with System.exit(0).
	 */
	public static void reportOutOfMemory(final Activity act) {
		String msg = act.getResources().getString(R.string.no_memory_text);
		String caption = act.getResources().getString(R.string.info);			
		StandardDialogA dialog = new StandardDialogA(act,caption,msg,StandardDialogA.dlgTypeOk){
			protected void clickedOK(){					
				System.exit(0);
			}
		};
		
	}

	/**
	 * Decodes the URI at full size through MediaStore, writes it to outFile as JPEG at quality
	 * 100, and recycles the bitmap. Any failure is logged under SEND.
	 */
	public static void storeImage(Context context, Uri fileUri, File outFile) {
		try{
		    Bitmap bitmap = MediaStore.Images.Media.getBitmap(
		                         context.getContentResolver(), fileUri);
		    
		    FileOutputStream fileOutputStream=new FileOutputStream(outFile);
		    bitmap.compress(Bitmap.CompressFormat.JPEG,100, fileOutputStream);
		    
		    bitmap.recycle();
		}catch(Exception e){Log.e("SEND", SystemUtils.dumpException(e));}
	}

	/**
	 * Reads the EXIF orientation from the file path (the uri is used only for notifyChange) and
	 * converts it to degrees. ROTATE_90, ROTATE_180 and ROTATE_270 give 90, 180 and 270. Normal,
	 * flipped, transposed, missing or unreadable data all give 0.
	 */
	public static int getPhotoOrientation(Context context, Uri fileUri, File file ) {
		int rot = 0;
		try {
			context.getContentResolver().notifyChange(fileUri, null);
			
			ExifInterface exif = new ExifInterface(file.getAbsolutePath());
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_270:
				rot = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rot = 180;
				break;

			case ExifInterface.ORIENTATION_ROTATE_90:
				rot = 90;
				break;
			}
		}catch(Exception e){Log.e("SEND", SystemUtils.dumpException(e));}
		
		return rot;
	}

	/**
	 * Returns a new filtered bitmap rotated by the given degrees; for 90 or 270, a 400x300 input
	 * comes out 300x400.
	 */
	public static Bitmap rotateImage(Bitmap aBitmap, float rotate) {
		Matrix matrix = new Matrix();
		matrix.postRotate(rotate);
		Bitmap bmp = Bitmap.createBitmap(aBitmap , 0 , 0 , aBitmap.getWidth(), aBitmap.getHeight(), matrix , true);
		
		return bmp;
	}
	
	

	 /**
	  * Decodes a scaled-down bitmap without writing the cached "_bmp." copy.
	  */
	 public static Bitmap decodeFile(File f, int REQUIRED_SIZE) {
	        return decodeFile(f, REQUIRED_SIZE, false);
	    }
	 
	
	 
	 public static Bitmap decodeFileBmp(File f, int REQUIRED_SIZE) {
	        try {
	        	// prefer the cached "_bmp." copy when it exists
	        	String parent = f.getParent();
	        	String fName = f.getName();
	        	// Every dot is replaced, so "a.b.jpg" maps to "a_bmp.b_bmp.jpg". decodeFile and
	        	// deleteBitmap use the same mapping, so all three agree on the cached file's name.
	        	if(fName.indexOf(".") > -1)fName= fName.replaceAll("\\.", "_bmp."); 
	        	File bmpFile = new File(parent, fName);
	        	if(bmpFile.exists())f = bmpFile;	      
	        	        	
	        	//decodes image and scales it to reduce memory consumption
	            BitmapFactory.Options o = new BitmapFactory.Options();
	            o.inJustDecodeBounds = true;
	            // The first pass reads only the width and height, without allocating pixels.
	            BitmapFactory.decodeStream(new FileInputStream(f), null, o);
	            
	            // A zero or negative target size falls back to 70 pixels.
	            if(REQUIRED_SIZE <= 0) REQUIRED_SIZE = 70;
	          
	         
	            //Find the correct scale value. It should be the power of 2.
	            int width_tmp=o.outWidth, height_tmp=o.outHeight;
	            int scale=1;
	            // Halves while both halves stay at or above the target. For example, 1000x800 with
	            // target 70 goes 500x400 (scale 2), 250x200 (4), 125x100 (8), then stops because
	            // 62 < 70. If the bounds were unreadable, the width is -1 and the scale stays 1.
	            while(true){
	                if(width_tmp/2 < REQUIRED_SIZE || height_tmp/2 < REQUIRED_SIZE) {
	                    break;
	                }
	                width_tmp/=2;
	                height_tmp/=2;
	                scale*=2;
	            }
	           
	            //decode with inSampleSize
	            BitmapFactory.Options o2 = new BitmapFactory.Options();
	            o2.inSampleSize=scale;
	            // A second stream is opened because the first one was consumed by the bounds pass.
	            // A missing file gives null through the FileNotFoundException catch.
	            return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
	        } catch (FileNotFoundException e) {
	        }
	        return null;
	    }
	 
	 /**
	  * isFull asks for a cached low-quality copy to be written after decoding, but never when the
	  * input is already a "_bmp." file, so a cached copy is not cached again. The scaling works as
	  * in decodeFileBmp. The decoded bitmap is returned whether or not a copy is written.
	  */
	 public static Bitmap decodeFile(File f, int REQUIRED_SIZE, boolean isFull) {
	        try {
	        	boolean save = isFull;
	        	String fName = f.getName();
	        	if(fName.indexOf("_bmp.") > -1) save = false;
	        	
	        	//decodes image and scales it to reduce memory consumption
	            BitmapFactory.Options o = new BitmapFactory.Options();
	            o.inJustDecodeBounds = true;
	            BitmapFactory.decodeStream(new FileInputStream(f), null, o);
	            
	             
	            if(REQUIRED_SIZE <= 0)REQUIRED_SIZE = 70;
	      
	         
	            //Find the correct scale value. It should be the power of 2.
	            int width_tmp=o.outWidth, height_tmp=o.outHeight;
	            int scale=1;
	            while(true){
	                if(width_tmp/2 < REQUIRED_SIZE || height_tmp/2 < REQUIRED_SIZE) {
	                    break;
	                }
	                width_tmp/=2;
	                height_tmp/=2;
	                scale*=2;
	            }
	           
	            //decode with inSampleSize
	            BitmapFactory.Options o2 = new BitmapFactory.Options();
                o2.inSampleSize=scale;
                Bitmap rv = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
                
                // cache a low-quality copy next to the original as "*_bmp.*"
                if(save && rv != null){
                	if(fName.indexOf(".") > -1)fName= fName.replaceAll("\\.", "_bmp."); 
                	
                	String parent = f.getParent();
                	File bmpFile = new File(parent, fName);
                	// An existing cache file is never rewritten, even if the source image has
                	// changed since. The copy uses JPEG quality 1.
                	if(!bmpFile.exists()){
                		FileOutputStream fileOutputStream=new FileOutputStream(bmpFile);
                		rv.compress(Bitmap.CompressFormat.JPEG,1, fileOutputStream);
                	}
                }
                
                return rv;
                 
	            
	        } catch (FileNotFoundException e) {
	        }
	        return null;
	    }
	 
	 /**
	  * Whole kilobytes come from integer division by 1000, and kl/1000 is 50, so files under 50 KB
	  * are returned unchanged. The sample size is the kilobyte count divided by 75, truncated. For
	  * example, 300 KB gives 4, while anything from 50 to 149 KB gives 0 or 1 and returns the
	  * original file.
	  */
	 public static File compressImage(File filePath, File target){
		 long len = filePath.length();
		 long lenK = len/1000;		 
		 long kl = 50000;
		 if(lenK < kl/1000) return filePath;
		 
		 double ratio = lenK/75.0;
		 
		 if(ratio == 0){
			 System.out.println("compressImage EMPTY FILE");
			 return filePath;
		 }
		 
		 int scale = (int)(1.0 * ratio);
		 if(scale == 0 || scale == 1) return filePath;
		 try{
			 BitmapFactory.Options options=new BitmapFactory.Options();
			 // BitmapFactory rounds inSampleSize down to a power of two, so 450 KB (scale 6) is
			 // decoded with a sample size of 4.
			 options.inSampleSize = scale;
			 
			 
			 Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(filePath),null,options);
			 
			  FileOutputStream fileOutputStream=new FileOutputStream(target);
			  bitmap.compress(Bitmap.CompressFormat.JPEG,100, fileOutputStream);
			
			  bitmap.recycle();
				  
		 }catch(Exception e){
			 Log.e("SEND", SystemUtils.dumpException(e));		}
		 
		 return target;
	 }

	
	 
	 /**
	  * Gives a group of text views tab-like highlighting. Touching any one of them sets every
	  * other tab to background2 with black text, and the touched one to red text on white. The
	  * listener returns false, so the touch still reaches click handling.
	  */
	 public static void setTabsView(final TextView[] item){		 
		 
		 for(final TextView i : item){			 
			 View.OnTouchListener listener = new View.OnTouchListener() {
				
				   public boolean onTouch(View v, MotionEvent event) {
					   
					   
					   for(final TextView j : item){
					       if(!v.equals(j)){
					    	   j.setBackgroundResource(R.drawable.background2);
					    	   j.setTextColor(Color.BLACK);
					       }
					       else{
					    	   j.setTextColor(Color.RED);
					       }
					   }
					   v.setBackgroundColor(Color.WHITE);
					   
			           return false;
			       }
			 };
			 i.setOnTouchListener(listener);
		 }
	 }

	/**
	 * Deletes only the cached "_bmp." copy of an image and never the original. Names with no dot
	 * are ignored. A name that already contains "_bmp." is used as is, so passing the cache file
	 * itself deletes that file.
	 */
	public static void deleteBitmap(File imgFile) {
		String fName = imgFile.getName();
		if(!fName.contains(".")) return;
		if(!fName.contains("_bmp."))fName= fName.replaceAll("\\.", "_bmp."); 
    	
    	String parent = imgFile.getParent();
    	File bmpFile = new File(parent, fName);
    	
    	if(bmpFile.exists()){
    		bmpFile.delete();
    	}
	}
	
	/**
	 * Makes a centered bold sans-serif tab label from the trimmed caption. The size starts at 16
	 * and shrinks by length: with 4 tabs, over 10 characters gives 10 and 7 to 10 gives 13; with 3
	 * tabs, over 16 gives 10 and 11 to 16 gives 13. For example, "Customers" (9) with 4 tabs gets
	 * 13. Other tab counts always get 16.
	 */
	public static TextView tabCaptionView(Context context, String caption, int numberOfTabs) {
		TextView tv = new TextView(context);
		caption = caption.trim();
		tv.setText(caption);
		int len = caption.length();
		int sz = 16;
		
		if(numberOfTabs == 4){
			if(len > 10) sz = 10;
			else if(len > 6) sz = 13;
		}else if(numberOfTabs == 3){
			if(len > 16) sz = 10;
			else if(len > 10) sz = 13;
		}
		
		tv.setTextSize(sz);
		// setHeight takes pixels, while setTextSize above takes scaled points.
		tv.setHeight(90);
		tv.setGravity(Gravity.CENTER);
		tv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		
		return tv;
	}
	
	/**
	 * Returns the dialog without showing it, so the caller must call show(). OK only cancels it.
	 */
	public static AlertDialog alrtDialog(Context context, String caption, String msg) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(caption);
		alertDialog.setMessage(msg);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
	     }
	     });
        return alertDialog;
	}
	
	
	/**
	 * Works like showPdf but uses the MIME type "text/" plus type, so "csv" becomes "text/csv".
	 * When nothing handles the type, csv gets the store-listing prompt and any other type gets a
	 * ConfirmDialog. SecurityException and any other exception show the same message about the
	 * default app. A missing file does nothing.
	 */
	public static void showReport(Activity activity, File file, String type){
		if(file.exists()){
	        try {
	        	Uri uri = Uri.fromFile(file);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file);

				Intent reportView = new Intent(Intent.ACTION_VIEW);
				reportView.setDataAndType(uri, "text/"+type);
				reportView.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				reportView.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				activity.startActivity(reportView);
	        }
	        catch (ActivityNotFoundException e) {
	        	if(type.equals("csv")){
	        		
		        	String caption = activity.getResources().getString(R.string.dialog_application_view_caption);
					String text = activity.getResources().getString(R.string.dialog_application_view_text);
					new StandardDialogA(activity,caption,text,StandardDialogA.dlgTypeYesNo){
						protected void clickedYes(){
				        	Uri appUri = Uri.parse("market://details?id=jp.ne.shira.csv.viewer&hl=en");
				            Uri appUriWeb = Uri.parse("https://play.google.com/store/apps/details?id=jp.ne.shira.csv.viewer&hl=en");
				            try {
				                activity.startActivity(new Intent(Intent.ACTION_VIEW, appUri));
				            } catch (ActivityNotFoundException ex) {
				            	activity.startActivity(new Intent(Intent.ACTION_VIEW, appUriWeb));
				            }catch(Exception em){}
				        	
						}
						protected void clickedNo(){
							dialog.dismiss();
	                    }
					};

	        	}
	        	else {
	        		new ConfirmDialog(activity, "CLOSE", "No Standard Application Available to View the File").show();
	        	}
	        	
	        }
	        catch(SecurityException e){
	        	String msg = "Default application used to view " + type + " file is not applicable.\n Use the other standard application (unset default if needed)";
	        	new ConfirmDialog(activity, "CLOSE", msg).show();	        		
	        }
	        
	        catch (Exception e) {
	        	String msg = "Default application used to view " + type + " File is not applicable.\n Use the other standard application (unset default if needed)";
	        	new ConfirmDialog(activity, "CLOSE", msg).show();
	        }

		}
		
	}

	/**
	 * Selects the first index whose vector entry equals str, so vector must list the entries in
	 * the same order as the spinner's adapter. Null or empty input, or no match, leaves the
	 * selection as it was.
	 */
	public static void setSpinnerSelection(Spinner spin, String str, String[] vector) {
		if(str  == null || str.length() == 0 || spin == null || vector == null || vector.length == 0)return;
		for(int i = 0; i < vector.length; i++){
			if(vector[i] != null && vector[i].equals(str)){
				spin.setSelection(i);
				return;
			}
		}		
	}

	public static void openWebsite(Context context, String site) {
		// A null site falls back to Utils.baseURL, which opens in whatever app handles ACTION_VIEW
		// for that URI.
		if(site == null) site = Utils.baseURL;
		Intent i = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(site));  
		context.startActivity(i);
		
	}
	
}
