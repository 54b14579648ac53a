/*
 * Edits one price entry for a stock. The STOCK_NUMBER extra names the stock, and an optional ID
 * extra names an existing price entry whose price and comment are loaded into the fields. The
 * menu's insert item saves the fields through the data source opened in onCreate. Its delete item
 * removes the entry through a separately opened source. Both then open StockDetailsTabs for the
 * same stock. Back with a non-empty price asks whether to save first. The data source stays open
 * for the activity's whole life and is closed in onDestroy.
 */
package com.sybedex.vbuspro.view.stock;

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
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;

import java.util.HashMap;

public class StockPriceNew extends ExampleActivity {
	String stockId = "";
	/**
	 * Null or empty means a new entry; saveData passes it to createRecord unchanged.
	 */
	String stockPriceId = null;
	StockPriceDataSource datasource;
	EditText priceET;
	EditText commentET;
	/**
	 * Set to the application context in onCreate; getAppContext returns null until then.
	 */
	private static Context context;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu_item_delete, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
		case R.id.insert:
			saveData();
			break;
		case R.id.delete:
			deleteItem();
			break;
		case R.id.home:
			openNavigation();
			finish();
			break;
		}
	
		// The item is passed to the superclass even after being handled here, and its result is
		// returned.
		return super.onOptionsItemSelected(item);
	}
	public static Context getAppContext() {
		return StockPriceNew.context;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_price_new);
		context = getApplicationContext();
		priceET = (EditText) findViewById(R.id.price);
		commentET = (EditText) findViewById(R.id.comment);
		Intent intent = getIntent();
		stockId = intent.getStringExtra("STOCK_NUMBER");
		
		this.stockPriceId = getIntent().getStringExtra("ID");
		datasource = new StockPriceDataSource(StockPriceNew.context);
		// Kept open until onDestroy, since saveData writes through this same instance.
		datasource.open();
		if (stockPriceId != null && stockPriceId.length() > 0) {
			StockPrice stockPrice = datasource.getStockPriceById(stockPriceId);
			// An id with no matching entry leaves both fields empty.
			if (stockPrice != null) {
				priceET.setText(stockPrice.getPrice());
				commentET.setText(stockPrice.getComment());
			}
		}
		animation();
	}
	protected  void animation(){
		TableRow square  = ((TableRow)findViewById(R.id.coloredRowV));
		// With animation off, the colored row is removed from the layout rather than left static.
		if (! CompanySettings.getInstance(this).isAnimated()){
			square.setVisibility(View.GONE);
			return;
		}
		TextView tv = ((TextView)findViewById(R.id.categoryV));
		Animation hyperspaceJump = AnimationUtils.loadAnimation(this, R.anim.baranimation);
		square.startAnimation(hyperspaceJump);
	}
	@Override
	public void onBackPressed() {
		
		String priceStr = priceET.getText().toString();
		
		// An empty price field means there is nothing to lose, so back proceeds without a prompt.
		if (priceStr == null || priceStr.length() == 0) {
			super.onBackPressed();
			return;
		}
		
		String caption = getResources().getString(R.string.dialog_save_data_caption);
		String text = getResources().getString(R.string.dialog_save_data_text);
		// Back is completed only from the dialog: Yes saves and then goes back, No goes back
		// without saving.
		StandardDialogA dialog = new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeYesNo) {

			@Override
			protected void clickedYes() {
				StockPriceNew.this.saveData();
				// Calling the superclass directly skips this override, so the dialog is not shown
				// again.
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
		if (datasource != null) {
			datasource.close();
		}
		super.onDestroy();
	}
	public void saveData() {
		HashMap<String, String> hm = new HashMap<String, String>();
		String price = priceET.getText().toString();
		String comment = commentET.getText().toString();
		
		hm.put("STOCK_NUMBER", stockId);
		hm.put("KEY_PRICE", price);
		// TYPE is always stored empty from this screen.
		hm.put("TYPE", "");
		hm.put("COMMENT", comment);

        datasource.createRecord(hm, stockPriceId);
        
    	newIntent();
	}

	void deleteItem() {

		// Opened and closed around the delete alone, separate from the source held in datasource.
		StockPriceDataSource source = new StockPriceDataSource(this);
		source.open();

		source.deleteRecord(stockPriceId);
		source.close();
		
    	newIntent();
	}
	void newIntent() {
		Intent intent = new Intent(getApplicationContext(), StockDetailsTabs.class);
		intent.putExtra("value", "3");
		
		// The stock number is sent under ID, the same key this screen reads its price entry id
		// from.
		intent.putExtra("ID", stockId);

		startActivity(intent);
	}
}
