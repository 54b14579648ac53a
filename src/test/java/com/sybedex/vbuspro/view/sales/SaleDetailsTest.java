package com.sybedex.vbuspro.view.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SetupInvoiceDataActivity;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.db.StockAmountDataSource;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.db.TaxDataSource;
import com.sybedex.vbuspro.db.TransactionDataSource;
import com.sybedex.vbuspro.messages.MessagesEmailCredentials;
import com.sybedex.vbuspro.messages.MessagesSetupTest;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.PrintBarCode;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.util.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMultipart;

@RunWith(RobolectricTestRunner.class)
public class SaleDetailsTest {

	/** Issues a 100.00 sale to Acme through SaleNew and opens it from the sales list, as a user does. */
	public static SaleDetails openSale() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		SaleNew sale = SaleNewTest.newSale(FreshInstall.start());
		SaleNewTest.save(sale, "Acme", "100.00", null);
		return details(sale);
	}

	/** Opens the sale that was just saved from the sales list. */
	private static SaleDetails details(SaleNew saved) throws Exception {
		SaleTabs tabs = FreshInstall.next(saved);
		SaleListNoMenuA list = FreshInstall.open(SaleListNoMenuA.class, new Intent(tabs, SaleListNoMenuA.class));
		shadowOf(list.lv).performItemClick(0);
		return FreshInstall.next(list);
	}

	/** Picks a row of the app's action-list dialog. */
	public static void pick(int row) {
		ListView actions = ShadowDialog.getLatestDialog().findViewById(R.id.label);
		shadowOf(actions).performItemClick(row);
		ShadowLooper.idleMainLooper();
	}

	/** Waits for the report task to hand on its intent. */
	private static Intent started(SaleDetails details) throws InterruptedException {
		for (int i = 0; i < 200 && shadowOf(details).peekNextStartedActivity() == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return shadowOf(details).getNextStartedActivity();
	}

	/** ⋮ report → invoice writes REPORTS/&lt;number&gt;.pdf and opens it in a PDF viewer. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void reportWritesTheInvoicePdf() throws Exception {
		// A customer with a phone shows the Call/SMS row, and a part payment the Lines/Paid row.
		Contact acme = new Contact();
		acme.setName("Acme");
		acme.setPhone("555 0100");
		ContactDataSource contacts = new ContactDataSource(RuntimeEnvironment.getApplication());
		contacts.open();
		contacts.createRecord(acme);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		SaleDetails details = PaymentRulesTest.pay(openSale(), "40.00", "100.00");
		// The figures' pane leaves the paid amount under the total whole, not cut by the row below.
		View paid = details.findViewById(R.id.paid);
		Rect shown = new Rect();
		assertTrue(paid.getGlobalVisibleRect(shown) && shown.height() == paid.getHeight());
		shadowOf(details).clickMenuItem(R.id.report);
		pick(0);
		Intent view = started(details);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertTrue(new File(ProcessReport.dirName, "ord000001.pdf").length() > 0);
	}

	/** A barcode saved as an image file is a PNG of the EAN's bars: black in the bars, white outside them. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void barcodeIsSavedAsAnImage() throws Exception {
		File file = new File(SystemUtils.imageNoteDir(null), "ean.png");
		PrintBarCode.saveImage("4006381333931", file.getPath());
		byte[] png = Files.readAllBytes(file.toPath());
		Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(Color.BLACK, image.getPixel(21, 40));
		assertEquals(Color.WHITE, image.getPixel(10, 40));
	}

	/** An EAN with a five-digit supplement draws the EAN's 13 digits, then the supplement's five. */
	@Test
	public void eanWithSupplementSplitsItsDigits() throws Exception {
		Image image = PrintBarCode.getInstance().barCodeEAN("400638133393112345", 1);
		Matcher digit = Pattern.compile("\\((\\d)\\)Tj").matcher(new String(image.getTemplateData().getInternalBuffer().toByteArray()));
		String drawn = "";
		while (digit.find())
			drawn += digit.group(1);
		assertEquals("400638133393112345", drawn);
	}

	/** A barcode canvas that could not be made (barCode.png taken by a folder) is made again once the place is free. */
	@Test
	public void barcodeCanvasIsMadeAgainAfterAFailure() throws Exception {
		File taken = new File(SystemUtils.imageNoteDir(null), "barCode.png");
		taken.delete();
		taken.mkdirs();
		PrintBarCode.setInstance(null);
		PrintBarCode.getInstance();
		taken.delete();
		assertNotNull(PrintBarCode.getInstance().barCodeEAN("4006381333931", 5));
	}

	/** A report line readied for Arabic keeps each text in its own tag when a space stands between the tags. */
	@Test
	public void arabicReportLineKeepsTextsInTheirTags() {
		assertEquals("<td>Total </td> <td>Paid </td>", TextUtils.processArHtmlStr("<td>Total</td> <td>Paid</td>"));
	}

	/** ⋮ mail → invoice sends the customer's address, the number and the PDF to a mail app. */
	@Test
	public void mailSendsTheInvoiceToTheCustomer() throws Exception {
		Contact acme = new Contact();
		acme.setName("Acme");
		acme.setEmail("buyer@acme.test");
		ContactDataSource contacts = new ContactDataSource(RuntimeEnvironment.getApplication());
		contacts.open();
		contacts.createRecord(acme);
		SaleDetails details = openSale();
		shadowOf(details).clickMenuItem(R.id.mail);
		pick(0);
		Intent send = started(details).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("buyer@acme.test", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("ORD000001"));
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/** The memo typed into a sale shows on its details screen. */
	@Test
	public void memoOfTheSaleIsShown() throws Exception {
		SaleNew sale = SaleNewTest.newSale(FreshInstall.start());
		sale.memoET.setText("Leave at the back door");
		SaleNewTest.save(sale, "Acme", "100.00", null);
		TextView memo = details(sale).findViewById(R.id.memo);
		assertEquals(View.VISIBLE, memo.getVisibility());
		assertTrue(memo.getText().toString().endsWith("Leave at the back door"));
	}

	/** Operations → replicate stores an In Progress copy under the next number. */
	@Test
	public void replicateCopiesTheSale() throws Exception {
		SaleDetails details = openSale();
		shadowOf(details).clickMenuItem(R.id.edit);
		pick(2);
		OrderDataSource orders = new OrderDataSource(RuntimeEnvironment.getApplication());
		orders.open();
		List<Order> all = orders.getAllRecords("ORDER_NUMBER='ORD000002'");
		assertEquals(1, all.size());
		assertEquals("Acme", all.get(0).getCustomer());
		assertEquals("100.00", all.get(0).getTotal());
		assertEquals("In Progress", all.get(0).getStatus());
	}

	/** ⋮ edit opens the stored invoice in SaleNew; the changed total is saved and posted in place of the old one. */
	@Test
	public void editedInvoiceIsPostedAnew() throws Exception {
		SaleDetails details = openSale();
		shadowOf(details).clickMenuItem(R.id.edit);
		pick(0);
		SaleNew sale = FreshInstall.next(details);
		SaleNewTest.save(sale, "Acme", "120.00", null);
		OrderDataSource orders = new OrderDataSource(RuntimeEnvironment.getApplication());
		orders.open();
		assertEquals("120.00", orders.getAllRecords("ORDER_NUMBER='ORD000001'").get(0).getTotal());
		AccountDataSource accounts = new AccountDataSource(RuntimeEnvironment.getApplication());
		accounts.open();
		assertEquals("120.00", accounts.getAccountByNumber(AccountingUtils.TRADE_RECEIVABLE).getBalance());
		assertEquals("120.00", accounts.getAccountByNumber(AccountingUtils.SALE_ACCOUNT).getBalance());
	}

	/**
	 * An invoice of 6 of 80 coasters, deleted, gives its number to a quote of 12 made an invoice
	 * (⋮ pay → Create invoice), which takes its own stock when the edited invoice is saved, leaving 68, while the
	 * deleted invoice's history row keeps its 6; the line edited to 10 then leaves 70.
	 */
	@Test
	public void invoiceFromAQuoteTakesItsStockOnEdit() throws Exception {
		IconNavigationActivity home = FreshInstall.start();
		StockDataSource stock = new StockDataSource(RuntimeEnvironment.getApplication());
		stock.open();
		item(stock, "Coaster", "CO1", "6.00", "2.50", "80");
		SaleNew sale = stockLine(SaleNewTest.newSale(home), 0, "6");
		shadowOf(sale).clickMenuItem(R.id.insert);
		SaleDetails details = details(sale);
		shadowOf(details).clickMenuItem(R.id.delete);
		FreshInstall.yes();
		sale = stockLine(SaleNewTest.newSale(home), 0, "12");
		SaleNewTest.save(sale, "Acme", "72.00", SaleNew.decodeOrderType("Quote"));
		SaleTabs tabs = FreshInstall.next(sale);
		SaleListQuote quotes = FreshInstall.open(SaleListQuote.class, new Intent(tabs, SaleListQuote.class));
		shadowOf(quotes.lv).performItemClick(0);
		details = FreshInstall.next(quotes);
		shadowOf(details).clickMenuItem(R.id.pay);
		pick(0);
		shadowOf(details).clickMenuItem(R.id.edit);
		pick(0);
		sale = FreshInstall.next(details);
		shadowOf(sale).clickMenuItem(R.id.insert);
		assertEquals("68", stock.getStockByNumber("CO1").getAmount());
		StockAmountDataSource history = new StockAmountDataSource(RuntimeEnvironment.getApplication());
		assertEquals("6.00", history.getStockAmountsByOrderId("ORD000001").get(0).getChangeAmount());
		details = FreshInstall.next(sale);
		shadowOf(details).clickMenuItem(R.id.edit);
		pick(0);
		sale = FreshInstall.next(details);
		saveFirstLine(sale, "10");
		assertEquals("70", stock.getStockByNumber("CO1").getAmount());
	}

	/**
	 * A delivered invoice of 6 of 46 lamps (9.50, cost 3.20) made a sale receipt of 8 through ⋮ edit takes
	 * the next number; the invoice under the old one is reversed, so only the receipt's postings and 38 are left.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void invoiceEditedIntoAReceiptLeavesOnlyTheReceipt() throws Exception {
		IconNavigationActivity home = FreshInstall.start();
		SettingsDataSource settings = new SettingsDataSource(RuntimeEnvironment.getApplication());
		settings.open();
		settings.writeRecord("D_EXPRESS_SALE", "1");
		StockDataSource stock = new StockDataSource(RuntimeEnvironment.getApplication());
		stock.open();
		item(stock, "Lamp", "LA1", "9.50", "3.20", "46");
		SaleNew sale = stockLine(SaleNewTest.newSale(home), 0, "6");
		shadowOf(sale).clickMenuItem(R.id.insert);
		SaleDetails details = details(sale);
		shadowOf(details).clickMenuItem(R.id.edit);
		pick(0);
		sale = FreshInstall.next(details);
		Spinner category = sale.findViewById(R.id.category);
		category.setSelection(((ArrayAdapter<String>) category.getAdapter()).getPosition(SaleNew.decodeOrderType("Sale Receipt")));
		saveFirstLine(sale, "8");
		assertEquals("38", stock.getStockByNumber("LA1").getAmount());
		AccountDataSource accounts = new AccountDataSource(RuntimeEnvironment.getApplication());
		accounts.open();
		assertEquals("0.00", accounts.getAccountByNumber(AccountingUtils.TRADE_RECEIVABLE).getBalance());
		assertEquals("76.00", accounts.getAccountByNumber(AccountingUtils.SALE_ACCOUNT).getBalance());
		assertEquals("-25.60", accounts.getAccountByNumber(AccountingUtils.STOCK_ON_HAND).getBalance());
		assertEquals("25.60", accounts.getAccountByNumber("5-1120").getBalance());
	}

	/** Adds a stock item with price, cost and amount on hand. */
	private static void item(StockDataSource stock, String name, String number, String price, String cost, String amount) {
		Stock item = new Stock();
		item.setName(name);
		item.setNumber(number);
		item.setType("PRODUCT");
		item.setPrice(price);
		item.setCost(cost);
		item.setAmount(amount);
		stock.createRecord(item);
	}

	/** Taps the lines row, picks the stock list's row and sets the quantity, as a user does: a name typed anew is a new item. */
	private static SaleNew stockLine(SaleNew sale, int row, String quantity) throws Exception {
		sale.findViewById(R.id.tableRowOrderLines).performClick();
		OrderLineNew line = FreshInstall.next(sale);
		line.findViewById(R.id.imageStock).performClick();
		line.inventoryDialogList.lv.performItemClick(null, row, 0);
		line.quantityET.setText(quantity);
		shadowOf(line).clickMenuItem(R.id.insert);
		return FreshInstall.next(line);
	}

	/** Taps the sale's first line, sets its quantity and saves the line and then the sale, as a user does. */
	private static void saveFirstLine(SaleNew sale, String quantity) throws Exception {
		shadowOf((ListView) sale.findViewById(R.id.order_line_list)).performItemClick(0);
		OrderLineNew line = FreshInstall.next(sale);
		((EditText) line.findViewById(R.id.quantity)).setText(quantity);
		shadowOf(line).clickMenuItem(R.id.insert);
		shadowOf((SaleNew) FreshInstall.next(line)).clickMenuItem(R.id.insert);
	}

	/**
	 * An edit moves stock by the change only: 4 of 30 chairs and 24 of 200 cushions sold, the chair line
	 * edited to 7, leaves 23 and 176; the stock value of both lines (21 x 7 + 1.20 x 24) is posted once.
	 */
	@Test
	public void editedInvoiceMovesStockByTheChange() throws Exception {
		IconNavigationActivity home = FreshInstall.start();
		StockDataSource stock = new StockDataSource(RuntimeEnvironment.getApplication());
		stock.open();
		item(stock, "Chair", "CH1", "48.00", "21.00", "30");
		item(stock, "Cushion", "CU1", "3.50", "1.20", "200");
		SaleNew sale = stockLine(stockLine(SaleNewTest.newSale(home), 0, "4"), 1, "24");
		shadowOf(sale).clickMenuItem(R.id.insert);
		SaleDetails details = details(sale);
		shadowOf(details).clickMenuItem(R.id.edit);
		pick(0);
		sale = FreshInstall.next(details);
		saveFirstLine(sale, "7");
		assertEquals("23", stock.getStockByNumber("CH1").getAmount());
		assertEquals("176", stock.getStockByNumber("CU1").getAmount());
		TransactionDataSource rows = new TransactionDataSource(RuntimeEnvironment.getApplication());
		rows.open();
		assertEquals("175.80", rows.getTransaction("ORD000001", AccountingUtils.STOCK_ON_HAND).getAmount());
		assertEquals("175.80", rows.getTransaction("ORD000001", "5-1120").getAmount());
		// Items stored straight in the table post no opening value, so 1-1400 starts at 0.
		AccountDataSource accounts = new AccountDataSource(RuntimeEnvironment.getApplication());
		accounts.open();
		assertEquals("-175.80", accounts.getAccountByNumber(AccountingUtils.STOCK_ON_HAND).getBalance());
		assertEquals("175.80", accounts.getAccountByNumber("5-1120").getBalance());
	}

	/**
	 * A credit memo cancels the sale first: its posting and stock are reversed, and the memo saved from the
	 * editor is posted and takes the stock in the sale's place. Paid (⋮ pay, Cheque account), it moves no stock
	 * again, and its ⋮ edit offers only delete, so no edit can save it back as Delivered without its payment.
	 */
	@Test
	public void creditMemoCancelsTheSale() throws Exception {
		StockDataSource stock = new StockDataSource(RuntimeEnvironment.getApplication());
		SaleNew sale = SaleNewTest.newSale(FreshInstall.start());
		stock.open();
		item(stock, "Coaster", "CO1", "6.00", "2.00", "97");
		SaleNewTest.save(stockLine(sale, 0, "5"), "Acme", "30.00", null);
		SaleDetails details = details(sale);
		shadowOf(details).clickMenuItem(R.id.edit);
		pick(1);
		OrderDataSource orders = new OrderDataSource(RuntimeEnvironment.getApplication());
		orders.open();
		assertEquals("Canceled", orders.getAllRecords("ORDER_NUMBER='ORD000001'").get(0).getStatus());
		AccountDataSource accounts = new AccountDataSource(RuntimeEnvironment.getApplication());
		accounts.open();
		assertEquals("0.00", accounts.getAccountByNumber(AccountingUtils.TRADE_RECEIVABLE).getBalance());
		assertEquals("97", stock.getStockByNumber("CO1").getAmount());
		// The memo editor opens with the sale's figures and saves the memo, posted in the sale's place.
		SaleNew memo = FreshInstall.next(details);
		shadowOf(memo).clickMenuItem(R.id.insert);
		Order saved = orders.getAllRecords("ORDER_NUMBER='CM000001'").get(0);
		assertEquals("Credit Memo", saved.getOrderType());
		assertEquals("30.00", saved.getTotal());
		assertEquals("30.00", accounts.getAccountByNumber(AccountingUtils.TRADE_RECEIVABLE).getBalance());
		assertEquals("92", stock.getStockByNumber("CO1").getAmount());
		// The memo's row (below the canceled sale) → ⋮ pay → Cheque account.
		SaleListNoMenuA list = FreshInstall.open(SaleListNoMenuA.class, new Intent(memo, SaleListNoMenuA.class));
		shadowOf(list.lv).performItemClick(1);
		details = FreshInstall.next(list);
		shadowOf(details).clickMenuItem(R.id.pay);
		AlertDialog pay = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(pay).clickOnItem(Arrays.asList(shadowOf(pay).getItems()).indexOf("Cheque account"));
		assertEquals("Paid", orders.getAllRecords("ORDER_NUMBER='CM000001'").get(0).getStatus());
		assertEquals("30.00", accounts.getAccountByNumber("1-1200").getBalance());
		assertEquals("92", stock.getStockByNumber("CO1").getAmount());
		shadowOf(details).clickMenuItem(R.id.edit);
		assertEquals(1, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.label)).getCount());
	}

	/** On template A5 with tax per item, the invoice PDF shows the tax its lines carry: 2 lamps at 80.00 with GST 10% give 16.00. */
	@Test
	public void perItemTaxTemplateListsTheTaxOfTheLines() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		IconNavigationActivity home = FreshInstall.start();
		SettingsDataSource settings = new SettingsDataSource(RuntimeEnvironment.getApplication());
		settings.open();
		settings.writeRecord("INV_TEMPLATE", "3");
		TaxDataSource taxes = new TaxDataSource(RuntimeEnvironment.getApplication());
		taxes.open();
		for (String[] t : new String[][] {{"GST", "10"}, {"PST", "5"}}) {
			Hashtable<String, String> tax = new Hashtable<String, String>();
			tax.put("name", t[0]);
			tax.put("rate", t[1]);
			taxes.createRecord(tax);
		}
		StockDataSource stock = new StockDataSource(RuntimeEnvironment.getApplication());
		stock.open();
		item(stock, "Lamp", "LA1", "80.00", "30.00", "10");
		Stock lamp = stock.getStockByNumber("LA1");
		lamp.setTax("GST 10%");
		lamp.setTaxRate("10");
		stock.updateRecord(lamp);
		SaleNew sale = stockLine(SaleNewTest.newSale(home), 0, "2");
		((Spinner) sale.findViewById(R.id.taxType)).setSelection(1);
		SaleNewTest.save(sale, "Acme", "160.00", null);
		SaleDetails details = details(sale);
		shadowOf(details).clickMenuItem(R.id.report);
		pick(0);
		started(details);
		String text = PdfTextExtractor.getTextFromPage(new PdfReader(new File(ProcessReport.dirName, "ord000001.pdf").getAbsolutePath()), 1);
		assertTrue(text, text.contains("TAX 16.00"));
	}

	/** With the line total switched on, the invoice heads quantity, price and total over the cells a line of 2 chairs at 40.00 fills: 2, 40.00, 80.00. */
	@Test
	public void invoiceLineTotalColumnIsHeadedAsTotal() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		SaleNew sale = SaleNewTest.newSale(FreshInstall.start());
		SettingsDataSource settings = new SettingsDataSource(RuntimeEnvironment.getApplication());
		settings.open();
		settings.writeRecord(SetupInvoiceDataActivity.INV_LINE_INCL_TOTAL, "1");
		CompanySettings.resetInstance(RuntimeEnvironment.getApplication());
		((EditText) sale.findViewById(R.id.customer)).setText("Acme");
		sale = SaleNewTest.line(sale, "Chair", "40.00", "2");
		shadowOf(sale).clickMenuItem(R.id.insert);
		SaleDetails details = details(sale);
		shadowOf(details).clickMenuItem(R.id.report);
		pick(0);
		started(details);
		String text = PdfTextExtractor.getTextFromPage(new PdfReader(new File(ProcessReport.dirName, "ord000001.pdf").getAbsolutePath()), 1);
		assertTrue(text, text.contains("Name Qnty Price Total\nChair 2 40.00 80.00"));
	}

	/** B2B message with attachments: the mail to the customer carries the invoice PDF. */
	@Test
	public void b2bMessageWithAttachmentsCarriesTheInvoice() throws Exception {
		GreenMail mail = MessagesSetupTest.mailServer("secret");
		MessagesEmailCredentials.instance = null;
		try {
			Contact acme = new Contact();
			acme.setName("Acme");
			acme.setEmail("buyer@acme.test");
			ContactDataSource contacts = new ContactDataSource(RuntimeEnvironment.getApplication());
			contacts.open();
			contacts.createRecord(acme);
			SaleDetails details = openSale();
			new MessagesEmailCredentials().saveCredentials(details, "owner@example.com", "secret");
			Intent intent = new Intent(details, SaleCommunications.class);
			intent.putExtra("order_instance", details.order);
			SaleCommunications send = FreshInstall.open(SaleCommunications.class, intent);
			send.sendMessage();
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
			assertTrue(mail.waitForIncomingEmail(10000, 1));
			MimeMultipart parts = (MimeMultipart) mail.getReceivedMessages()[0].getContent();
			assertEquals("ord000001.pdf", parts.getBodyPart(1).getFileName());
		} finally {
			mail.stop();
			MessagesEmailCredentials.instance = null;
		}
	}
}
