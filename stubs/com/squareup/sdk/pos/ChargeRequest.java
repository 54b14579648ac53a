// Stands in for com.squareup.sdk.pos.ChargeRequest (Square Point of Sale SDK, served by no registry here): the amount and currency of a charge.
package com.squareup.sdk.pos;

public class ChargeRequest {
	public final int totalAmount;
	public final CurrencyCode currencyCode;

	ChargeRequest(int totalAmount, CurrencyCode currencyCode) {
		this.totalAmount = totalAmount;
		this.currencyCode = currencyCode;
	}

	/**
	 * Lacks the library builder's note, autoReturn and tender restrictions.
	 */
	public static class Builder {
		private final int totalAmount;
		private final CurrencyCode currencyCode;

		/** The amount is in the currency's smallest unit. */
		public Builder(int totalAmount, CurrencyCode currencyCode) {
			this.totalAmount = totalAmount;
			this.currencyCode = currencyCode;
		}

		public ChargeRequest build() {
			return new ChargeRequest(totalAmount, currencyCode);
		}
	}
}
