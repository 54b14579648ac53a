/*
 * Shows each pending upload row, a map with "name" and "summary", in an inflated layout: an icon
 * picked by record type, the summary cut to 30 characters, and a checkbox. The checkbox reads its
 * state from a Vector<Boolean> at the row's position and writes it back there. With the
 * four-argument constructor that vector is the caller's own object; UploadListInternet passes its
 * processCB, so ticks here decide what that screen sends or deletes.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybedex.vbuspro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class UploadAdapter extends TheModelObjectAdapter {


    /**
     * Default used by the three-argument constructor; the four-argument one replaces it with the
     * caller's vector, so listener writes land in the caller's object.
     */
    Vector<Boolean> processCB = new Vector<Boolean>();
    private int id;
    /**
     * Static, so every constructor call overwrites the one inflater all instances share.
     */
    private static LayoutInflater inflater = null;

    public UploadAdapter(Activity activity, int textViewResourceId,
            ArrayList<HashMap<String, String>> objects) {
        super(activity, objects);
        this.id = textViewResourceId;
        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }
	
	public UploadAdapter(Activity activity, int id,
			ArrayList<HashMap<String, String>> objects, Vector<Boolean> processCB) {
		super(activity, objects);
		this.id = id;
		this.processCB = processCB;
       inflater = (LayoutInflater)activity.
                			getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public Vector<Boolean> getProcessCB() {
		return processCB;
	}

	public void setProcessCB(Vector<Boolean> processCB) {
		this.processCB = processCB;
	}
	
	public View getView(final int pos, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null) {
			// Only new rows are inflated; a recycled convertView keeps the previous row's state,
			// which is why each widget is set again below.
			vi = inflater.inflate(id, null);
		}
		ImageView image = (ImageView) vi.findViewById(R.id.uploadImageIcon);
		TextView note = (TextView) vi.findViewById(R.id.TextView02);
		CheckBox processCheckBox = (CheckBox) vi.findViewById(R.id.processCheckBox);
		// Rows show the state processCB holds for this position, checked when it holds none.
		processCheckBox.setOnCheckedChangeListener(null);
		processCheckBox.setChecked(pos >= processCB.size() || !Boolean.FALSE.equals(processCB.get(pos)));
		processCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        	Boolean bIsChecked = new Boolean(isChecked);
	        	// pos is final, so the listener keeps the position this view was bound for until
	        	// it is replaced on the next bind.
	        	processCB.set(pos, bIsChecked);
	        	
	        }
	    });

		HashMap<String, String> map = data.get(pos);

		String name = map.get("name");
		// Upper-casing makes the match case-insensitive; names outside the list below keep the
		// image the view already shows.
		name = name.toUpperCase();
		if (name.equals("NOTE")){
			image.setImageResource(R.drawable.todo_list);
		}
		else if (name.equals("TASK")){
			image.setImageResource(R.drawable.notice_board);
		}
		else if (name.equals("ORDER")){
			image.setImageResource(R.drawable.export);
		}
		else if (name.equals("ACCOUNT")){
			image.setImageResource(R.drawable.graph);
		}
		else if (name.equals("CONTACT")){
			image.setImageResource(R.drawable.profile);
		}
		else if (name.equals("STOCK")){
			image.setImageResource(R.drawable.bar_chart);
		}
		else if (name.equals("TRANSACTION") || name.equals("JOURNAL")){
			image.setImageResource(R.drawable.graph);
		}
		String summary = map.get("summary");
		// Example: a 45-character summary shows its first 30 characters (indexes 0 to 29); one of
		// 30 or fewer is shown whole.
		if (summary.length() > 30)
			summary = summary.substring(0,30);
		note.setText(summary);
	
		return vi;
	}

	    
}
