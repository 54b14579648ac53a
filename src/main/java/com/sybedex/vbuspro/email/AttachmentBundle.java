/*
 * A public, mutable list of attachments that MailUtilities.parseAttachments fills in the message's
 * part order.
 */
package com.sybedex.vbuspro.email;

import java.util.Vector;

/**
 * The attachments of one message.
 */
public class AttachmentBundle {

	public Vector<Attachment> allAttachments = new Vector<Attachment>();
}
