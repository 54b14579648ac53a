/*
 * Holds one contact record and moves it between three forms: a flat XML text built by toString and
 * read back by parseContactXML, a Parcel carrying that same text, and database ContentValues keyed
 * by the KEY_ constants. Getters turn a null field into an empty string and store it, while
 * toString and toContentValues read the fields directly, so a field that was never set or read
 * stays null there. Linked images travel as linkedImage elements. The parcel also sends the linked
 * documents as a second Contact text whose images are those documents, and createFromParcel reads
 * both strings back in the same order.
 */
package com.sybedex.vbuspro.data;

import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.util.ImportXML;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.view.contact.ContactNew;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Contact extends TheModelObject implements Parcelable {
	
	/**
	 * Used as the parentType of the image entry made by setImageFile.
	 */
	public static final String NAME = "CONTACT";
	/**
	 * The KEY_ values name both the database columns filled by toContentValues and the map keys
	 * read by mapToContact; the XML tags in toString spell the same words.
	 */
	public static final String KEY_NAME = "NAME";
	public static final String KEY_COMMENT = "COMMENT_";
	public static final String KEY_CONTACT_TYPE = "CONTACT_TYPE";
	public static final String KEY_ADDRESS_1 = "ADDRESS_1";
	public static final String KEY_ADDRESS_2 = "ADDRESS_2";
	public static final String KEY_PHONE = "PHONE";
	public static final String KEY_MOBILE = "MOBILE";
	public static final String KEY_EMAIL = "EMAIL";
	public static final String KEY_NOTE = "NOTE";
	public static final String KEY_MEMO = "MEMO";
	public static final String KEY_SECOND_ADDRESS_1 = "ADDRESS_SECOND_1";
	public static final String KEY_SECOND_ADDRESS_2 = "ADDRESS_SECOND_2";
	public static final String KEY_CONTACT_NU = "CONTACT_NU";
	
	/**
	 * These four are not read in this class; the last three equal the words that encodeContactType
	 * produces.
	 */
	public static final String KEY_BUSINESS = "BUSINESS";
	public static final String KEY_PERSONAL = "PERSONAL";
	public static final String KEY_CUSTOMER = "CUSTOMER";
	public static final String KEY_VENDOR = "VENDOR";
    /**
     * SEARCH_NAME and SEARCH_PHONE hold the same text as KEY_NAME and KEY_PHONE; none of the
     * SEARCH_ values is read in this class.
     */
    public static final String SEARCH_NAME = "NAME";
    public static final String SEARCH_PHONE = "PHONE";
    public static final String SEARCH_ADDRESS = "ADDRESS";

	private String name; 
	private String contactType;
	private String comment; 
	private String address1; 
	private String address2; 
	private String phone; 
	private String mobile;
	private String email;
	private String note;
	private String memo;
	private String addressSecond1;
	private String addressSecond2;
	private String contactNu;
	/**
	 * Package-private and null until set. toString picks its output form by whether this is null,
	 * and setImageFile creates it on demand.
	 */
	Vector <LinkedImage> linkedImages;
	/**
	 * Documents reuse the LinkedImage type; writeToParcel sends them by wrapping them as the
	 * images of a throwaway Contact.
	 */
	Vector <LinkedImage> linkedDocument;

	/**
	 * Each getter replaces a null field with an empty string and keeps it, so after any get the
	 * field is no longer null and toString then prints nothing for it instead of null.
	 */
	public String getName() {
		
		if (name == null) {
			name = "";
		}
		return name;
	}

	/**
	 * Setters store an empty string for null, so values set through them never reach toString or
	 * toContentValues as null.
	 */
	public void setName(String name) {
		if (name == null) {
			name = "";
		}
		this.name = name;
	}

	public String getContactType() {
		if (contactType == null) {
			contactType = "";
		}
		return contactType;
	}
	
	public String getContactNu() {
		if (contactNu == null) {
			contactNu = "";
		}
		return contactNu;
	}
	
	public void setContactNu(String contactNumber) {
		if (contactNumber == null) {
			contactNumber = "";
		}
		this.contactNu = contactNumber;
	}
	public void setContactType(String type) {
		if (type == null) {
			type = "";
		}
		this.contactType = type;
	}

	public String getAddress1() {
		if (address1 == null) {
			address1 = "";
		}
		return address1;
	}

	public void setAddress1(String address1) {
		if (address1 == null) {
			address1 = "";
		}
		this.address1 = address1;
	}

	public String getAddress2() {
		if (address2 == null) {
			address2 = "";
		}
		return address2;
	}

	public void setAddress2(String address2) {
		if (address2 == null) {
			address2 = "";
		}
		this.address2 = address2;
	}

	public String getPhone() {
		if (phone == null) {
			phone = "";
		}
		return phone;
	}

	public void setPhone(String phone) {
		if (phone == null) {
			phone = "";
		}
		this.phone = phone;
	}

	public String getMobile() {
		
		if (mobile == null) {
			mobile = "";
		}
		
		return mobile;
	}

	public void setMobile(String mobile) {
		if (mobile == null) {
			mobile = "";
		}
		this.mobile = mobile;
	}

	public String getEmail() {
		
		if (email == null) {
			email = "";
		}
		
		return email;
	}

	public void setEmail(String email) {
		if (email == null) {
			email = "";
		}
		this.email = email;
	}

	public String getNote() {
		
		if(note == null) {
			note = "";
		}
		
		return note;
	}

	public void setNote(String note) {
		if (note == null) {
			note = "";
		}
		this.note = note;
	}

	public String getMemo() {
		
		if (memo == null) {
			memo = "";
		}
		return memo;
	}

	public void setMemo(String memo) {
		if (memo == null) {
			memo = "";
		}
		this.memo = memo;
	}

	public String getComment() {
		
		if (comment == null) {
			comment = "";
		}
		
		return comment;
	}
	
	public void setComment(String comment) {
		if (comment == null) {
			comment = "";
		}
		this.comment = comment;
	}

	public String getAddressSecond1() {
		if (addressSecond1 == null) {
			addressSecond1 = "";
		}
		return addressSecond1;
	}

	public void setAddressSecond1(String addressSecond1) {
		if (addressSecond1 == null) {
			addressSecond1 = "";
		}
		this.addressSecond1 = addressSecond1;
	}

	public String getAddressSecond2() {
		if (addressSecond2 == null) {
			addressSecond2 = "";
		}
		return addressSecond2;
	}

	public void setAddressSecond2(String addressSecond2) {
		if (addressSecond2 == null) {
			addressSecond2 = "";
		}
		this.addressSecond2 = addressSecond2;
	}

	public Vector<LinkedImage> getLinkedImages() {
		return linkedImages;
	}

	public void setLinkedImages(Vector<LinkedImage> linkedImages) {
		this.linkedImages = linkedImages;
	}

	/**
	 * Replaces every existing image with a single entry for this file, keeping only its name, not
	 * its path. The parent id is read from getId at call time, so setting the id afterwards leaves
	 * the entry with the old value.
	 */
	public void setImageFile(File file) {
		if (linkedImages == null) {
			linkedImages = new Vector<LinkedImage>();
		}
		
		LinkedImage image = new LinkedImage();
		image.setParentId(Long.toString(getId()));
		image.setParentType(Contact.NAME);
		image.setFileName(file.getName());
		
		linkedImages.clear();
		linkedImages.add(image);
	}
	
	/**
	 * Maps one of the ContactNew keys to a fixed stored word; for example, the value of
	 * ContactNew.KEY_PERSONAL becomes PERSONAL. Any other value passes through unchanged, and null
	 * becomes an empty string.
	 */
	public static String encodeContactType(String contactType) {
		
		if (contactType == null) {
			contactType = "";
		}
		
		String encodedContactType = contactType;
		
		if(contactType.equals(ContactNew.KEY_PERSONAL)) {
			encodedContactType = "PERSONAL";
		} else if(contactType.equals(ContactNew.KEY_CUSTOMER)) {
			encodedContactType = "CUSTOMER";
		} else if(contactType.equals(ContactNew.KEY_VENDOR)) {
			encodedContactType = "VENDOR";
		}
		
		return encodedContactType;
	}
	
	/**
	 * Reverses encodeContactType: PERSONAL, CUSTOMER and VENDOR map back to the ContactNew keys.
	 * Anything else is returned as given, and null becomes an empty string.
	 */
	public static String decodeContactType(String contactType) {
		
		if (contactType == null) {
			contactType = "";
		}
		
		String decodedContactType = contactType;
		
		if(contactType.equals("PERSONAL")) {
			decodedContactType = ContactNew.KEY_PERSONAL;
		} else if(contactType.equals("CUSTOMER")) {
			decodedContactType = ContactNew.KEY_CUSTOMER;
		} else if(contactType.equals("VENDOR")) {
			decodedContactType = ContactNew.KEY_VENDOR;
		}
		
		return decodedContactType;
	}
	
	public Vector<LinkedImage> getLinkedDocument() {
		return linkedDocument;
	}

	public void setLinkedDocument(Vector<LinkedImage> linkedDocument) {
		this.linkedDocument = linkedDocument;
	}


	/**
	 * Builds the XML text that parseContactXML reads. When linkedImages is non-null, even if
	 * empty, each image is wrapped in a linkedImage element ahead of the fields. The element text
	 * comes from LinkedImage.toString and must contain the parentId, parentType and fileName tags
	 * the parser looks for. Fields never set print as the word null.
	 */
	@Override
	public String toString() {
		
		if (linkedImages != null) {
			String linesString = "<CONTACT>";
			for (int i = 0; i < linkedImages.size(); i++) {
				linesString = linesString + "<linkedImage>"
						+ linkedImages.elementAt(i).toString() + "</linkedImage>\n";
			}
			
			linesString = linesString + "<ID>" + id + "</ID>";
			linesString = linesString + "<CONTACT_NU>" + contactNu + "</CONTACT_NU>";
			linesString = linesString + "<NAME>" + name + "</NAME>";
			linesString = linesString + "<COMMENT_>" + comment + "</COMMENT_>";
			linesString = linesString + "<CONTACT_TYPE>" + contactType + "</CONTACT_TYPE>";
			linesString = linesString + "<ADDRESS_1>" + address1 + "</ADDRESS_1>";
			linesString = linesString + "<ADDRESS_2>" + address2 + "</ADDRESS_2>";
			linesString = linesString + "<PHONE>" + phone + "</PHONE>";
			linesString = linesString + "<MOBILE>" + mobile + "</MOBILE>";
			linesString = linesString + "<EMAIL>" + email + "</EMAIL>";
			linesString = linesString + "<NOTE>" + note + "</NOTE>";
			linesString = linesString + "<MEMO>" + memo + "</MEMO>";
			linesString = linesString + "<ADDRESS_SECOND_1>" + addressSecond1 + "</ADDRESS_SECOND_1>";
			linesString = linesString + "<ADDRESS_SECOND_2>" + addressSecond2 + "</ADDRESS_SECOND_2>";

			linesString = linesString + "</CONTACT>";
			return linesString;
		}
		
		// Without an image list the output holds only the scalar fields, so parsing it yields an
		// empty image list.
		String itemString = "<CONTACT>";
		
		itemString = itemString + "<ID>" + id + "</ID>";
		itemString = itemString + "<CONTACT_NU>" + contactNu + "</CONTACT_NU>";
		itemString = itemString + "<NAME>" + name + "</NAME>";
		itemString = itemString + "<COMMENT_>" + comment + "</COMMENT_>";
		itemString = itemString + "<CONTACT_TYPE>" + contactType + "</CONTACT_TYPE>";
		itemString = itemString + "<ADDRESS_1>" + address1 + "</ADDRESS_1>";
		itemString = itemString + "<ADDRESS_2>" + address2 + "</ADDRESS_2>";
		itemString = itemString + "<PHONE>" + phone + "</PHONE>";
		itemString = itemString + "<MOBILE>" + mobile + "</MOBILE>";
		itemString = itemString + "<EMAIL>" + email + "</EMAIL>";
		itemString = itemString + "<NOTE>" + note + "</NOTE>";
		itemString = itemString + "<MEMO>" + memo + "</MEMO>";
		itemString = itemString + "<ADDRESS_SECOND_1>" + addressSecond1 + "</ADDRESS_SECOND_1>";
		itemString = itemString + "<ADDRESS_SECOND_2>" + addressSecond2 + "</ADDRESS_SECOND_2>";
		
		itemString = itemString + "</CONTACT>";
		
		return itemString;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes two strings in a fixed order that createFromParcel reads back: the contact text, then
	 * either the documents text or null. The documents are carried by a second Contact with the
	 * same id whose image list is linkedDocument, so they travel as linkedImage elements.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		
		out.writeString(toString());
		
		String documentsXMLstring = null;
		if (linkedDocument != null) {
			Contact documents = new Contact();
			documents.setId(getId());
			documents.setLinkedImages(linkedDocument);
			documentsXMLstring = documents.toString();
		}
		out.writeString(documentsXMLstring);
		
	}

	/**
	 * Reads the two strings in the order writeToParcel wrote them. A null second string leaves
	 * linkedDocument null; otherwise the images parsed from it become the documents.
	 */
	public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
		@Override
		public Contact createFromParcel(Parcel in) {
			String orderXMLstring = in.readString();
			Contact contact = Contact.parseContactXML(orderXMLstring);
			String documentsXMLstring = in.readString();
			if (documentsXMLstring != null) {
				contact.setLinkedDocument(Contact.parseContactXML(documentsXMLstring).getLinkedImages());
			}
			return contact;
		}

		@Override
		public Contact[] newArray(int size) {
			return new Contact[size];
		}
	};
	
	/**
	 * Parses text from toString into a new Contact. No setter runs until every value has been
	 * read, so if parsing throws, the error is logged and a Contact with no fields set is
	 * returned, never null.
	 */
	public static Contact parseContactXML(String itemXMLstring) {
		
		Contact contact = new Contact();

		itemXMLstring = ImportXML.postprocessString(itemXMLstring);

		Document document;
		Vector <LinkedImage> images = new Vector<LinkedImage>();
		
		try {

			document = DocumentBuilderFactory
					.newInstance()
					.newDocumentBuilder()
					.parse(new ByteArrayInputStream(itemXMLstring
							.getBytes("UTF-8")));

			document.getDocumentElement().normalize();
			
			// Every linkedImage element anywhere in the text is collected in document order. Each
			// is read for its parentId, parentType and fileName children, which are trimmed.
			NodeList imagesList = document.getElementsByTagName("linkedImage");
			imagesList.getLength();
			for (int k = 0; k < imagesList.getLength(); k++) {

				LinkedImage newItem = new LinkedImage();

				Node nodeFirst = imagesList.item(k);
				if (nodeFirst.getNodeType() == Node.ELEMENT_NODE) {

					Element element = (Element) nodeFirst;

					String parentId = ImportXML.getTextValue(element, "parentId");
					parentId = parentId.trim();
					newItem.setParentId(parentId);
					
					String parentType = ImportXML.getTextValue(element, "parentType");
					parentType = parentType.trim();
					newItem.setParentType(parentType);

					String fileName = ImportXML.getTextValue(element, "fileName");
					fileName = fileName.trim();
					newItem.setFileName(fileName);
					
					images.add(newItem);

				}
			}

			// Scalar tags are looked up by name across the whole document, not only under the
			// root.
			String id = ImportXML.getTextValue(document, "ID");
			String contactNu = ImportXML.getTextValue(document, "CONTACT_NU");
			String name = ImportXML.getTextValue(document, "NAME");
			String comment = ImportXML.getTextValue(document, "COMMENT_");
			String contactType = ImportXML.getTextValue(document, "CONTACT_TYPE");
			String address1 = ImportXML.getTextValue(document, "ADDRESS_1");
			String address2 = ImportXML.getTextValue(document, "ADDRESS_2");
			String phone = ImportXML.getTextValue(document, "PHONE");
			String mobile = ImportXML.getTextValue(document, "MOBILE");
			String email = ImportXML.getTextValue(document, "EMAIL");
			String note = ImportXML.getTextValue(document, "NOTE");
			String memo = ImportXML.getTextValue(document, "MEMO");
			String addressSecond1 = ImportXML.getTextValue(document, "ADDRESS_SECOND_1");
			String addressSecond2 = ImportXML.getTextValue(document, "ADDRESS_SECOND_2");

			// A non-numeric ID makes Long.valueOf throw here, before any setter runs, so even the
			// parsed images are not kept.
			contact.setId(Long.valueOf(id));
			contact.setContactNu(contactNu);
			contact.setLinkedImages(images);
			contact.setName(name);
			contact.setComment(comment);
			contact.setContactType(contactType);
			contact.setAddress1(address1);
			contact.setAddress2(address2);
			contact.setPhone(phone);
			contact.setMobile(mobile);
			contact.setEmail(email);
			contact.setNote(note);
			contact.setMemo(memo);
			contact.setAddressSecond1(addressSecond1);
			contact.setAddressSecond2(addressSecond2);

		} catch (Exception e) {
			Log.e("SEND",
					"parseContactLinesXML " + SystemUtils.dumpException(e));
		}

		return contact;
	}

	/**
	 * Puts the thirteen columns under the KEY_ names; the id is not included. Fields are read
	 * directly, so a field never set or read goes in as null.
	 */
	public ContentValues toContentValues() {
		
		ContentValues values = new ContentValues();
		values.put(Contact.KEY_NAME, name);
		values.put(Contact.KEY_COMMENT, comment);
		values.put(Contact.KEY_CONTACT_TYPE, contactType);
		values.put(Contact.KEY_ADDRESS_1, address1);
		values.put(Contact.KEY_ADDRESS_2, address2);
		values.put(Contact.KEY_PHONE, phone);
		values.put(Contact.KEY_MOBILE, mobile);
		values.put(Contact.KEY_EMAIL, email);
		values.put(Contact.KEY_NOTE, note);
		values.put(Contact.KEY_MEMO, memo);
		values.put(Contact.KEY_SECOND_ADDRESS_1, addressSecond1);
		values.put(Contact.KEY_SECOND_ADDRESS_2, addressSecond2);
		values.put(Contact.KEY_CONTACT_NU, contactNu);

		return values;
		
	}
	
	/*
	 * The given contact type is used when the map holds no type.
	 */
	public static Contact mapToContact(Hashtable<String, String> contactMap, String contactType) {
		// Each setter turns an absent key, for which Hashtable.get gives null, into an empty
		// string. For example, a map whose CONTACT_TYPE is empty, given contactType X, yields type
		// X; if contactType is also null, the type becomes empty.
		Contact newContact = new Contact();
		
		newContact.setName(contactMap.get(Contact.KEY_NAME));
		newContact.setContactNu(contactMap.get(Contact.KEY_CONTACT_NU));
		newContact.setComment(contactMap.get(Contact.KEY_COMMENT));
		
		String contactTypeValue = contactMap.get(Contact.KEY_CONTACT_TYPE);
		
		if (contactTypeValue == null || contactTypeValue.length() == 0) {
			contactTypeValue = contactType;
		}
		
		newContact.setContactType(contactTypeValue);
		newContact.setAddress1(contactMap.get(Contact.KEY_ADDRESS_1));
		newContact.setAddress2(contactMap.get(Contact.KEY_ADDRESS_2));
		newContact.setPhone(contactMap.get(Contact.KEY_PHONE));
		newContact.setMobile(contactMap.get(Contact.KEY_MOBILE));
		newContact.setEmail(contactMap.get(Contact.KEY_EMAIL));
		newContact.setNote(contactMap.get(Contact.KEY_NOTE));
		newContact.setMemo(contactMap.get(Contact.KEY_MEMO));
		newContact.setAddressSecond1(contactMap.get(Contact.KEY_SECOND_ADDRESS_1));
		newContact.setAddressSecond2(contactMap.get(Contact.KEY_SECOND_ADDRESS_2));
		
		return newContact;
	}
	
	/**
	 * Opens the data source before the lookups and closes it before returning. A random C- number
	 * is drawn and redrawn while it already belongs to a contact. After ten redraws the loop stops
	 * and returns the last number even if it is still taken, so at most eleven numbers are tried.
	 */
	public static String genrateContactNumber(Context context) {
		
		ContactDataSource contactDataSource = new ContactDataSource(context);
		contactDataSource.open();
		
		String number = "C-" + SystemUtils.randomS();
		int attemptsNu = 0;
		
		// retry a few times while the number is already taken
		while (attemptsNu < 10 && contactDataSource.getContactByNumber(number) != null) {
			number = "C-" + SystemUtils.randomS();
			attemptsNu++;
		}
		
		contactDataSource.close();

		return number;
	}

	/**
	 * Draws one C- number with no check against stored contacts.
	 */
	public static String genrateContactNumber() {
		
		String number = "C-" + SystemUtils.randomS();
		return number;
	}

}
