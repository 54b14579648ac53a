/*
 * Shows one stock record passed in as XML through the "stock_instance" intent extra, filling
 * labels and hiding the table rows whose field is empty, then loading the record's image and
 * optionally animating a row. onCreate parses the record into stockO and keeps its id as text in
 * stockId, and editItem, deleteRecord and reportPressed read these fields afterwards, so they
 * depend on onCreate having run. Deleting removes image files, linked-image rows and the stock
 * row, and deleteRecord also moves an account balance by minus amount times cost. Reporting fills
 * an HTML template with company settings and stock fields and hands it on to build a PDF.
 */
package com.sybedex.vbuspro.view.stock;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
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
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.RoundedImageView;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;

public class StockDetails extends Activity
{
	/**
	 * Record being shown; it starts as a blank Stock and is replaced by the parsed one when the
	 * XML extra is present.
	 */
	Stock stockO;
	Menu    menu;
	/**
	 * Id of stockO as text, used as the database key in deleteRecord and passed as "ID" in
	 * editItem; it stays null when no XML extra arrives.
	 */
	String stockId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemUtils.setLanguageConfiguration(this);
		setContentView(R.layout.stock_details);
		
		TableRow amountTR = (TableRow) findViewById(R.id.amountTR);

		TextView nameTV = (TextView) findViewById(R.id.name);
		TextView typeTV = (TextView) findViewById(R.id.type);
		TextView priceTV = (TextView) findViewById(R.id.price);
		TextView statusTV = (TextView) findViewById(R.id.status);
		TextView descriptionTV = (TextView) findViewById(R.id.description);
		
		TextView amountTV = (TextView) findViewById(R.id.amountTV);
		TextView captionTV = (TextView) findViewById(R.id.caption);
		TextView minAmountTV = (TextView) findViewById(R.id.minAmount);
		
		TextView purchaseAmountTV = (TextView) findViewById(R.id.purchaseAmount);
		TextView vendorTV = (TextView) findViewById(R.id.vendor);


		
		TextView manufCodeTV = (TextView) findViewById(R.id.manufCode);
		TextView barCodeTV = (TextView) findViewById(R.id.barCode);
		TextView costTV = (TextView) findViewById(R.id.cost);
		TextView taxTypeTV = (TextView) findViewById(R.id.taxType);

		String status;
		Intent intent = getIntent();
		this.stockO = new Stock();
		String stockOXML = intent.getStringExtra("stock_instance");
		
		// A missing or empty extra leaves stockO as the new blank Stock and status as "".
		if(stockOXML != null && stockOXML.length() > 0) 
		{
			  this.stockO = Stock.parseStockXML(stockOXML);
			  stockId = Long.toString(stockO.getId());
			  
			  if(this.stockO != null)
			  {
				  
				  stockId = Long.toString(stockO.getId());
			      // status takes the record's type; null becomes "" so the equals call near the
			      // end cannot throw, and only the exact value "SERVICE" changes the layout.
			      status = stockO.getType();
			      if(status == null) status = "";
			  }
			  else
			  {
				  status = "";
			  }
		}
		else
		{
			  status = "";
		}

		String manufCode = stockO.getManufCode();
		String barCode = stockO.getBarCode();
		String cost = stockO.getCost();
		String productType = stockO.getType();
		
	    TableRow manufCodeTR = (TableRow) findViewById(R.id.tableRowManufCode);
	    TableRow barCodeTR = (TableRow) findViewById(R.id.tableRowBarCode);
	    TableRow minAmountTR = (TableRow) findViewById(R.id.minAmountTV);
	    TableRow purchaseAmountTR = (TableRow) findViewById(R.id.purchaseAmountTV);
	    TableRow vendorTR = (TableRow) findViewById(R.id.tableRowVendor);
	    TableRow purchasePriceTR = (TableRow) findViewById(R.id.purchasePriceTV);

		    // Each optional field follows the same rule: a non-null, non-empty value is shown,
		    // otherwise its whole table row is set GONE so no empty label remains.
		    if(manufCode != null && manufCode.length() > 0)
		    	manufCodeTV.setText(manufCode);
		    else
		    	manufCodeTR.setVisibility(View.GONE);
		    
		    if(barCode != null && barCode.length() > 0)
		    	barCodeTV.setText(barCode);
		    else
		    	barCodeTR.setVisibility(View.GONE);
		    
		    // Cost is kept as a string and formatted with NumberUtils.showMoney only when present;
		    // its row is the purchase price row.
		    if(cost != null && cost.length() > 0)
		    	costTV.setText(NumberUtils.showMoney(cost));
		    else
		    	purchasePriceTR.setVisibility(View.GONE);

		    // The caption gets the product type decoded by StockNew; with no type it keeps the
		    // text from the layout.
		    if(productType != null && productType.length() > 0)
		    	captionTV.setText(StockNew.decodeProductType(productType));

		nameTV.setText(stockO.getName());
		priceTV.setText(NumberUtils.showMoney(stockO.getPrice()));
		
		TableLayout tlSC_TL = (TableLayout) findViewById(R.id.purchasingTL);
		 
	     String amount = stockO.getAmount();
	     // Amount controls two views: with a value the purchasing table is made VISIBLE, without
	     // one both the amount row and the purchasing table are hidden.
	     if(amount != null && amount.length() > 0)
	     {
	    	 amountTV.setText(amount);
	    	 tlSC_TL.setVisibility(View.VISIBLE);
	    	 
	     }
	     else
	     {
	    	 amountTR.setVisibility(View.GONE);
	    	 tlSC_TL.setVisibility(View.GONE);
	     }
	     
	     String minAmount = stockO.getMinAmount();
	     if(minAmount != null && minAmount.length() > 0)
	     {
	    	 minAmountTV.setText(minAmount);
	     }
	     else
	     {
	    	 minAmountTR.setVisibility(View.GONE);
	     }
	     
	     String purchaseAmount = stockO.getPurchaseAmount();
	     if(purchaseAmount != null && purchaseAmount.length() > 0)
	     {
	    	 purchaseAmountTV.setText(purchaseAmount);
	     }
	     else
	     {
	    	 purchaseAmountTR.setVisibility(View.GONE);
	     }
	     String manufaturer = stockO.getManufacturer();
	     if(manufaturer != null && manufaturer.length() > 0)
	     {
	    	 vendorTV.setText(manufaturer);
	     }
	     else
	     {
	    	 vendorTR.setVisibility(View.GONE);
	     }

	     
	     String unitOfMeasure = stockO.getUnitOfMeasure();
	     // Unit of measure never hides its row; an empty value falls back to the inventory_unit
	     // string resource.
	     if(unitOfMeasure != null && unitOfMeasure.length() > 0)
	     {
	    	 typeTV.setText(unitOfMeasure);
	     }
	     else
	     {
	         unitOfMeasure = getResources().getString(R.string.inventory_unit);
	         typeTV.setText(unitOfMeasure);
	     }
	     
		 taxTypeTV.setText(stockO.getTax());
		 String note = stockO.getDescription();
		 String idSecond = stockO.getNumber();
		 // With no note the description row is hidden and idSecond keeps the raw number; the "ID:
		 // " prefix is added only when both a note and a number exist.
		 if(note != null && note.length() > 0)
		 {
			 descriptionTV.setText(note);
			 if(idSecond != null && idSecond.length() > 0)
		         idSecond = "ID: " + idSecond;
			 else
			 {
				TableRow stockIdRow = (TableRow) findViewById(R.id.stockIdRow);
			 }
		 }
		 else 
		 {
			 TableRow stockDescriptionRow = (TableRow) findViewById(R.id.stockDescriptionRow);
			 stockDescriptionRow.setVisibility(View.GONE);
		 }

		 // statusTV shows the number text, not status; status only drives the SERVICE check below.
		 statusTV.setText(idSecond);
		 // For services the whole infoLL block is hidden.
		 if( status.equals("SERVICE"))
		 {
			 LinearLayout purchasingLL = (LinearLayout) findViewById(R.id.infoLL);
			 purchasingLL.setVisibility(View.GONE);
		 }
		
		 
		 // Image and animation run last, after every text view has been filled.
		 addImage();
		 animation();
	}
	
	/**
	 * When opened from StockNew, or when no caller can be resolved, back starts StockListTabs
	 * instead of returning; any other caller gets the default back behaviour. A failure to start
	 * the list is only logged.
	 */
	@Override
	public void onBackPressed() 
	{
		Class caller = getCallerClass();
		if(caller == null || caller == StockNew.class)	
		{
			try
			{
				Intent intent = new Intent(getApplicationContext(), StockListTabs.class);
				startActivity(intent);
			}
			catch (Exception e)
			{
		          	Log.d("SEND", SystemUtils.dumpException(e));
			}
		}
		else
		{
			super.onBackPressed();
		}

	   
	}
	
	/**
	 * With an existing image file, the decoded bitmap goes into the rounded view and the plain
	 * ImageView is hidden; when the file is missing or decoding throws, the rounded view is hidden
	 * instead and the plain one stays.
	 */
	void addImage()
	{
		if(stockO == null)
			return;
		
		String fileName = stockO.getImageFile();
		if(fileName == null || fileName.length() == 0)
			return;
		
        File file = new File(fileName);
        RoundedImageView img = (RoundedImageView) findViewById (R.id.list_image_r);
        ImageView iml = (ImageView) findViewById (R.id.list_image);
		if(file.exists())
		{
			try 
	    	{
	    		img.setImageBitmap(ViewUtils.decodeFile(file, 60));
	    		iml.setVisibility(View.GONE);
			} 
	    	catch (Exception e) 
			{
				Log.e("SEND", SystemUtils.dumpException(e));
				img.setVisibility(View.GONE);
			}
		}
		else
		{
			img.setVisibility(View.GONE);
		}
		
	}

	/**
	 * The caller name comes from getCallingActivity, which is set only when this activity was
	 * started for a result, otherwise from the ExampleActivity.CALLER extra. A name Class.forName
	 * cannot load is logged and yields null, which onBackPressed treats like no caller.
	 */
	protected Class getCallerClass()
	{
		Class ret = null;
		String caller = null;
		ComponentName callName = getCallingActivity();
		if(callName != null)
			caller = callName.getClassName();
		else
			caller = getIntent().getStringExtra(ExampleActivity.CALLER);
		
			
		Log.d("SEND","STOCK DETAILS ["+caller+"]");

	    if(caller != null && caller.length() > 0)
	    {
 	    	try
	         {
	           	ret = Class.forName(caller);
	         }
	         catch (Exception e)
	         {
	          	Log.d("SEND", SystemUtils.dumpException(e));
	         }
	    }
	      
	    return ret;
	}

	
	/**
	 * Runs only when company settings enable animation, playing baranimation on the coloredRow
	 * table row.
	 */
	void animation() 
	{
		CompanySettings cmpSettings = CompanySettings.getInstance(this);	
		boolean isAnimated = cmpSettings.isAnimated();
		if(!isAnimated)
	    	return ;
		
	    Animation animation = AnimationUtils.loadAnimation(this, R.anim.baranimation);
	    TableRow animatedRow = (TableRow) this.findViewById(R.id.coloredRow);
	    animatedRow.startAnimation(animation);
	}
	
	/**
	 * Information dialog whose OK button only closes it.
	 */
	void showEnableSCDialog()
	{
		String caption = getResources().getString(R.string.caption_info_c);
		String text = getResources().getString(R.string.stock_amount_empty_text);
		int operation = 10;
		new StandardDialogA(this, caption,text,operation)
	    { 
		     protected void clickedOK()
		      {
		    	 closeDialog();
		      }
	    };
	}

	/**
	 * Asks for confirmation first; Yes runs deleteRecord and No dismisses the dialog.
	 */
	void deleteItem()
	{
		String caption = getResources().getString(R.string.delete_messahe_caption);
		String text = getResources().getString(R.string.delete_messahe_text);
		int operation = 11;
		new StandardDialogA(this, caption,text,operation)
	    {
           protected void clickedYes()
	       { 
		      StockDetails.this.deleteRecord();
		   }
		   protected void clickedNo()
		   { 
		      dialog.dismiss();
		   }
	    };
	    	
	}
	
	/**
	 * For every stock record, deletes its main image file, each linked image file and row of type
	 * "STOCK", its amount and price rows, then the record itself. All four data sources stay open
	 * through the loop and are closed together at the end, after which Utils.setStockOnHand runs.
	 * No account balance is changed here.
	 */
	static public void deleteAllStock(Context context)
	{
		StockAmountDataSource saDS = new StockAmountDataSource(context);
		saDS.open();
		
		StockPriceDataSource spDS = new StockPriceDataSource(context);
		spDS.open();
		
  	      StockDataSource ds = new StockDataSource(context);
 	      ds.open();

		    List<Stock> stockList = ds.getAllRecords();
		    LinkedImageDataSource liDS = new LinkedImageDataSource(context);
		    liDS.open();    		    

		    for (Stock stock : stockList) 
			 {
		    	File file;
		    	/*
		    	 * Delete files related to the stock record
		    	 */
		    	 
		    	 String imageFile = stock.getImageFile();

		          if(imageFile != null && imageFile.length() > 0)
		          {
		  	  	  	 // Main image names are resolved against the image-note directory, while
		  	  	  	 // linked image names are used as full paths.
		  	  	  	 String dir = SystemUtils.imageNoteDir(null);
			         file = new File(dir, imageFile);
	                 if(file.exists())
	                	 file.delete();
		          }
        	    		
        		String stockId = Long.toString(stock.getId());
            	Vector <LinkedImage>list = liDS.getLinkedImageList(stockId, "STOCK");
            	if(list.size() > 0)
                	for(LinkedImage li : list)
                	{
                		String name = li.getFileName();
                		file = new File(name);
                		if(file.exists())
                			file.delete();
                		liDS.deleteRecord(li);
                	}
		    		        	     
    	        // Amount and price rows are removed by stock id before the stock row itself.
    	        saDS.deleteAll(stockId);
    	        spDS.deleteAll(stockId);
			    ds.deleteRecord(stockId);
			 }
		    
		    liDS.close();
		    ds.close();
		    saDS.close();
		    spDS.close();
		    Utils.setStockOnHand(context);
	}
	
	public static void setStringsA(Context context)
	{
		 
	}
	
	/**
	 * Reloads the record by stockId from the database instead of using stockO, so the balance
	 * change uses the stored amount and cost. If no record is found nothing is deleted. Otherwise
	 * the balance is updated first, then the files, the linked images and the record go, and
	 * StockListTabs is opened.
	 */
	void deleteRecord()
	{
       
		   StockDataSource ds = new StockDataSource(this);
		   ds.open();
		   Stock stock = ds.getStockById(stockId);
		   if(stock == null)
			   return;
		 
		   updateAccountBalance(stock);
		   String imageFile = stock.getImageFile();
	
		   if(imageFile != null && imageFile.length() > 0)
		   {
  	  	       String dir = SystemUtils.imageNoteDir(null);
	           File file = new File(dir, imageFile);
                     if(file.exists())
                        file.delete();
		   }
		    
		   LinkedImageDataSource liDS = new LinkedImageDataSource(this);
		   liDS.open();
       	   Vector<LinkedImage>list = liDS.getLinkedImageList(stockId, "STOCK");
       	   if(list.size() > 0)
               for(LinkedImage li : list)
               {
                   String name = li.getFileName();
                   File file = new File(name);
                   // Each linked image is passed to ViewUtils.deleteBitmap before its file and its
                   // database row are removed.
                   ViewUtils.deleteBitmap(file);
                   if(file.exists())
                           file.delete();
                       liDS.deleteRecord(li);
               }
		   liDS.close();

		   ds.deleteRecord(stockId);
		   ds.close();
		   Intent intent = new Intent(getApplicationContext(), StockListTabs.class);
		   startActivity(intent);
	}
	
	/**
	 * Takes the stock's value off the account keyed "1-1400": amount and cost are parsed with
	 * stringToMoney, multiplied and negated, so values parsed as 4 and 2.5 give a change of -10.0.
	 * A zero result returns before the account data source is opened.
	 */
	void updateAccountBalance( Stock stock)
	{
		if(stock == null)
			return;
		
	     String amount = stock.getAmount();
	     String price = stock.getCost();
	     
	     double amountD = NumberUtils.stringToMoney(amount);
	     double priceD =  NumberUtils.stringToMoney(price);
	     double change =  amountD * priceD;
	     change = -1.0 * change;
	     if(change == 0)
	    	 return;
	     AccountDataSource ads = new AccountDataSource(this);
	     ads.open();
	     ads.updateBalance("1-1400", change);
	     ads.close();
	}
	
     /**
      * Static form of the method above for callers holding only a Context, with the same
      * calculation and account key.
      */
     public static void updateAccountBalance(Context context, Stock stock)
     {
             if(stock == null)
                     return;
    		
    	     String amount = stock.getAmount();
    	     String price = stock.getCost();
    	     
    	     double amountD = NumberUtils.stringToMoney(amount);
    	     double priceD =  NumberUtils.stringToMoney(price);
    	     double change =  amountD * priceD;
    	     change = -1.0 * change;
    	     if(change == 0)
    	    	 return;
    	     AccountDataSource ads = new AccountDataSource(context);
    	     ads.open();
    	     ads.updateBalance("1-1400", change);
    	     ads.close();
     }
	
	/**
	 * Opens StockNew with stockO.toString() under the same "stock_instance" key this activity
	 * reads, plus the id under "ID".
	 */
	void editItem()
	{
	
		 Intent intent = new Intent(getApplicationContext(), StockNew.class);
		 intent.putExtra("stock_instance", stockO.toString());
		 intent.putExtra("ID", stockId);
		 startActivity(intent);
		 
	}
	

	
	/**
	 * The file name defaults to "noteReport"; when document numbering is "1" it becomes "INV000"
	 * followed by the id, so id 42 gives "INV00042". The noteReport template is compiled to a file
	 * and filled, and a PDF is created only when filling returned HTML, with sendFlag passed on to
	 * createPdf.
	 */
	void reportPressed(boolean sendFlag)
	{
		String fileName = "noteReport";
		

		CompanySettings cmpSettings = CompanySettings.getInstance(this);
		String numbering = cmpSettings.getDocNumbering();
		if(numbering.equals("1"))
		{
			 String inv = "INV";
			 long num = stockO.getId();
			 fileName = inv + "000"+ num;
		}
		
		fileName = ProcessReport.setReportFileName(fileName);
		File file = ProcessReport.compile(this, "noteReport");
		String html = fillReport(file, stockO);
		if(html != null)
		{
			ProcessReport.createPdf(this, html, fileName,null, sendFlag);
		}

	}
	
     /**
      * Returns null when the template is absent or not a regular file, or when reading fails
      * before the text is set; if a later replacement throws, the text replaced so far is
      * returned.
      */
     public String fillReport(File file, Stock stockO)
     {
             String html = null;
             ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

             if(file == null || !file.exists() || !file.isFile())
                     return html;

             try
             {

                 FileInputStream stream = new FileInputStream(file);
                 Utils.copyStream(stream, outputStream);
                 byte[] arrayReport = outputStream.toByteArray();
                 // The template bytes are decoded with the platform default charset.
                 html = new String(arrayReport);
                 // Get company settings
                 CompanySettings cmpSettings = CompanySettings.getInstance(this);
                 // replaceAll treats each token as a regular expression and every match anywhere
                 // in the template is replaced; each value is quoted, so "$" and "\" in it are
                 // inserted as they are.
                 html = html.replaceAll("COMPANY_NAME", Matcher.quoteReplacement(cmpSettings.getCmpName()));
                 html = html.replaceAll("ACN", Matcher.quoteReplacement(cmpSettings.getCmpId()));
                 html = html.replaceAll("COMPANY_ABN", Matcher.quoteReplacement(cmpSettings.getCmpIdSecond()));

                 // Phone, fax and email get their label prefix only when a value is present.
                 String cmpPhone = cmpSettings.getCmpPhone();
                 if(cmpPhone != null && cmpPhone.length() > 0)
                    cmpPhone = "Phone: " + cmpPhone;
                 html = html.replaceAll("PHONE", Matcher.quoteReplacement(cmpPhone));

                 String cmpFax = cmpSettings.getCmpFax();
                 if(cmpFax != null && cmpFax.length() > 0)
                    cmpFax = "Fax: " + cmpFax;
                  html = html.replaceAll("FAX", Matcher.quoteReplacement(cmpFax));

                  String cmpEmail = cmpSettings.getCmpEmail();
                  if(cmpEmail != null && cmpEmail.length() > 0)
                    cmpEmail = "Email: " + cmpEmail;
                  html = html.replaceAll("EMAIL", Matcher.quoteReplacement(cmpEmail));

                  html = html.replaceAll("ADDRESS", Matcher.quoteReplacement(cmpSettings.getCmpAddress()));
                 html = html.replaceAll("DOCUMENT_TYPE", Matcher.quoteReplacement(stockO.getName()));
                 html = html.replaceAll("PRICE_V", Matcher.quoteReplacement(stockO.getPrice()));

                 // Description and image markup are built by the helpers below before their tokens
                 // are replaced.
                 String txt = getContentString(stockO);
                 String images = getImageString(stockO);

                 html = html.replaceAll("THE_DESCRIPTION", Matcher.quoteReplacement(txt));
                 html = html.replaceAll("IMAGES_TABLE", Matcher.quoteReplacement(images));


             }
             catch (Exception e)
             {
                   e.printStackTrace();
                   Log.e("SEND","FILL REPORT " + SystemUtils.dumpException(e));
             }

             return html;

     }

     /**
      * Builds a two-column HTML table: linked images stacked in the 20% left column, the main
      * image in the 80% right column. Without a main image the result is "&nbsp;" and linked
      * images are not shown either.
      */
     protected String getImageString(Stock stock)
     {
         String str;
         Iterator<LinkedImage> it;
         String thePrintedImage = stock.getImageFile();
         if(thePrintedImage != null && thePrintedImage.length() > 0)
         {
           String mainImage = "<img src=\""+thePrintedImage+"\"></img>";
         
           // The table has a single row with two cells.
           String colHeader = 	"<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";

           String firstCol = "";
           String secondCol ="<TD align=center valign=top width='80%'>" +mainImage+"</TD>";

           it = stock.getLinkedImages().iterator();
           while(it.hasNext())
           {
        	 LinkedImage li = it.next();
        	 String fileName = li.getFileName();

      	     // Each linked image is appended to the left cell followed by spacing breaks.
      	     firstCol += "<img src=\""+fileName +"\" style='padding-top: 5px'></img><BR>&mnsp;</BR><BR>&nbsp;</BR>";
           }

           String row1 = colHeader + 	"<TR><TD align=center valign=top width='20%'>" +firstCol +"</TD>"+secondCol + 
                 "</TR>\n";

           str = row1 + 	"</TABLE>\n";
         }
         else
           str = "&nbsp;";
         return str;

     }

     /**
      * Returns the description as stored, without escaping, so any markup in it goes straight into
      * the report.
      */
     protected String getContentString(Stock stock)
     {
         String str = stock.getDescription();
         // "&nbsp;" keeps THE_DESCRIPTION replaced with something when there is no description.
         if(str == null)
             str = "&nbsp;";

         return str;
     }

}
