package com.sybedex.vbuspro.widgets;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.sybedex.vbuspro.db.NotesDataSource;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the message widget: each message (a note with a send status) shows its subject and
 * its sender or recipient, read again from the notes table whenever the widget's data changes.
 */
public class WidgetDataProvider implements RemoteViewsService.RemoteViewsFactory {

	private Context context;
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	public WidgetDataProvider(Context context, Intent intent) {
		this.context = context;
	}

	@Override
	public void onCreate() {
		onDataSetChanged();
	}

	@Override
	public void onDataSetChanged() {
		NotesDataSource datasource = new NotesDataSource(context);
		datasource.open();
		list = datasource.getRecordList("SATUS <> ''");
		datasource.close();
	}

	@Override
	public void onDestroy() {
		list.clear();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public RemoteViews getViewAt(int position) {
		RemoteViews row = new RemoteViews(context.getPackageName(), android.R.layout.simple_list_item_2);
		row.setTextViewText(android.R.id.text1, list.get(position).get("COMMENT_"));
		row.setTextViewText(android.R.id.text2, list.get(position).get("REF"));
		return row;
	}

	@Override
	public RemoteViews getLoadingView() {
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
}
