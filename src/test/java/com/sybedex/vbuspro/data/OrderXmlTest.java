/*
 * Robolectric tests that push orders, scheduled payments, notes, journals and projects through an
 * Android Parcel or through their own text form, and check that fields, lines and the characters
 * "&", "<" and newline come back unchanged. The helpers line, invoice and image build fixtures
 * with fixed values. throughIntent wraps an object in an Intent extra, writes the intent to a
 * Parcel and reads it back, as a hand-off between screens would. Other tests check memo cloning,
 * per-type order numbering against a freshly installed database, and the overdue flag. The
 * numbering test calls FreshInstall.start() before it asks for a number or opens the data source.
 */
package com.sybedex.vbuspro.data;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Parcel;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.view.sales.SaleNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class OrderXmlTest {

	/**
	 * Every line gets the order number ORD000012, the same number invoice() gives its order, so
	 * the lines belong to that order.
	 */
	static OrderLine line(String name, String quantity, String price, String stockNu) {
		OrderLine l = new OrderLine();
		l.setOrderId("ORD000012");
		l.setName(name);
		l.setQuantity(quantity);
		l.setPrice(price);
		l.setStockNu(stockNu);
		return l;
	}

	/**
	 * The figures agree with one another: the lines Mug 2 × 20.00 and Teapot 1 × 60.00 make the
	 * subtotal of 100.00, and 100.00 + 10.00 tax + 5.00 freight − 2.00 discount = 113.00 total.
	 */
	static Order invoice() throws Exception {
		Order o = new Order();
		o.setId(7);
		o.setOrderId("ORD000012");
		o.setOrderType("Invoice");
		o.setCustomer("Smith & Sons");
		// Dates are parsed with Utils.simpleDateFormat, and the asserts format with it again, so
		// the round trip holds whatever its pattern is.
		o.setOrderDate(Utils.simpleDateFormat.parse("2024-03-01"));
		o.setDueDate(Utils.simpleDateFormat.parse("2024-03-31"));
		o.setSubtotal("100.00");
		o.setTax("10.00");
		o.setTaxType("VAT");
		o.setTaxApplied("0");
		o.setFreight("5.00");
		o.setDiscount("2.00");
		o.setTotal("113.00");
		o.setStatus("Delivered");
		o.getOrderLines().add(line("Mug", "2", "20.00", "MUG"));
		o.getOrderLines().add(line("Teapot", "1", "60.00", "TEA"));
		return o;
	}

	/** An order in an intent is marshalled as its XML, as between screens and processes. */
	static Order throughIntent(Order order) {
		// The key must match the one read at the end of this method.
		Intent intent = new Intent().putExtra("order_instance", order);
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		// Rewinds the parcel; without this, createFromParcel would start reading at the end of the
		// written data.
		p.setDataPosition(0);
		Intent back = Intent.CREATOR.createFromParcel(p);
		// Extras are unmarshalled only when first read, and this loader lets that step find the
		// app's parcelable classes.
		back.setExtrasClassLoader(Order.class.getClassLoader());
		p.recycle();
		// The object comes back with its runtime class, so a Journal passed in can be cast back to
		// Journal by the caller.
		return back.getParcelableExtra("order_instance");
	}

	/** A sale with lines, tax, discount and freight survives its XML: through a parcel, and read as a journal as the account editors read it. */
	@Test
	public void orderWithLinesSurvivesItsXml() throws Exception {
		// The original is kept so that its text form can be read as a journal further down.
		Order sent = invoice();
		Order o = throughIntent(sent);
		assertEquals(7, o.getId());
		assertEquals("Smith & Sons", o.getCustomer());
		// One joined string puts all six values into the failure message at once.
		assertEquals("10.00 5.00 2.00 113.00 VAT 0", o.getTax() + " " + o.getFreight() + " " + o.getDiscount() + " "
				+ o.getTotal() + " " + o.getTaxType() + " " + o.getTaxApplied());
		assertEquals("2024-03-31", Utils.simpleDateFormat.format(o.getDueDate()));
		assertEquals(2, o.getOrderLines().size());
		// Index 1 checks that the lines keep their order as well as their contents.
		OrderLine teapot = o.getOrderLines().get(1);
		assertEquals("Teapot 1 60.00 TEA", teapot.getName() + " " + teapot.getQuantity() + " " + teapot.getPrice() + " " + teapot.getStockNu());

		// Reads the order's toString() text with Journal.parseOrderXML, with null as the second
		// argument.
		Journal j = Journal.parseOrderXML(sent.toString(), null);
		assertEquals(7, j.getId());
		assertEquals("Smith & Sons 113.00 10.00 5.00 2.00", j.getCustomer() + " " + j.getTotal() + " " + j.getTax() + " "
				+ j.getFreight() + " " + j.getDiscount());
		assertEquals("2024-03-01", Utils.simpleDateFormat.format(j.getOrderDate()));
	}

	/** A scheduled payment with lines survives its parcel, as the schedule list hands it to its details screen. */
	@Test
	public void scheduledPaymentSurvivesItsParcel() {
		ScheduledPayment s = new ScheduledPayment();
		s.setId(3);
		s.setOrderId("ORD000012");
		s.setOrderType("Bill");
		s.setTerm("30");
		s.setCustomer("Power & Light");
		// Unlike Order, ScheduledPayment takes its dates as plain strings.
		s.setOrderDate("2024-03-01");
		s.setDueDate("2024-04-01");
		s.setTotal("55.00");
		s.setTax("5.00");
		s.setFreight("1.00");
		s.setDiscount("0.50");
		Vector<OrderLine> lines = new Vector<OrderLine>();
		lines.add(line("Power", "1", "50.00", "PWR"));
		s.setOrderLines(lines);
		Parcel p = Parcel.obtain();
		s.writeToParcel(p, 0);
		p.setDataPosition(0);
		// Reads straight from the parcel through CREATOR, with no Intent around it.
		ScheduledPayment back = (ScheduledPayment) ScheduledPayment.CREATOR.createFromParcel(p);
		assertEquals(3, back.getId());
		assertEquals("30 Power & Light 2024-04-01 55.00 5.00 1.00 0.50", back.getTerm() + " " + back.getCustomer() + " "
				+ back.getDueDate() + " " + back.getTotal() + " " + back.getTax() + " " + back.getFreight() + " " + back.getDiscount());
		// The line is read in two ways: as a map keyed "name" and "price" from getOrderLineList,
		// and as an OrderLine from getOrderLines. Both must survive the parcel.
		assertEquals("Power 50.00 PWR", back.getOrderLineList().get(0).get("name") + " "
				+ back.getOrderLineList().get(0).get("price") + " " + back.getOrderLines().get(0).getStockNu());
	}

	/** A credit or debit memo made from a document is a new record: id 0, prefixed number, lines apart from the original's. */
	@Test
	public void memoCloneIsANewDocument() throws Exception {
		Order sale = invoice();
		// The prefix is replaced and the digits are kept, so ORD000012 becomes CM000012. The id is
		// reset to 0 so the memo is stored as a new record.
		Order memo = sale.clone("CM");
		assertEquals(0, memo.getId());
		assertEquals("CM000012", memo.getOrderId());
		// Removing a line from the memo leaves the sale with 2 lines, which shows the two lists
		// are not shared.
		memo.getOrderLines().remove(0);
		assertEquals(2, sale.getOrderLines().size());
		assertEquals(7, sale.getId());
		// A prefix of a different length works the same way: PRC000004 with "DM" gives DM000004.
		sale.setOrderId("PRC000004");
		assertEquals("DM000004", sale.clone("DM").getOrderId());
	}

	/** Separate numbering: each group (sales, quotes, purchases, income) counts on from its own highest number. */
	@Test
	public void orderNumbersFollowTheDocumentType() throws Exception {
		// This gives an empty database, so the first invoice number is ORD000001.
		FreshInstall.start();
		android.content.Context context = RuntimeEnvironment.getApplication();
		assertEquals("ORD000001", Order.generateOrderNumber(context, "Invoice"));
		OrderDataSource ds = new OrderDataSource(context);
		ds.open();
		// Two numbers in the ORD series and one in the QUT series.
		for (String number : new String[] { "ORD000001", "ORD000002", "QUT000001" }) {
			Order o = invoice();
			o.setOrderId(number);
			ds.createRecord(o);
		}
		ds.close();
		// Sale Order shares the ORD series, so its next number follows the highest stored one: 2 +
		// 1 gives ORD000003.
		assertEquals("ORD000003", Order.generateOrderNumber(context, "Sale Order"));
		// The quote's label goes through decodeOrderType first. QUT000001 is stored, so the next
		// is QUT000002.
		assertEquals("QUT000002", Order.generateOrderNumber(context, SaleNew.decodeOrderType("Quote")));
		// No PRC or INC numbers are stored, so bills and salaries each start at 000001.
		assertEquals("PRC000001", Order.generateOrderNumber(context, "Bill"));
		assertEquals("INC000001", Order.generateOrderNumber(context, "Salary"));
	}

	/** Only an open document past its due date is overdue: a paid or canceled invoice, or a quote, never is. */
	@Test
	public void overdueOnlyWhileOpen() {
		// Yesterday is now minus 24 hours, taken from the system clock. Due today is not yet
		// overdue, so only a date strictly before today counts.
		String yesterday = Utils.simpleDateFormat.format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
		String today = Utils.simpleDateFormat.format(new Date());
		assertEquals("1", Order.checkOverdue(yesterday, "Invoice", "Delivered"));
		assertEquals("0", Order.checkOverdue(today, "Invoice", "Delivered"));
		assertEquals("0", Order.checkOverdue(yesterday, "Invoice", "Paid"));
		assertEquals("0", Order.checkOverdue(yesterday, "Invoice", "Canceled"));
		// An open purchase order past due is overdue; a paid purchase is not.
		assertEquals("1", Order.checkOverdue(yesterday, "Purchase Order", "Delivered"));
		assertEquals("0", Order.checkOverdue(yesterday, "Purchase", "Paid"));
		assertEquals("0", Order.checkOverdue(yesterday, "Quote", "Delivered"));
		// An empty due date gives "0" and no error.
		assertEquals("0", Order.checkOverdue("", "Invoice", "Delivered"));
	}

	/** A note travels as XML with its photo and PDF lists apart. */
	@Test
	public void noteSurvivesItsXmlWithImagesAndPdfs() {
		Note n = new Note();
		n.setId(4);
		n.setComment("Visit & quote");
		// The embedded newline and the "&" in the comment test that the text form keeps both.
		n.setNote("Line one\nLine two");
		n.setStatus("SENT");
		n.getLinkedImages().add(image(11, "shop.jpg"));
		n.getLinkedImages().add(image(12, "door.jpg"));
		n.getLinkedImagesPdf().add(image(13, "offer.pdf"));
		// Note.parseNoteXML reads back the text that the note's toString() produces.
		Note back = Note.parseNoteXML(n.toString());
		assertEquals(4, back.getId());
		assertEquals("Visit & quote|Line one\nLine two|SENT", back.getComment() + "|" + back.getNote() + "|" + back.getStatus());
		assertEquals(2, back.getLinkedImages().size());
		// The index and the id check that the images keep their order and their ids, not only
		// their file names.
		assertEquals("door.jpg", back.getLinkedImages().get(1).getFileName());
		assertEquals(12, back.getLinkedImages().get(1).getId());
		assertEquals(1, back.getLinkedImagesPdf().size());
		assertEquals("offer.pdf", back.getLinkedImagesPdf().get(0).getFileName());
	}

	/** A scheduled payment keeps a customer and description with "&" and "<" through its parcel. */
	@Test
	public void scheduledPaymentKeepsMarkupCharactersThroughItsParcel() {
		ScheduledPayment s = new ScheduledPayment();
		s.setId(5);
		s.setCustomer("Tom & Jerry <Ltd>");
		s.setDescription("Rent < 500 & water");
		s.setTotal("450.00");
		Parcel p = Parcel.obtain();
		s.writeToParcel(p, 0);
		p.setDataPosition(0);
		ScheduledPayment back = (ScheduledPayment) ScheduledPayment.CREATOR.createFromParcel(p);
		assertEquals(5, back.getId());
		assertEquals("Tom & Jerry <Ltd>|Rent < 500 & water|450.00", back.getCustomer() + "|" + back.getDescription() + "|" + back.getTotal());
	}

	/** A journal entry keeps a description and memo with "&" and "<" through an intent, as JournalNew hands it on. */
	@Test
	public void journalKeepsMarkupCharactersThroughAnIntent() throws Exception {
		Journal j = new Journal();
		j.setId(9);
		j.setOrderId("JNL000003");
		j.setDescription("Fees < 1% & charges");
		j.setMemo("Tom & Jerry");
		j.setOrderDate(Utils.simpleDateFormat.parse("2024-03-01"));
		// Journal is passed where an Order is expected, and the cast works because the parcel
		// keeps the runtime class.
		Journal back = (Journal) throughIntent(j);
		assertEquals(9, back.getId());
		assertEquals("JNL000003|Fees < 1% & charges|Tom & Jerry", back.getOrderId() + "|" + back.getDescription() + "|" + back.getMemo());
	}

	/** A project's linked documents travel with it through a parcel, beside its images. */
	@Test
	public void projectKeepsItsLinkedDocumentsThroughItsParcel() {
		Project pr = new Project();
		pr.setId(6);
		pr.setName("Shop fit");
		Vector<LinkedImage> docs = new Vector<LinkedImage>();
		docs.add(image(21, "offer.pdf"));
		// Documents are set in their own list, apart from images, and must come back in that list.
		pr.setLinkedDocument(docs);
		Parcel p = Parcel.obtain();
		pr.writeToParcel(p, 0);
		p.setDataPosition(0);
		Project back = (Project) Project.CREATOR.createFromParcel(p);
		assertEquals("Shop fit", back.getName());
		assertEquals(1, back.getLinkedDocument().size());
		assertEquals("offer.pdf", back.getLinkedDocument().get(0).getFileName());
	}

	/** A project keeps a name and note with "&" and "<" through its parcel. */
	@Test
	public void projectKeepsMarkupCharactersThroughItsParcel() {
		Project pr = new Project();
		pr.setId(8);
		pr.setName("Tom & Jerry <Ltd>");
		pr.setNote("Budget < 2000");
		Parcel p = Parcel.obtain();
		pr.writeToParcel(p, 0);
		p.setDataPosition(0);
		Project back = (Project) Project.CREATOR.createFromParcel(p);
		assertEquals(8, back.getId());
		assertEquals("Tom & Jerry <Ltd>|Budget < 2000", back.getName() + "|" + back.getNote());
	}

	/**
	 * The parent id "4" matches the note built with id 4. The project test reuses this helper for
	 * its documents.
	 */
	static LinkedImage image(long id, String file) {
		LinkedImage i = new LinkedImage();
		i.setId(id);
		i.setParentId("4");
		i.setParentType("NOTE");
		i.setFileName(file);
		return i;
	}
}
