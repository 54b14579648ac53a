/*
 * Fills task and event rows from maps of column values, one row per list position. getView reuses
 * or inflates the row layout, reads the entry's fields and writes them into whichever views that
 * layout has, skipping those it lacks. It then calls setColor so a subclass can restyle last. Rows
 * with a REF look up a contact name through ContactDataSource.
 */
package com.sybedex.vbuspro.view.organiser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.view.TheModelObjectAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class TaskAdapter extends TheModelObjectAdapter {


	/**
	 * Static, so every adapter shares it, and each constructor overwrites it with one from its own
	 * activity.
	 */
	private static LayoutInflater inflater = null;
	/**
	 * Row layout id, where -1 selects task_details_short.
	 */
	protected int detailsId = -1;

	public TaskAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		super(a, d);

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public TaskAdapter(Activity a, ArrayList<HashMap<String, String>> d, int i) {
		super(a, d);
		this.detailsId = i;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		int layoutId = this.detailsId;
		if (layoutId == -1)
			layoutId = R.layout.task_details_short;
		
		if (convertView == null){
			vi = inflater.inflate(layoutId, null);
		}

		TextView nextStep = (TextView) vi.findViewById(R.id.comment);
		
		TextView to_do = (TextView) vi.findViewById(R.id.to_do);
		TextView date = (TextView) vi.findViewById(R.id.date);
		TextView dateEnd = (TextView) vi.findViewById(R.id.end_date);
		TextView importanceTV = (TextView) vi.findViewById(R.id.importance);
		TextView refTV = (TextView) vi.findViewById(R.id.ref);
		TextView descriptionTV = (TextView) vi.findViewById(R.id.description);
		
		ImageView listImage = (ImageView) vi.findViewById(R.id.list_image);
		TextView listText = (TextView) vi.findViewById(R.id.list_text);

		HashMap<String, String> entry = new HashMap<String, String>();
		entry = data.get(position);
		String nextStepS = entry.get("TO_DO");
		String nextComment = entry.get("COMMENT_");
		String nextDate = entry.get("DATE_");
		String nextEndDate = entry.get("SCHEDULE_END_DATE");
		String nextImportance = entry.get("IMPORTANCE");
		String action = entry.get("ACTION_");
		String ref = entry.get("REF");
		
		// Event rows show the third dash-separated part of DATE_ in place of the icon. ACTION_
		// must not be null here, and an Event also needs a non-null DATE_.
		if (listImage != null && listText != null) {
			if (action.equals("Event")) {
				listImage.setVisibility(View.GONE);
				listText.setVisibility(View.VISIBLE);
				if (nextDate.length() > 0) {
					String [] dateArr = nextDate.split("-");
					if (dateArr.length == 3)
						listText.setText(dateArr[2]);
				}
			}
			else {
				listImage.setVisibility(View.VISIBLE);
				listText.setVisibility(View.GONE);
			}
		}

		
		if (refTV != null) {
			if (ref != null && ref.length() > 0) {
				// Opens and closes a contact connection for each row drawn with a REF.
				ContactDataSource datasource = new ContactDataSource(activity);
				datasource.open();
				Contact con = datasource.getContactByNumber(ref);
				datasource.close();
				if (con != null) {
					String n1 = con.getName();
					if (n1 != null && n1.length() > 0)
						ref = n1;
				}
				// A number or name longer than 10 characters is cut, so a 12-character name
				// becomes its first 10 plus an ellipsis. Three spaces are then added as a gap.
				if (ref.length() > 10)
					ref = ref.substring(0, 10) + "...";
				ref = ref + "   ";
			}
			refTV.setText(ref);
		}
				
		// Comments over 20 characters become 23 with the ellipsis. The length test below therefore
		// shows only comments shorter than 20 and leaves the field empty otherwise.
		if (nextComment != null && nextComment.length() > 20)
			nextComment = nextComment.substring(0, 20) + "...";

		if (to_do != null)
			to_do.setText(nextStepS);
		if (descriptionTV != null)
			descriptionTV.setText(nextStepS);
		if (nextStep != null)
			nextStep.setText(nextComment != null && nextComment.length() < 20 ? nextComment : "");
		if (date != null)
			date.setText(nextDate);
		if (dateEnd != null)
			dateEnd.setText(action.equals("Task") ? nextEndDate : "");
        LinearLayout dateLL= (LinearLayout) vi.findViewById(R.id.datesLL);
        
		// Priority and Important each get their own colour and an empty value a third. Any other
		// value leaves the background untouched, so a recycled row keeps its previous colour.
		if (dateLL != null) {
			if (nextImportance != null && nextImportance.length() > 0) {
				if (nextImportance.equals("Priority"))
					dateLL.setBackgroundColor(Color.parseColor("#B06060"));
				else if (nextImportance.equals("Important"))
					dateLL.setBackgroundColor(Color.parseColor("#B0B060"));
			} else 
				dateLL.setBackgroundColor(Color.parseColor("#205020"));
		}
		setColor(vi);
		
		return vi;
	}
	
	// can be overridden
	protected void setColor(View vi) {
		
	}
}
