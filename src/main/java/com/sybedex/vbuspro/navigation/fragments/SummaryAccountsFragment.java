/*
 * Shows a compact list of cash accounts sorted by balance, with the total cash figure; tapping the
 * panel or any row opens CashTabs. onCreateView opens an AccountDataSource and keeps it in a field
 * for the life of the view, then fills the list and the total from it. onResume rebuilds both from
 * fresh queries, and onDestroyView closes the source. Both onResume and createAccountAdapter
 * therefore rely on onCreateView having opened it first.
 */
package com.sybedex.vbuspro.navigation.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.view.accounting.AccountAdapter;
import com.sybedex.vbuspro.view.accounting.CashTabs;

import java.util.ArrayList;

public class SummaryAccountsFragment extends Fragment {
	AccountDataSource datasource;
	ListView lv;
	
	public SummaryAccountsFragment () {
		super();
	} 
	
	/**
	 * Returns the hosting Activity, which is null while the fragment is detached. It is used as
	 * the Context for the launch intents.
	 */
	public Context getApplicationContext () {
		return getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		final View view = inflater.inflate(R.layout.fragment_summary_list, container, false);
		

		RelativeLayout messageRL = (RelativeLayout)view.findViewById(R.id.summaryListRL);
		messageRL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),CashTabs.class);
				startActivity(intent);
			}
		});

		
		// R.id.label is looked up twice: once here for row taps and again below for the adapter.
		// Both refer to the same list.
		ListView messagesListview = (ListView)view.findViewById(R.id.label);
		messagesListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getApplicationContext(),CashTabs.class);
				startActivity(intent);
			}
		});
		
		datasource = new AccountDataSource(getActivity());
		datasource.open();

		String t = datasource.getTotalCash();
		lv = (ListView)view. findViewById(R.id.label);	
		AccountAdapter adapter = createAccountAdapter();
		lv.setAdapter(adapter);
		TextView description = (TextView) view.findViewById(R.id.description);
		TextView status = (TextView) view.findViewById(R.id.status);
		status.setText(t);
		return view;
	}

    @Override
    public void onResume() {
		super.onResume();
		// A new adapter is built on every resume so that balances changed in other screens show
		// up. The first resume after onCreateView repeats the queries just made there.
		AccountAdapter adapter = createAccountAdapter();
		lv.setAdapter(adapter);
		TextView status = (TextView) getView().findViewById(R.id.status);
		status.setText(datasource.getTotalCash());
    }

    @Override
    public void onDestroyView() {

        datasource.close();
       
        super.onDestroyView();
    }	
    
	protected AccountAdapter createAccountAdapter () {
		ArrayList recs = datasource.getRecordListCashSortBalance();
		
		AccountAdapter adapter = new AccountAdapter(getActivity(), recs, R.layout.account_details_short_1) {
			
			@Override
			protected void setColors(String name, ImageView imageView, TextView text) {
				// Names starting with "1-" and "2-" each get a fixed background and text color.
				// Any other name keeps whatever AccountAdapter sets.
				if (name.startsWith("1-")) {
					text.setBackgroundColor(Color.parseColor("#B0B020"));
					text.setTextColor(Color.parseColor("#FFFFFF"));				
				}
				else if (name.startsWith("2-")) {
					text.setBackgroundColor(Color.parseColor("#FFFFFF"));
					text.setTextColor(Color.parseColor("#AC0202"));				
				}
			}
		};

		return adapter;
	}
}
