/*
 * Holds one named tax rate in percent, with a description that can be set but not read back.
 */
package com.sybedex.vbuspro.data;

/**
 * A named tax rate in percent, shown as "name rate%".
 */
public class Tax extends TheModelObject {

	private String name;
	private String description;
	private double rate;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}

	@Override
	public String toString() {
		// The rate is a double, so name "VAT" and rate 20 print as "VAT 20.0%".
		return name + " " + rate + "%";
	}
}
