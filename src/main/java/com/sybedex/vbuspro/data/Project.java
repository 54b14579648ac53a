/*
 * Holds one contact record (root tag and linked-image parent type "CONTACT") as string fields,
 * plus two lists of linked files. Getters and setters turn null into "", so code that goes through
 * them never sees null. toString writes the record as an XML string that parseContactXML reads
 * back, and the Parcelable code uses that pair to move the record between components.
 * toContentValues and mapToContact convert the fields to and from maps keyed by the KEY_
 * constants, so each constant serves as XML tag, map key and ContentValues key at once.
 */
package com.sybedex.vbuspro.data;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.sybedex.vbuspro.util.ImportXML;
import com.sybedex.vbuspro.util.SystemUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The id field and getId/setId come from TheModelObject; every conversion here except
 * toContentValues and mapToContact carries the id along.
 */
public class Project extends TheModelObject implements Parcelable {

	/**
	 * Used as the XML root tag in toString and as the parent type stamped on images by
	 * setImageFile.
	 */
	public static final String NAME = "CONTACT";
	public static final String KEY_NAME ="NAME";
	public static final String KEY_BUSINESS ="BUSINESS";
	public static final String KEY_CUSTOMER ="CUSTOMER";
	public static final String KEY_VENDOR ="VENDOR";
	public static final String KEY_PERSONAL ="PERSONAL";
	/**
	 * The trailing underscore is part of the key, so XML tags, map keys and ContentValues keys
	 * must all use "COMMENT_" to match.
	 */
	public static final String KEY_COMMENT ="COMMENT_";
	public static final String KEY_CONTACT_TYPE ="CONTACT_TYPE";
	public static final String KEY_CONTACT_NU ="CONTACT_NU";
	public static final String KEY_ADDRESS_1 ="ADDRESS_1";
	public static final String KEY_ADDRESS_2 ="ADDRESS_2";
	public static final String KEY_PHONE ="PHONE";
	public static final String KEY_MOBILE ="MOBILE";
	public static final String KEY_EMAIL ="EMAIL";
	public static final String KEY_NOTE ="NOTE";
	public static final String KEY_MEMO ="MEMO";
	public static final String KEY_SECOND_ADDRESS_1 ="ADDRESS_SECOND_1";
	public static final String KEY_SECOND_ADDRESS_2 ="ADDRESS_SECOND_2";	
	public static final String SEARCH_NAME ="NAME";
	public static final String SEARCH_PHONE ="PHONE";
	public static final String SEARCH_ADDRESS  ="ADDRESS";

	private String name;
	private String contactNu;
	private String comment;
	private String contactType;
	private String address1;
	private String address2;
	private String phone;
	private String mobile;
	private String email;
	private String note;
	private String memo;
	private String addressSecond1;
	private String addressSecond2;
	
	/**
	 * Both lists start as null and are only created by a setter or by setImageFile, so callers of
	 * the getters must handle null.
	 */
	Vector<LinkedImage> linkedDocument;
	Vector<LinkedImage> linkedImages;

	
	/**
	 * Each getter that finds null stores "" in the field, so a getter call changes what toString
	 * and toContentValues later see, because those two read the fields directly.
	 */
	public String getName() {
		if(name == null) {
			name = "";
		}
		return name;
	}
	public void setName(String name) {
		if(name == null) {
			name = "";
		}
		this.name = name;
	}
	public String getContactType() {
		if(contactType == null) {
			contactType = "";
		}
		return contactType;
	}
	
	public String getContactNu() {
		if(contactNu == null) {
			contactNu = "";
		}
		return contactNu;
	}
	public void setContactNu(String contactNu) {
		if(contactNu == null) {
			contactNu = "";
		}
		this.contactNu = contactNu;
	}
	public void setContactType(String contactType) {
		if(contactType == null) {
			contactType = "";
		}
		this.contactType = contactType;
	}
	public String getAddress1() {
		if(address1 == null) {
			address1 = "";
		}
		return address1;
	}
	public void setAddress1(String address1) {
		if(address1 == null) {
			address1 = "";
		}
		this.address1 = address1;
	}
	public String getAddress2() {
		if(address2 == null) {
			address2 = "";
		}
		return address2;
	}
	public void setAddress2(String address2) {
		if(address2 == null) {
			address2 = "";
		}
		this.address2 = address2;
	}
	public String getPhone() {
		if(phone == null) {
			phone = "";
		}
		return phone;
	}
	public void setPhone(String phone) {
		if(phone == null) {
			phone = "";
		}
		this.phone = phone;
	}
	public String getMobile() {
		if(mobile == null) {
			mobile = "";
		}
		return mobile;
	}
	public void setMobile(String mobile) {
		if(mobile == null) {
			mobile = "";
		}
		this.mobile = mobile;
	}
	public String getEmail() {
		if(email == null) {
			email = "";
		}
		return email;
	}
	public void setEmail(String email) {
		if(email == null) {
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
		if(note == null) {
			note = "";
		}
		this.note = note;
	}
	public String getMemo() {
		if(memo == null) {
			memo = "";
		}
		return memo;
	}
	public void setMemo(String memo) {
		if(memo == null) {
			memo = "";
		}
		this.memo = memo;
	}

	public String getAddressSecond1() {
		if(addressSecond1 == null) {
			addressSecond1 = "";
		}
		return addressSecond1;
	}
	public void setAddressSecond1(String addressSecond1) {
		if(addressSecond1 == null) {
			addressSecond1 = "";
		}
		this.addressSecond1 = addressSecond1;
	}
	public String getAddressSecond2() {
		if(addressSecond2 == null) {
			addressSecond2 = "";
		}
		return addressSecond2;
	}
	public void setAddressSecond2(String addressSecond2) {
		if(addressSecond2 == null) {
			addressSecond2 = "";
		}
		this.addressSecond2 = addressSecond2;
	}
	public String getComment() {
		if(comment == null) {
			comment = "";
		}
		return comment;
	}	
	public void setComment(String comment) {
		if(comment == null) {
			comment = "";
		}
		this.comment = comment;
	}


	
	
	public Vector<LinkedImage> getLinkedImages() {
		return linkedImages;
	}
	public void setLinkedImages(Vector<LinkedImage> linkedImages) {
		this.linkedImages = linkedImages;
	}
	
	/**
	 * Replaces any existing images with a single entry that stores only the file's name, not its
	 * path. With id 42 the entry gets parent id "42" and parent type "CONTACT"; the id is copied
	 * as text now, so a later setId does not update it.
	 */
	public void setImageFile(File file) {
		if (linkedImages == null) {
			linkedImages = new Vector<LinkedImage>();
		}
		LinkedImage linked = new LinkedImage();
		String pid = Long.toString(this.getId());
		linked.setParentId(pid);
		linked.setParentType(NAME);
		linked.setFileName(file.getName());
		linkedImages.clear();
		linkedImages.add(linked);
	}
	public Vector<LinkedImage> getLinkedDocument() {
		return linkedDocument;
	}
	public void setLinkedDocument(Vector<LinkedImage> linkedDocument) {
		this.linkedDocument = linkedDocument;
	}
	

	
	@Override
	public String toString() {
		// Images come first, one linkedImage element per entry with a newline after each.
		// parseContactXML expects parentId, parentType and fileName elements inside each one, so
		// LinkedImage.toString must produce them for the record to survive a round trip.
		String res="<"+NAME+">";
		if(linkedImages != null) {
			for(int i=0;i<linkedImages.size(); i++) {
				res +="<linkedImage>"+linkedImages.elementAt(i).toString()+"</linkedImage>\n";
			}
		}
		// Written without escaping; parseContactXML reads it back with Long.valueOf, so it must
		// stay plain digits.
		res +="<ID>"+id+"</ID>";
		res +="<"+KEY_CONTACT_NU+">"+ImportXML.escapeText(contactNu)+"</"+KEY_CONTACT_NU+">";		
		res +="<"+KEY_NAME+">"+ImportXML.escapeText(name)+"</"+KEY_NAME+">";
		res +="<"+KEY_COMMENT+">"+ImportXML.escapeText(comment)+"</"+KEY_COMMENT+">";	
		res +="<"+KEY_CONTACT_TYPE+">"+contactType+"</"+KEY_CONTACT_TYPE+">";
		res +="<"+KEY_ADDRESS_1+">"+ImportXML.escapeText(address1)+"</"+KEY_ADDRESS_1+">";
		res +="<"+KEY_ADDRESS_2+">"+ImportXML.escapeText(address2)+"</"+KEY_ADDRESS_2+">";
		res +="<"+KEY_PHONE+">"+ImportXML.escapeText(phone)+"</"+KEY_PHONE+">";
		res +="<"+KEY_MOBILE+">"+ImportXML.escapeText(mobile)+"</"+KEY_MOBILE+">";
		res +="<"+KEY_EMAIL+">"+ImportXML.escapeText(email)+"</"+KEY_EMAIL+">";
		res +="<"+KEY_NOTE+">"+ImportXML.escapeText(note)+"</"+KEY_NOTE+">";
		res +="<"+KEY_MEMO+">"+ImportXML.escapeText(memo)+"</"+KEY_MEMO+">";	
		res +="<"+KEY_SECOND_ADDRESS_1+">"+ImportXML.escapeText(addressSecond1)+"</"+KEY_SECOND_ADDRESS_1+">";
		res +="<"+KEY_SECOND_ADDRESS_2+">"+ImportXML.escapeText(addressSecond2)+"</"+KEY_SECOND_ADDRESS_2+">";
		res +="</"+NAME+">";
		return res;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Exactly two strings are written in this order, and createFromParcel must read them in
		// the same order; the second one is null when there are no documents.
		dest.writeString(toString());
		String documentsXMLstring = null;
		if (linkedDocument != null) {
			// Wraps the documents as the image list of a temporary Project, so they go through the
			// same toString and parseContactXML path. Only its id and images matter; the other
			// fields stay null.
			Project documents = new Project();
			documents.setId(getId());
			documents.setLinkedImages(linkedDocument);
			documentsXMLstring = documents.toString();
		}
		dest.writeString(documentsXMLstring);
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
	    public Project createFromParcel(Parcel in) {
	        Project project = Project.parseContactXML(in.readString());
	        String documentsXMLstring = in.readString();
	        if (documentsXMLstring != null) {
	            // Only the image list of the parsed wrapper is kept; the wrapper's other fields
	            // are dropped.
	            project.setLinkedDocument(Project.parseContactXML(documentsXMLstring).getLinkedImages());
	        }
	        return project;
	    }
	    public Project[] newArray(int size) {
	        return new Project[size];
	    }
	};


	/**
	 * Parses the string as UTF-8 XML after ImportXML.postprocessEscaped has run over it. Any
	 * exception is logged and the Project built so far is returned, so a bad input gives an object
	 * with the default id and empty fields rather than an error.
	 */
	public static Project parseContactXML(String fileContent) {
		Project contact = new Project();
		fileContent = ImportXML.postprocessEscaped(fileContent);
		Vector<LinkedImage> linkedImages = new Vector<LinkedImage>();
		
		
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputStream is = new ByteArrayInputStream(fileContent.getBytes("UTF-8"));
			Document doc = db.parse(is);
			doc.getDocumentElement().normalize();
			// getElementsByTagName searches the whole tree in document order, so linkedImage
			// elements are found at any depth.
			NodeList nodes = doc.getElementsByTagName("linkedImage");
			nodes.getLength();
			for (int s = 0; s < nodes.getLength(); s++) {
				LinkedImage li = new LinkedImage();
				Node fstNode = nodes.item(s);
				if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
					Element fstElmnt = (Element) fstNode;
					// If getTextValue returns null for a missing child, trim throws and the catch
					// below ends the whole parse.
					li.setParentId(ImportXML.getTextValue(fstElmnt, "parentId").trim());
					li.setParentType(ImportXML.getTextValue(fstElmnt, "parentType").trim());
					li.setFileName(ImportXML.getTextValue(fstElmnt, "fileName").trim());
					linkedImages.add(li);
				}
			}
			
			
			String id = ImportXML.getTextValue(doc, "ID");
			
			String contactNu = ImportXML.getTextValue(doc, Project.KEY_CONTACT_NU);
			
			String name= ImportXML.getTextValue(doc, Project.KEY_NAME);		
			String comment= ImportXML.getTextValue(doc, Project.KEY_COMMENT);
			String contactType= ImportXML.getTextValue(doc, Project.KEY_CONTACT_TYPE);
			String address1= ImportXML.getTextValue(doc, Project.KEY_ADDRESS_1);
			String address2= ImportXML.getTextValue(doc, Project.KEY_ADDRESS_2);
			String phone= ImportXML.getTextValue(doc, Project.KEY_PHONE);
			String mobile= ImportXML.getTextValue(doc, Project.KEY_MOBILE);
			String email= ImportXML.getTextValue(doc, Project.KEY_EMAIL);
			String note= ImportXML.getTextValue(doc, Project.KEY_NOTE);
			String memo= ImportXML.getTextValue(doc, Project.KEY_MEMO);
			String addressS1= ImportXML.getTextValue(doc, Project.KEY_SECOND_ADDRESS_1);
			String addressS2= ImportXML.getTextValue(doc, Project.KEY_SECOND_ADDRESS_2);
						
			// setId comes before every other setter, so a missing or non-numeric ID makes
			// Long.valueOf throw and no field gets set at all.
			contact.setId(Long.valueOf(id));
			contact.setContactNu(contactNu);
			contact.setLinkedImages(linkedImages);
			
			// Values that getTextValue returns as null become "" through the setters.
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
			contact.setAddressSecond1(addressS1);
			contact.setAddressSecond2(addressS2);
			
		} catch (Exception ex) {
			Log.e("SEND", "parseContactLinesXML "+SystemUtils.dumpException(ex));
		}
		return contact;
	}

	
	
	/**
	 * Leaves out the id and both linked lists. Fields are read directly, so a field never set or
	 * read through a getter is stored as a null value, not "".
	 */
	public ContentValues toContentValues(){
		ContentValues iv=new ContentValues();
		iv.put(Project.KEY_NAME,name); 
		iv.put(Project.KEY_COMMENT,comment); 
		iv.put(Project.KEY_CONTACT_TYPE,contactType); 
		iv.put(Project.KEY_ADDRESS_1,address1); 
		iv.put(Project.KEY_ADDRESS_2,address2); 
		iv.put(Project.KEY_PHONE,phone); 
		iv.put(Project.KEY_MOBILE,mobile); 
		iv.put(Project.KEY_EMAIL,email); 
		iv.put(Project.KEY_NOTE,note); 
		iv.put(Project.KEY_MEMO,memo); 
		iv.put(Project.KEY_SECOND_ADDRESS_1,addressSecond1); 
		iv.put(Project.KEY_SECOND_ADDRESS_2,addressSecond2); 
		iv.put(Project.KEY_CONTACT_NU,contactNu); 
		return iv;
	}
	
	/**
	 * Keys missing from the table give null, which the setters turn into "". The id and linked
	 * lists stay unset.
	 */
	public static Project mapToContact(Hashtable <String,String> fields, String defaultContactType) {
		Project contact = new Project() ;
		
		contact.setName(fields.get(Project.KEY_NAME));
		contact.setContactNu(fields.get(Project.KEY_CONTACT_NU));
		contact.setComment(fields.get(Project.KEY_COMMENT));
		
		String contactType = fields.get(Project.KEY_CONTACT_TYPE);
		// The default applies only when it is non-null and the table's value is absent or empty.
		// For example, no CONTACT_TYPE with a default of "VENDOR" gives "VENDOR"; with a null
		// default the result is "".
		if(defaultContactType != null) {
			if(contactType == null || contactType.length() == 0){
				contactType = defaultContactType;
			}
		}
		contact.setContactType(contactType);
		
		contact.setAddress1(fields.get(Project.KEY_ADDRESS_1));
		contact.setAddress2(fields.get(Project.KEY_ADDRESS_2));
		contact.setPhone(fields.get(Project.KEY_PHONE));
		contact.setMobile(fields.get(Project.KEY_MOBILE));
		contact.setEmail(fields.get(Project.KEY_EMAIL));
		contact.setNote(fields.get(Project.KEY_NOTE));
		contact.setMemo(fields.get(Project.KEY_MEMO));
		contact.setAddressSecond1(fields.get(Project.KEY_SECOND_ADDRESS_1));
		contact.setAddressSecond2(fields.get(Project.KEY_SECOND_ADDRESS_2));		
		return contact;
	}
	
	/**
	 * Produces "C-" followed by SystemUtils.randomS(), so how unique the number is depends
	 * entirely on that method.
	 */
	public static String genrateContactNumber(){
		String res = "C";
		res += "-";
		res += SystemUtils.randomS();
		return res;
	}
	
}
