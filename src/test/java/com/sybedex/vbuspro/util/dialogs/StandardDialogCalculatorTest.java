/*
 * Tests the calculator dialog that a new sale opens from its total field. The test reaches a new
 * sale through the sales tabs, types a total of 100 and opens the calculator. It then drives the
 * calculator's keys through keys() and finally checks the value that OK writes into the discount
 * field.
 */
package com.sybedex.vbuspro.util.dialogs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.view.sales.SaleNew;
import com.sybedex.vbuspro.view.sales.SaleTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StandardDialogCalculatorTest {

	/**
	 * Presses the calculator's keys (view ids) and returns its display. The display's pattern
	 * "@###..." means significant digits to Android's ICU DecimalFormat; the host JVM that
	 * Robolectric lends java.text prints the "@" as is and rounds to whole numbers, so the "@" is
	 * dropped here and only whole results are checked.
	 */
	static String keys(AlertDialog calculator, int... ids) {
		for (int id : ids) {
			calculator.findViewById(id).performClick();
		}
		// Only whole-number results are compared through this display, as explained above.
		return ((TextView) calculator.findViewById(R.id.textView1)).getText().toString().replace("@", "");
	}

	/** The new sale's calculator starts from the total: percent of the pending operand, left-to-right operators, memory; OK writes the result as the discount. */
	@Test
	public void saleCalculatorComputesAndFillsTheDiscount() throws Exception {
		IconNavigationActivity home = FreshInstall.start();
		// ImageView00 on the home screen opens the sales tabs. Tab 1 is where the insert item
		// opens a new sale form.
		home.findViewById(R.id.ImageView00).performClick();
		SaleTabs tabs = FreshInstall.next(home);
		((android.widget.TabHost) tabs.findViewById(R.id.tab_host)).setCurrentTab(1);
		shadowOf(tabs).clickMenuItem(R.id.insert);
		SaleNew sale = FreshInstall.next(tabs);
		((EditText) sale.findViewById(R.id.total)).setText("100");
		sale.findViewById(R.id.imageCalculator).performClick();
		AlertDialog calc = (AlertDialog) ShadowDialog.getLatestDialog();

		// The calculator starts from the total of 100. Then + 10 % takes 10 % of the pending
		// operand 100, so the sum is 100 + 10 = 110.
		assertEquals("110", keys(calc, R.id.buttonAdd, R.id.button1, R.id.button0, R.id.buttonPrcnt, R.id.buttonEquals));
		// Operators apply left to right, so 2 + 3 × 4 gives 20, not 14. The second display shows
		// the order as (2+3)*4.
		assertEquals("20", keys(calc, R.id.buttonClear, R.id.button2, R.id.buttonAdd, R.id.button3, R.id.buttonMultiply,
				R.id.button4, R.id.buttonEquals));
		assertEquals("(2+3)*4", ((TextView) calc.findViewById(R.id.textView0)).getText().toString());
		// 20 M+ then 5 M− leaves 15 in memory, and MR brings it back.
		assertEquals("15", keys(calc, R.id.buttonClear, R.id.button2, R.id.button0, R.id.buttonAddToMemory, R.id.buttonClear,
				R.id.button5, R.id.buttonSubtractFromMemory, R.id.buttonClear, R.id.buttonRecallMemory));
		// MC empties memory, so MR then gives 0.
		assertEquals("0", keys(calc, R.id.buttonClearMemory, R.id.buttonRecallMemory));
		keys(calc, R.id.button1, R.id.buttonDecimalPoint, R.id.button5);
		// 1.5 is not whole, so it is checked in the discount field after OK and not on the
		// display.
		FreshInstall.press(Dialog.BUTTON_POSITIVE);
		assertEquals("1.5", ((EditText) sale.findViewById(R.id.discount)).getText().toString());
	}
}
