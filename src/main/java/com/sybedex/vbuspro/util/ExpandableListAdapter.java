/*
 * Feeds an ExpandableListView in which each group is a header row map and its children are the row
 * maps stored under that header's "NUMBER" value in the child map. Group and child rows both show
 * a name cut to 30 characters and a circle holding its first character, coloured by setTheCircle.
 * Tapping a child passes its "NAME" to the hosting activity's expensesListListener, so the
 * activity must be a PurchaseNew. Ids are plain positions, and hasStableIds reports false.
 */
package com.sybedex.vbuspro.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.view.sales.PurchaseNew;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
	/**
	 * Shared by every adapter instance; setTheCircle lowers it on each call to vary the circle
	 * shade.
	 */
	static double multiplier = 1.0;
	private Activity _context;
	private List<HashMap<String,String>> _listDataHeader; // header titles
	// child data in format of header title, child title
	private HashMap<String, List<HashMap<String,String>>> _listDataChild;

	public ExpandableListAdapter(Activity context, List<HashMap<String,String>> listDataHeader,
			HashMap<String, List<HashMap<String,String>>> listChildData) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
	}

	@Override
	public HashMap<String,String> getChild(int groupPosition, int childPosititon) {
	
		// Every header's NUMBER needs an entry in the child map, because the child list is looked
		// up by that key.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition).get("NUMBER")).get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {

		final HashMap<String,String> childRef = getChild(groupPosition, childPosition);
		LayoutInflater infalInflater;
		String name ;
		String account_number = childRef.get("NUMBER");
		final String childText = childRef.get("NAME");
		if(childRef == null) return convertView;
		
		if (convertView == null) {
			infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.list_item_child_s, null);
		}
		// The listener is set again on every bind, because a recycled row would otherwise keep the
		// click target of the row it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {         
			@Override
			public void onClick(View view) {
				showDetails(childText);
			}
		});
		TextView txtListChild = (TextView) convertView.findViewById(R.id.lblListItem);
		
		CircularTextView textView = (CircularTextView) convertView.findViewById(R.id.circularTextView);
		String caption = childRef.get("NAME");
		if(caption == null) caption = "";
		setTheCircle(textView, caption,0);
		
		name = caption;
		 // A 35-character name shows as its first 30 characters followed by "...".
		 name = name != null && name.length() > 30 ? name.substring(0,30) + "...":name ;
		((TextView) convertView.findViewById(R.id.lblListItem)).setText(name);

		return convertView;
	}
	
	/**
	 * Flag -1 gives a pure blue circle and flag 1 a dark blue one, both with yellow text. Any
	 * other flag gives a white-text circle whose red and green levels come from multiplier.
	 * multiplier drops by 0.2 on every call, whatever the flag, and returns to 1 once it falls
	 * below 0.3. Successive calls therefore give levels of about 51, 102, 153, then 0, repeating,
	 * so a row's shade depends on how many circles were drawn before it.
	 */
	void setTheCircle(CircularTextView textView, String caption, int flag) {
		String text = "";

		text = caption;
		multiplier -= 0.2;
		if(multiplier < 0.3) multiplier = 1;
		int cx = (int) (255 * (1- multiplier)); 
		if(flag == -1) {
		textView.setSolidColor(0,0,255);
		textView.setTextColor(Color.YELLOW);

		}else if(flag == 1) {
			textView.setSolidColor(30,30,150);
			textView.setTextColor(Color.YELLOW);
		}else {
		textView.setSolidColor(cx,cx,255);
		textView.setTextColor(Color.WHITE);
		}
		// Only the first character goes in the circle; an empty caption leaves it blank.
		text = (text != null && text.length() > 0) ? text.substring(0, 1) : "";

		textView.setText(text);

	}


	
	protected void showDetails(String caption) {
		((PurchaseNew) _context).expensesListListener(caption);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition).get("NUMBER"))
				.size();
	}

	@Override
	public HashMap<String,String> getGroup(int groupPosition) {
		return _listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		int childrenCount = getChildrenCount(groupPosition);
		final HashMap<String,String> rowData = getGroup(groupPosition);
		String name;
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.list_group_s, null);
		}
		
		String account_number = rowData.get("NUMBER");
		
		String caption = rowData.get("NAME");
		TextView nameView = (TextView) convertView.findViewById(R.id.name);
		CircularTextView textView = (CircularTextView) convertView.findViewById(R.id.circularTextView);
		
		if(caption == null) caption = "";
		// Groups with no children get the bright blue circle, and groups with children the dark
		// one.
		setTheCircle(textView, caption, childrenCount == 0 ? -1 : 1);
		
		name = caption;
		 name = name != null && name.length() > 30 ? name.substring(0,30) + "...":name ;
		nameView.setText(name);
		
		return convertView;
	}
	

	

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
