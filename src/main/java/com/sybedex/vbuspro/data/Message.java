package com.sybedex.vbuspro.data;

/**
 * A row of the message table (name, description, rate).
 */
public class Message extends TheModelObject {

	private String name;
	private String description;
	private double rate;

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}
}
