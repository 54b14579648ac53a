/*
 * Shows one task or event, read only, filled from the launching intent's extras rather than from
 * the database. The menu offers home, edit and delete. Edit opens TaskNew with the ID and this
 * class as caller. Delete removes the ID from both the task and order data sources, then opens
 * TaskTabs, or ContactDetailsTabs when a contact was passed in. Back goes to icon navigation when
 * getCaller_2 returns null. Two static helpers delete tasks older than a date without any screen.
 */
package com.sybedex.vbuspro.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.Task;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.TasksDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;

import java.util.Date;
import java.util.List;

public class TaskDetails extends ExampleActivity {

	/**
	 * Taken from the "ID" extra and used by both deleteItem and editItem.
	 */
	String taskId;
	/**
	 * Set only when the intent carries a "contact_instance" parcelable; it decides where
	 * deleteItem navigates.
	 */
	Contact contact = null;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.detailmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i = null;
		switch (item.getItemId()) {
		case R.id.home:

			i = new Intent(getApplicationContext(), IconNavigationActivity.class);
			startActivity(i);
			this.finish();
			break;

		case R.id.edit:
			editItem();
			break;

		case R.id.delete:
			deleteItem();
			break;

		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.task_details);


		TextView comment = (TextView) this.findViewById(R.id.comment);
		TextView to_do = (TextView) this.findViewById(R.id.to_do);
		TextView date = (TextView) this.findViewById(R.id.date);
		TextView end_date = (TextView) this.findViewById(R.id.end_date);
		TextView importance = (TextView) this.findViewById(R.id.importance);
		TextView memo = (TextView) this.findViewById(R.id.memo);
		//find the Intent that was used to start this Activity
		Intent i = getIntent();
		//extract the Item that was sent with Intent
		String to_doS = i.getStringExtra("TO_DO");
		String commentS = i.getStringExtra("COMMENT_");
		String dateS = i.getStringExtra("DATE_");
		String importanceS = i.getStringExtra("IMPORTANCE");
		String memoS = i.getStringExtra("MEMO");
		String end_dateS = i.getStringExtra("SCHEDULE_END_DATE");
		String actionS = i.getStringExtra("ACTION_");

		// ACTION_ must be present; an event hides the end date but keeps its space, since
		// INVISIBLE is used rather than GONE.
		if (actionS.equals("Event"))
			end_date.setVisibility(View.INVISIBLE);
		taskId = i.getStringExtra("ID");
		comment.setText(commentS);
		date.setText(dateS);
		to_do.setText(to_doS);
		memo.setText(memoS);
		end_date.setText(end_dateS);
		TableRow coloredRow = (TableRow) this.findViewById(R.id.coloredRow);

		if (importanceS != null && importanceS.length()>0) {
			if (importanceS.equals("Priority")) {
				coloredRow.setBackgroundResource(R.drawable.background_red);
			}
			else if (importanceS.equals("Important")){
				coloredRow.setBackgroundResource(R.drawable.background_yellow);
			}
		} 
		// actionS was already dereferenced above, so reaching this line means the intent had
		// extras and getExtras is not null.
		Bundle extras = getIntent().getExtras();
		Contact c = extras.getParcelable("contact_instance");
		if (c != null) {
			this.contact = c;
		}
		animation();
	}

	@Override
	public void onBackPressed() {
		// A null caller sends back navigation to the icon screen and closes this one; otherwise
		// the default back behaviour applies.
		Class<?> caller = getCaller_2();

		if (caller == null) {
			Intent i = null;
			try {
				i = new Intent(getApplicationContext(), IconNavigationActivity.class);
				startActivity(i);
				this.finish();
			} catch(Exception e) {
			}
		} else {
			super.onBackPressed();
		}
	}
	void animation(){
		CompanySettings settings = CompanySettings.getInstance(this);
		// Unlike StockPriceNew, the row stays visible when animation is off.
		if (settings.isAnimated()){
			Animation logoMoveAnimation = AnimationUtils.loadAnimation (this, R.anim.baranimation);
			TableRow progressBar = (TableRow) this.findViewById(R.id.coloredRow);
			progressBar.startAnimation(logoMoveAnimation);
		}
	}
	void deleteItem(){

		TasksDataSource datasourceOL = new TasksDataSource(
				TaskDetails.this);
		datasourceOL.open();
		// The same ID is deleted from the task source and then from the order source, each opened
		// and closed in turn.
		datasourceOL.deleteRecord(taskId);
		datasourceOL.close();
		OrderDataSource datasource = new OrderDataSource(TaskDetails.this);
		datasource.open();
		datasource.deleteRecord(taskId);
		datasource.close();


		Intent i = null;
		// With no contact the screen returns to TaskTabs; with one, ContactDetailsTabs gets the
		// contact back along with "2" under "value"; this activity is not finished.
		if (contact == null) {
		 i = new Intent(getApplicationContext(), TaskTabs.class);
		} else {
			i = new Intent(getApplicationContext(), ContactDetailsTabs.class);
			Bundle b = new Bundle();
			b.putParcelable("contact_instance", contact);
			i.putExtra("value", "2");
			i.putExtras(b);
		}
		startActivity(i);
	}
	/**
	 * Collects the matching tasks and closes the source before deleting, and each deletion opens
	 * its own source; getRecordsOlderDate decides which tasks count as older.
	 */
	public static void deleteTaskOlderDate(Context context, Date date){
		TasksDataSource datasource = new TasksDataSource(context);
		datasource.open();
		List<Task> al = datasource.getRecordsOlderDate(date);
		datasource.close();
		for (Task t: al) {
			deleteTheTask(context, t);
		}
	}

	/**
	 * Deletes by Task object and only from the task source, whereas deleteItem also deletes from
	 * orders.
	 */
	public static void deleteTheTask(Context context, Task t){

		TasksDataSource datasourceOL = new TasksDataSource(context);
		datasourceOL.open();
		datasourceOL.deleteRecord(t);
		datasourceOL.close();
	}
	void editItem(){
		Intent i = new Intent(getApplicationContext(), TaskNew.class);
		// Sends this class's name under CALLER along with the task ID.
		i.putExtra(CALLER, getClass().getName());
		i.putExtra("ID", taskId);
		startActivity(i);

	}
}
