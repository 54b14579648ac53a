/*
 * Shows a form for entering or editing one price entry, made of a price and a comment, for a
 * stock. onCreate reads the stock number and an optional record ID from the launching intent. It
 * opens a StockPriceDataSource that stays open until onDestroy, and pre-fills the fields when the
 * ID finds a record. Saving, from the menu or a confirmed back press, builds a column map and
 * hands it to createRecord with the ID. Deleting removes the record through a separate data
 * source. Both then open StockTabs for the stock.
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
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.StockPrice;
import com.sybedex.vbuspro.db.StockPriceDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.StandardDialogA;

import java.util.HashMap;

public class StockPriceNew extends ExampleActivity {
	EditText priceET, commentET;

	/**
	 * stockPriceId stays null for a new entry and is otherwise the record loaded in onCreate and
	 * passed to createRecord; stockId is the stock number handed back to StockTabs.
	 */
	String stockPriceId = null, stockId = "";
	StockPriceDataSource datasource;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu_item_delete, menu);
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

		case R.id.delete:
			deleteItem();
			break;

		case R.id.insert:
			saveData();
			break;

		}
		return super.onOptionsItemSelected(item);

	}
	/**
	 * Set in onCreate to the application context, so getAppContext returns null until an instance
	 * has been created.
	 */
	private static Context context;
	public static Context getAppContext() {
		return StockPriceNew.context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.stock_price_new);
		StockPriceNew.context = this.getApplicationContext();
		priceET = ((EditText) this.findViewById(R.id.price));
		commentET = ((EditText) this.findViewById(R.id.comment));
		stockId = getIntent().getStringExtra("STOCK_NUMBER");
		stockPriceId = getIntent().getStringExtra("ID");
		// Kept open in the field for saveData and closed in onDestroy.
		datasource = new StockPriceDataSource(StockPriceNew.getAppContext());
		datasource.open();
		// A missing or empty ID means a new entry, so the fields stay blank.
		if (stockPriceId != null && stockPriceId.length() > 0) {
			StockPrice stockPrice = datasource.getStockPriceById(stockPriceId);
			if (stockPrice != null) {
				priceET.setText(stockPrice.getPrice());
				commentET.setText(stockPrice.getComment());
			}
		}
		animation();

	}
	protected void animation(){
		final TableRow progressBar = (TableRow) this.findViewById(R.id.coloredRowV);
		CompanySettings settings = CompanySettings.getInstance(this);
		// With animation off the colored row is hidden entirely rather than left static.
		if (settings.isAnimated()){
			TextView view = (TextView) findViewById(R.id.categoryV);
			Animation logoMoveAnimation = AnimationUtils.loadAnimation (this, R.anim.baranimation);
			progressBar.startAnimation(logoMoveAnimation);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// Only the price decides whether to prompt: with an empty price the screen closes at once
		// and a comment typed alone is dropped.
		String name = priceET.getText().toString();
		if (name == null || name.length() == 0) {
			super.onBackPressed();
			return;
		}
		String caption = StockPriceNew.this.getResources()
				.getString(R.string.dialog_save_data_caption);
		String text = StockPriceNew.this.getResources().getString(
				R.string.dialog_save_data_text);
		// The dialog is not stored; both answers go on with the normal back navigation, and Yes
		// first saves, which also starts StockTabs.
		new StandardDialogA(StockPriceNew.this, caption, text, StandardDialogA.dlgTypeYesNo) {
			@Override
			protected void clickedYes() {
				StockPriceNew.this.saveData();
				StockPriceNew.super.onBackPressed();
			}

			@Override
			protected void clickedNo() {
				StockPriceNew.super.onBackPressed();
			}
		};
	}

	@Override
	public void onDestroy() {
		if (datasource != null)
			datasource.close();
		super.onDestroy();
	}

	public void saveData() {

		HashMap<String, String> record = new HashMap<String, String>();
		String price = priceET.getText().toString();
		String comment = commentET.getText().toString();
		record.put("STOCK_NUMBER", stockId);
		record.put("KEY_PRICE", price);
		// TYPE is always written as an empty string.
		record.put("TYPE", "");
		record.put("COMMENT", comment);

		// The ID from the launching intent goes with the map, null for a new entry.
		datasource.createRecord(record, stockPriceId);

		newIntent();
	}
	void deleteItem(){

		// Uses its own short-lived data source, opened and closed around the one call, instead of
		// the activity's field.
		StockPriceDataSource datasourceOL = new StockPriceDataSource(
				StockPriceNew.this);
		datasourceOL.open();
		datasourceOL.deleteRecord(stockPriceId);
		datasourceOL.close();
		newIntent();
	}
	void newIntent(){
		// StockTabs gets "3" under "value" and the stock number, not the price ID, under "ID";
		// this activity is not finished here.
		Intent i = new Intent(getApplicationContext(), StockTabs.class);
		i.putExtra("value", "3");
		i.putExtra("ID", stockId); 

		startActivity(i);
	}
}
