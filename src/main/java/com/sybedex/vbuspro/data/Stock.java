/*
 * Holds one stock item as string fields and converts it between three forms: a database row via
 * toContentValues, tag text via toString or toStringNoImage, and back from that text via
 * parseStockXML. toString writes the tag names that parseStockXML reads. The one exception is
 * companyName, which is written but never read back, so a round trip keeps the linked images and
 * every other scalar field. generateStockNumber opens its own StockDataSource and closes it before
 * returning. Several getters replace a null field with "" and store it, which changes what later
 * serialization writes.
 */
package com.sybedex.vbuspro.data;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.util.ImportXML;
import com.sybedex.vbuspro.util.SystemUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Stock extends TheModelObject {

	/**
	 * The KEY_ strings from AMOUNT through UOM are the column names that toContentValues writes.
	 */
	public static final String KEY_AMOUNT = "AMOUNT";
	public static final String KEY_MIN_AMOUNT = "MIN_AMOUNT";
	public static final String KEY_PURCHASE_AMOUNT = "PURCHASE_AMOUNT";
	public static final String KEY_NUMBER = "PRODUCT_NUMBER";
	public static final String KEY_NAME = "PRODUCT_NAME";
	public static final String KEY_PRICE = "PRICE";
	public static final String KEY_DESCRIPTION = "PRODUCT_DESCRIPTION";
	public static final String KEY_COST = "COST";
	public static final String KEY_CATEGORY = "CATEGORY";
	public static final String KEY_MANUFACTURER = "MANUFACTURER_CODE";
	public static final String KEY_MANUFACTURER_NAME = "MANUFACTURER";
	public static final String KEY_BARCODE = "BAR_CODE";
	public static final String KEY_IMAGE_FILE = "IMAGE_FILE";
	public static final String KEY_TAX = "TAX";
	public static final String KEY_TAX_RATE = "TAX_RATE";
	public static final String KEY_DUTY = "DUTY";
	public static final String KEY_UOM = "UOM";
	public static final String KEY_TYPE_SERVICE = "SERVICE";
	public static final String KEY_TYPE_PRODUCT = "PRODUCT";

	public static final String SEARCH_DESCRIPTION = "DESCRIPTION";
	public static final String SEARCH_NAME = "NAME";
	public static final String SEARCH_CATEGORY = "CATEGORY";
	
	public static final String STOCK_INSTANCE = "stock_instance";

	private String name;
	private String number;
	private String purchaseAmount;
	private String minAmount;
	private String amount;
	private String price;
	private String description;
	private String cost;
	private String category;
	private String manufCode;
	private String manufacturer;
	private String barCode;
	/**
	 * Starts as "" rather than null, so toContentValues includes IMAGE_FILE unless a caller
	 * explicitly sets null.
	 */
	private String imageFile = "";
	private String tax;
	private String taxRate;
	private String duty;
	private String unitOfMeasure;
	private String type;
	/**
	 * Null until set; both toString variants skip the image loop when it is null.
	 */
	private Vector<LinkedImage> linkedImages;
	
	public Stock() {
		super();
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getUnitOfMeasure() {
		return unitOfMeasure;
	}

	public void setUnitOfMeasure(String unitOfMeasure) {
		this.unitOfMeasure = unitOfMeasure;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Replaces a null type with "" and keeps it. After any call, toContentValues therefore writes
	 * "" rather than null to CATEGORY.
	 */
	public String getType() {

		if (type == null) {
			type = "";
		}
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * Falls back to the id when no number is set: with id 42 and number null or "", this returns
	 * "42". The field itself is unchanged, so toContentValues still writes the null or empty
	 * number.
	 */
	public String getNumber() {
		if (number == null || number.length() == 0) {
			return Long.toString(id);
		}
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getBarCode() {
		return barCode;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public String getManufCode() {
		return manufCode;
	}

	public void setManufCode(String manufCode) {
		this.manufCode = manufCode;
	}

	public String getImageFile() {
		return imageFile;
	}

	public void setImageFile(String imageFile) {
		this.imageFile = imageFile;
	}

	public String getTax() {
		return tax;
	}

	public void setTax(String tax) {
		this.tax = tax;
	}

	public String getTaxRate() {
		return taxRate;
	}

	public void setTaxRate(String taxRate) {
		this.taxRate = taxRate;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	/**
	 * Like getMinAmount and getPurchaseAmount, this stores "" in place of null on first read.
	 * toString and toContentValues read the field directly, so their output depends on whether a
	 * getter ran first.
	 */
	public String getAmount() {
		if (amount == null) {
			amount = "";
		}
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getMinAmount() {
		if (minAmount == null) {
			minAmount = "";
		}
		return minAmount;
	}

	public void setMinAmount(String minAmount) {
		this.minAmount = minAmount;
	}

	public String getPurchaseAmount() {
		if (purchaseAmount == null) {
			purchaseAmount = "";
		}
		return purchaseAmount;
	}

	public void setPurchaseAmount(String purchaseAmount) {
		this.purchaseAmount = purchaseAmount;
	}

	public String getManufacturer() {
		if (manufacturer == null)
			manufacturer = "";
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}
	
	

	public Vector<LinkedImage> getLinkedImages() {
		return linkedImages;
	}

	public void setLinkedImages(Vector<LinkedImage> linkedImages) {
		this.linkedImages = linkedImages;
	}

	/**
	 * Reads raw fields rather than getters, so null fields are put as null. The CATEGORY column
	 * receives the type field; the category field is not written. companyId from the base class
	 * goes under companyName.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(KEY_NUMBER, number);
		values.put(KEY_NAME, name);
		values.put(KEY_DESCRIPTION, description);
		values.put(KEY_PRICE, price);
		values.put(KEY_COST, cost);
		values.put(KEY_CATEGORY, type);
		values.put(KEY_MANUFACTURER, manufCode);
		values.put(KEY_BARCODE, barCode);
		// A null imageFile leaves IMAGE_FILE out of the values instead of putting null.
		if (imageFile != null)
			values.put(KEY_IMAGE_FILE, imageFile);
		values.put(KEY_TAX, tax);
		values.put(KEY_TAX_RATE, taxRate);
		values.put(KEY_DUTY, duty);
		values.put(KEY_UOM, unitOfMeasure);
		values.put(KEY_AMOUNT, amount);
		values.put(KEY_MIN_AMOUNT, minAmount);
		values.put(KEY_PURCHASE_AMOUNT, purchaseAmount);
		values.put(KEY_MANUFACTURER_NAME, manufacturer);
		values.put("companyName", companyId);

		return values;
	}
	
	/**
	 * Linked images come first, each wrapped in linkedImage and followed by a newline, then the
	 * scalar fields in a fixed order. Null fields appear as the text "null", so a null price
	 * parsed back through parseStockXML becomes the string "null".
	 */
	@Override
	public String toString() {
		String ret = "<STOCK>";
		if (linkedImages != null) {
			for (int i=0; i<linkedImages.size(); i++) {
				ret = ret + "<linkedImage>" + linkedImages.elementAt(i).toString() + "</linkedImage>\n";
			}
		}
		ret = ret + "<ID>" + id + "</ID>";
		ret = ret + "<PRODUCT_NUMBER>" + number + "</PRODUCT_NUMBER>";
		ret = ret + "<PRODUCT_NAME>" + name + "</PRODUCT_NAME>";
		ret = ret + "<PRICE>" + price + "</PRICE>";
		ret = ret + "<PRODUCT_DESCRIPTION>" + description + "</PRODUCT_DESCRIPTION>";
		ret = ret + "<COST>" + cost + "</COST>";
		ret = ret + "<CATEGORY>" + type + "</CATEGORY>";
		ret = ret + "<MANUFACTURER_CODE>" + manufCode + "</MANUFACTURER_CODE>";
		ret = ret + "<BAR_CODE>" + barCode + "</BAR_CODE>";
		ret = ret + "<IMAGE_FILE>" + imageFile + "</IMAGE_FILE>";
		ret = ret + "<TAX>" + tax + "</TAX>";
		ret = ret + "<TAX_RATE>" + taxRate + "</TAX_RATE>";
		ret = ret + "<DUTY>" + duty + "</DUTY>";
		ret = ret + "<UOM>" + unitOfMeasure + "</UOM>";
		ret = ret + "<AMOUNT>" + amount + "</AMOUNT>";
		ret = ret + "<MIN_AMOUNT>" + minAmount + "</MIN_AMOUNT>";
		ret = ret + "<PURCHASE_AMOUNT>" + purchaseAmount + "</PURCHASE_AMOUNT>";
		ret = ret + "<MANUFACTURER>" + manufacturer + "</MANUFACTURER>";
		ret = ret + "<companyName>" + companyId + "</companyName>";
		ret = ret + "</STOCK>";
		
		return ret;
	}
	
	/**
	 * Same output as toString except that the IMAGE_FILE tag is omitted; linked images are still
	 * included.
	 */
	public String toStringNoImage() {
		String ret = "<STOCK>";
		if (linkedImages != null) {
			for (int i=0; i<linkedImages.size(); i++) {
				ret = ret + "<linkedImage>" + linkedImages.elementAt(i).toString() + "</linkedImage>\n";
			}
		}
		ret = ret + "<ID>" + id + "</ID>";
		ret = ret + "<PRODUCT_NUMBER>" + number + "</PRODUCT_NUMBER>";
		ret = ret + "<PRODUCT_NAME>" + name + "</PRODUCT_NAME>";
		ret = ret + "<PRICE>" + price + "</PRICE>";
		ret = ret + "<PRODUCT_DESCRIPTION>" + description + "</PRODUCT_DESCRIPTION>";
		ret = ret + "<COST>" + cost + "</COST>";
		ret = ret + "<CATEGORY>" + type + "</CATEGORY>";
		ret = ret + "<MANUFACTURER_CODE>" + manufCode + "</MANUFACTURER_CODE>";
		ret = ret + "<BAR_CODE>" + barCode + "</BAR_CODE>";
		ret = ret + "<TAX>" + tax + "</TAX>";
		ret = ret + "<TAX_RATE>" + taxRate + "</TAX_RATE>";
		ret = ret + "<DUTY>" + duty + "</DUTY>";
		ret = ret + "<UOM>" + unitOfMeasure + "</UOM>";
		ret = ret + "<AMOUNT>" + amount + "</AMOUNT>";
		ret = ret + "<MIN_AMOUNT>" + minAmount + "</MIN_AMOUNT>";
		ret = ret + "<PURCHASE_AMOUNT>" + purchaseAmount + "</PURCHASE_AMOUNT>";
		ret = ret + "<MANUFACTURER>" + manufacturer + "</MANUFACTURER>";
		ret = ret + "<companyName>" + companyId + "</companyName>";
		ret = ret + "</STOCK>";
		
		return ret;
	}
	

	/**
	 * Returns number unchanged when it is non-empty. Otherwise it tries up to ten candidates of
	 * the form "S-" plus SystemUtils.randomS() and stops at the first one getStockByNumber does
	 * not find. If all ten are taken, the tenth candidate is returned anyway. The data source is
	 * opened even when no lookup is needed.
	 */
	public static String generateStockNumber(Context context, String number) {
		StockDataSource dataSource = new StockDataSource(context);
		dataSource.open();
		if (number == null || number.length() == 0) {
			String randomNumber = "";
			for (int i = 0; i < 10; i++) {
				randomNumber = "S-" + SystemUtils.randomS();
				Stock stock = dataSource.getStockByNumber(randomNumber);
				if (stock == null) {
					break;
				}
			}
			number = randomNumber;
		}

		dataSource.close();
		return number;
	}
	
	/**
	 * Parses text in the toString format into a new Stock. The input first passes through
	 * ImportXML.postprocessString and is then handed to a DOM parser.
	 */
	public static Stock parseStockXML(String stockStr) {
		
		String xml = ImportXML.postprocessString(stockStr);

		DocumentBuilderFactory dbf = null;
		DocumentBuilder db = null;
		Document doc = null;
		Stock stock = new Stock();

		Vector<LinkedImage> linkedImages = new Vector<LinkedImage>();
		
		try {
			dbf = DocumentBuilderFactory.newInstance();
			// refuse DOCTYPE declarations so external entities are never resolved
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ex) {
			}
			// If the parser rejects the feature above, the exception is ignored and parsing
			// continues; entity reference expansion is turned off either way.
			dbf.setExpandEntityReferences(false);
			db = dbf.newDocumentBuilder();
			InputStream stream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			doc = db.parse(stream);
			// Merges adjacent text nodes so that each tag's value is read as a single text node.
			doc.getDocumentElement().normalize();
			// Every linkedImage element anywhere in the document becomes one LinkedImage.
			NodeList linnkedImageList = doc.getElementsByTagName("linkedImage");
			int linkedImageLength = linnkedImageList.getLength();
			for (int i=0; i< linkedImageLength; i++){
				LinkedImage img = new LinkedImage();
				Node node = linnkedImageList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element element = (Element) node;
					try {
						// An id that fails Long.valueOf is skipped, so that image keeps its
						// default id while its other children are still read and trimmed.
						img.setId(Long.valueOf(ImportXML.getTextValue(element, "id")));
					} catch (Exception ex) {
						
					}
					img.setParentId(ImportXML.getTextValue(element, "parentId").trim());
					img.setParentType(ImportXML.getTextValue(element, "parentType").trim());
					img.setFileName(ImportXML.getTextValue(element, "fileName").trim());

					linkedImages.add(img);
				}
			}
			// Images are attached before the scalar fields are read, so a later failure still
			// returns a stock with its images.
			stock.setLinkedImages(linkedImages);
			String idStr = ImportXML.getTextValue(doc, "ID");
			String numberStr = ImportXML.getTextValue(doc, "PRODUCT_NUMBER");
			String nameStr = ImportXML.getTextValue(doc, "PRODUCT_NAME");
			String productDisctription = ImportXML.getTextValue(doc, "PRODUCT_DESCRIPTION");	
			String imageFileStr = ImportXML.getTextValue(doc, "IMAGE_FILE");
			String priceStr = ImportXML.getTextValue(doc, "PRICE");
			String costStr = ImportXML.getTextValue(doc, "COST");
			String categoryStr = ImportXML.getTextValue(doc, "CATEGORY");
			String manufacturerCodeStr = ImportXML.getTextValue(doc, "MANUFACTURER_CODE");
			String barCodeStr = ImportXML.getTextValue(doc, "BAR_CODE");
			String taxStr = ImportXML.getTextValue(doc, "TAX");
			String taxRateStr = ImportXML.getTextValue(doc, "TAX_RATE");
			String dutyStr = ImportXML.getTextValue(doc, "DUTY");
			String uomStr = ImportXML.getTextValue(doc, "UOM");
			String amountStr = ImportXML.getTextValue(doc, "AMOUNT");
			String minAmountStr = ImportXML.getTextValue(doc, "MIN_AMOUNT");
			String purchaseAmountStr = ImportXML.getTextValue(doc, "PURCHASE_AMOUNT");
			String manufacturerStr = ImportXML.getTextValue(doc, "MANUFACTURER");
			
			// ID is converted before any setter runs. A non-numeric ID such as "abc" throws into
			// the catch, skips every setter below, and leaves imageFile as "" and the other fields
			// null.
			stock.setId(Long.valueOf(idStr));
			stock.setNumber(numberStr);
			stock.setName(nameStr);
			stock.setDescription(productDisctription);
			stock.setImageFile(imageFileStr);
			stock.setPrice(priceStr);
			stock.setCost(costStr);
			// The CATEGORY tag fills type, mirroring toString, which writes type under CATEGORY.
			stock.setType(categoryStr);
			stock.setManufCode(manufacturerCodeStr);
			stock.setBarCode(barCodeStr);
			stock.setTax(taxStr);
			stock.setTaxRate(taxRateStr);
			stock.setDuty(dutyStr);
			stock.setUnitOfMeasure(uomStr);
			stock.setAmount(amountStr);
			stock.setMinAmount(minAmountStr);
			stock.setPurchaseAmount(purchaseAmountStr);
			stock.setManufacturer(manufacturerStr);
			
			
		} catch (Exception ex) {
			// Any failure is logged and swallowed. Callers always get a Stock, possibly partly
			// filled, and never null or an exception.
			Log.e("SEND", "parselinkedImagesXML " + ex.toString());
		}
		return stock;
	}
}
