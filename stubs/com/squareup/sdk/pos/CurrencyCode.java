// Stands in for com.squareup.sdk.pos.CurrencyCode (Square Point of Sale SDK, served by no registry here): the currencies a charge may be in.
package com.squareup.sdk.pos;

public enum CurrencyCode {
	/**
	 * Far fewer than the library's.
	 */
	AUD, CAD, EUR, GBP, JPY, USD
}
