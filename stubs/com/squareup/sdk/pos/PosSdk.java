// Stands in for com.squareup.sdk.pos.PosSdk (Square Point of Sale SDK, served by no registry here).
package com.squareup.sdk.pos;

import android.content.Context;

public class PosSdk {

	public static PosClient createClient(Context context, String applicationId) {
		return new PosClient(context, applicationId);
	}
}
