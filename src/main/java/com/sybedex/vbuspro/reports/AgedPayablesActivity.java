/*
 * Builds the aged payables table for the inherited report screen with one SQL query that groups
 * unpaid purchases by supplier. prepareTheData computes four band bounds from today, nets each
 * order's total against its payments in a subquery, and sums that net in total and per band. The
 * returned rows give short names and whole-number bands for display, while dataF keeps full names
 * and full amounts in the same row order.
 */
package com.sybedex.vbuspro.reports;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.DbSQLiteHelper;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.view.SummaryPurchaseListAll;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Aged payables report, the mirror of AgedReceivablesActivity: one row per supplier with unpaid
 * purchase orders and purchases due before today, each order net of its payments, with the net
 * total and its split into 30-day bands by payment due date. Bills count as paid.
 */
public class AgedPayablesActivity extends AgedReceivablesActivity {

	@Override
	protected String setCaption() {
		// The padded caption goes on the header and is also returned to the caller.
		String caption = "  " + getResources().getString(R.string.report_aged_payable) + " ";
		TextView header = (TextView) findViewById(R.id.textViewHeader);
		header.setBackgroundColor(Color.parseColor("#602020"));
		header.setText(caption);
		return caption;
	}

	@Override
	protected ArrayList<HashMap<String, String>> prepareTheData() {
		// Band bounds: today, today-30, today-60, today-90, in the stored date format.
		String[] d = new String[4];
		Calendar c = Calendar.getInstance(Locale.US);
		// After the loop d[0] is today, d[1] today-30, d[2] today-60 and d[3] today-90, all as
		// text in the stored format.
		for (int i = 0; i < 4; i++) {
			d[i] = Utils.simpleDateFormat.format(c.getTime());
			c.add(Calendar.DATE, -30);
		}
		// IFNULL turns an order with no payments into its full TOTAL_PRICE, e.g. 500 with payments
		// of 200 and 100 nets 200, and 500 with none nets 500.
		String net = "(TOTAL_PRICE - IFNULL((SELECT SUM(p.PAYMENT_AMOUNT) FROM payments p"
				+ " WHERE p.ORDER_NUMBER=o.ORDER_NUMBER), 0))";
		// The columns are the supplier, the net total, then four bands whose bounds don't overlap,
		// so each order falls in exactly one band and the bands add up to the total.
		String query = "SELECT CUSTOMER, SUM(" + net + ")"
				+ ", SUM(CASE WHEN PAYMENT_DUE_DATE>=? THEN " + net + " ELSE 0 END)"
				+ ", SUM(CASE WHEN PAYMENT_DUE_DATE<? AND PAYMENT_DUE_DATE>=? THEN " + net + " ELSE 0 END)"
				+ ", SUM(CASE WHEN PAYMENT_DUE_DATE<? AND PAYMENT_DUE_DATE>=? THEN " + net + " ELSE 0 END)"
				+ ", SUM(CASE WHEN PAYMENT_DUE_DATE<? THEN " + net + " ELSE 0 END)"
				+ " FROM orders o WHERE " + SummaryPurchaseListAll.unpaidPurchases
				+ " AND PAYMENT_DUE_DATE<? AND companyName=? GROUP BY CUSTOMER";
		// Arguments follow the placeholders in order: band 1 due on or after d[1], band 2 in
		// [d[2], d[1]), band 3 in [d[3], d[2]), band 4 before d[3], then the overall
		// due-before-today filter and the company. An order netting 100 due 45 days ago lands in
		// band 2, shown under "60".
		String[] args = {d[1], d[1], d[2], d[2], d[3], d[3], d[0], companyId};

		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		// dataF is rebuilt on every call, so it always matches the rows returned with it.
		dataF = new ArrayList<HashMap<String, String>>();
		// Each list starts with a header row whose name carries a leading underscore; the display
		// header labels bands by their upper bound.
		rows.add(row("_" + NAME, "TL", "30", "60", "90", "90+"));
		dataF.add(row("_" + CUSTOMER, TOTAL, "0-30", "30-60", "60-90", "90+"));

		DbSQLiteHelper helper = new DbSQLiteHelper(this);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, args);
		while (cursor.moveToNext()) {
			String supplier = cursor.getString(0);
			String[] full = new String[5];
			String[] shown = new String[5];
			for (int i = 0; i < 5; i++) {
				// Each SUM covers at least one row and the CASEs fall back to 0, so no column is
				// null.
				full[i] = NumberUtils.formatMoney(cursor.getDouble(i + 1));
				// The total keeps full money format on screen; only the bands are shortened by
				// formatMoneyInt.
				shown[i] = i == 0 ? full[0] : NumberUtils.formatMoneyInt(full[i]);
			}
			// Names longer than 10 characters keep their first 10 on screen; a null supplier
			// passes through as null.
			String shortS = supplier != null && supplier.length() > 10 ? supplier.substring(0, 10) : supplier;
			rows.add(row(shortS, shown[0], shown[1], shown[2], shown[3], shown[4]));
			dataF.add(row(supplier, full[0], full[1], full[2], full[3], full[4]));
		}
		cursor.close();
		// Closing the helper also closes the database it opened.
		helper.close();
		return rows;
	}

	/**
	 * Fills the six keys every report row uses, attribute and value followed by value_1 to
	 * value_4, so the header and data rows read alike.
	 */
	static HashMap<String, String> row(String name, String total, String b30, String b60, String b90, String b120) {
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("attribute", name);
		item.put("value", total);
		item.put("value_1", b30);
		item.put("value_2", b60);
		item.put("value_3", b90);
		item.put("value_4", b120);
		return item;
	}
}
