/*
 * Reuses the period report with a quarter-only data source: prepareTheData calls
 * datasource.getSalesByQuarter on TOTAL_PRICE whatever the interval, ignoring typeS and
 * getTheListSql, and builds the same header, period and totals rows. The caption is fixed to the
 * quarter text without changeCaption, and chart labels keep their full attribute text.
 */
package com.sybedex.vbuspro.reports;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.NumberUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class SalesPerQuaterActivity extends SalesPerMonthActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String setCaption(){
        String caption = "  " + getResources().getString(R.string.report_sale_per_quarter) + " ";
        textViewTop= (TextView)findViewById(R.id.textViewHeader);
        textViewTop.setBackgroundColor(Color.parseColor("#206020"));
        textViewTop.setTextSize(15);
        textViewTop.setText(caption);
        return caption;
    }

    @Override
    protected ArrayList<HashMap<String, String>> prepareTheData(Date start){

        ArrayList<HashMap<String, String>> salesPerQuarter;

        // Four quarter rows give six list rows: header, four quarters and a total. An empty result
        // leaves the header and a totals row of 0.00 and 0.
        salesPerQuarter = datasource.getSalesByQuarter("TOTAL_PRICE", start);
        ArrayList<HashMap<String, String>> datat = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("attribute", "_" + QUARTER);
        headerMap.put("value", SALES);
        headerMap.put("value_1", "#");
        datat.add(headerMap);

        String tot = "0.00";
        String tot1 = "0";
        for (HashMap<String, String> hm : salesPerQuarter) {
            HashMap<String, String> datam = new HashMap<String, String>();
            String price = hm.get("TOTAL_PRICE");
            String count = hm.get("COUNT");
            tot = NumberUtils.addMoney(tot, price);
            tot1 = NumberUtils.formatMoneyInt(NumberUtils.addMoney(tot1, count));

            datam.put("attribute", hm.get("attribute"));
            datam.put("value", price);
            datam.put("value_1", count);
            datat.add(datam);
        }

        HashMap<String, String> totalMap = new HashMap<String, String>();
        totalMap.put("attribute", "_" + TOTAL);
        totalMap.put("value", tot);
        totalMap.put("value_1", tot1);
        datat.add(totalMap);
        return datat;
    }

    @Override
    protected String abbreviateCat(String cat){
        return cat;
    }
}
