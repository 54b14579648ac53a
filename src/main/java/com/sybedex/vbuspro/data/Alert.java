/*
 * Stores an alert's name, the reference of its event, its time and its repeat rule, all as
 * strings.
 */
package com.sybedex.vbuspro.data;

/**
 * A reminder for an event: its time and how it repeats.
 */
public class Alert extends TheModelObject {

	private String name;
	private String eventRef;
	private String time;
	private String repeat;

	public void setName(String name) {
		this.name = name;
	}

	public void setEventRef(String eventRef) {
		this.eventRef = eventRef;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}
}
