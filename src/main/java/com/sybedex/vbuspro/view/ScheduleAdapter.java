/*
 * Renders each scheduled entry, held as a map of string fields in the inherited data list, as one
 * purchase_details row in a list. For each row getView builds a "TYPE: FREQUENCY" label and picks
 * the name to show: Event rows take their category, or else the contact name looked up by the
 * customer number. Other rows show their formatted amount. The inherited inflater and activity
 * fields supply the layout and the database context.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ScheduleAdapter extends OrderAdapter {
	
	public ScheduleAdapter(Activity a, ArrayList<HashMap<String, String>> d){
		super(a, d);
	}
	public ScheduleAdapter(Activity a, ArrayList<HashMap<String, String>> d, String orderType, String accountNum){
		super(a, d, orderType, accountNum);
	}
	public ScheduleAdapter(Activity a, ArrayList<HashMap<String, String>> d, String orderType, String accountNum, String accountType){
		super(a, d, orderType, accountNum, accountType);
	}

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the row map, so a caller that needs the row must index
        // data with it.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // A recycled row view is refilled as it is, and a new one is inflated only when the list
        // has none to reuse.
        if(convertView==null)
            vi = inflater.inflate(R.layout.purchase_details, null);

        TextView customer = (TextView)vi.findViewById(R.id.customer);
        TextView order_date = (TextView)vi.findViewById(R.id.order_date);
        TextView total = (TextView)vi.findViewById(R.id.total);
        TextView description = (TextView)vi.findViewById(R.id.description);
        TextView view = (TextView)vi.findViewById(R.id.status);
        ImageView image=(ImageView)vi.findViewById(R.id.list_image);
        TableRow row = (TableRow)vi.findViewById(R.id.coloredRow);

        HashMap<String, String> order = new HashMap<String, String>();
        order = data.get(position);
        
        String type = order.get("ORDER_TYPE_QUALIFIER");
        String tx = order.get("TERM");
        tx = ScheduleNew.decodeFrequency(tx);
        String des = order.get("CATEGORY");
        
        String st = SaleNew.decodeOrderType(type);
        // The label joins the upper-cased type name and the decoded frequency, then is cut to 25
        // characters, so a 30-character label loses its last 5.
        st = st.toUpperCase() + ": " + tx;
        
    	if(st.length() > 25){
    		st = st.substring(0,25);
    	}
        
        String customerS = order.get("CUSTOMER");
        // For Event rows a non-empty category wins. Otherwise the customer number is looked up as
        // a contact, and the raw number is kept when no contact matches or its name is blank. The
        // contact database is opened and closed on every render of such a row.
        if(type != null && type.equals("Event")){
        	if(des != null && des.length() > 0){
        		customerS = des;}else
            if(customerS != null && customerS.length() > 0){      
            	String refS = customerS;
            
            	if(refS != null && refS.length() > 0){
        	        ContactDataSource datasource = new ContactDataSource(activity);
        	        datasource.open();    
        	        Contact ccrow = datasource.getContactByNumber(refS);
        			if(ccrow != null){
        				String refId = ccrow.getName();
        				if(refId != null && refId.length() > 0)
        					refS = refId;
        			}
        			customerS = refS;
        	        datasource.close();    
            	}
            }
        	image.setImageResource(R.drawable.notice_board);
        }else
        	image.setImageResource(R.drawable.export);
        
        // Names over 11 characters use text size 18 and are cut to 18 characters, so a
        // 20-character name keeps its first 18. Shorter or null names use size 25.
        if(customerS != null && customerS.length() > 11){
        	customer.setTextSize(18);
        	if(customerS.length() > 18)
        		customerS = customerS.substring(0,18);
        }else
        	customer.setTextSize(25);
   	    customer.setText(customerS);
   	 
        order_date.setText("");
        
        String amount = order.get("AMOUNT");     
        // AMOUNT is used when present and non-empty, otherwise TOTAL_PRICE.
        if(amount == null || amount.length() <= 0){
        	amount = order.get("TOTAL_PRICE");
        }
        amount = NumberUtils.showMoneyA(amount);
        // Interest and Depreciation amounts are rates, so a formatted "5" is shown as "5%".
        if(type != null && (type.equals("Interest") || type.equals("Depreciation")))
        	amount = amount + "%";
        // Only rows with a type other than Event show the amount; other rows clear the total view.
        if(type != null && !type.equals("Event"))
        	total.setText(amount);
        else
        	total.setText("");
        description.setText(st);
        
        return vi;
    }
}
