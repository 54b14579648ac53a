/*
 * A form for adding, editing or deleting one transaction line of a journal that arrives as the
 * "order_instance" parcel. The account spinner is filled from AccountDataSource, along with two
 * maps between account name and number. The type spinner holds Debit and Credit. The menu's insert
 * and delete items go through processData, which changes the journal's transaction vector and
 * starts JournalNew with the journal.
 */
package com.sybedex.vbuspro.view.accounting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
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

public class JournalTransactionNew extends ExampleActivity {
  protected EditText amount;
  
  private ArrayAdapter<CharSequence> AdapterCategories;
  
  protected Spinner accountNumber;
  protected Spinner type;
  
  /**
   * Static arrays shared by all instances. ViewUtils.setSpinnerSelection receives them alongside
   * the spinners, so their order must match the spinner items.
   */
  public static String[] accountCategoryS ={};
  public static String[] transactionTypeS ={};
  
  Journal journal;
  
  Transaction transaction;
  
  String journalId = null;
  
  TextView diagnostics;
  
  private static Context context;
  boolean isSale = true;
  /**
   * Filled by fillAccountData. processData uses accountNameNumber to turn the selected display
   * name back into a number. If two accounts share a name, the later put wins.
   */
  protected Hashtable<String,String> accountNameNumber = new Hashtable<String,String>();
  protected Hashtable<String,String> accountNumberName = new Hashtable<String,String>();
  
  /**
   * Index of the edited line in the journal's vector. It stays -1 for a new line.
   */
  int lineNumberI = -1;
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    // Inflate the menu; this adds items to the action bar if it is present.
	  MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.newmenu, menu);
    // Delete is hidden when no existing transaction was loaded in onCreate.
    if(transaction==null){
    	menu.findItem(R.id.delete).setVisible(false);
    }
   
    return true;
  }
      
  @Override
  public boolean onOptionsItemSelected(MenuItem item){
              switch(item.getItemId()){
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
    // Must run before the extras are read, because selectTheJournalAccount relies on the maps and
    // the static array filled here.
    fillAccountData();
   
    type= (Spinner) findViewById(R.id.type);
    fillTypeData();
    amount= (EditText) findViewById(R.id.amount);
    
    JournalTransactionNew.context = getApplicationContext();
    
    Bundle data = getIntent().getExtras();
    if (data != null) {
      journal = (Journal) data.getParcelable("order_instance");
     
      journalId = Long.toString(journal.getId());
      String lineNumber = getIntent().getStringExtra("KEY_JOURNAL_TRANSACTION_NUMBER");
      double amo = getIntent().getDoubleExtra("value", 0.0);
      
      
      // With no line index this is a new line, and the sign of "value" picks the type. For
      // example, 40.0 gives Credit and 40, while -12.5 gives Debit and 12.5 after negation. Zero
      // leaves the defaults. The early return keeps transaction null, so save appends.
      if(lineNumber==null || lineNumber.length()<=0){
    	  if(amo>0.0){
    		  selectTheJournalType(AccountNew.TYPE_CREDIT); 
    		  String amoS = NumberUtils.showMoneyA(amo);
  	  		  amount.setText(amoS);
    	  }
    	  
    	  if(amo<0.0){
    		  selectTheJournalType(AccountNew.TYPE_DEBIT); 
    		  String amoS = NumberUtils.showMoneyA(amo*-1);
    		  amount.setText(amoS);
    	  }
    	  
    	  return;
      }
      // A non-numeric index throws NumberFormatException, and an index outside the vector makes
      // elementAt throw.
      int lineIndex = Integer.valueOf(lineNumber).intValue();
      lineNumberI = lineIndex;
      transaction = (Transaction) journal.getTransactions().elementAt(lineIndex);
      if(transaction !=null){
    	  
    	  selectTheJournalAccount(transaction.getAccountNumber());
    	 
    	  selectTheJournalType(transaction.getType());
    	  
    	  amount.setText(transaction.getAmount());
      }
    }
  }
  
  protected void selectTheJournalAccount(String number){
	  // Turns the stored number into the display name the spinner lists.
	  String name = accountNumberName.get(number);
	  ViewUtils.setSpinnerSelection(accountNumber,name,accountCategoryS);
  }
  
  protected void selectTheJournalType(String type){
	  ViewUtils.setSpinnerSelection(JournalTransactionNew.this.type,type,transactionTypeS);
  }

  public void fillAccountData() {
      
    
    accountNameNumber.clear();
    accountNumberName.clear();
  
	List<String> items = new ArrayList<String>();
   
    AccountDataSource ds= new AccountDataSource(this);
    ds.open();
    Vector<String> v = new Vector<String>();
    Vector<Hashtable<String,String>> names = ds.getAccountNameNumbers();
    ds.close();
    for(Hashtable<String,String> ht: names){
    	v.add(ht.get("NAME"));
    	accountNameNumber.put(ht.get("NAME"), ht.get("NUMBER"));
    	accountNumberName.put(ht.get("NUMBER"), ht.get("NAME"));
    }
    // With no accounts the previous static contents are kept. toArray gets a new array of the
    // list's size.
    if(v.size()>0)
      	 accountCategoryS =  v.toArray(new String[v.size()]);
      for(int i=0;i<accountCategoryS.length;i++)
      		items.add(accountCategoryS[i]);
      
      
	  ArrayAdapter<String> adapter = new ArrayAdapter<String> (this,android.R.layout.simple_spinner_item,items);
	  adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	  accountNumber.setAdapter(adapter);
    
  }

  public void fillTypeData() {
     
	  List<String> items = new ArrayList<String>();
   
      items.add("Debit");
      items.add("Credit");
      
      // The order must match the items added above, since the array is passed with this spinner
      // for selection.
      transactionTypeS = new String[]{"Debit", "Credit"};
      
	  ArrayAdapter<String> adapter = new ArrayAdapter<String> (this,android.R.layout.simple_spinner_item,items);
	  adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	  type.setAdapter(adapter);
     
    
  }
 
  public void updateData() {
	  processData(2);
  }
  public void deleteData() {
	  processData(1);
  }
  public void saveData() {
	  processData(0);
  }
  
  /**
   * Mode 0 saves, 1 deletes and 2 only returns to the journal. All three rebuild the Intent to
   * JournalNew at the end.
   */
  public void processData(int mode) {
	 
	String amountS =amount.getText().toString();
	amountS = NumberUtils.formatMoney(amountS);
	
	String type =JournalTransactionNew.this.type.getSelectedItem().toString();
	// Converts the spinner's display text into the stored type value.
	type = AccountNew.encodeTransactionType(type);
    Transaction t = new Transaction();
    
    // An empty account spinner yields "", which has no number in the map and so goes to the early
    // exit below.
    String accountName =accountNumber.getSelectedItem() != null ? accountNumber.getSelectedItem().toString() : "";
    String number = accountNameNumber.get(accountName);
    
	  
    // Without an account number or amount, nothing is changed and the journal goes back to
    // JournalNew as received.
    if((number == null || number.length()<=0) ||  (amountS==null || amountS.length()<=0)){
	      Intent i = new Intent(getApplicationContext(), JournalNew.class);
	      Bundle bundle = new Bundle();
	      bundle.putParcelable("order_instance", journal);
	      i.putExtras(bundle);
	      startActivity(i);
	      return;
    }
    t.setAccountNumber(number);
    t.setType(type);
    t.setAmount(amountS);
    if(journalId!=null)
    	t.setOrderNumber(journalId);
    
    Vector<Transaction> transactions = journal.getTransactions();
    
    switch(mode){
    case 0:
    	// When editing, the fields are written onto the object taken from
    	// journal.getTransactions() in onCreate, instead of adding t.
    	if(transaction !=null){
    		transaction.setAccountNumber(number);
    	    transaction.setType(type);
    	    transaction.setAmount(amountS);
    	    if(journalId!=null)
    	    	transaction.setOrderNumber(journalId);
    	    
    	}else {
    		// A new line is appended at the end of the vector.
    		transactions.add(t);
    	}
    	break;
    case 1:
    	if(transaction !=null){
    		// Deletion works by the stored index, not by matching the object.
    		transactions = revoveTransaction(transactions,transaction);
    	}
    break;
    case 2: 
    break;
    default:
    	break;
    }
    
    journal.setTransactions(transactions);
    
      Intent i = new Intent(getApplicationContext(), JournalNew.class);
      Bundle bundle = new Bundle();
      bundle.putParcelable("order_instance", journal);
      i.putExtras(bundle);
      startActivity(i);
  }
  
  /**
   * Copies every element except the one at lineNumberI. For example, index 1 on [a, b, c] returns
   * [a, c]. With -1 the same vector is returned unchanged.
   */
  Vector<Transaction> revoveTransaction(Vector<Transaction> transactions,Transaction transaction){
	  if(lineNumberI == -1) return transactions;
	  Vector<Transaction> ret = new Vector<Transaction>();
	  for(int i=0; i< transactions.size();i++){
	  	Transaction t = transactions.elementAt(i);
	  	
          if(lineNumberI != i)
        	  ret.add(t);
              
	  }
	  
	  return ret;
  }

}
