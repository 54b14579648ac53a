/*
 * Shows one contact, passed in the launching intent, as a tab host whose pages are embedded
 * activities: profile, notes, tasks and, for customers and vendors only, sales or purchases. Four
 * vertical buttons act as the tab bar. Touching one goes through tabHandler, which switches the
 * page and restyles the buttons. Each page change runs resetMenu, so the options menu enables only
 * the actions that fit the current tab and the contact type. The menu actions edit or delete the
 * contact, add notes, tasks, sales or purchases, print a statement, batch-delete the open list, or
 * fetch the contact's mail into notes on a background thread. onCreate builds the tabs;
 * onPostCreate picks the starting tab from the "value" extra and sets up the menu.
 */
package com.sybedex.vbuspro.view.contact;

import android.app.LocalActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.sybedex.vbuspro.GMailSender;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.LinkedImage;
import com.sybedex.vbuspro.data.Note;
import com.sybedex.vbuspro.data.TheModelObject;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.LinkedImageDataSource;
import com.sybedex.vbuspro.db.NotesDataSource;
import com.sybedex.vbuspro.messages.MessagesEmailCredentials;
import com.sybedex.vbuspro.messages.MessagesUtils;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.VerticalButton;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.dialogs.StandardDialogD;
import com.sybedex.vbuspro.util.dialogs.StandardDialogList;
import com.sybedex.vbuspro.view.organiser.NoteNew;
import com.sybedex.vbuspro.view.organiser.TaskNew;
import com.sybedex.vbuspro.view.sales.ActionAdapterA;
import com.sybedex.vbuspro.view.sales.PurchaseNew;
import com.sybedex.vbuspro.view.sales.SaleNew;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ContactDetailsTabs extends ExampleActivity 
{

    /**
     * Holds the pages in the order they are added in onCreate: 0 profile, 1 notes, 2 tasks, 3
     * sales or purchases.
     */
    TabHost tabHost;
    VerticalButton tab1Button;
    VerticalButton tab2Button;
    VerticalButton tab3Button;    
    VerticalButton tab4Button;
    /**
     * This button is hidden in onCreate and gets no touch listener, so only selectTab(4) reaches
     * it.
     */
    VerticalButton tab5Button;
    /**
     * The contact's numeric id as text; deleteRecord and editItem use it.
     */
    String contactId;
    /**
     * Copy of the contact type taken in onCreate; it decides whether the sales tab exists and
     * which list it shows.
     */
    String type;
    Contact contact;
    /**
     * Set by onCreateOptionsMenu. resetMenu reads it, so it must be set before the first tab
     * change or onPostCreate.
     */
    Menu menu;
 
    
    /**
     * Sets every menu item for the current tab and contact type. It first sets the defaults, then
     * overrides them per tab, then applies the vendor rule. For example, a CUSTOMER on tab 3 keeps
     * report enabled, because case 3 leaves it alone, and also gets pay. A CUSTOMER on tab 0 loses
     * report in the default branch. A VENDOR gets report back on tab 0 or 3.
     */
    public boolean resetMenu()
    {
    	int selectedTab = tabHost.getCurrentTab();
    	menu.findItem(R.id.delete).setEnabled(true);
    	menu.findItem(R.id.edit).setEnabled(true);
    	menu.findItem(R.id.note).setEnabled(true);
    	menu.findItem(R.id.task).setEnabled(true);
    	menu.findItem(R.id.pay).setEnabled(false);
    	menu.findItem(R.id.processBatch).setEnabled(false);
    	menu.findItem(R.id.getEmails).setEnabled(true);
    	MenuItem item1 = menu.findItem(R.id.report);
    	// A missing contact or contact type counts as PERSONAL, so the later equals calls never
    	// run on null.
    	String contactType = "PERSONAL";
    	if(contact != null && contact.getContactType() != null)
    	{
    		contactType =   contact.getContactType();
    	}
    	if (contactType.equals("CUSTOMER"))
    	{
    		item1.setEnabled(true);
    	}
    	else
    	{
    		item1.setEnabled(false);
    	}
    	// Case numbers are page indices: 1 notes, 2 tasks, 3 sales, and default covers 0, the
    	// profile.
    	switch(selectedTab)
    	{
    	case 1:
    		menu.findItem(R.id.delete).setEnabled(false);
        	menu.findItem(R.id.edit).setEnabled(false);
        	menu.findItem(R.id.task).setEnabled(false);
        	menu.findItem(R.id.report).setEnabled(false);
        	// processBatch only acts on the notes and tasks pages, so it is enabled only on tabs 1
        	// and 2.
        	menu.findItem(R.id.processBatch).setEnabled(true);    		
        	break;
    	case 2:    		
    		menu.findItem(R.id.delete).setEnabled(false);
        	menu.findItem(R.id.edit).setEnabled(false);
        	menu.findItem(R.id.note).setEnabled(false);
        	menu.findItem(R.id.report).setEnabled(false);
        	menu.findItem(R.id.getEmails).setEnabled(false);
        	menu.findItem(R.id.processBatch).setEnabled(true);        	
        	break;
    	case 3:
        	menu.findItem(R.id.delete).setEnabled(false);
        	menu.findItem(R.id.edit).setEnabled(false);
        	menu.findItem(R.id.note).setEnabled(false);
        	menu.findItem(R.id.task).setEnabled(false);
        	// Paying opens a new sale or purchase through createOrder, which handles only these
        	// two types.
        	if (contactType.equals("CUSTOMER") ||
        			contactType.equals("VENDOR"))
        	{
        		menu.findItem(R.id.pay).setEnabled(true);
        	}
        	menu.findItem(R.id.getEmails).setEnabled(false);
    		break;
    	case 4:
        	menu.findItem(R.id.delete).setEnabled(false);
        	menu.findItem(R.id.edit).setEnabled(false);
        	menu.findItem(R.id.note).setEnabled(false);
        	menu.findItem(R.id.task).setEnabled(false);
        	menu.findItem(R.id.report).setEnabled(false);
        	menu.findItem(R.id.getEmails).setEnabled(false);
        	break;
    	default:
        	menu.findItem(R.id.note).setEnabled(false);
        	menu.findItem(R.id.task).setEnabled(false);
        	menu.findItem(R.id.report).setEnabled(false);
        	menu.findItem(R.id.getEmails).setEnabled(false);
        	break;    	    		
        	
    	}
		if (contact != null)
		{	
	    	// Runs after the switch so that it overrides the report state the switch set for
	    	// vendors.
	    	if (contactType != null &&
	    			contactType.equalsIgnoreCase("VENDOR"))
	    	{
	    		menu.findItem(R.id.report).setEnabled(false);
	    		MenuItem reportStatement = menu.findItem(R.id.report);
	    		if (selectedTab == 0 || selectedTab == 3)
	    		{
	    			reportStatement.setEnabled(true);    			
	    		}
	    		else
	    		{
	    			reportStatement.setEnabled(false);
	    		}
	    	}
	    	    	       		
	    	resetMenuItems();
		}
    	return true;
    }

	/**
	 * Keeps the menu so that resetMenu can change its items later.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.contactmenu_note, menu);

		this.menu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Each case only starts an action; the result of the superclass call is still returned for
		// every item.
		switch (item.getItemId()) {
		case R.id.delete:
			deleteItem();
			break;
		case R.id.edit:
			editItem();
			break;
		case R.id.task:
			taskItem();
			break;
		case R.id.note:
			noteItem();
			break;
		case R.id.report:
			printStatemnt();
			break;
		case R.id.processBatch:
			processBatch();
			break;
		case R.id.getEmails:
			getEmails();
			break;
		case R.id.home:
			// Opens the navigation screen, then finish drops this screen.
			openNavigation();
			finish();
			break;
			
		case R.id.pay:
			createOrder();
			break;
		default:
			break;

		}
		return super.onOptionsItemSelected(item);
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
        // Each tab button is (height1 - 30) / 6 wide and 60 high, with a 10 top margin. For
        // example, a height1 of 630 gives buttons 100 wide.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((height1-30)/6,60); //(Width,Height)
		lp.setMargins(0, 10, 0, 0);  //(Left,Top,Right,Bottom)		
		
        setContentView(R.layout.list_tabs_vertical_5);
        
        tab1Button = (VerticalButton)findViewById(R.id.tab_1);
        tab1Button.setLayoutParams(lp);
        tab2Button = (VerticalButton)findViewById(R.id.tab_2);
        tab2Button.setLayoutParams(lp);
        tab3Button = (VerticalButton)findViewById(R.id.tab_3);
        tab3Button.setLayoutParams(lp);     
        tab4Button = (VerticalButton)findViewById(R.id.tab_4);
        tab4Button.setLayoutParams(lp); 
        tab5Button = (VerticalButton)findViewById(R.id.tab_5);
        tab5Button.setLayoutParams(lp); 
        tab5Button.setVisibility(View.GONE);

        
        // Arabic text gets a smaller size on every tab button.
        if (SystemUtils.isArabic(this))
        {
            tab1Button.setTextSize(16);
            tab2Button.setTextSize(16);
            tab3Button.setTextSize(16);
            tab4Button.setTextSize(16);
            tab5Button.setTextSize(16);
            String selectTemplate = getResources().getString(R.string.phone_log_a);
            if (selectTemplate.length() > 10)
            {
            	selectTemplate = selectTemplate.substring(0,10);
            }            
        }    
         
        
        tabHost = (TabHost) findViewById(R.id.tab_host);
        // The plain setup must run before the LocalActivityManager is attached below.
        tabHost.setup();
        
        setTabButtons();
        
        // Tab content set from an Intent runs as an embedded activity, so the TabHost needs this
        // manager. Without setup(mlam), adding those tabs fails. dispatchCreate passes on the
        // saved state.
        LocalActivityManager mlam = new LocalActivityManager(this, true); 
        mlam.dispatchCreate(savedInstanceState); 
        tabHost.setup(mlam); 
        
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {	
        	contact = extras.getParcelable("contact_instance");
        	if (contact != null)
        	{
	        	// Non-null only when this screen was started for a result; otherwise the profile
	        	// tab gets an empty caller.
	        	ComponentName calingActivity = getCallingActivity();        
	        	String caller = "";
	        	if (calingActivity != null)
	        	{
	                caller = calingActivity. getClassName();
	        	}
	        	contactId = Long.toString(contact.getId());
				type = contact.getContactType();
	        	TabHost.TabSpec spec1 = tabHost.newTabSpec("contacts");
				spec1.setIndicator("",getResources().getDrawable(R.drawable.profile));
				Intent profileIntent = new Intent(this,ContactDetails.class);	       	    
	       	    final Bundle bundle = new Bundle(); 
	       	    bundle.putParcelable("contact_instance", contact);

	       	    profileIntent.putExtras(bundle);
	       	    profileIntent.putExtra(ExampleActivity.CALLER, caller);
				spec1.setContent(profileIntent);
	            
	            TabHost.TabSpec spec2 = tabHost.newTabSpec("sales");
	            Intent itemsIntent = null;
	            // Only a CUSTOMER sees its sales list. Any other type gets the purchase list, but
	            // that tab is added only for a VENDOR.
	            if (type != null && type.equals("CUSTOMER"))
	            {
	            	itemsIntent = new Intent(this,ContactSaleListAll.class);    
					spec2.setIndicator("",getResources().getDrawable(R.drawable.export));
	            }
	            else
	            {
	            	itemsIntent = new Intent(this,ContactPurchaseListAll.class);  
					spec2.setIndicator("",getResources().getDrawable(R.drawable.ic_import));
	            }
	            itemsIntent.putExtras(bundle);	
				spec2.setContent(itemsIntent);
	            
	   
	            
				// Notes and tasks are linked by contact number, or by name when there is none
				String filter = contact.getName();
				String filterByID = contact.getContactNu();
				if (filterByID != null && filterByID.length() > 0)
				{
					filter = filterByID;
				}
				// Doubles single quotes so the value stays inside the SQL string literal. For
				// example, O'Neil becomes REF='O''Neil'.
				filter = filter.replaceAll("'", "''");
				String fSql = "REF='" +  filter+ "'";
				TabHost.TabSpec spec3 = tabHost.newTabSpec("notes");            	            
	            Intent noteIntent = new Intent(this,ContactNoteList.class);
	            noteIntent.putExtras(bundle);	
	            spec3.setIndicator("",getResources().getDrawable(R.drawable.todo_list));
	            noteIntent.putExtra("SQL", fSql);
	            spec3.setContent(noteIntent);
	            
	            TabHost.TabSpec spec4 = tabHost.newTabSpec("task");            	            
	            Intent taskIntent = new Intent(this,ContactTaskList.class);
	            taskIntent.putExtras(bundle);	
	            spec4.setIndicator("",getResources().getDrawable(R.drawable.notice_board));
	            taskIntent.putExtra("SQL", fSql);
	            spec4.setContent(taskIntent);
	            
	            // The order of addTab fixes the page indices used by resetMenu, tabHandler and
	            // deleteList. Sales is added last, so it is index 3 when present.
	            tabHost.addTab(spec1);
				tabHost.addTab(spec3);
				tabHost.addTab(spec4);
	            if (type != null && (type.equals("CUSTOMER") || 
	            		type.equals("VENDOR")))
	            {
		            tabHost.addTab(spec2);
	            }
	            else
	            {
	            	// Without a sales page, its button is hidden so it cannot point at a page that
	            	// does not exist.
	            	tab4Button.setVisibility(View.GONE);
	            }

				
				
				// Registered after the tabs are added, so adding them does not call resetMenu.
				// onPostCreate calls it once instead.
				tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

					@Override
					public void onTabChanged(String tabId) {
						resetMenu();
						
					}
					
		        });

	           
        	}
        }

	}
	
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The "value" extra gives the starting tab as zero-based text. Text that is not a number
		// is caught and logged, and the first tab stays.
		String value = getIntent().getStringExtra("value");
		if (value != null && value.length() > 0)
		{
			try
			{
				Integer tab = new Integer(value);
				selectTab(tab);
			}
			catch (Exception e)
			{
				Log.e("SEND",SystemUtils.dumpException(e));
			}
		}
		
		// Runs whether or not a tab was chosen, so the menu matches the starting page.
		resetMenu();
	}	

	/**
	 * Each button sends every touch event it gets, such as down, move and up, to tabHandler and
	 * consumes it. One tap therefore switches the tab more than once, to the same page each time.
	 */
	void setTabButtons()
	{
		
		tab1Button.setOnTouchListener(new View.OnTouchListener()
        {

 			@Override
			public boolean onTouch(View view, MotionEvent event) {
                tabHandler(view);	
				return true;
			}
        	
        });
				
		tab2Button.setOnTouchListener(new View.OnTouchListener()
        {

 			@Override
			public boolean onTouch(View view, MotionEvent event) {
                tabHandler(view);	
				return true;
			}
        	
        });
	
		tab3Button.setOnTouchListener(new View.OnTouchListener()
        {

 			@Override
			public boolean onTouch(View view, MotionEvent event) {
                tabHandler(view);	
				return true;
			}
        	
        });
		
		
		tab4Button.setOnTouchListener(new View.OnTouchListener()
        {

 			@Override
			public boolean onTouch(View view, MotionEvent event) {
                tabHandler(view);	
				return true;
			}
        	
        });		
	}
	
	// The tab number is zero-based: 0 is the first button, 1 the second, and so on
	public void selectTab(int tab)
	{
		VerticalButton button = null; 

		// Any number outside 1 to 4, including negatives, selects the first button.
		switch (tab)
        {
        case 1:
        	button  = (VerticalButton)findViewById(R.id.tab_2);        	
        	break;
        case 2:
        	button  = (VerticalButton)findViewById(R.id.tab_3);
        	break;
        case 3:
        	button  = (VerticalButton)findViewById(R.id.tab_4);
        	break;
        case 4:
        	button  = (VerticalButton)findViewById(R.id.tab_5);
        	break;
        default:
            button  = (VerticalButton)findViewById(R.id.tab_1);
        	break;
        }
        
        // Goes through the same path as a touch, so the button styling stays in step with the
        // page.
        tabHandler(button);
		
	}
	
    /**
     * Chooses the page from the button's view id. The chosen button gets black text on
     * background4, and the others get white text on background4a. The hidden fifth button is never
     * restyled.
     */
    public void tabHandler(View button) {
                    
            if (button.getId() == R.id.tab_1) {
            	
                tabHost.setCurrentTab(0);
                tab1Button.setTextColor(Color.BLACK);            	
                tab1Button.setBackgroundResource(R.drawable.background4);

                tab2Button.setTextColor(Color.WHITE);
                tab2Button.setBackgroundResource(R.drawable.background4a);
                tab3Button.setTextColor(Color.WHITE);            
                tab3Button.setBackgroundResource(R.drawable.background4a);            
                tab4Button.setTextColor(Color.WHITE);            
                tab4Button.setBackgroundResource(R.drawable.background4a);
        		
            } else if (button.getId() == R.id.tab_2) {
            	
            	tabHost.setCurrentTab(1);              	
                tab2Button.setTextColor(Color.BLACK);            	
                tab2Button.setBackgroundResource(R.drawable.background4);           	
            	
                tab1Button.setTextColor(Color.WHITE);
                tab1Button.setBackgroundResource(R.drawable.background4a);
                tab3Button.setTextColor(Color.WHITE);            
                tab3Button.setBackgroundResource(R.drawable.background4a);            
                tab4Button.setTextColor(Color.WHITE);            
                tab4Button.setBackgroundResource(R.drawable.background4a);                
            	
                
            } else if (button.getId() == R.id.tab_3) {
            	
            	tabHost.setCurrentTab(2);            	              	
                tab3Button.setTextColor(Color.BLACK);            	
                tab3Button.setBackgroundResource(R.drawable.background4);           	
            	
                tab1Button.setTextColor(Color.WHITE);
                tab1Button.setBackgroundResource(R.drawable.background4a);
                tab2Button.setTextColor(Color.WHITE);            
                tab2Button.setBackgroundResource(R.drawable.background4a);            
                tab4Button.setTextColor(Color.WHITE);            
                tab4Button.setBackgroundResource(R.drawable.background4a);                           	    
            } else if (button.getId() == R.id.tab_4) {
            	
            	tabHost.setCurrentTab(3);            	              	            	
                tab4Button.setTextColor(Color.BLACK);            	
                tab4Button.setBackgroundResource(R.drawable.background4);
            	
                tab2Button.setTextColor(Color.WHITE);
                tab2Button.setBackgroundResource(R.drawable.background4a);
                tab3Button.setTextColor(Color.WHITE);            
                tab3Button.setBackgroundResource(R.drawable.background4a);            
                tab1Button.setTextColor(Color.WHITE);            
                tab1Button.setBackgroundResource(R.drawable.background4a);  
            } else if (button.getId() == R.id.tab_5) {
            	
            	// A fifth page is never added in onCreate. Any exception while switching is caught
            	// and shown as a service-not-available dialog.
            	try
            	{
            		if (type != null && (type.equals("CUSTOMER") || 
            				type.equals("VENDOR")))
            		{
            	    	tabHost.setCurrentTab(4);            	              	
            		}
            		else
            		{
            	    	tabHost.setCurrentTab(3); 
            		}

                    tab2Button.setTextColor(Color.WHITE);
                    tab2Button.setBackgroundResource(R.drawable.background4a);
                    tab3Button.setTextColor(Color.WHITE);            
                    tab3Button.setBackgroundResource(R.drawable.background4a);            
                    tab4Button.setTextColor(Color.WHITE);            
                    tab4Button.setBackgroundResource(R.drawable.background4a);  
                    tab1Button.setTextColor(Color.WHITE);            
                    tab1Button.setBackgroundResource(R.drawable.background4a);            	
            	}
            	catch (Exception e)
            	{
            		String message =  getResources().getString(R.string.service_not_available);
        			String caption = getResources().getString(R.string.service);
        			@SuppressWarnings("unused")
					StandardDialogA dlg = new StandardDialogA(this,caption,message,StandardDialogA.dlgTypeOk);
            	}
            }
    }	  
	
	/**
	 * Runs only with a loaded contact. The dialog collects a start and end date, and on OK the
	 * statement for the contact's name over that range is produced.
	 */
	void printStatemnt() {

		if (contact != null) {
			String caption = getResources().getString(R.string.print_customer_statement);
			String message = getResources().getString(R.string.statement_dates);
			@SuppressWarnings("unused")
			StandardDialogD dlg = new StandardDialogD(this, caption, message, StandardDialogD.dlgTypeYesNo) {
				@Override
				protected void clickedOK() {
					// The superclass handler runs first, before the dates are read from startDateD
					// and endDateD.
					super.clickedOK();
					Date fromDate = this.startDateD;
					Date toDate = this.endDateD;
					String customer = contact.getName();
					AccountingUtils.reportCustomerStatement(ContactDetailsTabs.this, true,
							customer, fromDate, toDate);
				}
			};
		}
	}

	/**
	 * Asks for confirmation before fetching mail. On yes, the toast appears as soon as
	 * getEmailsWrk returns, whether or not a fetch was started, because the work runs on its own
	 * thread.
	 */
	void getEmails()
	{

		String caption = getResources().getString(R.string.dialog_application_view_caption);
		String message = getResources().getString(R.string.invoice_email_upload_text);		
		String toastS = getResources().getString(R.string.operation_started);

		@SuppressWarnings("unused")
		StandardDialogA dlg = new StandardDialogA(this,caption,message,StandardDialogA.dlgTypeYesNo)
		{
			protected void clickedYes() 
			{	
				getEmailsWrk();             		
 				Toast.makeText(ContactDetailsTabs.this, toastS, Toast.LENGTH_LONG).show();    					
			}
			
			protected void clickedNo() 
			{
				dialog.dismiss();
			}
		};
		
		
	}
	
	
	/**
	 * Shows a one-entry action list containing only the upper-cased delete caption. The "value" of
	 * each row, BLUE, is handed to ActionAdapterA for that row.
	 */
	void processBatch()
	{
		int selectedTab = tabHost.getCurrentTab();
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();				
		final String deleteCaption =  getResources().getString(R.string.delete_messahe_caption);
		
		final String[] items = {deleteCaption.toUpperCase()};
		HashMap<String, String> map;
		for(String item : items)
		{
			map = new HashMap<String, String>();
			map.put("attribute", item);
			map.put("value", "BLUE");
			list.add(map);
		}
		String  caption = getResources().getString(R.string.process_list);
        ActionAdapterA adapter = new ActionAdapterA(this, list);
		final StandardDialogList dialogList = new StandardDialogList(this, caption,"",adapter);        
		dialogList.lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// The dialog closes before the action runs, whatever row was tapped.
				dialogList.closeDialog();
				
				String value = items[position];
				// items holds the upper-cased caption, so it is compared ignoring case.
				if (value.equalsIgnoreCase(deleteCaption))
				{
					deleteList();
				}
			}
		});	
	}
		
		/**
		 * Passes the delete to the list activity embedded in the current page, through its static
		 * instance. Page 1 is notes and page 2 is tasks; any other page does nothing.
		 */
		void deleteList()
		{
			int tabSelected = tabHost.getCurrentTab();
			switch (tabSelected)
			{
			case 1:
				ContactNoteList.instance.deleteList();
				break;
			
			case 2:
				ContactTaskList.instance.deleteList();
				break;
			default:
				break;
			}					
	    }


	/**
	 * Returns early unless both the stored user and password are non-empty, and does nothing
	 * without a contact email. The lock covers only the credential check and starting the thread;
	 * the upload runs outside it.
	 */
	public synchronized void getEmailsWrk() {


		String user = MessagesEmailCredentials.getInstance(this)
				.getUser();
		String password = MessagesEmailCredentials.getInstance(this)
				.getPassword();

		if (user == null || user.length() == 0 || password == null
				|| password.length() == 0) {
			return;
		}

		if (contact != null) {
			
			String email = contact.getEmail();

			if (email != null && email.length() > 0) {
				final GMailSender sender = new GMailSender(user, password);
				Thread upload = new Thread() {

					@Override
					public void run() {

						// A null result means nothing was fetched, so no database is opened.
						TheModelObject ret = sender.uplaodMessage(false, email);
						if (ret == null) {
							return;
						}

						// The fetched item is stored as a note, so the model object must be a
						// Note.
						Note note = (Note) ret;
						// Stored notes are tagged like the notes tab filter: the contact number,
						// or the contact name when that number is empty.
						String ref = contact.getContactNu();
						note.setRef((ref != null && ref.length() > 0) ? ref : contact.getName());
						// Every fetched note is saved with an empty status.
						note.setStatus("");

						NotesDataSource noteDataSource = new NotesDataSource(
								ContactDetailsTabs.this);
						noteDataSource.open();

                        // A note whose conversation ref already exists is not stored again. A note
                        // with no conversation ref is always stored.
                        boolean newRecord = true;
                        boolean hasConversation = false;
						String conversationRef = note.getConversationRef();
						if (conversationRef != null && conversationRef.length() > 0)
						{
							hasConversation = true;
							Note oldNote = noteDataSource.getNoteByConversationRef(conversationRef);
							if (oldNote != null)
							{
								newRecord = false;
							}
						}

						if (newRecord)
						{
							// The new note's id links every image and PDF attachment to it.
							String parentId = Long.toString(noteDataSource.createRecord(note).getId());
							// Only messages outside a conversation are announced with a beep
							if (!hasConversation)
							{
								MessagesUtils.playBeep();
							}
							LinkedImageDataSource imageDataSource = new LinkedImageDataSource(
									ContactDetailsTabs.this);
							imageDataSource.open();
							for (LinkedImage image : note.getLinkedImages()) {
								imageDataSource.createRecord(parentId, image);
							}

							for (LinkedImage image : note.getLinkedImagesPdf()) {
								imageDataSource.createRecord(parentId, image);
							}
							// The image store is opened and closed only when a new note is
							// written; the note store is closed in every case.
							imageDataSource.close();
						}
						noteDataSource.close();

					}

				};
				upload.start();
			}
		}

	}


	/**
	 * Does nothing without a contact or contact type. CUSTOMER opens a new sale and VENDOR opens a
	 * new purchase, each given the contact name as NAME; other types do nothing.
	 */
	void createOrder()
	{
		
		if (contact == null)
		{
			return;
		}
		
		String customer = contact.getName();
		String orderType = contact.getContactType();
		
		if (orderType == null)
		{
			return;
		}
		
		if (orderType.equals("CUSTOMER"))
		{		
   		   Intent browseActivity = new Intent(getApplicationContext(),SaleNew.class);
           browseActivity.putExtra("NAME",customer);                			   
           browseActivity.putExtra(ExampleActivity.CALLER, this.getClass().getName());                
		   startActivity(browseActivity);    	
		}
		else if (orderType.equals("VENDOR"))
		{		
   		   Intent browseActivity = new Intent(getApplicationContext(),PurchaseNew.class);
           browseActivity.putExtra("NAME",customer);                			   
           browseActivity.putExtra(ExampleActivity.CALLER, this.getClass().getName());                
		   startActivity(browseActivity);    	
		}		
	}
	
		
		/**
		 * Asks for confirmation; only yes reaches deleteRecord, and no just closes the dialog.
		 */
		void deleteItem()
		{
			
			String caption = getResources().getString(R.string.delete_messahe_caption);
			String message = getResources().getString(R.string.delete_messahe_text);
			
			@SuppressWarnings("unused")
			StandardDialogA dlg = new StandardDialogA(this,caption,message,StandardDialogA.dlgTypeYesNo)
			{
				
				protected void clickedYes() 
				{
					deleteRecord();					
				}
				
				protected void clickedNo() 
				{
					dialog.dismiss();
				}
			};
            
	    }
		
	   /**
	    * Deletes the contact, then opens the contact list. Its sales stay: an order's ID is no
	    * contact id.
	    */
	   void deleteRecord()
	   {
	   	 	// Deletes by the id text stored in onCreate.
	   	 	ContactDataSource datasource =  new ContactDataSource(this);	
            datasource.open();
            datasource.deleteRecord(contactId);		
            
            // Goes to the contact list; this screen is not finished here.
            Intent browseActivity = new Intent(getApplicationContext(),ContactTabs.class);
            startActivity(browseActivity);
	   }
	   
	   void editItem()
	   {
           // The contact editor gets the id as text under ID, along with this class as the caller.
           Intent browseActivity = new Intent(getApplicationContext(),ContactNew.class);
           browseActivity.putExtra("ID",contactId);
           browseActivity.putExtra(ExampleActivity.CALLER, this.getClass().getName());                			   
           startActivity(browseActivity);
	   }
	   
	   void noteItem()
	   {
		   // Needs a contact with a name. The note editor gets the contact and REF set to the
		   // name, not the contact number that the notes tab filters on.
		   if (contact != null)
			{
				if (contact.getName() != null)
				{
					Intent browseActivity = new Intent(getApplicationContext(),NoteNew.class);	
					Bundle bundle = new Bundle(); 
					bundle.putParcelable("contact_instance", contact);
					browseActivity.putExtras(bundle);
					browseActivity.putExtra("REF",contact.getName());			
		            browseActivity.putExtra(ExampleActivity.CALLER, this.getClass().getName());  
					startActivity(browseActivity);
				}
			}

	   }
	   
	   void taskItem()
	   {
		   // Same rule as noteItem: a named contact is required, and REF is the contact's name.
		   if (contact != null)
			{
				if (contact.getName() != null)
				{
					Intent browseActivity = new Intent(getApplicationContext(),TaskNew.class);	
					Bundle bundle = new Bundle(); 
					bundle.putParcelable("contact_instance", contact);
					browseActivity.putExtras(bundle);
					browseActivity.putExtra("REF",contact.getName());					
		            browseActivity.putExtra(ExampleActivity.CALLER, this.getClass().getName());  
					startActivity(browseActivity);
				}
			}

	   }
}
