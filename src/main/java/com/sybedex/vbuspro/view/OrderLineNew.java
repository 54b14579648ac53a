/*
 * Lets the user add, edit or delete one line of an order passed in as a parcelable, then hands the
 * updated order back to the matching order editor. onCreate reads the order and an optional line
 * index and fills the name, price and quantity fields. It also wires up the inventory picker, the
 * stock-save button, the calculator and the job-timer clock. Picking an inventory item fills the
 * fields and may offer alternative prices in a spinner. Saving, deleting and the back dialog each
 * go through processData, which updates the order's line vector, recalculates the subtotal and
 * starts the template, sale or purchase editor with the order attached.
 */
package com.sybedex.vbuspro.view;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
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
import android.widget.ListView;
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
import com.sybedex.vbuspro.util.StandardDialogA;
import com.sybedex.vbuspro.util.StandardDialogCalculator;
import com.sybedex.vbuspro.util.StandardDialogList;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.welcome.PrefManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class OrderLineNew extends ExampleActivity {


	/**
	 * Static captions that setStringsA replaces with localized strings at the start of onCreate.
	 * updateCategorySpinner compares the spinner selection against KEY_TIMER, so both must hold
	 * the same localized text the spinner was filled with.
	 */
	public static String KEY_PRODUCT = "Product / Service";
	public static String KEY_TIMER = "Job Timer";
	private ArrayAdapter<CharSequence> AdapterCategories;
	protected Spinner mCategory;
	
	Order order;
	/**
	 * The line being edited, taken from the order by index in onCreate. It stays null when adding
	 * a new line, which hides the delete menu item and makes saving append rather than update.
	 */
	OrderLine orderLine;
	
	/**
	 * Holds the order id as text; it is set from the passed order and copied onto the line in
	 * processData.
	 */
	String orderId = null;
	
	OrderDataSource saleDatasource;
	OrderLineDataSource datasource;

	EditText nameET;
	EditText priceET;
	EditText quantityET;
	
	Spinner pricesS;
	
	/**
	 * Entries for the category spinner, rebuilt by setStringsA so they carry the localized
	 * captions.
	 */
	String[] orderLineTypes = {KEY_PRODUCT, KEY_TIMER};
	AnalogChronometer mClock;
	
	/**
	 * Hours already recorded on an edited timer line, read from the quantity field. pauseTimer
	 * adds the clock's elapsed time to it.
	 */
	double initialTime = 0;
	
	TextView textViewDescriptionTV;
	TextView textViewIdTV;
	
	TextView diagnostics;
	
	/**
	 * True for sale orders. A purchase order switches the price caption to cost and makes the
	 * inventory picker use the stock cost instead of its selling price.
	 */
	boolean isSale = true;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.newmenu_help, menu);
		// Delete only applies to an existing line, so the item is hidden when adding.
		if(orderLine==null){
		
		MenuItem m = menu.findItem(R.id.delete);
		m.setVisible(false);
		}
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    
		// Each action is handled here, and the item is still passed on to the superclass
		// afterwards.
		switch (item.getItemId()) {
	    case R.id.delete:
	    	deleteData();
	        break;
	    case R.id.insert:
	    	saveData();
	        break;
	    case R.id.help:
	    	setTooltips();
	        break;
	    
	    
		}
	    return super.onOptionsItemSelected(item);
		
    }

	/**
	 * Index of the edited line within the order's line vector, or -1 for a new line. It drives the
	 * edit/add label, the timer's start value and which entry revoveOrderLine drops.
	 */
	int lineNumberI = -1;
	
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  // Must run before the spinner is filled, so that the category entries and KEY_TIMER use
		  // the localized captions.
		  setStringsA();
	      setContentView(R.layout.order_line_new);
	      
	      datasource = new OrderLineDataSource(this);

	      datasource.open();
	      
	      saleDatasource = new OrderDataSource(this);
	      saleDatasource.open();
	      
	      nameET = (EditText)findViewById(R.id.name);
	      priceET = (EditText)findViewById(R.id.price);
	      quantityET= (EditText)findViewById(R.id.quantity);
	      pricesS = (Spinner)findViewById(R.id.prices);
	      pricesS.setVisibility(View.GONE);
	      
	      mClock = (AnalogChronometer) findViewById(R.id.analogClock1);
	      
	      textViewDescriptionTV = (TextView) findViewById(R.id.textViewDescription);
	      textViewIdTV = (TextView) findViewById(R.id.textViewId);
	      
	      
	      TextView  textViewStockIdLabel = (TextView) findViewById(R.id.textViewC0);
	      String stockIdTitle = this.getResources().getString(R.string.stock_id);
	      textViewStockIdLabel.setText(stockIdTitle);
	      
	      
	      
	      mCategory = (Spinner) findViewById(R.id.category);
	      
	      // Get the order passed to this activity
	      Bundle extras = getIntent().getExtras();
	      // Everything that depends on the order, including prefilling an edited line and filling
	      // the category spinner, runs only when extras were passed.
	      if(extras !=null)
	      {
	      order = extras.getParcelable("order_instance");
	      
	      isSale = order.isSale();
	      
	      if(!isSale){
	    	  TextView priceTV = (TextView) findViewById(R.id.textViewPrice);
	    	  String priceCaption = this.getResources().getString(R.string.stock_cost);
	    	  if(priceCaption!=null&&priceCaption.length()>0){
	    	  priceTV.setText(priceCaption);
	    	  }
	      }
	      
	      orderId = Long.toString(order.getId());
	      
	      String lineNumber = getIntent().getStringExtra("LINE_NUMBER");
	      
	      // LINE_NUMBER is a decimal index into the order's lines; elementAt throws if the index
	      // is outside the vector.
	      if(lineNumber!=null&&lineNumber.length()>0){
	    	  
	    	  lineNumberI = Integer.valueOf(lineNumber);

	    	  orderLine = order.getOrderLines().elementAt(lineNumberI);

	    	  if(orderLine!=null){
	    		  nameET.setText(orderLine.getName());
	    		  priceET.setText(orderLine.getPrice());
	    		  quantityET.setText(orderLine.getQuantity());

	    		  String number = orderLine.getStockNu();

	    		  // Besides null and empty, the literal text "null" is treated as no stock number,
	    		  // and then both the label and the value are cleared.
	    		  if(number!=null&&number.length()>0&&!number.equals("null")){
	    			  textViewIdTV.setText(number);
	    		  }else{
	    			  textViewStockIdLabel.setText("");
	    			  textViewIdTV.setText("");
	    		  }
	      
	    	  }
	      
	      }
	      
	      
	      
	      if ( mCategory != null ){

		            this.fillCategoryData();

		    }
	     
	      }
	      
	      
	      // Product name and price extras are applied after any prefill, so they override the
	      // edited line's values. A price extra also resets the quantity to 1.
	      String nameS = getIntent().getStringExtra("PRODUCT_NAME");
	      
	      
	      if(nameS!=null&&nameS.length()>0){
	    	  nameET.setText(nameS);
	      }
        
	      String priceS = getIntent().getStringExtra("PRICE");
	      
	      if(priceS!=null&&priceS.length()>0){
	    	  String amount = priceS;
	    	  priceET.setText(amount);
              quantityET.setText("1");
	      
	      }
		
		  
		  
		  ImageView imageStockSave = (ImageView) findViewById(R.id.imageStockSave);
		  imageStockSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				// Stores the typed name and price as a new inventory record, leaving the other
				// four fields empty; nothing is stored when the name is empty.
				StockDataSource datasource = new StockDataSource(OrderLineNew.this);
				datasource.open();
				
				String name = nameET.getText().toString();
				String price = priceET.getText().toString();
				
				if(name!=null&&name.length()>0){
					datasource.createRecord(name, price, "", "", "", "");
				}
				String info = getResources().getString(R.string.record_saved_inventory);
				
				ViewUtils.prerecordedMessageSaved(OrderLineNew.this, info);
				
				
			}
		});
		  
		  
		  ImageView imageStock = (ImageView) findViewById(R.id.imageStock);
		  imageStock.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				StockDataSource datasource = new StockDataSource(OrderLineNew.this);
				datasource.open();
				
				String key = nameET.getText().toString();
				String sql = null;
				// The typed name becomes a prefix search. Each asterisk turns into the SQL
				// wildcard and a trailing wildcard is added, so "ham*er" gives PRODUCT_NAME LIKE
				// 'ham%er%'. With an empty name the filter stays null.
				if(key!=null&&key.length()>0){
					String sqlWhere = key;
					sqlWhere = sqlWhere.replaceAll("\\*", "%");
					// escape quotes so the name cannot break out of the SQL literal
					sqlWhere = sqlWhere.replace("'", "''");
					sql = "PRODUCT_NAME LIKE '"+sqlWhere +"%'";
				}
				
				String caption = getResources().getString(R.string.dialog_no_prerecorded_caption);
				String text = getResources().getString(R.string.dialog_no_inventory_prerecorded_text);
				String text2 = getResources().getString(R.string.dialog_no_prerecorded_text);
				
				ArrayList<HashMap<String,String>> list = datasource.getRecordList(sql);
				
				String items[];
				String dataPr[];
				// With no matches, the message names only the first character of the search text
				// before the general hint.
				if(list.size()==0){
					String message = "";
					if(key!=null&&key.length()>0){
						message = message + text + " " + key.substring(0, 1) + "; ";
					}
					message = message + text2;
					new StandardDialogA(OrderLineNew.this, caption, message, StandardDialogA.dlgTypeOk);
				}else{
					Vector<String> data = new Vector<String>();
					
					Vector<String> pricesV= new Vector<String>();;
					
					dataPr = new String[list.size()];
					
						Vector<String> stockNuV=new Vector<String>();
						Vector<String> stockIdV=new Vector<String>();
						Vector<String> descriptionV=new Vector<String>();
					
					// Builds parallel arrays in list order, so a clicked row position picks the
					// matching name, price, stock number, description and id.
					for(int i = 0; i<list.size();i++){
						HashMap<String, String> map1 = list.get(i);
						String stockId = map1.get("ID");
						String name = map1.get("PRODUCT_NAME");
						String price = map1.get("PRICE");
						
						String cost = map1.get("COST");
						
						String stockNu = map1.get("PRODUCT_NUMBER");
						
						String amount = map1.get("AMOUNT");
						if(amount == null){
							amount = "";
						}
						
						if(stockNu == null){
							stockNu = "";
						}
						
						String productDescription = map1.get("PRODUCT_DESCRIPTION");
						
						if(productDescription == null){
							productDescription = "";
						}
						
						
						// For purchases a non-empty cost replaces the selling price. A price that
						// is still missing becomes "0".
						if(!isSale && cost!=null&&cost.length()>0){
							price = cost;
						}
						
						if(price==null||price.length()==0){
							price = "0";
						}
						
						data.add(name);
						pricesV.add(price);
						stockNuV.add(stockNu);
						descriptionV.add(productDescription);
						stockIdV.add(stockId);
						
						// Only the first 20 characters of the description go into the two-line
						// display text; the full text is kept for the description field.
						String shortDescription = productDescription;
						if(shortDescription.length()>20){
							shortDescription = shortDescription.substring(0, 20);
						}
						
						String priceAndName = NumberUtils.fixedLengthString(price, name);
						String detailLine = NumberUtils.fixedLengthString(" " + shortDescription + " ", amount, 25, null);
						dataPr[i] = priceAndName + "\n" + detailLine;
				    }
					
					items = data.toArray(new String[] {});
					 
				    String[] prices = pricesV.toArray(new String[] {});
				    
				    String[] stockNu = stockNuV.toArray(new String[] {});
				    
				    String[] description = descriptionV.toArray(new String[] {});
				  
				    String[] stockId = stockIdV.toArray(new String[] {});
				    
				    
					String title = getResources().getString(R.string.inventory);
					String[] itemsCopy = items;
					final String[] items2 = itemsCopy;
					
					final String[] prices2 = prices;
					
					final String[] stockNu2 = stockNu;
					
					final String[] description2 = description;

					final String[] stockId2 = stockId;
					
					// The dialog shows rows built by StockAdapterA from the same record list, so
					// its positions line up with the arrays captured below.
					StockAdapterA adapter = new StockAdapterA(OrderLineNew.this, list);
					inventoryDialogList  = new StandardDialogList(OrderLineNew.this, title, "", adapter);
					
					ListView lv = inventoryDialogList.lv;
					
					
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							inventoryListListener(items2, prices2, stockNu2, description2, stockId2, position);
	        				
						}
				
					});
				
				}
				
				
			}
		});
		  
		addCalculator();
		  
		  setupButtons();
		  
		  animation();
			
			// Tooltips are shown automatically unless PrefManager reports a first launch.
			PrefManager prefManager = new PrefManager(this);
	        if (!prefManager.isFirstTimeLaunch()) {
		  setTooltips();
	        }
		  
	  }
	  
	  /**
	   * Shows help balloons for the inventory button and the price field, pairing each caption,
	   * view, gravity and color by index. Views that are not visible are skipped. The rest are
	   * staggered by 350 ms per index, so the second appears 350 ms after the first.
	   */
	  protected void setTooltips(){
		  
	  String selectInventory = this.getResources().getString(R.string.tooltip_select_inventory);
	  String insertInventory = this.getResources().getString(R.string.tooltip_insert_inventory);
	  
	  String[] captions = {selectInventory, insertInventory};
	  
	  ImageView imageStock = (ImageView) findViewById(R.id.imageStock);
	  
	  TextView priceTV = (TextView) findViewById(R.id.price);
	  
	  View[] views = {imageStock, priceTV};
	  
	  Tooltip.Gravity[] gravities = {Tooltip.Gravity.LEFT, Tooltip.Gravity.BOTTOM};
	  
	  int[] colors = {Color.parseColor("#7f2020"),Color.parseColor("#ff2080")};
	  
	  for(int i = 0; i< captions.length;i++){
		  
		  View view = views[i];
		  if(view.getVisibility()==View.VISIBLE){
	  Tooltip.Gravity gravity = gravities[i];
	  int delay = i *350;
	  int color = colors[i];
	  String caption = captions[i].toUpperCase();

	  		    BaloonUtils.showTooltip(OrderLineNew.this, view,caption, 0,0, delay,gravity, color);
	  		
		  }
	  
	  }
	  
	
	  }
	  
	  
	  /**
	   * Copies the chosen inventory entry into the form. The price is written only when non-empty,
	   * and the quantity defaults to 1 only if the user has not typed one. The alternative-price
	   * spinner is shown only for sales when getPriceList yields at least two entries, for example
	   * the item's price plus one stored extra price; otherwise it is hidden. The dialog is closed
	   * last.
	   */
	  void inventoryListListener(String[] items, String[] prices,String[] stockNu, String[] description, String[] stockId, int item){
	      
	      nameET.setText(items[item]);
			
			String price = prices[item];
			String stockNuS = stockNu[item];
			String stockIdS = stockId[item];
			String descriptionS = description[item];
			
			if(price!=null & price.length()>0){
				priceET.setText(price);
				
				
				String quantityS = quantityET.getText().toString();
				
				if(quantityS==null||quantityS.length()==0){
					
				    quantityET.setText("1");
					
				}
			}
			
			Vector<String> priceList = getPriceList(stockIdS, price);
			
			 if(priceList.size()>=2 && isSale){
				 
				 pricesS.setVisibility(View.VISIBLE);
				 
				 
				 List<String> list = new ArrayList<String>(priceList);

			
		        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
		                android.R.layout.simple_spinner_item, list);
		        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		        pricesS.setAdapter(dataAdapter);
		        
		        // Each selection copies the chosen entry into the price field through resetPrice.
		        pricesS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		            @Override
		            public void onItemSelected(AdapterView<?> parent, View arg1,
		                    int pos, long id) {
		            	   resetPrice();
		 
		            }

		            @Override
		            public void onNothingSelected(AdapterView<?> parent) {
		            }
		        });
			 }else{
				
				 pricesS.setVisibility(View.GONE);
			}
			
			textViewDescriptionTV.setText(descriptionS);
			
			textViewIdTV.setText(stockNuS);
			
			if(inventoryDialogList!=null){
				inventoryDialogList.closeDialog();
			}
	    
	    
	  }
	  
	  /**
	   * Returns the stored alternative prices for the stock id with the given price inserted
	   * first, so the spinner's first entry is the picked item's own price. An empty price adds
	   * nothing.
	   */
	  Vector<String> getPriceList(String stockId, String price) {
          StockPriceDataSource datasource = new StockPriceDataSource(this);
          datasource.open();
          
          Vector<String> prices = datasource.getPriceList(stockId);
          
          if(price!=null && price.length()>0){
              prices.add(0, price);
          }
          
          datasource.close();
          return prices;
      }

	  
	  /**
	   * Only acts while the spinner is visible, so a spinner hidden after an earlier pick cannot
	   * overwrite the price.
	   */
	  void resetPrice(){
		  if(pricesS.getVisibility()==View.VISIBLE){
			     String price = pricesS.getSelectedItem().toString();
			     priceET.setText(price);
		  }
		    }
	  
	  StandardDialogList inventoryDialogList;
	  
	  /**
	   * Sets the header labels. When animation is enabled in CompanySettings, it also runs the bar
	   * animation and scales the two inventory buttons from 0 to full size over 800 ms. It is
	   * called again after each category change so the category caption follows the spinner.
	   */
	  protected void animation() {

		  TextView category = (TextView) findViewById(R.id.categoryV);
		  TextView typeV = (TextView) findViewById(R.id.typeV);
		  
		  if(typeV!=null){
			  String typeS = "";
			  // A non-negative line index means an existing line, which is labelled as an edit.
			  if(lineNumberI>-1){
				  typeS = this.getResources().getString(R.string.system_edit);  
			  }else{
				 typeS = this.getResources().getString(R.string.add_new); 
			  }
			  typeV.setText(typeS);
		  }
		  
		  if(mCategory != null && mCategory.getSelectedItem() != null){
			  String categoryS = mCategory.getSelectedItem().toString();
			  categoryS = categoryS.toUpperCase();
			  category.setText(categoryS);
		  }
		  
		  
		  CompanySettings settings =   CompanySettings.getInstance(this);
		  
		  boolean isAnimated = settings.isAnimated(); 
		  if(isAnimated){
		  
		  
		  Animation logoMoveAnimation = 
		    		  AnimationUtils.loadAnimation(this, R.anim.baranimation);
		  
		  TableRow progressBar = (TableRow) findViewById(R.id.coloredRowV);
		  progressBar.startAnimation(logoMoveAnimation);
		  
		  Vector<ImageView> animatedViews = new Vector<ImageView>();
		  
		  ImageView stockImageView = (ImageView) findViewById(R.id.imageStock);
		  animatedViews.add(stockImageView);
		  
		  ImageView stockSaveImageView = (ImageView) findViewById(R.id.imageStockSave);
		  animatedViews.add(stockSaveImageView);
		  
		  for(ImageView view:animatedViews){
			  
			  ObjectAnimator animationScaleX = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f);
		        ObjectAnimator animationScaleY = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f);
		        animationScaleX.setDuration(800);
		        animationScaleY.setDuration(800);
		        animationScaleX.start();
		        animationScaleY.start();

		        view.setVisibility(View.VISIBLE);
			  
		  }
		  
		  
		  }
	  }
	  
	  @Override
		public void onBackPressed() {
		  String caption = this.getResources().getString(R.string.dialog_save_data_caption);
			String text = this.getResources().getString(R.string.dialog_save_data_text);
			new StandardDialogA(OrderLineNew.this,caption,
					text, StandardDialogA.dlgTypeYesNo){
				
				

				protected void clickedYes(){
					
					String productName = nameET.getText().toString();
	     			 String productPrice = priceET.getText().toString();
	     			
	     			 double price = NumberUtils.stringToMoney(productPrice);
	     			 if(productName.trim().length()>0 && price>0){
	     			 processData(0);
	     			 }else{
	     			 processData(1);
	     			 }
				}
				
				protected void clickedNo(){
					
					processData(2);

				}

				
			};
		}
	  
	  /**
	   * When getCaller_2 reports another activity class, the default back behaviour applies.
	   * Otherwise the sale or purchase editor is started without the order, and any failure to
	   * start it is ignored.
	   */
	  void back(){
		  
		  Class caller = this.getCaller_2();
			if(caller != null && caller!=OrderLineNew.class){
		  super.onBackPressed();
			}else{

				try{
					Intent i;
					if(isSale){
						i = new Intent(getApplicationContext(), SaleNew.class);
					}else{
						i = new Intent(getApplicationContext(), PurchaseNew.class);
					}
		    	startActivity(i);
				}catch(Exception e){}
			
			}
		  
	  }
	  
	  public void setStringsA(){
		  KEY_PRODUCT = this.getResources().getString(R.string.product_service);
		  KEY_TIMER = this.getResources().getString(R.string.job_timer);
		  orderLineTypes = new String[]{KEY_PRODUCT, KEY_TIMER};
	  
	  }

	  void setupButtons(){
		  
		  Button button1 = (Button) findViewById(R.id.button1);
		  button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				startTimer();
			}
		  });
		  Button button2 = (Button) findViewById(R.id.button2);
		  button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				pauseTimer();
			}
		});
		  
	  }

	  
	  
	  /**
	   * Starts the clock with autoStart when an edited line supplied a starting time, and
	   * otherwise ends a pause with pauseEnd.
	   */
	  void startTimer(){
		  System.out.println(" ================ START TIMER");
		  double time = mClock.getTime();
		  if(initialTime>0){
			  System.out.println(" ================ START TIMER ["+time+"]");
			  
			  mClock.autoStart();
			  
		  }else{
			  System.out.println(" ================ START TIMER PAUSE END");
			  mClock.pauseEnd();  
		  }
		  
	  }
	  
	  /**
	   * Pauses the clock and writes the elapsed clock time plus the starting hours into the
	   * quantity field, formatted with formatMoney, so the quantity holds the timed hours.
	   */
	  void pauseTimer(){
		  System.out.println(" ================ PAUSE TIMER");
		  mClock.pauseStart(); 
		  double time = mClock.getTime()+initialTime;
		  String timeT = NumberUtils.formatMoney(time);
		  quantityET.setText(timeT);
		  
	  }
	  
	  
	  /**
	   * Fills the category spinner with the localized line types. Each selection updates the timer
	   * section and refreshes the header labels.
	   */
	  void fillCategoryData(){

	        List<String> list = new ArrayList<String>();
	        for(int i = 0 ; i < orderLineTypes.length ; i ++ ){
	           list.add(orderLineTypes[i]);
	        }
	         
	        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
	        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        
	        mCategory.setAdapter(dataAdapter);
	        
	        mCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	            @Override
	            public void onItemSelected(AdapterView<?> parent, View arg1,
	                    int pos, long id) {
	                updateCategorySpinner();
	                animation();
	 
	            }

	            @Override
	            public void onNothingSelected(AdapterView<?> parent) {
	            }
	        });
	       
	    }
	  
	  /**
	   * Shows the timer clock only for the job timer type. A new line starts the quantity at 0,
	   * while an edited line reads its quantity as hours and sets the clock to match. For example,
	   * a quantity parsed as 1.5 gives hour 1, minute 30 and an initialTime of 1.5.
	   */
	  void updateCategorySpinner() {
          LinearLayout analogClockLL = (LinearLayout) findViewById(R.id.analogClockLL);
          final String type = mCategory.getSelectedItem().toString();
        if (type!=null && analogClockLL != null) {
              // The clock is only shown for the job timer line type
              if(type.equals(KEY_TIMER)){
              analogClockLL.setVisibility(View.VISIBLE);

              if(lineNumberI==-1){
            	  quantityET.setText("0");
            	  initialTime = 0;
              }else{
            	  String timeT = quantityET.getText().toString();
            	  System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++++");
            	  double timeD = NumberUtils.stringToMoney(timeT);
            	  initialTime = timeD;
            	  int hour = (int) timeD;
            	  int min = (int) (60*(timeD - (double) hour));
            	  System.out.println("TIME " + timeD + " HOUR " + hour + " MIN " + min);
            	  System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++++");
            	  mClock.setTime(hour, min, 0);  
              }
              }else{
               analogClockLL.setVisibility(View.GONE);

              }

          }  
	  }
	  
	  /**
	   * The calculator's OK result replaces the quantity field with the display text.
	   */
	  void addCalculator(){
		  
		  
		  ImageView imageCalculator = (ImageView) findViewById(R.id.imageCalculator);
		  
		  if(imageCalculator != null){
		  imageCalculator.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				new StandardDialogCalculator(OrderLineNew.this,
						"","", StandardDialogCalculator.dlgTypeYesNo){
					protected void clickedOK(){
						
						
						this.closeDialog();
		     			 String text = mCalculatorDisplay.getText().toString();
		     			 quantityET.setText(text);
					}
					
				};

			}
		  });
			  
		  }
    	  
	  }
	  
	  
	  public void updateData(){
     	 
			processData(2);
	  
	  }
	  
	  public void deleteData(){
     	 
			processData(1);
	  
	  }
	  
	  
	  
	  /**
	   * Rejects a blank name, or a price that parses to zero, with an info dialog; otherwise saves
	   * through processData(0).
	   */
	  public void saveData(){
     	 
    	 String productName = nameET.getText().toString();
     			 String productPrice = priceET.getText().toString();

     			 double price = NumberUtils.stringToMoney(productPrice);
     			 if(productName.trim().length()==0|| price==0){
				 
			     String caption = this.getResources().getString(R.string.info);
				 String text = this.getResources().getString(R.string.save_order_line);
				
				 new StandardDialogA(this,caption,
						 text, StandardDialogA.dlgTypeOk);
     			
				 }else{
     			 
     			 processData(0);
     			 
                }
	  
	  }
	  
	  
	  /**
	   * Applies one change to the order and returns to its editor. Type 0 updates the edited line
	   * in place or appends a new line, type 1 removes the edited line by index, and any other
	   * value changes no lines. Lines are only touched when the name and the formatted price are
	   * non-empty. With a non-null order, the order is always parcelled and sent to the template,
	   * sale or purchase editor chosen by its order type.
	   */
	  public void processData(int processType){

			String lineTotal = priceET.getText().toString();


				// lineTotal holds the price field text after formatMoney, and it becomes the
				// line's price.
				lineTotal = NumberUtils.formatMoney(lineTotal);
				
			    String lineQuantity = quantityET.getText().toString();
			    
			    // An empty quantity is stored as 1.
			    if(lineQuantity==null||lineQuantity.length()==0){
			    	
			    	lineQuantity = "1";
			    	
			    }

				
				// A fresh line used only when adding; this local shadows the field that refers to
				// the line being edited.
				OrderLine orderLine = new OrderLine();
				
				
				String nameS = nameET.getText().toString();
				
				String stockNu = textViewIdTV.getText().toString();


				// Without an order there is nothing to change or pass on.
				if(order==null){
					return;
				}

				if(nameS!=null&&nameS.length()>0&& lineTotal!=null &&lineTotal.length()>0){
					orderLine.setName(nameS);
					orderLine.setQuantity(lineQuantity);
					orderLine.setPrice(lineTotal);
					
	    			orderLine.setStockNu(stockNu);

					if(orderId!=null){
						orderLine.setOrderId(orderId);
					}

					Vector<OrderLine> orderLines = order.getOrderLines();
					
					switch(processType){
					
					case 0:
						// Editing changes the existing line object inside the order's vector, so
						// no re-insert is needed.
						if(this.orderLine!=null){
							this.orderLine.setName(nameS);
							this.orderLine.setQuantity(lineQuantity);
							this.orderLine.setPrice(lineTotal);
							this.orderLine.setStockNu(stockNu);

							if(orderId!=null){
								this.orderLine.setOrderId(orderId);
							}
						}else{
					
							if(orderLines!=null){
		    		orderLines.add(orderLine);
		    		
							}
						
					}
		    	
					
		    		break;
					
					case 1:
						if(this.orderLine!=null){
							
						    orderLines = revoveOrderLine(orderLines,this.orderLine);
							
						}
			    		break;
			    		
					default:
						

						
					}
		    	
		    	
		    	// The vector, which may be a new one after a removal, is written back before the
		    	// subtotal is recalculated from it.
		    	order.setOrderLines(orderLines);
				
				order.calculateAndSetSubtotal(this);
		    	
				}
				
				String type = order.getOrderType();
				Intent i;
				// The TEMPLATE type is checked first; any other type goes to the sale or purchase
				// editor according to Order.isSale.
				if(type.equals("TEMPLATE")){
					i = new Intent(this, TemplateNew.class);
				
				}else if(Order.isSale(type)){
					i = new Intent(this, SaleNew.class);
				}else{
					i = new Intent(this, PurchaseNew.class);
				}
				
				if(i!=null&&order!=null){
					Bundle bundle = new Bundle();
					bundle.putParcelable("order_instance",order);
					i.putExtras(bundle);
			    	startActivity(i);
				
				}
		    	
			}
	  
	  /**
	   * Removes the line at lineNumberI by copying every other entry into a new vector; the line
	   * argument is not used for matching. With three lines and lineNumberI 1, entries 0 and 2
	   * remain. For a new line (-1) the vector is returned unchanged, and a null vector becomes an
	   * empty one.
	   */
	  Vector<OrderLine> revoveOrderLine(Vector<OrderLine> lines, OrderLine line){

		  if(lineNumberI != -1){
		  Vector<OrderLine> out = new Vector<OrderLine>();
		  if(lines != null){
			  
			  for(int i = 0; i<lines.size(); i++){
				  OrderLine entry = lines.elementAt(i);
				  
				  if(lineNumberI != i){
					  out.add(entry);
				  }
				  
			  }
		  }

		  lines = out;
		  }
		  
		  
		  
		  return lines;
		  
	  }


}
