/*
 * Shows a summary card listing notes whose SATUS is 'RECEIVED UNREAD', and opens MessagesTabs when
 * the card or any row is tapped. onCreateView wires the clicks and stores the ListView, and
 * onResume replaces the list's adapter with a fresh query each time. The list is reread on each
 * return, so a message read in MessagesTabs drops off the card.
 */
package com.sybedex.vbuspro.navigation.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.NotesDataSource;
import com.sybedex.vbuspro.messages.MessagesTabs;
import com.sybedex.vbuspro.view.organiser.NoteAdapter;

/**
 * Summary card listing the received messages not read yet, the notes that
 * MessagesUtils.countUnreadMessages counts. A tap opens MessagesTabs.
 */
public class SummaryMessagesFragment extends Fragment {

	/**
	 * Set in onCreateView before any onResume, which relies on it.
	 */
	ListView lv;

	public SummaryMessagesFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_summary_list, container, false);
		// One listener serves the card area; rows get their own, since a ListView's item clicks
		// don't reach the card's listener.
		View.OnClickListener open = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), MessagesTabs.class));
			}
		};
		view.findViewById(R.id.summaryListRL).setOnClickListener(open);
		lv = (ListView) view.findViewById(R.id.label);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Every row opens the same screen, so a tap does not select the message that was
				// tapped.
				startActivity(new Intent(getActivity(), MessagesTabs.class));
			}
		});
		((TextView) view.findViewById(R.id.description)).setText(R.string.messages_notes);
		((TextView) view.findViewById(R.id.status)).setText("");
		// The status line is cleared, so it stays empty on this card.
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		NotesDataSource ds = new NotesDataSource(getActivity());
		ds.open();
		// A new adapter per resume drops the old rows; the filter value must match what the
		// messages code stores in SATUS.
		lv.setAdapter(new NoteAdapter(getActivity(), ds.getRecordList("SATUS='RECEIVED UNREAD'")));
		ds.close();
	}
}
