/*
 * Shows a summary card with the money earned and spent over a 31-day window and opens
 * SummaryActivity when tapped. onCreateView inflates the card and sets its caption and click
 * handler, and onResume queries both sums each time the fragment returns. TransactionDataSource
 * builds the sums from two filters sharing one date condition and is opened and closed around the
 * queries.
 */
package com.sybedex.vbuspro.navigation.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.TransactionDataSource;
import com.sybedex.vbuspro.navigation.SummaryActivity;
import com.sybedex.vbuspro.util.Utils;

import java.util.Calendar;
import java.util.Locale;

/**
 * Financial summary card: earned and spent over the last 31 days, summed from the transactions as
 * SummaryActivity does. A tap opens SummaryActivity.
 */
public class SummaryFragment extends Fragment {

	/**
	 * Set in onCreateView, which always runs before onResume, so onResume can read it.
	 */
	View view;

	public SummaryFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_summary, container, false);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SummaryActivity.class));
			}
		});
		((TextView) view.findViewById(R.id.description)).setText(R.string.accounting_month_to_date);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again on every resume, so payments made meanwhile show.
		Calendar c = Calendar.getInstance(Locale.US);
		String end = Utils.simpleDateFormat.format(c.getTime());
		c.add(Calendar.DAY_OF_YEAR, -31);
		// The window excludes its start and includes today, so a transaction dated exactly 31 days
		// ago is left out; the bounds are compared as text, which follows date order only if
		// Utils.simpleDateFormat's text sorts like dates.
		String dates = "DATE<='" + end + "' AND DATE>'" + Utils.simpleDateFormat.format(c.getTime()) + "'";
		// Earned sums debits classed as Sale Payment or Other Income; spent sums credits classed
		// as Purchase Payment; the texts are shown as getTheSumB returns them.
		TransactionDataSource tds = new TransactionDataSource(getActivity());
		tds.open();
		((TextView) view.findViewById(R.id.earnedTV)).setText(tds.getTheSumB(
				"CLASSIFICATION IN ('Sale Payment', 'Other Income') AND TYPE='Debit'", dates));
		((TextView) view.findViewById(R.id.spentTV)).setText(tds.getTheSumB(
				"CLASSIFICATION IN ('Purchase Payment') AND TYPE='Credit'", dates));
		// Closed on every resume, so no database handle stays open while the fragment is paused.
		tds.close();
	}
}
