/*
 * Shows one contact, received as the "contact_instance" parcelable extra, as a tabbed screen. Each
 * tab hosts its own activity through a LocalActivityManager: details, notes, tasks, sales or
 * purchases, and a phone log. Five vertical buttons act as the visible tab bar. onCreate builds
 * the tabs and wires the buttons. onPostCreate may jump to the tab named by the "value" extra and
 * then calls resetMenu, and every tab change calls resetMenu again so the options menu enables
 * only the actions that fit the current tab and the contact type. Menu choices go to helpers that
 * open editors, start an order, print a statement or delete the contact, all sharing the contact,
 * contactId and type fields.
 */
package com.sybedex.vbuspro.view;

import android.app.LocalActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.AccountingUtils;
import com.sybedex.vbuspro.util.StandardDialogA;
import com.sybedex.vbuspro.util.StandardDialogD;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.VerticalButton;

import java.util.Date;

public class ContactDetailsTabs extends ExampleActivity {
	/**
	 * String form of contact.getId(), passed to the editor and to both data sources on delete.
	 */
	String contactId;
	Contact contact;
	/**
	 * The options menu saved by onCreateOptionsMenu; resetMenu reads it to toggle items.
	 */
	Menu menu;
	TabHost tabHost;
	VerticalButton tab1Button, tab2Button, tab3Button, tab4Button, tab5Button;
	/**
	 * Contact type cached in onCreate; tabHandler uses it to work out the phone tab's index, which
	 * depends on whether a sales tab was added.
	 */
	String type;
	
	/**
	 * Sets every menu item to a base state, then narrows it for the current tab index. Tabs are
	 * added in the order details (0), notes (1), tasks (2), sales (3, only for CUSTOMER or
	 * VENDOR), phone (next free index). For a customer on tab 0, the default case turns off note,
	 * task and report, leaving delete and edit on.
	 */
	public boolean resetMenu()
	{
		int i = tabHost.getCurrentTab();

		MenuItem item = menu.findItem(R.id.delete);
		item.setEnabled(true);
		item = menu.findItem(R.id.edit);
		item.setEnabled(true);

		item = menu.findItem(R.id.note);
		item.setEnabled(true);
		item = menu.findItem(R.id.task);
		item.setEnabled(true);

		item = menu.findItem(R.id.pay);
		item.setEnabled(false);
		
		item = menu.findItem(R.id.report);
		// Report starts enabled only for customers, but the switch then turns it off on every tab
		// except 3. Customers therefore see it on the sales tab only.
		if(contact != null && "CUSTOMER".equals(contact.getContactType()))
		{
			item.setEnabled(true);
		}
		else
		{
			item.setEnabled(false);
		}

		switch (i)
		{
			case 1:
			{
				menu.findItem(R.id.delete).setEnabled(false);
				menu.findItem(R.id.edit).setEnabled(false);

				menu.findItem(R.id.task).setEnabled(false);
				menu.findItem(R.id.report).setEnabled(false);
			break;
			}
			case 2:
			{
				menu.findItem(R.id.delete).setEnabled(false);
				menu.findItem(R.id.edit).setEnabled(false);

				menu.findItem(R.id.note).setEnabled(false);
				menu.findItem(R.id.report).setEnabled(false);
			break;
			}
			case 3:
			{
				menu.findItem(R.id.delete).setEnabled(false);
				menu.findItem(R.id.edit).setEnabled(false);

				menu.findItem(R.id.note).setEnabled(false);
				menu.findItem(R.id.task).setEnabled(false);

				// Pay opens a new sale or purchase through createOrder. When the contact is
				// neither customer nor vendor, no sales tab exists and the phone tab takes index
				// 3, so it also reaches this case.
				menu.findItem(R.id.pay).setEnabled(true);
			break;
			}
			case 4:
			{
				menu.findItem(R.id.delete).setEnabled(false);
				menu.findItem(R.id.edit).setEnabled(false);

				menu.findItem(R.id.note).setEnabled(false);
				menu.findItem(R.id.task).setEnabled(false);
				
				menu.findItem(R.id.report).setEnabled(false);
			break;
			}	
			default:
			{
				menu.findItem(R.id.note).setEnabled(false);
				menu.findItem(R.id.task).setEnabled(false);
				menu.findItem(R.id.report).setEnabled(false);
			}
		};
		
		// Vendors override the switch's report setting: report is enabled on the details tab (0)
		// and the purchases tab (3) and disabled elsewhere.
		if(contact != null)
		{
			String type = contact.getContactType();
			if(type != null && type.equalsIgnoreCase("VENDOR"))
			{
				menu.findItem(R.id.report).setEnabled(false);
				item = menu.findItem(R.id.report);
				if(i == 0 || i == 3)
				{
					item.setEnabled(true);
				}
				else
				{
					item.setEnabled(false);
				}
			}

			resetMenuItems();
		}

		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.contactmenu_note, menu);
		// Kept so resetMenu can enable and disable items later without waiting for another menu
		// callback.
		this.menu = menu;
		return true;
	}

	/* Handles item selections */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{

		Intent i;
		switch (item.getItemId()) {

		// Home menu item
		case R.id.home:
			i = new Intent(getApplicationContext(), IconNavigationActivity.class);
			startActivity(i);
			finish();		
			break;

		case R.id.note:
			noteItem();
		break;			

		case R.id.edit:
			editItem();
			break;

		case R.id.pay:
			createOrder();
			break;

		case R.id.task:
			taskItem();
			break;

		case R.id.report:
			printStatemnt();
			break;
			
		case R.id.delete:
			deleteItem();
			break;


		}

		// Every branch falls through to the superclass, including Home, which has already called
		// finish().
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// One shared LayoutParams object sizes all five buttons: width is (height1-30)/6, height
		// is 60, and there is a 10 pixel top margin. For example, height1 = 630 gives buttons 100
		// wide.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((height1-30)/6,  60);
		param.setMargins(0, 10, 0, 0);

		setContentView(R.layout.list_tabs_vertical_5);

		tab1Button = (VerticalButton) findViewById(R.id.tab_1);
		tab1Button.setLayoutParams(param);

		tab2Button = (VerticalButton) findViewById(R.id.tab_2);
		tab2Button.setLayoutParams(param);

		tab3Button = (VerticalButton) findViewById(R.id.tab_3);
		tab3Button.setLayoutParams(param);

		tab4Button = (VerticalButton) findViewById(R.id.tab_4);
		tab4Button.setLayoutParams(param);

		tab5Button = (VerticalButton) findViewById(R.id.tab_5);
		tab5Button.setLayoutParams(param);


		tabHost = (TabHost) findViewById(R.id.tab_host);

		// The plain setup() runs first so setTabButtons can wire the buttons. setup(ag) then
		// attaches the LocalActivityManager, which tab content given as Intents needs in order to
		// start its activities.
		tabHost.setup();
		setTabButtons();

		LocalActivityManager ag = new LocalActivityManager(this, true);
		ag.dispatchCreate(savedInstanceState);
		tabHost.setup(ag);

		Intent i = getIntent();


		Bundle extras = i.getExtras();
		if (extras != null) {
			contact = extras.getParcelable("contact_instance");

			if(contact != null)
			{
				String caller = "";
				// getCallingActivity is non-null only when this screen was started for a result;
				// otherwise the details tab gets an empty caller.
				ComponentName prev = getCallingActivity();
				if(prev != null) { caller = prev.getClassName(); }

				contactId = Long.toString(contact.getId());
				type = contact.getContactType();

				// contact details Tab Spec
				TabHost.TabSpec contactspec = tabHost.newTabSpec("contacts");
				contactspec.setIndicator("", getResources().getDrawable(R.drawable.profile));
				Intent contactIntent = new Intent(this, ContactDetails.class);
				Bundle b = new Bundle();
				b.putParcelable("contact_instance", contact);
				contactIntent.putExtras(b);
				contactIntent.putExtra(CALLER, caller);
				contactspec.setContent(contactIntent);

				// sales Tab Spec
				TabHost.TabSpec salespec = tabHost.newTabSpec("sales");

				Intent quotesIntent;
				// Customers get a sale list and every other type gets a purchase list. This spec
				// is only added to the host further down for CUSTOMER or VENDOR.
				if(type != null && type.equals("CUSTOMER")) // sale
				{
					quotesIntent = new Intent(this, ContactSaleListAll.class);
					salespec.setIndicator("", getResources().getDrawable(R.drawable.export));
				}
				else // purchase
				{
					quotesIntent = new Intent(this, ContactPurchaseListAll.class);
					salespec.setIndicator("", getResources().getDrawable(R.drawable.ic_import));
				}

				quotesIntent.putExtras(b);
				salespec.setContent(quotesIntent);

				String ref = contact.getName();
				String refS = contact.getContactNu();

				// The notes and tasks filter matches REF against the contact number when one is
				// set, and against the name otherwise.
				if(refS != null && refS.length() > 0)
				{
					ref = refS;	
				}	

				// Doubles single quotes so the value stays one SQL string literal; for example,
				// O'Brien becomes REF='O''Brien'.
				ref = ref.replaceAll("'", "''");
				String sql = "REF='" + ref + "'";

				// notes Tab Spec
				TabHost.TabSpec notespec = tabHost.newTabSpec("notes");
				Intent noteIntent = new Intent(this, ContactNoteList.class);
				noteIntent.putExtras(b);
				notespec.setIndicator("", getResources().getDrawable(R.drawable.todo_list));
				noteIntent.putExtra("SQL", sql);
				notespec.setContent(noteIntent);

				// task Tab Spec
				TabHost.TabSpec taskspec = tabHost.newTabSpec("task");
				Intent taskIntent = new Intent(this, ContactTaskList.class);
				taskIntent.putExtras(b);
				taskspec.setIndicator("", getResources().getDrawable(R.drawable.notice_board));
				taskIntent.putExtra("SQL", sql);
				taskspec.setContent(taskIntent);

				// phone logs Tab Spec
				TabHost.TabSpec phonespec = tabHost.newTabSpec("phone");
				Intent phoneIntent = new Intent(this, com.sybedex.vbuspro.view.PhoneLogList.class);
				phonespec.setIndicator("", getResources().getDrawable(R.drawable.fax));
				phoneIntent.putExtras(b);
				phonespec.setContent(phoneIntent);

				// add first tab
				tabHost.addTab(contactspec);

				tabHost.addTab(notespec);
				tabHost.addTab(taskspec);
				
				if(type != null && (type.equals("CUSTOMER") || type.equals("VENDOR")) )
				{
					tabHost.addTab(salespec);
				}
				else
				{
					// With no sales tab, button 4 is hidden, and button 5 maps to index 3 in
					// tabHandler.
					tab4Button.setVisibility(View.GONE);
				}
				
				// The phone log tab is added only on devices with telephony; otherwise its button
				// is hidden.
				if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
				{

					tabHost.addTab(phonespec);					
				}
				else
				{
					tab5Button.setVisibility(View.GONE);
				}

				tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
				{
					@Override
					public void onTabChanged(String tabId) 
					{
						ContactDetailsTabs.this.resetMenu();
					}
					
				});
			}
		}
	}
	
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		// An optional "value" extra gives the tab index to open (0 to 4). Text that is not a
		// number is logged and ignored, leaving the first tab shown.
		String extra = getIntent().getStringExtra("value");
		if(extra != null && extra.length() > 0)
		{
			try
			{
				int index = new Integer(extra);
				selectTab(index);
			}
			catch (Exception ex)
			{
				Log.e("SEND",SystemUtils.exceptionMessage(ex));
			}
		}		
		resetMenu();
	}
	
	/**
	 * Each listener consumes every touch event and calls tabHandler for each one (down, moves,
	 * up), not just for a click. The repeats set the same tab and colours again.
	 */
	void setTabButtons()
	{
		tab1Button.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				tabHandler(v);
				return true;
			}		
		});

		tab2Button.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				tabHandler(v);
				return true;
			}		
		});

		tab3Button.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				tabHandler(v);
				return true;
			}		
		});

		tab4Button.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent e) {

				tabHandler(v);
				return true;
			}		
		});

		tab5Button.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				tabHandler(v);
				return true;
			}		
		});


	}
	
	/**
	 * Converts a tab index into the matching button and routes it through tabHandler, so the
	 * button highlight and the shown tab stay in step. Indexes outside 1 to 4 fall back to the
	 * details tab.
	 */
	public void selectTab(int i)
	{
		VerticalButton b;
		switch (i)
		{
			case 1:
				b = (VerticalButton) findViewById(R.id.tab_2);
				break;
				
			case 2:
				b = (VerticalButton) findViewById(R.id.tab_3);
				break;
				
			case 3:
				b = (VerticalButton) findViewById(R.id.tab_4);
				break;
				
			case 4:
				b = (VerticalButton) findViewById(R.id.tab_5);				
				break;
				
			default:
				b = (VerticalButton) findViewById(R.id.tab_1);
				break;
				
		}
		tabHandler(b);		
	}

	/**
	 * Shows the tab for the touched button and highlights it: black text on background4, with
	 * white text on background4a for the other four. Buttons 1 to 4 map straight to indexes 0 to
	 * 3.
	 */
	public void tabHandler(View target)
	{
		if(target.getId() ==  R.id.tab_1)
		{
			tabHost.setCurrentTab(0);
			tab1Button.setTextColor(Color.BLACK);
			tab1Button.setBackgroundResource(R.drawable.background4);

			tab2Button.setTextColor(Color.WHITE);
			tab2Button.setBackgroundResource(R.drawable.background4a);
			tab3Button.setTextColor(Color.WHITE);
			tab3Button.setBackgroundResource(R.drawable.background4a);
			tab4Button.setTextColor(Color.WHITE);
			tab4Button.setBackgroundResource(R.drawable.background4a);
			tab5Button.setTextColor(Color.WHITE);
			tab5Button.setBackgroundResource(R.drawable.background4a);

		}
		else if(target.getId() ==  R.id.tab_2)
		{
			tabHost.setCurrentTab(1);
			tab2Button.setTextColor(Color.BLACK);
			tab2Button.setBackgroundResource(R.drawable.background4);

			tab1Button.setTextColor(Color.WHITE);
			tab1Button.setBackgroundResource(R.drawable.background4a);
			tab3Button.setTextColor(Color.WHITE);
			tab3Button.setBackgroundResource(R.drawable.background4a);
			tab4Button.setTextColor(Color.WHITE);
			tab4Button.setBackgroundResource(R.drawable.background4a);
			tab5Button.setTextColor(Color.WHITE);
			tab5Button.setBackgroundResource(R.drawable.background4a);

		}		
		else if(target.getId() ==  R.id.tab_3)
		{
			tabHost.setCurrentTab(2);
			tab3Button.setTextColor(Color.BLACK);
			tab3Button.setBackgroundResource(R.drawable.background4);

			tab1Button.setTextColor(Color.WHITE);
			tab1Button.setBackgroundResource(R.drawable.background4a);
			tab2Button.setTextColor(Color.WHITE);
			tab2Button.setBackgroundResource(R.drawable.background4a);
			tab4Button.setTextColor(Color.WHITE);
			tab4Button.setBackgroundResource(R.drawable.background4a);
			tab5Button.setTextColor(Color.WHITE);
			tab5Button.setBackgroundResource(R.drawable.background4a);

		}		
		else if(target.getId() ==  R.id.tab_4)
		{
			tabHost.setCurrentTab(3);
			tab4Button.setTextColor(Color.BLACK);
			tab4Button.setBackgroundResource(R.drawable.background4);

			tab2Button.setTextColor(Color.WHITE);
			tab2Button.setBackgroundResource(R.drawable.background4a);
			tab3Button.setTextColor(Color.WHITE);
			tab3Button.setBackgroundResource(R.drawable.background4a);
			tab1Button.setTextColor(Color.WHITE);
			tab1Button.setBackgroundResource(R.drawable.background4a);
			tab5Button.setTextColor(Color.WHITE);
			tab5Button.setBackgroundResource(R.drawable.background4a);

		}		
		else if(target.getId() ==  R.id.tab_5)
		{
			try
			{
				// The phone tab sits at index 4 only when a sales tab was added before it;
				// otherwise it is at index 3.
				if(type != null && (type.equals("CUSTOMER") || type.equals("VENDOR")) )
				{
					tabHost.setCurrentTab(4);
				}
				else
				{
					tabHost.setCurrentTab(3);
				}
				tab5Button.setTextColor(Color.BLACK);
				tab5Button.setBackgroundResource(R.drawable.background4);
	
				tab2Button.setTextColor(Color.WHITE);
				tab2Button.setBackgroundResource(R.drawable.background4a);
				tab3Button.setTextColor(Color.WHITE);
				tab3Button.setBackgroundResource(R.drawable.background4a);
				tab4Button.setTextColor(Color.WHITE);
				tab4Button.setBackgroundResource(R.drawable.background4a);
				tab1Button.setTextColor(Color.WHITE);
				tab1Button.setBackgroundResource(R.drawable.background4a);
			}
			catch (Exception ex)
			{
				// Any exception while switching to the phone tab is reported to the user as a
				// service-not-available dialog instead of being thrown.
				String text = getResources().getString(R.string.service_not_available);
				String caption = getResources().getString(R.string.service);
				new StandardDialogA(ContactDetailsTabs.this, caption, text, StandardDialogA.dlgTypeOk);		
				
			}
				
		}		

	}		
	



	/**
	 * Asks for a date range in a yes/no dialog. On OK it runs the customer statement report for
	 * the contact's name, using the dialog's startDateD and endDateD. Nothing happens when no
	 * contact was passed in.
	 */
	void printStatemnt() {
		if (contact != null) {

			String caption = getResources().getString(R.string.print_customer_statement);
			String text = getResources().getString(R.string.statement_dates);
			new StandardDialogD(ContactDetailsTabs.this, caption, text, StandardDialogD.dlgTypeYesNo){
		
				@Override
				protected void clickedOK() {
					super.clickedOK();
					Date startDate = startDateD;
					Date endDate = endDateD;
					String customer = ContactDetailsTabs.this.contact.getName();
	
					AccountingUtils.reportCustomerStatement(ContactDetailsTabs.this, true, customer, startDate, endDate);
				}
			};


		}
	}

	/**
	 * Opens a new sale for a customer or a new purchase for a vendor, prefilled with the contact
	 * name. Any other type, or a null type, does nothing.
	 */
	void createOrder() {
		if (contact != null) {

			String name = contact.getName();
			String type = contact.getContactType();
			if(type != null)
			{
				if(type.equals("CUSTOMER"))
				{
					Intent i = new Intent(getApplicationContext(), SaleNew.class);
					i.putExtra("NAME", name);
					i.putExtra(CALLER, getClass().getName());
					startActivity(i);			
				}
				else if(type.equals("VENDOR"))
				{
					Intent i = new Intent(getApplicationContext(), PurchaseNew.class);
					i.putExtra("NAME", name);
					i.putExtra(CALLER, getClass().getName());
					startActivity(i);			
				}
			}
		}
	}

	/**
	 * Confirms before deleting. Yes runs deleteRecord; No only dismisses the dialog.
	 */
	void deleteItem() {

		String caption = getResources().getString(R.string.delete_messahe_caption);
		String text = getResources().getString(R.string.delete_messahe_text);
		new StandardDialogA(ContactDetailsTabs.this, caption, text, StandardDialogA.dlgTypeYesNo){

			@Override
			protected void clickedYes() {
				ContactDetailsTabs.this.deleteRecord();			
			}

			@Override
			protected void clickedNo() {
				dialog.dismiss();
			}
		};
	}


	/**
	 * Removes the contact through ContactDataSource and passes the same id to
	 * OrderDataSource.deleteRecord, then opens the contact list screen. This activity is not
	 * finished here.
	 */
	void deleteRecord() {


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
	 * The editor receives only the id as a String under "ID", not the parcelable contact.
	 */
	void editItem() {
		Intent i = new Intent(getApplicationContext(), ContactNew.class);
		i.putExtra("ID", contactId);
		i.putExtra(CALLER, getClass().getName());
		startActivity(i);
	}

	/**
	 * Opens a new note linked to this contact. REF here is always the name, while the notes tab
	 * filters on the contact number when one exists. Nothing happens if the contact or its name is
	 * null.
	 */
	void noteItem() {

		if (contact != null && contact.getName() != null) {
			Intent i = new Intent(getApplicationContext(), NoteNew.class);
			Bundle b = new Bundle();
			b.putParcelable("contact_instance", contact);
			i.putExtras(b);
			i.putExtra("REF", contact.getName());
			i.putExtra(CALLER, getClass().getName());
			startActivity(i);
		}
	}

	/**
	 * Same pattern as noteItem but opens a new task, with the same name-based REF and null checks.
	 */
	void taskItem() {

		if (contact != null && contact.getName() != null) 
		{
			Intent i = new Intent(getApplicationContext(), TaskNew.class);

			Bundle b = new Bundle();
			b.putParcelable("contact_instance", contact);
			i.putExtras(b);

			i.putExtra("REF", contact.getName());
			i.putExtra(CALLER, getClass().getName());
			startActivity(i);
		}
	}

}
