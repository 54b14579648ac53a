/*
 * Builds each row of a contact list from a map of column values, tagging vendors and customers
 * with a coloured type label and showing a thumbnail photo. For customer rows, getView calls
 * getCustomerPaid, which runs two sum queries on the orders table and leaves formatted totals in
 * the shared fields totalPaid and totalDue. getView reads those fields right after the call, so
 * they only hold the figures for the row being built. addImage then looks up the contact's linked
 * images and shows the first one, or a default profile picture.
 */
package com.sybedex.vbuspro.view.contact;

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
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.LinkedImage;
import com.sybedex.vbuspro.db.LinkedImageDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.RoundedImageView;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.view.TheModelObjectAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class ContactAdapter extends TheModelObjectAdapter{

	/**
	 * Shared by all instances; each constructor replaces it with an inflater from its own
	 * activity.
	 */
	private static LayoutInflater inflater=null;
	/**
	 * Filled by getCustomerPaid as a padded money string, or left empty when there is nothing to
	 * show.
	 */
	String totalPaid="";
	String totalDue="";
	
	public ContactAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
		super(activity, data);
		inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Opens its own OrderDataSource for each call and closes it at the end, so it runs two queries
	 * every time a customer row is drawn.
	 */
	void getCustomerPaid(String customer) {
		if (customer == null || customer.length() == 0) return;
		OrderDataSource orderDataSource = new OrderDataSource(activity);
		orderDataSource.open();
		// Doubling single quotes keeps a name such as O'Neil inside the SQL string literal as
		// O''Neil.
		String whereClause = "CUSTOMER = '" + customer.replaceAll("'", "''") + "' ";
		String whereClause1 = whereClause + " AND PROCESSING_STATUS= 'Paid'";
		String selectSql ="SELECT  SUM(TOTAL_PRICE)  FROM orders WHERE " + whereClause1;
		Cursor paidCursor = orderDataSource.getTheData(selectSql);
		String sPaid = "";
		if (paidCursor != null) {
			// SUM over no matching rows still returns one row, whose null value getDouble reads as
			// 0.
			paidCursor.moveToFirst();
			if (!paidCursor.isAfterLast()) {
				double paid = paidCursor.getDouble(0);
				// Totals of half a cent or less count as zero and leave the label empty, e.g.
				// 0.004 gives "" while 12.5 gives the padded money text.
				if (paid > .005) {
					sPaid = " " + NumberUtils.showMoney(paid) + " ";
				}
			}
		    if (!paidCursor.isClosed()) paidCursor.close();
		}
		totalPaid = sPaid;
		// Overdue means invoices or sale orders, not yet Paid, whose PAYMENT_DUE_DATE text sorts
		// before today's date as written by Utils.simpleDateFormat.
		String whereClause2 = whereClause + " AND ORDER_TYPE_QUALIFIER IN ('Invoice', 'Sale Order') AND PAYMENT_DUE_DATE<'" + Utils.simpleDateFormat.format(new java.util.Date()) + "' AND PROCESSING_STATUS<> 'Paid'";
		
		String	selectSql1 ="SELECT  SUM(TOTAL_PRICE)  FROM orders WHERE " + whereClause2;

		Cursor dueCursor = orderDataSource.getTheData(selectSql1);
		String sDue = "";
		if (dueCursor != null) {
			dueCursor.moveToFirst();
			if (!dueCursor.isAfterLast()) {
				double due = dueCursor.getDouble(0);
				if (due > .005) {
					sDue = " " + NumberUtils.showMoney(due) + " ";
				}
			}
		    if (!dueCursor.isClosed()) dueCursor.close();
		}
		totalDue = sDue;
		orderDataSource.close();
	}
	
	public View getView(int pos, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Only a new row is inflated; a recycled row is reused, so every view in it must be set
        // again below.
        if(convertView==null)
            vi = inflater.inflate(R.layout.contact_details_short, null);

        TextView name = (TextView)vi.findViewById(R.id.name); // name
        TextView contactType = (TextView)vi.findViewById(R.id.contact_type); // contact type
        TextView memo = (TextView)vi.findViewById(R.id.memo); // memo

        TextView paid = (TextView)vi.findViewById(R.id.contact_info_0); // status
        TextView due = (TextView)vi.findViewById(R.id.contact_info); // status
        
        HashMap<String, String> contact = new HashMap<String, String>();

        contact = data.get(pos);
        
        String smemo = contact.get("MEMO");
        String scontactType = contact.get("CONTACT_TYPE");
        String sname = contact.get("NAME");
        String sid = contact.get("ID");
        String scontactTypeF = Contact.decodeContactType(scontactType);
        
        // Memos longer than 30 characters are cut to the first 30 plus "...", so a 45-character
        // memo is shown as 33 characters.
        if (smemo != null && smemo.length() > 30) {
        	smemo = smemo.substring(0, 30) + "...";
        }
        name.setText( sname );
        memo.setText(smemo);

	    TableRow coloredRow = (TableRow) vi.findViewById(R.id.coloredRow);	

        // Vendor rows never show totals, so both total labels are hidden.
        if (scontactType.equals("VENDOR")) {
        	contactType.setBackgroundColor( Color.parseColor("#2020B0"));
        	contactType.setText( scontactTypeF);
        	paid.setVisibility(View.GONE);
        	due.setVisibility(View.GONE);
        } else if (scontactType.equals("CUSTOMER")) {
        	contactType.setBackgroundColor( Color.parseColor("#B0B020"));
        	contactType.setText( scontactTypeF);
        	// Refreshes totalPaid and totalDue for this customer before they are read just below.
        	getCustomerPaid(sname);
        	if (totalPaid != null && totalPaid.length() > 0) {
	        	paid.setVisibility(View.VISIBLE);
	        	paid.setBackgroundColor( Color.parseColor("#303050"));
	        	paid.setText( totalPaid);
        	} else {
        		paid.setVisibility(View.GONE);
        	}

        	if (totalDue != null && totalDue.length() > 0) {
	        	due.setVisibility(View.VISIBLE);
	        	due.setBackgroundColor( Color.RED);
	        	due.setText( totalDue);
        	} else {
        		due.setVisibility(View.GONE);
        	}
        }
        
        addImage(vi, sid );
        
        return vi;
	}
	
	/**
	 * Shows the linked photo in the rounded view when it can be loaded, and otherwise the default
	 * profile image in the plain view; exactly one of the two views stays visible.
	 */
	void addImage(View vi, String contactId ) {

		ImageView list_image = (ImageView) vi.findViewById(R.id.list_image); // thumb image
		RoundedImageView list_image_round = (RoundedImageView) vi.findViewById(R.id.list_image_r); // thumb image
		LinkedImageDataSource linkedImageDataSource = new LinkedImageDataSource(activity);
		linkedImageDataSource.open();
		Vector<LinkedImage> contactImageList = linkedImageDataSource.getLinkedImageList(contactId, "CONTACT");
		linkedImageDataSource.close();
		if (contactImageList.size() == 0) {
			list_image.setImageResource(R.drawable.profile);
			list_image.setVisibility(View.VISIBLE);
			list_image_round.setVisibility(View.GONE);
			return;
		}
		// Only the first linked image is used when several are linked.
		LinkedImage lImage = contactImageList.get(0);
		String fileName = lImage.getFileName();
		boolean isUrl = false;
		
		// absolute paths on external storage are used as they are
		if (fileName != null && fileName.startsWith("/storage/emulated") ) {
		      isUrl = true;
		}	
		
		File imgFile;
		// Names that are not absolute external-storage paths are resolved inside the image notes
		// folder.
		File directory = new File(SystemUtils.imageNoteDir(null));
		
	    if (isUrl  ) {
	    	imgFile = new File(fileName);
	    } else {
			imgFile = new File( directory, fileName);
		}
		if(imgFile.exists()){
		    try {
				Bitmap bitmap = ViewUtils.decodeFile(imgFile, 40);
				list_image_round.setImageBitmap(bitmap);
				list_image_round.setVisibility(View.VISIBLE);
				list_image.setVisibility(View.GONE);
			} catch(Exception e) {
				list_image.setImageResource(R.drawable.profile);
				list_image.setVisibility(View.VISIBLE);
				list_image_round.setVisibility(View.GONE);
			}
		} else {
			list_image_round.setVisibility(View.GONE);
			list_image.setImageResource(R.drawable.profile);
			list_image.setVisibility(View.VISIBLE);
		}
	}
	
}
