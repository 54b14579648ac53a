/*
 * Moves app messages and B2B orders between email and the local database. The sendMessage
 * overloads build an optionally encrypted body and hand it to UseEmail. The uploadIncoming methods
 * parse a received MimeMessage into a Note or Order, decrypt it with a per-sender key and save its
 * attachments under the reports directory; the two sender-specific ones also flag the mail
 * deleted. uploadMessages runs a background polling loop that takes parsed objects from the sender
 * object and stores them with their order lines or linked images. Read and received changes are
 * saved on the note or order and, when confirmation is asked for, answered by an email whose
 * reference carries a REA or RPL prefix. The static started flag keeps one polling thread alive at
 * a time, and the other helpers wrap settings, contact, task and account data sources, each opened
 * and closed around a single call.
 */
package com.sybedex.vbuspro.messages;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.util.Log;

import com.sybedex.vbuspro.GMailSender;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.LinkedImage;
import com.sybedex.vbuspro.data.Note;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.OrderLine;
import com.sybedex.vbuspro.data.TheModelObject;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.LinkedImageDataSource;
import com.sybedex.vbuspro.db.NotesDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.db.TasksDataSource;
import com.sybedex.vbuspro.email.Attachment;
import com.sybedex.vbuspro.email.AttachmentBundle;
import com.sybedex.vbuspro.email.MailUtilities;
import com.sybedex.vbuspro.service.UseEmail;
import com.sybedex.vbuspro.util.CommunicationsUtils;
import com.sybedex.vbuspro.util.CriptUtils;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.welcome.Welcome;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.mail.Flags;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MessagesUtils {

	/**
	 * Cached result of the last isMessageNote check; setMessageNote can also overwrite it
	 * directly.
	 */
	private static boolean messageNote = false;
	/**
	 * True while a polling thread from uploadMessages is running; further uploadMessages calls
	 * return at once while it is set, and the thread clears it when it stops.
	 */
	public static boolean started = false;
	public static final String SYBEDEX = "sybeDex";
	public static final String SLEEP_INTERVAL = "SLEEP_INTERVAL";
	public static final String MESSAGE_ID = "MESSAGE_ID";
	public static final String MESSAGE_ID_EMAIL = "MESSAGE_ID_EMAIL";
	public static final String MESSAGE_HEADER = "V-BuS-Upload";
	public static final String MESSAGE_HEADER_B2B = "V-BuS-B2B";
	public static final String MESSAGE_HEADER_IMG = "V-BuS-IMG";
	public static final String MESSAGE_READ = "V-BuS MSG Read";
	public static final String MESSAGE_RECIVED = "V-BuS MSG Received";
	public static final String MESSAGE_HEADER_PREFIX = "V-BuS-MSG";
	public static final String MESSAGE_HEADER_PREFIX_B2B = "B2B";
	public static final String MESSAGE_HEADER_PREFIX_VAL = "MSG";
	public static final String MESSAGE_HEADER_PREFIX_RPL = "RPL";
	public static final String MESSAGE_HEADER_PREFIX_RED = "REA";
	private static MessagesUtils instance = null;
	public static final String MESSAGE_ENCRYPT = "MESSAGE_ENCRYPT";
	public static final String MESSAGE_ECRYPTED = "MESSAGE_ECRYPTED";
	/**
	 * Base poll interval of 120000 ms. getSleepTime multiplies it for the longer intervals, and
	 * the polling thread waits exactly this long after any exception.
	 */
	public static final int SLEEP_TIME = 1000 * 60 * 2;// 2 minute
	
	/**
	 * Returns true only when both the stored user and the stored password are non-empty, and
	 * records that answer in messageNote.
	 */
	public static boolean isMessageNote(Context context) {
		String email = MessagesEmailCredentials.getInstance(context).getUser();
		String password = MessagesEmailCredentials.getInstance(context).getPassword();

		if (email != null && email.length() != 0 && password != null && password.length() != 0) {
			messageNote = true;
		}
		else {
			messageNote = false;
				}
		return messageNote;
		}

	
	public static void setMessageNote(boolean messageNote) {
		MessagesUtils.messageNote = messageNote;
	}
	
	/**
	 * Maps the stored SLEEP_INTERVAL minutes to milliseconds, e.g. "10" gives 120000 * 5 = 600000
	 * ms. Any other value returns 0, and 0 makes the polling thread stop after one pass instead of
	 * sleeping.
	 */
	public static int getSleepTime(Context context) {
		int sleepTime = 0;
		SettingsDataSource db = new SettingsDataSource(context);
		db.open();
		String sleepIntervalStr = db.getSettingValByName(SLEEP_INTERVAL);
		db.close();
		if (sleepIntervalStr.equals("2")) {
			sleepTime = SLEEP_TIME;
		}
		else if (sleepIntervalStr.equals("10")) {
			sleepTime = SLEEP_TIME * 5;
		}		
		else if (sleepIntervalStr.equals("30")) {
			sleepTime = SLEEP_TIME * 15;
		}		
		else if (sleepIntervalStr.equals("60")) {
			sleepTime = SLEEP_TIME * 30;
		}		
		return sleepTime;
	}

	
	/**
	 * Stores the id under MESSAGE_ID; getMessageID reads the same key back.
	 */
	public static void saveMessageID(Context context, String messageID) {
		SettingsDataSource db = new SettingsDataSource(context);
		db.open();
		db.writeRecord(MESSAGE_ID, messageID);
		db.close();
	}

	public static String getMessageID(Context context) {
		SettingsDataSource db = new SettingsDataSource(context);
		db.open();
		String messageID = db.getSettingValByName(MESSAGE_ID);
		db.close();
		return messageID;
	}

	/**
	 * Same as saveMessageID but under the separate MESSAGE_ID_EMAIL key, so the two ids are
	 * tracked independently.
	 */
	public static void saveMessageIDEmail(Context context, String messageID) {
		SettingsDataSource db = new SettingsDataSource(context);
		db.open();
		db.writeRecord(MESSAGE_ID_EMAIL, messageID);
		db.close();
	}

	public static String getMessageIDEmail(Context context) {
		SettingsDataSource db = new SettingsDataSource(context);
		db.open();
		String messageID = db.getSettingValByName(MESSAGE_ID_EMAIL);
		db.close();
		return messageID;
	}

	/**
	 * Starts one background thread that repeatedly asks the sender object for the next parsed Note
	 * or Order and stores it. Returns without starting anything when the credentials are missing
	 * or a thread is already running.
	 */
	public static void uploadMessages(final Context context, final boolean confirmationNotice, final String txtSMTPHost) {
		String email = MessagesEmailCredentials.getInstance(context).getUser();
		String password = MessagesEmailCredentials.getInstance(context).getPassword();
		
		if (email == null || email.length() == 0) return;
		if (password == null || password.length() == 0) return;
		if (started) {
			return;
		}
		// Set before the thread starts so later calls return early; the thread resets it when it
		// exits.
		started = true;
		final GMailSender sender = new GMailSender(email,
				password);
		
		Thread uploadThread = new Thread() {
			@Override
			public void run() {
				boolean running = true;
				while (running) {
					try {
						// Read again on every pass, so a changed interval setting takes effect
						// without restarting the thread.
						int sleepTime = getSleepTime(context);
						TheModelObject messageObject = sender.uplaodMessage(confirmationNotice, txtSMTPHost);
						// Nothing was fetched: wait a full interval and poll again, or end the
						// loop when the interval is 0.
						if (messageObject == null) {
							if (sleepTime > 0)  {
								sleep(sleepTime);
								continue;
							}else {
								started = false;
								return;
							}
						}
						Note message = null;
						Order messageOrder = null;
						
						if (messageObject  instanceof Note) {
							message = (Note) messageObject;
						}
						else if (messageObject instanceof Order) {
							messageOrder = (Order) messageObject;
						}
						if (messageOrder != null) {
							// The received order is flipped with invertType before storing, then
							// given the in-progress status and the unread send status that
							// saleSendRead later clears.
							messageOrder = Order.invertType(messageOrder);
							messageOrder.setStatus("In Progress");
							messageOrder.setStatusSend("RECEIVED UNREAD");
							
							// Lines are taken from the parsed order before messageOrder is
							// replaced by the record createRecord returns; each line is then
							// inserted under that stored record's id.
							Vector<OrderLine> lines = messageOrder.getOrderLines();
							OrderDataSource db = new OrderDataSource(context);
							db.open();
							messageOrder = db.createRecord(messageOrder);
							db.close();
							if (lines.size() > 0) {
								String orderId = Long.toString(messageOrder.getId());
								OrderLineDataSource ldb = new OrderLineDataSource(context);
								ldb.open();
								for (OrderLine line : lines) {
									ldb.createRecord(orderId, line);
								}
								ldb.close();
							}
							playBeep();							
						}
						else if (message != null) {		
							NotesDataSource notesDatasource = new NotesDataSource(context);
							notesDatasource.open();
							String conversationRef = message.getConversationRef();
				    		Note originaMessage = null;
							// A conversation reference that matches an existing note is treated as
							// a reply to it: only that note's status goes back to unread, and no
							// new note is stored.
							if (conversationRef != null && conversationRef.length() > 0) {
					    		originaMessage = notesDatasource.getNoteByConversationRef(conversationRef);						
							}
							if (originaMessage != null) {
								originaMessage.setStatus("RECEIVED UNREAD");
								notesDatasource.updateNote(originaMessage);								
							}
							else {
					    		// New conversation: the note is inserted first because its
					    		// generated id is the parent key for both the image and the PDF
					    		// linked-image rows.
					    		Note createdMessage = notesDatasource.createRecord(message);
					    		String id = Long.toString(createdMessage.getId());
				        		playBeep();							
					    		
								LinkedImageDataSource db2 = new LinkedImageDataSource(context);
								db2.open();
					            Vector<LinkedImage> images = message.getLinkedImages();
				        		for (LinkedImage image : images) {
					    			db2.createRecord(id, image);
					    		}
					            images = message.getLinkedImagesPdf();
				        		for (LinkedImage image : images) {
					    			db2.createRecord(id, image);
					    		}
					    		db2.close();
	
								}
				    		notesDatasource.close();							
						}
						// Interval 0 means run once: after one object is stored, the flag is
						// cleared and the loop ends.
						if (sleepTime > 0) {
						sleep(sleepTime);
						}
						else {
							started = false;
							running = false;
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						try {
							sleep(SLEEP_TIME);
						} catch (InterruptedException ie) {
							started = false;
							running = false;
						}
					}
				}
			}
		};
		uploadThread.start();
	}

	/**
	 * Plays tone type 93 on the alarm stream at volume 100 for 200 ms, creating a new
	 * ToneGenerator on every call.
	 */
	public static void playBeep() {
		ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_ALARM, 100);
		toneG.startTone(93, 200);
	}

	
	/**
	 * Turns an incoming B2B mail into an Order. The supplier string must contain B2B, the body may
	 * be encrypted with the remaining reference as key, and the XML content is parsed by
	 * Order.parseOrderXML. Returns null when the supplier lacks B2B or the derived order number
	 * already exists, and returns whatever was built so far if anything throws.
	 */
	public synchronized static Order uploadIncomingB2BMessage(Context context,
			MimeMessage msg, String supplier, String customer,
			boolean confirmatonNotice) {
		Order message = null;
		
		try {
			int index = supplier.indexOf(MESSAGE_HEADER_PREFIX_B2B);
			if (index == -1) {
				return null;
			}
			// replaceAll treats the prefix as a regex; B2B has no special characters, so e.g.
			// "B2B98765" becomes ref "98765".
			String ref = supplier.replaceAll(MESSAGE_HEADER_PREFIX_B2B, "");
			String[] headerImm = msg.getHeader(MESSAGE_HEADER_IMG);
			String subject = msg.getSubject();
			boolean encriptedMessage = false;
			// Encryption is signalled only by the subject starting with MESSAGE_ECRYPTED; the body
			// is then searched for the same marker.
			if (subject != null && subject.startsWith(MESSAGE_ECRYPTED)) {
				encriptedMessage = true;
			}
			String content = "";
			// For multipart mail only the first body part is read as text. A plain string message
			// is read whole, and any other content type leaves the body empty.
			if (msg.getContent().getClass().getName().endsWith("MimeMultipart")) {
				MimeMultipart mp = (MimeMultipart) msg.getContent();
				MimeBodyPart bp = (MimeBodyPart) mp.getBodyPart(0);		
				content = (String) bp.getContent();
				MailUtilities.parseAttachments(msg);
			} 
			else if (msg.getContent().getClass().getName().endsWith("String")) {
				content = (String) msg.getContent();
			}
			if (encriptedMessage) {
			String cyfertText = "";
			// The ciphertext is everything before the marker, matching the layout sendMessage
			// builds (ciphertext, then the marker line), or the whole body when the marker is
			// absent.
			index = content.indexOf(MESSAGE_ECRYPTED);
			if (index > -1) {
				cyfertText = content.substring(0, index).trim();
			}
			else {
				cyfertText = content;
			}
			String decodedString = CriptUtils.decriptBase64AS1(cyfertText, ref);
			// Decrypted text has the form subject#body. The first piece becomes the subject and
			// the rest are joined without separators, e.g. "Q#a#b" gives subject "Q" and content
			// "ab"; a single piece leaves the content empty.
			String[] parts = decodedString.split("#");
			 content = "";
			if (parts.length > 1) {
				subject = parts[0];
				for (int v = 1; v < parts.length; v++) {
					content += parts[v];
				}
			}
			}
			message = Order.parseOrderXML(content);
			
			ContactDataSource contactDatasource= new ContactDataSource((Context) context);
			contactDatasource.open();
			// The customer argument is a contact number. When it matches a contact, the contact's
			// name replaces it and becomes both the order customer and the attachment file-name
			// prefix.
			Contact contact = contactDatasource.getContactByNumber(customer);
			contactDatasource.close();
			if (contact != null) {
				customer = contact.getName();
			}
			String orderNumber = message.getOrderId();
			// The order number gets the first three characters of ref as a suffix, e.g. order id
			// "A17" and ref "98765" give "A17-987"; with no order id, the truncated ref alone is
			// used.
			if (ref != null && ref.length() > 3) {
				ref = ref.substring(0, 3);
			}
			
			if (orderNumber != null) {
				orderNumber += "-" + ref;
			}
			else {
				orderNumber = ref;
			}
			
			 // Checks for duplicates by the final order number, so the same mail processed twice
			 // yields null on the second pass.
			 boolean messagePresent = checkMessageB2BPresent(orderNumber);
			 if (messagePresent) {
				 return null;
			 }
			message.setOrderId(orderNumber);
			message.setCustomer(customer);
    		AttachmentBundle b = MailUtilities.parseAttachments(msg);

			Vector<LinkedImage> images = new Vector<LinkedImage>();
			Vector<LinkedImage> pdfImages = new Vector<LinkedImage>();

			Attachment attachment = null;
			if (b != null) {
				boolean imm = false;
				if (headerImm != null && headerImm.length > 0) {
					imm = true;
				}
				Vector<Attachment> attachmentV = b.allAttachments;

				String fileName;
				String fileNamePath;

				for (int i = 0; i < attachmentV.size(); i++) {
					attachment = attachmentV.get(i);
					String mime = attachment.getMimeType();
					fileName = attachment.getName();
					
					if (fileName.endsWith(".pdf")) {
						
					}
					else if (fileName.endsWith(".PDF")) {
					}
					// Every attachment is saved with a .pdf ending; a name already ending in pdf
					// or PDF is kept, e.g. "scan" becomes "scan.pdf".
					if (!(fileName.endsWith("pdf") || fileName.endsWith("PDF"))) {
						fileName += ".pdf";							
					}

					// Files go to the reports directory under attachmentFileName(customer, name).
					File f = new File(SystemUtils.reportsDir(null),
							attachmentFileName(customer, fileName));
					
					
					attachment.saveContent(f);
					fileNamePath = f.getAbsolutePath();
					// the first attachment saved successfully becomes the order image
					if (f.exists()) {
						message.setImageFile(fileNamePath);
						break;
					}
				}
			}
			// Reached only when parsing did not throw. saleSendRecived then saves the unread send
			// status and may send the received confirmation.
			msg.setFlag(Flags.Flag.DELETED, true);
			saleSendRecived(message, confirmatonNotice);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return message;
	}

	
	/**
	 * Joins prefix and name with an underscore and replaces both kinds of slash, so the result
	 * stays a single path segment, e.g. "C1/x" and "a.pdf" give "C1_x_a.pdf".
	 */
	private static String attachmentFileName(String prefix, String fileName) {
		String name = prefix + "_" + fileName;
		return name.replace('/', '_').replace('\\', '_');
	}

	/**
	 * Strips the reply prefix from the subject (as a regex) and returns the text before the first
	 * hyphen, e.g. prefix "RPL" and subject "RPL42-7" give "42". A null or empty subject returns
	 * an empty string, and the stripped subject is returned whole if the split yields no pieces.
	 */
	public static String conversationRefRplB2B(String replyPrefix, String subject) {
		if (subject == null || subject.length() == 0) return"";
		String ref = subject.replaceAll(replyPrefix, "");
		String [] parts = ref.split("-");
		if (parts.length > 0) {
			return parts[0];
		}
		return ref;
	}



	/**
	 * Downloads the named file from Utils.baseURLMessageImages into the note image directory,
	 * deleting any existing copy first. Returns true without doing anything for an empty name or
	 * when no network is available, and false only when the download throws.
	 */
	public static boolean downloadFile(Context context, String imageFileName) {
		if (imageFileName == null || imageFileName.length() == 0) return true;

		if (!Utils.isNetworkAvailable(context)) {
			return true;
		}
		boolean success = false;
		try {
			String url;
			File docsFolder = new File(SystemUtils.imageNoteDir(null));
			if (!docsFolder.exists())
				docsFolder.mkdirs();

			File imageFile = new File(docsFolder.getAbsolutePath(), imageFileName);
			if (imageFile.exists()) {
				imageFile.delete();
			}
			url = Utils.baseURLMessageImages + "/" + imageFileName;
			URL jsonIrl = new URL(url);
			HttpURLConnection jsonConnection = (HttpURLConnection) jsonIrl.openConnection();

			InputStream jsonStream = jsonConnection.getInputStream();

			OutputStream out = new FileOutputStream(imageFile);

			Utils.copyStream(jsonStream, out);

			success = true;
		} catch (Exception e) {
			Log.e("SEND", "CANNOT DOWNLOAD MESSAGE 1 " + SystemUtils.dumpException(e));
		} catch (Error e) {
			Log.e("SEND", "CANNOT DOWNLOAD MESSAGE 2 " + SystemUtils.dumpException(e, false));			
		}
		return success;
	}

	/**
	 * Turns a pending action message into an unread note whose ref is SYBEDEX. A message starting
	 * with P_ is acknowledged with that prefix passed to markedActionRead; an empty message or a
	 * bare P_ is ignored.
	 */
	public static void processWebMessage(Context context) {
		String message = CommunicationsUtils.readActionMessage(context);
		String encrypt = "";
		if (message == null || message.length() == 0 || message.equals("P_")) return;
		if (message.startsWith("P_")) {
			encrypt = "P_";
		}
		CommunicationsUtils.markedActionRead(context, encrypt);
		// replace removes every P_ occurrence in the text, not only the leading one.
		message = message.replace("P_", "");
		
		// Split on # and padded to five fields with empty strings, so short messages never index
		// out of range; e.g. "T#L1#L2" gives comment "T" and note "L1", a blank line, then "L2".
		// Fields 3 and 4 are not read.
		String[] parts = message.split("\\#");
		Vector<String> files = new Vector<String>();
		for (int i = 0; i < 5; i++) {
			if (i >= parts.length) {
				files.add("");
			}
			else {
				files.add(parts[i]);
			}
		}

		String note = files.get(1) + "\n\n" + files.get(2);

		Note message1 = new Note();
		message1.setNote(note);
		message1.setComment(files.get(0));
		message1.setRef(SYBEDEX);
		message1.setStatus("RECEIVED UNREAD");
		message1.setType(context.getResources().getString(R.string.message_name).toUpperCase());

		NotesDataSource notesDatasource = new NotesDataSource(context);
		notesDatasource.open();
		notesDatasource.createRecord(message1);
		notesDatasource.close();
	}
		
	
	/**
	 * Turns an incoming app message into a Note. The supplier string minus MSG is the
	 * duplicate-check conversation reference, the decryption key and the stored conversation
	 * reference. Returns null for an already stored reference; on any exception returns what was
	 * built so far.
	 */
	public synchronized static Note uploadIncomingMessage(Context context,
			MimeMessage msg, String supplier, String customer, boolean confirmationNotice) {
		Note message = null;

		try {
			// e.g. supplier "MSG5551234" gives ref "5551234", matching the
			// MESSAGE_HEADER_PREFIX_VAL + from value sendMessage passes to UseEmail.
			String ref = supplier.replaceAll(MESSAGE_HEADER_PREFIX_VAL, "");
			String[] headerImm = msg.getHeader(MESSAGE_HEADER_IMG);
			
			boolean messagePresent = checkMessagePresent(ref);
			 if (messagePresent) {
				 return null;
			 }
			int cryptedIndex = -1;
			String subject = msg.getSubject();
			boolean encriptedMessage = false;
			if (subject != null && subject.startsWith(MESSAGE_ECRYPTED)) {
				encriptedMessage = true;
			}
			String content = "";
			if (msg.getContent().getClass().getName().endsWith("MimeMultipart")) {
				MimeMultipart mp = (MimeMultipart) msg.getContent();
				MimeBodyPart bp = (MimeBodyPart) mp.getBodyPart(0);		
				content = (String) bp.getContent();
				MailUtilities.parseAttachments(msg);
			} 
			else if (msg.getContent().getClass().getName().endsWith("String")) {
				content = (String) msg.getContent();
			}
			
			if (encriptedMessage) {
			String cyfertText = "";
			cryptedIndex = content.indexOf(MESSAGE_ECRYPTED);
			if (cryptedIndex > -1) {
				cyfertText = content.substring(0, cryptedIndex).trim();
			}
			else {
				cyfertText = content;
			}
			String decodedString = CriptUtils.decriptBase64AS1(cyfertText, ref);
			String[] parts = decodedString.split("#");
			content = "";
			if (parts.length > 1) {
				subject = parts[0];
				for (int v = 1; v < parts.length; v++) {
					content += parts[v];
				}
			}
			else {
				subject = "";
				content = "";
			}
			}

			 message = new Note();
			 message.setNote(content);
			 message.setComment(subject);
			 message.setStatus("RECEIVED UNREAD");
			 message.setType(context.getResources().getString(R.string.message_name).toUpperCase());
			 if (ref != null) {
				 message.setConversationRef(ref);				 
			 }
			 message.setRef(customer);
    		AttachmentBundle b = MailUtilities
    				.parseAttachments(msg);

			Vector<LinkedImage> images = new Vector<LinkedImage>();
			Vector<LinkedImage> pdfImages = new Vector<LinkedImage>();

    		// Falls back to the current time when the mail has no sent date, so recordDate is
    		// always set.
    		Date msgDate = msg.getSentDate();
    		
    		if (msgDate == null) msgDate = new Date();
    		
			message.setRecordDate(Utils.simpleDateFormat.format(msgDate));
			Attachment attachment = null;
			if (b != null) {
				boolean imm = false;
				if (headerImm != null && headerImm.length > 0) {
					imm = true;
				}
				Vector<Attachment> attachmentV = b.allAttachments;

				String fileName;
				String fileNamePath;

				for (int i = 0; i < attachmentV.size(); i++) {
					attachment = attachmentV.get(i);
					String mime = attachment.getMimeType();

					fileName = attachment.getName();
					
					// Names with a lower- or upper-case .pdf extension go to the PDF list and all
					// others to the image list; both lists are reassigned to the note after every
					// attachment.
					String parentType = "NOTE";
					if (fileName.endsWith(".pdf")) {
						parentType = "NOTE_PDF";
						
					}
					else if (fileName.endsWith(".PDF")) {
						parentType = "NOTE_PDF";
					}
					
					File f = new File(SystemUtils.reportsDir(null),
							attachmentFileName(customer, fileName));
					
					
					attachment.saveContent(f);
					
					fileNamePath = f.getAbsolutePath();
					LinkedImage image = new LinkedImage();
					// With the image header present, the attachment is taken as the sender's
					// contact picture and stored only when that contact has no linked image yet;
					// it is never added to the note.
					if (imm) {
						// image header: the attachment is the sender's contact picture
						Contact contact = findContact(customer);
						String contactID = Long.toString(contact.getId());
						Vector<LinkedImage> contactImageV = contact.getLinkedImages();
						if (contactImageV == null || contactImageV.size() == 0) {
							image.setFileName(fileNamePath);
							image.setParentType("CONTACT");
							image.setParentId(customer);
							saveContactImage(contactID,  image);
						}
					}
					else {
					image.setFileName(fileNamePath);	
					image.setParentType(parentType);						
					if (parentType.equals("NOTE_PDF")) {
						pdfImages.add(image);						
					}
					else {
						images.add(image);						
					}
					message.setLinkedImagesPdf(pdfImages);
					message.setLinkedImages(images);						
					}
				}
				// The deletion flag and messageRecived run only when parseAttachments returned a
				// bundle.
				msg.setFlag(Flags.Flag.DELETED, true);
				messageRecived(message, confirmationNotice);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return message;
	}

	
	/**
	 * Plain email variant: the mail's Message-ID serves as duplicate key, decryption key and
	 * conversation reference, and the given ref labels the note and prefixes attachment file
	 * names. Unlike uploadIncomingMessage, it neither flags the mail deleted nor stores the note,
	 * so the caller gets an unsaved Note.
	 */
	public synchronized static Note uploadIncomingEmail(Context context,
			MimeMessage msg, String ref) {
		Note message = null;

		try {
			String messageID = msg.getMessageID(); 
			// A null Message-ID makes checkMessagePresent return false, so such mail is never
			// treated as a duplicate.
			boolean messagePresent = MessagesUtils.checkMessagePresent(messageID);
			 if (messagePresent) {
				 return null;
			 }
			int cryptedIndex = -1;
			String subject = msg.getSubject();
			boolean encriptedMessage = false;
			if (subject != null && subject.startsWith(MESSAGE_ECRYPTED)) {
				encriptedMessage = true;
			}
			String content = "";
			if (msg.getContent().getClass().getName().endsWith("MimeMultipart")) {
				MimeMultipart mp = (MimeMultipart) msg.getContent();
				MimeBodyPart bp = (MimeBodyPart) mp.getBodyPart(0);		
				content = (String) bp.getContent();
				MailUtilities.parseAttachments(msg);
			} 
			else if (msg.getContent().getClass().getName().endsWith("String")) {
				content = (String) msg.getContent();
			}
			
			if (encriptedMessage) {
			String cyfertText = "";
			cryptedIndex = content.indexOf(MESSAGE_ECRYPTED);
			if (cryptedIndex > -1) {
				cyfertText = content.substring(0, cryptedIndex).trim();
			}
			else {
				cyfertText = content;
			}
			String decodedString = CriptUtils.decriptBase64AS1(cyfertText, messageID);
			String[] parts = decodedString.split("#");
			content = "";
			if (parts.length > 1) {
				subject = parts[0];
				for (int v = 1; v < parts.length; v++) {
					content += parts[v];
				}
			}
			else {
				subject = "";
				content = "";
			}
			}

			 message = new Note();
			 message.setNote(content);
			 message.setComment(subject);
			 message.setStatus("RECEIVED UNREAD");
			 message.setType(context.getResources().getString(R.string.message_name).toUpperCase());
			 if (messageID != null) {
				 message.setConversationRef(messageID);				 
			 }
			 message.setRef(ref);
    		AttachmentBundle b = MailUtilities
    				.parseAttachments(msg);

			Vector<LinkedImage> images = new Vector<LinkedImage>();
			Vector<LinkedImage> pdfImages = new Vector<LinkedImage>();

    		Date msgDate = msg.getSentDate();
    		
    		if (msgDate == null) msgDate = new Date();
    		
			message.setRecordDate(Utils.simpleDateFormat.format(msgDate));
			Attachment attachment = null;
			if (b != null) {
				Vector<Attachment> attachmentV = b.allAttachments;

				String fileName;
				String fileNamePath;

				for (int i = 0; i < attachmentV.size(); i++) {
					attachment = attachmentV.get(i);
					String mime = attachment.getMimeType();

					fileName = attachment.getName();
					
					String parentType = "NOTE";
					if (fileName.endsWith(".pdf")) {
						parentType = "NOTE_PDF";
						
					}
					else if (fileName.endsWith(".PDF")) {
						parentType = "NOTE_PDF";
					}
					
					File f = new File(SystemUtils.reportsDir(null),
							attachmentFileName(ref, fileName));
					
					
					attachment.saveContent(f);
					
					fileNamePath = f.getAbsolutePath();
					LinkedImage image = new LinkedImage();
					image.setFileName(fileNamePath);	
					image.setParentType(parentType);						
					if (parentType.equals("NOTE_PDF")) {
						pdfImages.add(image);						
					}
					else {
						images.add(image);						
					}
					message.setLinkedImagesPdf(pdfImages);
					message.setLinkedImages(images);						
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return message;
	}

	
	/**
	 * Shortcut for the full overload with notification false.
	 */
	public static void sendMessage(Context context, String from, String subject,
			String body, String smtpHost, File attachmentImage, boolean encript) {
		sendMessage(context, from, subject, body,
				smtpHost, attachmentImage, encript, false);
	}
	
	
	/**
	 * Sends an app message through UseEmail with header MESSAGE_HEADER_PREFIX and value MSG plus
	 * from; a null context falls back to the application context.
	 */
	public static void sendMessage(Context context, String from, String subject,
			String body, String smtpHost, File attachmentImage, boolean encript, boolean notification) {
		String sendSubject = subject;
		String sendBody = body;
		if (context == null) {
			context = Welcome.getAppContext();
		}
		// Any # in the subject becomes a space, so a later split on # cleanly separates subject
		// from body. The ciphertext is keyed by from and followed by the marker line, the
		// localized notice and Utils.baseURLMessage. The visible subject is replaced by a fixed
		// string starting with MESSAGE_ECRYPTED, which the receiving methods test for.
		if (encript) {
			sendSubject = "MESSAGE_ECRYPTED: sybeDex";
			String toBeEncrpted = subject.replaceAll("#", " ");
			toBeEncrpted += "#" + body;
			String encriptedPart = CriptUtils.encriptBase64AS1(
					toBeEncrpted, from);
			sendBody = encriptedPart + "\n\n" + MESSAGE_ECRYPTED + ": "
					+ context.getResources().getString(R.string.messgaes_encrypted) + "\n\n"
					+ Utils.baseURLMessage;
		}
		
		UseEmail emailMessage = new UseEmail(context,
				sendSubject, sendBody, MESSAGE_HEADER_PREFIX_VAL + from,
				MESSAGE_HEADER_PREFIX,
				attachmentImage, smtpHost);
		emailMessage.setContactImage(notification);
		emailMessage.execute();

	}
	
	
	/**
	 * Shortcut for the ten-argument overload with notification false.
	 */
	public static void sendMessage(Context context, String from, String header, String impText,
			String subject, String body, String smtpHost, File attachmentImage,
			boolean encript) {
		sendMessage(context, from, header, impText,
				 subject,  body,  smtpHost,  attachmentImage,
				 encript, false);
	}
	
	
	/**
	 * Same encryption and sending as the other full overload, except that the caller chooses the
	 * header and the prefix placed before from.
	 */
	public static void sendMessage(Context context
			, String from, String header, String impText
			, String subject, String body, String smtpHost, File attachmentImage
			, boolean encript, boolean notification) {
		if (context == null) {
			context = Welcome.getAppContext();
		}
		String sendSubject = subject;
		String sendBody = body;
		if (encript) {
			sendSubject = "MESSAGE_ECRYPTED: sybeDex";				
			String toBeEncrpted = subject.replaceAll("#", " ");
			toBeEncrpted += "#" + body;
			String encriptedPart = CriptUtils.encriptBase64AS1(
					toBeEncrpted, from);
			sendBody = encriptedPart + "\n\n" + MESSAGE_ECRYPTED + ": "
					+ context.getResources().getString(R.string.messgaes_encrypted) + "\n\n"
					+ Utils.baseURLMessage;
		}
		
		UseEmail emailMessage = new UseEmail(context,
			sendSubject, sendBody, impText + from,
			header,
			attachmentImage, smtpHost);
		emailMessage.setContactImage(notification);
		emailMessage.execute();
	}
	
	

	/**
	 * Deletes every note the data source reports as older than thresholdDate, one record at a time
	 * within a single open connection.
	 */
	public static void deleteNoteOlderDate(Context context, Date thresholdDate) {
		NotesDataSource notesDatasource = new NotesDataSource(context);
		notesDatasource.open();
		for (Note message : notesDatasource.getRecordsOlderDate(thresholdDate)) {
			notesDatasource.deleteRecord(message);
		}
		notesDatasource.close();
	}

	/**
	 * A null reference returns false without touching the database; otherwise returns true when a
	 * note with that conversation reference exists.
	 */
	public static boolean checkMessagePresent(String conversationRef) {
		if (conversationRef == null) return false;
		Context context = Welcome.getAppContext();
		NotesDataSource notesDatasource = new NotesDataSource(context);
		notesDatasource.open();
			Note message = notesDatasource.getNoteByConversationRef(conversationRef);
		notesDatasource.close();
		 return message != null;
	}

	/**
	 * Order counterpart of checkMessagePresent, keyed by order number; a null number returns
	 * false.
	 */
	public static boolean checkMessageB2BPresent(String orderNumber) {
		if (orderNumber == null) return false;
		Context context = Welcome.getAppContext();
		OrderDataSource notesDatasource = new OrderDataSource(context);
		notesDatasource.open();
		Order messageB2B = notesDatasource.getOrderByOrderNumber(orderNumber);
		notesDatasource.close();
		 return messageB2B != null;
	}

	/**
	 * Unlike the check methods, passes a null orderNumber straight to the lookup.
	 */
	public static Order getMessageB2BPresent(String orderNumber) {
		Context context = Welcome.getAppContext();
		OrderDataSource notesDatasource = new OrderDataSource(context);
		notesDatasource.open();
		Order messageB2B = notesDatasource.getOrderByOrderNumber(orderNumber);
		notesDatasource.close();
		 return messageB2B;
	}

	public static Note getMessagePresent(String conversationRef) {
		Context context = Welcome.getAppContext();
		NotesDataSource notesDatasource = new NotesDataSource(context);
		notesDatasource.open();
			Note message = notesDatasource.getNoteByConversationRef(conversationRef);
		notesDatasource.close();
		 return message;
	}

	/**
	 * Collapses the credential upload result to 0 when it returned 0, and to 1 for any other
	 * value.
	 */
	public static int verifySettings(Activity activity) {
		MessagesEmailCredentials mec = new MessagesEmailCredentials();
		
		int messageValidateResult = mec.uploadCredentials(activity);
		return (messageValidateResult == 0 ? 0 : 1);
	}

	public static void setMessageStatus(Context context, Note message, String newStatus) {
			message.setStatus(newStatus);
			NotesDataSource notesDatasource = new NotesDataSource(context);
			notesDatasource.open();
			notesDatasource.updateNote(message);
			notesDatasource.close();
		}

	
	/**
	 * Looks up a note by its id string and clears its status if it is still unread. With
	 * confirmationNotice, it then emails a read notice with REA plus the conversation reference to
	 * the contact whose number is the note's ref. Notes whose ref is empty or SYBEDEX get no
	 * notice, and all exceptions are swallowed.
	 */
	public static void messageRead(String changeOfStatusStr, boolean confirmationNotice) {
		if (changeOfStatusStr == null || changeOfStatusStr.length() == 0) return;
		try {
			Context context = Welcome.getAppContext();
			NotesDataSource notesDatasource = new NotesDataSource(context);
			notesDatasource.open();
		Note message = notesDatasource.getNote(changeOfStatusStr);
			if (message == null) {
				return;
			}
		String currentStatus = message.getStatus();
		if (currentStatus != null && currentStatus.equals("RECEIVED UNREAD")) {
			message.setStatus("");
			notesDatasource.updateNote(message);
			if (confirmationNotice) {
				String conversationRef = message.getConversationRef();
				String supplierNumber = message.getRef();
				if (supplierNumber == null || supplierNumber.length() == 0 || supplierNumber.equals("sybeDex")) {
					return;
				}
				ContactDataSource contactDatasource = new ContactDataSource(context);
				contactDatasource.open();
				Contact contact = contactDatasource.getContactByNumber(supplierNumber);
				contactDatasource.close();
				if (contact != null) {
					String to = contact.getEmail();
					if (conversationRef != null && conversationRef.length() > 0 && to != null && to.length() > 0) {
						UseEmail emailMessage = new UseEmail(context,
								MESSAGE_READ, "", MESSAGE_HEADER_PREFIX_RED + conversationRef,
								MESSAGE_HEADER_PREFIX,
								null, to);
						emailMessage.execute();			
					}
				}
			}			
			}
		notesDatasource.close();
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Same as the id-based overload but for a note already in hand. Here the notice is attempted
	 * even when the note was not unread, and a SYBEDEX ref is not excluded.
	 */
	public static void messageRead(Note message, boolean confirmationNotice) {
		String currentStatus = message.getStatus();
		if (currentStatus != null && currentStatus.equals("RECEIVED UNREAD")) {
			message.setStatus("");
			Context context = Welcome.getAppContext();
			NotesDataSource notesDatasource = new NotesDataSource(context);
			notesDatasource.open();
			notesDatasource.updateNote(message);
			notesDatasource.close();
		}
		if (confirmationNotice) {
			Context context = Welcome.getAppContext();
			String conversationRef = message.getConversationRef();
			String supplierNumber = message.getRef();
			if (supplierNumber == null || supplierNumber.length() == 0) {
				return;
			}
			ContactDataSource contactDatasource = new ContactDataSource(context);
			contactDatasource.open();
			Contact contact = contactDatasource.getContactByNumber(supplierNumber);
			contactDatasource.close();
			if (contact != null) {
				String to = contact.getEmail();
				if (conversationRef != null && conversationRef.length() > 0 && to != null && to.length() > 0) {
					UseEmail emailMessage = new UseEmail(context,
							MESSAGE_READ, "", MESSAGE_HEADER_PREFIX_RED + conversationRef,
							MESSAGE_HEADER_PREFIX,
							null, to);
					emailMessage.execute();			
				}
			}			
		}
	}

	/**
	 * Forces the note's status to unread and saves it. With confirmationNotice, it sends a
	 * received notice with RPL plus the conversation reference, skipping empty or SYBEDEX refs and
	 * contacts without an email.
	 */
	public static void messageRecived(Note message, boolean confirmationNotice) {
		String currentStatus = message.getStatus();
		Context context = Welcome.getAppContext();
		message.setStatus("RECEIVED UNREAD");
		NotesDataSource notesDatasource = new NotesDataSource(context);
		notesDatasource.open();
		notesDatasource.updateNote(message);
		notesDatasource.close();
		
		if (confirmationNotice) {
			String conversationRef = message.getConversationRef();
			String supplierNumber = message.getRef();
			if (supplierNumber == null || supplierNumber.length() == 0 || supplierNumber.equals("sybeDex")) {
				return;
			}
			ContactDataSource contactDatasource = new ContactDataSource(context);
			contactDatasource.open();
			Contact contact = contactDatasource.getContactByNumber(supplierNumber);
			contactDatasource.close();
			if (contact != null) {
				String to = contact.getEmail();
				if (conversationRef != null && conversationRef.length() > 0 && to != null && to.length() > 0) {
					UseEmail emailMessage = new UseEmail(context,
							MESSAGE_RECIVED, "", MESSAGE_HEADER_PREFIX_RPL + conversationRef,
							MESSAGE_HEADER_PREFIX,
							null, to);
					emailMessage.execute();			
				}
			}			
		}
	}

	/**
	 * Saves the note as is, but only when it carries a non-empty status.
	 */
	public static void messageRecivedNotified(Note message) {
		String currentStatus = message.getStatus();
		if (currentStatus != null && currentStatus.length() > 0) {
			Context context = Welcome.getAppContext();
			NotesDataSource notesDatasource = new NotesDataSource(context);
			notesDatasource.open();
			notesDatasource.updateNote(message);
			notesDatasource.close();
		}
	}

	
	public static void setSaleSendStatus(Context context, Order sale, String newStatus) {
		sale.setStatusSend(newStatus);
			OrderDataSource saleInvoiceDatasource = new OrderDataSource(context);
			saleInvoiceDatasource.open();
			saleInvoiceDatasource.updateRecord(sale);
			saleInvoiceDatasource.close();
		}

	
	/**
	 * Order counterpart of the id-based messageRead: clears an unread send status and, with
	 * confirmationNotice, emails REA plus the order id under MESSAGE_HEADER_B2B to the customer's
	 * address.
	 */
	public static void saleSendRead(String changeOfStatusStr, boolean confirmationNotice) {
		if (changeOfStatusStr == null || changeOfStatusStr.length() == 0) return;
		Context context = Welcome.getAppContext();
		OrderDataSource saleInvoiceDatasource = new OrderDataSource(context);
		saleInvoiceDatasource.open();
		Order sale = saleInvoiceDatasource.getOrder(changeOfStatusStr);
			if (sale == null) {
				return;
			}
		String currentStatus = sale.getStatusSend();
		if (currentStatus != null && currentStatus.equals("RECEIVED UNREAD")) {
			sale.setStatusSend("");
			saleInvoiceDatasource.updateRecord(sale);
			if (confirmationNotice) {
				// The customer field is used here only as an emptiness check; the address comes
				// from getOrderContactEmail.
				String conversationRef = sale.getCustomer();
				if (conversationRef == null || conversationRef.length() == 0) {
					return;
				}
				String orderId = sale.getOrderId();
	    		String to = getOrderContactEmail(context, sale);
				if (orderId != null && orderId.length() > 0 && to != null && to.length() > 0) {
				UseEmail emailMessage = new UseEmail(context,
						MESSAGE_READ, "", MESSAGE_HEADER_PREFIX_RED + orderId,
						MESSAGE_HEADER_B2B,
						null, to);
				emailMessage.execute();			
			}
		}
		}
		saleInvoiceDatasource.close();
	}
	
	
	/**
	 * Same as above but for an order already in hand; the notice is attempted whether or not the
	 * status was unread.
	 */
	public static void saleSendRead(Order sale, boolean confirmationNotice) {
		String currentStatus = sale.getStatusSend();
		if (currentStatus != null && currentStatus.equals("RECEIVED UNREAD")) {
			sale.setStatusSend("");
			Context context = Welcome.getAppContext();
			OrderDataSource saleInvoiceDatasource = new OrderDataSource(context);
			saleInvoiceDatasource.open();
			saleInvoiceDatasource.updateRecord(sale);
			saleInvoiceDatasource.close();
		}
		if (confirmationNotice) {
			Context context = Welcome.getAppContext();
			String conversationRef = sale.getCustomer();
			if (conversationRef == null || conversationRef.length() == 0) {
				return;
			}
			String orderId = sale.getOrderId();
    		String to = getOrderContactEmail(context, sale);
			if (orderId != null && orderId.length() > 0 && to != null && to.length() > 0) {
				UseEmail emailMessage = new UseEmail(context,
					MESSAGE_READ, "", MESSAGE_HEADER_PREFIX_RED + orderId,
					MESSAGE_HEADER_B2B,
					null, to);
			emailMessage.execute();			
		}
	}
	}

	/**
	 * Forces the unread send status and saves the order. With confirmationNotice, it emails RPL
	 * plus the order id under MESSAGE_HEADER_B2B.
	 */
	public static void saleSendRecived(Order sale, boolean confirmationNotice) {
		String currentStatus = sale.getStatusSend();
		Context context = Welcome.getAppContext();
		sale.setStatusSend("RECEIVED UNREAD");
		OrderDataSource saleInvoiceDatasource = new OrderDataSource(context);
		saleInvoiceDatasource.open();
		saleInvoiceDatasource.updateRecord(sale);
		saleInvoiceDatasource.close();
		
		if (confirmationNotice) {
			String conversationRef = sale.getCustomer();
			if (conversationRef == null || conversationRef.length() == 0) {
				return;
			}
			String orderId = sale.getOrderId();
    		String to = getOrderContactEmail(context, sale);
			if (orderId != null && orderId.length() > 0 && to != null && to.length() > 0) {
				UseEmail emailMessage = new UseEmail(context,
					MESSAGE_RECIVED, "", MESSAGE_HEADER_PREFIX_RPL + orderId,
					MESSAGE_HEADER_B2B,
					null, to);
			emailMessage.execute();			
		}
	}
	}

	/**
	 * Saves the order only when it has a non-empty send status.
	 */
	public static void saleSendRecivedNotified(Order sale) {
		String currentStatus = sale.getStatusSend();
		if (currentStatus != null && currentStatus.length() > 0) {
			Context context = Welcome.getAppContext();
			OrderDataSource saleInvoiceDatasource = new OrderDataSource(context);
			saleInvoiceDatasource.open();
			saleInvoiceDatasource.updateRecord(sale);
			saleInvoiceDatasource.close();
		}
	}

	
	/**
	 * Resolves the order's customer to an email through getEmailbyName, which fits
	 * uploadIncomingB2BMessage storing the contact name in customer. Returns null for an empty
	 * customer.
	 */
	public static String getOrderContactEmail(Context context, Order order) {
		String contactNumber = order.getCustomer();
		if (contactNumber == null || contactNumber.length()== 0) {
			return null;
		}
		ContactDataSource contactDatasource = new ContactDataSource((Context) context);
		contactDatasource.open();
		String to = contactDatasource.getEmailbyName(contactNumber);
		contactDatasource.close();
		return to;
	}
	/**
	 * Counts notes matching the unread-status filter; the data source returns the count as text,
	 * which NumberUtils.stringToInt converts.
	 */
	public static int countUnreadMessages(Context context) {
		String recordCountStr = "";
		NotesDataSource datasource = new NotesDataSource(context);
		datasource.open();

		recordCountStr = datasource.getRecordCount("SATUS='RECEIVED UNREAD'");

		datasource.close();

		return NumberUtils.stringToInt(recordCountStr);
	}

	/**
	 * Counts tasks of action Event whose date text starts with today's date in
	 * Utils.simpleDateFormat, using a LIKE prefix match.
	 */
	public static int countEventsForToday() {
		String recordCountStr = "";
		Context context = Welcome.getAppContext();
		TasksDataSource datasource = new TasksDataSource(context);
		datasource.open();

		String todaysDate = Utils.simpleDateFormat.format(new Date());
		recordCountStr = datasource.getRecordCount("ACTION_= 'Event'   AND DATE_ LIKE '" + todaysDate + "%'");

		datasource.close();

		return NumberUtils.stringToInt(recordCountStr);
	}

	/**
	 * Returns the number of rows in the cash account list; the balance sort does not affect the
	 * count.
	 */
	public static int countCashAccounts() {
		Context context = Welcome.getAppContext();
		AccountDataSource datasource = new AccountDataSource(context);
		datasource.open();
		ArrayList<HashMap<String, String>> rowList = datasource.getRecordListCashSortBalance();
		datasource.close();
		return rowList.size();
	}

	/**
	 * Finds or creates a contact from a list of [email, optional name] and returns its contact
	 * number. Returns "" for an empty list, an empty email, an email whose @ is missing or first,
	 * or a name that ends up blank.
	 */
	public static String findCreateContact(Vector<String> contactList) {
		Contact sender = null;
		Context context = Welcome.getAppContext();
		if (contactList.size() == 0) return "";
		String email = contactList.get(0);
		String description = "";
		String contactNumber = "";
		if (email.length() > 0) {
			if (!(email.indexOf("@") > 0)) return "";
			ContactDataSource contactDatasource = new ContactDataSource(context);
			contactDatasource.open();
			sender = contactDatasource.getContactByEmail(email);

			if (sender != null) {
				contactNumber = sender.getContactNu();
			}
			else {
			// A new contact takes the given name, or the part of the email before @ when none is
			// given (e.g. "sales@host" becomes "sales"), plus a generated number and type
			// PERSONAL.
			sender = new Contact();
			if (contactList.size() > 1) {
				description = contactList.get(1).trim();
				if (description.length() == 0) {
				description = email.split("@")[0];
			}
			}
			else {
				description = email.split("@")[0];
			}
			description = description.trim();
			if (description.length() == 0) return "";
			sender.setName(description);
			sender.setEmail(email);
			contactNumber = Contact.genrateContactNumber(context);
			sender.setContactNu(contactNumber);
			sender.setContactType("PERSONAL");
			contactDatasource.createRecord(sender);
				}
			contactDatasource.close();
		}
		
		return contactNumber;
	}
	
	
	/**
	 * Looks up a contact by number over a short-lived connection; uploadIncomingMessage uses it to
	 * find the sender whose picture it stores.
	 */
	public static Contact findContact(String number) {
		Context context = Welcome.getAppContext();
		Contact sender = null;
		ContactDataSource contactDatasource = new ContactDataSource(context);
		contactDatasource.open();
		sender = contactDatasource.getContactByNumber(number);
		contactDatasource.close();
		return sender;
	}

	public static void updateContact(Contact contact) {
		Context context = Welcome.getAppContext();
		ContactDataSource contactDatasource = new ContactDataSource(context);
		contactDatasource.open();
		contactDatasource.updateRecord(contact);
		contactDatasource.close();
	}

	/**
	 * Inserts the image row under the given contact id and returns the record that createRecord
	 * gives back.
	 */
	public static LinkedImage saveContactImage(String contactID, LinkedImage contactImage) {
		Context context = Welcome.getAppContext();
		LinkedImageDataSource db = new LinkedImageDataSource(context);
		db.open();
		contactImage = db.createRecord(contactID, contactImage);
		db.close();
		return contactImage;
	}

}
