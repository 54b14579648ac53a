/*
 * Passes a byte array and its MIME type unchanged to the JavaMail in-memory data source.
 */
package com.sybedex.vbuspro;

/**
 * In-memory MIME body, e.g. a text/plain message written to a file for Dropbox.
 */
public class ByteArrayDataSource extends javax.mail.util.ByteArrayDataSource {

	public ByteArrayDataSource(byte[] data, String type) {
		super(data, type);
	}
}
