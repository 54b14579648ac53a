/*
 * Connects with the user's own account and password, which this Authenticator hands to every
 * session it builds. Each send or read call builds a fresh session from the server label, the
 * address or the mail.host property, so a setServer change takes effect on the next call. Outgoing
 * mails all pass through one private send routine, which adds the operation header, the optional
 * second header and a file attachment. Incoming work opens INBOX read-write, flags handled mails
 * deleted and expunges them when the folder is closed with true.
 */
package com.sybedex.vbuspro;

import android.content.Context;

import com.sybedex.vbuspro.data.Note;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.TheModelObject;
import com.sybedex.vbuspro.email.AttachmentBundle;
import com.sybedex.vbuspro.email.MailUtilities;
import com.sybedex.vbuspro.messages.MessagesUtils;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.welcome.Welcome;

import java.io.File;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Authenticator;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends mail over SMTP and reads the INBOX over IMAP with the user's own account. The server label
 * (GMAIL, AOL or HOTMAIL) picks the provider's hosts; with no label the address's domain decides.
 * The system property "mail.host" (with "mail.smtp.port" and "mail.imap.port") points both at
 * another server, spoken to without SSL, e.g. a mail server on this machine.
 */
public class GMailSender extends Authenticator {

	/** Value of the V-BuS-Upload header on the PC program's data mail that answers a request. */
	public static final String REFRESH_REPLY = "ANDROID_PC";

	/**
	 * Rows of label, SMTP host, SMTP port and IMAP host. The first row is the default when no
	 * label matches, so an unknown label or address uses the GMAIL hosts.
	 */
	private static final String[][] HOSTS = {
			{ SystemUtils.SERVER_GMAIL, "smtp.gmail.com", "465", "imap.gmail.com" },
			{ SystemUtils.SERVER_AOL, "smtp.aol.com", "465", "imap.aol.com" },
			{ SystemUtils.SERVER_HOTMAIL, "smtp-mail.outlook.com", "587", "outlook.office365.com" } };

	/**
	 * Static, so one label set by setServer applies to every sender; an empty label lets
	 * getSession choose by the address's domain.
	 */
	private static String server = "";
	private String user;
	private String password;
	/**
	 * Stays set for every later mail from this sender, with the value "1"; null sends no extra
	 * header.
	 */
	private String header2 = null;

	public GMailSender(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public static void setServer(String serverName) {
		server = serverName;
	}

	public static String getServer() {
		return server;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		// The session calls this when the SMTP server asks for a login, which mail.smtp.auth
		// requires; it returns the stored credentials.
		return new PasswordAuthentication(user, password);
	}

	/** Names an extra header sent on the next mails, e.g. V-BuS-IMG for an attached contact image. */
	public void setHeader2(String header) {
		header2 = header;
	}

	private Session getSession() {
		Properties props = new Properties();
		String host = System.getProperty("mail.host");
		// An unset or empty property falls through to the provider table.
		if (host != null && host.length() > 0) {
			props.put("mail.smtp.host", host);
			// Defaults 25 and 143 are the plain SMTP and IMAP ports, and this branch sets no SSL
			// or STARTTLS property.
			props.put("mail.smtp.port", System.getProperty("mail.smtp.port", "25"));
			props.put("mail.imap.host", host);
			props.put("mail.imap.port", System.getProperty("mail.imap.port", "143"));
		} else {
			String[] hosts = HOSTS[0];
			String label = server;
			if (label == null || label.length() == 0) {
				String address = user == null ? "" : user.toLowerCase();
				label = address.endsWith("@aol.com") ? SystemUtils.SERVER_AOL
						: address.endsWith("@hotmail.com") ? SystemUtils.SERVER_HOTMAIL : "";
			}
			// There is no break, but the labels are distinct, so at most one row matches.
			for (String[] h : HOSTS) {
				if (h[0].equals(label)) hosts = h;
			}
			props.put("mail.smtp.host", hosts[1]);
			props.put("mail.smtp.port", hosts[2]);
			// Port 465 expects SSL from the first byte, so it gets ssl.enable; the Outlook row's
			// 587 gets starttls.enable instead.
			props.put(hosts[2].equals("465") ? "mail.smtp.ssl.enable" : "mail.smtp.starttls.enable", "true");
			props.put("mail.imap.host", hosts[3]);
			// For the table providers, IMAP always uses port 993 over SSL.
			props.put("mail.imap.port", "993");
			props.put("mail.imap.ssl.enable", "true");
		}
		props.put("mail.smtp.auth", "true");
		// Passing this object as authenticator is what lets SMTP log in with user and password.
		return Session.getInstance(props, this);
	}

	/**
	 * Attaches the file's contents. A non-null name replaces the file's own name as the name the
	 * recipient sees.
	 */
	public static MimeBodyPart createAttachment(File file, String name) throws Exception {
		MimeBodyPart part = new MimeBodyPart();
		part.attachFile(file);
		if (name != null) part.setFileName(name);
		return part;
	}

	/** Sends a probe mail to the account itself; throws when the server refuses the account. */
	public void trySendMail() throws Exception {
		// From and to are both the account, with no header or attachment, so only a successful
		// login and send matter.
		send("V-BuS probe", "", user, user, null, null, null);
	}

	/** The header carries the subject as its value. */
	public void sendMail(String subject, String from, String to, String header) throws Exception {
		send(subject, "", from, to, header, subject, null);
	}

	public void sendMail(String subject, String body, String from, String to, String operation) throws Exception {
		// Uses the standard V-BuS message header, with the operation as its value.
		send(subject, body, from, to, MessagesUtils.MESSAGE_HEADER, operation, null);
	}

	public void sendMail(String subject, String body, String from, String to, String operation,
			File attachment) throws Exception {
		send(subject, body, from, to, MessagesUtils.MESSAGE_HEADER, operation, attachment);
	}

	public void sendMail(String subject, String body, String from, String to, String header,
			String operation, File attachment) throws Exception {
		send(subject, body, from, to, header, operation, attachment);
	}

	public void sendMailH(String subject, String from, String to, String header, String operation,
			String text) throws Exception {
		// text becomes the body, and no file is attached.
		send(subject, text, from, to, header, operation, null);
	}

	/** The operation goes out as the value of the header, which is left off when either is empty. */
	private void send(String subject, String body, String from, String to, String header,
			String operation, File attachment) throws Exception {
		MimeMessage message = new MimeMessage(getSession());
		message.setFrom(new InternetAddress(from));
		// InternetAddress.parse accepts a comma-separated list, so to may name several recipients.
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
		message.setSubject(subject);
		// Both must be non-empty. Example: trySendMail passes a null header and operation, so the
		// probe carries no operation header.
		if (header != null && header.length() > 0 && operation != null && operation.length() > 0)
			message.setHeader(header, operation);
		if (header2 != null)
			message.setHeader(header2, "1");
		// A file that doesn't exist is dropped without error and the mail goes as plain text.
		// Otherwise the text is the first part and the file the second.
		if (attachment != null && attachment.exists()) {
			MimeMultipart mp = new MimeMultipart();
			MimeBodyPart text = new MimeBodyPart();
			text.setText(body);
			mp.addBodyPart(text);
			mp.addBodyPart(createAttachment(attachment, null));
			message.setContent(mp);
		} else {
			message.setText(body);
		}
		// Transport.send opens its own connection from the session's properties and authenticator,
		// and closes it afterwards.
		Transport.send(message);
	}

	private Store openStore() throws MessagingException {
		Store store = getSession().getStore("imap");
		// The caller owns the returned store and must close it, as the finally blocks below do.
		store.connect(user, password);
		return store;
	}

	/**
	 * Applies the PC program's data mails (header V-BuS-Upload: ANDROID_PC, the data in the text or
	 * in an attached file) to the database, replacing it on reset, and deletes them.
	 * @return true when one was found
	 */
	public boolean uplaodRefresh(boolean reset) throws Exception {
		boolean done = false;
		Store store = openStore();
		try {
			Folder inbox = store.getFolder("INBOX");
			// READ_WRITE is needed so the DELETED flags can be set and then expunged on close.
			inbox.open(Folder.READ_WRITE);
			try {
				for (Message msg : inbox.getMessages()) {
					// getHeader gives null when the header is absent; only its first value is
					// compared.
					String[] op = msg.getHeader(MessagesUtils.MESSAGE_HEADER);
					// Skipping mails already flagged deleted keeps a mail from being applied
					// twice.
					if (msg.isSet(Flags.Flag.DELETED) || op == null || !REFRESH_REPLY.equals(op[0]))
						continue;
					String text;
					AttachmentBundle b = MailUtilities.parseAttachments((MimeMessage) msg);
					// An attached file wins over the body: the first attachment is saved to a
					// temporary file, read back as a string and the file deleted.
					if (b != null && b.allAttachments.size() > 0) {
						File f = File.createTempFile("data", ".txt");
						b.allAttachments.get(0).saveContent(f);
						text = Utils.pipeFileToString(f);
						f.delete();
					} else {
						// For a multipart without attachments, the first part is taken as the
						// text; a single-part mail's content is turned into text with toString.
						Object content = msg.getContent();
						text = content instanceof Multipart
								? (String) ((Multipart) content).getBodyPart(0).getContent() : content.toString();
					}
					// Every matching mail is applied in inbox order, each with the same reset
					// flag.
					SystemSetup.saveSystemData(text, reset);
					// Flagged only after saveSystemData returns. If that throws, the finally
					// blocks still close and expunge, and the exception reaches the caller.
					msg.setFlag(Flags.Flag.DELETED, true);
					done = true;
				}
			} finally {
				// close(true) expunges every mail flagged DELETED in this pass.
				inbox.close(true);
			}
		} finally {
			store.close();
		}
		return done;
	}

	/**
	 * Reads the next new incoming message. With an e-mail address as host, the next plain mail from
	 * that address as a Note. Otherwise the next V-BuS message (header V-BuS-MSG) as a Note or B2B
	 * document (header V-BuS-B2B) as an Order; read and received receipts (REA, RPL) met on the way
	 * update the status of the sent note or order and are deleted.
	 * @return null when there is none, or on any error
	 */
	public TheModelObject uplaodMessage(boolean confirmationNotice, String host) {
		Context context = Welcome.getAppContext();
		TheModelObject found = null;
		try {
			Store store = openStore();
			try {
				Folder inbox = store.getFolder("INBOX");
				inbox.open(Folder.READ_WRITE);
				try {
					Message[] messages = inbox.getMessages();
					// The loop stops at the first message that yields an object. Receipts handled
					// before it are still expunged on close.
					for (int i = 0; i < messages.length && found == null; i++) {
						MimeMessage msg = (MimeMessage) messages[i];
						String[] note = msg.getHeader(MessagesUtils.MESSAGE_HEADER_PREFIX);
						String[] b2b = msg.getHeader(MessagesUtils.MESSAGE_HEADER_B2B);
						// A mail without a From address can't be matched to a sender or contact,
						// so it is skipped.
						if (msg.isSet(Flags.Flag.DELETED) || msg.getFrom() == null)
							continue;
						InternetAddress from = (InternetAddress) msg.getFrom()[0];
						// An '@' after the first character marks host as an address. Only plain
						// mails from that exact sender are read, compared without case, and
						// nothing is deleted in this mode.
						if (host != null && host.indexOf('@') > 0) {
							if (note == null && b2b == null && host.equalsIgnoreCase(from.getAddress()))
								found = MessagesUtils.uploadIncomingEmail(context, msg, host);
							continue;
						}
						if (note == null && b2b == null)
							continue;
						// When a mail carries both headers, the note header wins.
						String value = note != null ? note[0] : b2b[0];
						// The value's prefix separates receipts from content: an RED prefix gives
						// READ, an RPL prefix gives RECEIVED, and any other value is new content.
						String status = value.startsWith(MessagesUtils.MESSAGE_HEADER_PREFIX_RED) ? "READ"
								: value.startsWith(MessagesUtils.MESSAGE_HEADER_PREFIX_RPL) ? "RECEIVED" : null;
						if (status != null) {
							if (note != null) {
								// substring(3) drops the three-character prefix to leave the sent
								// note's reference, so values must be at least three characters
								// long.
								Note sent = MessagesUtils.getMessagePresent(value.substring(3));
								if (sent != null) {
									sent.setStatus(status);
									MessagesUtils.messageRecivedNotified(sent);
								}
							} else {
								// For orders, both the prefix and the full value go to
								// conversationRefRplB2B to find the sent order's reference.
								Order sent = MessagesUtils.getMessageB2BPresent(
										MessagesUtils.conversationRefRplB2B(value.substring(0, 3), value));
								if (sent != null) {
									sent.setStatusSend(status);
									MessagesUtils.saleSendRecivedNotified(sent);
								}
							}
							// The receipt is deleted whether or not a sent record matched it.
							msg.setFlag(Flags.Flag.DELETED, true);
							continue;
						}
						// The address comes first, then the display name if there is one.
						// findCreateContact uses them to give the customer the message is filed
						// under.
						Vector<String> contact = new Vector<String>();
						contact.add(from.getAddress());
						if (from.getPersonal() != null)
							contact.add(from.getPersonal());
						String customer = MessagesUtils.findCreateContact(contact);
						if (note != null)
							found = MessagesUtils.uploadIncomingMessage(context, msg, value, customer, confirmationNotice);
						else
							found = MessagesUtils.uploadIncomingB2BMessage(context, msg, value, customer, confirmationNotice);
					}
				} finally {
					inbox.close(true);
				}
			} finally {
				store.close();
			}
		} catch (Exception e) {
			// Any failure, login included, is only logged. The method returns what was found
			// before it, which is null unless a message was already read.
			SystemUtils.dumpException(e, true);
		}
		return found;
	}
}
