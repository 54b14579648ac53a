/*
 * Shows one stock item passed in as serialized text, and offers edit, delete and PDF report
 * actions for it. onCreate parses the "stock_instance" extra into stockO and stockId, which every
 * later action reads. The edit action sends the same serialized text on to StockNew. Deleting
 * shows a confirmation dialog, then removes the stored record, its images and its inventory value
 * from the account balance. Reporting fills an HTML template with company settings and stock
 * fields, then writes it as a PDF. deleteAllStock and the static updateAccountBalance need only a
 * Context, so other screens can call them without this activity.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.LinkedImage;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.LinkedImageDataSource;
import com.sybedex.vbuspro.db.StockAmountDataSource;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.db.StockPriceDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.RoundedImageView;
import com.sybedex.vbuspro.util.StandardDialogA;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;

public class StockDetails extends Activity {
	
	/**
	 * String form of the stock's numeric id. It is used to look up the record on delete and is
	 * passed to StockNew on edit; it stays null when no stock extra was supplied.
	 */
	String stockId;
	/**
	 * The stock being shown, parsed from the intent. If no extra was supplied it is an empty
	 * Stock, so the getters in onCreate still have an object to read.
	 */
	Stock stockO;
	/**
	 * Kept so the activity can reach the inflated menu after creation.
	 */
	Menu menu;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.detailmenu_full_no_mail, menu);
		this.menu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each case does its own work and then falls through to super, so the method always
		// returns the superclass result rather than true.
		switch(item.getItemId())
		{

		case R.id.home:
			// Home opens the navigation screen and finishes this one, so Back does not return to
			// these details.
			Intent i = new Intent(getApplicationContext(),IconNavigationActivity.class);
			startActivity(i);
			finish();
		break;
		case R.id.edit:
			editItem();
		break;
		case R.id.report:
	    	// The report is built only when ViewUtils.limitedFunctionality returns false for this
	    	// activity.
	    	if (!ViewUtils.limitedFunctionality(this)) 	reportPressed(true);
		break;
		case R.id.delete:
			deleteItem();
		break;
		default:
		break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_details);
		
		TextView nameTV = (TextView) findViewById(R.id.name);
		TextView typeTV = (TextView) findViewById(R.id.type);
		TextView priceTV = (TextView) findViewById(R.id.price);
		TextView stockIdTV = (TextView) findViewById(R.id.status);
		TextView descriptionTV = (TextView) findViewById(R.id.description);
		TextView amountTV = (TextView) findViewById(R.id.amount);
		TextView categoryTV = (TextView) findViewById(R.id.caption);
		TextView minAmountTV = (TextView) findViewById(R.id.minAmount);
		TextView purchaseAmountTV = (TextView) findViewById(R.id.purchaseAmount);
		TextView vendorTV = (TextView) findViewById(R.id.vendor);
		TextView manufCodeTV = (TextView) findViewById(R.id.manufCode);
		TextView barCodeTV = (TextView) findViewById(R.id.barCode);
		TextView costTV = (TextView) findViewById(R.id.cost);
		TextView taxTypeTV = (TextView) findViewById(R.id.taxType);
		
		Intent i = getIntent();
		stockO = new Stock();
		// Without this extra, stockO stays a new Stock, stockId stays null and type stays "", so
		// the SERVICE check below does not match.
		String stockString = i.getStringExtra("stock_instance");
		String type = "";
		if (stockString != null && stockString.length() > 0) {
			stockO = Stock.parseStockXML(stockString);
			stockId = Long.toString(stockO.getId());
		    if (stockO != null) {
		    	stockId = Long.toString(stockO.getId());
		    	type = stockO.getType();
		    }
		}
			String manufCode = stockO.getManufCode();
			String barCode = stockO.getBarCode();
			String cost = stockO.getCost();
			String category = stockO.getType();
			TableRow row = (TableRow) findViewById(R.id.tableRowManufCode);
			TableRow row1 = (TableRow) findViewById(R.id.tableRowBarCode);
		    if (manufCode != null && manufCode.length() > 0) manufCodeTV.setText(manufCode);
		    if (barCode != null && barCode.length() > 0)	barCodeTV.setText(barCode);
		    if (cost != null && cost.length() > 0)	costTV.setText(cost);
		    if (category != null && category.length() > 0) {
			   // The stored type is a code that StockNew.decodeProductType turns into display text
			   // before it is shown.
			   category = StockNew.decodeProductType(category);
		       categoryTV.setText(category);
		    }
			String name = stockO.getName();
			nameTV.setText(name);

		    priceTV.setText(stockO.getPrice());
		    // An empty amount is treated as stock control being off for this item. The same
		    // upper-cased label marks both the amount and the minimum amount.
		    String disabled = getResources().getString(R.string.stock_control_disables);
		    disabled = disabled.toUpperCase();
			TableLayout purchasingTL = (TableLayout) findViewById(R.id.purchasingTL);
		    String amount = stockO.getAmount();
		    // With an amount present, the purchasing table is shown. Without one, the amount cell
		    // becomes a red warning that opens an info dialog when tapped, and purchasing details
		    // are hidden.
		    if (amount != null && amount.length() > 0) {
		    	amountTV.setText(amount);
		        purchasingTL.setVisibility(View.VISIBLE);
		    } else {
		    	amountTV.setText(disabled);
		    	amountTV.setBackgroundColor(Color.RED);
		    	amountTV.setTextColor(Color.WHITE);
		    	amountTV.setTextSize(12);
		    	purchasingTL.setVisibility(View.GONE);
		    	amountTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showEnableSCDialog();
					}
		    		
		    	});
		    }
		      
		    String minAmount = stockO.getMinAmount();
		    if (minAmount != null && minAmount.length() > 0) {
		    	minAmountTV.setText(minAmount);
		    } else {
		    	minAmountTV.setText(disabled);
		    	minAmountTV.setBackgroundColor(Color.RED);
		    	minAmountTV.setTextColor(Color.WHITE);
		    	minAmountTV.setTextSize(12);
		    	minAmountTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showEnableSCDialog();
					}
		    		
		    	});
		    }
		    
		    String purchaseAmount = stockO.getPurchaseAmount();
		    if (purchaseAmount != null && purchaseAmount.length() > 0) {
		        purchaseAmountTV.setText(purchaseAmount);
		    }
		    
		    String vendor = stockO.getManufacturer();
		    if (vendor != null && vendor.length() > 0) {
		        vendorTV.setText(vendor);
		    }
	        String uom = stockO.getUnitOfMeasure();
	        // Falls back to the default unit string when the item has no unit of measure.
	        if (uom == null || uom.length() <= 0) uom = getResources().getString(R.string.inventory_unit);
	        typeTV.setText(uom);
	         
	        taxTypeTV.setText(stockO.getTax());
			String description = stockO.getDescription();
			// A missing description falls back to the item name, so the description cell normally
			// has text.
			if (description == null || description.length() == 0) {
				description = name;
			}
			String stockIdNum = stockO.getNumber();
			if (description != null && description.length() > 0) {
				descriptionTV.setText(description);
				if (stockIdNum != null && stockIdNum.length() > 0) {
					// The stock number gets an "ID: " prefix. A null or empty number is passed to
					// stockIdTV unchanged.
					stockIdNum = "ID: " + stockIdNum;
				} else {
					TableRow row2 = (TableRow) findViewById(R.id.stockIdRow);
				}
			} else {
				TableRow row2 = (TableRow) findViewById(R.id.stockDescriptionRow);
			}
			stockIdTV.setText(stockIdNum);
			
			// SERVICE items hide the whole info layout, which holds the stock-related details.
			if (type.equals("SERVICE")) {
				LinearLayout infoLL = (LinearLayout) findViewById(R.id.infoLL);
				infoLL.setVisibility(View.GONE);
			}
			
	        addImage();
	        animation();
	}
	
	   @Override
	   public void onBackPressed() {
	    	// If there is no known caller, or the caller was StockNew, Back opens the navigation
	    	// screen instead of returning to the editor. This activity is not finished on that
	    	// path.
	    	Class caller = getCaller_2();
	    	if (caller == null || caller == StockNew.class) {
		    	try {
		    		Intent i = new Intent(getApplicationContext(),IconNavigationActivity.class);
		    		startActivity(i);
		    	} catch (Exception ee) {
		    		Log.d("SEND",SystemUtils.exceptionMessage(ee));
		    	}
	    	} else {
	    		super.onBackPressed();
	    	}
	    }

	    void addImage() {
			if (stockO != null) {
			   String filename = stockO.getImageFile();
			   	if (filename != null && filename.length() != 0) {
					   File imageFile = new File(filename);
					   RoundedImageView thumbImageR = (RoundedImageView) findViewById(R.id.list_image_r);
					   ImageView thumbImage = ( ImageView ) findViewById(R.id.list_image);
					   if (imageFile.exists()) {
						   try {
							   int mHeight = 60;
							   // Decodes the image at a target height of 60 into the rounded view
							   // and hides the plain ImageView. On a decode error, or if the file
							   // is missing, the rounded view is hidden instead.
							   Bitmap bm = ViewUtils.decodeFile(imageFile, mHeight);
							   thumbImageR.setImageBitmap(bm);
						   	   thumbImage.setVisibility(View.GONE);
						   } catch (Exception e) {
						 	 Log.e("SEND", SystemUtils.exceptionMessage(e));
						 	thumbImageR.setVisibility(View.GONE);
						   }
					   } else {
						   thumbImageR.setVisibility(View.GONE);
					   }
				   }
			}
		}
	    
	    protected Class getCaller_2() {
	    	String caller = null;
	        // getCallingActivity is non-null only when this activity was started for a result.
	        // Otherwise the caller class name comes from the ExampleActivity.CALLER extra.
	        ComponentName prev = getCallingActivity();
	        
	        if (prev != null) {
	        	caller = prev.getClassName();
	        } else {
	        	caller = getIntent().getStringExtra(ExampleActivity.CALLER);
	        }
	        Log.d("SEND", "STOCK DETAILS [" + caller + "]");
	        if (caller != null && caller.length() > 0) {
	        	try {
	        	   // Resolves the logged class name to a Class. An unknown name is logged and null
	        	   // is returned, which onBackPressed treats like having no caller.
	        	   return Class.forName(caller);
	        	} catch (Exception e) {
	        		Log.d("SEND", SystemUtils.exceptionMessage(e));
	        	}
	        }
	        return null;
	      }

	   void animation() {
		    CompanySettings settings = CompanySettings.getInstance(this);
			// The colored row is animated only when the company settings enable animation.
			if (settings.isAnimated()) {
		        Animation logoMoveAnimation = AnimationUtils.loadAnimation(this, R.anim.baranimation);
				TableRow progressBar = (TableRow) findViewById(R.id.coloredRow);
		        progressBar.startAnimation(logoMoveAnimation);
			}
	    }

	                      void showEnableSCDialog() {
	 	    	   String caption = getResources().getString(R.string.caption_info_c);
	 	    	   String text = getResources().getString(R.string.stock_amount_empty_text);
	 	    	   new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeOk) {

	 					@Override
	 					protected void clickedOK() {
	 						// The dialog offers only OK, which just closes it.
	 						closeDialog();
	 					}
	 	    	   	};
	 	    	}

	    void deleteItem() {
	    	   String caption = getResources().getString(R.string.delete_messahe_caption);
	    	   String text = getResources().getString(R.string.delete_messahe_text);
	    	   new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeYesNo) {

					@Override
					protected void clickedYes() {
						  // Yes runs the actual deletion. No only dismisses, so nothing changes.
						  StockDetails.this.deleteRecord();
					}

					@Override
					protected void clickedNo() {
						dialog.dismiss();
					}
	    	   	};
	    }
	    
		/**
		 * Removes every stock record along with its files and dependent rows, using the four data
		 * sources opened here and closed after the loop. Unlike deleteRecord, it makes no account
		 * balance adjustment.
		 */
		public static void deleteAllStock(Context context) {
			StockAmountDataSource datasourceSA = new StockAmountDataSource(context);
			datasourceSA.open();
			
			StockPriceDataSource datasourcePr = new StockPriceDataSource(context);
			datasourcePr.open();
			
			StockDataSource datasourceOL = new StockDataSource(context);
			datasourceOL.open();
			
			List<Stock> stocks = datasourceOL.getAllRecords();
			
			LinkedImageDataSource datasourceLI = new LinkedImageDataSource(context);
			datasourceLI.open();
			
			for (Stock stock : stocks) {
				String extra = stock.getImageFile();
				if (extra != null && extra.length() > 0) {
					// The main image name is resolved inside SystemUtils.imageNoteDir. Linked
					// image file names below are used as the full path.
					String imageDir = SystemUtils.imageNoteDir();
					File imageFile = new File(imageDir, extra);
					if (imageFile.exists()) imageFile.delete(); 
				}
				String stockId = Long.toString(stock.getId());
				Vector<LinkedImage> imageList = datasourceLI.getLinkedImageList(stockId, "STOCK");
				 if (imageList.size() > 0) {	//delete images
					 for (LinkedImage linkedImage : imageList) {
						 String filename = linkedImage.getFileName();
						 File imageFile = new File(filename);
						 if (imageFile.exists()) imageFile.delete();
						 datasourceLI.deleteRecord(linkedImage);
					 }
				 }
				 // Amount and price rows keyed by this id are removed before the stock row itself.
				 datasourceSA.deleteAll(stockId);
				 datasourcePr.deleteAll(stockId);
				
			  //delete stock record
				datasourceOL.deleteRecord(stockId);
			}
			datasourceLI.close();
			datasourceOL.close();
			datasourceSA.close();
			datasourcePr.close();
			// Called once, after all records are gone and every data source is closed.
			Utils.setStockOnHand(context);
		}

	    void deleteRecord() {
	    	StockDataSource datasourceOL = new StockDataSource(this);
			datasourceOL.open();
			// Reloads the record by stockId rather than using the displayed stockO, so the balance
			// change uses the stored amount and cost. If no record is found, nothing is deleted
			// and no screen is opened.
			Stock stock = datasourceOL.getStockById(stockId);
			if (stock != null) {
				// The balance is adjusted before the record is removed, while the amount and cost
				// are still available.
				updateAccountBalance(stock);
				String extra = stock.getImageFile();
				if (extra != null && extra.length() > 0) {
					String imageDir = SystemUtils.imageNoteDir();
					File imageFile = new File(imageDir, extra);
					if (imageFile.exists()) imageFile.delete(); 
				}
				LinkedImageDataSource datasourceLI = new LinkedImageDataSource(this);
				datasourceLI.open();
				Vector<LinkedImage> imageList = datasourceLI.getLinkedImageList(stockId, "STOCK");
				 if (imageList.size() > 0) {	//delete images
					 for (LinkedImage linkedImage : imageList) {
						 String filename = linkedImage.getFileName();
						 File imageFile = new File(filename);
						 // ViewUtils.deleteBitmap is called with each linked file before the file
						 // and its link record are deleted.
						 ViewUtils.deleteBitmap(imageFile);
						 if(imageFile.exists()) imageFile.delete();
						 datasourceLI.deleteRecord(linkedImage);
					 }
				 }
				 datasourceLI.close();
				//delete stock record
				datasourceOL.deleteRecord(stockId);
				datasourceOL.close();
				// After deletion the stock list opens. This activity is not finished here.
				Intent i = new Intent(getApplicationContext(),StockListTabs.class);
				startActivity(i);
			}
			
	    }
	    
	    void updateAccountBalance(Stock stock) {
	    	if (stock != null) {
	    		String amount0 = stock.getAmount();
	    		String cost0 = stock.getCost();
	    		double amount0D = NumberUtils.stringToMoney(amount0);
	    		double cost0D = NumberUtils.stringToMoney(cost0);
	    		// Inventory value removed from the balance is minus cost times amount. For
	    		// example, amount "10" and cost "2.50" give -25.0. A zero product skips the
	    		// account update entirely.
	    		double amountChange = -1d*cost0D*amount0D;
	    		if (amountChange != 0d) {
	    		    String accountNumber = "1-1400";
					AccountDataSource datasourceA = new AccountDataSource(this);
				    datasourceA.open();
					datasourceA.updateBalance(accountNumber, amountChange);
					datasourceA.close();
	    		}
	    	}

	    }

	    /**
	     * Same calculation and account update as the instance method, for callers that have only a
	     * Context.
	     */
	    public static void updateAccountBalance(Context context, Stock stock) {
	    	if (stock != null) {
	    		String amount0 = stock.getAmount();
	    		String cost0 = stock.getCost();
	    		double amount0D = NumberUtils.stringToMoney(amount0);
	    		double cost0D = NumberUtils.stringToMoney(cost0);
	    		double amountChange = -1d*cost0D*amount0D;
	    		if (amountChange != 0d) {
	    		    String accountNumber = "1-1400";
					AccountDataSource datasourceA = new AccountDataSource(context);
				    datasourceA.open();
					datasourceA.updateBalance(accountNumber, amountChange);
					datasourceA.close();
	    		}
	    	}

	    }
	    
		void editItem() {
			Intent i = new Intent(getApplicationContext(),StockNew.class);			
			// StockNew gets the serialized stock in the same "stock_instance" key this screen
			// reads, plus the id under "ID".
			i.putExtra("stock_instance", stockO.toString());
			i.putExtra("ID", stockId);			
			startActivity(i);
		}	
		
		void reportPressed(boolean showPdf) {
			String reportName = "noteReport";
			String reportName0 = reportName;
	    	CompanySettings setting = CompanySettings.getInstance(this); 
	    	// With document numbering set to "1", the output name becomes "INV000" followed by the
	    	// id, e.g. id 42 gives "INV00042". The template name stays "noteReport" either way.
	    	if (setting.getDocNumbering().equals("1")){
	          reportName0 = "INV000" + stockO.getId();
	    	}
	    	String filename = ProcessReport.setReportFileName(reportName0);
	    	File reportFile = ProcessReport.compile(this,reportName);
	    	String inS = fillReport(reportFile,stockO);
	    	// No PDF is made when fillReport returns null, which happens when the compiled
	    	// template file is absent. When showPdf is set, the PDF is opened under reportName0.
	    	if (inS != null) {
	    		ProcessReport.createPdf(inS,filename);
	    		if (showPdf) ViewUtils.showPdf(this,reportName0);
	    	}
		}
	    

	/**
	 * Fills the report template by plain token substitution. replaceAll treats each token as a
	 * regex; each value is quoted so it is inserted literally, and a null value erases the
	 * token. Values substituted earlier are scanned by later calls too: a company name
	 * containing "PHONE" gets replaced again. If any step throws, inS keeps the substitutions done
	 * so far and is still returned; it stays null only when the template file is absent.
	 */
	public String fillReport(File reportFile, Stock stock) {
		String inS = null;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		if (reportFile != null && reportFile.exists() &&  reportFile.isFile()) {
			try {
					FileInputStream is = new FileInputStream(reportFile);
					Utils.CopyStream(is, os);
					
					inS = new String(os.toByteArray());
					CompanySettings companySettings = CompanySettings.getInstance(this);
					inS = inS.replaceAll("COMPANY_NAME", replacementOf(companySettings.getCmpName()));
					inS = inS.replaceAll("ACN", replacementOf(companySettings.getCmpId()));
					inS = inS.replaceAll("COMPANY_ABN", replacementOf(companySettings.getCmpIdSecond()));
					String phone = companySettings.getCmpPhone();
					if (phone != null && phone.length() > 0) phone = "Phone: " + phone;
					inS = inS.replaceAll("PHONE", replacementOf(phone));
					String fax = companySettings.getCmpFax();
					if (fax != null && fax.length() > 0) fax = "Fax: " + fax;
					inS = inS.replaceAll("FAX", replacementOf(fax));
					String email = companySettings.getCmpEmail();
					if (email != null && email.length() > 0) email = "Email: " + email; 
					inS = inS.replaceAll("EMAIL", replacementOf(email));
					inS = inS.replaceAll("ADDRESS", replacementOf(companySettings.getCmpAddress()));
					inS = inS.replaceAll("DOCUMENT_TYPE", replacementOf(stock.getName()));
					inS = inS.replaceAll("PRICE_V", replacementOf(stock.getPrice()));
					String contentStr = getContentString(stock);
					String imageStr = getImageString (stock);
					inS = inS.replaceAll("THE_DESCRIPTION", replacementOf(contentStr));
					inS = inS.replaceAll("IMAGES_TABLE", replacementOf(imageStr));
			    } catch (Exception e) {
			      e.printStackTrace();
			      Log.e("SEND", "FILL REPORT " + SystemUtils.exceptionMessage(e));
			    }
		}
		return inS;
	}

    /**
     * quoteReplacement escapes "$" and "\" so replaceAll inserts them as plain text. For example,
     * a price of "$5" is not read as a group reference. Null becomes an empty string, which erases
     * the token.
     */
    private static String replacementOf(String value) {
    	return value == null ? "" : Matcher.quoteReplacement(value);
    }

    protected String getImageString (Stock stock) {
    	// Without a main image the whole block is "&nbsp;", and linked images are left out even if
    	// present. Otherwise it is one row: linked images stacked in the 20% column, the main
    	// image in the 80% column.
    	String imageStr = "&nbsp;";
		String filename = stock.getImageFile();
		if (filename != null && filename.length() > 0) {
			imageStr = "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
			String imageLarge = "<img "+"src=\"" + filename + "\"></img>";
			String imageList = "";
			Vector<LinkedImage> images = stock.getLinkedImages();
			// Every linked image is followed by two spacer line breaks so the stacked thumbnails
			// are separated in the narrow column.
			for (LinkedImage entry: images) {
				imageList += "<img "+"src=\"" + entry.getFileName() + "\" " + "style='padding-top: 5px'" + "></img><BR>&nbsp;</BR><BR>&nbsp;</BR>";
			}
			imageStr += "<TR><TD align=center valign=top width='20%'>" + imageList + "</TD><TD align=center valign=top width='80%'>" + imageLarge + "</TD></TR>\n";
			imageStr += "</TABLE>\n";
		}
    	return imageStr;
    }
    
    protected String getContentString(Stock stock) {
    	// "&nbsp;" stands in for a null description, so the later replaceAll always gets a
    	// replacement string and the table cell is not collapsed.
    	String contentStr = "&nbsp;";
    	String details = stock.getDescription();
		if (details != null) {
			contentStr = details;
		}
    	return contentStr;
    }

}
