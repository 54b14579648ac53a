/*
 * Fills each row of a contact list from a list of string maps, showing the name, the type, a
 * shortened memo and a thumbnail. For customer rows, getView calls getCustomerPaid, which runs two
 * SUM queries on the orders table and leaves formatted results in the totalPaid and totalDue
 * fields. getView then reads those fields at once. They are shared by all rows, so getCustomerPaid
 * must run right before they are read. addImage looks up the contact's linked images, and vendor
 * rows hide both total labels.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.LinkedImage;
import com.sybedex.vbuspro.db.LinkedImageDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.RoundedImageView;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class ContactAdapter extends TheModelObjectAdapter {
	
    /**
     * Static, so every adapter instance shares it, and each constructor call replaces it.
     */
    private static LayoutInflater inflater = null;
    
    /**
     * Written by getCustomerPaid and read by getView right after; an empty string makes getView
     * hide the matching label.
     */
    String totalPaid = "";
    String totalDue = "";
    
    public ContactAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        super(a, d);
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
	
	/**
	 * Opens its own OrderDataSource on each call and closes it at the end, so drawing one customer
	 * row costs two database queries.
	 */
	void getCustomerPaid(String nameS){
		
		if(nameS == null || nameS.length() == 0){
			return;
		}
		
		OrderDataSource datasource = new OrderDataSource(activity);
		datasource.open();
		
		// Doubles each single quote, so a name like O'Neil becomes 'O''Neil' inside the SQL
		// literal.
		String sql = "CUSTOMER = '"+nameS.replaceAll("'", "''")+"' ";
		String sqlPaid = sql + " AND PROCESSING_STATUS= 'Paid'";
		String typeS = " SUM(TOTAL_PRICE) ";
		
    	// SUM without GROUP BY yields one row even when no orders match.
    	Cursor cursor = datasource.getTheData("SELECT "+typeS+" FROM orders WHERE "+sqlPaid);
    
    	String out = "";
    	if(cursor != null) { 
    		cursor.moveToFirst();   		
    		if (!cursor.isAfterLast()) {
    			double total = cursor.getDouble(0);
    			// Totals at or below half a cent count as nothing: a sum of 0.004 leaves out
    			// empty, while 12.5 becomes a space, showMoney(12.5) and a space.
    			if(total > 0.005){
    				out = " "+NumberUtils.showMoney(total) + " ";
    			}
    		}
    		cursor.close();
    		
    	
    	}

    	totalPaid = out;
    	
	    SimpleDateFormat df = Utils.simpleDateFormat; 

	    Date date = new Date();
	    // Today's date in the shared format, which the overdue query below compares as text with
	    // PAYMENT_DUE_DATE.
	    String dateS = df.format(date);

		// Overdue means invoices for the same customer that are not Paid and whose due date is
		// before today.
		String sqlOverdue =sql + " AND ORDER_TYPE_QUALIFIER='Invoice' AND PAYMENT_DUE_DATE<'"+dateS+"' AND PROCESSING_STATUS<> 'Paid'";
				
    	cursor = datasource.getTheData("SELECT "+typeS+" FROM orders WHERE "+sqlOverdue);
    	
    	out = "";
    	if(cursor != null) { 
    		cursor.moveToFirst();   		
    		if (!cursor.isAfterLast()) {
    			double total = cursor.getDouble(0);
    			if(total > 0.005){
    				out =  " "+NumberUtils.showMoney(total) + " ";
    			}
    		}
    		cursor.close();
    		
    	
    	}
    	totalDue = out;
    	datasource.close();
		
		
	}
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row view when one is given; only a null convertView inflates a new
        // layout.
        View vi=convertView;
	        if(convertView==null)
	            vi = inflater.inflate(R.layout.contact_details_short, null);
	        	
	        	TextView name = (TextView)vi.findViewById(R.id.name); // name
	        	TextView type = (TextView)vi.findViewById(R.id.contact_type); // contact type
	        	TextView memo = (TextView)vi.findViewById(R.id.memo); // memo
	        
	        	TextView info0 = (TextView)vi.findViewById(R.id.contact_info_0); // total paid
	        	TextView info = (TextView)vi.findViewById(R.id.contact_info); // total overdue
	        	

	 	        HashMap<String, String> orderDetails = new HashMap<String, String>(); 
	        	orderDetails = data.get(position);
	        	
	        	String noteS = orderDetails.get("MEMO");
	        	String typeS = orderDetails.get("CONTACT_TYPE");
	        	String nameS =  orderDetails.get("NAME");
	        	String contactId =  orderDetails.get("ID");
	        	
	        	// Runs on every row, before the stored type is decoded into display text.
	        	ContactNew.setStringsA(activity);
	        	String typeS1 = ContactNew.decodeContactType(typeS);
	        				        	
	        	// Memos longer than 30 characters are cut to 30 and get "...", so a 40-character
	        	// memo shows as 33 characters.
	        	if(noteS != null && noteS.length() > 30){
	        		noteS = noteS.substring(0, 30) + "...";
	        	} 
	        	
	        	name.setText(nameS); 
	        	memo.setText(noteS);
	        	TableRow row = (TableRow)vi.findViewById(R.id.coloredRow);
	        
	        	if(typeS.equals("VENDOR")){
	        		type.setBackgroundColor(Color.parseColor("#2020B0"));
	        		type.setText(typeS1);
	        		info0.setVisibility(View.GONE); 
	        		info.setVisibility(View.GONE); 
	        	} else if(typeS.equals("CUSTOMER")){
	        		type.setBackgroundColor(Color.parseColor("#B0B020"));
	        		type.setText(typeS1);
	        		// Must run before the two checks below, because it sets totalPaid and totalDue
	        		// for this name.
	        		getCustomerPaid(nameS);
	        		if(totalPaid != null && (totalPaid.length() > 0)){
		        		info0.setVisibility(View.VISIBLE); 
	        			info0.setBackgroundColor(Color.parseColor("#303050"));
	        			info0.setText(totalPaid);
	        		} else {
		        		info0.setVisibility(View.GONE); 
	        		}
	        		
	        		// Paid and overdue labels are shown or hidden independently, so a customer can
	        		// show either, both or neither.
	        		if(totalDue != null && (totalDue.length() > 0)){
	        			info.setVisibility(View.VISIBLE);
			            info.setBackgroundColor(Color.RED);
	        			info.setText(totalDue);
	        		} else {
	        			info.setVisibility(View.GONE); 
	        		}
	        			        		
	        	
	        	}
	        	
	        	addImage(vi, contactId);
    	return vi;
    }
    
    /**
     * Shows only the first image linked to contactId with owner type CONTACT, in the rounded view.
     * It falls back to the profile drawable in the plain view when there are no links, the file is
     * missing under imageNoteDir, or decoding throws. After each branch exactly one of the two
     * image views is visible.
     */
    void addImage(View vi, String contactId){
    	
    	 ImageView thumbImage = (ImageView)vi.findViewById(R.id.list_image);
    	 RoundedImageView thumbImageR = (RoundedImageView)vi.findViewById(R.id.list_image_r);
	     Vector<LinkedImage> list = new Vector<LinkedImage>();
    	 LinkedImageDataSource datasourceLI = new LinkedImageDataSource(activity);
	     datasourceLI.open(); 
	     // Opens and closes a LinkedImageDataSource on every call, so each drawn row queries the
	     // image links again.
	     list = datasourceLI.getLinkedImageList(contactId, "CONTACT");
	     datasourceLI.close();
 
	     if(list.size() == 0){
	    	 thumbImage.setImageResource(R.drawable.profile);
	    	 thumbImage.setVisibility(View.VISIBLE);
	    	 thumbImageR.setVisibility(View.GONE);
	     } else {
		     LinkedImage image = list.get(0);
		     String filename = image.getFileName();
		     Bitmap bm = null;
		     File root = new File(SystemUtils.imageNoteDir());
		     File imageFile = new File(root, filename);				     
		     if(imageFile.exists()){
		    	 try {
					bm = ViewUtils.decodeFile(imageFile, 40);
					thumbImageR.setImageBitmap(bm);
					thumbImageR.setVisibility(View.VISIBLE);
					thumbImage.setVisibility(View.GONE);
		 
				} catch (Exception e) {
					thumbImage.setImageResource(R.drawable.profile);
					thumbImage.setVisibility(View.VISIBLE);
					thumbImageR.setVisibility(View.GONE);
					
				}
		     } else {
		    	 thumbImageR.setVisibility(View.GONE);
		    	 thumbImage.setImageResource(R.drawable.profile);
		    	 thumbImage.setVisibility(View.VISIBLE);
		     }
			     
	     }
	     
    }
}
