/*
 * Edits a single note, either new or existing, made of a note text, a comment, a customer
 * reference and any number of attached images, and saves it through NotesDataSource and
 * LinkedImageDataSource. onCreate rebuilds its state from intent extras: "ID" and "REF" for an
 * existing record, "note_instance" for a serialised note, "dummy" for a newly added image path,
 * and "contact_instance" for the contact to return to. Taking a photo does not update the screen
 * in place. The activity serialises the note, finishes, and starts a fresh NoteNew carrying the
 * note and the image path. Saving turns the customer name into a contact number, creates or
 * updates the record and its image rows, opens the next screen and uploads according to the
 * configured mode.
 */
package com.sybedex.vbuspro.view.organiser;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.EmailCredentials;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SetupActivity;
import com.sybedex.vbuspro.SetupCompanyActivity;
import com.sybedex.vbuspro.SystemSetup;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.LinkedImage;
import com.sybedex.vbuspro.data.Note;
import com.sybedex.vbuspro.data.Setting;
import com.sybedex.vbuspro.data.Upload;
import com.sybedex.vbuspro.data.UploadInternet;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.LinkedImageDataSource;
import com.sybedex.vbuspro.db.NotesDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.service.UploadService;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.network.WebConnectUtils;
import com.sybedex.vbuspro.view.HorizontialListView;
import com.sybedex.vbuspro.view.LinkedImageAdapterHorisontal;
import com.sybedex.vbuspro.view.SpeechActivity;
import com.sybedex.vbuspro.view.contact.ContactDetailsTabs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * speechStart, resetMenuItems and imageSelectPrm are inherited from SpeechActivity, and
 * imageCapture and imageSelect override its hooks.
 */
public class NoteNew extends SpeechActivity {
	/**
	 * Set to the application context in onCreate, and null until the first instance is created.
	 * getLanguage and uploadDataToVBuS both read it.
	 */
	private static Context context;
	/**
	 * onActivityResult uses request code 10 to append recognised speech to the note field and 11
	 * to append it to the comment field.
	 */
	public static int VOICE_RECOGNITION_REQUEST_CODE = 10;
	public static int VOICE_RECOGNITION_REQUEST_CODE_NOTE = 11;
	public static int CAMERA_RESULT = 0;
	/**
	 * Static, so every instance shares it. The language spinner's listener updates it, and both
	 * microphone buttons pass it to speechStart.
	 */
	public static String languageCode = "en-US";
	NotesDataSource datasource;
	EditText commentET;
	EditText noteET;
	protected EditText customerET;
	Note note;
	File imageFile;
	String noteString;
	TableRow singleImgeRow;
	TableRow multipleImgeRow;
	/**
	 * The first element's file name is used as the note's main image file when loading, saving and
	 * mailing.
	 */
	Vector<LinkedImage> linkedImages;
	protected Spinner mLanguage;
	/**
	 * A null or empty value means a new note. saveData also treats "0" as new.
	 */
	String noteId;
	boolean newNote = true;
	Menu menu;
	Contact contact = null;
	protected SettingsDataSource datasourceLG;
	protected boolean _taken = true;
	File root = null;

	/**
	 * The menu is kept in a field because resetMenu runs later, from onPostCreate, and needs to
	 * look up the SMS item.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.sms_mailmenu_item, menu);
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Hides and disables the SMS item on devices without telephony, then re-runs menu preparation
	 * on the stored menu. This only works if onCreateOptionsMenu has already set this.menu.
	 */
	public boolean resetMenu() {
		boolean hasPhone = getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_TELEPHONY);
		if (!hasPhone) {
			MenuItem item = menu.findItem(R.id.sms);
			item.setVisible(false);
			item.setEnabled(false);
		}
		resetMenuItems();
		return super.onPrepareOptionsMenu(this.menu);
	}

	/**
	 * Home opens the navigation screen and closes this one. Mail and SMS save the note with that
	 * type before sending, and insert saves it as a Memo.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.home:
			Intent i = new Intent(getApplicationContext(),
					IconNavigationActivity.class);
			startActivity(i);

			finish();
			break;

		case R.id.mail:
			mailItem();
			break;
		case R.id.sms:
			smsItem();
			break;
		case R.id.insert:
			saveData(null);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		String caption = getResources()
				.getString(R.string.dialog_save_data_caption);
		String text = getResources().getString(R.string.dialog_save_data_text);
		// Yes saves the note before going back, and No leaves without saving. Both end in the
		// framework's normal back handling.
		new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeYesNo) {

			@Override
			protected void clickedYes() {
				saveData(null);
				NoteNew.super.onBackPressed();
			}

			@Override
			protected void clickedNo() {
				NoteNew.super.onBackPressed();
			}
		};

	}

	/**
	 * noteStr, commentStr and ref hold the field text captured just before the camera or image
	 * picker is launched. ref is also seeded from the REF extra.
	 */
	boolean createdFile = false;;
	String noteStr = "";
	String commentStr = "";
	String ref = "";

	public static Context getAppContext() {
		return context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		newNote = true;
		setContentView(R.layout.note_new);

		ImageView imgMicrophone = (ImageView) findViewById(R.id.imageMicrophone);
		imgMicrophone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				speechStart(
						VOICE_RECOGNITION_REQUEST_CODE,languageCode);
			}
		});

		ImageView imgMicrophoneNote = (ImageView) findViewById(R.id.imageMicrophoneNote);
		imgMicrophoneNote.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				speechStart(
						VOICE_RECOGNITION_REQUEST_CODE_NOTE,languageCode);
			}
		});

		singleImgeRow = (TableRow) findViewById(R.id.tableRowSingleImage);
		multipleImgeRow = (TableRow) findViewById(R.id.tableRowMultipleImages);
		// Kept open for the activity's lifetime because saveData reuses it for both creating and
		// updating records.
		datasource = new NotesDataSource(this);
		datasource.open();
		// Has to be assigned before fillLanguageData, because getLanguage builds its
		// SettingsDataSource from this static context.
		context = getApplicationContext();

		commentET = (EditText) findViewById(R.id.editComment);
		noteET = (EditText) findViewById(R.id.editNote);
		mLanguage = (Spinner) findViewById(R.id.language);
		fillLanguageData();
		

		TableRow coloredRow = (TableRow) findViewById(R.id.coloredRow);
		coloredRow.setBackgroundColor(Color.parseColor("#303050"));

		Intent i = getIntent();
		noteId = i.getStringExtra("ID");

		customerET = (EditText) findViewById(R.id.customer);
		String custRef = getIntent().getStringExtra("REF");
		if (custRef != null) {
			customerET.setText(custRef);
			this.ref = custRef;
		}

		// Lists the names of the contacts that match getContact's filter, and writes the chosen
		// name into the customer field. If no contact matches, no dialog is shown.
		ImageView img0 = (ImageView) findViewById(R.id.imageCustomer);
		img0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ContactDataSource datasource = new ContactDataSource(
						NoteNew.this);
				datasource.open();
				String sql = getContact();
				ArrayList<HashMap<String, String>> list = datasource
						.getRecordList(sql);
				if (list.size() != 0) {

					Vector data = new Vector();

					for (int i = 0; i < list.size(); i++) {
						String name = list.get(i).get("NAME");
						data.add(name);
					}
					// The one-slot array only fixes the element type. toArray fills it when there
					// is exactly one name and otherwise returns a new String array of the right
					// size.
					String[] itemArray = { null };
					itemArray = (String[]) data.toArray(itemArray);

					final String[] items = itemArray;

					AlertDialog.Builder builder = new AlertDialog.Builder(
							NoteNew.this);
					builder.setTitle(getDialogTitle());
					builder.setItems(items,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int item) {
									customerET.setText(items[item]);
								}
							});
					AlertDialog alertDialog = builder.create();

					alertDialog.show();
				}

			}
		});

		if (noteId != null && noteId.length() > 0) {
			newNote = false;
		}
		// A serialised note arrives when the activity restarts itself after an image was added.
		// Its id replaces any "ID" extra, and its first linked image becomes the main image file
		// before setData fills the fields.
		noteString = i.getStringExtra("note_instance");
		if (noteString != null && noteString.length() > 0) {
			note = Note.parseNoteXML(noteString);
			noteId = Long.toString(note.getId());
			this.linkedImages = note.getLinkedImages();
			if (linkedImages.size() > 0) {
				note.setImageFile(linkedImages.elementAt(0).getFileName());
			}
			note.getImageFile();
			setData();
		} else {
			note = new Note();
		}

		// "dummy" carries the path of an image just captured. It is appended as a NOTE-type
		// LinkedImage, with a parent id only when the note already has one.
		String extra = getIntent().getStringExtra("dummy");
		if (extra != null) {
			this.imageFile = new File(extra);
			LinkedImage linkedImage = new LinkedImage();
			linkedImage.setParentType("NOTE");
			if (noteId != null && noteId.length() > 0) {
				linkedImage.setParentId(noteId);
			}
			linkedImage.setFileName(extra);
			if (linkedImages == null) {
				linkedImages = new Vector<LinkedImage>();
			}
			linkedImages.add(linkedImage);
			note.setLinkedImages(linkedImages);
		}
		showImages();

		// Replaces imageFile with a fresh timestamped file, so the next capture writes to a new
		// name instead of overwriting the image just shown.
		imageFile = imageFile(null);

		boolean hasCamera = getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA);
		TableRow img1 = (TableRow) findViewById(R.id.tableRowImage);
		if (!hasCamera) {
			// Only the row is hidden when there is no camera. The click listener is still attached
			// below.
			img1.setVisibility(View.GONE);
		}
		img1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imageChoice();
			}
		});

		// When a contact is supplied, saving a new note returns to that contact's details instead
		// of the task list.
		if (getIntent().getExtras() != null) {
			Contact extras = getIntent().getExtras().getParcelable(
					"contact_instance");
			if (extras != null) {
				this.contact = extras;
			}
		}

		// The "IMAGE_TYPE" action starts another NoteNew straight away, passing the current
		// imageFile path and the serialised note.
		String actionType = i.getStringExtra("attribute");
		if (actionType != null && actionType.length() > 0
				&& actionType.equals("IMAGE_TYPE")) {
			setNoteWithImage();
		}

		animation();
	}

	/**
	 * Always sets the category caption. The bar animation and the 800 ms scale-up from 0 to full
	 * size of the icon run only when company settings enable animation.
	 */
	protected void animation() {
		TextView category = (TextView) findViewById(R.id.categoryV);
		String categoryS = getResources().getString(R.string.caption_note);
		category.setText(categoryS);

		CompanySettings settings = CompanySettings.getInstance(this);
		if (!settings.isAnimated()) {
			return;
		}
		Animation logoMoveAnimation = AnimationUtils.loadAnimation(this, R.anim.baranimation
				);
		TableRow progressBar = (TableRow) findViewById(R.id.coloredRowV);
		progressBar.startAnimation(logoMoveAnimation);

		ObjectAnimator animationFF;
		ObjectAnimator animationFT;
		Vector<ImageView> imV = new Vector<ImageView>();
		ImageView aniView;
		aniView = (ImageView) findViewById(R.id.ImageView01);
		imV.add(aniView);

		for (ImageView aniViewA : imV) {
			animationFF = ObjectAnimator.ofFloat(aniViewA, "scaleX", 0f, 1f);
			animationFT = ObjectAnimator.ofFloat(aniViewA, "scaleY", 0f, 1f);

			animationFF.setDuration(800);
			animationFT.setDuration(800);
			animationFF.start();
			animationFT.start();
			aniViewA.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Copies the field text into the note and serialises it into noteString before launching the
	 * camera. setNoteWithImage later passes that string to the restarted activity. The photo is
	 * written to imageFile through EXTRA_OUTPUT.
	 */
	@Override
	protected void imageCapture() {
		try {
			noteStr = noteET.getText().toString();
			commentStr = commentET.getText().toString();
			ref = customerET.getText().toString();
			note.setNote(noteStr);
			note.setComment(commentStr);
			note.setRef(ref);
			if (noteId != null && noteId.length() > 0) {

				note.setId(Long.valueOf(noteId));

			}
			noteString = note.toString();
			Uri outputFileUri = Uri.fromFile(imageFile);
			Intent intent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

			intent.putExtra("note_instance", noteString);
			startActivityForResult(intent, CAMERA_RESULT);
		} catch (SecurityException e) {
			String text = getResources().getString(
					R.string.security_exception_text);
			String caption = getResources().getString(R.string.info);
			new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeOk);
		}
	}

	/**
	 * Snapshots the fields into the note the same way imageCapture does, creating the note first
	 * if it is missing, then hands it to the inherited picker.
	 */
	@Override
	public void imageSelect() {
		noteStr = noteET.getText().toString();
		commentStr = commentET.getText().toString();
		ref = customerET.getText().toString();
		if (note == null) {
			note = new Note();
		}
		note.setNote(noteStr);
		note.setComment(commentStr);
		note.setRef(ref);
		if (noteId != null && noteId.length() > 0) {

			note.setId(Long.valueOf(noteId));

		}
		imageSelectPrm(note);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		resetMenu();
	}

	/**
	 * A SQL condition passed to ContactDataSource.getRecordList. Subclasses can override it to
	 * list a different contact type.
	 */
	protected String getContact() {
		return "CONTACT_TYPE= 'CUSTOMER'";
	}

	/**
	 * SetupCompanyActivity.languages and languageCodes are treated as parallel arrays. A name at
	 * index i selects the code at the same index, and a name that is not found leaves languageCode
	 * unchanged.
	 */
	void fillLanguageData() {

		List<String> list = new ArrayList<String>();
		for (int i = 0; i < SetupCompanyActivity.languages.length; i++) {
			list.add(SetupCompanyActivity.languages[i]);
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLanguage.setAdapter(dataAdapter);
		mLanguage.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String type = (String) mLanguage.getSelectedItem();
				for (int i = 0; i < SetupCompanyActivity.languages.length; i++) {
					if (SetupCompanyActivity.languages[i].equals(type)) {
						languageCode = SetupCompanyActivity.languageCodes[i];
						break;
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});

		String type = getLanguage();
		ViewUtils.setSpinnerSelection(mLanguage, type,
				SetupCompanyActivity.languages);

	}

	/**
	 * Defaults to the first language when there is no LANGUAGE setting. The settings source is
	 * opened once, on first use, and then reused.
	 */
	String getLanguage() {
		String out = SetupCompanyActivity.languages[0];
		if (datasourceLG == null) {
			datasourceLG = new SettingsDataSource(context);
			datasourceLG.open();
		}
		Setting setting = datasourceLG.getSettingByName("LANGUAGE");
		if (setting != null) {
			out = setting.getValue();
		}

		return out;
	}

	/**
	 * With exactly one image, shows it as a thumbnail that opens in an image viewer when tapped.
	 * With more than one, shows a horizontal list instead. With none or null, both rows stay as
	 * the layout left them.
	 */
	void showImages() {
		if (linkedImages != null && linkedImages.size() == 1) {
			multipleImgeRow.setVisibility(View.GONE);
			singleImgeRow.setVisibility(View.VISIBLE);
			final String extra = linkedImages.elementAt(0).getFileName();
			this.imageFile = new File(extra);

			// A missing file, or any failure while decoding, leaves the thumbnail empty and is
			// otherwise ignored.
			if (imageFile.exists()) {
				try {

					ImageView thumbImage = (ImageView) findViewById(R.id.ImagePhoto);
					Bitmap bm = ViewUtils.decodeFile(imageFile, 260);
					thumbImage.setImageBitmap(bm);

					thumbImage.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setDataAndType(
									Uri.parse("file://"
											+ new File(extra).getAbsolutePath()),
									"image/*");
							startActivity(intent);
						}
					});
				} catch (Exception e) {
				}
			}
		} else if (linkedImages != null && linkedImages.size() > 1) {
			multipleImgeRow.setVisibility(View.VISIBLE);
			singleImgeRow.setVisibility(View.GONE);
			HorizontialListView lv = (HorizontialListView) findViewById(R.id.note_image_list);

			LinkedImageAdapterHorisontal adapterOL = new LinkedImageAdapterHorisontal(
					this, linkedImages);
			// Assign adapter to ListView
			lv.setAdapter(adapterOL);
		}
	}

	/**
	 * The stored ref is a contact number, and it is shown as that contact's name when a contact
	 * matches. For example, a ref of 1042 belonging to a contact named North Depot displays North
	 * Depot. saveData performs the reverse lookup.
	 */
	protected void setData() {

		if (note != null) {
			noteET.setText(note.getNote());
			commentET.setText(note.getComment());
			String refS = note.getRef();
			if (refS != null && refS.length() > 0) {
				ContactDataSource datasource = new ContactDataSource(this);
				datasource.open();
				Contact contact = datasource.getContactByNumber(refS);

				if (contact != null) {
					String refId = contact.getName();
					if (refId != null && refId.length() > 0) {
						refS = refId;
					}
				}
				datasource.close();
				customerET.setText(refS);
			}
		}

	}

	/**
	 * A null or empty name produces a new file in the note image directory, creating the directory
	 * if needed. Any other value is wrapped as a File unchanged.
	 */
	File imageFile(String fileName) {

		File file;

		if (fileName == null || fileName.length() == 0) {
			SystemUtils.getRootImagesDirectory();
			File root = new File(SystemUtils.imageNoteDir());

			if (!root.exists()) {
				root.mkdirs();
			}

			// The name uses the full date and time down to milliseconds. For example, a capture on
			// 1 March 2015 at 10:15:07.042 gives IMG_20150301_101507042.jpg.
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
			String nameS = df.format(new Date());
			nameS = "IMG_" + nameS + ".jpg";
			file = new File(root, nameS);
		} else {
			file = new File(fileName);
		}
		return file;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Appends the first recognised phrase to the existing text. Trimming drops the joining
		// space when the field was empty, so "" plus "call back" gives "call back".
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			ArrayList<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			String text = noteET.getText().toString();
			if (matches.size() > 0) {
				text = (text + " " + matches.get(0)).trim();
				noteET.setText(text);
			}
		} else if (requestCode == VOICE_RECOGNITION_REQUEST_CODE_NOTE
				&& resultCode == Activity.RESULT_OK) {
			ArrayList<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			String text = commentET.getText().toString();
			if (matches.size() > 0) {
				text = (text + " " + matches.get(0)).trim();
				commentET.setText(text);
			}

		} else if (requestCode == CAMERA_RESULT) {

			switch (resultCode) {
			case Activity.RESULT_OK:

				// Any exception while building the URI or storing the image is logged, and the
				// flow continues, so the restarted screen still opens.
				try {

					ViewUtils.storeImage(this, Uri.parse(data.toURI()),
							imageFile);
				} catch (Exception e) {
					Log.e("SEND", SystemUtils.exceptionMessage(e));
				}
				// finish does not end this method. This screen closes and setNoteWithImage then
				// starts its replacement, which carries the image.
				finish();
				setNoteWithImage();
				break;
			// A cancelled capture closes the note screen without starting a replacement.
			case Activity.RESULT_CANCELED:
				finish();
				break;
			}
		}
	}

	/**
	 * Passes the image path as "dummy" and, when present, the serialised note as "note_instance".
	 * The new instance's onCreate turns these back into the fields and the image list.
	 */
	void setNoteWithImage() {
		Intent intent = new Intent(this, NoteNew.class);
		intent.putExtra("dummy", imageFile.getAbsolutePath());
		if (noteString != null) {
			intent.putExtra("note_instance", noteString);
		}
		startActivity(intent);
	}

	/**
	 * The restored flag can only set _taken to true. A saved false leaves the current value as it
	 * is.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState.getBoolean("photo_taken")) {
			_taken = true;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("photo_taken", _taken);
	}

	/**
	 * verifySettings selects the mode. Mode 2 sends the note through UploadService, mode 1 queues
	 * it with Upload.saveUpdate, and any other value does nothing.
	 */
	void uploadDataToVBuS() {

		boolean uploadImage = true;
		int typeM = SetupActivity.verifySettings(this);
		if (typeM == 2) {

			String type = "Memo";

			String messageSubject = "V-BuS data";
			String messageBody;
			String operation = "noteUpload";
			EmailCredentials email = EmailCredentials.getInstance();
			String param = email.getParam();
			// Images are attached only when the credential parameter equals "1".
			if (param == null || !param.equals("1")) {
				uploadImage = false;
			}

			String prefix = SystemSetup.androidPrefix(this);
			// The planner id is the device prefix followed by the local note id, so it depends on
			// noteId already being set by saveData.
			note.setPlannerId(prefix + noteId);

			File attachment = null;

			// One upload is sent per linked image. Once any image file exists the type becomes
			// "Photo album" for that and every later upload, and a missing file is sent with no
			// attachment. A non-null but empty list sends nothing.
			if (uploadImage && linkedImages != null) {
				for (LinkedImage image : linkedImages) {

					attachment = new File(image.getFileName());
					if (attachment != null) {

						if (!attachment.exists()) {
							attachment = null;
						} else {
							type = "Photo album";
						}

					}
					note.setType(type);
					messageBody = note.toString();
					UploadService.uploadData(context, messageSubject,
							messageBody, operation, attachment);
				}
			} else {
				note.setType(type);
				messageBody = note.toString();
				UploadService.uploadData(context, messageSubject, messageBody,
						operation, attachment);

			}

		} else if (typeM == 1) {
			Upload.saveUpdate(this, note.getId(), "NOTE", note);
		}
		return;
	}

	/**
	 * Queues the note for the web service only when the WEB_REGISTERED setting has a non-empty
	 * value.
	 */
	void uploadDataToInternet() {
		SettingsDataSource datasource = new SettingsDataSource(this);
		datasource.open();
		String registeredInternet = datasource
				.getSettingValByName(WebConnectUtils.WEB_REGISTERED);
		datasource.close();
		if (registeredInternet.length() > 0) {
			UploadInternet.saveUpdate(this, note.getId(), "NOTE",
					note);
		}
		return;
	}

	/**
	 * The type applies only when creating a note, and defaults to "Memo". After a new note is
	 * created, noteId holds its generated id, so saving again on the same screen takes the update
	 * branch.
	 */
	public void saveData(String type) {
		if (type == null) {
			type = "Memo";
		}

		EditText commentET = (EditText) findViewById(R.id.editComment);

		EditText noteET = (EditText) findViewById(R.id.editNote);

		String imageFileName = "";
		if (linkedImages != null && linkedImages.size() > 0) {
			imageFileName = linkedImages.elementAt(0).getFileName();
		}
		String commentS = commentET.getText().toString();
		String noteS = noteET.getText().toString();
		String refS = customerET.getText().toString();

		// The customer field shows a name, but the record stores the contact number when a contact
		// with that name has one. Otherwise the typed text is stored as it is.
		if (refS != null && refS.length() > 0) {
			ContactDataSource datasourceC = new ContactDataSource(this);
			datasourceC.open();
			Contact contact = datasourceC.getContactByNmae(refS);
			if (contact != null) {
				String refId = contact.getContactNu();
				if (refId != null && refId.length() > 0) {
					refS = refId;
				}
			}
			datasourceC.close();
		}
		if (noteId != null && !noteId.equals("0")) {

			String fileName = "";
			if (linkedImages != null && linkedImages.size() > 0) {
				fileName = linkedImages.elementAt(0).getFileName();
			}
			note = datasource.updateRecord(noteId, commentS, noteS,
					fileName, refS);
			// Only images whose file names are not already stored for this note are inserted, so
			// saving repeatedly does not duplicate image rows.
			if (linkedImages != null && linkedImages.size() > 0) {
				LinkedImageDataSource datasourceLI = new LinkedImageDataSource(
						this);
				datasourceLI.open();

				Vector<LinkedImage> oldList = datasourceLI.getLinkedImageList(
						noteId, "NOTE");
				for (LinkedImage linkedImage : linkedImages) {
					if (!listContainsImage(oldList, linkedImage)) {
						datasourceLI.createRecord(noteId, linkedImage);
					}
				}

				datasourceLI.close();
			}

			uploadDataToVBuS();
			Intent i = new Intent(getApplicationContext(),
					NoteDetailsTabs.class);
			i.putExtra("COMMENT_", commentS);
			i.putExtra("NOTE_", noteS);
			i.putExtra("ID", noteId);
			i.putExtra("IMAGE_FILE", fileName);
			i.putExtra("REF", refS);
			startActivity(i);
		} else {
			note = datasource.createRecord(commentS, noteS,
					imageFileName, refS, type);
			noteId = Long.toString(note.getId());

			if (linkedImages != null && linkedImages.size() > 0) {
				LinkedImageDataSource datasourceLI = new LinkedImageDataSource(
						this);
				datasourceLI.open();
				for (LinkedImage linkedImage : linkedImages) {
					datasourceLI.createRecord(noteId, linkedImage);
				}
				datasourceLI.close();
			}
			// The fields are copied into the returned note because uploadDataToVBuS serialises
			// this object after the next screen has been started.
			note.setComment(commentS);

			note.setNote(noteS);
			note.setRef(refS);
			note.setType(type);
			note.setImageFile(imageFileName);
			note.setId(Long.valueOf(noteId));
			Intent i;
			if (this.contact != null) {

				i = new Intent(getApplicationContext(),
						ContactDetailsTabs.class);
				Bundle b = new Bundle();
				b.putParcelable("contact_instance", this.contact);

				addExtras(i);
				i.putExtras(b);
			} else {
				i = new Intent(getApplicationContext(), TaskTabs.class);
				addExtrasN(i);
				i.putExtra("value", "3");
			}
			startActivity(i);

			uploadDataToVBuS();

		}

	}

	/**
	 * Tells ContactDetailsTabs which tab to open through the "value" extra.
	 */
	protected void addExtras(Intent i) {
		String extra = "1";
		i.putExtra("value", extra);
	}

	/**
	 * Passes the comment's first letter in upper case, so "meeting" gives "M". An empty or null
	 * comment adds no extra.
	 */
	protected void addExtrasN(Intent i) {
		String nameS = note.getComment();
		if (nameS != null && nameS.length() > 0) {
			nameS = nameS.substring(0, 1).toUpperCase();
			i.putExtra("value_1", nameS);
		}
	}

	/**
	 * Saves the note as type "Email" first, then addresses the mail to the email stored for the
	 * contact whose name is in the customer field. The first linked image, if any, is attached as
	 * a file URI.
	 */
	protected void mailItem() {
		saveData("Email");
		String emailAddress = "";
		String emailSubject = commentET.getText().toString();
		String emailText = noteET.getText().toString();
		String ref = customerET.getText().toString();
		if (ref != null && ref.length() > 0) {
			ContactDataSource datasource = new ContactDataSource(this);
			datasource.open();
			emailAddress = datasource.getEmailbyName(ref);
			datasource.close();
		}

		String fileName = "";
		if (linkedImages != null && linkedImages.size() > 0) {
			fileName = linkedImages.elementAt(0).getFileName();
		}

		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("plain/text");
		i.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { emailAddress });
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
		i.putExtra(android.content.Intent.EXTRA_TEXT, emailText);
		if (fileName.length() > 0) {
			i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fileName)));
		}
		startActivity(Intent.createChooser(i, "Sending mail..."));
	}

	/**
	 * Saves the note as type "Sms", then sends the comment and the note joined by a space. The
	 * recipient is the customer field text as typed.
	 */
	protected void smsItem() {

		saveData("Sms");
		String emailSubject = commentET.getText().toString();
		String emailText = noteET.getText().toString();
		String ref = customerET.getText().toString();

		String smsText = emailSubject + " " + emailText;
		ViewUtils.smsItem(this, ref, smsText);
	}

	/**
	 * Images are matched by exact file-name equality only. An empty list returns false.
	 */
	boolean listContainsImage(Vector<LinkedImage> list, LinkedImage image) {
		for (LinkedImage entry : list) {
			if (entry.getFileName().equals(image.getFileName())) {
				return true;
			}
		}
		return false;
	}
}
