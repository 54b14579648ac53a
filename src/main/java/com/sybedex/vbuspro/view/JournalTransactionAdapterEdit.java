/*
 * Adapts journal transaction lines for a list, one row per line showing an account name, a
 * transaction type and an amount. Rows come either as ready string maps or as a Vector of
 * Transaction objects, which setUpTheData converts into maps with the keys ACCOUNT_NUMBER, TYPE
 * and AMOUNT so that getView reads a single shape. For each row drawn, getView looks up the
 * account name for the stored number through AccountDataSource, then shrinks and cuts long names.
 */
package com.sybedex.vbuspro.view;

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
     * Static, so each constructor call replaces the one inflater shared by every instance; both
     * constructors set it before any getView call can use it.
     */
    protected static LayoutInflater inflater = null;
    public ImageLoader imageLoader; 
    
    public JournalTransactionAdapterEdit(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }

    public JournalTransactionAdapterEdit(Activity a, Vector<Transaction> lines) {
    	activity = a;
    	setUpTheData(lines);
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
	}

	/**
	 * Builds a new list and assigns it to data at the end, replacing any earlier rows; an empty
	 * Vector gives an empty list, and getCount then returns 0. The keys written here must match
	 * those read in getView.
	 */
	private void setUpTheData(Vector<Transaction> lines) {
		ArrayList<HashMap<String, String>> out = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < lines.size();i ++) {
			Transaction line = lines.elementAt(i);
			
			
	        HashMap<String, String> map = new HashMap<String, String>();
	 
	        map.put("ACCOUNT_NUMBER", line.getAccountNumber());
	        map.put("TYPE", line.getType());
	        map.put("AMOUNT", line.getAmount());
	        
	        out.add(map);
			
			
			
		}
		
		data = out;
		
	}

	public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself, boxed, not the row's map.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
     
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // Reuses the recycled row when the list passes one in and inflates a new one only when
        // none exists.
        if(convertView==null)
            vi = inflater.inflate(R.layout.journal_transaction_edit, null);
 
        TextView account = (TextView)vi.findViewById(R.id.account); 
        TextView type = (TextView)vi.findViewById(R.id.type);
        TextView amount = (TextView)vi.findViewById(R.id.amount);
        
        HashMap<String, String> entry = new HashMap<String, String>();
        entry = data.get(position);
        String accountS = entry.get("ACCOUNT_NUMBER");
        
        // The database is opened and closed for every row drawn; the stored number is replaced by
        // whatever name the data source returns for it, which may be null.
        AccountDataSource datasource = new AccountDataSource(activity);
        datasource.open();
        accountS = datasource.getAccountNameByNumber(accountS);
        datasource.close();
        
        // Names longer than 15 characters get text size 15 and are cut to their first 15
        // characters, so a 22-character name shows only its first 15; null or shorter names use
        // size 20.
        if (accountS != null && accountS.length()>15) {
        	account.setTextSize(15);
        	if (accountS.length()>15) {
        		accountS = accountS.substring(0, 15);
        	}
        } else {
        	account.setTextSize(20);
        }
        
        account.setText(accountS);
        
        String amountS =  entry.get("AMOUNT");
        String typeS =  entry.get("TYPE");;
        


        amount.setText(amountS);
        type.setText(typeS);
        
        return vi;
    }
   
   
    
    
}
