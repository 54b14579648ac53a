/*
 * Binds rows of attribute/value maps to a label and a checkbox. Each row's checked state is kept
 * in processCB, indexed by row position. The first constructor seeds one false per data row. The
 * second takes the caller's vector, which needs an entry for every position shown.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sybedex.vbuspro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class CheckBoxListAdapter extends TheModelObjectAdapter{

	protected static LayoutInflater inflater;
	/**
	 * Holds one Boolean per row position, and each checkbox change updates it.
	 */
	Vector<Boolean> processCB = new Vector<Boolean>();


	public CheckBoxListAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		super(a,d);
		for (int i = 0; i < d.size(); i++)
			processCB.add(Boolean.FALSE);
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public CheckBoxListAdapter(Activity a, ArrayList<HashMap<String, String>> d, Vector<Boolean> processCB) {
		super(a,d);
		this.processCB = processCB;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
		View vi=view;
		if(vi==null)
			vi = inflater.inflate(R.layout.display_subsystems_list, null);
		TextView name = (TextView)vi.findViewById(R.id.textView01);
		CheckBox processCheckBox = (CheckBox)vi.findViewById(R.id.processCheckBox);
		// The listener is attached before setChecked below, so the state taken from the data is
		// also written into processCB at this position, including on recycled views.
		processCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton checkbox,
					boolean isChecked) {
				Boolean b = new Boolean(isChecked);
				processCB.set(pos, b);
				
			}
		});

		HashMap<String, String> entry = new HashMap<String, String>();
		
		entry = data.get(pos);
		String attribute = entry.get("attribute");
		String value = entry.get("value");
		name.setText(attribute);
		
		// The value must be non-null, and any value other than "0" shows as checked.
		boolean value2 = ( !value.equals("0"));

		processCheckBox.setChecked(value2);
		
		return vi;
	}
}
