/*
 * Holds one attribute/value pair under the inherited id and renders it as a SETTING element; the
 * attribute can be set but not read back.
 */
package com.sybedex.vbuspro.data;

/**
 * One attribute/value row of the setting table.
 */
public class Setting extends TheModelObject {

	private String attribute;
	private String value;

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// The fields are joined without escaping, so a null field prints as the text null and
		// markup characters in a value pass straight into the element.
		return "<SETTING><ID>" + id + "</ID><attribute>" + attribute + "</attribute><value>" + value + "</value></SETTING>";
	}
}
