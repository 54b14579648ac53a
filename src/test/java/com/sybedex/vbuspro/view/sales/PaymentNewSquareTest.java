/*
 * Opens the payment screen from an invoice's details and follows the card-processing path into
 * SquarePos. The first test marshals the started intent through a Parcel, as a hop between
 * processes would, and checks the Payment extra it carries. The second test charges a changed
 * amount and feeds back a paid result built by the Square POS SDK client. Both tests run on a
 * start(true) install and take PaymentNewTest.invoice(), the first stored invoice.
 */
package com.sybedex.vbuspro.view.sales;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.widget.TextView;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.Payment;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.payment.pos.SquarePos;
import com.squareup.sdk.pos.PosClient;
import com.squareup.sdk.pos.PosSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaymentNewSquareTest {

	/** The payment screen's card processing hands the payment on as a Parcelable; marshalled as between processes, it keeps the invoice, customer and method. */
	@Test
	public void paymentSurvivesTheIntentToTheCardTerminal() throws Exception {
		FreshInstall.start(true);
		Order inv = PaymentNewTest.invoice();
		PaymentNew pay = pay(inv);
		// Tapping the process-payment row starts the card terminal activity.
		pay.findViewById(R.id.tableLayoutProcessPay).performClick();

		Parcel p = Parcel.obtain();
		shadowOf(pay).getNextStartedActivity().writeToParcel(p, 0);
		// Rewinds the parcel so that the intent is read from its start.
		p.setDataPosition(0);
		Intent sent = Intent.CREATOR.createFromParcel(p);
		// Without the app's class loader, the Payment extra can't be rebuilt from the bundle.
		sent.setExtrasClassLoader(Payment.class.getClassLoader());
		p.recycle();
		Payment payment = sent.getParcelableExtra("payment_instance");
		assertEquals(inv.getOrderId(), payment.getOrderId());
		// The payment number is the invoice number with "ORD" replaced by "PA0".
		assertEquals(inv.getOrderId().replace("ORD", "PA0"), payment.getPaymentId());
		assertEquals(inv.getCustomer(), payment.getCustomer());
		assertEquals("SQUARE Server", payment.getPaymentMethod());
		// SquarePos, opened with the marshalled intent, must show the same TOTAL_PRICE it was
		// sent.
		SquarePos pos = FreshInstall.open(SquarePos.class, sent);
		assertEquals(sent.getStringExtra("TOTAL_PRICE"), ((TextView) pos.findViewById(R.id.price)).getText().toString());
	}

	/** An amount changed before choosing card processing is the sum charged, and a part charge leaves the invoice unpaid. */
	@Test
	public void cardChargeTakesTheAmountShownInThePanel() throws Exception {
		FreshInstall.start(true);
		Order inv = PaymentNewTest.invoice();
		PaymentNew pay = pay(inv);
		pay.amountET.setText("600.00");
		// Selection 1 of the processing-type spinner is the choice that leads to SquarePos here.
		pay.mProcessingType.setSelection(1);
		pay.findViewById(R.id.tableLayoutProcessPay).performClick();

		SquarePos pos = FreshInstall.next(pay);
		assertEquals("600.00", ((TextView) pos.findViewById(R.id.price)).getText().toString());
		pos.findViewById(R.id.button1).performClick();
		Intent charge = shadowOf(pos).getNextStartedActivity();
		// setChargesPaid is static, so the finally block resets it and later tests see unpaid
		// charges again.
		PosClient.setChargesPaid(true);
		try {
			// receiveResult hands the client's chargeResult for the charge intent back to
			// SquarePos as the result of that request.
			shadowOf(pos).receiveResult(charge, PosSdk.createClient(pos, "").chargeResult(charge), new Intent());
		} finally {
			PosClient.setChargesPaid(false);
		}
		// Only 600 of the invoice's 1600 (the amount PaymentNewTest pays in full) is recorded, so
		// the status must stay as it was.
		assertEquals(600, PaymentMultipleNewTest.paid(inv.getOrderId()), 0.001);
		assertEquals(inv.getStatus(), PaymentNewTest.invoice().getStatus());
	}

	/** The invoice's details screen → Pay. */
	private static PaymentNew pay(Order inv) throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), SaleDetails.class);
		open.putExtra("order_instance", inv);
		open.putExtra(ExampleActivity.CALLER, SaleTabs.class.getName());
		SaleDetails details = FreshInstall.open(SaleDetails.class, open);
		shadowOf(details).clickMenuItem(R.id.pay);
		return FreshInstall.next(details);
	}
}
