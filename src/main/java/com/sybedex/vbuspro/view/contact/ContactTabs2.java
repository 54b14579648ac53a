/*
 * Shows two contact lists in tabs and runs the options menu that acts on them. onCreate builds a
 * TabHost backed by a LocalActivityManager, and each tab runs ContactList with a CONTACT_TYPE
 * extra and any value_1 passed in. onPostCreate picks the starting tab from the value extra, and
 * resetMenu then enables menu items for the current tab, which it repeats on each tab change. Menu
 * choices open dialogs that import phone-book contacts, sync customers with V-BuS, create a
 * contact group or send bulk e-mail through BulkMessagesList. Most methods share the menu field
 * set in onCreateOptionsMenu and the current index read from tabHost.
 */
package com.sybedex.vbuspro.view.contact;

import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.RefreshDataFromVBus;
import com.sybedex.vbuspro.SetupActivity;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.NotesDataSource;
import com.sybedex.vbuspro.messages.BulkMessagesList;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.service.UploadService;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.dialogs.StandardDialogList;
import com.sybedex.vbuspro.util.dialogs.StandardDialogText;
import com.sybedex.vbuspro.util.permissions.MainActivityPermissionsDispatcherContacts;
import com.sybedex.vbuspro.view.organiser.NoteAdapterA;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class ContactTabs2 extends ExampleActivity {

	TabHost tabHost;
	/**
	 * Kept from onCreateOptionsMenu so resetMenu can toggle items later; it stays null until the
	 * menu has been created.
	 */
	Menu menu;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu_clamp, menu);
		this.menu = menu;
		return true;
	}

	/**
	 * Runs the action for the chosen item and then hands every item to the superclass, including
	 * the ones it already handled. Home opens navigation and finishes this activity, and bulk
	 * e-mail starts with an empty subject and text.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.insert:
			addContact();
			break;

		case R.id.insert_all:
			addContacts();
			break;

		case R.id.refreshPC:
			doVBusRefresh();
			break;

		case R.id.home:
			openNavigation();
			finish();
			break;

		case R.id.bulkEmailFolder:
			openEmailFolder();
			break;

		case R.id.bulkEmail:
			sendBulkEmail("", "");
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Enables every item first and then disables some per tab, so each call starts from the same
	 * state whatever tab was shown before. Index 1 turns off both bulk e-mail entries and the
	 * V-BuS refresh, index 2 turns off refresh and import-all, and any other index turns off the
	 * bulk e-mail entries. The menu field must already be set, and resetMenuItems from the
	 * superclass runs last.
	 */
	public boolean resetMenu() {
		int index = tabHost.getCurrentTab();
		
		menu.findItem(R.id.bulkEmailFolder).setEnabled(true);
		menu.findItem(R.id.bulkEmail).setEnabled(true);
		menu.findItem(R.id.refreshPC).setEnabled(true);
		menu.findItem(R.id.insert_all).setEnabled(true);
		menu.findItem(R.id.insert).setEnabled(true);

		switch (index) {
		case 1:
			menu.findItem(R.id.bulkEmailFolder).setEnabled(false);
			menu.findItem(R.id.bulkEmail).setEnabled(false);
			menu.findItem(R.id.refreshPC).setEnabled(false);
			break;

		case 2:
			menu.findItem(R.id.refreshPC).setEnabled(false);
			menu.findItem(R.id.insert_all).setEnabled(false);
			break;

		default:
			menu.findItem(R.id.bulkEmailFolder).setEnabled(false);
			menu.findItem(R.id.bulkEmail).setEnabled(false);
			break;
		}
		
		resetMenuItems();

		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView customers = ViewUtils.tabCaptionView(this,
				getResources().getString(R.string.customer_personal), 3);
		TextView sales = ViewUtils.tabCaptionView(this,
				getResources().getString(R.string.customer_business), 3);

		TextView brouadcast_messgaes = ViewUtils.tabCaptionView(this,
				getResources().getString(R.string.brouadcast_messgaes), 3);

		ViewUtils.setTabsView(new TextView[] {customers, sales, brouadcast_messgaes});

		setContentView(R.layout.list_tabs);

		tabHost = (TabHost) findViewById(R.id.tab_host);
		tabHost.setup();
		
		// Tabs whose content is an Intent need a LocalActivityManager attached through
		// setup(mlam), or adding them fails; dispatchCreate passes the saved state on to the child
		// activities it will host.
		LocalActivityManager mlam = new LocalActivityManager(this, true);
        mlam.dispatchCreate(savedInstanceState);
        tabHost.setup(mlam);
		

		// When present, value_1 is forwarded unchanged to both ContactList tabs.
		String value_1 = getIntent().getStringExtra("value_1");

		// Tab for personal contacts
		TabHost.TabSpec customerstabTabSpec = tabHost.newTabSpec("PERSONAL");
		customerstabTabSpec.setIndicator(customers);

		Intent intent = new Intent(this, ContactList.class);
		if (value_1 != null) {
			intent.putExtra("value_1", value_1);
		}
		
		intent.putExtra("CONTACT_TYPE", "PERSONAL");

		customerstabTabSpec.setContent(intent);

		// Tab for business contacts
		TabHost.TabSpec salesSpec = tabHost.newTabSpec("BUSINESS");
		salesSpec.setIndicator(sales);
		intent = new Intent(this, ContactList.class);
		if (value_1 != null) {
			intent.putExtra("value_1", value_1);
		}
		intent.putExtra("CONTACT_TYPE", "BUSINESS");
		salesSpec.setContent(intent);

		// The business tab is added first, so it is index 0 and the personal tab is index 1;
		// resetMenu, addContact and addFromContactBook all switch on these indexes.
		tabHost.addTab(salesSpec);
		tabHost.addTab(customerstabTabSpec);

		// Every tab switch recomputes which menu items are enabled.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				resetMenu();
			}
		});
	}

	/**
	 * Runs after onCreate has added the tabs, so the tab chosen here exists. The value extra is a
	 * tab index given as text: for example "1" selects the personal tab, while text that is not a
	 * number is logged and the first tab stays selected.
	 */
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		String value = getIntent().getStringExtra("value");
		if (value != null && value.length() > 0) {
			try {
				int index = new Integer(value);
				tabHost.setCurrentTab(index);
			} catch (Exception ex) {

				Log.e("SEND", SystemUtils.dumpException(ex));
			}
		}
		
		// Runs even when no tab was chosen, so the menu matches the default first tab.
		resetMenu();
	}
	
	/**
	 * Lists saved Memo notes in a dialog. Tapping one opens the bulk e-mail dialog pre-filled with
	 * that note's COMMENT_ as subject and NOTE_ as text. The subject and text arrays are filled in
	 * the same order as rows, which the adapter also shows, so the tapped index picks the matching
	 * note.
	 */
	void openEmailFolder() {
		NotesDataSource ds = new NotesDataSource(this);
		ds.open();
		String where = "TYPE_='Memo' ";
		ArrayList<HashMap<String, String>> rows = ds.getRecordList(where);
		ds.close();
		
		String title = getResources().getString(R.string.system_messages).toUpperCase();
		final NoteAdapterA adapter = new NoteAdapterA(this, rows);

		Vector<String> subjects = new Vector<String>();
		Vector<String> texts = new Vector<String>();
		
		for (int i = 0; i < rows.size(); i++) {
			HashMap<String, String> map = rows.get(i);
			String id = map.get("ID");
			String s1 = map.get("COMMENT_");
			String s2 = map.get("NOTE_");
			// A missing subject or text is stored as an empty string, so the e-mail dialog never
			// receives null from this list.
			if (s2 == null) {
				
				s2 = "";
			}
			
			subjects.add(s1 == null ? "" : s1);
			texts.add(s2);
			
		}
		
		// When rows hold at most one entry, the one-slot array passed in is filled and returned,
		// and with no rows its slot is null; longer lists get a new array of their size.
		final String[] subjectVF = subjects.toArray(new String[] {null});
		final String[] textVF = texts.toArray(new String[] {null});
		
		final StandardDialogList packageDialog = new StandardDialogList(this, title, "", adapter);
		packageDialog.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listView, View arg1,
					int index, long arg3) {

				String s1 = subjectVF[index];
				String s2 = textVF[index];

				selectMassage(s1, s2);
				
				// Closes the list after the pick so only the e-mail dialog remains.
				packageDialog.closeDialog();
			}
		});
		
	}
	
	void selectMassage(String subject, String text) {
		sendBulkEmail(subject, text);
	}

	/**
	 * Pre-fills a yes/no dialog with the given subject and text. Only OK sends, and it passes the
	 * dialog's subjectS and textS values rather than the arguments.
	 */
	void sendBulkEmail(String subject, String text) {
		String caption = getResources().getString(
				R.string.brouadcast_messgaes);

		StandardDialogText saveAsDialog = new StandardDialogText(this, 
				caption, "", StandardDialogText.dlgTypeYesNo) {
			@Override
			protected void clickedOK() {
				super.clickedOK();
				sendEmail(subjectS, textS);
			}
		};

		saveAsDialog.setSubject(subject);
		saveAsDialog.setText(text);

	}

	void sendEmail(String subject, String text) {
		BulkMessagesList.getInstance().sendEmails(subject, text);
	}
	
	protected void addContacts() {
		MainActivityPermissionsDispatcherContacts.showContactsWithCheck(this);
	}

	/**
	 * Tabs 0 and 1 open the ContactNew screen and index 2 asks for a group name; any other index
	 * does nothing.
	 */
	protected void addContact() {
		int index = tabHost.getCurrentTab();

		if (index == 0 || index == 1) {
			startActivity(new Intent(getApplicationContext(),
						ContactNew.class));

		} else if (index == 2) {
			saveContactGroup();
		}
	}

	/**
	 * Asks for a group name and saves it through BulkMessagesList, and an empty entry falls back
	 * to the contact_group string. The subject field is hidden because only one value is needed.
	 */
	void saveContactGroup() {

		String caption = getResources().getString(
				R.string.create_group);

		StandardDialogText dlg = new StandardDialogText(this, caption, "",
				StandardDialogText.dlgTypeYesNo) {

			@Override
			protected void clickedOK() {
				super.clickedOK();

				String text = textET.getText().toString();
				if (text == null || text.length() == 0) {
					text = ContactTabs2.this.getResources().getString(
							R.string.contact_group);
				}

				BulkMessagesList.getInstance().saveContactGroup(text);

			} // End clicked
		};

		dlg.subjectET.setVisibility(View.GONE);

	}
	
	/**
	 * Runs once contacts may be read and asks for confirmation before importing the whole phone
	 * book; No just dismisses the dialog.
	 */
	@Override
	public void addContactsPrm() {
		String title = getResources().getString(R.string.add_contacts_caption);
		String msg = getResources().getString(R.string.add_contacts_text);

		new StandardDialogA(this, title, msg, StandardDialogA.dlgTypeYesNo) {
			@Override
			protected void clickedYes() {
				addFromContactBook();
			}

			@Override
			protected void clickedNo() {
				dialog.dismiss();
			}
		};

	}	
	
	/**
	 * Offers export, import or merge of customers with V-BuS, or shows only an OK message when
	 * verifySettings returns 0. Choice 0 uploads, choice 1 downloads with mode 0 and choice 2
	 * downloads with mode 1.
	 */
	void doVBusRefresh() {
		boolean noConnection = SetupActivity.verifySettings(this) == 0;
		String msgs = getResources().getString(R.string.customers);
		String[] items = new String[] { msgs + ": "
				+ getResources().getString(R.string.dialog_export_subsystem_vbus_caption),
				msgs + ": "
						+ getResources().getString(
								R.string.dialog_import_subsystem_vbus_caption),
								msgs + ": "
										+ getResources().getString(
												R.string.dialog_merge_subsystem_vbus_caption) };

		if (noConnection) {
			String title = getResources().getString(
					R.string.no_connection_caption);
			String text = msgs
					+ " "
					+ getResources().getString(R.string.no_connection_text);

			new StandardDialogA(this, title, text, StandardDialogA.dlgTypeOk);

			// Returning here keeps the choice dialog from opening without a configured connection.
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.connection_vbus));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					doVBusUpload();
					break;

				case 1:
					doVBusDownload(0);
					break;

				case 2:
					doVBusDownload(1);
					break;

				default:
					break;
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	void doVBusUpload() {
		UploadService.sendData(this, "CRM");
	}
	
	/**
	 * Mode 1 passes false as the boolean argument and any other mode passes true, so mode 0 gives
	 * true and mode 1 gives false.
	 */
	void doVBusDownload(int mode) {
		
		new RefreshDataFromVBus("V-BuS Reset", "V-BuS-Upload", "refreshVBuSData", mode != 1,
					"CRM").execute(new String[0]);
		
	}

	/**
	 * Copies every phone-book contact into the local contact table. The first tab stores them as
	 * CUSTOMER and any other tab as PERSONAL, and each contact gets a newly generated contact
	 * number. Any exception stops the import at the current contact and shows the
	 * security_exception_text dialog, while records already written remain and the data source is
	 * still closed afterwards.
	 */
	void addFromContactBook() {
		
		int index = tabHost.getCurrentTab();
		String contact_type = "CUSTOMER";
		if (index != 0) {
			contact_type = "PERSONAL";
		}

		ContactDataSource dsource = new ContactDataSource(this);
		dsource.open();
		String id = "";
		try {

			ContentResolver cr = getContentResolver();
			Cursor cur = cr.query(
					ContactsContract.Contacts.CONTENT_URI, null, null, null,
					null);

			if (cur.getCount() > 0) {
				while (cur.moveToNext()) {
					
					Contact contact = new Contact();
					String name = "";
					String email = "";
					String photo_uri = "";

					id = cur.getString(cur
							.getColumnIndex(ContactsContract.Contacts._ID));
					name = cur.getString(cur
							.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					
					int idx = cur
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI);
					photo_uri = cur.getString(idx);

					// A display name that is an e-mail address is split into name and e-mail
					if (name != null && name.indexOf("@") > -1) {
						email = name;
						String ss[] = name.split("@");
						name = ss[0];						
						
						contact.setEmail(email);
					}
					
					contact.setName(name);

					contact.setContactType(contact_type);
					contact.setContactNu(Contact.genrateContactNumber(this));
					
					
					// Phone, e-mail and address are read only for contacts flagged with a phone
					// number; the others keep just the name and any e-mail taken from the display
					// name.
					if (Integer
							.parseInt(cur
									.getString(cur
											.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
						Cursor pCur = cr
								.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
										null,
										ContactsContract.CommonDataKinds.Phone.CONTACT_ID
												+ " = ?",
										new String[] { id }, null);

						String phone = "";
						// Only the first phone row is used when a contact has several.
						if (pCur.moveToFirst()) {

							phone = pCur
									.getString(
											pCur
													.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

							contact.setPhone(phone);
						}

						
						pCur.close();

						Cursor emailCur = cr.query(
								ContactsContract.CommonDataKinds.Email.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Email.CONTACT_ID
										+ " = ?", new String[] { id }, null);

						String bookEmail = "";
						String emailType = "";
						// Likewise, only the first e-mail row is used.
						if (emailCur.moveToFirst()) {

							bookEmail = emailCur
									.getString(emailCur
											.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
							
							int emailIndex = emailCur
									.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE);
							emailType = emailCur.getString(emailIndex);

						}

						// Fall back to the e-mail taken from the display name
						if (bookEmail == null || bookEmail.length() == 0) {
							bookEmail = email;
						}
						
						contact.setEmail(bookEmail);

						emailCur.close();

						// Get address
						String addressWhere = ContactsContract.Data.CONTACT_ID
								+ " = ? AND " + ContactsContract.Data.MIMETYPE
								+ " = ?";
						String[] addressWhereParams = new String[] {
								id,
								ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE };
						// Data rows are filtered by contact id and by the postal MIME type, so
						// only structured addresses match, and only the first one is used.
						Cursor addrCur = cr
								.query(ContactsContract.Data.CONTENT_URI, null,
										addressWhere, addressWhereParams, null);
						if (addrCur.moveToFirst()) {
							String poBox = addrCur
									.getString(addrCur
											.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX));
							String street = addrCur
									.getString(addrCur

											.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
							String city = addrCur
									.getString(addrCur
											.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
							String state = addrCur
									.getString(addrCur
											.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
							String postalCode = addrCur
									.getString(addrCur
											.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
							String country = addrCur
									.getString(addrCur
											.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
							String type = addrCur
									.getString(addrCur
											.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));

							
							// Empty fields and the literal text "null" both become empty strings,
							// so neither appears in the joined address.
							if (city == null || (city != null && city.equals("null"))) {
								city = "";
							}
							
							if (state == null || (state != null && state.equals("null"))) {
								state = "";
							}
							
							if (postalCode == null || (postalCode != null && postalCode.equals("null"))) {
								postalCode = "";
							}
							
							if (country == null || (country != null && country.equals("null"))) {
								country = "";
							}
							
							// Parts are joined with single spaces and then trimmed: a street X
							// with every other part empty gives X followed by four spaces, which
							// becomes X.
							String address = street + " " + city + " "
									+ state + " " + postalCode + " " + country;
							if (address != null) {
								if (address.length() > 0) {
									address = address.trim();
								}
							} else {
								address = "";
							}

							contact.setAddress1(address);
							
						} // end address
						addrCur.close();
					} // end phones
					
					// The stored record supplies the id that the photo is filed under, so the
					// write has to come before the upload.
					Contact c = dsource.writeRecordByName(contact);
					String customer_id = Long.toString(c.getId());

					// Contacts without a thumbnail skip the photo step.
					if (photo_uri != null) {
						
						Uri uri = Uri.parse(photo_uri);
						uploadImage(customer_id, uri);
					}
				} // end main loop through contacts
			} // end if cursor count
		} catch (Exception ex) {

			String txt = getResources().getString(
					R.string.security_exception_text);
			String caption = getResources().getString(R.string.info);
			new StandardDialogA(this, caption, txt, StandardDialogA.dlgTypeOk);

		} 

		dsource.close();
	}
	
	void uploadImage(String customer_id, Uri selectedImage) {
		ViewUtils.uploadImage(this, customer_id, selectedImage);
	}

	/**
	 * Writes every local contact as its toString text between BULKUPLOAD tags into the attachment
	 * file under ProcessReport.dirName, then hands that file to UploadService as bulkUpload data.
	 * The directory is created when missing, and an existing attachment file is deleted so the
	 * file is rebuilt from scratch.
	 */
	void uploadDataToPC(String clientId) {
		File dir = new File(ProcessReport.dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File msgFile = new File(ProcessReport.dirName, "attachment");
		if (msgFile.exists()) {
			msgFile.delete();
		}

		Utils.appendToTheFile(msgFile, "<BULKUPLOAD>\n");

		ContactDataSource dataSource = new ContactDataSource(this);
		dataSource.open();

		List<Contact> list = dataSource.getAllRecords();

		for (int i = 0; i < list.size(); i++) {
			Contact row = list.get(i);
			Utils.appendToTheFile(msgFile, row.toString());
		}

		dataSource.close();

		Utils.appendToTheFile(msgFile, "</BULKUPLOAD>");

		String title = "V-BuS data";
		String type = "bulkUpload";
		
		UploadService.uploadData(this, msgFile, title, type);
		
	}

}
