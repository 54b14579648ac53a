/*
 * Fills task and event rows like TaskAdapter, adding a per-row check icon backed by a shared list
 * of flags and a record of which row was last touched. getView wires touch listeners that write
 * iconPressed: the row position for the content areas, and -2 for the check icon. The check icon's
 * on or off state is held both as its alpha, 1 or 0.2, and in processCB at the row position.
 */
package com.sybedex.vbuspro.view.organiser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.view.TheModelObjectAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class TaskAdapterA extends TheModelObjectAdapter {


	private static LayoutInflater inflater = null;
	protected int detailsId = -1;
	/**
	 * Last touch: -1 before any, then a row position, or -2 after the check icon.
	 */
	public int iconPressed = -1;
	/**
	 * An empty vector hides the check icon on every row. The third constructor stores the caller's
	 * vector, so toggles made here are seen through that reference.
	 */
	Vector <Boolean> processCB = new Vector<Boolean>();

	public TaskAdapterA(Activity a, ArrayList<HashMap<String, String>> d) {
		super(a, d);

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public TaskAdapterA(Activity a, ArrayList<HashMap<String, String>> d, int i) {
		super(a, d);
		this.detailsId = i;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public TaskAdapterA(Activity a, ArrayList<HashMap<String, String>> d, Vector <Boolean> ar) {
		super(a, d);
		this.processCB = ar;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		View vi = convertView;
		int layoutId = this.detailsId;
		if (layoutId == -1)
			layoutId = R.layout.task_details_short_a;
		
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
		entry = data.get(pos);
		String nextStepS = entry.get("TO_DO");
		String nextComment = entry.get("COMMENT_");
		String nextDate = entry.get("DATE_");
		String nextEndDate = entry.get("SCHEDULE_END_DATE");
		String nextImportance = entry.get("IMPORTANCE");
		String action = entry.get("ACTION_");
		String ref = entry.get("REF");
		
		
		// The layout must contain both views, since they are used without a null check. The
		// listeners return false so the touch still reaches the row's own handling.
		TableLayout tlo = (TableLayout) vi.findViewById(R.id.tableRow0B);
		LinearLayout contentLayout = (LinearLayout) vi.findViewById(R.id.contentLL);
		tlo.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				iconPressed = pos;
				return false;
			}
		});
		contentLayout.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {			
				iconPressed = pos;
				return false;
			}
		});
		
		final ImageView processCBox = (ImageView) vi.findViewById(R.id.processCheckBox);

		// A row past the end of a non-empty processCB keeps its icon without any state or
		// listener.
		if (processCB == null || processCB.size() == 0)
			processCBox.setVisibility(View.GONE);
		else if (processCBox != null && processCB != null && processCB.size() > pos) {
			boolean pressed = processCB.get(pos);
			if (pressed)
				processCBox.setAlpha(1F);
			else
				processCBox.setAlpha(0.2F);
			// Decides the new state from the current alpha and writes it to both the alpha and
			// processCB. It runs on each touch event the icon receives.
			processCBox.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					iconPressed = -2;
					float f = processCBox.getAlpha();
					if (f == 1F) {
						processCBox.setAlpha(0.2F);
						processCB.set(pos, false);
					}
					else {
						processCBox.setAlpha(1.0F);
						processCB.set(pos, true);
					}
					return false;
				}
				
			});
			
		}

		// Event rows show the third dash-separated part of DATE_ instead of the icon. ACTION_ must
		// be non-null here, as must DATE_ for an Event.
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

		
		// Shows the contact name for the REF number, or the number itself when no contact or name
		// is found. The result is cut to 10 characters plus an ellipsis and followed by three
		// spaces.
		if (refTV != null) {
			if (ref != null && ref.length() > 0) {
				ContactDataSource datasource = new ContactDataSource(activity);
				datasource.open();
				Contact con = datasource.getContactByNumber(ref);
				datasource.close();
				String n1 = "";
				if (con != null) 
					n1 = con.getName();
				if (n1 == null || n1.length() == 0) {
					n1 = ref;
				}
				if (n1.length() > 10)
					n1 = n1.substring(0, 10) + "...";
				ref = n1 + "   ";
			}
			refTV.setText(ref);
		}
				
		// Cut comments are 23 characters long, so the test below leaves the field empty for them,
		// and only comments under 20 characters appear.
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
        
		// Any importance other than Priority, Important or empty leaves the previous background,
		// which a recycled row carries over.
		if (dateLL != null) {
			if (nextImportance != null && nextImportance.length() > 0) {
				if (nextImportance.equals("Priority"))
					dateLL.setBackgroundColor(Color.parseColor("#B06060"));
				else if (nextImportance.equals("Important"))
					dateLL.setBackgroundColor(Color.parseColor("#B0B060"));
			} else 
				dateLL.setBackgroundColor(Color.parseColor("#205020"));
		}
		// Runs last so an override can restyle what getView set.
		setColor(vi);
		
		return vi;
	}
	
	// can be overridden
	protected void setColor(View vi) {
		
	}
}
