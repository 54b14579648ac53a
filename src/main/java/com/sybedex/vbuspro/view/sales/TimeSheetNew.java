/*
 * Shows a seven-day timesheet for an order passed in the intent extra "order_instance", with a
 * normal-hours field and an overtime field per day, each column captioned by a weekday name that
 * starts at the order date. onCreate builds the captions and collects the fields into two parallel
 * vectors, and setData then copies the existing order lines into them by index. saveData turns the
 * fields back into seven order lines, attaches them to the order and hands the order to SaleNew
 * under the same extra key. The back-button dialog chooses between saving and plain navigation.
 */
package com.sybedex.vbuspro.view.sales;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.OrderLine;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.dialogs.StandardDialogList;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class TimeSheetNew extends ExampleActivity {
	
	/**
	 * The order-line and order data sources are opened in onCreate and closed in onDestroy.
	 */
	OrderLineDataSource datasource;
	
	OrderDataSource saleDatasource;
	StandardDialogList inventoryDialogList;
	Order order;
	Vector <OrderLine> orderLine;
	/**
	 * Order ID as text, set only when an order arrives; every saved line carries it, so lines
	 * built without an order get null.
	 */
	String orderId = null;
	/**
	 * First day shown in the week; onCreate replaces it with the calendar start so that saveData
	 * can rebuild the same day sequence.
	 */
	Date date = null;
	/**
	 * Normal-hours and overtime fields are added in captionsId order, so index 0 is the first
	 * column and index 6 is the last.
	 */
	Vector <EditText> monNormalETV = new Vector<EditText>();
	Vector <EditText> monOvertimeETV = new Vector<EditText>();
	
	/**
	 * The three ID arrays are parallel: entry i of each belongs to the same day column, and the
	 * loops in onCreate and saveData rely on all three having seven entries.
	 */
	final int [] captionsId = {
			R.id.mon,	
			R.id.tue,	
			R.id.wed,	
			R.id.thr,	
			R.id.fri,	
			R.id.sat,	
			R.id.sun};
	
	final int [] timeETId = {
			R.id.mon_standard,	
			R.id.tue_standard,	
			R.id.wed_standard,	
			R.id.thr_standard,	
			R.id.fri_standard,	
			R.id.sat_standard,	
			R.id.sun_standard};
	
	final int [] overtimeETId = {
			R.id.mon_overtime,	
			R.id.tue_overtime,	
			R.id.wed_overtime,	
			R.id.thr_overtime,	
			R.id.fri_overtime,	
			R.id.sat_overtime,	
			R.id.sun_overtime};
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.newmenu, menu);
		// Delete is hidden and disabled because this screen only adds entries.
		MenuItem menuItem = menu.findItem(R.id.delete);
		menuItem.setVisible(false);
		menuItem.setEnabled(false);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.insert:
                // After saving, the call still reaches the superclass handler below.
                saveData();
                break;
        }

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_sheet_new);
		datasource = new OrderLineDataSource(this);
		datasource.open();
		saleDatasource = new OrderDataSource(this);
		saleDatasource.open();
		// "EE" gives the short weekday name in the default locale; saveData uses the same pattern
		// for line names.
		SimpleDateFormat f = new SimpleDateFormat("EE");
		Calendar calendar = Calendar.getInstance() ;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {	
			order  = extras.getParcelable("order_instance");
		}
		if (order != null) {
			date = order.getOrderDate();
		}
		// Without an order date, the week is positioned through DAY_OF_WEEK on today's calendar
		// instead of on a stored date.
		if (date == null) {
			calendar.set(Calendar.DAY_OF_WEEK, 0);
		} else {
			calendar.setTime(date);
		}
		// Storing the start that was actually used keeps saveData's day names in step with these
		// captions.
		date = calendar.getTime();
		// The calendar advances one day after each caption, so an order dated on a Wednesday gives
		// the captions Wed, Thu, Fri, Sat, Sun, Mon, Tue.
		for (int i = 0; i < captionsId.length; i++) {
			TextView textView = (TextView) findViewById(captionsId[i]);
			textView.setText(f.format(calendar.getTime()));
			calendar.add(Calendar.DAY_OF_WEEK, 1);
			EditText et = (EditText) findViewById(timeETId[i]);
			monNormalETV.add(et);
			et = (EditText) findViewById(overtimeETId[i]);
			monOvertimeETV.add(et);
		}
		if (order != null) {
			orderId = Long.toString(order.getId());
			// This must run after the field vectors are filled, because setData indexes into them.
			setData(order);
		}
	}

	@Override
	public void onDestroy() {	
		if (datasource != null) {
			datasource.close();
		}
		if (saleDatasource != null) {
			saleDatasource.close();
		}
		super.onDestroy();
	}
	void setData (Order order) {
		
		if (order == null) return;
		Vector <OrderLine> orderLines = order.getOrderLines ();
		// Line i fills column i; the bound on both sizes means extra lines are ignored and missing
		// ones leave their fields untouched.
		for (int i = 0; i < orderLines.size() && i < monNormalETV.size(); i++) {
			OrderLine ol = orderLines.get(i);
			// Quantity holds normal hours and stock number holds overtime, matching how saveData
			// stores them.
			monNormalETV.get(i).setText(ol.getQuantity());
			monOvertimeETV.get(i).setText(ol.getStockNu());
		}
	}
	protected void animation () {
		// The header caption is set to the add-new text even when animation is off; the bar
		// animation runs only if company settings enable it.
		TextView typeView = (TextView) findViewById(R.id.typeV);
		if (typeView != null) {
			Resources res = getResources();
			String name = res.getString(R.string.add_new);
			typeView.setText (name);
		}
		if (CompanySettings.getInstance(this)
				.isAnimated() == false) {
				return;
			}
		Animation animation = AnimationUtils.loadAnimation
				(this, R.anim.baranimation); 
		TableRow clRow = (TableRow) findViewById (R.id.coloredRowV);
		clRow.startAnimation(animation);
	}
	@Override
	public void onBackPressed() {
		String caption = getResources().getString(R.string.dialog_save_data_caption);
		String text = getResources().getString(R.string.dialog_save_data_text);
		// Confirming saves the timesheet; declining leaves through back without saving.
		new StandardDialogA (this, 
				caption, 
				text, 
				11) {	

					@Override
					protected void clickedYes() {
						// saveData starts SaleNew itself when an order exists, so this screen
						// only closes then; back() would open a second SaleNew without the order.
						saveData();		
						if (order != null) {
							finish();
						} else {
							back ();
						}
					}

					@Override
					protected void clickedNo() {
						back ();
					}	
		};	
	}
	/**
	 * Uses the default back behaviour when the class from getCaller_2 is another screen; when it
	 * is null or this screen, SaleNew is opened directly.
	 */
	void back () {
		Class nextClass = null;
		nextClass = getCaller_2();
		
		if (nextClass != null && nextClass != TimeSheetNew.class) {			
			super.onBackPressed();
			return;
		}		 
		try {
			Intent intent = new Intent (
									getApplicationContext(), 
									SaleNew.class);
			startActivity(intent);
		} catch (Exception e) {}
	}
	public void saveData() {
		
		// Day names are recomputed from date the same way onCreate built the captions, so each
		// line's name matches its column.
		SimpleDateFormat f = new SimpleDateFormat("EE");
		Calendar calendar = Calendar.getInstance() ;
		if (date == null) {
			calendar.set(Calendar.DAY_OF_WEEK, 0);
		} else {
			calendar.setTime(date);
		}
		Vector <OrderLine> orderLines = new Vector<OrderLine>();
		for (int i = 0; i < captionsId.length; i++) {
			OrderLine ol = new OrderLine ();
			ol.setName(f.format(calendar.getTime()));
			calendar.add(Calendar.DAY_OF_WEEK, 1);
			// NumberUtils.showMoney formats the typed text before it is stored; normal hours go to
			// quantity and overtime to stock number.
			ol.setQuantity(NumberUtils.showMoney(monNormalETV.get(i).
					getText().toString()));
			ol.setStockNu(NumberUtils.showMoney(monOvertimeETV.get(i).
					getText().toString()));
			ol.setOrderId(orderId);
			orderLines.add(ol);
		}
		// With no order, the lines built above are dropped and no screen opens.
		if (order == null) return;
		order.setOrderLines(orderLines);
		// The updated order goes back to SaleNew under the same extra key that this screen reads
		// in onCreate.
		Intent intent = new Intent(this, SaleNew.class);
		Bundle extras = new Bundle ();
		extras.putParcelable("order_instance", order);
		intent.putExtras(extras);
		startActivity(intent);
	}
}
