package com.sybedex.vbuspro.dropbox;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.view.TheModelObjectAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Binds rows to a checkbox list, keeping each row's checked state in processCB by position.
 */
class DropboxUploadAdapter extends TheModelObjectAdapter {

	public DropboxUploadAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		super(a, d);
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public DropboxUploadAdapter(Activity a, ArrayList<HashMap<String, String>> d, Vector<Boolean> c) {
		super(a, d);
		processCB = c;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * One entry per row. The one-argument constructor leaves it empty: a row without an entry
	 * shows checked and gets one when its checkbox changes.
	 */
	Vector<Boolean> processCB = new Vector<Boolean>();


	/**
	 * Static and shared, so each new adapter replaces it for all instances.
	 */
	private static LayoutInflater inflater = null;

	private int id;

	@Override
	public View getView( final  int pos, View convertView, ViewGroup parent) {
		final View vi;

		if (convertView == null) {
			vi = inflater.inflate(R.layout.upload_list_dropbox, null);
		} else {
			vi = convertView;
		}
		TextView title = (TextView) vi.findViewById(R.id.TextView02);

		CheckBox cb = (CheckBox) vi.findViewById(R.id.processCheckBox);

		// On a recycled view the old listener is detached first, so it does not receive this change
		// with the earlier position.
		cb.setOnCheckedChangeListener(null);
		cb.setChecked(pos >= processCB.size() || !Boolean.FALSE.equals(processCB.get(pos)));

		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

				Boolean state = Boolean.valueOf(arg1);

				while (processCB.size() <= pos) {
					processCB.add(Boolean.TRUE);
				}
				processCB.set(pos, state);

			}
		});

		HashMap<String, String> row = new HashMap<String, String>();
		row = data.get(pos);

		title.setText(row.get("attribute"));

		return vi;
	}
}
