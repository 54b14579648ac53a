/*
 * Renders summary rows, each with a label, a total and a count, from the maps supplied by the
 * activity, and reuses recycled row views. The label is cut to 15 characters for display. The full
 * label still picks the colour of the description strip by case-insensitive comparison with
 * localized category names: overdue categories are red, quotes, open invoices and memos are blue,
 * and all others are yellow. Rows marked CONTACT_TYPE VENDOR get the import icon.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactSaleAdapter extends TheModelObjectAdapter {
	
	/**
	 * The inflater is static, so every adapter shares it, and each new adapter replaces it with
	 * one from its own activity.
	 */
	private static LayoutInflater inflater = null;
	

	public ContactSaleAdapter(Activity a, ArrayList<HashMap<String, String>> data) {
		super(a, data);
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // A new row is inflated only when there is no recycled view to reuse.
        if(convertView==null)
            vi = inflater.inflate(R.layout.contact_sale_details, null);
        
        TextView comment = (TextView)vi.findViewById(R.id.setupSubsystem); // title
        TextView totalTV = (TextView)vi.findViewById(R.id.total); 
        TextView descriptionTV = (TextView)vi.findViewById(R.id.description);
        TableRow row = (TableRow)vi.findViewById(R.id.coloredRow);
		HashMap<String, String> entry = data.get(position);
		String type = entry.get("CONTACT_TYPE");
		// Only vendor rows set the image; other rows keep whatever image the layout or the
		// recycled view already had.
		if (type.equals("VENDOR")) {
			ImageView image = (ImageView) vi.findViewById(R.id.listImage);
			image.setImageResource(R.drawable.ic_import);
		}
        // setting the title
		String name = entry.get("attribute");
		// The untruncated label is kept because colour matching must compare full strings.
		String name0 = name;
		String value = entry.get("TOTAL_PRICE");
		String count = entry.get("COUNT");
		
        // Example: a 20-character label is shown as its first 15 characters.
        if (name.length() > 15){
        	name = name.substring(0, 15);
        }
		
		comment.setText(name);
		// setting the description colour by category
		String quotes = activity.getResources().getString(R.string.sales_quotes);
		String openInvoices= activity.getResources().getString(R.string.sales_opened_invoices);
		String paidInvoices= activity.getResources().getString(R.string.sales_paid_invoices);
		String overdueInvoices = activity.getResources().getString(R.string.sales_overdue_invoices);
		String saleReceipts = activity.getResources().getString(R.string.sales_sale_receipts);
		String memo = activity.getResources().getString(R.string.sales_credit_memo);
		String memo1 = activity.getResources().getString(R.string.sales_debit_memo);
		String overdue = activity.getResources().getString(R.string.sales_overdue);

		String totalNumber = activity.getResources().getString(R.string.sales_total_number);
		// Example: the sales_overdue label from ContactPurchaseListAll turns red, while sales_paid
		// matches no category and falls to yellow.
		if (name0.equalsIgnoreCase(overdueInvoices) || name0.equalsIgnoreCase(overdue )) {
			descriptionTV.setBackgroundColor(Color.parseColor("#B02020")); 
		} else if (name0.equalsIgnoreCase(quotes) || name0.equalsIgnoreCase(openInvoices)
				|| name0.equalsIgnoreCase(memo) || name0.equalsIgnoreCase(memo1)) {
			descriptionTV.setBackgroundColor(Color.parseColor("#2020B0")); 
		} else {
			descriptionTV.setBackgroundColor(Color.parseColor("#B0B020"));
		}
		totalTV.setText(value);
		// The description shows the localized total-number prefix followed by the row's count.
		descriptionTV.setText(totalNumber + " " + count);
		return vi;
    }
}
