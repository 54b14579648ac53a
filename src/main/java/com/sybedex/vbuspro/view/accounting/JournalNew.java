/*
 * Runs the screen for entering or editing one accounting journal: a header with customer,
 * description, date and subtype, plus a list of debit and credit transaction lines that are edited
 * in JournalTransactionNew. onCreate builds the form, opens the orders data source, proposes a
 * journal number, and loads a Journal passed under "order_instance", treating a positive id as an
 * already stored journal. Before leaving for the line editor or saving, getData copies the form
 * into the shared journal field and verifyBalance totals its lines into totalDifference. saveData
 * persists only a balanced journal: it creates or updates the order record, writes the lines under
 * the journal number, updates account balances and opens the account tabs. The customer and
 * description pickers search stored entries by the first letter typed.
 */
package com.sybedex.vbuspro.view.accounting;

import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Journal;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.Transaction;
import com.sybedex.vbuspro.data.UploadInternet;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.MessageDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.db.TransactionDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.network.WebConnectUtils;
import com.sybedex.vbuspro.view.SpeechActivity;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Several protected methods (setView, getContactType, getContact, getSelectCustomer, getTabIntent,
 * hidePaymentCategory, uploadDataToVBuS) are overridable hooks, so the same flow can serve other
 * contact types or layouts.
 */
public class JournalNew extends SpeechActivity {

	/**
	 * Request codes checked in onActivityResult to decide whether the first speech match goes into
	 * the customer field or the description field.
	 */
	public static int VOICE_RECOGNITION_REQUEST_CODE_CUSTOMER = 11;
	public static int VOICE_RECOGNITION_REQUEST_CODE_DESCRIPTION = 12;
	/**
	 * Application context set in onCreate and handed out by getAppContext; it stays null until the
	 * first instance has been created.
	 */
	private static Context context;

	protected Menu theMenu;

	protected EditText customerET;
	protected EditText descriptionET;

	protected EditText journalNu;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu_item, menu);

		theMenu = menu;

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

		// Both cases fall through to the superclass call after acting.
		case R.id.home: {
			openNavigation();
			finish();

			break;
		}
		// saveData may stop with a "cannot save" dialog, in which case the screen stays open.
		case R.id.insert: {
			saveData();
			break;
		}
		}

		return super.onOptionsItemSelected(item);
	}

	public static Context getAppContext() {
		return context;
	}

	protected void setView() {
		setContentView(R.layout.journal_new);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initDate runs before setView, so the date fields already hold today when the picker is
		// first used.
		created = false;
		initDate();

		setView();
		accountRow = (TableRow) findViewById(R.id.accountRow);
		// Views are null-checked because an overriding setView may load a layout without them.
		if (accountRow != null) {
			accountRow.setVisibility(View.GONE);
		}
		hidePaymentCategory();
		// The data source must be open before generateOrderNumber below queries it; saveData uses
		// the same instance.
		datasource = new OrderDataSource(this);
		datasource.open();

		context = getApplicationContext();

		isUpdatable = (TextView) findViewById(R.id.isUpdateble);

		mSubtype = (Spinner) findViewById(R.id.subType1);
		if (mSubtype != null) {
			fillSubtypeData();
		}
		EditText mDateDisplay = (EditText) findViewById(R.id.order_date);
		addListenerOnButton();

		customerET = (EditText) findViewById(R.id.customer);
		descriptionET = (EditText) findViewById(R.id.description);

		journalNu = (EditText) findViewById(R.id.orderNu);

		// Today's date is a default only; setData overwrites it with the loaded journal's date.
		mDateDisplay.setText(NumberUtils.dateString());

		// The proposed number is kept only when the passed journal has no order id of its own.
		String orderNumber = generateOrderNumber();

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			journal = extras.getParcelable("order_instance");

			if (journal != null) {

				// A positive id marks a stored journal, so saveData takes the update path instead
				// of creating a new record.
				if (journal.getId() > 0) {
					newOrder = false;
				}

				if (journal.getOrderId() != null && journal.getOrderId().length() > 0) {
					orderNumber = journal.getOrderId();
					this.setTitle(" " + orderNumber);

				}

				setData();

			}

		}

		if (journalNu != null) {
			journalNu.setText(orderNumber);
		}
		// Guarantees a journal object for the click handlers and getData even when no extra was
		// passed.
		if (journal == null) {
			journal = new Journal();
		}

		ImageView ImageView01 = (ImageView) findViewById(R.id.imageCustomer);

		ImageView01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				ContactDataSource datasourceContact = new ContactDataSource(JournalNew.this);
				datasourceContact.open();

				final String query = customerET.getText().toString();

				// Only the first letter of the typed text is matched, in either case; an empty
				// field lists every customer.
				String queryString = getContact(query);

				ArrayList<HashMap<String, String>> listContacts = datasourceContact.getRecordList(queryString);

				int countC = listContacts.size();
				if (countC == 0) {

					String title = getResources().getString(R.string.dialog_no_prerecorded_caption);
					String text = getResources().getString(R.string.dialog_no_entry_prerecorded_text_start);
					String t = getResources().getString(R.string.dialog_no_entry_prerecorded_text_end);
					String text2 = getResources().getString(R.string.dialog_no_prerecorded_text_start);
					String t2 = getResources().getString(R.string.dialog_no_prerecorded_text_end);
					String contactType = getContactType();

					String msg = "";
					if (query != null && query.length() > 0) {

						// For a typed "smith" the message names "s" as the letter that found no
						// match.
						msg = text + " " + contactType + " "+ t + " " + query.substring(0, 1) + "; ";
					}
					msg += text2 + " " + contactType + " " + t2;

					new StandardDialogA(JournalNew.this, title, msg, StandardDialogA.dlgTypeOk);

				} else {
					Vector<String> vectNames = new Vector<String>();

					for (int i = 0; i < listContacts.size(); i++) {

						HashMap<String, String> mapName = listContacts.get(i);
						String name = mapName.get("NAME");
						vectNames.add(name);

					}
					// With exactly one name the one-element seed array is filled and returned;
					// with more, toArray makes a new array of the list's size.
					final String[] items = vectNames.toArray(new String[] { null });

					AlertDialog.Builder builder = new AlertDialog.Builder(JournalNew.this);
					builder.setTitle(getSelectCustomer());
					builder.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							String value = items[item];
							customerET.setText(value);

						}
					});
					AlertDialog alert = builder.create();
					alert.show();

				}

			}

		});

		ImageView ImageViewMessageSave = (ImageView) findViewById(R.id.imageMessageSave);
		// Stores the current description text as a new reusable message, even if the text is
		// empty.
		ImageViewMessageSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageDataSource datasourceMessageInner = new MessageDataSource(JournalNew.this);
				datasourceMessageInner.open();
				String descriptionName = descriptionET.getText().toString();

				datasourceMessageInner.createRecord(descriptionName);
				Toast.makeText(context, "Description saved", Toast.LENGTH_SHORT).show();

			}

		});

		ImageView ImageViewMessage = (ImageView) findViewById(R.id.imageMessage);

		ImageViewMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				MessageDataSource datasourceMessage = new MessageDataSource(JournalNew.this);
				datasourceMessage.open();
				String name = descriptionET.getText().toString();

				String queryString = null;
				// queryString stays null when the field is empty, and that null is passed as the
				// selection.
				if (name != null && name.length() > 0) {
					name = name.substring(0, 1);
					// quotes are doubled so the SQL literal stays intact
					String escaped = name.replace("'", "''");
					// For text starting "o" this builds "name LIKE 'O%' OR name LIKE 'o%'"; a
					// leading single quote becomes two quotes inside each literal.
					queryString = "name LIKE '" + escaped.toUpperCase() + "%' OR name LIKE '" + escaped.toLowerCase() + "%'";

				}

				ArrayList<HashMap<String, String>> listDescriptions = datasourceMessage.getRecordList(queryString);

				datasourceMessage.close();

				int countD = listDescriptions.size();
				if (countD == 0) {

					String title = getResources().getString(R.string.dialog_no_prerecorded_caption);
					String text = getResources().getString(R.string.dialog_no_comments_prerecorded_text);
					String t = getResources().getString(R.string.dialog_no_prerecorded_text);

					String msg = "";
					if (name != null && name.length() > 0) {

						msg = text + " " + name.substring(0, 1) + "; ";
					}
					msg += t;
					new StandardDialogA(JournalNew.this, title, msg, StandardDialogA.dlgTypeOk);

				} else {
					Vector<String> vectNames = new Vector<String>();

					for (int i = 0; i < listDescriptions.size(); i++) {

						HashMap<String, String> mapName = listDescriptions.get(i);
						// Message rows use the lower-case key "name", whereas contact rows use
						// "NAME".
						String nameFromDB = mapName.get("name");
						vectNames.add(nameFromDB);

					}
					final String[] items = vectNames.toArray(new String[] { null });

					AlertDialog.Builder builder = new AlertDialog.Builder(JournalNew.this);
					builder.setTitle(getResources().getString(R.string.dialog_select_description));
					builder.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							String value = items[item];
							descriptionET.setText(value);

						}
					});
					AlertDialog alert = builder.create();
					alert.show();

				}

			}

		});

		TableRow orderLine = (TableRow) findViewById(R.id.tableRowOrderLines);

		View.OnClickListener listenerOrderLines = new View.OnClickListener() {

			public void onClick(View v) {
				// The form is copied into the journal before balancing, so the line editor
				// receives the current header as well; with debits of 100 and credits of 60 it
				// gets a "value" of 40.0.
				getData();
				verifyBalance();

				Intent intent = new Intent(getApplicationContext(), JournalTransactionNew.class);

				Bundle b = new Bundle();

				b.putParcelable("order_instance", journal);
				intent.putExtra("value", totalDifference);
				intent.putExtras(b);
				startActivity(intent);
			}

		};
		orderLine.setOnClickListener(listenerOrderLines);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
		// The view jumps to the bottom unless the caller passed "DET"; posting defers the scroll
		// until after layout, when the full height is known.
		String value = getIntent().getStringExtra("value");
		if (value == null || !value.equals("DET")) {
			scrollView.post(new Runnable() {
				@Override
				public void run() {

					scrollView.fullScroll(View.FOCUS_DOWN);

				}
			});
		}

		animation();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, including when the line editor finishes, so the list height
		// follows any added or removed lines.
		setListHeight();

	}

	protected void animation() {

		CompanySettings.getInstance(this);
		AnimationUtils.loadAnimation(this, R.anim.baranimation);

		List<ImageView> listImageViews = new Vector<ImageView>();

		ImageView imageView1 = (ImageView) findViewById(R.id.imageCustomer);
		ImageView imageView2 = (ImageView) findViewById(R.id.imageMessage);
		ImageView imageView3 = (ImageView) findViewById(R.id.imageMessageSave);
		ImageView imageView4 = (ImageView) findViewById(R.id.ImageView01);
		listImageViews.add(imageView1);
		listImageViews.add(imageView2);
		listImageViews.add(imageView3);
		listImageViews.add(imageView4);
		for (ImageView imageView : listImageViews) {

			// Each of the four icons grows from zero to full size on both axes over 800 ms.
			ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(imageView, "scaleX", 0, 1);
			ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(imageView, "scaleY", 0, 1);
			scaleXAnim.setDuration(800);
			scaleYAnim.setDuration(800);
			scaleXAnim.start();
			scaleYAnim.start();

			imageView.setVisibility(View.VISIBLE);
		}

	}

	protected void setListHeight() {
		if (lv != null) {
			setListViewHeightBasedOnChildren(lv);
		}
	}

	/**
	 * Yes saves and then leaves, unless the journal is unbalanced and so not saved; No leaves
	 * without saving.
	 */
	public void onBackPressed() {
		String title = getResources().getString(R.string.dialog_save_data_caption);
		String text = getResources().getString(R.string.dialog_save_data_text);
		new StandardDialogA(this, title, text, StandardDialogA.dlgTypeYesNo) {
			@Override
			protected void clickedYes() {
				saveData();
				if (verifyBalance()) {
					JournalNew.super.onBackPressed();
				}
			}

			@Override
			protected void clickedNo() {
				JournalNew.super.onBackPressed();
			}
		};

	}

	/**
	 * Label inserted into the "no entries" message of the customer picker.
	 */
	protected String getContactType() {

		return getResources().getString(R.string.sales_customer);
	}

	/**
	 * Builds a WHERE clause for the contacts table; "Smith" gives CONTACT_TYPE= 'CUSTOMER' AND
	 * (NAME LIKE 's%' OR NAME LIKE 'S%'), while null or empty text falls back to all customers.
	 */
	protected String getContact(String name) {
		if (name == null || name.length() == 0) {
			return getContact();
		}

		// quotes are doubled so the SQL literal stays intact
		name = name.substring(0, 1).replace("'", "''");

		String queryString = "CONTACT_TYPE= 'CUSTOMER' AND (NAME LIKE '" + name.toLowerCase() + "%' OR NAME LIKE '" + name.toUpperCase() + "%')";

		return queryString;
	}

	

	protected void createConatct() {
		ContactDataSource datasourceContactI = new ContactDataSource(this);
		datasourceContactI.open();

		// Saves the text currently in the customer field as a new contact of type CUSTOMER.
		datasourceContactI.createRecord(customerET.getText().toString(), "CUSTOMER");

	}

	/**
	 * Empty here; saveData calls it last, so an override can send the saved journal elsewhere.
	 */
	protected void uploadDataToVBuS() {

	}

	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful recognition changes a field; the first entry of EXTRA_RESULTS is the
		// recognizer's best guess.
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE_CUSTOMER && resultCode == RESULT_OK) {
			ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (matches.size() > 0) {
				String theText = matches.get(0);

				customerET.setText(theText);
			}
		} else if (requestCode == VOICE_RECOGNITION_REQUEST_CODE_DESCRIPTION && resultCode == RESULT_OK) {
			ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (matches.size() > 0) {
				String theText = matches.get(0);

				descriptionET.setText(theText);
			}

		}
		// matches is the result of voice input. It is a list of what the
		// speech recognizer thinks the user said

	}

	protected Intent getNewIntent() {

		Intent intent = new Intent(this, JournalNew.class);

		// Records the concrete class name as the caller, so the target can tell which subclass
		// launched it.
		intent.putExtra(ExampleActivity.CALLER, this.getClass().getName());

		return intent;
	}

	protected String getSelectCustomer() {
		return getResources().getString(R.string.sales_select_customer);

	}

	/**
	 * Uses the highest id in the orders table, read from the single row MAX returns. An empty
	 * table gives NULL, which getInt reads as 0. The number is the next id: NumberUtils reads "0"
	 * as 1, so incrementing there would give the first two journals the same number.
	 */
	protected String generateOrderNumber() {

		// MAX returns a single row, so the loop reads one value.
		Cursor cal = datasource.getTheData("SELECT MAX(ID) FROM orders");

		int result = 0;
		if (cal.moveToFirst()) {
			do {
				result = cal.getInt(0);
			} while (cal.moveToNext());
		}

		// If the highest stored id is 41, the number is built from "42" with the "TRN" prefix.
		return NumberUtils.orderNumber(Integer.toString(result + 1), false, "TRN");

	}

	protected void fillSubtypeData() {
		List<String> list = new ArrayList<String>();
		// The subtype spinner offers a single entry.
		list.add(AccountNew.CLASS_JOURNAL);

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);

		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSubtype.setAdapter(dataAdapter);

	}

	/**
	 * Reads the form into the journal, creating one first if needed; the spinner's display label
	 * is converted to its stored form by encodeJournalSubtype.
	 */
	protected void getData() {

		EditText mDateDisplay = (EditText) findViewById(R.id.order_date);

		if (journal == null) {
			journal = new Journal();
		}
		journal.setCustomer(customerET.getText().toString());
		journal.setDescription(descriptionET.getText().toString());

		String s = mDateDisplay.getText().toString();

		SimpleDateFormat formatter = Utils.simpleDateFormat;
		Date d = NumberUtils.stringDate(s);

		journal.setOrderDate(d);

		if (mSubtype != null) {
			if (mSubtype.getSelectedItem() != null) {
				String orderSubtype = mSubtype.getSelectedItem().toString();

				if (orderSubtype != null) {
					orderSubtype = encodeJournalSubtype(orderSubtype);
					journal.setOrderType(orderSubtype);
				}
			}

		}

	}

	protected void setData() {
		if (journal == null) {
			return;
		}
		EditText mDateDisplay = (EditText) findViewById(R.id.order_date);

		customerET.setText(journal.getCustomer());
		descriptionET.setText(journal.getDescription());

		Date d = journal.getOrderDate();

		// A journal without a date is shown with today's date.
		if (d == null) {
			d = new Date();
		}

		SimpleDateFormat formatter = Utils.simpleDateFormat;
		mDateDisplay.setText(formatter.format(d));

		lv = (ListView) findViewById(R.id.order_line_list);

		// The list may still have no adapter here, in which case the height helper returns
		// unchanged; onResume applies the height after the adapter below is attached.
		setListHeight();

		String orderId = Long.toString(journal.getId());

		JournalTransactionAdapterEdit adapter = new JournalTransactionAdapterEdit(this, journal.getTransactions());
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				Intent intent = new Intent(getApplicationContext(), JournalTransactionNew.class);

				Bundle b = new Bundle();
				// The header is copied into the journal first so edits made so far travel with it;
				// the tapped position is passed as a string so the editor can open that line.
				getData();
				b.putParcelable("order_instance", journal);
				intent.putExtras(b);
				intent.putExtra("KEY_JOURNAL_TRANSACTION_NUMBER", Integer.toString(position));
				startActivity(intent);

			}
		});

		setOrderSubtype();

	}

	protected void setOrderSubtype() {
		Spinner mSubtypeLocal = (Spinner) findViewById(R.id.subType);

		// The stored subtype is turned back into its display label before the spinner is set to
		// it.
		String orderSubtype = decodeJournalSubtype(journal.getOrderSubtype());
		String[] orderSubtypeArray = { AccountNew.CLASS_JOURNAL };
		ViewUtils.setSpinnerSelection(mSubtype, orderSubtype, orderSubtypeArray);
	}

	/**
	 * Returns true when any running service has the same class name, ignoring case.
	 */
	public boolean isServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equalsIgnoreCase(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Screen opened after a successful save.
	 */
	protected Intent getTabIntent() {

		return new Intent(getApplicationContext(), AccountsGLTabs.class);

	}

	/**
	 * Adds up the journal's lines by side, storing debits minus credits in totalDifference, and
	 * reports balance only when both sides are nonzero and equal. Debit 100.00 with Credit 100.00
	 * gives true and 0.0; a lone Debit 50 gives false and 50.0; a journal with no lines gives
	 * false and 0.0.
	 */
	boolean verifyBalance() {
		totalDifference = 0;

		if (journal == null) {
			return false;
		}
		Vector<Transaction> orderLines = new Vector<Transaction>();

		orderLines = journal.getTransactions();
		BigDecimal d = BigDecimal.ZERO;
		BigDecimal c = BigDecimal.ZERO;
		for (Transaction orderLine : orderLines) {
			double value = 0;

			String type = orderLine.getType();
			String amount = orderLine.getAmount();

			value = NumberUtils.stringToMoney(amount);

			// Only the exact string "Debit" counts as a debit; every other type, including other
			// casings, is added to credits.
			if (type.equals("Debit")) {
				d = d.add(BigDecimal.valueOf(value));
			} else {
				c = c.add(BigDecimal.valueOf(value));
			}
		}
		totalDifference = d.subtract(c).doubleValue();
		// Both sides must be nonzero so an empty or all-zero journal is never treated as balanced.
		boolean result = (d.signum() != 0 && c.signum() != 0 && d.compareTo(c) == 0);
		return result;

	}

	protected void saveData() {

		getData();
		boolean isBalanced = verifyBalance();

		// An unbalanced journal writes nothing to the database and the screen stays open.
		if (!isBalanced) {
			String title = getResources().getString(R.string.cannnot_save);
			String text = getResources().getString(R.string.journal_cannnot_save);
			new StandardDialogA(this, title, text, StandardDialogA.dlgTypeOk);

			return;

		}

		if (newOrder) {

			// The record is created first to obtain its id; if the number field is empty the
			// number is derived from that id, then both are written back with updateRecord, whose
			// returned order supplies the subtype and description copied into each line.
			Order orderId1 = datasource.createRecord(journal);
			journalId = Long.toString(orderId1.getId());

			String orderNumber = "";
			if (journalNu != null) {
				orderNumber = journalNu.getText().toString();
			}
			if (orderNumber == null || orderNumber.length() == 0) {
				orderNumber = NumberUtils.orderNumber(journalId, false);
			}
			journal.setOrderId(orderNumber);

			journal.setId(Long.valueOf(journalId));
			orderId1 = datasource.updateRecord(journal);

			Vector<Transaction> orderLines = journal.getTransactions();

			if (orderLines.size() > 0) {

				TransactionDataSource dorderLineDataSource = new TransactionDataSource(this);
				dorderLineDataSource.open();
				String subtype = orderId1.getOrderSubtype();
				String description = orderId1.getDescription();

				for (int i = 0; i < orderLines.size(); i++) {
					Transaction element = orderLines.elementAt(i);
					dorderLineDataSource.createRecord(orderNumber, subtype, description, element);
				}
				dorderLineDataSource.close();

			}

			// Account balances are updated when a new journal is created, and again (after the
			// old transactions are taken off) when an existing one is updated.
			AccountingUtils.updateAccountBalances(this, journal);
			// Later saves from the same screen take the update path instead of creating a second
			// record.
			newOrder = false;
		} else {
			Order orderId1 = datasource.updateRecord(journal);
			journalId = Long.toString(journal.getId());
			// On update, the journal's stored number is the key both for deleting the old lines
			// and for writing the new ones.
			String orderNumber = journal.getOrderId();

			Vector<Transaction> orderLines = journal.getTransactions();

			TransactionDataSource dorderLineDataSource = new TransactionDataSource(this);
			dorderLineDataSource.open();
			// The journal's stored transactions are taken off their accounts and deleted before
			// re-inserting, so saving replaces them and does not duplicate them.
			dorderLineDataSource.deleteOrderTransactionAndUpdateAccounts(orderNumber);
			if (orderLines.size() > 0) {

				for (int i = 0; i < orderLines.size(); i++) {
					Transaction element = orderLines.elementAt(i);
					dorderLineDataSource.createRecord(orderNumber, orderId1.getOrderSubtype(), orderId1.getDescription(), element);
				}

			}
			dorderLineDataSource.close();
			AccountingUtils.updateAccountBalances(this, journal);

		}

		Intent listIntent = getTabIntent();
		// Whichever path was taken, the account tabs open with "3" passed as "value".
		listIntent.putExtra("value", "3");

		startActivity(listIntent);

		uploadDataToVBuS();

	}

	/**
	 * Uploads the journal as an "ORDER" only when the registration setting holds a non-empty
	 * value.
	 */
	void uploadDataToInternet() {

		SettingsDataSource settingsds = new SettingsDataSource(this);
		settingsds.open();
		String subscribed = settingsds.getSettingValByName(WebConnectUtils.WEB_REGISTERED);
		settingsds.close();

		if (subscribed.length() > 0) {
			UploadInternet.saveUpdate(this, journal.getId(), "ORDER", journal);
		}

	}

	public void addListenerOnButton() {

		EditText mDateDisplay = (EditText) findViewById(R.id.order_date);

		// Any touch on the date field opens the date dialog; returning true consumes the touch so
		// the field does not handle it itself.
		mDateDisplay.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				showDialog(DATE_DIALOG_ID);

				return true;
			}
		});

	}

	/**
	 * Sets both the start and end date fields to today; since onCreateDialog calls this, the
	 * picker is reset to today on creation.
	 */
	protected void initDate() {
		// get the current date
		final Calendar c = Calendar.getInstance(Locale.US);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		yearEnd = c.get(Calendar.YEAR);
		monthEnd = c.get(Calendar.MONTH);
		dayEnd = c.get(Calendar.DAY_OF_MONTH);

	}

	// display current date
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			initDate();

			// The dialog's result reaches the form through datePickerListener.
			DatePickerDialog requestDatePickerDialog = new DatePickerDialog(this, datePickerListener, year, month, day);

			DatePicker p = requestDatePickerDialog.getDatePicker();

			p.updateDate(year, month, day);
			return requestDatePickerDialog;

		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			EditText mDateDisplay = (EditText) findViewById(R.id.order_date);

			// This Date constructor counts years from 1900 and months from 0, matching the
			// picker's 0-based month, so only the year needs shifting.
			Date d = new Date(year - 1900, month, day);

			SimpleDateFormat formatter = Utils.simpleDateFormat;
			final String s = formatter.format(d);
			mDateDisplay.setText(s);

		}
	};

	static final int DATE_DIALOG_ID = 999;

	protected TextView isUpdatable;

	protected boolean created = false;

	protected Spinner mSubtype;

	protected String[] accountCategoryS = new String[] {};
	protected Hashtable<String, String> accountNameNumber = new Hashtable<String, String>();
	protected Hashtable<String, String> accountNameNumberCA = new Hashtable<String, String>();

	/**
	 * Debits minus credits from the most recent verifyBalance call, sent to the line editor.
	 */
	double totalDifference = 0;
	/**
	 * Id of the saved record as a string, set by saveData.
	 */
	protected String journalId = null;

	protected TableRow accountRow;

	protected Journal journal;

	/**
	 * Placeholders; initDate replaces them with today's date in onCreate.
	 */
	protected int year = 1900;
	protected int month = 1;
	protected int day = 0;
	protected int yearEnd = 1900;
	protected int monthEnd = 1;
	protected int dayEnd = 0;

	protected boolean _taken = true;

	protected File imageFile = null;

	protected File root = null;

	protected boolean createdFile;

	/**
	 * True until a stored journal is loaded or the first save succeeds.
	 */
	protected boolean newOrder = true;

	protected ListView lv;

	protected OrderDataSource datasource;

	/**
	 * Sizes the list so all rows show inside the scroll view, counting a fixed 110 pixels for each
	 * row view plus the dividers between rows. Three rows with a divider of 2 give 330 + 2 × 2 =
	 * 334; with no rows the height is left unchanged.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		if (listView == null) {
			return;
		}
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);

			if (listItem != null) {

				totalHeight += 110;
				listItem.getMeasuredHeight();
			}
		}
		if (totalHeight == 0) {
			return;

		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Maps the spinner label to the stored value "Journal", ignoring case; null becomes empty and
	 * other values pass through unchanged.
	 */
	public static String encodeJournalSubtype(String orderSubtype) {

		if (orderSubtype == null) {
			return "";

		}
		if (orderSubtype.equalsIgnoreCase(AccountNew.CLASS_JOURNAL)) {
			return "Journal";
		}

		return orderSubtype;

	}

	/**
	 * Inverse of encodeJournalSubtype: a stored "Journal", in any case, becomes the spinner label.
	 */
	public static String decodeJournalSubtype(String orderSubtype) {

		if (orderSubtype == null) {
			return "";

		}
		if (orderSubtype.equalsIgnoreCase("Journal")) {
			return AccountNew.CLASS_JOURNAL;
		}

		return orderSubtype;

	}

	/**
	 * Selection used when no name has been typed: every customer contact.
	 */
	protected String getContact() {
		return "CONTACT_TYPE= 'CUSTOMER'";
	}

	/**
	 * Called in onCreate; empty here, so overriding classes can hide extra fields.
	 */
	protected void hidePaymentCategory() {

	}

}
