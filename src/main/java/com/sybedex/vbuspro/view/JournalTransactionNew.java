/*
 * Screen for adding, editing or deleting one transaction line of a journal. onCreate fills the
 * account and type spinners, then reads a Journal parcel from the intent; given a line index it
 * preloads that line, otherwise a nonzero "value" difference presets the type and a balancing
 * amount. The menu actions go through processData, which builds a Transaction from the widgets,
 * changes the journal's transaction list and then starts JournalNew with the journal. Two
 * hashtables map account names to numbers and back, because the account spinner shows names while
 * transactions store numbers.
 */
package com.sybedex.vbuspro.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Journal;
import com.sybedex.vbuspro.data.Transaction;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.ViewUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class JournalTransactionNew  extends ExampleActivity {


	/**
	 * Static arrays mirror the spinner entries and are the arrays ViewUtils.setSpinnerSelection
	 * searches; being static, their contents outlive this activity.
	 */
	public static String[] accountCategoryS = {};
	public static  String[] transactionTypeS = {} ;
	



	private static Context context;
	private ArrayAdapter<CharSequence> AdapterCategories;

	protected Spinner accountNumber;
    protected Spinner type;
    protected EditText amount;
    TextView diagnostics;
    String journalId = null;
    boolean isSale = true;
    Journal journal;
    Transaction transaction;
    
    protected Hashtable<String, String> accountNameNumber = new Hashtable<String, String>();
    protected Hashtable<String, String> accountNumberName = new Hashtable<String, String>();
    int lineNumberI = -1; //the number of the line if editing
    
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.newmenu, menu);
        // The delete item is hidden when no existing line was loaded, that is, when a new line is
        // being added.
        if (transaction == null) {
            menu.findItem(R.id.delete).setVisible(false);
        }        
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.delete:
            	deleteData();
                break;
            case R.id.insert:
            	saveData();
                break;
           default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.journal_transaction_new);
        
        accountNumber = (Spinner) findViewById(R.id.accountNumber);
        // The spinners must be filled before the extras are applied, because selecting a preloaded
        // account or type searches the arrays these fill calls set.
        fillAccountData();

        type = (Spinner) findViewById(R.id.type);
        fillTypeData();

        amount = (EditText) findViewById(R.id.amount);
        context = getApplicationContext(); 
        
        Bundle extras = getIntent().getExtras();
    	// The extras are expected to carry the Journal under "order_instance"; journalId is its id
    	// as text and is copied onto every line saved from here.
    	if (extras != null) {       
    		journal = extras.getParcelable("order_instance");
        	journalId = (Long.toString(journal.getId()));

        	String lineNumber = getIntent().getStringExtra("KEY_JOURNAL_TRANSACTION_NUMBER");
        	// "value" carries the journal's total difference: 12.5 preselects Credit with 12.5
        	// formatted by NumberUtils.showMoneyA, while -12.5 preselects Debit and flips the sign
        	// so the amount shown is 12.5; zero or no value leaves both fields unchanged.
        	double totalDifference = getIntent().getDoubleExtra("value", 0f);
        	if (lineNumber != null && lineNumber.length()> 0) {
	    		  // The line number is an index into the journal's transaction Vector; it is kept
	    		  // in lineNumberI for deletion, and Integer.valueOf throws on non-numeric text.
	    		  lineNumberI = Integer.valueOf(lineNumber);
	        	  
	        	  // transaction refers to the element inside the journal's list, so a save edits
	        	  // that object in place.
	        	  transaction = (Transaction) journal.getTransactions().elementAt(lineNumberI);
	        		if (transaction != null) {
	        			selectTheJournalAccount(transaction.getAccountNumber());
	        			selectTheJournalType(transaction.getType());
	        			amount.setText(transaction.getAmount());
	        		}	            
        	} else if (totalDifference > 0) {
        		  selectTheJournalType(AccountNew.TYPE_CREDIT);
        		  String text = NumberUtils.showMoneyA(totalDifference);
        		  amount.setText(text);
        	} else if (totalDifference < 0) {
      		  selectTheJournalType(AccountNew.TYPE_DEBIT);
      		  String text = NumberUtils.showMoneyA(totalDifference * -1);
      		  amount.setText(text);
      	  }
        }        
    }
    
    protected void selectTheJournalAccount(String accountNu){
		// Converts the stored number to its name, since the spinner entries are names.
		String account = accountNumberName.get(accountNu);
		ViewUtils.setSpinnerSelection(accountNumber, account, accountCategoryS);
	}    
    
    protected void selectTheJournalType(String type){
		ViewUtils.setSpinnerSelection(this.type, type, transactionTypeS);
	}    
    
    public void fillAccountData() {

    	// Both maps are cleared first so repeated calls keep no account that is no longer
    	// returned.
    	accountNameNumber.clear();
    	accountNumberName.clear();
        
        List<String> list = new ArrayList<String>();
        AccountDataSource datasource = new AccountDataSource(this);
        datasource.open();
        Vector<String> categories = new Vector<String>();
        // Each entry supplies "NAME" and "NUMBER"; when two accounts share a name, the later one's
        // number overwrites the earlier in the name-to-number map.
        Vector<Hashtable<String, String>> accountNameNumber = datasource.getAccountNameNumbers();
        datasource.close();
        for (Hashtable<String, String> entry : accountNameNumber) {
        	categories.add(entry.get("NAME"));
        	this.accountNameNumber.put(entry.get("NAME"), entry.get("NUMBER"));
        	accountNumberName.put(entry.get("NUMBER"), entry.get("NAME"));
        }

        // toArray returns a new array sized to the categories. With no accounts, the previous
        // contents of the static array are kept and shown.
        if (categories.size()>0) {
        	accountCategoryS = categories.toArray(new String[categories.size()]);
        }
        for(int i=0;i<accountCategoryS.length;i++)
        {
            list.add(accountCategoryS[i]);
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountNumber.setAdapter(dataAdapter);
		
	}

    
    public void fillTypeData() {
    	
    	List<String> list = new ArrayList<String>();
    	
        list.add("Debit");
        list.add("Credit");
        // The array is what selectTheJournalType searches, so it holds the same labels in the same
        // order as the spinner list.
        transactionTypeS = new String[] {"Debit", "Credit"};

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        type.setAdapter(dataAdapter);
		
	}

	/**
	 * processType codes: 0 saves, 1 deletes, and 2 falls to the default branch, changing no line
	 * but still returning to JournalNew.
	 */
	public void   updateData() { 
		processData(2);
    }
    
    public void deleteData() { 
    	processData(1);
    }
    
    public void saveData() { 
    	processData(0);
    }
    
    public void processData(int processType) {
    	String amount = this.amount.getText().toString();
    	// The amount is normalized by NumberUtils.formatMoney and the type label is turned into a
    	// stored code by AccountNew.encodeTransactionType before either is stored.
    	amount = NumberUtils.formatMoney(amount);
    	String type = this.type.getSelectedItem().toString();
    	type = AccountNew.encodeTransactionType(type);
    	
    	Transaction transaction = new Transaction();
    	Object selectedAccount = this.accountNumber.getSelectedItem();
    	// The spinner can have no selection when there are no accounts; these checks then leave
    	// accountNumber null instead of throwing.
    	String accountName = selectedAccount != null ? selectedAccount.toString() : null;
    	String accountNumber = accountName != null ? accountNameNumber.get(accountName) : null;

    	// When the number or the amount is missing or empty, the journal is left as it was, but
    	// the screen still goes back to JournalNew below.
    	if (accountNumber != null && accountNumber.length()> 0 && amount != null && amount.length() > 0) {

    		transaction.setAccountNumber(accountNumber);
    		transaction.setType(type);
    		transaction.setAmount(amount);
    		if (journalId != null) {
    			transaction.setOrderNumber(journalId);
    		}
    		Vector<Transaction> transactions = journal.getTransactions();

    		switch (processType){

	    		case 0:  //save
	    			// When editing, the loaded line is updated in place and the new Transaction is
	    			// dropped; only a new line is appended.
	    			if (this.transaction != null) {
	    				this.transaction.setAccountNumber(accountNumber);
	    				this.transaction.setType(type);
	    				this.transaction.setAmount(amount);
	    				if (this.journalId != null) {
	    					this.transaction.setOrderNumber(journalId);
	    				}
	    			} else {
	    				transactions.add(transaction);
	    			}
	    			break;
	    		case 1:  //delete
	    			if (this.transaction != null) {
	    				// Deleting yields a new Vector without the entry at lineNumberI, which
	    				// setTransactions then gives to the journal.
	    				transactions =  revoveTransaction(transactions, this.transaction);
	    			}
	    			break;
	    		default:
	    			break;
    		}
    		journal.setTransactions(transactions);
    	}

    	// The journal, changed or not, goes back in a new intent under "order_instance"; this
    	// activity is not finished here.
    	Intent i = new Intent(getApplicationContext(), JournalNew.class);
    	Bundle b = new Bundle();
    	b.putParcelable("order_instance", journal);
    	  i.putExtras(b);
    	  startActivity(i);
    	 
    }

    /**
     * Removes by index rather than by the line passed in; with lineNumberI at -1 the list is
     * returned unchanged. For three lines and lineNumberI 1, the result is a new Vector holding
     * elements 0 and 2.
     */
    Vector<Transaction> revoveTransaction(Vector<Transaction> lines,	Transaction line ) {
    	if (lineNumberI != -1) {
	    	Vector<Transaction> out = new Vector<Transaction>();
	    	for (int i = 0; i < lines.size();i ++) {
				Transaction entry = lines.elementAt(i);
				if (lineNumberI != i) {
					out.add(entry);
				}
	    	}
	    	lines = out; 
    	}
		return lines;
	}


}
