/*
 * Lists the events from TasksDataSource whose dates fall within the range given by
 * NumberUtils.dateStrings, under today's date as the heading; tapping the panel or any row opens
 * TaskTabs. The data source is opened in onCreateView, reused by createAdapter on every resume,
 * and closed in onDestroyView, so the adapter can only be built while the view exists.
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
import com.sybedex.vbuspro.db.TasksDataSource;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.view.organiser.TaskAdapter;
import com.sybedex.vbuspro.view.organiser.TaskTabs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

public class SummaryEventsFragment extends Fragment {
	TasksDataSource datasource;
	ListView lv;
	
	public SummaryEventsFragment () {
		super();
	} 
	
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
				Intent intent = new Intent(getApplicationContext(),TaskTabs.class);
				startActivity(intent);
			}
		});

		ListView messagesListview = (ListView)view.findViewById(R.id.label);
		messagesListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getApplicationContext(),TaskTabs.class);
				startActivity(intent);
			}
		});

		ImageView imageView = (ImageView) view.findViewById(R.id.imageView30);
		imageView.setImageResource(R.drawable.notice_board);
		
		datasource = new TasksDataSource(getActivity());
		datasource.open();

		lv = (ListView)view. findViewById(R.id.label);	
		TaskAdapter adapter = createAdapter();
		lv.setAdapter(adapter);
		
		TextView description = (TextView) view.findViewById(R.id.description);
		TextView status = (TextView) view.findViewById(R.id.status);
		// The pattern uses the default locale, so the short month name follows the device
		// language. It produces a two-digit day, a month abbreviation and a four-digit year.
		SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
		String date = formatter.format(new Date());
		description.setText(date);
		// This summary shows no total, so status is cleared.
		status.setText("");
		return view;
	}

    @Override
    public void onResume() {
		super.onResume();
		// The adapter is rebuilt on each resume, so events changed in other screens appear when
		// the user returns.
		TaskAdapter adapter = createAdapter();
		lv.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {

        datasource.close();
       
        super.onDestroyView();
    }	
    
	protected TaskAdapter createAdapter () {
		// Element 0 is the start of the range and element 1 the end. Both are spliced into the
		// filter as text, so they must match the stored DATE_ format for the string comparisons to
		// select the right rows.
		Vector dates = NumberUtils.dateStrings();
		String startDate = (String) dates.elementAt(0);
		
		// " 23:59" is appended to the end bound so events at any time on the last day are
		// included. For example, an end value X gives DATE_<='X 23:59'.
		String query = "ACTION_= 'Event'  AND DATE_<='" + (String) dates.elementAt(1) + " 23:59' AND DATE_>='" + startDate + "'";
		ArrayList recs = datasource.getRecordList(query);
		
		TaskAdapter adapter = new TaskAdapter(getActivity(), recs, R.layout.account_details_short_1) {
			
			@Override
			protected void setColor(View view) {
				
				// The row layout may have no description view, hence the null check. When it is
				// present it gets a white background and a fixed text color.
				TextView description = (TextView) view.findViewById(R.id.description);
				if (description != null) {
					description.setBackgroundColor(Color.WHITE);
					description.setTextColor(Color.parseColor("#ACB202"));
				}
			}
		};

		return adapter;
	}
}
