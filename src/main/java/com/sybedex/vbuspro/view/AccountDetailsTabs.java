/*
 * Builds a two-tab screen for the account passed in the launching intent under "account_instance".
 * The first tab hosts a details activity picked from the "value" extra, which names the parent
 * list class; the second hosts an order or transaction list picked from the account type. onCreate
 * runs setView, then createButtons, then setContent, and that order matters because setContent
 * writes the texts of the buttons that createButtons looks up. Two VerticalButton views act as the
 * tab indicators, and touching one calls tabHandler to switch the TabHost. Edit and delete menu
 * items are enabled only while the first tab is current.
 */
package com.sybedex.vbuspro.view;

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
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.ScheduledPaymentDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.AccountingUtils;
import com.sybedex.vbuspro.util.StandardDialogA;
import com.sybedex.vbuspro.util.VerticalButton;

import java.util.HashMap;
import java.util.List;

public class AccountDetailsTabs extends ExampleActivity {

	protected TabHost tabHost;
	protected Menu menu;
	/**
	 * Read from the intent extras in setContent; stays null when there are no extras or no
	 * parcelable under "account_instance".
	 */
	protected Account account;
	/**
	 * Decimal form of the account id, set only when the account has a non-negative id;
	 * deleteRecord and editItem use it as the record key.
	 */
	protected String accountId;
	/**
	 * Replaced in setContent by the "value" extra, so it can become null; every later comparison
	 * checks for null first.
	 */
	protected String parentClass = "";
	protected VerticalButton tab1Button;
	protected VerticalButton tab2Button;

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.detailmenu, menu);
		// Kept so resetMenu can enable or disable the edit and delete items later.
		this.menu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.home:
			Intent i = new Intent(getApplicationContext()
					, IconNavigationActivity.class);
			startActivity(i);
			finish();
			break;
		case R.id.edit:
			editItem();
			break;
		case R.id.delete:
			deleteItem();
			break;

		default:
			break;
		}

		// Every item, handled or not, is still passed to the superclass, and its result is
		// returned.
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
		// Each tab button gets a width of a third of (height1 - 20), a fixed height of 60 and a
		// top margin of 10; for example, height1 = 980 gives a width of 320.
		int height = ((height1 - 20)/3);

		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				height, 60);
		
		p.setMargins(0, 10, 0, 0);
		tab1Button = (VerticalButton) findViewById(R.id.tab_1);
		tab1Button.setLayoutParams(p);
		tab2Button = (VerticalButton) findViewById(R.id.tab_2);
		tab2Button.setLayoutParams(p);
	}
	
	protected void setView() {
		setContentView(R.layout.list_tabs_vertical);
		
	}
	
	/**
	 * Selecting tab_1 shows tab index 0 with black text on background4 and puts the other button
	 * in white on background4a; tab_2 mirrors this for index 1, and any other view id is ignored.
	 */
	public void tabHandler(View target) {
		if (target.getId() == R.id.tab_1) {
			tabHost.setCurrentTab(0);
			tab2Button.setTextColor(Color.WHITE);
			tab2Button.setBackgroundResource(R.drawable.background4a);
			tab1Button.setTextColor(Color.BLACK);
			tab1Button.setBackgroundResource(R.drawable.background4);
		} else if (target.getId() == R.id.tab_2) {
			tabHost.setCurrentTab(1);
			tab2Button.setTextColor(Color.BLACK);
			tab2Button.setBackgroundResource(R.drawable.background4);
			tab1Button.setTextColor(Color.WHITE);
			tab1Button.setBackgroundResource(R.drawable.background4a);
		}
	}

	protected void setContent(Bundle savedInstanceState) {
		String accountS = getResources().getString(R.string.accounting_account);
		String transactionsS = getResources().getString(R.string.accounting_transaction);

		tab1Button.setText(accountS);
		tab2Button.setText(transactionsS);

		parentClass = getIntent().getStringExtra("value");
		tabHost = (TabHost) findViewById(R.id.tab_host);
		tabHost.setup();

		// TabSpec content given as an Intent needs a LocalActivityManager, which is created in
		// single mode and restored from the saved state before being passed to setup.
		LocalActivityManager mLocalActivityManager = new LocalActivityManager(
				this, true);
		mLocalActivityManager.dispatchCreate(savedInstanceState);
		tabHost.setup(mLocalActivityManager);

		Intent i = getIntent();
		// Getting attached intent data
		Bundle extras = i.getExtras();
		if (extras != null) {
			account = (Account) extras.getParcelable("account_instance");
			// Tabs, the tab-change listener and the touch listeners are created only for an
			// account with a non-negative id; otherwise the TabHost stays empty.
			if (account != null && (account.getId() >= 0)) {
				// getCallingActivity returns null unless this screen was started for a result, in
				// which case the caller passed on under CALLER is an empty string.
				ComponentName callingClassName = getCallingActivity();
				String caller = "";
				if (callingClassName != null) {
					caller = callingClassName.getClassName();
				}
				accountId = Long.toString(account.getId());
				String accountNumber = account.getNumber();
				String companyId = account.getCompanyId();
				account.getName();
				String type = account.getType();

				// Initialize a TabSpec for each tab
				TabHost.TabSpec spec;
				spec = tabHost.newTabSpec("accounts");
				spec.setIndicator(accountS);

				Intent accountAi;
				// CategoryList or AccountExpensesNew as the parent gives the expenses details
				// view, LoanList or AccountLoanNew gives the loan view, and anything else,
				// including null, gives the plain AccountDetails.
				if (parentClass != null
						&& (parentClass.equals(CategoryList.class
								.getName()) || 
								parentClass.equals(AccountExpensesNew.class
										.getName())
				)) {
					accountAi = new Intent(this, AccountExpensesDetails.class);
				} else if (parentClass != null
						&& (parentClass.equals(LoanList.class
								.getName()) || 
								parentClass.equals(AccountLoanNew.class
										.getName())	
						)) {
					accountAi = new Intent(this, AccountLoanDetails.class);
				} else {
					accountAi = new Intent(this, AccountDetails.class);
				}

				Bundle b = new Bundle();
				b.putParcelable("account_instance", account);
				accountAi.putExtra(CALLER, caller);
				accountAi.putExtras(b);

				spec.setContent(accountAi);

				TabHost.TabSpec quoteSpec = tabHost.newTabSpec("sales");
				quoteSpec.setIndicator(transactionsS);
				Intent quotesIntent;

				String orderType = "TOTAL_PRICE";
				// Bank Account and Credit Card types list orders, and every other type lists
				// transactions; type must not be null here.
				if (type.equals("Bank Account")
						|| type.equals("Credit Card")
						) {
					quotesIntent = new Intent(this, AccountOrderList.class);
				} else {
					quotesIntent = new Intent(this, AccountTransactionList.class);
				}

				quotesIntent.putExtra("TYPE", orderType);
				quotesIntent.putExtra("NUMBER",
						accountNumber);
				quotesIntent.putExtra("companyName", companyId);
				quotesIntent.putExtra("ACCOUNT_TYPE", type);
				quoteSpec.setContent(quotesIntent);

				// Tabs are added in this order so that index 0 is the account and index 1 is the
				// transactions, the indices that tabHandler and resetMenu rely on.
				tabHost.addTab(spec);
				tabHost.addTab(quoteSpec);

				tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
					@Override
					public void onTabChanged(String tabId) {
						resetMenu();
					}
				});

				setTabs();
			}
		}

	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		resetMenu();
	}

	protected void setTabs() {
		// The listeners return true for every touch event, so tabHandler runs on down, move and up
		// events alike, not just once per tap.
		tab1Button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent evt) {
				tabHandler(v);
				return true;
			}
		});

		tab2Button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent evt) {
				tabHandler(v);
				return true;
			}
		});
	}

	/**
	 * Both items are enabled first and then disabled again for any tab other than index 0, so the
	 * state depends only on the current tab; the result is always true.
	 */
	public boolean resetMenu() {
		int i = tabHost.getCurrentTab();
		MenuItem item;
		item = menu.findItem(R.id.edit);
		item.setEnabled(true);
		MenuItem item1 = menu.findItem(R.id.delete);
		item1.setEnabled(true);

		switch (i) {
		case 0:
			break;
		default:
			item.setEnabled(false);
			item1.setEnabled(false);
			break;
		}

		resetMenuItems();
		return true;
	}

	/**
	 * canDeleteAccount returns a message: a non-empty one blocks deletion and is shown in an OK
	 * dialog, while an empty one leads to a yes/no confirmation whose yes runs deleteRecord.
	 */
	void deleteItem() {
		String accountNu = account.getNumber();
		String canDeleteAccount = AccountingUtils.canDeleteAccount(this,
				accountNu);
		String caption = getResources().getString(
				R.string.dialog_cannot_delete_caption);
		if (canDeleteAccount.length() > 0) {
			new StandardDialogA(this, caption, canDeleteAccount, StandardDialogA.dlgTypeOk);
		} else {
			caption = getResources().getString(
					R.string.delete_messahe_caption);
			String text = getResources().getString(
					R.string.delete_messahe_text);
			new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeYesNo) {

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
	}

	/**
	 * The number and subtype are read before the row is deleted, because they are still needed for
	 * the parent check and the scheduled-payment cleanup that follow.
	 */
	void deleteRecord() {
		String accountNu = account.getNumber();
		String subtype = account.getSubType();

		AccountDataSource datasourceOL = new AccountDataSource(this);
		datasourceOL.open();
		datasourceOL.deleteRecord(accountId);
		datasourceOL.close();

		// Only subtypes starting with "6" get their parent account checked after the delete.
		if (subtype != null && subtype.startsWith("6")) {
			testAndUpdateParent(subtype);
		}
		Intent i;

		String companyId = account.getCompanyId();
		ScheduledPaymentDataSource datasource = new ScheduledPaymentDataSource(
				this);
		datasource.open();
		datasource.deleteScheduledPaymentForAccount(accountNu, companyId);
		datasource.close();

		// AccountListGL and CapitalAssetList parents lead to AccountsGLTabs; CategoryList, null
		// and every other parent lead to CashTabs.
		if (parentClass != null && parentClass.endsWith("AccountListGL")) {
			i = new Intent(getApplicationContext(), AccountsGLTabs.class);
		} else if (parentClass != null && parentClass.endsWith("CategoryList")) {
			i = new Intent(getApplicationContext(), CashTabs.class);
		} else if (parentClass != null
				&& parentClass.endsWith("CapitalAssetList")) {
			i = new Intent(getApplicationContext(), AccountsGLTabs.class);
		} else {
			i = new Intent(getApplicationContext(), CashTabs.class);
		}
		addExtras(i);
		startActivity(i);

	}
	/**
	 * The subtype is the number of a parent account; when no account still lists it as a subtype,
	 * the parent found by that number has its own subtype cleared to an empty string.
	 */
	void testAndUpdateParent(String subtype) {
		AccountDataSource datasource = new AccountDataSource(this);
		datasource.open();
		List<HashMap<String, String>> entryC = datasource
				.getRecordListForSubtype(subtype);
		if (entryC.size() == 0) {
			Account account = datasource.getAccountByNumber(subtype);			
			if (account != null) {

				String accountId = Long.toString(account.getId());
				Log.d("SEND", "SUBTYPE ID [" + accountId + "]");

				datasource.writeSubtype(accountId, "");
				account = datasource.getAccountByNumber(subtype);
			}
		}		
		datasource.close();

	}

	 /**
	  * Maps the parent to the "value" extra: null or BankAccountList gives "0", CategoryList gives
	  * "1", CapitalAssetList gives "2", and any other parent keeps the default "1".
	  */
	 protected void addExtras(Intent i) {
		 String extra = "1";
		 
		 if (parentClass == null) {
			 extra = "0";
		 } else if (parentClass.endsWith("BankAccountList")) {
			 extra = "0"; 
		 } else if (parentClass.endsWith("CategoryList")) {
			 extra = "1"; 
		 } else if (parentClass.endsWith("CapitalAssetList")) {
			 extra = "2";  
		 }
		  
		 i.putExtra("value", extra);
	 }

	 /**
	  * CategoryList, ExpenseAccountList and AccountExpensesNew parents open the expenses editor,
	  * BankAccountList opens the bank editor, and the rest open AccountNew.
	  */
	 protected void editItem() {
			Intent i;
			if (parentClass != null && (parentClass.equals(CategoryList.class
					.getName()) ||
					parentClass.equals(ExpenseAccountList.class
							.getName())
					|| parentClass.equals(AccountExpensesNew.class
							.getName()))) {
				i = new Intent(getApplicationContext(),
						AccountExpensesNew.class);
			} else if (parentClass != null && parentClass.equals(BankAccountList.class
					.getName())) {
				i = new Intent(getApplicationContext(),
						BankAccountNew.class);
			} else { 
				i = new Intent(getApplicationContext(),
						AccountNew.class);
			}
			if (account != null) {
				// The account is passed as its toString text rather than as a parcelable; with a
				// null account, the editor starts with no extras at all.
				i.putExtra("account_instance", account.toString());
				i.putExtra("ID", accountId);
				i.putExtra(CALLER,
						this.getClass().getName());
			}
			startActivity(i);
		 }

}
