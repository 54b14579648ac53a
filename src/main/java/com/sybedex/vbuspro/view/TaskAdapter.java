/*
 * Builds one list row per task or event from the column maps in the base adapter's data list. A
 * recycled view is reused, and a new layout is inflated only when none is given. Events show the
 * day of the month in place of the thumbnail. A REF value is resolved to a contact name through a
 * ContactDataSource that is opened for each row. The dates area is then colored by importance.
 */
package com.sybedex.vbuspro.view;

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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List adapter for tasks and events.
 */
public class TaskAdapter extends TheModelObjectAdapter{

	/** The inflater. */
	private static LayoutInflater inflater = null;


	/**
	 * The inflater is static, so each construction replaces the one shared by every instance with
	 * one from this activity.
	 */
	public TaskAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		super(a,d);
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.task_details_short, null);
		
		TextView comment = (TextView) vi.findViewById(R.id.comment);
		TextView to_do = (TextView) vi.findViewById(R.id.to_do);
		TextView date = (TextView) vi.findViewById(R.id.date);
		TextView end_date = (TextView) vi.findViewById(R.id.end_date);
		TextView importance = (TextView) vi.findViewById(R.id.importance);
		TextView ref = (TextView) vi.findViewById(R.id.ref); 
		ImageView thumb_image = (ImageView) vi.findViewById(R.id.list_image);
		TextView dayTV = (TextView) vi.findViewById(R.id.list_text);
		HashMap<String, String> entry = new HashMap<String, String>();
		entry = data.get(position);
		String to_doS = entry.get("TO_DO");
		String commentS = entry.get("COMMENT_");
		String dateS = entry.get("DATE_");
		String end_dateS = entry.get("SCHEDULE_END_DATE");
		String importanceS = entry.get("IMPORTANCE");
		String taskTypeS = entry.get("ACTION_");
		String refS = entry.get("REF");

		// Each entry must carry ACTION_ and TO_DO, as both are dereferenced without a null check.
		if (taskTypeS.equals("Event")) {
			thumb_image.setVisibility(View.GONE);
			dayTV.setVisibility(View.VISIBLE);
			if (dateS.length() > 0) {
				// A date split on "-" into exactly three parts shows the third part, which is the
				// day for a year-month-day string; any other shape leaves dayTV's text unchanged.
				String[] ss = dateS.split("-");
				if(ss.length == 3) {
					dayTV.setText(ss[2]);
				}
			}
		} else {
			thumb_image.setVisibility(View.VISIBLE);
			dayTV.setVisibility(View.GONE);
		}

		// A missing or empty REF is shown as it is.
		if (refS == null || refS.length() == 0) {
		} else {
			// This lookup opens and closes a contact data source on every getView call for a row
			// with a reference.
			ContactDataSource datasource = new ContactDataSource(activity);
			datasource.open();
			Contact c = datasource.getContactByNumber(refS);
			datasource.close();
			if (c != null) {
				String refDesc = c.getName();
				if (refDesc != null && refDesc.length() > 0)
					refS = refDesc;
			}
			// For example, the name "Alexander Smith" (15 characters) becomes "Alexander ..." and
			// then gets three trailing spaces of padding.
			if (refS.length() > 10) {
				refS = refS.substring(0, 10) + "...";
			}
			refS = refS + "   ";
		}
		ref.setText(refS);
		// The comment is cut to 20 characters plus "...". It shows only when the to-do text is
		// under 20 characters.
		if (commentS != null && commentS.length() > 20) {
			commentS = commentS.substring(0, 20) + "...";
		}
		to_do.setText(to_doS);
		comment.setText(to_doS.length() < 20 ? commentS : "");
		date.setText(dateS);
		// Only tasks show the end date; events clear it.
		end_date.setText(taskTypeS.equals("Task") ? end_dateS : "");
		
		LinearLayout dates = (LinearLayout) vi.findViewById(R.id.datesLL);		
		// Priority gives a reddish background, Important a yellowish one and empty importance a
		// green one; any other non-empty value leaves whatever background the view already had.
		if (importanceS != null && importanceS.length()>0) {
	
			if (importanceS.equals("Priority")) {
				dates.setBackgroundColor(Color.parseColor("#B06060"));
			}
			else if (importanceS.equals("Important")){
				dates.setBackgroundColor(Color.parseColor("#B0B060"));
			}
		} else {
			dates.setBackgroundColor(Color.parseColor("#205020"));
		}

		return vi;
	}


}
