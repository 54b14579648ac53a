/*
 * Edits one line of an order, or adds a new one, where the order arrives as the parcelable extra
 * "order_instance" and the line is picked by the LINE_NUMBER index. Fields are prefilled from that
 * line or from the PRODUCT_NAME, PRICE and PRODUCT_NUMBER extras. The user can pick an inventory
 * record from a dialog list, choose among alternative prices, fill the quantity from a calculator,
 * or measure hours with a job-timer clock. Save, delete and the back dialog all end in
 * processData. It changes the order's line vector, recomputes the subtotal and starts the matching
 * order screen with the order as its extra.
 */
package com.sybedex.vbuspro.view.sales;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.baloon.BaloonUtils;
import com.sybedex.vbuspro.baloon.tooltip.Tooltip;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.OrderLine;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.db.StockPriceDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.AnalogChronometer;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.dialogs.StandardDialogCalculator;
import com.sybedex.vbuspro.util.dialogs.StandardDialogList;
import com.sybedex.vbuspro.util.widgets.general.SpinnerAdapter;
import com.sybedex.vbuspro.util.widgets.general.SpinnerImageAdapter;
import com.sybedex.vbuspro.view.stock.StockAdapterA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class OrderLineNew extends ExampleActivity {
	/**
	 * Both keys are static and overwritten by setStringsA with localized text;
	 * updateCategorySpinner and saveData compare the spinner's selected text with KEY_TIMER, so
	 * they must match the strings placed in orderLineTypes.
	 */
	public static String KEY_PRODUCT = "Product / Service";
	public static String KEY_TIMER = "Job Timer";

	EditText nameET, priceET, quantityET;

	OrderLineDataSource datasource;
	OrderDataSource saleDatasource;
	OrderLine orderLine;

	Spinner pricesS;

	String orderId = null;
	/**
	 * Hours already recorded on an edited timer line; pauseTimer adds the clock's time to it, and
	 * startTimer resumes the clock only when it is above zero.
	 */
	double initialTime = 0;
	TextView textViewIdTV;
	TextView textViewDescriptionTV;
	TextView diagnostics;

	private ArrayAdapter<CharSequence> AdapterCategories;
	protected Spinner mCategory;
	AnalogChronometer mClock;

	Order order;

	/**
	 * Spinner entries for the category spinner; setStringsA rebuilds this array with localized
	 * keys before fillCategoryData reads it.
	 */
	String[] orderLineTypes = { KEY_PRODUCT, KEY_TIMER };

	boolean isSale = true;
	/**
	 * Index of the edited line in the order's line vector, or -1 when adding; it drives the
	 * edit/add label, the timer reset and which line revoveOrderLine drops.
	 */
	int lineNumberI = -1;
	/**
	 * Read from company settings in onCreate; when true, the save-to-stock icon stays hidden and
	 * is left out of the icon animation.
	 */
	boolean weightedAverage = true;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.newmenu_help, menu);
		// "delete" menu item is visible only when orderLine != null
		if (orderLine == null) {
			menu.findItem(R.id.delete).setVisible(false);
		}
        return true;
	}

	/**
	 * Insert saves, delete removes the edited line and help shows tooltips; the superclass handler
	 * still runs for every item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.insert) {
			saveData();
		} else if (itemId == R.id.delete) {
			deleteData();
		} else if (itemId == R.id.help) {
			setTooltips();
		}
		return super.onOptionsItemSelected(item);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before fillCategoryData so the spinner entries and KEY_TIMER hold the same
		// localized text.
		setStringsA();
		this.setContentView(R.layout.order_line_new);

		datasource = new OrderLineDataSource(this);
		// Both datasources stay open for the activity's lifetime and are closed in onDestroy.
		datasource.open();

		saleDatasource = new OrderDataSource(this);
		saleDatasource.open();

		nameET = (EditText) findViewById(R.id.name);
		priceET = (EditText) findViewById(R.id.price);
		quantityET = (EditText) findViewById(R.id.quantity);
		pricesS = (Spinner) findViewById(R.id.prices);
		if (pricesS != null) {
			// The alternative-price spinner stays hidden until an inventory pick yields at least
			// two prices for a sale.
			pricesS.setVisibility(View.GONE);
		}

		// setup chronometer
		mClock = (AnalogChronometer) findViewById(R.id.analogClock1);

		textViewDescriptionTV = (TextView) findViewById(R.id.textViewDescription);
		textViewIdTV = (TextView) findViewById(R.id.textViewId);
		TextView textViewC0TV = (TextView) findViewById(R.id.textViewC0);
		textViewC0TV.setText(this.getResources().getString(R.string.stock_id));

		mCategory = (Spinner) findViewById(R.id.category);

		// Get the order passed by the calling activity
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// Whenever extras exist, the order is expected among them; isSale and orderId are
			// taken from it.
			order = extras.getParcelable("order_instance");
			isSale = order.isSale();
			if (!isSale) {
				// purchases show cost instead of price
				TextView priceTV = (TextView) findViewById(R.id.textViewPrice);
				String cost = getResources().getString(R.string.stock_cost);
				if (cost != null && cost.length() > 0) {
					priceTV.setText(cost);
				}
			}

			orderId = Long.toString(order.getId());
			// convert line_number to int
			String lineNumberS = this.getIntent().getStringExtra("LINE_NUMBER");
			if (lineNumberS != null && lineNumberS.length() > 0) {
				// The extra is a decimal string, e.g. "2" selects the third line of the order's
				// vector.
				lineNumberI = Integer.valueOf(lineNumberS);
				orderLine = order.getOrderLines().elementAt(lineNumberI);
				// set values in the fields to edit

				if (orderLine != null) {
					nameET.setText(orderLine.getName());
					priceET.setText(orderLine.getPrice());
					quantityET.setText(orderLine.getQuantity());
					String idS = orderLine.getStockNu();
					// An empty stock number, or the literal text "null", blanks both the id
					// caption and its value.
					if (idS != null && idS.length() > 0 && !idS.equals("null")) {
						textViewIdTV.setText(idS);
					} else {
						textViewC0TV.setText("");
						textViewIdTV.setText("");
					}
				}
			}
			// The category spinner, and with it the timer option, is filled only when an order was
			// passed in.
			if (mCategory != null) {
				fillCategoryData();
			}
		}

		// Runs after the edited line was loaded, so a PRODUCT_NAME extra replaces that line's
		// name.
		String productName = this.getIntent().getStringExtra("PRODUCT_NAME");
		if (productName != null && productName.length() > 0) {
			nameET.setText(productName);
		}
		String price = this.getIntent().getStringExtra("PRICE");
		String id = this.getIntent().getStringExtra("PRODUCT_NUMBER");
		// A PRICE extra also resets quantity to 1 and shows PRODUCT_NUMBER as the id, replacing
		// values loaded from an edited line.
		if (price != null && price.length() > 0) {
			priceET.setText(price);
			quantityET.setText("1");
			textViewIdTV.setText(id);
		}

		// create a stock record on the fly; hidden when weighted average is used
		ImageView imageStockSaveIV = (ImageView) findViewById(R.id.imageStockSave);
		// Creates a stock record from the current name and price, with the other four fields
		// empty, only when a name was typed; the saved message is shown in either case.
		imageStockSaveIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StockDataSource stockDatasource = new StockDataSource(OrderLineNew.this);
				stockDatasource.open();
				String name = nameET.getText().toString();
				String price = priceET.getText().toString();
				if (name != null && name.length() > 0) {
					stockDatasource.createRecord(name, price, "", "", "", "");
				}
				String saveS = getResources().getString(R.string.record_saved_inventory);
				ViewUtils.prerecordedMessageSaved(OrderLineNew.this, saveS);

			}
		});

		weightedAverage = CompanySettings.getInstance(this).isWeightedAverage();
		if (weightedAverage) {
			imageStockSaveIV.setVisibility(View.GONE);
		}

		// User can select the item from stock
		// Load dialog based list view
		ImageView imageStockIV = (ImageView) findViewById(R.id.imageStock);
		// Opens an inventory picker filtered by the typed name; choosing a row copies its data
		// into this screen through inventoryListListener.
		imageStockIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StockDataSource stockDatasource = new StockDataSource(OrderLineNew.this);
				stockDatasource.open();
				String name = nameET.getText().toString();
				String where = null;
				if (name != null && name.length() > 0) {
					// escape quotes; to be able to add wildcard name search replace "*" with "%"
					String pattern = name.replace("'", "''").replaceAll("\\*", "%");
					where = "PRODUCT_NAME LIKE '" + pattern + "%'";
				}

				String caption = getResources().getString(
						R.string.dialog_no_prerecorded_caption);
				String textSearch = getResources().getString(
						R.string.dialog_no_inventory_prerecorded_text);
				String text = getResources().getString(
						R.string.dialog_no_prerecorded_text);
				// get inventory records
				ArrayList<HashMap<String, String>> fillMaps = stockDatasource
						.getRecordList(where);
				stockDatasource.close();

				int size = fillMaps.size();
				// With no records, a typed name adds textSearch and the name's first character in
				// front of the standard text.
				if (size == 0) {
					// display message that there are no inventory records
					if (name != null && name.length() > 0) {
						text = textSearch + " " + name.substring(0, 1) + "; "
								+ text;
					}
					new StandardDialogA(OrderLineNew.this, caption, text, StandardDialogA.dlgTypeOk);
					return;
				}

				Vector<String> nameV = new Vector<String>();
				Vector<String> priceV = new Vector<String>();
				Vector<String> displayV = new Vector<String>();
				Vector<String> stockNumberV = new Vector<String>();
				Vector<String> idV = new Vector<String>();
				Vector<String> descriptionV = new Vector<String>();

				// convert array list to vector
				for (int i = 0; i < fillMaps.size(); i++) {
					HashMap<String, String> data = fillMaps.get(i);

					String idString = data.get("ID");
					String stockName = data.get("PRODUCT_NAME");
					String stockPrice = data.get("PRICE");
					String stockCost = data.get("COST");
					String stockNumber = data.get("PRODUCT_NUMBER");
					String stockQuantity = data.get("AMOUNT");
					if (stockQuantity == null) {
						stockQuantity = "";
					}
					if (stockNumber == null) {
						stockNumber = "";
					}
					String stockDescription = data.get("PRODUCT_DESCRIPTION");
					if (stockDescription == null) {
						stockDescription = "";
					}
					// use 'sales' price or 'cost' for display depending on
					// what is
					// available
					if (!isSale && stockCost != null && stockCost.length() > 0) {
						stockPrice = stockCost;
					}
					// set price to "0" in case it is null (could be case for
					// cost)
					if (stockPrice == null || stockPrice.length() == 0) {
						stockPrice = "0";
					}
					nameV.add(stockName);
					priceV.add(stockPrice);
					stockNumberV.add(stockNumber);
					descriptionV.add(stockDescription);

					idV.add(idString);

					// Truncation comes after descriptionV was filled, so only the display text is
					// cut to 20 characters while the picked line gets the full description.
					if (stockDescription.length() > 20) {
						stockDescription = stockDescription.substring(0, 20);
					}
					String display = NumberUtils.fixedLengthString(stockPrice,
							stockName)
							+ "\n"
							+ NumberUtils.fixedLengthString(" "
									+ stockDescription + " ", stockQuantity,
									25, null);

					displayV.add(display);
				}
				// convert vectors with data to String[]
				String[] names = nameV.toArray(new String[] { null });
				String[] displayE = displayV.toArray(new String[] { null });
				String[] price = priceV.toArray(new String[] { null });
				String[] stockNu = stockNumberV.toArray(new String[] { null });
				String[] idA = idV.toArray(new String[] { null });
				String[] descriptionA = descriptionV.toArray(new String[] { null });

				String title = OrderLineNew.this.getResources().getString(
						R.string.inventory);
				StockAdapterA adapter = new StockAdapterA(OrderLineNew.this, fillMaps);
				inventoryDialogList = new StandardDialogList(OrderLineNew.this,
						title, "", adapter);
				inventoryDialogList.lv
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> l, View v,
									int position, long id) {
								inventoryListListener(names, price, stockNu,
										descriptionA, idA, position);
							}
						});

			}
		});
		// add calculator button listener
		addCalculator();
		// add job timer button listeners
		setupButtons();
		// add animation
		animation();
	}

	/**
	 * Last opened inventory picker; inventoryListListener closes it after a row is chosen.
	 */
	StandardDialogList inventoryDialogList;

	@Override
	public void onDestroy() {

		// Closes the datasources opened in onCreate; the null checks cover an activity destroyed
		// before they were created.
		if (datasource != null) {
			datasource.close();
		}
		if (saleDatasource != null) {
			saleDatasource.close();
		}

		super.onDestroy();

	}

	/**
	 * Pairs each message with a view, gravity and color by index; only visible views get a
	 * tooltip, and each call passes 350 * i, giving 0 for the first and 350 for the second.
	 */
	protected void setTooltips() {

		String message0 = this.getResources().getString(R.string.tooltip_select_inventory);
		String message1Price = this.getResources().getString(R.string.tooltip_insert_inventory);
		String[] tooltipsS = { message0, message1Price };
		ImageView categoryIV = (ImageView) findViewById(R.id.imageStock);
		TextView priceTV = (TextView) findViewById(R.id.price);
		View[] views = { categoryIV, priceTV };
		Tooltip.Gravity[] gravity = { Tooltip.Gravity.LEFT, Tooltip.Gravity.BOTTOM };

		// sets different color
		int[] colors = { Color.parseColor("#7f2020"), Color.parseColor("#ff2080") };

		// show tooltips for visible views
		for (int i = 0; i < tooltipsS.length; i++) {
			View setOfView = views[i];
			if (setOfView.getVisibility() == View.VISIBLE) {
				Tooltip.Gravity gravityType = gravity[i];
				int color = colors[i];
				BaloonUtils.showTooltip(this, setOfView, tooltipsS[i].toUpperCase(), 0, 0,
						350 * i, gravityType, color);
			}
		}
	}

	/**
	 * @param names
	 * @param price
	 * @param stockNu
	 * @param description
	 * @param id
	 * @param position
	 */
	void inventoryListListener(String[] names, String[] price, String[] stockNu,
			String[] description, String[] id, int position) {
		// get name that was selected
		String productName = names[position];
		// position indexes the parallel arrays built in the picker, so all values come from the
		// same inventory record.
		nameET.setText(productName);
		// get price and stockId
		String newPrice = price[position];
		String productNumber = stockNu[position];
		String idS = id[position];
		String productDescription = description[position];
		// set price and default quantity to 1 when quantity is empty
		if (newPrice != null & newPrice.length() > 0) {
			priceET.setText(newPrice);
			// Quantity is set to 1 only when empty, so a quantity typed before the pick is kept.
			String quantityS = quantityET.getText().toString();
			if (quantityS == null || quantityS.length() == 0) {
				quantityET.setText("1");
			}
		}

		// try to check if there are alternative prices
		Vector<String> priceList = getPriceList(idS, newPrice);
		// Shown only for sales with at least two entries, e.g. the current price plus one
		// alternative from getPriceList.
		if (pricesS != null) {
			if (priceList.size() < 2 || !isSale) {
				// remove price list from view
				pricesS.setVisibility(View.GONE);
			} else {
				pricesS.setVisibility(View.VISIBLE);
				// set alternative prices spinner
				ArrayList<String> prices = new ArrayList<String>(priceList);
				Vector<Integer> backgroundColor = new Vector<Integer>();
				backgroundColor.add(Color.parseColor("#9090AA"));
				Vector<Integer> textColor = new Vector<Integer>();
				textColor.add(Color.WHITE);
				SpinnerAdapter dataAdapter = new SpinnerAdapter(this,
						android.R.layout.simple_spinner_item, prices,
						backgroundColor, textColor, 20.0);
				dataAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				pricesS.setAdapter(dataAdapter);

				// Choosing an entry copies that price into the price field through resetPrice.
				pricesS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						resetPrice();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

			}
		}

		// add description and ID
		textViewDescriptionTV.setText(productDescription);
		textViewIdTV.setText(productNumber);
		// Closes the picker only after all fields are filled from the chosen row.
		if (inventoryDialogList != null) {
			inventoryDialogList.closeDialog();
		}
	}

	/**
	 * Opens and closes its own stock price datasource per call and puts the current price at index
	 * 0, e.g. "10.00" with alternatives "8.00" and "12.00" gives "10.00", "8.00", "12.00";
	 * duplicates are kept.
	 */
	Vector<String> getPriceList(String idS, String newPrice) {
		StockPriceDataSource stockPriceDatasource = new StockPriceDataSource(
				this);
		stockPriceDatasource.open();
		// get list of alternative prices for the Stock
		Vector<String> priceList = stockPriceDatasource.getPriceList(idS);

		if (newPrice != null && newPrice.length() > 0) {
			// put the current price first
			priceList.add(0, newPrice);
		}
		stockPriceDatasource.close();
		return priceList;
	}

	/**
	 * Update price based on user selection
	 */
	void resetPrice() {
		// Acts only while the spinner is visible, i.e. after a sales pick that offered alternative
		// prices.
		if (pricesS.getVisibility() == View.VISIBLE) {
			Object objectS = pricesS.getSelectedItem();
			String newPrice = objectS.toString();
			priceET.setText(newPrice);
		}
	}

	/**
	 * Sets the edit/add label from lineNumberI and the category label from the spinner, then, if
	 * settings allow animation, plays the bar animation and scales the picker icon, plus the
	 * stock-save icon unless weighted average is on, from 0 to 1 over 800 ms.
	 */
	protected void animation() {
		// show edit/add type and selected category
		TextView categoryTV = (TextView) findViewById(R.id.categoryV);
		TextView typeTV = (TextView) findViewById(R.id.typeV);
		if (typeTV != null) {
			String editString = lineNumberI > -1 ? this.getResources()
					.getString(R.string.system_edit) : this.getResources()
					.getString(R.string.add_new);
			typeTV.setText(editString);

		}

		// Runs again on every category change through fillCategoryData's listener, so this label
		// follows the spinner.
		if (mCategory != null && mCategory.getSelectedItem() != null) {
			categoryTV.setText(mCategory.getSelectedItem().toString()
					.toUpperCase());

		}
		// quit if animation to be turned off
		if (!CompanySettings.getInstance(this).isAnimated())
			return;

		Animation a = AnimationUtils.loadAnimation(this, R.anim.baranimation);
		TableRow coloredRow = (TableRow) findViewById(R.id.coloredRowV);
		coloredRow.startAnimation(a);

		Vector<ImageView> images = new Vector<ImageView>();
		ImageView iv1 = (ImageView) findViewById(R.id.imageStock);
		images.add(iv1);
		// The save icon is animated and made visible only when weighted average is off, so the
		// icon hidden in onCreate stays hidden.
		if (!weightedAverage) {
			ImageView iv0 = (ImageView) findViewById(R.id.imageStockSave);
			images.add(iv0);
		}

		for (ImageView iv : images) {
			ObjectAnimator animationX = ObjectAnimator.ofFloat(iv, "scaleX",
					0f, 1f);
			ObjectAnimator animationY = ObjectAnimator.ofFloat(iv, "scaleY",
					0f, 1f);
			animationX.setDuration(800);
			animationY.setDuration(800);

			animationX.start();
			animationY.start();

			iv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Asks whether to save. Yes with a non-blank name and a positive price saves as button 0;
	 * otherwise it goes through button 1, which drops an edited line. No returns through button 2
	 * without changes.
	 */
	@Override
	public void onBackPressed() {
		String caption = this.getResources().getString(R.string.dialog_save_data_caption);
		String text = this.getResources().getString(R.string.dialog_save_data_text);

		new StandardDialogA(OrderLineNew.this, caption, text, StandardDialogA.dlgTypeYesNo) {
			@Override
			protected void clickedYes() {
				String nameS = nameET.getText().toString();
				double priceD = NumberUtils.stringToMoney(priceET.getText()
						.toString());
				if (nameS.trim().length() > 0 && priceD > 0) {
					processData(0);
				} else {
					processData(1);
				}
			}

			@Override
			protected void clickedNo() {
				processData(2);
			}
		};
	}

	/**
	 * getCaller_2 comes from the base activity; with no caller, or this same class, it starts
	 * SaleNew or PurchaseNew by isSale and ignores any exception, otherwise it uses the default
	 * back behaviour.
	 */
	void back() {

		Class caller = getCaller_2();

		if (caller == null || caller == OrderLineNew.class) {
			// start SaleNew activity
			try {
				Intent intent = null;

				if (isSale) {
					intent = new Intent(getApplicationContext(), SaleNew.class);
				} else {
					intent = new Intent(getApplicationContext(),
							PurchaseNew.class);
				}
				startActivity(intent);
			} catch (Exception e) {
			}
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Replaces the static keys with resource strings, so every instance compares against the
	 * current locale's text.
	 */
	public void setStringsA() {
		// setup Strings
		KEY_PRODUCT = getResources().getString(R.string.product_service);
		KEY_TIMER = getResources().getString(R.string.job_timer);
		this.orderLineTypes = new String[] { KEY_PRODUCT, KEY_TIMER };
	}

	/**
	 * button1 starts or resumes the job timer and button2 pauses it and writes the hours into
	 * quantity.
	 */
	void setupButtons() {
		Button timerStartB = (Button) findViewById(R.id.button1);
		timerStartB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startTimer();

			}
		});

		Button timerStopB = (Button) findViewById(R.id.button2);
		timerStopB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pauseTimer();

			}
		});

	}

	/**
	 * An edited timer line with hours already recorded resumes through autoStart; a new line
	 * starts through pauseEnd.
	 */
	void startTimer() {
		double time = mClock.getTime();

		if (initialTime > 0) {
			mClock.autoStart();
		} else {
			mClock.pauseEnd();
		}

	}

	/**
	 * Quantity becomes clock time plus initialTime formatted as money, e.g. 0.25 on the clock with
	 * 1.5 recorded gives the formatted value of 1.75.
	 */
	void pauseTimer() {
		mClock.pauseStart();
		double time = mClock.getTime();
		String newQuantity = NumberUtils.formatMoney(time + initialTime);
		quantityET.setText(newQuantity);

	}

	/**
	 * Populate category spinner
	 */
	void fillCategoryData() {

		// Spinner Drop down elements
		List<String> categories = new ArrayList<String>();
		// Entries come from orderLineTypes, so setStringsA must already have run; each selection
		// updates timer visibility and reruns animation to refresh the labels.
		for (int i = 0; i < orderLineTypes.length; i++) {
			categories.add(orderLineTypes[i]);
		}

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new SpinnerImageAdapter(
				this, android.R.layout.simple_spinner_item, categories);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		mCategory.setAdapter(dataAdapter);
		mCategory
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
											   View view, int pos, long id) {
						updateCategorySpinner();

						animation();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
	}

	/**
	 * The timer category shows the clock; a new line starts at quantity 0 and initialTime 0, while
	 * an edited line reads its quantity as hours, e.g. 2.75 sets the clock to 2 h 45 min and
	 * initialTime to 2.75.
	 */
	void updateCategorySpinner() {
		LinearLayout analogClockLL = (LinearLayout) findViewById(R.id.analogClockLL);
		String categoryS = mCategory.getSelectedItem().toString();
		if (categoryS != null && analogClockLL != null) {
			if (categoryS.equals(KEY_TIMER)) {
				analogClockLL.setVisibility(View.VISIBLE);
				if (lineNumberI == -1) {
					quantityET.setText("0");
					initialTime = 0;
				} else {
					// quantity holds the hours worked so far; resume the
					// clock from it
					double hourS = NumberUtils.stringToMoney(quantityET.getText().toString());
					initialTime = hourS;
					int hour = (int) hourS;
					int minute = (int) ((hourS - hour) * 60);
					int second = 0;
					mClock.setTime(hour, minute, second);

				}
			} else {
				// Any category other than the timer hides the clock and leaves quantity untouched.
				analogClockLL.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Create calculator dialog from imageView
	 */
	void addCalculator() {
		// OK closes the calculator and copies its display text into the quantity field as is.
		ImageView imageCalculator = (ImageView) findViewById(R.id.imageCalculator);
		if (imageCalculator != null) {
			// calculator result goes to the quantity field
			imageCalculator.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new StandardDialogCalculator(OrderLineNew.this, "",
							"", StandardDialogCalculator.dlgTypeYesNo) {
						@Override
						protected void clickedOK() {
							closeDialog();
							String value = mCalculatorDisplay.getText()
									.toString();
							quantityET.setText(value);
						}
					};

				}
			});
		}
	}

	// code for buttons section

	/**
	 * Returns to the order without changing the order lines
	 */
	public void updateData() {
		processData(2);
	}

	/**
	 * Removes the edited order line from the order and returns to the order
	 * screen, with no dialog confirmation
	 */
	public void deleteData() {
		processData(1);
	}

	public void saveData() {

		// if user selected timer stop the timer and save the data
		if (mCategory.getSelectedItem().toString().equals(KEY_TIMER)) {
			// Pausing first writes the elapsed hours into quantity, so the saved line carries the
			// timer's value.
			pauseTimer();
		}

		String nameS = nameET.getText().toString();
		double priceD = NumberUtils.stringToMoney(priceET.getText().toString());
		// Needs a non-blank name and a non-zero price, so a negative price passes here while the
		// back dialog needs it above zero; otherwise an info dialog is shown and nothing changes.
		if (nameS.trim().length() != 0 && priceD != 0) {
			processData(0);
		} else {
			// display dialog
			String title = this.getResources().getString(R.string.info);
			String message = this.getResources().getString(R.string.save_order_line);
			new StandardDialogA(OrderLineNew.this, title, message, StandardDialogA.dlgTypeOk);

		}

	}

	/**
	 * Apply the change to the order based on button pressed, then return to
	 * the order screen
	 *
	 * @param button Button pressed 0 for save, 1 for delete, 2 for update
	 */
	public void processData(int button) {

		// setup parameters for new orderLine record
		String price = NumberUtils.formatMoney(priceET.getText().toString());
		// The price is normalized through formatMoney, and an empty quantity defaults to "1" for
		// both new and edited lines.
		String quantity = quantityET.getText().toString();

		if (quantity == null || quantity.length() == 0) {
			quantity = "1";
		}
		// adding default values
		OrderLine newOrderLine = new OrderLine();

		String nameS = nameET.getText().toString();
		String idS = textViewIdTV.getText().toString();
		// Without an order there is nothing to change or navigate back to, so the method returns
		// before any Intent is built.
		if (order == null) {
			// we have nothing to do
			return;
		}
		// With an empty name or price no case runs, not even delete, yet the screen still
		// navigates back with the unchanged order.
		if (nameS != null && nameS.length() > 0
				&& (price != null && price.length() > 0)) {

			newOrderLine.setName(nameS);
			newOrderLine.setQuantity(quantity);
			newOrderLine.setPrice(price);
			newOrderLine.setStockNu(idS);
			if (orderId != null) {
				newOrderLine.setOrderId(orderId);
			}
			Vector<OrderLine> orderLines = order.getOrderLines();
			switch (button) {
				// save pressed
				case 0:
					// Save updates the edited line object in place; only a new line appends
					// newOrderLine, which the other cases build but never use.
					if (orderLine != null) {
						orderLine.setName(nameS);
						orderLine.setQuantity(quantity);
						orderLine.setPrice(price);
						orderLine.setStockNu(idS);
						if (orderId != null) {
							orderLine.setOrderId(orderId);

						}

					} else if (orderLines != null){
						orderLines.add(newOrderLine);

					}
					break;

				// delete pressed
				case 1:
					// Delete acts only when editing an existing line and replaces the vector with
					// a copy that lacks index lineNumberI.
					if (orderLine != null ) {
						orderLines = revoveOrderLine(orderLines, orderLine);
					}
					break;
			// update pressed
				default:
					break;
			}

			// The vector is stored back and the subtotal recomputed for every case, including
			// update, which leaves the lines as they were.
			order.setOrderLines(orderLines);
			order.calculateAndSetSubtotal(this);

		}

		Intent intent;

		// The order type picks the screen: "TEMPLATE" opens TemplateNew, a sale type SaleNew and
		// any other PurchaseNew; the order goes back under the same "order_instance" key it
		// arrived with.
		String calledFrom = order.getOrderType();

		if (calledFrom.equals("TEMPLATE")) {
			intent = new Intent(this, TemplateNew.class);
		} else if (Order.isSale(calledFrom)) {
			intent = new Intent(this, SaleNew.class);
		} else {
			intent = new Intent(this, PurchaseNew.class);
		}

		Bundle b = new Bundle();
		b.putParcelable("order_instance", order);
		intent.putExtras(b);
		startActivity(intent);

	}

	/**
	 * Returns the order lines without the line being edited
	 *
	 * @param orderLines
	 * @param orderLineSwap
	 * @return
	 */
	Vector<OrderLine> revoveOrderLine(Vector<OrderLine> orderLines,
									  OrderLine orderLineSwap) {
		if (lineNumberI == -1)
			return orderLines;

		Vector<OrderLine> vectorUpdated = new Vector<OrderLine>();
		if (orderLines != null) {
			for (int i = 0; i < orderLines.size(); i++) {
				OrderLine orderLineC = orderLines.elementAt(i);
				// keep every line except the edited one
				if (lineNumberI != i) {
					vectorUpdated.add(orderLineC);
				}
			}
		}

		return vectorUpdated;

	}

}
