/*
 * Shows one contact handed in as a parcelable extra, hides the rows for empty fields, and ties the
 * phone, SMS, map and e-mail rows to system intents. For a customer it sums the orders table
 * twice, once for paid orders and once for overdue unpaid ones, and shows both totals as tags. The
 * contact's first linked image is found either on the Contact object or in the linked-image table
 * and shown as a rounded thumbnail. A camera capture writes to a file, and the activity then
 * restarts itself with the updated contact. A fan-out menu animates five icons along an arc using
 * the screen sizes that getSizes measures at creation; its open and close methods do nothing to
 * the icons until barMenuInit has looked them up. The static deleteAllContacts removes every
 * contact record together with its image files and link rows.
 */
package com.sybedex.vbuspro.view.contact;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.LinkedImage;
import com.sybedex.vbuspro.data.TheModelObject;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.LinkedImageDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.FileChooserIMG;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.RotateAndTranslateAnimation;
import com.sybedex.vbuspro.util.RoundedImageView;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.view.organiser.NoteNew;
import com.sybedex.vbuspro.view.organiser.TaskNew;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Activity whose fields hold the shown contact, its id as text, the two customer totals, and the
 * views and state of the fan menu.
 */
public class ContactDetails extends Activity {

	/**
	 * Extra key under which the Contact parcelable travels; noteItem, taskItem and the post-camera
	 * restart reuse it so the next screen gets the same object.
	 */
	public static final String CONTACT_INSTANCE = "contact_instance";
	/**
	 * Decimal text of contact.getId(), set only when extras are present; it is the parent id for
	 * linked-image lookups and part of the capture file name.
	 */
	String contactId;
	/**
	 * Formatted paid sum padded with a space on each side, or empty; written by getCustomerPaid
	 * and read right after it in onCreate.
	 */
	String totalPaid = "";
	/**
	 * Formatted overdue sum, padded the same way, or empty when nothing overdue exceeds 0.005.
	 */
	String totalDue = "";
	/**
	 * File the latest camera result was stored into; onActivityResult sets it and hands it to the
	 * contact before restarting.
	 */
	protected File imageFile = null;
	
	// Buttons circularity fields
	  protected TextView aniText;
	  /**
	   * Menu labels; aniText through aniText4 pair by index with aniView through aniView4.
	   */
	  protected TextView aniText1;
	  protected TextView aniText2;
	  protected TextView aniText3;
	  protected TextView aniText4;

	  /**
	   * Menu icons; barMenuInit looks them up, and open/close return early while any of them is
	   * null.
	   */
	  protected ImageView aniView;
	  protected ImageView aniView1;
	  protected ImageView aniView2;
	  protected ImageView aniView3;
	  protected ImageView aniView4;

	/**
	 * True while the fan menu is shown; barMenu toggles on it and both open and close also write
	 * it.
	 */
	protected boolean barMenuOpened;
	protected View circleView;
	
	/**
	 * Display width and height in pixels from getSizes; width sets the icons' horizontal offset
	 * and height the labels' vertical position.
	 */
	protected float width;
	protected float height;
	/**
	 * Contact from the intent extras; it stays null when the activity starts without extras, and
	 * then image lookups use only the database and the note and task actions do nothing.
	 */
	Contact contact = null;
	  /**
	   * Durations in milliseconds: the fan-out movement and rotation take 800, icon fades take 100
	   * with labels at 300, and closing and the icon pop-in take 1100.
	   */
	  int EXPAND_CRCL_TIME = 800;
	  int EXPAND_CRCL_TIME_1 = 100;
	  int SHRINK_CRCL_TIME = 1100;
	  /**
	   * Starting translationY for every icon and the base added to each arc point.
	   */
	  protected int coordinateX0 = 5;
	  /**
	   * Arc radius, two thirds of the shorter screen side; 0 until getSizes runs.
	   */
	  protected int radius = 0;
	  protected int width1 = 0;
	  /**
	   * Request code for the camera intent; it is not assigned in this class, so unless it is set
	   * elsewhere it keeps Java's default of 0, and onActivityResult matches on the same field.
	   */
	  public static int CAMERA_RESULT;

	protected ListView list;

	

	/**
	 * Measures the display before anything else so the menu radius is ready, fills the views from
	 * the Contact extra and attaches the intents; without extras only the pop-in animation and the
	 * database image lookup run.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.contact_details);
        getSizes();
		TextView contactName = (TextView) findViewById(R.id.name);
		TextView contactMemo = (TextView) findViewById(R.id.memo);
		TextView contactAddress = (TextView) findViewById(R.id.address);
		TextView contactAddressSecond = (TextView) findViewById(R.id.addressSecond);
		TextView contactPhone = (TextView) findViewById(R.id.phone);
		TextView contactMobile = (TextView) findViewById(R.id.mobile);
		TextView contactEmail = (TextView) findViewById(R.id.email);
		TextView contactNote = (TextView) findViewById(R.id.note);

		Spinner spinner = (Spinner) findViewById(R.id.contactType);

		// With no extras the whole block is skipped, so contact and contactId stay null.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			 // The local variable shadows the field; it is copied into this.contact two lines down
			 // so that later methods see it.
			 Contact contact = (Contact) extras.getParcelable(CONTACT_INSTANCE);
			 contactId = Long.toString(contact.getId());
			 this.contact = contact;

			String name = contact.getName();
			contactName.setText(name);
			contactMemo.setText(contact.getMemo());
			

			String address1 = contact.getAddress1();
			
			String address2 = contact.getAddress2();
			
			// Both parts are joined with a space and trimmed, so two empty parts give "" and the
			// row is hidden; for example "12 High St" plus "" gives "12 High St".
			final String address = (address1 + " " + address2).trim();
			
			String addressSecond1 = contact.getAddressSecond1();
			
			String addressSecond2 = contact.getAddressSecond2();
			
			final String addressSecond = (addressSecond1 + " " + addressSecond2).trim();
			
			String phone = contact.getPhone();
			
			String mobile = contact.getMobile();
			
			String email = contact.getEmail();
			

			// An empty value hides the whole table row; the click listeners attached further down
			// still sit on that hidden row.
			if (address != null && address.length() > 0){
				contactAddress.setText(address);
			}
			else {
				TableRow addressRow = (TableRow) findViewById(R.id.tableRowAddress);
				addressRow.setVisibility(View.GONE);
			}
			
			if (addressSecond != null && addressSecond.length() > 0){
				contactAddressSecond.setText(addressSecond);
			}
			else {
				TableRow addressRow = (TableRow) findViewById(R.id.tableRowSecondAddress);
				addressRow.setVisibility(View.GONE);
			}
			
			
			if (phone != null && phone.length() > 0){
				contactPhone.setText(phone);
			}
			else {
				TableRow phoneRow = (TableRow) findViewById(R.id.tableRowPhone);
				phoneRow.setVisibility(View.GONE);
			}

			if (mobile != null && mobile.length() > 0){
				contactMobile.setText(mobile);
			}
			else {
				TableRow mobileRow = (TableRow) findViewById(R.id.tableRowMobile);
				mobileRow.setVisibility(View.GONE);
			}

			if (email != null && email.length() > 0){
				contactEmail.setText(email);
			}
			else {
				TableRow emailRow = (TableRow) findViewById(R.id.tableRowEmail);
				emailRow.setVisibility(View.GONE);
			}

			
			// The note is set without an emptiness check, so its row stays visible even when
			// blank.
			contactNote.setText(contact.getNote());	
			
			// Spaces are removed for the tel: URI, so "555 0100" becomes "5550100"; the e-mail
			// address is only trimmed.
			final String phone1 = phone.replaceAll(" ","");
			final String mobile1 = mobile.replaceAll(" ","");
			final String email1 = email.trim(); 
			
			 // Devices without the telephony feature have their call and SMS icons hidden below,
			 // while the number rows stay visible.
			 final PackageManager pm = getPackageManager();
			    final boolean tlphony1 = pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
			    ImageView imageView1 = (ImageView) findViewById(R.id.imagePhone);
			    // ACTION_DIAL only opens the dialer with the number filled in and places no call,
			    // so no call permission is needed; any failure, such as no dialer being present,
			    // is swallowed without feedback.
			    imageView1.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                    	 try {
                    		 Intent phoneIntent = new Intent();
                             phoneIntent.setAction(Intent.ACTION_DIAL); 
                             phoneIntent.setData(Uri.parse("tel:" + phone1)); 
                             startActivity(phoneIntent);
                    	 }
                    	 catch (Exception ex){
                    		 
                    	 }
                     }
                   });
			    
			    // Same dial intent for the mobile number with spaces removed.
			    ImageView imageViewM1 = (ImageView) findViewById(R.id.imageMobilePhone);
			    imageViewM1.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                     	 try {
                     		 Intent phoneIntent = new Intent();
                              phoneIntent.setAction(Intent.ACTION_DIAL); 
                              phoneIntent.setData(Uri.parse("tel:" + mobile1)); 
                              startActivity(phoneIntent);
                     	 }
                     	 catch (Exception ex){
                     		 
                     	 }
                      }
                    }); 

			   //SMS
			    ImageView imageView2 = (ImageView) findViewById(R.id.imagePhoneSms);
			    // Opens the SMS composer through ACTION_VIEW with the mms-sms MIME type, passing
			    // the recipient in the "address" extra; failures are ignored.
			    imageView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                       	 try {
                       		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                            sendIntent.putExtra("address", phone1);  
                            sendIntent.setType("vnd.android-dir/mms-sms");
                            startActivity(sendIntent);
                       	 }
                       	 catch (Exception ex){
                       		 
                       	 }
                        }
                      });
			    
			    // Same SMS intent for the mobile number.
			    ImageView imageViewMS2 = (ImageView) findViewById(R.id.imageMobilePhoneSms);
			    imageViewMS2.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                        	 try {
                        		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                               sendIntent.putExtra("address", mobile1);  
                               sendIntent.setType("vnd.android-dir/mms-sms");
                               startActivity(sendIntent);
                        	 }
                        	 catch (Exception ex){
                        		 
                        	 }
                         }
                       }); 
			   
			    // Runs after the listeners are attached, so hiding the icons is what keeps them
			    // from being tapped on such devices.
			    if (!tlphony1){
					ImageView imageView = (ImageView) findViewById(R.id.imagePhone);
					imageView.setVisibility(View.GONE);
					imageView = (ImageView) findViewById(R.id.imageMobilePhone);
					imageView.setVisibility(View.GONE);
					imageView = (ImageView) findViewById(R.id.imagePhoneSms);
					imageView.setVisibility(View.GONE);
					imageView = (ImageView) findViewById(R.id.imageMobilePhoneSms);
					imageView.setVisibility(View.GONE);
				}

				// Turns spaces into '+' for a geo query; "1 Main St" becomes
				// "geo:0,0?q=1+Main+St". When no map app handles it, an OK dialog reports the
				// service as unavailable.
				View.OnClickListener addressClickListener = new View.OnClickListener() {
					public void onClick(View v) {
						try {
							
							final String a = address.replaceAll(" ","+");
							
							String uri = "geo:0,0?q=" + a;
							Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
							    Uri.parse(uri));
							startActivity(intent);
						}
						catch (Exception ex){
							
							String msg = getResources().getString(R.string.service_not_available);
							String title = getResources().getString(R.string.service);
							
							new StandardDialogA(ContactDetails.this, title, msg, 
									StandardDialogA.dlgTypeOk);
							return;
						}
						
					}
				};


				
				
				// Same map query for the second address, which the listener captures from the
				// final local variable.
				View.OnClickListener addressSecondClickListener = new View.OnClickListener() {
					public void onClick(View v) {
						try {
							
							final String a = addressSecond.replaceAll(" ","+");
							
							String uri = "geo:0,0?q=" + a;
							Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
							    Uri.parse(uri));
							startActivity(intent);
						}
						catch (Exception ex){
							
							String msg = getResources().getString(R.string.service_not_available);
							String title = getResources().getString(R.string.service);
							
							new StandardDialogA(ContactDetails.this, title, msg, 
									StandardDialogA.dlgTypeOk);
							return;
						}
						
					}
				};


				// ACTION_SEND through a chooser so the user picks the mail client; only the
				// recipient is filled in and there is no try/catch here.
				View.OnClickListener emailClickListener = new View.OnClickListener() {
					public void onClick(View v) {
						
						Intent mailClient = new Intent(Intent.ACTION_SEND);
						mailClient.setType("plain/text");
						mailClient.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { email1 });
						startActivity(Intent.createChooser(mailClient, "Sending mail..."));
					}
				};


				// The listeners go on the whole rows, not on the icons, so tapping anywhere on the
				// row fires them.
				TableRow row = (TableRow) findViewById(R.id.tableRowAddress);
				row.setOnClickListener(addressClickListener);

				TableRow rowAs = (TableRow) findViewById(R.id.tableRowSecondAddress);
				rowAs.setOnClickListener(addressSecondClickListener);

				TableRow erow = (TableRow) findViewById(R.id.tableRowEmail);


				erow.setOnClickListener(emailClickListener);
			    
			    
			TableRow coloredRow =  (TableRow) findViewById(R.id.coloredRow);
			
			TextView coloredTag =  (TextView) findViewById(R.id.contact_type);
			// The raw type code chooses the tag colour, and decodeContactType supplies the text
			// shown on the tag.
			String ct = contact.getContactType();
			
			String text = Contact.decodeContactType(ct);
			
			// VENDOR gets a blue tag and CUSTOMER a yellow one plus the order totals; any other
			// type keeps the layout's default background.
			if (ct.equals("VENDOR")){

				coloredTag.setBackgroundColor(Color.parseColor("#2020B0"));
			}
			else if (ct.equals("CUSTOMER")){
				TextView paidRTag =  (TextView) findViewById(R.id.contact_info_0);
				TextView dueRTag =  (TextView) findViewById(R.id.contact_info);
				
				coloredTag.setBackgroundColor( Color.parseColor("#B0B020"));
				// getCustomerPaid escapes the quotes itself
				getCustomerPaid(name);
				// Reads the fields that the call just above filled, so that call must come first;
				// an empty total hides its tag.
				if (null != totalPaid && totalPaid.length() > 0){
					paidRTag.setVisibility(View.VISIBLE);
					paidRTag.setBackgroundColor(Color.parseColor("#303050"));
					paidRTag.setText(totalPaid);
				}
				else {
					paidRTag.setVisibility(View.GONE);
				}
				
				// The due tag is drawn red and given the text, but unlike the paid tag its
				// visibility is not set here, so it depends on the layout's default.
				if (null != totalDue && totalDue.length() > 0){
					
					dueRTag.setBackgroundColor( Color.RED);
					dueRTag.setText(totalDue);
				}
				else {
					dueRTag.setVisibility(View.GONE);
				}
			}
			
			coloredTag.setText(text);
		}

		// Both calls run even without extras; addImage needs contact and contactId from the block
		// above.
		animation();
		addImage(contactId);
		// Hides the plain image view; moveActionToFront later brings it to the front again.
		ImageView iView = (ImageView) findViewById(R.id.imageView);
		iView.setVisibility(View.GONE);
    };

	/**
	 * Resolves the starting activity's class, taking the name from getCallingActivity when started
	 * for a result and otherwise from the ExampleActivity.CALLER extra; it returns null when
	 * neither gives a name or Class.forName fails, and it logs the exception.
	 */
	protected Class getCaller_2(){
		ComponentName cn =
				getCallingActivity();
		String caller;
		if (cn != null) {
			caller = cn.getClassName();
		}
		else {
			caller = getIntent().getStringExtra(ExampleActivity.CALLER);
		}
		if (caller != null && caller.length() > 0){
			try {
				Class c = Class.forName(caller);
				return c;
			} catch (Exception e) {
				Log.d("SEND", com.sybedex.vbuspro.util.SystemUtils.dumpException(e));
			}
		}
		return null;
	}
	
	/**
	 * Chooses the file a camera shot should go into, using the same lookup as addImage: an
	 * existing linked image file is reused, and otherwise the per-contact default from imageFile()
	 * is used.
	 */
	private File getImage(){
		File dir = new File(SystemUtils.imageNoteDir(this));
		
		LinkedImageDataSource dSource = new LinkedImageDataSource(this);
		dSource.open();
		
		// mode 1 means the name came from the Contact object and is treated as a full path; mode 0
		// means it came from the table and is resolved inside the image-note directory.
		int mode = 0; 
		Vector<LinkedImage> list = null;
		
		if (null != contact){
			mode = 1; 
			list = contact.getLinkedImages();
		}
		if (null != list && list.size() != 0){
			String imageName = list.get(0).getFileName();
			LinkedImage lImage = new LinkedImage();
			lImage.setParentId(contactId);
			lImage.setParentType("CONTACT");
			lImage.setFileName(imageName);
			// Writes the contact's first image name back to the linked-image table under
			// contactId, so the table follows what the Contact object carries.
			dSource.updateRecord(contactId,lImage);
		}
		else {
			list = dSource.getLinkedImageList(contactId, "CONTACT");
			mode = 0;
		}
		dSource.close();
		
		// list is either the contact's non-empty vector or the table's result for this id and the
		// "CONTACT" parent type.
		if (list.size() > 0){
			String fileName = list.get(0).getFileName();
			File f = null;
			if (mode == 0){
				f = new File(dir, fileName);
			}
			else {
				f = new File(fileName);
			}
			
			if (f.exists()){
				return f;
			}
		}
		
		// Fallback when no linked image is recorded or its file is gone.
		return imageFile();
	}
	
	

	/**
	 * Returns dir/CNT<id>.gif and creates the directory first so the camera can write there;
	 * contactId "42" gives CNT42.gif, the same name on every capture for that contact.
	 */
	File imageFile(){
		File dir = new File(SystemUtils.imageNoteDir(this));
		
		if (!dir.exists()){
			dir.mkdirs();
		}
		String name = "CNT" + contactId + ".gif";
		return new File(dir, name);
	}
	
/**
 * Shows the first linked image as a rounded thumbnail decoded through ViewUtils.decodeFile with 60
 * as its second argument; when it is shown the plain list_image is hidden, and a missing file or
 * failed decode hides the rounded view instead. The parameter shadows the field of the same name.
 */
void addImage(String contactId){
		
		LinkedImageDataSource dSource = new LinkedImageDataSource(this);
		dSource.open();
		
		int mode = 0; 
		Vector<LinkedImage> list = null;
		
		if (null != contact){
			mode = 1; 
			list = contact.getLinkedImages();
		}
		if (null != list && list.size() != 0){
			String imageName = list.get(0).getFileName();
			LinkedImage lImage = new LinkedImage();
			lImage.setParentId(contactId);
			lImage.setParentType("CONTACT");
			lImage.setFileName(imageName);
			dSource.updateRecord(contactId,lImage);
		}
		else {
			list = dSource.getLinkedImageList(contactId, "CONTACT");
			mode = 0;
		}
		dSource.close();
		
		// With no linked image both views keep their layout state.
		if (list.size() == 0){return;}
		RoundedImageView imageViewR = (RoundedImageView) findViewById(R.id.list_image_r);
		ImageView imageView = (ImageView) findViewById(R.id.list_image);
		
		String fileName = list.get(0).getFileName();

		File dir = new File(SystemUtils.imageNoteDir(this));

		File f = null;
		// A name under /storage/emulated is used as an absolute path even when it came from the
		// table; "/storage/emulated/0/a.jpg" stays as is, while "CNT42.gif" resolves inside the
		// image-note directory.
		if (null != fileName  && fileName.startsWith("/storage/emulated")){
			mode = 1;
		}
		if (mode == 0){
			f = new File(dir, fileName);
		}
		else {
			f = new File(fileName);
		}



		if (f.exists()){
			try {
				Bitmap b = ViewUtils.decodeFile(f, 60);
				imageViewR.setImageBitmap(b);
				imageView.setVisibility(View.GONE);
			}
			catch (Exception ex){
				Log.e("SEND", com.sybedex.vbuspro.util.SystemUtils.dumpException(ex));
				imageViewR.setVisibility(View.GONE);
			}
		}
		else{
			imageViewR.setVisibility(View.GONE);
		}
	}

	/**
	 * Two-item dialog; the chosen label is compared with the select text, and every other choice,
	 * which is the photo item, goes to the camera.
	 */
	protected void imageChoice(){
		
		String MAKE_PHOTO = getResources().getString(R.string.dialog_attach_image_make_photo);
		String SELECT_IMAGE = getResources().getString(R.string.dialog_attach_image_select_image);
		
		final CharSequence[] items = {MAKE_PHOTO, SELECT_IMAGE};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.dialog_attach_image));
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		        
		    	if(items[item].equals(SELECT_IMAGE))
		        {
		        	ContactDetails.this.imageSelect(contact);
	            }
		        else
		        {
		        	ContactDetails.this.imageCapture();
		        }
		    }
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Starts the file chooser with an extension filter, the parent type under "value" and
	 * contact.toString() under "CONTACT"; it is not started for a result, so the thumbnail is not
	 * refreshed from here. A null contact does nothing.
	 */
	protected void imageSelect(TheModelObject contact){
		if (contact == null){return;}
	
		String contactId = contact.toString();
		Intent intent = new Intent(getApplicationContext(), FileChooserIMG.class);
    	intent.putExtra("attribute", "gif|jpg|jpeg|png|");
    	intent.putExtra("value", "CONTACT");
    	intent.putExtra("CONTACT", contactId);
    	
    	startActivity(intent);
	}
	
	 /**
	  * Asks for the camera only when CAMERA is already granted to this package; otherwise it shows
	  * an info dialog and does not request the permission.
	  */
	 protected void imageCapture()
	 {

		 try {
			 
			 int security = getPackageManager().checkPermission(
					 "android.permission.CAMERA", getPackageName());
			 if (security != PackageManager.PERMISSION_GRANTED) {
					String msg = getResources().getString(R.string.security_exception_text);
					String mtitle = getResources().getString(R.string.info);
					new StandardDialogA(this, mtitle, msg, StandardDialogA.dlgTypeOk);
					return;
					}
	        String objectId = contact.toString();

	        // The target comes from getImage, so an existing linked image file is overwritten by
	        // the new shot.
	        File file = getImage();
	        
	        Uri outputFileUri = null;
	        			 
			 if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				 outputFileUri = Uri.fromFile(file);
				} else {
				 outputFileUri = FileProvider.getUriForFile(
						 this,
					     getApplicationContext().getPackageName() + ".provider",
					     file);
				}
	    	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    	intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		    intent.putExtra("CONTACT", objectId);
	    	
			startActivityForResult(intent, CAMERA_RESULT);
		 } catch (SecurityException ex){
				String msg = getResources().getString(R.string.security_exception_text);
				String mtitle = getResources().getString(R.string.info);
				new StandardDialogA(this, mtitle, msg, StandardDialogA.dlgTypeOk);
				return;
			}
			
			catch (Exception ex){
				String msg = getResources().getString(R.string.security_exception_text);
				String mtitle = getResources().getString(R.string.caption_photo_c);
				new StandardDialogA(this, mtitle, msg, StandardDialogA.dlgTypeOk);
				return;
			}

      }
	
	/**
	 * Handles only the camera request: on OK the returned intent's URI is stored into imageFile()
	 * through ViewUtils.storeImage, with failures just logged, and the activity restarts; on
	 * cancel it just finishes. Other request codes, such as the one from editItem, only reach
	 * super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
	    super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 

	    if (requestCode == CAMERA_RESULT) {
	            if(resultCode == RESULT_OK){  
	            	imageFile = imageFile();
	            	try {
	                ViewUtils.storeImage(this, Uri.parse(imageReturnedIntent.toURI()), imageFile);
	            	}catch (Exception ex){
	            		SystemUtils.dumpException(ex, true);
	            		
	            	}
	            	
	            	// Finishes this instance before starting the new one so the back stack holds
	            	// one copy, and the new onCreate reloads the contact and thumbnail.
	            	finish();
	            	Intent intent = new Intent(this, ContactDetails.class);
	            	// The Contact carries the new image file; without a contact the restart has no
	            	// extras and shows an empty screen.
	            	if (contact != null){
	            		contact.setImageFile(imageFile);
	            		Bundle bundle = new Bundle();
	        			
	        			bundle.putParcelable(ContactDetails.CONTACT_INSTANCE, contact);
	              	    intent.putExtras(bundle);
	            
	            	}
	            	startActivity(intent);
	            }
	            else if (resultCode == RESULT_CANCELED) {  
	            	finish();
	            }
	        } 
	    }
	
	/**
	 * Runs only when the company settings enable animation: it plays the bar animation on the
	 * coloured row and scales seven icons from 0 to 1 on both axes over SHRINK_CRCL_TIME.
	 */
	void animation(){
		CompanySettings companySettings = CompanySettings.getInstance(this);
		boolean animated = companySettings.isAnimated();
		if (!animated){return;}
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.baranimation);
		TableRow coloredRow =  (TableRow) findViewById(R.id.coloredRow);
		coloredRow.startAnimation(animation);
		
		Vector<ImageView> list = new Vector<ImageView>();
		list.add((ImageView) findViewById(R.id.imagePhone));
		list.add((ImageView) findViewById(R.id.imagePhoneSms));
		list.add((ImageView) findViewById(R.id.imageMobilePhone));
		list.add((ImageView) findViewById(R.id.imageMobilePhoneSms));
		list.add((ImageView) findViewById(R.id.imageEmail));
		list.add((ImageView) findViewById(R.id.imageMap));
		list.add((ImageView) findViewById(R.id.imageMapSecond));
		
		
		for (ImageView re: list){
			ObjectAnimator animation1 = ObjectAnimator.ofFloat(re, "scaleX",  0.0f,1.0f);
			ObjectAnimator animation2 = ObjectAnimator.ofFloat(re, "scaleY", 0.0f,1.0f);
			animation1.setDuration(SHRINK_CRCL_TIME);
			animation2.setDuration(SHRINK_CRCL_TIME);
			animation1.start();
			animation2.start();
			// Sets every listed icon visible when the pop-in starts.
			re.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * When the target messaging package is installed, sends an ACTION_SENDTO smsto: intent limited
	 * to that package with the message as EXTRA_TEXT through a chooser; otherwise it shows a toast
	 * and opens the package's market: listing.
	 */
	void sendMessageWhatsapp(String number, String message) 
	{
	      String toNumber = number+"@s.whatsapp.net";

	      // Looks up a contacts Data row whose DATA1 equals the number with the suffix appended;
	      // the cursor is closed before the send.
	      Cursor cursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI, 
	    		    new String [] {ContactsContract.Data._ID}, 
	    		    ContactsContract.Data.DATA1 + "=?", 
	    		    new String[] {toNumber}, null);
	    		  boolean found = cursor.moveToFirst();

	    		  Intent sendIntent =new Intent("android.intent.action.VIEW");
	    		  Uri data = found ? Uri.parse("content://com.android.contacts/data/" + cursor.getString(0)) : null;
	    		  
	    		  cursor.close();
	      if (isAppInstalled("com.whatsapp")) 
		  {
			  Uri uri = Uri.parse("smsto:" + number);
		      Intent i = new Intent(Intent.ACTION_SENDTO, uri);
		      i.setType("text/plain");
		      i.setPackage("com.whatsapp");
		      i.putExtra(Intent.EXTRA_TEXT, message);
		      startActivity(Intent.createChooser(i, ""));
	        
		  } 
	      else 
		  {
	          Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
	          Uri uri = Uri.parse("market://details?id=com.whatsapp");
	          Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	          startActivity(goToMarket);  
		  }
	  }
	
	/**
	 * Same pattern for a second messaging package, without the contacts lookup and without a
	 * chooser.
	 */
	void sendMessageViber(String number, String message) 
	{
	      if (isAppInstalled("com.viber.voip")) 
		  {
			  Uri uri = Uri.parse("smsto:" + number);
		      Intent i = new Intent(Intent.ACTION_SENDTO, uri);
		      i.setType("text/plain");
		      i.setPackage("com.viber.voip");
		      i.putExtra(Intent.EXTRA_TEXT, message);
		      startActivity(i);
	        
		  } 
	      else 
		  {
	          Toast.makeText(this, "Viber not Installed", Toast.LENGTH_SHORT).show();
	          Uri uri = Uri.parse("market://details?id=com.viber.voip");
	          Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	          startActivity(goToMarket);  
		  }
	  }
	
	/**
	 * getPackageInfo throws NameNotFoundException for a package that is absent or not visible to
	 * this app, and that case returns false.
	 */
	private boolean isAppInstalled(String packageName) {
	      PackageManager pm = getPackageManager();
	      boolean installed = false;
	      try {
	       pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
	       installed = true;
	      } catch (PackageManager.NameNotFoundException e) {
	       installed = false;
	      }
	      return installed;
	  }
	
	/**
	 * Fills totalPaid and totalDue from two SUM(TOTAL_PRICE) queries over orders for this customer
	 * name; any sum not above 0.005 clears its string, so 0.004 shows nothing while 12.5 becomes "
	 * " + showMoney(12.5) + " ". An empty or null name returns at once and leaves both fields as
	 * they were.
	 */
	void getCustomerPaid(String customer){
		if (null == customer || customer.length() == 0){return;}

		OrderDataSource orderDataSource = new OrderDataSource(this);
		orderDataSource.open();
		
		// Single quotes are doubled for the SQL literal, so O'Neil becomes CUSTOMER = 'O''Neil'.
		String query = "CUSTOMER" + " = '" + customer.replaceAll("'", "''") + "' ";
		String paidQuery = query + " AND PROCESSING_STATUS= 'Paid'";
		String selectBalanceQuery = "SELECT  SUM(TOTAL_PRICE) ";

		selectBalanceQuery +=  " FROM orders WHERE " + paidQuery;

		Cursor cursor = orderDataSource.getTheData(selectBalanceQuery);
		
		double total = 0.0;
		
		// An empty result leaves the string empty instead of keeping an older value.
		if (cursor.moveToFirst() &&
			!cursor.isAfterLast()){

			total = cursor.getDouble(0);

			 if (total > 0.005 ){
				 totalPaid = " "  + NumberUtils.showMoney(total) + " ";
			 }
			 else {
				 totalPaid = "";
			 }
		 }
		else {
			totalPaid = "";
		}
		 
		 // Overdue means a sale order or invoice, not Paid, whose due date is before today; the
		 // comparison is textual against today formatted with Utils.simpleDateFormat, so it
		 // matches due dates stored in that same pattern.
		 String notPaidquery = query + 
					" AND ORDER_TYPE_QUALIFIER IN ('Sale Order', 'Invoice')" +
					" AND PAYMENT_DUE_DATE<'" + Utils.simpleDateFormat.format(new Date()) +
					"' AND PROCESSING_STATUS<> 'Paid'";
		 
		 selectBalanceQuery = "SELECT  SUM(TOTAL_PRICE) ";
		 
		 selectBalanceQuery +=  " FROM orders WHERE " + notPaidquery ;
		 
		 cursor = orderDataSource.getTheData(selectBalanceQuery);
		 
		if (cursor.moveToFirst() &&
			!cursor.isAfterLast()){

			 total = cursor.getDouble(0);
			 if (total > 0.005 ){
				 totalDue = " "  + NumberUtils.showMoney(total) + " ";
			 }
			 else {
				 totalDue = "";
			 }
		}
		else {
			totalDue = "";
		}

		// The data source is closed only after both queries.
		orderDataSource.close();

	}
	
	/**
	 * Deletes the contact record, passes the same id to OrderDataSource.deleteRecord, and then
	 * opens the contact tabs screen.
	 */
	void deleteItem() {
		
		ContactDataSource dataSource = new ContactDataSource(this);
		dataSource.open();
		dataSource.deleteRecord(contactId);
		OrderDataSource odataSource = new OrderDataSource(this);
		odataSource.open();
		odataSource.deleteRecord(contactId);
		Intent intent = new Intent(getApplicationContext(), ContactTabs.class);
    	startActivity(intent);
	}
	
	/**
	 * Opens the editor with the id under "ID" for a result with ExampleActivity.CALLER_1; that
	 * result reaches only super.onActivityResult here.
	 */
	void editItem() {
		Intent intent = new Intent(getApplicationContext(), ContactNew.class);
		intent.putExtra("ID", contactId);
		startActivityForResult(intent, ExampleActivity.CALLER_1);
	}
	
	/**
	 * Opens a new note for the contact, with REF set to the contact name.
	 */
	void noteItem() {

		// Needs a contact with a name; otherwise the call does nothing.
		if (null != contact && contact.getName() != null){
			Intent intent = new Intent(getApplicationContext(), NoteNew.class);

    	Bundle bundle = new Bundle();
	
	      bundle.putParcelable(ContactDetails.CONTACT_INSTANCE, contact);
	      intent.putExtras(bundle);
		intent.putExtra("REF", contact.getName());
		intent.putExtra("TYPE", "CONTACT");
		startActivity(intent);
		}
	}
	/**
	 * Opens a new task with the contact parcelable and TYPE "CONTACT" but, unlike noteItem, no REF
	 * extra; without a named contact it does nothing.
	 */
	void taskItem() {

		if (null != contact && contact.getName() != null){
			Intent intent = new Intent(getApplicationContext(), TaskNew.class);

    	Bundle bundle = new Bundle();
	
	      bundle.putParcelable(ContactDetails.CONTACT_INSTANCE, contact);
	      intent.putExtras(bundle);
		intent.putExtra("TYPE", "CONTACT");
		startActivity(intent);
		}
	}

/**
 * Stores the display size and derives the arc radius; a 1080x1920 screen gives width1 1080 and
 * radius (int)(2*1080/3) = 720.
 */
void getSizes(){

new WindowManager.LayoutParams();
Display display = getWindowManager().getDefaultDisplay();
Point size = new Point();
display.getSize(size);

width = size.x;
height = size.y;

int fragmentWidth = size.x / 2;
width1 = Math.min(size.x, size.y);
radius = (int)(2.0f * width1/3);
}
/*
Set-up of the floating button menu.
 */
protected void barMenuInit() {
	

	  // Looks up five labels and five icons; the first icon and its label open the image choice
	  // for this contact, and the second pair opens the document choice.
	  aniText = (TextView) findViewById(R.id.textView1);
	  aniText1 = (TextView) findViewById(R.id.textView2);

	  aniText2 = (TextView) findViewById(R.id.textView3);
	  aniText3 = (TextView) findViewById(R.id.textView4);
	  aniText4 = (TextView) findViewById(R.id.textView5);

	  aniView = (ImageView) findViewById(R.id.imageView1);

	
	aniView.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			ViewUtils.imageChoice(ContactDetails.this, contact, "CONTACT" );
		}
	});

		  aniText.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	ViewUtils.imageChoice(ContactDetails.this, contact, "CONTACT" );
		    }
		  });

		  aniView1 = (ImageView) findViewById(R.id.imageView2);
		  aniView1.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	ViewUtils.docChoice(ContactDetails.this);
		    }
		  });
	
	 aniText1.setOnClickListener(new View.OnClickListener() {
    public void onClick(View v) {
    	ViewUtils.docChoice(ContactDetails.this);
    }
  });
		  aniView2 = (ImageView) findViewById(R.id.imageView3);
	
		  aniView2.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    }
		  });
	
		  aniText2.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    }
		  });
		  
		  aniView3 = (ImageView) findViewById(R.id.imageView4);

		  aniView3.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    }
		  });

		  aniText3.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    }
		  });

		  aniView4 = (ImageView) findViewById(R.id.imageView5);
		  aniView4.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    }
		  });

	
		  aniText4.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    }
		  });

		  // When all icons are found the menu starts collapsed: closeBarMenu runs and then every
		  // icon and label is set GONE.
		  if (null != aniView && 
				  null != aniView1 && 
				  null != aniView2 && 
				  null != aniView3 && 
				  null != aniView4){

		      closeBarMenu();
		      aniView.setVisibility(View.GONE);
		      aniView1.setVisibility(View.GONE);
		      aniView2.setVisibility(View.GONE);
		      aniView3.setVisibility(View.GONE);
		      aniView4.setVisibility(View.GONE);
		      aniText.setVisibility(View.GONE);
		      aniText1.setVisibility(View.GONE);
		      aniText2.setVisibility(View.GONE);
		      aniText3.setVisibility(View.GONE);
		      aniText4.setVisibility(View.GONE);
		      
	}
}

/**
 * The flag is written here and also inside open and close, so it turns true even when openVBarMenu
 * returns early because a view is missing.
 */
protected void barMenu() {
	  if (!barMenuOpened) {
		    openVBarMenu();
	  	barMenuOpened = true;
	  } else {
		    closeBarMenu();
	  	barMenuOpened = false;
	  }
}
  

/**
 * Dims the scroll view and reorders its siblings, brings the button container to front, fades the
 * icons in if they are transparent, then moves each icon to its point on the arc while rotating
 * it; it returns early if the scroll view or container is missing.
 */
protected void openVBarMenu() {

	  View scrollView = findViewById(R.id.scrollView);
	  if (scrollView == null){return;}
	  scrollView.invalidate();     
	  moveActionToBack(scrollView);

	  RelativeLayout circleButtons1 = (RelativeLayout) findViewById(R.id.circleButtons1);
	  if (circleButtons1 == null){return;}
	  circleButtons1.bringToFront();

	  
	  if (null != aniView && 
			  null != aniView1 && 
			  null != aniView2 && 
			  null != aniView3 && 
			  null != aniView4){
		  
		  	barMenuOpened = true;
		  	aniView.setVisibility(View.VISIBLE);
		  	aniView1.setVisibility(View.VISIBLE);
		  	// Only the first three icons are made visible here; the animations below also run on
		  	// aniView3 and aniView4.
		  	aniView2.setVisibility(View.VISIBLE);
		  	
		  	//Set text alfa
		  	if (aniView.getAlpha() == 0.0f){
		  	
		  	// This branch runs only when aniView's alpha is 0, so the target is always 1: icons
		  	// fade in over 100 ms and labels over 300 ms.
		  	float alpha = (aniView.getAlpha() > 0.0f) ? 0.0f : 1.0f;
		  	ObjectAnimator animationA0 = ObjectAnimator.ofFloat(aniView, "alpha", alpha);
		  	ObjectAnimator animationAT0 = ObjectAnimator.ofFloat(aniText, "alpha", alpha);
		  	animationA0.setDuration(EXPAND_CRCL_TIME_1);
		  	animationAT0.setDuration(EXPAND_CRCL_TIME_1*3);
		  	
		  	
		  	ObjectAnimator animationA1 = ObjectAnimator.ofFloat(aniView1, "alpha", alpha);
		  	ObjectAnimator animationAT1 = ObjectAnimator.ofFloat(aniText2, "alpha", alpha);
		  	animationA1.setDuration(EXPAND_CRCL_TIME_1);
		  	animationAT1.setDuration(EXPAND_CRCL_TIME_1*3);

			ObjectAnimator animationA2 = ObjectAnimator.ofFloat(aniView2, "alpha", alpha);
				  ObjectAnimator animationAT2 = ObjectAnimator.ofFloat(aniText2, "alpha", alpha);
				  animationA2.setDuration(EXPAND_CRCL_TIME_1);
				  animationAT2.setDuration(EXPAND_CRCL_TIME_1*3);
				  
				  ObjectAnimator animationA3 = ObjectAnimator.ofFloat(aniView3, "alpha", alpha);
						  ObjectAnimator animationAT3 = ObjectAnimator.ofFloat(aniText3, "alpha", alpha);
						  animationA3.setDuration(EXPAND_CRCL_TIME_1);
						  animationAT3.setDuration(EXPAND_CRCL_TIME_1*3);
						  
						  ObjectAnimator animationA4 = ObjectAnimator.ofFloat(aniView4, "alpha", alpha);
								  ObjectAnimator animationAT4 = ObjectAnimator.ofFloat(aniText4, "alpha", alpha);
								  animationA4.setDuration(EXPAND_CRCL_TIME_1);
								  animationAT4.setDuration(EXPAND_CRCL_TIME_1*3);
				  
				   animationA0.start();
				  animationA1.start();
				  animationA2.start();
				  animationA3.start();
				  animationA4.start();
				  animationAT0.start();
				  animationAT1.start();
				  animationAT2.start();
				  animationAT3.start();
				  animationAT4.start();
		  	}	  
		  
		  	// Every X keyframe is the same value, so each icon holds one horizontal offset of a
		  	// quarter of the width minus 20; a width of 1080 gives 250.
		  	float coordinateX4 = width / 4.0f - 20.0f;
		  	float coordinateX1 = coordinateX4; float coordinateX2 = coordinateX4; float coordinateX3 = coordinateX4;
		  	float coordinateY0 =  coordinateX0;
		  	// The wider radius is 1.25 times radius, 900 for a radius of 720; it is used only for
		  	// the middle keyframes.
		  	float coordinateY01 = (float) (radius + radius / 4.0); 
		  	// The buttons fan out along an arc in steps of about 15 degrees.
		  	float coordinateY1 = (float) (coordinateX0 + radius * Math.sin(0.26179762681325275));
		    float coordinateY2 = (float) (coordinateX0 + radius * Math.sin(0.5235952536265055));
		    float coordinateY3 = (float) (coordinateX0 + radius * Math.sin(0.7853928804397583));
		    float coordinateY31 = (float) (coordinateX0 + radius * Math.sin(1.047190507253011));
		    float coordinateY4 = (float) (coordinateX0 + radius * Math.sin(1.308988134066264));

		    // Intermediate points on the wider arc
			float coordinateY21 = (float) (coordinateX0 + coordinateY01 * Math.sin(0.5235952536265055));
			float coordinateY32 = (float) (coordinateX0 + coordinateY01 * Math.sin(0.7853928804397583));
			float coordinateY311 = (float) (coordinateX0 + coordinateY01 * Math.sin(1.047190507253011));
			float coordinateY41 = (float) (coordinateX0 + coordinateY01 * Math.sin(1.308988134066264));
		  
			
			// Each icon's X and Y animators run together in one AnimatorSet over EXPAND_CRCL_TIME.
			ObjectAnimator animationX0 = ObjectAnimator.ofFloat(aniView, "translationX", coordinateX1, coordinateX2, coordinateX3);
		    ObjectAnimator animationY0 = ObjectAnimator.ofFloat(aniView, "translationY", coordinateY0, coordinateY1);// how high the button will rise
		    
		    animationX0.setDuration(EXPAND_CRCL_TIME);
		    animationY0.setDuration(EXPAND_CRCL_TIME);

		    AnimatorSet set0  = new AnimatorSet();
		    
		    set0.playTogether(animationX0, animationY0);

		    ObjectAnimator animationX1 = ObjectAnimator.ofFloat(aniView1, "translationX",  coordinateX1, coordinateX2, coordinateX3);
		    ObjectAnimator animationY1 = ObjectAnimator.ofFloat(aniView1, "translationY",  coordinateY0, coordinateY21, coordinateY2);

		    animationX1.setDuration(EXPAND_CRCL_TIME);
		    animationY1.setDuration(EXPAND_CRCL_TIME);

		    AnimatorSet set1  = new AnimatorSet();
		    
		    set1.playTogether(animationX1, animationY1);
		    
		    ObjectAnimator animationX2 = ObjectAnimator.ofFloat(aniView2, "translationX", coordinateX1, coordinateX2, coordinateX3);
		    ObjectAnimator animationY2 = ObjectAnimator.ofFloat(aniView2, "translationY", coordinateY0, coordinateY32, coordinateY3);
		    
		    animationX2.setDuration(EXPAND_CRCL_TIME);
		    animationY2.setDuration(EXPAND_CRCL_TIME);
		    AnimatorSet set2  = new AnimatorSet();
		    
		    set2.playTogether(animationX2, animationY2);

		    ObjectAnimator animationX3 = ObjectAnimator.ofFloat(aniView3, "translationX", coordinateX1, coordinateX2, coordinateX3);
		    ObjectAnimator animationY3 = ObjectAnimator.ofFloat(aniView3, "translationY", coordinateY0, coordinateY311, coordinateY31);
		    
		    animationX3.setDuration(EXPAND_CRCL_TIME);
		    animationY3.setDuration(EXPAND_CRCL_TIME);
		    AnimatorSet set3  = new AnimatorSet();
		    
		    set3.playTogether(animationX3, animationY3);

		    ObjectAnimator animationX4 = ObjectAnimator.ofFloat(aniView4, "translationX", coordinateX1, coordinateX2, coordinateX3);
		    ObjectAnimator animationY4 = ObjectAnimator.ofFloat(aniView4, "translationY", coordinateY0, coordinateY41, coordinateY4);
		    
		    animationX4.setDuration(EXPAND_CRCL_TIME);
		    animationY4.setDuration(EXPAND_CRCL_TIME);
		    AnimatorSet set4  = new AnimatorSet();
		    
		    set4.playTogether(animationX4, animationY4);
		    
		    // The rotation target flips between 360 and 0 based on aniView's current rotation, and
		    // closeBarMenu uses the same test, so each open and close spins all five icons the
		    // other way from the last.
		    int value = 360;
		    if (aniView.getRotation() == 360) {
		    	System.out.println(aniView.getAlpha());
		    	value = 0;
		    }
		    ObjectAnimator animationR0 = ObjectAnimator.ofFloat(aniView, "rotation",  value);
		    animationR0.setDuration(EXPAND_CRCL_TIME);

		    ObjectAnimator animationR1 = ObjectAnimator.ofFloat(aniView1, "rotation",  value);
		    animationR1.setDuration(EXPAND_CRCL_TIME);

		    ObjectAnimator animationR2 = ObjectAnimator.ofFloat(aniView2, "rotation",  value);
		    animationR2.setDuration(EXPAND_CRCL_TIME);

		    ObjectAnimator animationR3 = ObjectAnimator.ofFloat(aniView3, "rotation",  value);
		    animationR3.setDuration(EXPAND_CRCL_TIME);

		    ObjectAnimator animationR4 = ObjectAnimator.ofFloat(aniView4, "rotation",  value);
		    animationR4.setDuration(EXPAND_CRCL_TIME);


		    animationR0.start();
		    animationR1.start();
		    animationR2.start();
		    animationR3.start();
		    animationR4.start();

		    set0.start();
		    set1.start();
		    set2.start();
		    set3.start();
		    set4.start();
		 
		    // Brings the icons above their siblings so they draw over the dimmed content.
		    aniView.bringToFront();
		    
		    aniView1.bringToFront();
		    aniView2.bringToFront();
		    aniView3.bringToFront();
		    aniView4.bringToFront();
		    
		    
			// Labels are placed in absolute pixels: x is the icon offset plus 160, and y is half
			// the screen height plus the icon's final Y minus 150; only the first three labels are
			// placed and shown.
			aniText.setVisibility(View.VISIBLE);
			aniText.setX((int)coordinateX4 + 160);
			aniText.setY((int) height / 2 + coordinateY1 - 150.0f);
			
			aniText1.setVisibility(View.VISIBLE);
			aniText1.setX((int)coordinateX4 + 160);
			aniText1.setY((int) height / 2 + coordinateY2 - 150.0f);
			
			aniText2.setVisibility(View.VISIBLE);
			aniText2.setX((int)coordinateX4 + 160);
			aniText2.setY((int) height / 2 + coordinateY3 - 150.0f);
			
	  }
	  
}
   
/**
 * Needs the scroll view and all five icons; it rotates the icons back, fades them, hides the
 * labels at once and restores the scroll view to full alpha and front.
 */
protected void closeBarMenu() {

	  View scrollView = findViewById(R.id.scrollView);
	  if (scrollView == null){return;}
	  if (null == aniView || 
			  null == aniView1 || 
			  null == aniView2 || 
			  null == aniView3 || 
			  null == aniView4){return;}

	  
		  barMenuOpened = false;
		    int value = 360;
		    
		    if (aniView.getRotation() == 360) {
		    	System.out.println(aniView.getAlpha());
		    	value = 0;
		    }

		    ObjectAnimator animationR0 = ObjectAnimator.ofFloat(aniView, "rotation",  value);
		    animationR0.setDuration(SHRINK_CRCL_TIME);

		    ObjectAnimator animationR1 = ObjectAnimator.ofFloat(aniView1, "rotation",  value);
		    animationR1.setDuration(SHRINK_CRCL_TIME);

		    ObjectAnimator animationR2 = ObjectAnimator.ofFloat(aniView2, "rotation",  value);
		    animationR2.setDuration(SHRINK_CRCL_TIME);

		    ObjectAnimator animationR3 = ObjectAnimator.ofFloat(aniView3, "rotation",  value);
		    animationR3.setDuration(SHRINK_CRCL_TIME);

		    ObjectAnimator animationR4 = ObjectAnimator.ofFloat(aniView4, "rotation",  value);
		    animationR4.setDuration(SHRINK_CRCL_TIME);


		    animationR0.start();
		    animationR1.start();
		    animationR2.start();
		    animationR3.start();
		    animationR4.start();
		    
		  	//Set text alfa
		  	value = aniView.getAlpha() > 0.0f ? 0: 1;
		  	ObjectAnimator animationA0 = ObjectAnimator.ofFloat(aniView, "alpha", 
				    	value);
		  	ObjectAnimator animationA1 = ObjectAnimator.ofFloat(aniView1, "alpha",
				    	value);
		  	ObjectAnimator animationA2 = ObjectAnimator.ofFloat(aniView2, "alpha",
				    	value);
		  	ObjectAnimator animationA3 = ObjectAnimator.ofFloat(aniView3, "alpha",
				    	value);
		  	ObjectAnimator animationA4 = ObjectAnimator.ofFloat(aniView4, "alpha",
				    	value);
		  	
		  	animationA0.setDuration(SHRINK_CRCL_TIME);
		  	animationA1.setDuration(SHRINK_CRCL_TIME);
		  	animationA2.setDuration(SHRINK_CRCL_TIME);
		  	animationA3.setDuration(SHRINK_CRCL_TIME);
		  	animationA4.setDuration(SHRINK_CRCL_TIME);
		  	
		  	animationA0.start();
		  	animationA1.start();
		  	animationA2.start();
		  	animationA3.start();
		  	animationA4.start();
		  	
		    Interpolator interpolator = new LinearInterpolator();
		    float coordinateYF = 300.0f;
		    Animation animation = createExpandAnimation (0.0f, coordinateYF, 0.0f,coordinateYF, (long) 0.0,  SHRINK_CRCL_TIME, interpolator);
		    
		    animation.start();

		    // Forces a redraw so the icons show the new state right away.
		    aniView.invalidate();
		    aniView1.invalidate();
		    aniView2.invalidate();
		    aniView3.invalidate();
		    aniView4.invalidate();
		    
		    aniText.setVisibility(View.GONE);
		    aniText1.setVisibility(View.GONE);
		    aniText2.setVisibility(View.GONE);
		    aniText3.setVisibility(View.GONE);
		    aniText4.setVisibility(View.GONE);
    
		    // Undoes moveActionToBack: alpha returns to 1 and the scroll view comes to the front.
		    moveActionToFront(scrollView);
}

/**
 * Fades the view to half alpha over EXPAND_CRCL_TIME, then calls bringChildToFront on the parent
 * for each index below the view's own index; the cast assumes the parent is a ViewGroup.
 */
protected void moveActionToBack(View view) {
  
  	ViewGroup viewGroup = (ViewGroup) view.getParent();
    
  ObjectAnimator animation0 = ObjectAnimator.ofFloat(view, "alpha", 
		    (0.5f));
  
	  animation0.setDuration( EXPAND_CRCL_TIME );
	  
	  animation0.start();
  
  view.invalidate();
  int a = viewGroup.indexOfChild(view);
    for(int i = 0; i < a; i++){
      viewGroup.bringChildToFront(viewGroup.getChildAt(i));
    }
}
/**
 * Restores full alpha over SHRINK_CRCL_TIME and brings the view to the front, then brings
 * R.id.imageView above it so that view stays on top.
 */
protected void moveActionToFront(View view) {
	
	ObjectAnimator animation = ObjectAnimator.ofFloat(view, "alpha", 
		    (1));


		    animation.setDuration(SHRINK_CRCL_TIME);
	 
		    animation.start();
	  view.bringToFront();
  	ImageView ivF = (ImageView) findViewById(R.id.imageView);
  	ivF.bringToFront();

}

/**
 * Builds a RotateAndTranslateAnimation that moves from y1 to y2 at x 0 while turning from 0 to 720
 * degrees, initialized for a 100x100 view in a 200x200 parent; fillAfter keeps the end state once
 * it stops.
 */
private static Animation createExpandAnimation(float x1, float y1, float x2, float y2, 
	    long startOffset, long duration, Interpolator interpolator) {
	  RotateAndTranslateAnimation rotate = 
	      new RotateAndTranslateAnimation(0, y1, 0, y2, 0, 720);
	  
	  rotate.initialize(100, 100, 200, 200);
	  
	  
	  rotate.setStartOffset(startOffset);
	  rotate.setDuration(duration);
	  rotate.setInterpolator(interpolator);
	  rotate.setFillAfter(true);

	  return rotate;
	}

/**
 * For each contact it deletes the image files named on the Contact object, looked up in the
 * image-note directory, then deletes the files and link rows listed in the table for its id, and
 * then the contact record; both data sources are closed after the loop.
 */
public static void deleteAllContacts(Context context) {

		File f;

		ContactDataSource cDataSource = new ContactDataSource(context);
		cDataSource.open();
		LinkedImageDataSource lDataSource = new LinkedImageDataSource(context);
		lDataSource.open();
		List<Contact> list = cDataSource.getAllRecords();
		
		for (Contact p: list){
			Vector<LinkedImage> coll = p.getLinkedImages();
			if (coll != null){
			for (LinkedImage in: coll){
				String photoFile = in.getFileName();
				if (photoFile != null && photoFile.length() > 0){
					
					String dir = SystemUtils.imageNoteDir(null);
					 File directory = new File(dir);
						 f = new File(directory, photoFile);
						
					if (f.exists()){
						f.delete();
					}
				}
			}
			}
			String cti = Long.toString(p.getId());
			
			// Table entries are taken by the contact's id with parent type "CONTACT", the same key
			// addImage and getImage use.
			Vector<LinkedImage> objects =  lDataSource.getLinkedImageList(cti, "CONTACT");
			
			if (objects.size() > 0) {
				for (LinkedImage o : objects) {
					String name = o.getFileName();
					 f = new File(name);
					 if (f.exists()){
					f.delete();
				 }
				// Each link row is deleted whether or not its file existed.
				lDataSource.deleteRecord(o);
				}
			}
			cDataSource.deleteRecord(cti);
		}
		lDataSource.close();
		cDataSource.close();
    }
}
