/*
 * Holds the interest terms tied to an account number, namely rate, term and term type, and turns
 * them to and from flat XML. toString and parseAccountXML use the same tag set, and that XML
 * string is what writeToParcel stores and CREATOR parses, so all three must change together. A
 * missing term type reads back as TERM_YEAR through its getter.
 */
package com.sybedex.vbuspro.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.sybedex.vbuspro.util.ImportXML;
import com.sybedex.vbuspro.util.SystemUtils;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class AccountInterest extends TheModelObject implements android.os.Parcelable{

    
    public static final String KEY_NUMBER = "NUMBER";
    public static final String KEY_INTEREST = "INTEREST";
    public static final String KEY_TERM = "TERM";
    public static final String KEY_TERM_TYPE = "TERM_TYPE";

    private String interest;
    private String term;
    private String number;
    private String termType;
    
    public AccountInterest(){
    	super();
    }

    /**
     * @return the interest
     */
    public String getInterest() {
        return interest;
    }

    /**
     * @param interest the interest to set
     */
    public void setInterest(String interest) {
        this.interest = interest;
    }

    /**
     * @return the term
     */
    public String getTerm() {
        return term;
    }

    /**
     * @param term the term to set
     */
    public void setTerm(String term) {
        this.term = term;
    }

    /**
     * @return the number
     */
    public String getNumber() {
        return number;
    }

    /**
     * @param number the number to set
     */
    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * @return the termType
     */
    public String getTermType() {
    	// A null or empty term type defaults to Account.TERM_YEAR and is stored, so later reads
    	// agree; toString reads the field itself, not this getter.
    	if(termType == null || termType.length() == 0)
    		termType = Account.TERM_YEAR;
        return termType;
    }

    /**
     * @param termType the termType to set
     */
    public void setTermType(String termType) {
        this.termType = termType;
    }

    /**
     * Values are concatenated without escaping, and a null field is written as the text "null".
     */
    public String toString(){
    	String accountInterestStr = "<ACCOUNTINTEREST>";
    	   accountInterestStr += "<ID>"+this.id+"</ID>";
    	   accountInterestStr += "<NUMBER>"+this.number+"</NUMBER>";
           accountInterestStr += "<INTEREST>"+this.interest+"</INTEREST>";
           accountInterestStr += "<TERM>"+this.term+"</TERM>";
           accountInterestStr += "<TERM_TYPE>"+this.termType+"</TERM_TYPE>";
           accountInterestStr += "</ACCOUNTINTEREST>";
    	
    	
    	return accountInterestStr;
    }
 
	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		// The object is parcelled as its toString XML, so a field left out of toString does not
		// survive the round trip.
		parcel.writeString(this.toString());
		
	}


	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public AccountInterest createFromParcel(Parcel in) {
            return parseAccountXML(in.readString());
        }

        public AccountInterest[] newArray(int size) {
            return new AccountInterest[size];
        }
    };
    
    
    /**
     * Parses an ACCOUNTINTEREST XML string into a new object. If the ID tag is missing or not
     * numeric, Long.valueOf throws before any setter runs, and the empty object is returned after
     * the exception is dumped.
     */
    public static AccountInterest parseAccountXML(String returnXML){
    
	returnXML = ImportXML.postprocessString(returnXML);

    AccountInterest accountInterest = new AccountInterest();

    DocumentBuilderFactory dbFactory;
    DocumentBuilder dBuilder;
    Document doc;
	
    try{
    dbFactory = DocumentBuilderFactory.newInstance();
     
    dBuilder = dbFactory.newDocumentBuilder();
    // The string is encoded as UTF-8 bytes for the DOM parser.
    ByteArrayInputStream is = new ByteArrayInputStream(returnXML.getBytes("UTF-8"));
	
	    doc = dBuilder.parse(is);
	    // Normalizing merges adjacent text nodes so each tag's text is read as one value.
	    doc.getDocumentElement().normalize();

		String id = ImportXML.getTextValue(doc,"ID");
		String termType = ImportXML.getTextValue(doc,KEY_TERM_TYPE);
		String term = ImportXML.getTextValue(doc,KEY_TERM);
		String number = ImportXML.getTextValue(doc,KEY_NUMBER);
		String interest = ImportXML.getTextValue(doc,KEY_INTEREST);

		accountInterest.setId(Long.valueOf(id));
		accountInterest.setTermType(termType);
		accountInterest.setTerm(term);
		accountInterest.setNumber(number);
		accountInterest.setInterest(interest);
    } catch(Exception ex){
    	SystemUtils.dumpException(ex, true);
    }
	
	return accountInterest;
    }
}
