/*
 * Holds a note's fields and two lists of linked files, one for images and one for PDFs. toString
 * writes a NOTE element that parseNoteXML reads back tag by tag through ImportXML, and
 * toContentValues gives the database columns. clone copies the fields, and copies the list
 * contents into new lists, so a copy can gain or lose images without changing the original.
 */
package com.sybedex.vbuspro.data;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.sybedex.vbuspro.util.ImportXML;
import com.sybedex.vbuspro.util.SystemUtils;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A memo, photo album or message of the notes table, with its linked images and PDFs. It travels
 * between screens as the XML of toString.
 */
public class Note extends TheModelObject {

	private String comment;
	private String note;
	private String type;
	private String imageFile;
	private String ref;
	private String status;
	private String conversationRef;
	private String recordDate;
	private String plannerId;
	/**
	 * Never null on a new Note, though setters may replace them.
	 */
	private Vector<LinkedImage> linkedImages = new Vector<LinkedImage>();
	private Vector<LinkedImage> linkedImagesPdf = new Vector<LinkedImage>();

	/**
	 * The subject.
	 */
	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * The body.
	 */
	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImageFile() {
		// A null file reads as "", so callers can test its length without a null check.
		return imageFile == null ? "" : imageFile;
	}

	public void setImageFile(String imageFile) {
		this.imageFile = imageFile;
	}

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getConversationRef() {
		return conversationRef;
	}

	public void setConversationRef(String conversationRef) {
		this.conversationRef = conversationRef;
	}

	public String getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}

	/**
	 * The planner's id, sent only with the upload record.
	 */
	public void setPlannerId(String plannerId) {
		this.plannerId = plannerId;
	}

	public Vector<LinkedImage> getLinkedImages() {
		return linkedImages;
	}

	public void setLinkedImages(Vector<LinkedImage> linkedImages) {
		this.linkedImages = linkedImages;
	}

	public Vector<LinkedImage> getLinkedImagesPdf() {
		return linkedImagesPdf;
	}

	public void setLinkedImagesPdf(Vector<LinkedImage> linkedImagesPdf) {
		this.linkedImagesPdf = linkedImagesPdf;
	}

	/**
	 * A field copy with its own image vectors.
	 */
	@Override
	public Note clone() {
		Note copy = new Note();
		copy.id = id;
		copy.companyId = companyId;
		copy.comment = comment;
		copy.note = note;
		copy.type = type;
		copy.imageFile = imageFile;
		copy.ref = ref;
		copy.status = status;
		copy.conversationRef = conversationRef;
		copy.recordDate = recordDate;
		copy.plannerId = plannerId;
		// Each copy gets its own vectors, so adding to one doesn't change the other, but both hold
		// the same LinkedImage objects.
		copy.linkedImages.addAll(linkedImages);
		copy.linkedImagesPdf.addAll(linkedImagesPdf);
		return copy;
	}

	/**
	 * The display caption of a message status (SENT, RECEIVED, READ, RECEIVED UNREAD): the status
	 * itself, or "" for none.
	 */
	public static String encryptStatys(Context context, String status) {
		return status == null ? "" : status;
	}

	/**
	 * The columns of the notes table except ID.
	 */
	public ContentValues toContentValues() {
		// plannerId and companyId are not among the columns; the keys are spelled as toString and
		// parseNoteXML spell their tags.
		ContentValues values = new ContentValues();
		values.put("COMMENT_", comment);
		values.put("NOTE_", note);
		values.put("TYPE_", type);
		values.put("IMAGE_FILE", imageFile);
		values.put("REF", ref);
		values.put("RECORD_DATE", recordDate);
		values.put("ONVERSATION_REF", conversationRef);
		values.put("SATUS", status);
		return values;
	}

	@Override
	public String toString() {
		// Values are joined as they are, so a null field becomes the text "null".
		String xml = "<NOTE><ID>" + id + "</ID>";
		xml += "<COMMENT_>" + comment + "</COMMENT_>";
		xml += "<NOTE_>" + note + "</NOTE_>";
		xml += "<TYPE_>" + type + "</TYPE_>";
		xml += "<IMAGE_FILE>" + imageFile + "</IMAGE_FILE>";
		xml += "<REF>" + ref + "</REF>";
		xml += "<RECORD_DATE>" + recordDate + "</RECORD_DATE>";
		xml += "<ONVERSATION_REF>" + conversationRef + "</ONVERSATION_REF>";
		xml += "<SATUS>" + status + "</SATUS>";
		xml += "<PLANNER_ID>" + plannerId + "</PLANNER_ID>";
		xml += "<companyName>" + companyId + "</companyName>";
		for (LinkedImage image : linkedImages) {
			// Each image becomes one linkedImage element holding LinkedImage.toString, followed by
			// a line break.
			xml += "<linkedImage>" + image + "</linkedImage>\n";
		}
		for (LinkedImage image : linkedImagesPdf) {
			xml += "<linkedImagePdf>" + image + "</linkedImagePdf>\n";
		}
		return xml + "</NOTE>";
	}

	/**
	 * Reads what toString writes. Never null, and both image vectors are set; a parse error is
	 * logged and leaves the fields read so far.
	 */
	public static Note parseNoteXML(String xml) {
		Note note = new Note();
		try {
			// postprocessString runs on the text before it is parsed as UTF-8 bytes.
			Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(ImportXML.postprocessString(xml).getBytes("UTF-8")));
			d.getDocumentElement().normalize();
			// The images are read first, so an error later on still leaves both vectors set.
			note.linkedImages = parseImages(d, "linkedImage");
			note.linkedImagesPdf = parseImages(d, "linkedImagePdf");
			note.comment = ImportXML.getTextValue(d, "COMMENT_");
			note.note = ImportXML.getTextValue(d, "NOTE_");
			note.type = ImportXML.getTextValue(d, "TYPE_");
			note.imageFile = ImportXML.getTextValue(d, "IMAGE_FILE");
			note.ref = ImportXML.getTextValue(d, "REF");
			note.recordDate = ImportXML.getTextValue(d, "RECORD_DATE");
			note.conversationRef = ImportXML.getTextValue(d, "ONVERSATION_REF");
			note.status = ImportXML.getTextValue(d, "SATUS");
			note.plannerId = ImportXML.getTextValue(d, "PLANNER_ID");
			note.companyId = ImportXML.getTextValue(d, "companyName");
			// ID is parsed last. A missing or non-numeric value throws here after every other
			// field is set, and the id stays as a new Note has it.
			note.id = Long.valueOf(ImportXML.getTextValue(d, "ID"));
		} catch (Exception e) {
			// Logged under the tag SEND; the partly filled note is still returned.
			Log.e("SEND", SystemUtils.dumpException(e));
		}
		return note;
	}

	private static Vector<LinkedImage> parseImages(Document d, String tag) {
		Vector<LinkedImage> images = new Vector<LinkedImage>();
		// getElementsByTagName searches the whole document; images and PDFs are kept apart only by
		// their different tag names.
		NodeList list = d.getElementsByTagName(tag);
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			LinkedImage image = new LinkedImage();
			try {
				image.setId(Long.valueOf(ImportXML.getTextValue(e, "id")));
			} catch (Exception ex) {
				// a missing or malformed id leaves 0
			}
			image.setParentId(ImportXML.getTextValue(e, "parentId"));
			image.setParentType(ImportXML.getTextValue(e, "parentType"));
			image.setFileName(ImportXML.getTextValue(e, "fileName"));
			images.add(image);
		}
		return images;
	}
}
