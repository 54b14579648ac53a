/*
 * Holds the two currency names and the rate between them, kept as an unparsed string.
 */
package com.sybedex.vbuspro.data;

/**
 * An exchange rate: one unit of name1 is worth rate units of name2.
 */
public class Currency extends TheModelObject {

	private String name1;
	private String name2;
	private String rate;

	public void setName1(String name1) {
		this.name1 = name1;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}
}
