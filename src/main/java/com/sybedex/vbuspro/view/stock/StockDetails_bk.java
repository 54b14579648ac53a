/*
 * Shows one stock item, passed in as XML through an intent extra, by filling the stock_details
 * layout field by field, and offers delete, edit and PDF report actions. onCreate parses the item
 * into stockO and stockId, and addImage, editItem, deleteRecord and reportPressed read those
 * fields later, so onCreate has to run first. An empty amount or minimum amount is replaced by a
 * red notice that opens an info dialog when tapped. Deleting removes the main image file, the
 * linked image files and records, and the stock record, and adjusts an account balance by cost
 * times amount. A report loads a template, substitutes company and stock values and hands the text
 * to ProcessReport.
 */
package com.sybedex.vbuspro.view.stock;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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

public class StockDetails_bk extends Activity {

	/**
	 * Id of the shown item as a string, set in onCreate from the parsed stock. deleteRecord uses
	 * it as the database key and editItem passes it to StockNew. It stays null when the intent
	 * carries no stock XML.
	 */
	String stockId;
	Menu menu;
	/**
	 * Starts as an empty Stock, so the getters in onCreate have an object to read when no XML
	 * extra is supplied.
	 */
	Stock stockO;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays "" unless XML was supplied and parsed, so the SERVICE check near the end of
		// onCreate fails for a missing extra.
		String type = "";
		setContentView(R.layout.stock_details);

		TextView name = (TextView) findViewById(R.id.name);
		TextView type1 = (TextView) findViewById(R.id.type);
		TextView price = (TextView) findViewById(R.id.price);
		TextView status = (TextView) findViewById(R.id.status);
		TextView description = (TextView) findViewById(R.id.description);
		TextView amount = (TextView) findViewById(R.id.amount);
		TextView type0 = (TextView) findViewById(R.id.caption);

		TextView minAmount = (TextView) findViewById(R.id.minAmount);
		TextView purchaseAmount = (TextView) findViewById(R.id.purchaseAmount);
		TextView vendor = (TextView) findViewById(R.id.vendor);
		TextView manufCodeV = (TextView) findViewById(R.id.manufCode);
		TextView barCodeV = (TextView) findViewById(R.id.barCode);
		TextView costV = (TextView) findViewById(R.id.cost);
		TextView tax = (TextView) findViewById(R.id.taxType);

		Intent intent = getIntent();
		stockO = new Stock();
		// Same key and format that editItem uses when it sends stockO.toString() to StockNew.
		String xmlString = intent.getStringExtra("stock_instance");

		if (xmlString != null && xmlString.length() > 0) {
			stockO = Stock.parseStockXML(xmlString);
			stockId = Long.toString(stockO.getId());
			if (stockO != null) {
				stockId = Long.toString(stockO.getId());
				type = stockO.getType();
			}
		}
		String manufCode = stockO.getManufCode();
		String barCode = stockO.getBarCode();
		String cost = stockO.getCost();
		String prodType = stockO.getType();

		TableRow row1 = (TableRow) findViewById(R.id.tableRowManufCode);
		TableRow row2 = (TableRow) findViewById(R.id.tableRowBarCode);

		// Each optional field keeps its layout default text when its value is null or empty.
		if (manufCode != null && manufCode.length() > 0)
		manufCodeV.setText(manufCode);
		if (barCode != null && barCode.length() > 0)
			barCodeV.setText(barCode);
		if (cost != null && cost.length() > 0)
			costV.setText(cost);

		if (prodType != null && prodType.length() > 0) {
			// The stored type code goes through StockNew.decodeProductType, and the result is
			// shown as the caption.
			String prodTypeC = StockNew.decodeProductType(prodType);
			type0.setText(prodTypeC);
		}

		String nameV = stockO.getName();
		name.setText(nameV);
		String priceV = stockO.getPrice();
		price.setText(priceV);
		// Uppercased text shown in place of an amount when the stock has no amount value.
		String enableSCText = getResources().getString(R.string.stock_control_disables).toUpperCase();
		
		// purchasing info section
		TableLayout table = (TableLayout) findViewById(R.id.purchasingTL);

		String amountV = stockO.getAmount();
		
		// A present amount shows the purchasing table. Without one, the table is hidden and the
		// amount cell becomes a red, tappable notice.
		if (amountV != null && amountV.length() > 0) {
			amount.setText(amountV);
			table.setVisibility(View.VISIBLE);
		} else {
			amount.setText(enableSCText);
			amount.setBackgroundColor(Color.RED);
			amount.setTextColor(Color.WHITE);
			amount.setTextSize(12);
			table.setVisibility(View.GONE);
			amount.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg) {
					showEnableSCDialog();
				}
			});
		}

		// Gets the same red notice as the amount, but the purchasing table's visibility depends
		// only on the amount.
		String minAmountV = stockO.getMinAmount();
		if (minAmountV != null && minAmountV.length() > 0) {
			minAmount.setText(minAmountV);
		} else {
			minAmount.setText(enableSCText);
			minAmount.setBackgroundColor(Color.RED);
			minAmount.setTextColor(Color.WHITE);
			minAmount.setTextSize(12);
			minAmount.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg) {
					showEnableSCDialog();
				}
			});
		}
		String purchaseAmountV = stockO.getPurchaseAmount();
		if (purchaseAmountV != null && purchaseAmountV.length() > 0) {
			purchaseAmount.setText(purchaseAmountV);
		}
		String vendorV = stockO.getManufacturer();
		if (vendorV != null && vendorV.length() > 0) {
			vendor.setText(vendorV);
		}

		String typeV = stockO.getUnitOfMeasure();
		// Falls back to the generic inventory unit text when no unit of measure is stored.
		if (typeV == null || typeV.length() == 0) {
			typeV = getResources().getString(R.string.inventory_unit);
		}
		type1.setText(typeV);

		String taxTypeC = stockO.getTax();
		tax.setText(taxTypeC);

		String descriptionV = stockO.getDescription();
		// Falls back to the name, so the description is empty only when the name is empty too.
		if (descriptionV == null || descriptionV.length() == 0) {
			descriptionV = nameV;
		}

		String number = stockO.getNumber();
		if (descriptionV != null && descriptionV.length() > 0) {
			description.setText(descriptionV);
			// A number such as "A12" is shown as "ID: A12". Otherwise the status view gets the raw
			// null or empty value.
			if (number != null && number.length() > 0) {
				number = "ID: " + number;
			} else {
				TableRow rowID = (TableRow) findViewById(R.id.stockIdRow);
			}
		} else {
			TableRow rowCI = (TableRow) findViewById(R.id.stockDescriptionRow);
		}
		status.setText(number);

		// check if stock item is a service
		if (type.equals("SERVICE")) {
			LinearLayout linLayout = (LinearLayout) findViewById(R.id.infoLL);
			linLayout.setVisibility(View.GONE);

		}

		// The image is loaded before the optional animation starts.
		addImage();

		animation();

	}

	@Override
	public void onBackPressed() {
		// When the item was opened from StockNew, or the caller is unknown, Back opens the stock
		// list instead of returning to the previous screen.
		Class caller = getCaller_2();
		if (caller == null || caller == StockNew.class) {
			try {
				startActivity(new Intent(getApplicationContext(),
						StockListTabs.class));
			} catch (Exception e) {
				Log.d("SEND", SystemUtils.dumpException(e));
			}
		} else {
			super.onBackPressed();

		}
	}

	/**
	 * Loads the main image from the stored path as given. On success the rounded view shows the
	 * bitmap and the plain view is hidden. If decoding throws or the file is absent, the rounded
	 * view is hidden and the plain view remains.
	 */
	void addImage() {

		if (stockO == null) {
			return;
		}
		String imageFile = stockO.getImageFile();
		if (imageFile == null || imageFile.length() == 0) {
			return;
		}
		File file = new File(imageFile);
		RoundedImageView image = (RoundedImageView) findViewById(R.id.list_image_r);
		ImageView image2 = (ImageView) findViewById(R.id.list_image);
		if (file.exists()) {
			try {
				Bitmap bMap = ViewUtils.decodeFile(file, 60);
				image.setImageBitmap(bMap);
				image2.setVisibility(View.GONE);
			} catch (Exception e) {
				Log.e("SEND", SystemUtils.dumpException(e));
				image.setVisibility(View.GONE);
			}
		} else {
			image.setVisibility(View.GONE);
		}
	}

	/**
	 * getCallingActivity is non-null only when this screen was started for a result. Otherwise the
	 * caller class name is read from the CALLER intent extra. Returns null for a missing name or a
	 * class that cannot be loaded.
	 */
	protected Class getCaller_2() {
		ComponentName componentName = getCallingActivity();
		String caller = null;
		if (componentName != null) {
			caller = componentName.getClassName();
		} else {
			Intent intent = getIntent();
			caller = intent.getStringExtra(ExampleActivity.CALLER);
		}
		Log.d("SEND", "STOCK DETAILS [" + caller + "]");
		if (caller != null && caller.length() > 0) {
			try {
				return Class.forName(caller);
			} catch (Exception e) {
				Log.d("SEND", SystemUtils.dumpException(e));
				return null;
			}
		}
		return null;
	}

	void animation() {
		// The animation runs only when company settings enable it.
		boolean animated = CompanySettings.getInstance(this).isAnimated();
		if (!animated) {
			return;
		}
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.baranimation);
		TableRow row1 = (TableRow) findViewById(R.id.coloredRow);
		row1.startAnimation(anim);
	}

	/**
	 * OK-only info dialog that closes when OK is pressed.
	 */
	void showEnableSCDialog() {
		String title = getResources().getString(R.string.caption_info_c);
		String message = getResources().getString(R.string.stock_amount_empty_text);

		new StandardDialogA(this, title, message, StandardDialogA.dlgTypeOk) {
			@Override
			protected void clickedOK() {
				closeDialog();
			}
		};
	}

	/**
	 * Asks for confirmation. Yes runs deleteRecord, and No just dismisses the dialog.
	 */
	void deleteItem() {
		String title = getResources().getString(R.string.delete_messahe_caption);
		String message = getResources().getString(R.string.delete_messahe_text);

		new StandardDialogA(this, title, message, StandardDialogA.dlgTypeYesNo) {
			@Override
			protected void clickedYes() {
				StockDetails_bk.this.deleteRecord();
			}
			
			@Override
			protected void clickedNo() {
				dialog.dismiss();
			}
		};

	}

	/**
	 * For every stored stock record, deletes its main image file, its linked image files and
	 * records, its amount and price rows, and the record itself. Then it closes all sources and
	 * calls Utils.setStockOnHand. Unlike deleteRecord, it does not adjust any account balance.
	 */
	public static void deleteAllStock(Context context) {
		
		StockAmountDataSource stockAmountDS = new StockAmountDataSource(context);
		stockAmountDS.open();
		StockPriceDataSource stockPriceDS = new StockPriceDataSource (context);
		stockPriceDS.open();

		StockDataSource dataSource = new StockDataSource(context);
		dataSource.open();

		List<Stock> list = dataSource.getAllRecords();
		LinkedImageDataSource imageDS = new LinkedImageDataSource(context);
		imageDS.open();
		for (Stock stock : list) {
			String imageFile = stock.getImageFile();
			if (imageFile != null && imageFile.length() > 0) {
				// Main image names are resolved against the image note directory. Linked image
				// file names are used as they are stored.
				String dirName = SystemUtils.imageNoteDir(null);
				File file = new File(dirName, imageFile);
				if (file.exists()) {
					file.delete();
				}
			}
			String refID = Long.toString(stock.getId());
			Vector<LinkedImage> lst = imageDS.getLinkedImageList(refID,
					"STOCK");
			if (lst.size() > 0) {
				for (LinkedImage linkedImage : lst) {
					String fileName = linkedImage.getFileName();
					// delete file
					File file = new File(fileName);
					if (file.exists()) {
						file.delete();
					}
					imageDS.deleteRecord(linkedImage);
				}
			}
			// Amount and price rows are removed before the stock row, all keyed by the same id
			// string.
			stockAmountDS.deleteAll(refID);
			stockPriceDS.deleteAll(refID);
			dataSource.deleteRecord(refID);
		}
		imageDS.close();
		dataSource.close();
		stockAmountDS.close();
		stockPriceDS.close();
		Utils.setStockOnHand(context);
	}

	void deleteRecord() {

		StockDataSource dataSource = new StockDataSource(this);
		dataSource.open();
		// Reloads the item from the database by stockId, so the balance change uses the stored
		// amount and cost rather than the values shown on screen.
		Stock stock = dataSource.getStockById(stockId);

		if (stock == null) {
			return;
		}
		// The balance is adjusted while the record still exists, before any file or row is
		// removed.
		updateAccountBalance(stock);
		String imageFile = stock.getImageFile();
		if (imageFile != null && imageFile.length() > 0) {
			String dirName = SystemUtils.imageNoteDir(null);
			File file = new File(dirName, imageFile);
			if (file.exists()) {
				file.delete();
			}
		}

		// remove linked images
		LinkedImageDataSource imageDS = new LinkedImageDataSource(this);
		imageDS.open();
		Vector<LinkedImage> lst = imageDS.getLinkedImageList(stockId,
				"STOCK");
		if (lst.size() > 0) {
			for (LinkedImage linkedImage : lst) {
				String fileName = linkedImage.getFileName();
				// delete file
				File file = new File(fileName);
				// ViewUtils.deleteBitmap is called on each linked file before the file itself is
				// deleted.
				ViewUtils.deleteBitmap(file);
				if (file.exists()) {
					file.delete();
				}
				imageDS.deleteRecord(linkedImage);
			}
		}
		imageDS.close();

		dataSource.deleteRecord(stockId);
		dataSource.close();
		// After deletion the list screen is opened, because this screen's item no longer exists.
		startActivity(new Intent(getApplicationContext(),
				StockListTabs.class));
	}

	/**
	 * The change is minus cost times amount. For example, cost 2.50 and amount 4 give -10.0, which
	 * is applied to account "1-1400". A zero product returns before any database is opened.
	 */
	void updateAccountBalance(Stock stock) {
		if (stock == null) {
			return;
		}
		String amount = stock.getAmount();
		String cost = stock.getCost();
		double dAmount = NumberUtils.stringToMoney(amount);
		double dCost = NumberUtils.stringToMoney(cost);
		double change = dCost * -1 * dAmount;
		if (change == 0) {
			return;
		}

		AccountDataSource dataSource = new AccountDataSource(this);
		dataSource.open();

		dataSource.updateBalance("1-1400", change);
		dataSource.close();
	}

	/**
	 * Static counterpart of the method above for callers that have only a Context. It does the
	 * same calculation and applies it to the same account.
	 */
	public static void updateAccountBalance(Context context, Stock stock) {
		if (stock == null) {
			return;
		}
		String amount = stock.getAmount();
		String cost = stock.getCost();
		double dAmount = NumberUtils.stringToMoney(amount);
		double dCost = NumberUtils.stringToMoney(cost);
		double change = dCost * -1 * dAmount;
		if (change == 0) {
			return;
		}

		AccountDataSource dataSource = new AccountDataSource(context);
		dataSource.open();

		dataSource.updateBalance("1-1400", change);
		dataSource.close();
	}

	/**
	 * Hands StockNew the XML form of the shown item plus its id, so the edit screen opens
	 * prefilled.
	 */
	void editItem() {
		Intent intent = new Intent(getApplicationContext(), StockNew.class);
		intent.putExtra("stock_instance", stockO.toString());
		intent.putExtra("ID", stockId);
		startActivity(intent);
	}

	
	void reportPressed(boolean preview) {

		// With document numbering set to "1", the file name is built from the stock id. Otherwise
		// it is "noteReport". The template is always compiled from "noteReport".
		boolean numbering = CompanySettings.getInstance(this).getDocNumbering().equals("1");
		String reportFileName = ProcessReport.setReportFileName(numbering ? "INV000" + stockO.getId() : "noteReport");
		
		File pattern = ProcessReport.compile(this, "noteReport");
		
		String contentString = fillReport(pattern, stockO);

		// fillReport returns null when no template file is available, and then no PDF is created.
		// The preview flag is passed through unchanged.
		if (contentString != null) {
			ProcessReport.createPdf(this, contentString, reportFileName, null, preview); // preview
		}
	}


	/**
	 * Placeholders are replaced one after another, and replaceAll hits every occurrence. Text
	 * inserted by an earlier step can therefore be matched by a later placeholder, so keep this
	 * order in mind when adding or renaming one. Each inserted value is quoted, so $ and \ in it
	 * are taken literally. On an exception, out holds whatever had been filled so far.
	 */
	public String fillReport(File file, Stock stock) {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		String out = null;
		// Only an existing regular file counts as a template. For anything else the method returns
		// null without reading.
		Boolean isFile = new Boolean(false);
		if (file != null && file.exists()) {
			isFile = new Boolean(file.isFile());
		}
		if (isFile) {
			try {
				Utils.copyStream(new FileInputStream(file), byteStream);
			 	// Bytes are decoded with the platform default charset.
			 	out = new String(byteStream.toByteArray());
			 
				// put company details into template
				CompanySettings cs = CompanySettings.getInstance(this);
				String companyName = cs.getCmpName();
				out = out.replaceAll("COMPANY_NAME", Matcher.quoteReplacement(companyName));

				String ACN = cs.getCmpId();
				out = out.replaceAll("ACN", Matcher.quoteReplacement(ACN));

				String ABN = cs.getCmpIdSecond();
				out = out.replaceAll("COMPANY_ABN", Matcher.quoteReplacement(ABN));

				String phone = cs.getCmpPhone();
				// The label is added only to a non-empty value, so an empty phone replaces the
				// placeholder with nothing.
				if (phone != null && phone.length() > 0) {
					phone = "Phone: " + phone;
				}
				out = out.replaceAll("PHONE", Matcher.quoteReplacement(phone));
		
				String fax = cs.getCmpFax();
				if (fax != null && fax.length() > 0) {
					fax = "Fax: " + fax;
				}
				out = out.replaceAll("FAX", Matcher.quoteReplacement(fax));
		
				String email = cs.getCmpEmail();
				if (email != null && email.length() > 0) {
					email = "Email: " + email;
				}
				out = out.replaceAll("EMAIL", Matcher.quoteReplacement(email));

				String address = cs.getCmpAddress();
				out = out.replaceAll("ADDRESS", Matcher.quoteReplacement(address));

				// The DOCUMENT_TYPE slot receives the stock item's name.
				String documentType = stock.getName();
				out = out.replaceAll("DOCUMENT_TYPE", Matcher.quoteReplacement(documentType));
				
				String price = stock.getPrice();
				out = out.replaceAll("PRICE_V", Matcher.quoteReplacement(price));

				// Both fragments are built before either is inserted. The description goes in
				// first, so image markup is never scanned for THE_DESCRIPTION.
				String description = getContentString(stock);
				String images = getImageString(stock);
				
				out = out.replaceAll("THE_DESCRIPTION", Matcher.quoteReplacement(description));
				out = out.replaceAll("IMAGES_TABLE", Matcher.quoteReplacement(images));

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("SEND", "FILL REPORT " + SystemUtils.dumpException(e));
			}
		}
		return out;
	}

	/**
	 * Returns "&nbsp;" when there is no main image, and linked images are then left out too.
	 * Otherwise a one-row table puts the linked images stacked in a 20% left column and the main
	 * image in an 80% right column.
	 */
	protected String getImageString(Stock stock) {
		String images = "&nbsp;";
		String mainPath = stock.getImageFile();
		String mainImage = "&nbsp;";
		String additionalImages = "&nbsp;";
		if (mainPath != null && mainPath.length() > 0) {
			mainImage = "<img src=\"" + mainPath + "\"></img>";
			Iterator iter = stock.getLinkedImages().iterator();
			// Reset to "" so that, with a main image but no linked images, the left column is
			// empty rather than holding a space entity.
			additionalImages = "";
			while (iter.hasNext()) {
				LinkedImage li = (LinkedImage) iter.next();
				String path = li.getFileName();
				// Each linked image is followed by two spacer lines, which separate the stacked
				// images in the narrow column.
				String imageLink = "<img src=\"" + path + "\" style='padding-top: 5px'></img>" + "<BR>" + "&nbsp;" + "</BR>"
						+ "<BR>" + "&nbsp;" + "</BR>";
				additionalImages += imageLink;
			}
			String tableStart = "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n<TR>"
					+ "<TD align=center valign=top width='20%'>" + additionalImages
					+ "</TD>"
							+ "<TD align=center valign=top width='80%'>" + mainImage
							+ "</TD>"
							+ "</TR>\n";
			String tableEnd = "</TABLE>\n";
			// The table holds a single row and is closed straight after it.
			images = tableStart + tableEnd;
		}
		return images;
	}

	protected String getContentString(Stock stock) {
		String description = stock.getDescription();
		// A null description becomes "&nbsp;" so the template slot is not left empty.
		if (description == null) {
			// An empty but non-null description is returned unchanged.
			description = "&nbsp;";
		}
		return description;
	}

}
