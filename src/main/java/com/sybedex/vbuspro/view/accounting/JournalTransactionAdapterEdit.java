/*
 * Shows journal transaction lines as rows with account name, type and amount, using a list of
 * string maps. The maps can be passed in directly, or built from a Vector of Transaction under the
 * keys ACCOUNT_NUMBER, TYPE and AMOUNT. Each row looks up the account name by number in
 * AccountDataSource.
 */
package com.sybedex.vbuspro.view.accounting;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybedex.vbuspro.ImageLoader;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Transaction;
import com.sybedex.vbuspro.db.AccountDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class JournalTransactionAdapterEdit extends BaseAdapter {
	 
    protected Activity activity;
    protected ArrayList<HashMap<String, String>> data;
    /**
     * Static, so all instances share one inflater, and every constructor overwrites it.
     */
    protected static LayoutInflater inflater=null;

    public ImageLoader imageLoader; 
    
    public JournalTransactionAdapterEdit(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }
    
    public JournalTransactionAdapterEdit(Activity a, Vector<Transaction> d) { 
        activity = a;
        setUpTheData(d);
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }
    /**
     * Builds the maps in a local list and assigns the field once the loop ends, so element i of
     * the vector becomes row i.
     */
    private void setUpTheData(Vector<Transaction> d){
    	ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
 		for (int i = 0; i < d.size(); i++) {
 			Transaction t = d.elementAt(i);
 			HashMap<String, String> map = new HashMap<String, String>();
 			map.put("ACCOUNT_NUMBER", t.getAccountNumber());
 			map.put("TYPE", t.getType());
 			map.put("AMOUNT", t.getAmount());
 			
 			data.add(map);
 		}
 		this.data = data;
    }
    
    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the boxed position, not the row's map.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // Inflates only when no recycled row is offered. All three text views are set below on
        // every call, so a reused row never keeps old values.
        if(convertView == null)
            vi = inflater.inflate(R.layout.journal_transaction_edit, null);

        TextView account = (TextView)vi.findViewById(R.id.account);
        TextView type = (TextView)vi.findViewById(R.id.type);
        TextView amount = (TextView)vi.findViewById(R.id.amount);
    
        HashMap<String, String> description = new HashMap<String, String>();
        description = data.get(position);

        String number = description.get("ACCOUNT_NUMBER");
        // Opens and closes a data source for each row on every getView call.
        AccountDataSource ds = new AccountDataSource(activity);
        ds.open();
        String name = ds.getAccountNameByNumber(number);
        ds.close();
        // Names over 15 characters get text size 15 and are cut to their first 15 characters. For
        // example, a 22-character name shows characters 0 to 14. Shorter or null names get size
        // 20, and the size must be set in both branches because rows are recycled.
        if(name!=null && name.length()>15){
        	account.setTextSize(15);
        	if(name.length()>15){
	        	name = name.substring(0,15);
	        }
        }else
        	account.setTextSize(20);
        
        	account.setText(name);
        
        String amo = description.get("AMOUNT");
        String typ = description.get("TYPE");
                amount.setText(amo);
        type.setText(typ);   
        
        return vi;
    }
}
