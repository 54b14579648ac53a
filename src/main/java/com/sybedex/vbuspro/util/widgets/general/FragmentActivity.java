/*
 * Shows the news_articles layout and lets two labels each toggle a matching table row. A tap on
 * textViewPROCESS1 toggles tableRowNA1, and a tap on textViewPROCESS2 toggles tableRowNA2. A gone
 * row becomes visible, and a visible row is hidden again through hideAdditionalInfo.
 */
package com.sybedex.vbuspro.util.widgets.general;

import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;

public class FragmentActivity extends android.support.v4.app.FragmentActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.news_articles);
        
        TextView textViewPROCESS1 = (TextView)findViewById(R.id.textViewPROCESS1);
        
        textViewPROCESS1.setOnClickListener(new View.OnClickListener() {
        	
            @Override
            public void onClick(View v) {
            	
                hideShowAdditionalInfo(1);
            }
        });
        TextView textViewPROCESS2 = (TextView)findViewById(R.id.textViewPROCESS2);
        textViewPROCESS2.setOnClickListener(new View.OnClickListener() {
        	
            @Override
            public void onClick(View v) {
            	
                hideShowAdditionalInfo(2);
            }
        });
    }

	/**
	 * Any number other than 2 selects tableRowNA1, so calling this with 0 or 3 acts like calling
	 * it with 1.
	 */
	protected void hideShowAdditionalInfo(int nu){
		TableRow row = (TableRow)findViewById(R.id.tableRow001);
		TableRow row1 = null;
		switch (nu) {
		case 2:
			row1 = (TableRow)findViewById(R.id.tableRowNA2);
			break;
		default:
			row1 = (TableRow)findViewById(R.id.tableRowNA1);
			break;
		}
		// A row set to INVISIBLE matches neither branch and stays as it is.
		if(row1.getVisibility() == View.GONE){
			row1.setVisibility(View.VISIBLE);
		} else if (row1.getVisibility() == View.VISIBLE){
			hideAdditionalInfo(nu);
		}
	}
	
	/**
	 * Uses the same number-to-row mapping as hideShowAdditionalInfo and sets the chosen row to
	 * GONE, so it takes no layout space.
	 */
	protected void hideAdditionalInfo(int nu){
		TableRow row = (TableRow)findViewById(R.id.tableRow001);
		TableRow row1 = null;
		switch (nu) {
		case 2:
			row1 = (TableRow)findViewById(R.id.tableRowNA2);
			break;
		default:
			row1 = (TableRow)findViewById(R.id.tableRowNA1);
			break;
		}
		
		row1.setVisibility(View.GONE);

	}
}
