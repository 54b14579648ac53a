package com.sybedex.vbuspro.payment.pos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.sdk.pos.ChargeRequest;
import com.squareup.sdk.pos.PosClient;
import com.squareup.sdk.pos.PosSdk;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.Payment;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.view.CCPaymentsSetup;
import com.sybedex.vbuspro.view.sales.PaymentNew;
import com.sybedex.vbuspro.view.sales.SaleDetails;

/**
 * Takes the amount ("TOTAL_PRICE") of the payment in "payment_instance" as a card charge through
 * the Square Point of Sale app. Only a completed charge records the payment and opens the document,
 * which counts as paid when the charge covers the outstanding amount ("OUTSTANDING"); without the
 * app its store listing opens.
 */
public class SquarePos extends ExampleActivity {

	/**
	 * Matched in onActivityResult, so results from other requests are ignored.
	 */
	static final int CHARGE_REQUEST_CODE = 1;
	Payment payment;
	String total;
	PosClient posClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square_pos);
		// The activity must be started with extras; without them getExtras returns null and this
		// line throws.
		payment = getIntent().getExtras().getParcelable("payment_instance");
		total = getIntent().getStringExtra("TOTAL_PRICE");
		((TextView) findViewById(R.id.price)).setText(total);
		// The client is built once per creation and reused for the charge and the store listing.
		posClient = PosSdk.createClient(this, "YOUR_SQUARE_APPLICATION_ID");
		((Button) findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				charge();
			}
		});
	}

	void charge() {
		// Square takes the amount in cents.
		int cents = (int) Math.round(NumberUtils.stringToMoney(total) * 100);
		ChargeRequest request = new ChargeRequest.Builder(cents, CCPaymentsSetup.getCurrencyCode(this)).build();
		try {
			// Any exception in building or starting the intent, for instance when the Point of
			// Sale app is missing, falls through to its store listing.
			startActivityForResult(posClient.createChargeIntent(request), CHARGE_REQUEST_CODE);
		} catch (Exception e) {
			posClient.openPointOfSalePlayStoreListing();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed charge records nothing and leaves this screen open for another
		// try.
		if (requestCode != CHARGE_REQUEST_CODE || resultCode != RESULT_OK)
			return;
		// The recorded amount is the whole charged total, as shown on screen, so any change to
		// total after onCreate would make the two differ.
		payment.setPaymentAmount(total);
		// OUTSTANDING is passed along so that recordSalePayment can decide whether the charge
		// fully pays the order.
		PaymentNew.recordSalePayment(this, payment, getIntent().getStringExtra("OUTSTANDING"));
		OrderDataSource ds = new OrderDataSource(this);
		ds.open();
		// The order is read after the payment is recorded, so SaleDetails gets the state after
		// payment.
		Order order = ds.getOrderByOrderNumber(payment.getOrderId());
		ds.close();
		Intent intent = new Intent(getApplicationContext(), SaleDetails.class);
		// If the order number finds no order, SaleDetails opens without an order extra.
		if (order != null)
			intent.putExtra("order_instance", order);
		startActivity(intent);
		// finish removes this screen so back from SaleDetails does not return to the charge.
		finish();
	}
}
