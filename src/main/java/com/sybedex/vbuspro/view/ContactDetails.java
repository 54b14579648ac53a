/*
 * Shows one contact, passed in as a Parcelable extra. It fills the detail rows and hides the empty
 * ones, and tapping a row or icon opens the dialer, messaging, maps or email. For customers it
 * also sums that customer's paid and overdue orders. The thumbnail comes either from the contact's
 * own linked images or from the linked-image table, and a camera capture writes into a file and
 * then restarts the screen with the updated contact. The options menu routes to note, task, edit,
 * delete and home. A separate group of methods drives a radial menu of five icons and labels. Its
 * geometry comes from getSizes, which onCreate runs first, and barMenuInit must bind the icons
 * before barMenu can open or close anything. The static deleteAllContacts removes each stored
 * contact together with its image files and link records.
 */
package com.sybedex.vbuspro.view;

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
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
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

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.LinkedImage;
import com.sybedex.vbuspro.data.TheModelObject;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.LinkedImageDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.navigation.SummaryActivity;
import com.sybedex.vbuspro.util.FileChooserIMG;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.RotateAndTranslateAnimation;
import com.sybedex.vbuspro.util.RoundedImageView;
import com.sybedex.vbuspro.util.StandardDialogA;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class ContactDetails extends Activity{
	/**
	 * Extra key under which a Contact travels as a Parcelable: into this screen, into its own
	 * restart after a camera capture, and out to the note and task screens.
	 */
	public static final String CONTACT_INSTANCE = "contact_instance";
	/**
	 * Formatted sums set by getCustomerPaid and read straight after in onCreate. An empty string
	 * means no amount above 0.005 was found, and the matching row is hidden.
	 */
	String totalPaid = "";
	String totalDue ="";
    /**
     * Request code for the camera intent, which onActivityResult matches on. It is a non-final
     * static, so an assignment anywhere changes it for every instance.
     */
    public static int CAMERA_RESULT = 0;
	protected File imageFile = null;
	/**
	 * Decimal text of the contact's id, set only when extras are present. It keys linked-image
	 * lookups, the default image file name, editing and deletion.
	 */
	String contactId;
	Contact contact = null;
	/**
	 * Radial menu icons, bound in barMenuInit. Until then they are null, and openVBarMenu and
	 * closeBarMenu do nothing.
	 */
	protected ImageView aniView;
	protected ImageView aniView1;
	protected ImageView aniView2;
	protected ImageView aniView3;
	protected ImageView aniView4;

	protected TextView aniText;
	protected TextView aniText1;
	protected TextView aniText2;
	protected TextView aniText3;
	protected TextView aniText4;
	/**
	 * Whether the radial menu is open. barMenu toggles on it, and openVBarMenu and closeBarMenu
	 * also set it.
	 */
	protected boolean barMenuOpened;
	/**
	 * Display size in pixels, set by getSizes. openVBarMenu uses width for the icon column and
	 * height for label placement.
	 */
	protected float height;
	protected float width;

	/**
	 * Starting Y translation, in pixels, for each radial icon as it fans out.
	 */
	protected int coordinateX0 = 5;
	/**
	 * Two thirds of width1, the shorter display side; both are set in getSizes.
	 */
	protected int radius = 0;
	protected int width1 = 0;
	protected ListView list;
	/**
	 * Durations in milliseconds. The expand time is used for menu movement and rotation, _1 for
	 * the icon fade-in (labels take three times it), and the shrink time for closing and for the
	 * scale-in in animation().
	 */
	int EXPAND_CRCL_TIME = 800;
	int EXPAND_CRCL_TIME_1 = 100;
	int SHRINK_CRCL_TIME = 1100;
	protected View circleView;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		/* Inflate the menu; this adds items to the action bar if it is present. */
		getMenuInflater().inflate(R.menu.contactmenu_note, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		/* Handle item selection */
		switch (item.getItemId()) {
		case R.id.home:
        	// Home opens the navigation screen and finishes this one, so back does not return
        	// here.
        	Intent i = new Intent(getApplicationContext(), IconNavigationActivity.class);
	    	startActivity(i);
	    	finish();
			break;
		case R.id.note:
			noteItem();
			break;
		case R.id.edit:
			editItem();
			break;
		case R.id.task:
			taskItem();
			break;
		case R.id.delete:
			deleteItem();
			break;
		default:
			break;
		}
		// Returns true for every item, unknown ids included, so the selection always counts as
		// handled.
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_details);
		
		// Runs before anything else so that width, height and radius are ready for the radial
		// menu.
		getSizes();
		TextView nameET = (TextView) findViewById(R.id.name);
		TextView memoET = (TextView) findViewById(R.id.memo);
		TextView address1ET = (TextView) findViewById(R.id.address);
		TextView addressSecond1ET = (TextView) findViewById(R.id.addressSecond);

		TextView phoneET = (TextView) findViewById(R.id.phone);
		TextView mobileET = (TextView) findViewById(R.id.mobile);
		TextView emailET = (TextView) findViewById(R.id.email);
		TextView noteET = (TextView) findViewById(R.id.note);
		Spinner spinner = (Spinner) findViewById(R.id.contactType);
		
		Intent i = getIntent();
		Bundle extras = i.getExtras();

		// Without extras, contact and contactId stay null. Only the animation, the image lookup
		// and the hiding of the large image run.
		if (extras != null) {		
			// The caller must have put a Contact under CONTACT_INSTANCE; its numeric id is kept as
			// text for the data sources.
			Contact contact = extras.getParcelable(CONTACT_INSTANCE);
			contactId = Long.toString(contact.getId());
			this.contact = contact;
			final String nameS = contact.getName();
			nameET.setText(nameS);
			memoET.setText(contact.getMemo());
			
			// The two address parts are joined with one space and trimmed, so an empty part leaves
			// no stray space. For example, "12 Main St" and "" give "12 Main St"; two empty parts
			// give "" and the row is hidden.
			String address = contact.getAddress1() + " " + contact.getAddress2();
			address = address.trim();
			final String address0 = address;
			String addressSecond = contact.getAddressSecond1() + " " + contact.getAddressSecond2();
			addressSecond = addressSecond.trim();
			final String addressSecond0 = addressSecond;
			
			if(address != null && address.length() > 0){
				address1ET.setText(address);
			}else{
				TableRow row = (TableRow)findViewById(R.id.tableRowAddress);
				row.setVisibility(View.GONE);
			}

			if(addressSecond != null && addressSecond.length() > 0){
				addressSecond1ET.setText(addressSecond);
			}else{
				TableRow row = (TableRow)findViewById(R.id.tableRowSecondAddress);
				row.setVisibility(View.GONE);
			}

			
			// Each optional field shows its row only when non-empty. Otherwise the whole TableRow
			// is set to GONE, so the table has no blank rows.
			String phone = contact.getPhone();
			if(phone != null && phone.length() > 0){
				phoneET.setText(phone);
			}else{
				TableRow row = (TableRow)findViewById(R.id.tableRowPhone);
				row.setVisibility(View.GONE);
			}

			String mobile = contact.getMobile();
			if(mobile != null && mobile.length() > 0){
				mobileET.setText(mobile);
			}else{
				TableRow row = (TableRow)findViewById(R.id.tableRowMobile);
				row.setVisibility(View.GONE);
			}

			String email = contact.getEmail();
			if(email != null && email.length() > 0){
				emailET.setText(email);
			}else{
				TableRow row = (TableRow)findViewById(R.id.tableRowEmail);
				row.setVisibility(View.GONE);
			}

			noteET.setText(contact.getNote());
			// Spaces are stripped for the tel: and SMS address, so "555 123 4567" becomes
			// "5551234567". The final copies exist because the anonymous listeners below can only
			// capture effectively final locals.
			phone = phone.replaceAll(" ", "");
			final String phone0 = phone;
			mobile = mobile.replaceAll(" ", "");
			final String mobile0 = mobile;

			email = email.trim();
			final String email0 = email;
			// On devices without telephony the four call and SMS icons are hidden further down;
			// their listeners are still attached.
			boolean hasSystemFeature = getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
			ImageView img3 = (ImageView) findViewById(R.id.imagePhone);
			img3.setOnClickListener(new View.OnClickListener() {

			    public void onClick(View v) {
			    	try{
						// The DIAL action only opens the dialer with the number filled in and
						// places no call. Any failure to start it is swallowed silently.
						Intent dial = new Intent();
						dial.setAction("android.intent.action.DIAL");
						dial.setData(Uri.parse("tel:" + phone0));
						startActivity(dial);
			    	} catch (Exception e){
			    	}
			    }
			});
			ImageView img4 = (ImageView) findViewById(R.id.imageMobilePhone);
			img4.setOnClickListener(new View.OnClickListener() {

			    public void onClick(View v) {
			    	try{
						Intent dial = new Intent();
						dial.setAction("android.intent.action.DIAL");
						dial.setData(Uri.parse("tel:" + mobile0));
						startActivity(dial);
			    	} catch (Exception e){
			    		
			    	}
			    }
			});
			
		
			ImageView img5 = (ImageView) findViewById(R.id.imagePhoneSms);
			img5.setOnClickListener(new View.OnClickListener() {

			    public void onClick(View v) {
			    	try{
						// Opens the default messaging screen through the mms-sms MIME type, with
						// the number passed as the "address" extra.
						Intent sendIntent = new Intent(Intent.ACTION_VIEW);
						sendIntent.putExtra("address", phone0);
						sendIntent.setType("vnd.android-dir/mms-sms");
						startActivity(sendIntent);
			    		
			    	} catch (Exception e){
			    		
			    	}
			    }
			});
			ImageView img6 = (ImageView) findViewById(R.id.imageMobilePhoneSms);
			img6.setOnClickListener(new View.OnClickListener() {

			    public void onClick(View v) {
			    	try{
						Intent sendIntent = new Intent(Intent.ACTION_VIEW);
						sendIntent.putExtra("address", mobile0);
						sendIntent.setType("vnd.android-dir/mms-sms");
						startActivity(sendIntent);
			    		
			    	} catch (Exception e){
			    		
			    	}
			    }
			});

			if(!hasSystemFeature){
				img3.setVisibility(View.GONE);
				img4.setVisibility(View.GONE);
				img5.setVisibility(View.GONE);
				img6.setVisibility(View.GONE);
			}
			
			TableRow img7 = (TableRow) findViewById(R.id.tableRowAddress);
			img7.setOnClickListener(new View.OnClickListener() {

			    public void onClick(View v) {
			    	try{
						// Spaces become '+' in the map query, so "12 Main St" gives
						// "geo:0,0?q=12+Main+St". If no app can handle it, the catch shows a
						// service-not-available dialog instead.
						String address = address0.replaceAll(" ", "+");
						String uri = "geo:0,0?q=" + address;
						Intent intent = new Intent(
								android.content.Intent.ACTION_VIEW, 
								Uri.parse(uri));	
						startActivity(intent);
			      	} catch (Exception e){
			    		
			    		String text = getResources().getString(R.string.service_not_available);
						String caption = getResources().getString(R.string.service);
						new StandardDialogA(ContactDetails.this, caption, text, StandardDialogA.dlgTypeOk);
			    		
			    	}
			    }
			});

			TableRow img8 = (TableRow) findViewById(R.id.tableRowSecondAddress);
			img8.setOnClickListener(new View.OnClickListener() {

			    public void onClick(View v) {
			    	try{
						String addressSecond = addressSecond0.replaceAll(" ", "+");
						String uri = "geo:0,0?q=" + addressSecond;
						Intent intent = new Intent(
								android.content.Intent.ACTION_VIEW, 
								Uri.parse(uri));	
						startActivity(intent);
			      	} catch (Exception e){
			    		
			    		String text = getResources().getString(R.string.service_not_available);
						String caption = getResources().getString(R.string.service);
						new StandardDialogA(ContactDetails.this, caption, text, StandardDialogA.dlgTypeOk);
			    		
			    	}
			    }
			});

			TableRow img0 = (TableRow) findViewById(R.id.tableRowEmail);
			img0.setOnClickListener(new View.OnClickListener() {

			    public void onClick(View v) {
					// The address goes in a one-element array because EXTRA_EMAIL expects a
					// String[].
					Intent i = new Intent( Intent.ACTION_SEND );
					i.setType("plain/text");
					i.putExtra( Intent.EXTRA_EMAIL, new String[]{email0} );
				
					//starts an intent of the phone that identifies the apps that can perform this action.
					ContactDetails.this.startActivity( Intent.createChooser( i, "Sending mail..." ) );
			    }
			});

			TableRow row = (TableRow) findViewById(R.id.coloredRow);
			TextView type = (TextView) findViewById(R.id.contact_type);
			String typeS = contact.getContactType();
			// setStringsA loads the labels that decodeContactType maps the stored type code to, so
			// it must run first.
			ContactNew.setStringsA(this);
			String typeS1 = ContactNew.decodeContactType(typeS);
			

			// The stored codes VENDOR and CUSTOMER each get their own badge background; any other
			// code keeps the layout default.
			if(typeS.equals("VENDOR")){
				
				type.setBackgroundColor(Color.parseColor("#2020B0"));
				
			}else if(typeS.equals("CUSTOMER")){
				
				TextView info0 = (TextView) findViewById(R.id.contact_info_0);
				TextView info = (TextView) findViewById(R.id.contact_info);
				type.setBackgroundColor(Color.parseColor("#B0B020"));

				// getCustomerPaid escapes the quotes itself
				getCustomerPaid(nameS);
				// A total's row is shown only when getCustomerPaid produced text for it.
				if(totalPaid != null && totalPaid.length()>0){
					info0.setVisibility(View.VISIBLE);
					info0.setBackgroundColor(Color.parseColor("#303050"));
					info0.setText(totalPaid);
				}else{
					info0.setVisibility(View.GONE);
				}
				if(totalDue != null && totalDue.length()>0){
					info.setBackgroundColor(Color.RED);
					info.setText(totalDue);
				}else{
					info.setVisibility(View.GONE);
				}
				
			}

			type.setText(typeS1);

		}
		
				
		// These run even without extras, in which case addImage receives a null contactId.
		animation();
		addImage(contactId);
		ImageView imageView = (ImageView) findViewById(R.id.imageView);
		// The large image view starts hidden; moveActionToFront raises it again when the radial
		// menu closes.
		imageView.setVisibility(View.GONE);
			
	}

	@Override
	public void onBackPressed() {
        // When this screen was launched from ContactNew, back goes to the navigation screen
        // instead of returning to the edit form. This activity is not finished in that branch.
        Class caller = getCaller_2();
        if (caller != null && caller == ContactNew.class){
        	try{
	        	Intent i = new Intent(getApplicationContext(), IconNavigationActivity.class);
	        	startActivity(i);
        	} catch (Exception e){
        		Log.d("SEND", SystemUtils.exceptionMessage(e));
        	}
        }else{
        	super.onBackPressed();
        }

	}	

	
	protected Class getCaller_2(){
		Class retC = null;
		// getCallingActivity is non-null only when this screen was started for a result; otherwise
		// the class name comes from the CALLER extra.
		ComponentName prev = getCallingActivity();
		String caller = null;
		if(prev != null){
			caller = prev.getClassName();
		}else{
			caller = getIntent().getStringExtra(ExampleActivity.CALLER);
		}

		if(caller != null && caller.length()>0){
			try {
				// Class.forName needs a fully qualified name. An unknown or malformed name is
				// logged and the method returns null, which onBackPressed treats as a normal back.
				retC = Class.forName(caller);
			} catch (Exception e) {
				Log.d("SEND", SystemUtils.exceptionMessage(e));
			}
		}
		
		return retC;
	}
	
	/**
	 * Picks the file a camera capture should write to. Images carried on the contact take
	 * precedence and their names are used as absolute paths; otherwise the link records for
	 * contactId are read and names resolve inside the image note directory. If the first file
	 * exists it is returned; otherwise the default from imageFile() is used.
	 */
	private File getImage() {
		File direct = new File(SystemUtils.imageNoteDir());
		LinkedImageDataSource datasourceLI = new LinkedImageDataSource(this);
		datasourceLI.open();
		Vector<LinkedImage> list = null;
		boolean absolute = false;
		
		if (contact != null) {
			absolute = true;
			list = contact.getLinkedImages();
			
		}
		
		if (list == null || list.size() == 0) {
			list = datasourceLI.getLinkedImageList(contactId,
					"CONTACT");
			absolute = false;

		}else{
			LinkedImage li = list.get(0);
			String fileName = li.getFileName();
			
			
			LinkedImage li1 = new LinkedImage();
			li1.setParentId(contactId);
			li1.setParentType("CONTACT");
			li1.setFileName(fileName);
			// Writes the contact's first image back as the link record for this id, so later
			// lookups through the data source find it.
			datasourceLI.updateRecord(contactId, li1);

		}
		
		datasourceLI.close();
		
		File recFile = null;
		
		if(list.size()>0){
			LinkedImage li = list.get(0);
			String fileName = li.getFileName();
		
			if (!absolute) {
				recFile = new File(direct, fileName);
			} else {
				recFile = new File(fileName);
			}
			
			if(recFile.exists()){
				return recFile;
			}
		}
		
    	// Fallback used when there is no linked image or its file does not exist yet.
    	recFile = imageFile() ;
		return recFile;
	}
	
	/**
	 * Default image path, made of "CNT", then contactId, then ".gif", inside the image note
	 * directory, which is created if missing. An id of "42" gives CNT42.gif.
	 */
	File imageFile() {
		File direct = new File(SystemUtils.imageNoteDir());
		
        if(!direct.exists())
        {
            direct.mkdirs();
        }
        
        String nameS = "CNT" + contactId + ".gif";
		return new File(direct, nameS);
	}
		
	/**
	 * Loads the thumbnail using the same source rules as getImage. On success the rounded view
	 * shows the bitmap and the plain thumbnail is hidden. If the file is missing or decoding
	 * fails, the rounded view is hidden instead. With no linked image at all, both views stay as
	 * laid out.
	 */
	void addImage(String contactId) {
		LinkedImageDataSource datasourceLI = new LinkedImageDataSource(this);
		datasourceLI.open();
		
		Vector<LinkedImage> list = null;
		boolean absolute = false;
		if (contact != null) {
			absolute = true;
			list = contact.getLinkedImages();
		}
		
		if (list == null || list.size() == 0) {
			list = datasourceLI.getLinkedImageList(contactId,
					"CONTACT");
			absolute = false;
		} else {
			LinkedImage li = list.get(0);
			String fileName = li.getFileName();
			LinkedImage li1 = new LinkedImage();
			li1.setParentId(contactId);
			li1.setParentType("CONTACT");
			li1.setFileName(fileName);
			datasourceLI.updateRecord(contactId, li1);
		}
		
		datasourceLI.close();
		
		if(list.size() != 0){
			LinkedImage li = list.get(0);
			String fileName = li.getFileName();
			
			File direct = new File(SystemUtils.imageNoteDir());
			File imageFile = null;
			if (!absolute) {
			     imageFile = new File(direct, fileName);
			} else {
				imageFile = new File(fileName);
			}
			RoundedImageView thumbImageR = (RoundedImageView) findViewById(R.id.list_image_r);
			ImageView thumbImage = (ImageView) findViewById(R.id.list_image);
			
			// Any exception while decoding is logged and leaves the plain thumbnail visible.
			if (imageFile.exists()) {
				try {
					Bitmap bm = ViewUtils.decodeFile(imageFile, 60);
					thumbImageR.setImageBitmap(bm);
					thumbImage.setVisibility(View.GONE);
				} catch (Exception e) {
					Log.e("SEND", SystemUtils.exceptionMessage(e));
					thumbImageR.setVisibility(View.GONE);
				}
			} else {
				thumbImageR.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * A two-item dialog. The choice is matched by its label text, so any pick other than the
	 * select-image label starts the camera.
	 */
	protected void imageChoice() {
		String MAKE_PHOTO = getResources().getString(
				R.string.dialog_attach_image_make_photo);
		String SELECT_IMAGE = getResources().getString(
				R.string.dialog_attach_image_select_image);
		final String[] items = { MAKE_PHOTO, SELECT_IMAGE };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String text = getResources().getString(R.string.dialog_attach_image);
		builder.setTitle(text);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				String itemS = items[item];
				if (itemS.equals(SELECT_IMAGE)) {
					imageSelect(contact);
				} else {
					imageCapture();
				}
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * Does nothing for a null object. FileChooserIMG receives the allowed extensions as a
	 * pipe-separated list, the parent type "CONTACT", and the object's toString under that same
	 * key.
	 */
	protected void imageSelect(TheModelObject note) {
		if(note != null){
			final String noteString = note.toString();
			Intent i = new Intent(getApplicationContext(), FileChooserIMG.class);
			final String type = "gif|jpg|jpeg|png|";
			i.putExtra("attribute", type);
			i.putExtra("value", "CONTACT");
			i.putExtra("CONTACT", noteString);
			startActivity(i);
		}
	}

	protected void imageCapture() {

		try {
			String contactString = contact.toString();	
			// The camera writes directly into the file from getImage through EXTRA_OUTPUT. A
			// SecurityException raised while starting it shows an info dialog instead.
			File imageFile = getImage();
			Uri outputFileUri = Uri.fromFile(imageFile);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			intent.putExtra("CONTACT", contactString);
			startActivityForResult(intent, CAMERA_RESULT);
		} catch (SecurityException e) {
			/* Show alert dialog. */
			String text = getResources().getString(
					R.string.security_exception_text);
			String caption = getResources().getString(R.string.info);
			new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeOk);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// On success the picture is stored into the default image file. The screen then finishes
		// and restarts with the contact carrying that file, so onCreate reloads the thumbnail.
		// Storage errors are only printed and the restart still happens. A cancel just closes the
		// screen.
		if(requestCode == CAMERA_RESULT){
	         switch (resultCode) {
	            case Activity.RESULT_OK:
	            	
	            	imageFile = imageFile() ;
	            	try{
	            		ViewUtils.storeImage(this, Uri.parse(data.toURI()), imageFile);
	            	} catch (Exception e){
	            		e.printStackTrace();
	            	}
					finish();
					Intent intent = new Intent(this, ContactDetails.class);
					if(contact != null){
						contact.setImageFile(imageFile);
						Bundle b = new Bundle();
						b.putParcelable(CONTACT_INSTANCE, contact);
						intent.putExtras(b);
					}
					startActivity(intent);

	                break;
	            case Activity.RESULT_CANCELED:
			    	
			         finish();
	                break;
	            default:
	                break;
	         }
		}
	}
	
	/**
	 * Runs only when company settings enable animation. The colored header row plays the bar
	 * animation, and seven action icons scale from 0 to 1 on both axes over SHRINK_CRCL_TIME (1100
	 * ms), each being made visible as its animators start.
	 */
	void animation(){
		
		CompanySettings settings = CompanySettings.getInstance(this);
		if(settings.isAnimated()){
			
			Animation logoMoveAnimation = AnimationUtils.loadAnimation(this, R.anim.baranimation);
			TableRow progressBar = (TableRow)  findViewById(R.id.coloredRow);
			progressBar.startAnimation(logoMoveAnimation);
			
			Vector<ImageView> imV = new Vector<ImageView>();
			ImageView aniView = (ImageView) findViewById(R.id.imagePhone);
			imV.add(aniView);
			ImageView aniView1 = (ImageView) findViewById(R.id.imagePhoneSms);
			imV.add(aniView1);
			ImageView aniView2 = (ImageView) findViewById(R.id.imageMobilePhone);
			imV.add(aniView2);
			ImageView aniView3 = (ImageView) findViewById(R.id.imageMobilePhoneSms);
			imV.add(aniView3);
			ImageView aniView4 = (ImageView) findViewById(R.id.imageEmail);
			imV.add(aniView4);
			ImageView aniView5 = (ImageView) findViewById(R.id.imageMap);
			imV.add(aniView5);
			ImageView aniView6 = (ImageView) findViewById(R.id.imageMapSecond);
			imV.add(aniView6);

			
			for(ImageView aniViewA : imV){
	            ObjectAnimator animationFF  = ObjectAnimator.ofFloat(aniViewA, "scaleX", 0,1f ); 
	            ObjectAnimator animationFT = ObjectAnimator.ofFloat(aniViewA, "scaleY", 0 , 1f );
	            animationFF.setDuration(SHRINK_CRCL_TIME);                     
	            animationFT.setDuration(SHRINK_CRCL_TIME);
	            animationFF.start();
	            animationFT.start(); 
	            aniViewA.setVisibility(View.VISIBLE);
	        }

		}

	}

	/**
	 * If the package named below is installed, builds a SENDTO smsto:number intent restricted to
	 * that package, with the text as EXTRA_TEXT, and shows it through a chooser. Otherwise it
	 * shows a toast and opens the store listing for that package.
	 */
	void sendMessageWhatsapp(String number, String text) {
	    String whatsappid = number + "@s.whatsapp.net";
	     // Queries contacts Data rows whose DATA1 equals the number plus the suffix above. Only
	     // the first row's id is read, and the cursor is then closed.
	     Cursor c = getContentResolver().query(ContactsContract.Data.CONTENT_URI,
	               new String[] { ContactsContract.Data._ID }, ContactsContract.Data.DATA1 + "=?",
	               new String[] { whatsappid }, null);
	     Intent intent = new Intent();
	     if (c.moveToFirst()) {
	          String contactID = c.getString(0);
	          String data = ContactsContract.Data.CONTENT_URI +
	                    "/"+contactID;  
	          intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
	     }
	     c.close();

	     boolean isAppInstalled = isAppInstalled("com.whatsapp");
	     if (isAppInstalled) {
	          Uri uri = Uri.parse("smsto:"+number);
	          Intent waIntent = new Intent(Intent.ACTION_SENDTO, uri);                      
	          waIntent.setType("text/plain");
	          waIntent.setPackage("com.whatsapp");  
	          waIntent.putExtra(Intent.EXTRA_TEXT,text);
	          startActivity(Intent.createChooser(waIntent, "")); 
	      }else {
	    	  Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
	          Uri uri = Uri.parse("market://details?id=com.whatsapp");
	          Intent goToMarket = new Intent(Intent.ACTION_VIEW,uri);
	          startActivity(goToMarket);
	     }
	}

	/**
	 * Same flow as sendMessageWhatsapp for the package in url, but the intent starts directly
	 * without a chooser. The not-installed branch shows the same toast and store link as there.
	 */
	void sendMessageViber(String number, String text) {
	    String url = "com.viber.voip";
		boolean isAppInstalled = isAppInstalled(url);
	     if (isAppInstalled) {
	          Uri uri = Uri.parse("smsto:"+number);
	          Intent waIntent = new Intent(Intent.ACTION_SENDTO, uri);                      
	          waIntent.setType("text/plain");
	          waIntent.setPackage(url);  
	          waIntent.putExtra(Intent.EXTRA_TEXT,text);
	          startActivity(waIntent); 
	      }else {
	    	  Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
	          Uri uri = Uri.parse("market://details?id=com.whatsapp");
	          Intent goToMarket = new Intent(Intent.ACTION_VIEW,uri);
	          startActivity(goToMarket);
	     }
	}

    /**
     * A package counts as installed when getPackageInfo succeeds and as missing on
     * NameNotFoundException. Any other exception propagates to the caller.
     */
    private boolean isAppInstalled(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
               pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
               app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) { }
        return app_installed ;
    }
    
    /**
     * Sets totalPaid and totalDue for one customer, using two SUM(TOTAL_PRICE) queries over the
     * orders table. A null or empty name returns at once and leaves both fields as they were,
     * which is empty on first use.
     */
    void getCustomerPaid(String nameS1){
    	if(nameS1 == null || nameS1.length() == 0){
    		return;
    	}
		OrderDataSource datasource = new OrderDataSource(this);
		datasource.open();
		
		String field = "CUSTOMER";
		// Single quotes are doubled for the SQL literal, so O'Neil becomes 'O''Neil'.
		String value0 = "'" + nameS1.replaceAll("'", "''") +"' ";
		String sql = field + " = " + value0;
		
		String sqlPaid = sql + " AND PROCESSING_STATUS= 'Paid'";
		
		String typeS = " SUM(TOTAL_PRICE) ";
		String query = "SELECT " + typeS + " FROM " + 
				 "orders" +
				" WHERE " + sqlPaid;
		
		Cursor cursor = datasource.getTheData(query );
		String out = "";
		
		// Only sums above 0.005 are shown, so a zero total stays empty. A shown amount is padded
		// with one space on each side.
		if (cursor.moveToFirst() && !cursor.isAfterLast()){

			double id = cursor.getDouble(0);
			if(id >0.005){
				out = " " + NumberUtils.showMoney(id) + " ";
			}
		}

		totalPaid = out;
		// Overdue means Invoice orders not marked Paid whose PAYMENT_DUE_DATE is before today. The
		// comparison is on text produced by Utils.simpleDateFormat, so stored dates must be in
		// that same format.
		SimpleDateFormat df = Utils.simpleDateFormat;
		Date date = new Date();
		String dateS = df.format(date);
		
		// sql is extended rather than rebuilt, so the customer condition still applies to the
		// overdue query.
		sql += " AND ORDER_TYPE_QUALIFIER='Invoice' AND PAYMENT_DUE_DATE<'" + dateS + "'" ;
		sql += " AND PROCESSING_STATUS<> 'Paid'";
		
		query = "SELECT " + typeS + " FROM " + 
				 "orders" +
				" WHERE " + sql;

		cursor = datasource.getTheData(query );
		
		out = "";
		
		if (cursor.moveToFirst() && !cursor.isAfterLast()){

			double id = cursor.getDouble(0);
			if(id >0.005){
				out = " " + NumberUtils.showMoney(id) + " ";
			}
		}
		
		totalDue = out;
		
		datasource.close();

    }

	/**
	 * Deletes the contact record for contactId, calls the order data source's deleteRecord with
	 * the same id, and opens the contact tabs screen. This activity is not finished.
	 */
	void deleteItem() {
		ContactDataSource datasourceOL = new ContactDataSource(this);
		datasourceOL.open();
		datasourceOL.deleteRecord(contactId);
		OrderDataSource datasource = new OrderDataSource(this);
		datasource.open();
		datasource.deleteRecord(contactId);

    	Intent i = new Intent(getApplicationContext(), ContactTabs.class);
    	startActivity(i);

	}

	
	/**
	 * Opens ContactNew for this id, started for a result with request code
	 * ExampleActivity.CALLER_1.
	 */
	void editItem() {
    	Intent i = new Intent(getApplicationContext(), ContactNew.class);
    	i.putExtra("ID", contactId);
    	startActivityForResult(i, ExampleActivity.CALLER_1);
    	
	}

	
	/**
	 * Requires a loaded contact with a name. The note screen receives the contact, its name as REF
	 * and the type CONTACT.
	 */
	void noteItem() {
		if (contact != null && contact.getName() != null) {
			Intent i = new Intent(getApplicationContext(),
					NoteNew.class);
			Bundle b = new Bundle();
			b.putParcelable(CONTACT_INSTANCE, contact);
			i.putExtras(b);
			i.putExtra("REF", contact.getName());
			i.putExtra("TYPE", "CONTACT");
			startActivity(i);
		}
	}

	
	
	/**
	 * Same guard as noteItem. The task screen receives the contact and the type CONTACT, but no
	 * REF.
	 */
	void taskItem() {
		if (contact != null && contact.getName() != null) {

			Intent i = new Intent(getApplicationContext(), TaskNew.class);
			Bundle b = new Bundle();
			b.putParcelable(CONTACT_INSTANCE, contact);
			i.putExtras(b);
			i.putExtra("TYPE", "CONTACT");
			startActivity(i);
		}

	}

	/**
	 * Reads the display size. For example, 1080 x 1920 gives width1 = 1080 and radius = (1080*2)/3
	 * = 720.
	 */
	void getSizes(){
        new WindowManager.LayoutParams();
        
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();                
        display.getSize(size);
        
        width = size.x;
        height = size.y;
        @SuppressWarnings("unused")
		int i = size.x / 2;

        width1 = Math.min(size.x,size.y);
        radius = (int)((width1*2.0f)/3.0f);

	}
	
	/**
	 * Both circle buttons open a navigation screen using the application context held by
	 * IconNavigationActivity; only the second also closes the radial menu.
	 */
	protected void firstCircleButton(){
		Intent i = new Intent(IconNavigationActivity.getAppContext(), IconNavigationActivity.class);
        startActivity(i);

	}
	protected void secondCircleButton(){
		Intent i = new Intent(IconNavigationActivity.getAppContext(), SummaryActivity.class);
        startActivity(i);
        closeBarMenu();
	}

	/**
	 * Binds the five icons and their labels. The first pair opens image attachment for this
	 * contact, the second opens document choice, and the other three pairs have empty handlers.
	 * When all five icons are found, the menu starts closed and hidden. This must run before
	 * barMenu.
	 */
	protected void barMenuInit(){
		aniText = (TextView) findViewById(R.id.textView1);
		aniText1 = (TextView) findViewById(R.id.textView2);
		aniText2 = (TextView) findViewById(R.id.textView3);
		aniText3 = (TextView) findViewById(R.id.textView4);
		aniText4 = (TextView) findViewById(R.id.textView5);

		aniView = (ImageView) findViewById(R.id.imageView1);
		aniView.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
			    ViewUtils.imageChoice(ContactDetails.this, ContactDetails.this.contact,
								"CONTACT");
			  }  
		});
		aniText.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
			    ViewUtils.imageChoice(ContactDetails.this, ContactDetails.this.contact,
								"CONTACT");
			  }  
		});

		
		aniView1 = (ImageView) findViewById(R.id.imageView2);
		aniView1.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
			    ViewUtils.docChoice(ContactDetails.this);
			  }  
		});
		aniText1.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
			    ViewUtils.docChoice(ContactDetails.this);
			  }  
		});

		aniView2 = (ImageView) findViewById(R.id.imageView3);
		aniView2.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
			  }  
		});
		aniText2.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
			  }  
		});

		aniView3 = (ImageView) findViewById(R.id.imageView4);
		aniView3.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
			  }  
		});
		aniText3.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
			  }  
		});

		aniView4 = (ImageView) findViewById(R.id.imageView5);
		aniView4.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
			  }  
		});
		aniText4.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
			  }  
		});

		if (aniView != null && aniView1 != null && aniView2 != null && aniView3 != null && aniView4 != null) {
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
	 * Opens or closes the menu depending on barMenuOpened.
	 */
	protected void barMenu(){
		if(!barMenuOpened){
			openVBarMenu();
			barMenuOpened = true;
			
		}else{
			closeBarMenu();
			barMenuOpened = false;
		}
	}
	
	/**
	 * Needs the scrollView, the circleButtons1 layout and all five icons; if any is missing,
	 * nothing happens. Otherwise it dims the content, raises the button layout, shows the first
	 * three icons, fades in when they are transparent, then fans the icons downward and spins
	 * them.
	 */
	protected void openVBarMenu() {

		View view = (View) findViewById(R.id.scrollView);
		if(view != null){
			view.invalidate();

			moveActionToBack(view);


			RelativeLayout layout = (RelativeLayout) findViewById(R.id.circleButtons1);
			if(layout != null){
				layout.bringToFront();
			
			if ((aniView != null) && (aniView1 != null) && (aniView2 != null) && (aniView3 != null) && (aniView4 != null)) {
				barMenuOpened = true;
				aniView.setVisibility(View.VISIBLE);
				aniView1.setVisibility(View.VISIBLE);
				aniView2.setVisibility(View.VISIBLE);
				
				// The fade runs only when the first icon is fully transparent. Icons take
				// EXPAND_CRCL_TIME_1 (100 ms) and labels three times that (300 ms).
				if(aniView.getAlpha() == 0){
					float dest = 1.0f;
					if(aniView.getAlpha() >0){
						dest = 0.0f;
					}
					ObjectAnimator animationFF = ObjectAnimator.ofFloat(aniView, "alpha", dest);
					ObjectAnimator animationFT = ObjectAnimator.ofFloat(aniText, "alpha", dest);
					animationFF.setDuration(EXPAND_CRCL_TIME_1) ;
					animationFT.setDuration(EXPAND_CRCL_TIME_1*3);

					ObjectAnimator animationFF1 = ObjectAnimator.ofFloat(aniView1, "alpha", dest);
					ObjectAnimator animationFT1 = ObjectAnimator.ofFloat(aniText2, "alpha", dest);
					animationFF1.setDuration(EXPAND_CRCL_TIME_1);                    
					animationFT1.setDuration(EXPAND_CRCL_TIME_1*3);
					
					ObjectAnimator animationFF2 = ObjectAnimator.ofFloat(aniView2, "alpha", dest);
					ObjectAnimator animationFT2 = ObjectAnimator.ofFloat(aniText2, "alpha", dest);
					animationFF2.setDuration(EXPAND_CRCL_TIME_1);                    
					animationFT2.setDuration(EXPAND_CRCL_TIME_1*3);

					ObjectAnimator animationFF3 = ObjectAnimator.ofFloat(aniView3, "alpha", dest);
					ObjectAnimator animationFT3 = ObjectAnimator.ofFloat(aniText3, "alpha", dest);
					animationFF3.setDuration(EXPAND_CRCL_TIME_1);                    
					animationFT3.setDuration(EXPAND_CRCL_TIME_1*3);

					ObjectAnimator animationFF4 = ObjectAnimator.ofFloat(aniView4, "alpha", dest);
					ObjectAnimator animationFT4 = ObjectAnimator.ofFloat(aniText4, "alpha", dest);
					animationFF4.setDuration(EXPAND_CRCL_TIME_1);                    
					animationFT4.setDuration(EXPAND_CRCL_TIME_1*3);

					animationFF.start();
					animationFF1.start();
					animationFF2.start();
					animationFF3.start();
					animationFF4.start();

					animationFT.start();
					animationFT1.start();
					animationFT2.start();
					animationFT3.start();
					animationFT4.start();
					
				}


				
	            // Icon k (k from 1 to 5) ends at startY + radius * sin(k * pi2 / 6). On the way it
	            // passes the same formula computed with radiusI, a quarter larger, so it
	            // overshoots before settling. With width 1080 and radius 720, coordinateX is 250
	            // and radiusI is 900.
	            double pi2 = 1.5707857608795166;

				float coordinateX = (float) (width/4 - 20);
	            float startX = coordinateX;
	            float startY = coordinateX0;
	            float radiusI = (float) (radius + radius/4.0);
	            float endX1 = coordinateX;
	            float endY1 = (float) (startY + radius * Math.sin(1*pi2/6.0));
	            float endX2 = coordinateX;
	            float endY2 = (float) (startY + radius * Math.sin(2*pi2/6.0));
	            float endX3 = coordinateX;
	            float endY3 = (float) (startY + radius * Math.sin(3*pi2/6.0));
	            float endX4 = coordinateX;
	            float endY4 = (float) (startY + radius * Math.sin(4*pi2/6.0));
	            float endX5 = coordinateX;
	            float endY5 = (float) (startY + radius * Math.sin(5*pi2/6.0));
	
	            float endX1I = coordinateX;
	            float endY1I = (float) (startY + radiusI * Math.sin(1*pi2/6.0));
	            float endX2I = coordinateX;
	            float endY2I = (float) (startY + radiusI * Math.sin(2*pi2/6.0));
	            float endX3I = coordinateX;
	            float endY3I = (float) (startY + radiusI * Math.sin(3*pi2/6.0));
	            float endX4I = coordinateX;
	            float endY4I = (float) (startY + radiusI * Math.sin(4*pi2/6.0));
	            float endX5I = coordinateX;
	            float endY5I = (float) (startY + radiusI * Math.sin(5*pi2/6.0));

	    		// Every X keyframe equals coordinateX, so the icons move only vertically. The
	    		// first icon's Y animator has no overshoot keyframe.
	    		ObjectAnimator moverX = ObjectAnimator.ofFloat(aniView, "translationX", startX, endX1I, endX1);
	    		ObjectAnimator moverY = ObjectAnimator.ofFloat(aniView, "translationY", startY, endY1);
	    		moverX.setDuration(EXPAND_CRCL_TIME);
	    	    moverY.setDuration(EXPAND_CRCL_TIME);
	    		AnimatorSet animatorSet = new AnimatorSet();
	    		animatorSet.playTogether(moverX, moverY);
	
	    		ObjectAnimator moverX1 = ObjectAnimator.ofFloat(aniView1, "translationX", startX, endX2I, endX2);
	    		ObjectAnimator moverY1 = ObjectAnimator.ofFloat(aniView1, "translationY", startY, endY2I, endY2);
	    		moverX1.setDuration(EXPAND_CRCL_TIME);
	    	    moverY1.setDuration(EXPAND_CRCL_TIME);
	    		AnimatorSet animatorSet1 = new AnimatorSet();
	    		animatorSet1.playTogether(moverX1, moverY1);
	
	    		ObjectAnimator moverX2 = ObjectAnimator.ofFloat(aniView2, "translationX", startX, endX3I, endX3);
	    		ObjectAnimator moverY2 = ObjectAnimator.ofFloat(aniView2, "translationY", startY, endY3I, endY3);
	    		moverX2.setDuration(EXPAND_CRCL_TIME);
	    	    moverY2.setDuration(EXPAND_CRCL_TIME);
	    		AnimatorSet animatorSet2 = new AnimatorSet();
	    		animatorSet2.playTogether(moverX2, moverY2);

	    		ObjectAnimator moverX3 = ObjectAnimator.ofFloat(aniView3, "translationX", startX, endX4I, endX4);
	    		ObjectAnimator moverY3 = ObjectAnimator.ofFloat(aniView3, "translationY", startY, endY4I, endY4);
	    		moverX3.setDuration(EXPAND_CRCL_TIME);
	    	    moverY3.setDuration(EXPAND_CRCL_TIME);
	    		AnimatorSet animatorSet3 = new AnimatorSet();
	    		animatorSet3.playTogether(moverX3, moverY3);

	    		ObjectAnimator moverX4 = ObjectAnimator.ofFloat(aniView4, "translationX", startX, endX5I, endX5);
	    		ObjectAnimator moverY4 = ObjectAnimator.ofFloat(aniView4, "translationY", startY, endY5I, endY5);
	    		moverX4.setDuration(EXPAND_CRCL_TIME);
	    	    moverY4.setDuration(EXPAND_CRCL_TIME);
	    		AnimatorSet animatorSet4 = new AnimatorSet();
	    		animatorSet4.playTogether(moverX4, moverY4);
		
	    		// The rotation target toggles: 360, unless the first icon already sits at 360, in
	    		// which case 0. Repeated opens therefore alternate the direction of the spin.
	    		int dest = 360;
	    		if(aniView.getRotation() == 360){
	    			System.out.println(aniView.getAlpha());
	    			dest = 0;
	    		}
	            ObjectAnimator animation1  = ObjectAnimator.ofFloat(aniView, "rotation", dest ); 
	            animation1.setDuration(EXPAND_CRCL_TIME);                     
	
	            ObjectAnimator animation2  = ObjectAnimator.ofFloat(aniView1, "rotation", dest ); 
	            animation2.setDuration(EXPAND_CRCL_TIME);                     
	
	            ObjectAnimator animation3  = ObjectAnimator.ofFloat(aniView2, "rotation", dest); 
	            animation3.setDuration(EXPAND_CRCL_TIME);                     
	
	            ObjectAnimator animation4  = ObjectAnimator.ofFloat(aniView3, "rotation", dest ); 
	            animation4.setDuration(EXPAND_CRCL_TIME);                     
	
	            ObjectAnimator animation5  = ObjectAnimator.ofFloat(aniView4, "rotation", dest ); 
	            animation5.setDuration(EXPAND_CRCL_TIME);                     
	            
	            animation1.start();
	            animation2.start();
	            animation3.start();
	            animation4.start();
	            animation5.start();

	            
	    		animatorSet.start();
	    		animatorSet1.start();
	    		animatorSet2.start();
	    		animatorSet3.start();
	    		animatorSet4.start();

				// Raising the icons after starting their animations keeps them above the dimmed
				// content.
				aniView.bringToFront();
				aniView1.bringToFront();
				aniView2.bringToFront();
				aniView3.bringToFront();
				aniView4.bringToFront();

				aniText.setVisibility(View.VISIBLE);
				// Labels are placed absolutely: X = coordinateX + 160 and Y = height/2 + the
				// icon's final Y - 150. With height 1920 and coordinateX 250, the first label sits
				// at X 410 and Y 810 + endY1. Only the first three labels are positioned and shown
				// here.
				aniText.setX((int)coordinateX + 160);
				aniText.setY((int) height/2 + endY1 - 150);		

				aniText1.setVisibility(View.VISIBLE);
				aniText1.setX((int)coordinateX + 160);
				aniText1.setY((int) height/2 + endY2 - 150);		

				aniText2.setVisibility(View.VISIBLE);
				aniText2.setX((int)coordinateX + 160);
				aniText2.setY((int) height/2 + endY3 - 150);		

		   }
		  }
		 }
		
	}
	

	/**
	 * Acts only when the scroll view and all five icons exist. It spins each icon with the same
	 * 360-or-0 toggle used when opening, fades the icons over 1100 ms, hides all five labels and
	 * restores the content view.
	 */
	protected void closeBarMenu(){
		View view = (View) findViewById(R.id.scrollView);
		if ((view != null) && (aniView != null) && (aniView1 != null) && (aniView2 != null) && (aniView3 != null) && (aniView4 != null)) {
			
             barMenuOpened = false;
	            
	    		int dest = 360;
	    		if(aniView.getRotation() == 360){
	    			System.out.println(aniView.getAlpha());
	    			dest = 0;
	    		}

	            ObjectAnimator animation1  = ObjectAnimator.ofFloat(aniView, "rotation", dest); 
	            animation1.setDuration(SHRINK_CRCL_TIME);                     
	
	            ObjectAnimator animation2  = ObjectAnimator.ofFloat(aniView1, "rotation",  dest ); 
	            animation2.setDuration(SHRINK_CRCL_TIME);                     
	
	            ObjectAnimator animation3  = ObjectAnimator.ofFloat(aniView2, "rotation",  dest ); 
	            animation3.setDuration(SHRINK_CRCL_TIME);                     
	
	            ObjectAnimator animation4  = ObjectAnimator.ofFloat(aniView3, "rotation",  dest ); 
	            animation4.setDuration(SHRINK_CRCL_TIME);                     
	
	            ObjectAnimator animation5  = ObjectAnimator.ofFloat(aniView4, "rotation",  dest ); 
	            animation5.setDuration(SHRINK_CRCL_TIME);                     
	            
	            animation1.start();
	            animation2.start();
	            animation3.start();
	            animation4.start();
	            animation5.start();

	            // The alpha target is 0 when the first icon is at all visible, and 1 when it is
	            // fully transparent.
	            dest = 1;
       	    	if(aniView.getAlpha() > 0){
       	    		dest = 0;
       	    	}
	            
	            ObjectAnimator animationF = ObjectAnimator.ofFloat(aniView, "alpha", dest);
	            animationF.setDuration(SHRINK_CRCL_TIME);

	            ObjectAnimator animationF1 = ObjectAnimator.ofFloat(aniView1, "alpha", dest);
	            animationF1.setDuration(SHRINK_CRCL_TIME);
	            
	            ObjectAnimator animationF2 = ObjectAnimator.ofFloat(aniView2, "alpha", dest);
	            animationF2.setDuration(SHRINK_CRCL_TIME);

	            ObjectAnimator animationF3 = ObjectAnimator.ofFloat(aniView3, "alpha", dest);
	            animationF3.setDuration(SHRINK_CRCL_TIME);
	            
	            ObjectAnimator animationF4 = ObjectAnimator.ofFloat(aniView4, "alpha", dest);
	            animationF4.setDuration(SHRINK_CRCL_TIME);
	            

	            animationF.start();
	            animationF1.start();
	            animationF2.start();
	            animationF3.start();
	            animationF4.start();

	            // The animation built here is started on its own and is not attached to any view
	            // in this method.
	            Interpolator interpolator = new LinearInterpolator();
	            
	            Animation animationA = createExpandAnimation(0,300, 0, 300, 0, SHRINK_CRCL_TIME, interpolator);
	            animationA.start();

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

				moveActionToFront(view);
		    }
	}

	/**
	 * Fades the view to half opacity over 800 ms. It then calls bringChildToFront on the parent
	 * for each position from 0 up to the view's starting index. Each call moves that child to the
	 * end, so later positions refer to the already shifted list.
	 */
	protected void moveActionToBack(View myCurrentView){
	    ViewGroup  myViewGroup = ((ViewGroup) myCurrentView.getParent());
	    ObjectAnimator animationFF = ObjectAnimator.ofFloat(myCurrentView, "alpha", 0.5f);
        animationFF.setDuration(EXPAND_CRCL_TIME);
        animationFF.start();
        myCurrentView.invalidate();
	    int index = myViewGroup.indexOfChild(myCurrentView);
	    for (int i = 0; i < index; i++) {
	        myViewGroup.bringChildToFront(myViewGroup.getChildAt(i));
	    }
	}
	
	/**
	 * Restores full opacity over SHRINK_CRCL_TIME and raises the view, then raises imageView above
	 * it. imageView must exist in the layout for the last step.
	 */
	protected void moveActionToFront(View myCurrentView){

	    	int dest = 1;
	    	
            ObjectAnimator animationFF = ObjectAnimator.ofFloat(myCurrentView, "alpha", dest);
            animationFF.setDuration(SHRINK_CRCL_TIME);
            animationFF.start();

            myCurrentView.bringToFront();
            ImageView imageView = (ImageView)findViewById(R.id.imageView);
		    	   imageView.bringToFront();
	}
	
	/**
	 * Wraps a RotateAndTranslateAnimation that moves from 0 to the target deltas and takes
	 * rotation arguments 0 and 720. It is initialized with a 100 x 100 size in a 200 x 200 parent,
	 * and fill-after keeps the final frame once it ends.
	 */
	private static Animation createExpandAnimation( float fromXDelta,
            float toXDelta, float fromYDelta, float toYDelta, long startOffset, long duration, Interpolator interpolator) {

		 Animation animation = new RotateAndTranslateAnimation(0, toXDelta, 0, toYDelta, 0, 360*2);

		 	animation.initialize(100, 100, 200, 200);
        animation.setStartOffset(startOffset);
        animation.setDuration(duration);
        animation.setInterpolator(interpolator);
        
        animation.setFillAfter(true);
        return animation;
}

	/**
	 * Removes each contact returned by getAllRecords. For each, it first deletes the files named
	 * by the contact's own linked images, resolved in the image note directory, then the files and
	 * records from the linked-image table for its id, and finally the contact row. Both data
	 * sources are opened up front and closed after the loop.
	 */
	public static void deleteAllContacts(Context context){
		ContactDataSource datasourceOL = new ContactDataSource(context);
		datasourceOL.open();
		
		LinkedImageDataSource datasourceLI = new LinkedImageDataSource(context);
		datasourceLI.open();
		
		List<Contact> contacts = datasourceOL.getAllRecords();
		for (Contact contact : contacts) {

			
			Vector<LinkedImage> linkedImages = contact.getLinkedImages();
			if(linkedImages != null){
				for (LinkedImage li : linkedImages) {
	
					String fileN = li.getFileName();
					if(fileN != null && fileN.length()>0){
						String dir = SystemUtils.imageNoteDir();
						
						File imageFile = new File(dir, fileN);
						if(imageFile.exists()){
							imageFile.delete();

						}
					}
					
				}
			}
			
			String id = Long.toString(contact.getId());
			Vector<LinkedImage> list = datasourceLI.getLinkedImageList(id, "CONTACT");					

        	if(list.size()>0){
        		for(LinkedImage linkedImage: list){
        			
        			String filename = linkedImage.getFileName();
					// Table file names are used as given here, unlike the contact's own images
					// above, which are joined to the image directory.
					File imageFile = new File(filename);
					if(imageFile.exists()){
						imageFile.delete();
					}
					// The link record is removed whether or not its file existed.
					datasourceLI.deleteRecord(linkedImage);
        		}
        	}
			
			
			
			datasourceOL.deleteRecord(id);
			
		
		}
		
		datasourceLI.close();
		datasourceOL.close();
	
	}
}
