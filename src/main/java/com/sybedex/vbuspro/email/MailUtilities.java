/*
 * Writes a MIME message to a file and collects its attachments. parseAttachments starts collect at
 * the message, which walks multiparts depth first and turns every part that has a file name into
 * an Attachment, so nested forwards and alternative bodies are searched too.
 */
package com.sybedex.vbuspro.email;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

/**
 * MIME helpers for the messages sent by mail or through Dropbox.
 */
public class MailUtilities {

	/** Writes the whole MIME message, headers included, to the file. */
	public static void dumpToFile(Message msg, File file) throws Exception {
		OutputStream out = new FileOutputStream(file);
		try {
			// writeTo emits the encoded message, so the file can be parsed again as a MIME
			// message.
			msg.writeTo(out);
		} finally {
			out.close();
		}
	}

	/**
	 * Collects every part that has a file name, at any depth.
	 * @return an empty bundle when there is none, null when the message can't be read
	 */
	public static AttachmentBundle parseAttachments(MimeMessage msg) {
		try {
			AttachmentBundle bundle = new AttachmentBundle();
			collect(msg, bundle.allAttachments);
			return bundle;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure drops the attachments already gathered, and the caller gets null rather
			// than a partial bundle.
			return null;
		}
	}

	private static void collect(Part part, Vector<Attachment> list) throws Exception {
		// The subparts are visited in order and recursively, so the list follows their order in
		// the message.
		if (part.isMimeType("multipart/*")) {
			Multipart mp = (Multipart) part.getContent();
			for (int i = 0; i < mp.getCount(); i++) {
				collect(mp.getBodyPart(i), list);
			}
		} else if (part.getFileName() != null) {
			list.add(new Attachment(part));
		}
	}
}
