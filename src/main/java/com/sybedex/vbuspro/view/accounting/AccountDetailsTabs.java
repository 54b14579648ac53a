/*
 * Shows one account as a two-tab screen, with two vertical buttons standing in for the tab strip.
 * onCreate lays out the view, sizes the buttons, and then setContent reads the parcelled account
 * and the "value" extra naming the screen that opened it. It embeds two child activities through a
 * LocalActivityManager: a details page chosen by that caller, and a transaction or order list
 * chosen by account type. Edit and delete act on the account kept in the shared fields, and
 * resetMenu enables them only while the first tab shows. Deleting removes the account and its
 * scheduled payments, then opens a list screen picked from the caller name.
 */
package com.sybedex.vbuspro.view.accounting;

import android.app.LocalActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.ScheduledPaymentDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.VerticalButton;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.view.CategoryList;

public class AccountDetailsTabs extends ExampleActivity {
	
	/**
	 * Class name of the opening screen, read from the "value" extra; null when that extra is
	 * absent. It decides the details page, the edit screen and the screen shown after a delete.
	 */
	protected String parentClass = "";
	protected Account account ;
	/**
	 * Decimal form of the account id, set only once setContent has accepted the account; it is the
	 * key used to delete and edit.
	 */
	protected String accountId;
	protected TabHost tabHost ;
	/**
	 * Kept so resetMenu can enable or disable items outside onCreateOptionsMenu.
	 */
	protected Menu menu;
	protected VerticalButton tab1Button;
	protected VerticalButton tab2Button;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.detailmenu, menu);
		this.menu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item, handled here or not, is still passed on to the superclass after the switch.
		switch (item.getItemId()) {
		case R.id.edit:
			editItem();
			break;
		case R.id.delete:
			deleteItem();
			break;
		case R.id.home:
			openNavigation();
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView();
		createButtons();
		setContent(savedInstanceState);
	}

	protected void createButtons() {
		// The first (width) argument is a third of height1 less 20, so a height1 of 800 gives 260
		// px by 60 px, each with a 10 px top margin.
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				(height1 - 20) / 3, 60);
		buttonParams.setMargins(0, 10, 0, 0);
		tab1Button = (VerticalButton)findViewById(R.id.tab_1);
		tab1Button.setLayoutParams(buttonParams);
		tab2Button = (VerticalButton)findViewById(R.id.tab_2);
		tab2Button.setLayoutParams(buttonParams);
		if (SystemUtils.isArabic(this)) {
			tab1Button.setTextSize(16);
			tab2Button.setTextSize(16);
		} 
	}

	protected void setView() {
		setContentView(R.layout.list_tabs_vertical);
	}

	/**
	 * Keeps the button look in step with the TabHost: the selected button gets black text on
	 * background4 and the other gets white text on background4a; any other view id does nothing.
	 */
	public void tabHandler(View view) {

		if (view.getId() == R.id.tab_1) {
			tabHost.setCurrentTab(0);
			tab2Button.setTextColor(Color.WHITE);
			tab2Button.setBackgroundResource(R.drawable.background4a);
			tab1Button.setTextColor(Color.BLACK);
			tab1Button.setBackgroundResource(R.drawable.background4);
		} else 	if (view.getId() == R.id.tab_2) {
			tabHost.setCurrentTab(1);
			tab2Button.setTextColor(Color.BLACK);
			tab2Button.setBackgroundResource(R.drawable.background4);
			tab1Button.setTextColor(Color.WHITE);
			tab1Button.setBackgroundResource(R.drawable.background4a);
		} 
	}

	/**
	 * Must run after createButtons, because it writes captions into both buttons before building
	 * the tabs.
	 */
	protected void setContent(Bundle savedInstanceState) {

		String caption1 = getResources().getString(R.string.accounting_account) ;
		String caption2 = getResources().getString(R.string.accounting_transaction) ;
		tab1Button.setText(caption1);
		tab2Button.setText(caption2);

		Intent intent;
		parentClass = getIntent().getStringExtra("value");

		tabHost = (TabHost) findViewById(R.id.tab_host);

		tabHost.setup();   
		// Tabs whose content is an Intent need an activity manager; the true flag puts it in
		// single mode, and dispatchCreate hands it the saved state before the host is set up with
		// it.
		LocalActivityManager mlam = new LocalActivityManager(this, true);
		mlam.dispatchCreate(savedInstanceState);
		tabHost.setup(mlam);

		Bundle extras = getIntent().getExtras(); 
		if (extras != null) {
			account = extras.getParcelable("account_instance"); 

			// With no account or a negative id, no tabs are added and neither the tab-change
			// listener nor the button touch listeners are installed.
			if (account == null) {
				return;
			}

			if (account.getId() < 0) {
				return;
			}

			String thisName = "";
			// getCallingActivity is non-null only when this screen was started for a result; its
			// class name then goes to the details tab as the CALLER extra.
			ComponentName callingActivity = getCallingActivity();
			if (callingActivity != null) {
				thisName = getCallingActivity().getClassName() ; 
			}

			accountId =  Long.toString(account.getId());
			String accountNumber = account.getNumber() ;
			String accountCompany = account.getCompanyId();
			account.getName() ;
			String accountType = account.getType() ;

			TabHost.TabSpec spec = tabHost.newTabSpec("accounts"); 
			spec.setIndicator(caption1); 

			// CategoryList or AccountExpensesNew as caller selects the expense details page,
			// LoanList or AccountLoanNew the loan page, and anything else, including null, the
			// generic page.
			if  ((parentClass != null) &&    (parentClass.equals(CategoryList.class.getName()) ||
					 parentClass.equals(AccountExpensesNew.class.getName()))) {
				intent = new Intent(this, AccountExpensesDetails.class);
			} 
			else
				if  ((parentClass != null) &&    (parentClass.equals(LoanList.class.getName()) ||
						 parentClass.equals(AccountLoanNew.class.getName()))) {
					intent = new Intent(this, AccountLoanDetails.class);
				} 
			else {
				intent = new Intent(this, AccountDetails.class);
			}
			Bundle b = new Bundle();
			b.putParcelable("account_instance", this.account);
			intent.putExtra(CALLER, thisName);
			intent.putExtras(b);
			spec.setContent(intent);
				
			TabHost.TabSpec spec1 = tabHost.newTabSpec("sales"); 
			spec1.setIndicator(caption2);
			// Bank accounts and credit cards list orders; every other type lists transactions.
			// Both lists get the same four extras.
			if (accountType.equals("Bank Account") || accountType.equals("Credit Card")) {
				intent = new Intent(this, AccountOrderList.class);
			} else {
				intent = new Intent(this, AccountTransactionList.class);
			}
			intent.putExtra("TYPE", "TOTAL_PRICE");
			intent.putExtra("NUMBER", accountNumber);
			intent.putExtra("companyName", accountCompany);
			intent.putExtra("ACCOUNT_TYPE", accountType);
			spec1.setContent(intent);

			tabHost.addTab(spec);
			tabHost.addTab(spec1);

			// Switching tabs re-evaluates which menu items are allowed.
			tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
			{	    @Override
				public void onTabChanged(String arg0)
				{
					resetMenu();
				}
			});
			setTabs();
		}  
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		resetMenu();
	}


	protected void setTabs() {
		// onTouch fires for every touch event (down, move and up), and returning true consumes it,
		// so selection happens on touch rather than on a click.
		tab1Button.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				tabHandler(v);
				return true;
			}
		});

		tab2Button.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				tabHandler(v);
				return true;
			}
		});
	}

	/**
	 * Edit and delete are first enabled, then disabled again when any tab other than the first
	 * (index 0) is current; the result is always true.
	 */
	public boolean resetMenu() {

		int curentTab = tabHost.getCurrentTab();
		MenuItem itemEdit = menu.findItem(R.id.edit);
		itemEdit.setEnabled(true);
		MenuItem itemDelete = menu.findItem(R.id.delete);
		itemDelete.setEnabled(true);
		if (curentTab != 0) {
			itemEdit.setEnabled(false);
			itemDelete.setEnabled(false);
		}

		resetMenuItems();
		return true;
	}	
	
	void deleteItem() {
		// canDeleteAccount returns an empty string when deletion is allowed; otherwise its text is
		// shown in an OK dialog and nothing is removed.
		String errorMessage = AccountingUtils.canDeleteAccount(this, 
				account.getNumber())	;
		String title = getResources().getString(R.string.dialog_cannot_delete_caption);
		if (errorMessage.length() > 0) {
			new StandardDialogA(this, title, errorMessage, StandardDialogA.dlgTypeOk) ;
			return;
		}
		title = getResources().getString(R.string.delete_messahe_caption);
		String message = getResources().getString(R.string.delete_messahe_text);
		// The delete runs only from the Yes button of the confirmation dialog; No just dismisses
		// it.
		StandardDialogA da = new StandardDialogA(this, title, message, StandardDialogA.dlgTypeYesNo) {
			@Override
			protected void clickedYes() {
				deleteRecord();
			}
			@Override
			protected void clickedNo() {
				dialog.dismiss();
			}
		};
	}

	/**
	 * Removes the account row by accountId, then every scheduled payment keyed by the account's
	 * number and company. It then starts AccountsGLTabs when the caller name ends in AccountListGL
	 * or CapitalAssetList, and CashTabs otherwise, with "value" set by addExtras.
	 */
	void deleteRecord() {
		String accountNumber = account.getNumber() ;
		String accountSubType = account.getSubType();
		AccountDataSource datasource = new AccountDataSource(this);
		datasource.open();
		datasource.deleteRecord(accountId); 
		datasource.close();
		// A subtype beginning with "6" is treated as the number of a parent account, so that
		// parent may need updating.
		if (accountSubType != null && accountSubType.startsWith("6")) {
			testAndUpdateParent(accountSubType);
		}

		String accountCompany = account.getCompanyId();
		ScheduledPaymentDataSource paymentDatasource = new ScheduledPaymentDataSource(this);
		paymentDatasource.open();
		paymentDatasource.deleteScheduledPaymentForAccount(accountNumber, accountCompany);
		paymentDatasource.close();
		Intent intent;
		if (parentClass != null && parentClass.endsWith("AccountListGL"))  {
			intent = new Intent(getApplicationContext(), AccountsGLTabs.class);
		} else 
		if (parentClass != null && parentClass.endsWith("CategoryList"))  {
			intent = new Intent(getApplicationContext(), CashTabs.class);
		} else 
		if (parentClass != null && parentClass.endsWith("CapitalAssetList"))  {
			intent = new Intent(getApplicationContext(), AccountsGLTabs.class);
		} 			
		else {
			intent = new Intent(getApplicationContext(), CashTabs.class);
		} 
		addExtras(intent);
		startActivity(intent);
	}

	/**
	 * When no account still carries this subtype, the parent account with that number has its own
	 * subtype cleared to "", undoing the "Header" mark that the expense editor sets on parents.
	 */
	void testAndUpdateParent(String accountSubType) {
		AccountDataSource datasource = new AccountDataSource(this);
		datasource.open();
		if (datasource.getRecordListForSubtype(accountSubType).size() == 0) {
			Account parentAccount = datasource.getAccountByNumber(accountSubType) ;
			if (parentAccount != null) {
				String parentId = Long.toString(parentAccount.getId());
				Log.d("SEND", "SUBTYPE ID ["+parentId+"]");
				datasource.writeSubtype(parentId, "");
				datasource.getAccountByNumber(accountSubType) ;
			}
		}
		datasource.close();
	}

	/**
	 * Encodes the caller as "value": "0" for null or a name ending in BankAccountList, "2" for
	 * CapitalAssetList, and "1" for everything else. For example, AccountListGL gives "1".
	 */
	protected void addExtras(Intent intent) {
		String typeC = "0";
		if (parentClass != null && !parentClass.endsWith("BankAccountList") ) {
			if (parentClass.endsWith("CategoryList")) {
				typeC = "1";
			} else
				if (parentClass.endsWith("CapitalAssetList")) {
					typeC = "2";
				} else {
					typeC = "1";
				}
		} 
		intent.putExtra("value", typeC);
	}

	protected void editItem() {    
		Intent intent;
		// CategoryList, ExpenseAccountList or AccountExpensesNew callers edit in
		// AccountExpensesNew, and a BankAccountList caller edits in BankAccountNew; any other or
		// null caller uses AccountNew.
		if  ((parentClass != null) &&    (parentClass.equals(CategoryList.class.getName())
				|| parentClass.equals(ExpenseAccountList.class.getName()) ||
				parentClass.equals(AccountExpensesNew.class.getName()))) {
			intent = new Intent(getApplicationContext(), AccountExpensesNew.class);
		} else if  ((parentClass != null) &&    (parentClass.equals(BankAccountList.class.getName())  )) {
			intent = new Intent(getApplicationContext(), BankAccountNew.class);
		}

		else {
			intent = new Intent(getApplicationContext(), AccountNew.class);
		}

		// The account is sent as its toString text rather than as a parcel, together with its id
		// and this class as CALLER; without an account the editor starts with no extras.
		if (account != null) { 
			intent.putExtra("account_instance", account.toString());
			intent.putExtra("ID", accountId);      
			intent.putExtra(CALLER, getClass().getName());  
		}
		startActivity(intent);
	}

}
