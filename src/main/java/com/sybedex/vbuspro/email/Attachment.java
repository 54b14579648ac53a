/*
 * Reads one MIME part into memory when it is built, keeping its file name, base content type and
 * all of its decoded bytes, and can write those bytes to a file later. Only code in this package
 * can build one, as MailUtilities does while it walks a message.
 */
package com.sybedex.vbuspro.email;

import com.sybedex.vbuspro.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.mail.Part;

/**
 * One attached file of a message: its name, MIME type and decoded bytes.
 */
public class Attachment {

	private String name;
	private String mimeType;
	private byte[] content;

	/**
	 * The whole part is read here, so a large attachment lives fully in memory, and any read
	 * failure stops construction.
	 */
	Attachment(Part part) throws Exception {
		name = part.getFileName();
		// "image/png; name=a.png" gives "image/png"
		mimeType = part.getContentType().split(";")[0].trim();
		// Bytes come from getInputStream, which gives the part decoded from its transfer encoding.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Utils.copyStream(part.getInputStream(), out);
		content = out.toByteArray();
	}

	public String getName() {
		return name;
	}

	public String getMimeType() {
		return mimeType;
	}

	/**
	 * Replaces any existing file, and the stream is closed even when the write fails.
	 */
	public void saveContent(File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(content);
		} finally {
			out.close();
		}
	}
}
