/*
 * Shows notes in the stock list's short row layout using StockAdapter's inherited inflater: the
 * comment, cut to 15 characters, goes in the name view and the note, cut to 20, in the first
 * coloured text, with no ellipsis added to either.
 */
package com.sybedex.vbuspro.view.organiser;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.view.stock.StockAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class NoteAdapterA extends StockAdapter {

	public NoteAdapterA(Activity a, ArrayList<HashMap<String, String>> d){
		super(a, d, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		if(vi == null)
			vi = inflater.inflate(R.layout.stock_details_short_a, null);
		TextView firstText = (TextView)vi.findViewById(R.id.name);
		TextView middleText = (TextView)vi.findViewById(R.id.price);
		TextView desc1 = (TextView)vi.findViewById(R.id.coloredText1);
		TextView desc2 = (TextView)vi.findViewById(R.id.coloredText2);
		
		HashMap<String, String> item;
		item = new HashMap<String, String>();
		item = data.get(position);

		String comment = item.get("COMMENT_");
		String note = item.get("NOTE_");
		// A missing note is shown as empty text.
		if (note == null)
			note = "";
		
		if (note != null && note.length() > 20)
		{
			note = note.substring(0, 20);
		}
		
		if (comment != null && comment.length() > 15)
			if (comment != null && comment.length() > 15) comment = comment.substring(0,15);
		
		firstText.setText(comment);
		desc1.setText(note);
		// The price and second coloured text are blanked explicitly so a recycled row never keeps
		// text from an earlier binding.
		desc2.setText("");
		middleText.setText("");
		return vi;
	}
}
