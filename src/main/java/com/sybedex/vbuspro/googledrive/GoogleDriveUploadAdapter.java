package com.sybedex.vbuspro.googledrive;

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
 * Lists upload candidates, one checkbox per row. Row pos maps to processCB index pos.
 */
class GoogleDriveUploadAdapter extends TheModelObjectAdapter {
	/**
	 * Static and shared by all instances. Each constructor replaces it.
	 */
	private static LayoutInflater inflater = null;
	

	private int id;

	/**
	 * One entry per row. The first constructor leaves it empty: a row without an entry shows
	 * checked and gets one when its checkbox changes.
	 */
	Vector<Boolean> processCB = new Vector<Boolean>();
	

	public GoogleDriveUploadAdapter(Activity a,
			ArrayList<HashMap<String, String>> d) {
		super(a, d);
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public GoogleDriveUploadAdapter(Activity a,
			ArrayList<HashMap<String, String>> d, Vector<Boolean> processCB) {
		super(a, d);
		
		// The caller's vector is stored, not copied, so toggles show up in the caller's list.
		this.processCB = processCB;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		View vi = convertView;
		
		if (convertView == null) {
			vi = inflater.inflate(R.layout.upload_list_dropbox, null);	
		}

		TextView title = (TextView) vi.findViewById(R.id.TextView02);

		CheckBox cb = (CheckBox) vi.findViewById(R.id.processCheckBox);
		
		// The old listener of a recycled view is detached first, and the row shows what processCB
		// holds for it.
		cb.setOnCheckedChangeListener(null);
		cb.setChecked(pos >= processCB.size() || !Boolean.FALSE.equals(processCB.get(pos)));
		
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Boolean flag = new Boolean(isChecked);
				
				while (processCB.size() <= pos) {
					processCB.add(Boolean.TRUE);
				}
				processCB.set(pos, flag);
				
			}
		});
		
		// The row text comes from the "attribute" key of the row's map.
		title.setText(data.get(pos).get("attribute"));
       
       return vi;
	}
}
