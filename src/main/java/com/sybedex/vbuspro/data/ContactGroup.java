/*
 * Holds a group name and the id of one contact in it, both as strings.
 */
package com.sybedex.vbuspro.data;

/**
 * Links one contact (by id) to a named group.
 */
public class ContactGroup extends TheModelObject {

	private String name;
	private String contactId;

	public void setName(String name) {
		this.name = name;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}
}
