/*
 * Records which file belongs to which record, by parent id and type. It writes itself as the inner
 * XML that Note embeds and later parses back.
 */
package com.sybedex.vbuspro.data;

/**
 * A file (absolute path) attached to a record, named by the parent's id and type ("NOTE",
 * "NOTE_PDF", "STOCK", "CONTACT", ...).
 */
public class LinkedImage extends TheModelObject {

	private String parentId;
	private String parentType;
	private String fileName;

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getParentType() {
		return parentType;
	}

	public void setParentType(String parentType) {
		this.parentType = parentType;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * The content of a linkedImage element. The id tag is lower case so that it never shadows the
	 * parent's ID.
	 */
	@Override
	public String toString() {
		// A null field is written as the text "null". Note.parseImages reads these same four tags
		// back.
		return "<id>" + id + "</id><parentId>" + parentId + "</parentId><parentType>" + parentType
				+ "</parentType><fileName>" + fileName + "</fileName>";
	}
}
