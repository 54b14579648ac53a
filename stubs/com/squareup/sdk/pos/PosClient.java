// Stands in for com.squareup.sdk.pos.PosClient and the Square Point of Sale app it talks to (served by no registry here).
// A payment stand-in: every charge it answers is unpaid (cancelled) unless a test's own call to setChargesPaid says otherwise.
package com.squareup.sdk.pos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PosClient {
	public static final String ACTION_CHARGE = "com.squareup.pos.action.CHARGE";
	public static final String EXTRA_TOTAL_AMOUNT = "com.squareup.pos.TOTAL_AMOUNT";
	public static final String EXTRA_CURRENCY_CODE = "com.squareup.pos.CURRENCY_CODE";

	private static boolean chargesPaid;
	private final Context context;
	private final String applicationId;

	PosClient(Context context, String applicationId) {
		this.context = context;
		this.applicationId = applicationId;
	}

	/** Only a test may make the stand-in app answer that a charge was paid. */
	public static void setChargesPaid(boolean paid) {
		chargesPaid = paid;
	}

	/** The intent that asks the Point of Sale app to take the charge. */
	public Intent createChargeIntent(ChargeRequest request) {
		return new Intent(ACTION_CHARGE).putExtra("com.squareup.pos.CLIENT_ID", applicationId)
				.putExtra(EXTRA_TOTAL_AMOUNT, request.totalAmount).putExtra(EXTRA_CURRENCY_CODE, request.currencyCode.name());
	}

	/** The stand-in app's answer to a charge intent: RESULT_CANCELED (unpaid) unless a test set charges paid. */
	public int chargeResult(Intent chargeIntent) {
		// The library has no such call; apps read the charge result from the activity result
		// intent the app returns.
		return chargesPaid ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
	}

	public void openPointOfSalePlayStoreListing() {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.squareup"))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
