/*
 * Shows the news_articles layout, in which two clickable labels each toggle one detail table row.
 * PROCESS1 controls tableRowNA1 and PROCESS2 controls tableRowNA2, and each tap switches its row
 * between shown and hidden.
 */
package com.sybedex.vbuspro.util.widgets.general;

import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sybedex.vbuspro.R;

public class TheFragmentActivity extends FragmentActivity {

		@Override 
	 	public void onCreate(Bundle savedInstanceState) { 
	 		super.onCreate(savedInstanceState); 
	 		setContentView(R.layout.news_articles);
	 		   	TextView process1 = (TextView) findViewById(R.id.textViewPROCESS1);
	 	    	process1.setOnClickListener(new View.OnClickListener() {
		    	    @Override
		    	    public void onClick(View v) {
		    	    	hideShowAdditionalInfo(1);
		    	    }
	 	    	});
	 		   	TextView process2 = (TextView) findViewById(R.id.textViewPROCESS2);
	 	    	process2.setOnClickListener(new View.OnClickListener() {
		    	    @Override
		    	    public void onClick(View v) {
		    	    	hideShowAdditionalInfo(2);
		    	    }
	 	    	});
	 	} 


	/**
	 * Any i other than 2 selects tableRowNA1, and 2 selects tableRowNA2. GONE removes the row from
	 * layout so it takes no space.
	 */
	protected void hideAdditionalInfo(int i) {
		View v = findViewById(R.id.tableRow001);
		TableRow tableRowNA;
		if (i != 2) {
			tableRowNA = (TableRow) findViewById(R.id.tableRowNA1);
		} else {
			tableRowNA = (TableRow) findViewById(R.id.tableRowNA2);
		}
		tableRowNA.setVisibility(View.GONE);
		
	}
	protected void hideShowAdditionalInfo(int i) {
		View v = findViewById(R.id.tableRow001);
		TableRow tableRowNA;
		if (i != 2) {
			tableRowNA = (TableRow) findViewById(R.id.tableRowNA1);
		} else {
			tableRowNA = (TableRow) findViewById(R.id.tableRowNA2);
		}

		// A GONE row becomes VISIBLE, and a VISIBLE row is hidden through hideAdditionalInfo. A
		// row that is INVISIBLE is left as it is.
		if (tableRowNA.getVisibility() == View.GONE) {
			tableRowNA.setVisibility(View.VISIBLE);
		} else {
			if (tableRowNA.getVisibility() == View.VISIBLE) {
				hideAdditionalInfo(i);
			}
		}
	}

	
	
   
}
