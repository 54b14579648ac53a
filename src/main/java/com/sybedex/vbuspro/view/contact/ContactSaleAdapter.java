/*
 * Renders summary rows for the purchase summary screen in the purchase_details layout. Each row is
 * a map with attribute, CONTACT_TYPE, TOTAL_PRICE and COUNT. getView shows the upper-cased
 * attribute as the title and the total price, and colours a count band by category, red for
 * overdue, blue for quotes, opened invoices and memos, yellow for the rest.
 */
package com.sybedex.vbuspro.view.contact;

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
import com.sybedex.vbuspro.util.ConstantsUtils;
import com.sybedex.vbuspro.view.TheModelObjectAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactSaleAdapter extends TheModelObjectAdapter {

    
    /**
     * Static and shared by all instances; each constructor replaces it with an inflater from its
     * own activity.
     */
    private static LayoutInflater inflater=null;
    public ContactSaleAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        super(a, d);
        
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so anything set only on some paths, such as the image
        // below, can carry over from the row's previous position.
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.purchase_details, null);

        TextView customer = (TextView)vi.findViewById(R.id.customer); // list bar
        TextView total = (TextView)vi.findViewById(R.id.total); // list bar
        TextView description = (TextView)vi.findViewById(R.id.description); // list bar
        TableRow titlebar = (TableRow) vi.findViewById(R.id.coloredRow);

        HashMap<String, String> item = data.get(position);
        String type = item.get("CONTACT_TYPE");
        // Only VENDOR rows get the import icon; other rows keep the image already in the layout or
        // in the recycled view.
        if(type.equals("VENDOR")){

            ImageView image=(ImageView)vi.findViewById(R.id.list_image);
            image.setImageResource(R.drawable.ic_import);
          }

        String attribute = item.get("attribute");
        String sales = item.get("TOTAL_PRICE");
        String countS = item.get("COUNT");


        String customerT = attribute.toUpperCase();
        // Titles of 12 to 18 characters are set to size 20, and longer ones to 18; e.g. a length
        // of 15 gives 20 and a length of 25 gives 18, while up to 11 keeps the layout's size.
        if(customerT != null && customerT.length() > 11){

            customer.setTextSize(20);
            if(customerT.length() >18){
                customer.setTextSize(18);
            }
                
        }
        customer.setText(customerT); 
        
        String quotes = activity.getResources().getString(R.string.sales_quotes);
        String openedInvoices =activity.getResources().getString(R.string.sales_opened_invoices);
        String paidInvoices =activity.getResources().getString(R.string.sales_paid_invoices);
        String overdueInvoices =activity.getResources().getString(R.string.sales_overdue_invoices);
        String saleReceipts =activity.getResources().getString(R.string.sales_sale_receipts);
        String creditMemo = activity.getResources().getString(R.string.sales_credit_memo);
        String debitMemo= activity.getResources().getString(R.string.sales_debit_memo);
        
        String overdue = activity.getResources().getString(R.string.sales_overdue);
        String totalNumber =  ConstantsUtils.TOTAL_NUMBER;
        
        // Matching ignores case, so it works against the localized labels; an attribute in none of
        // the lists falls to the yellow default.
        if (attribute.equalsIgnoreCase(overdueInvoices) || attribute.equalsIgnoreCase(overdue)) {
                description.setBackgroundColor(Color.parseColor("#B02020"));
            } else if (attribute.equalsIgnoreCase(quotes) || attribute.equalsIgnoreCase(openedInvoices) ||
                    attribute.equalsIgnoreCase(creditMemo) || attribute.equalsIgnoreCase(debitMemo)) {
                description.setBackgroundColor(Color.parseColor("#2020B0"));
            } else {
                description.setBackgroundColor(Color.parseColor("#B0B020"));
            }
            
       
        
            
        total.setText(sales);
        description.setTextColor(Color.WHITE);
      // Band text is the ConstantsUtils.TOTAL_NUMBER label, a space, then the COUNT value from the
      // row.
      description.setText(totalNumber+ " "+countS);
        return vi;
    }
}
