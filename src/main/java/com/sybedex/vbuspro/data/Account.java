/*
 * Holds one ledger account as a bag of string fields plus optional start and end dates, and turns
 * it to and from a flat XML string. toString writes the full XML form, and parseAccountXML reads
 * that same tag set back, so the two must change together. That XML string is also what the
 * Parcelable support passes: writeToParcel stores toString's output and CREATOR rebuilds the
 * object by parsing it. The start date is filled lazily from company settings, falling back to a
 * stored installation date and then to the current time.
 */
package com.sybedex.vbuspro.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.util.ImportXML;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class Account extends TheModelObject implements android.os.Parcelable{

    public static final String ACCOUNT_INSTANCE = "account_instance";
    
    public static final String KEY_ACCOUNT_TYPE = "ACCOUNT_TYPE";
    public static final String KEY_NAME = "NAME";
    public static final String KEY_NUMBER = "NUMBER";
    public static final String KEY_TYPE = "TYPE";
    public static final String KEY_BALANCE = "BALANCE";
    public static final String KEY_OPEN_BALANCE = "OPENING_BALANCE";
    public static final String KEY_BUDGET = "BUDGET";
    public static final String KEY_DATE_NOTIFY = "DATE_NOTIFY";
    public static final String KEY_SUBTYPE = "SUBTYPE";
    public static final String KEY_DESCRIPTION = "DESCRIPTION";
    public static final String KEY_START_DATE = "START_DATE";
    public static final String KEY_END_DATE = "END_DATE";
    public static final String KEY_HEADER_REF = "HEADER_REF";

    public static final String TYPE_DETAILS = "Details";
    public static final String TYPE_HEADER = "Header";
    public static final String TYPE_ASSET = "Asset";
    public static final String TYPE_INCOME = "Income";
    public static final String TYPE_CREDIT_CARD = "Credit Card";
    public static final String TYPE_BANK_ACCOUNT = "Bank Account";
    public static final String TYPE_CASH = "Cash";
    public static final String TYPE_EXPENSE = "Expense";
    public static final String TYPE_OTHER_EXPENSE = "Other Expense";
    public static final String TYPE_COS = "Cost of Sale";
    public static final String TYPE_EQUITY = "Equity";
    public static final String TYPE_LIABILITY = "Liability";
    public static final String TYPE_LOAN = "Loan (Borrowed)";
    public static final String TYPE_LOAN_LENDED = "Loan (Lended)";
    public static final String TYPE_TERM_DEPOSIT = "Term Deposit";
    public static final String  TYPE_CAPITAL_ASSET = "Capital Asset";
    public static final String TYPE_ASSET_DEPRECIATION = "Asset Depreciation";
    
    public static final String TERM_YEAR = "YEAR" ;
    public static final String TERM_MONTH = "MONTH" ;
    public static final String TERM_MATURITY = "ON MATURITY" ;
    public static final String TERM_NO_LIMIT = "NO TIME LIMIT" ;
    public static final String TERM_MONTHLY = "MONTHLY" ;
    public static final String TERM_YEARLY = "YEARLY" ;
    
    /**
     * Maps plural category labels to the singular type strings used by the TYPE_ constants, for
     * example "Expenses" to "Expense", which equals TYPE_EXPENSE; a label not in the table has no
     * entry.
     */
    public static Hashtable<String,String> accountTypeMap = new Hashtable(){{
    	put("Income","Income");
    	put("Expenses","Expense");
    	put("Assets","Asset");
    	put("Liabilities","Liability");
    	put("Cost of Sales","Cost of Sale");
    	put("Other Expenses","Other Expense");
    	put("Equity","Equity");
    }};

 
    /**
     * Stays null until set directly, parsed from a START_DATE tag, or filled lazily by
     * getStartDate(Context).
     */
    protected Date startDate = null;
    protected Date endDate = null;
    
    private String dateNotify;

    private String name;
    private String number;
    private String type;
    private String balance;
    private String openBalance;
    private String budget;
    private String subType;
    private String description;
    
    private String headerRef;
    
    
    public Account(){
    	super();
    }

    /**
     * @return the name
     */
    public String getName() {
    	// A null name is replaced by the empty string and stored, so later calls, but not
    	// toString, see "" instead of null.
    	if(name == null)
    		name = "";
        return name;
    }


    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }


    /**
     * @return the type
     */
    public String getType() {
        return type;
    }


    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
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
     * @return the balance
     */
    public String getBalance() {
        return balance;
    }


    /**
     * @param balance the balance to set
     */
    public void setBalance(String balance) {
        this.balance = balance;
    }


    /**
     * @return the budget
     */
    public String getBudget() {
        return budget;
    }


    /**
     * @param budget the budget to set
     */
    public void setBudget(String budget) {
        this.budget = budget;
    }


    /**
     * @return the dateNotify
     */
    public String getDateNotify() {
        return dateNotify;
    }


    /**
     * @param dateNotify the dateNotify to set
     */
    public void setDateNotify(String dateNotify) {
        this.dateNotify = dateNotify;
    }


    /**
     * @return the openBalance
     */
    public String getOpenBalance() {
        return openBalance;
    }


    /**
     * @param openBalance the openBalance to set
     */
    public void setOpenBalance(String openBalance) {
        this.openBalance = openBalance;
    }


    /**
     * @return the subType
     */
    public String getSubType() {
        return subType;
    }


    /**
     * @param subType the subType to set
     */
    public void setSubType(String subType) {
        this.subType = subType;
    }


    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }


    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the cached start date, computing it once on first use; later changes to the settings
     * are not seen until setStartDate replaces the cached value.
     */
    public Date getStartDate(Context context)
     {
		if (startDate == null) {
			String dateS = null;
			
			// The company's operations-start setting is the first source; the settings table is
			// only opened when it is null or empty.
			dateS = CompanySettings.getInstance(context).getOperationsStart();
			
		    if(dateS == null || dateS.length() == 0){
		    	// The data source is opened and closed around the single lookup, so no connection
		    	// is held between calls.
		    	SettingsDataSource sd = new SettingsDataSource(context);
				sd.open();
				dateS = sd.getSettingValByName("INSTALLATION_DATE");
				sd.close();
		    }
	
			// Defaults to the current time, so the result is never null: an empty or unparsable
			// setting yields now.
			Date theDate = new Date();
			
			if(dateS != null && dateS.length() > 0){	
			 // A parse failure is swallowed and leaves theDate at the current time.
			 try{
				 theDate = Utils.simpleDateFormat.parse(dateS);
			 } catch(Exception dx){
				;
			 }
			}
			startDate = theDate;
		}
		 
		return startDate;
     }

    /**
     * Same lookup chain as getStartDate(Context), but static and uncached, so each call reads the
     * settings again and nothing is stored on an instance.
     */
    public static Date getStartDateS(Context context)
    {
		Date startDate = null;
		
			String dateS = null;
			
			dateS = CompanySettings.getInstance(context).getOperationsStart();
			
		    if(dateS == null || dateS.length() == 0){
		    	SettingsDataSource sd = new SettingsDataSource(context);
				sd.open();
				dateS = sd.getSettingValByName("INSTALLATION_DATE");
				sd.close();
		    }
	
			Date theDate = new Date();
			
			if(dateS != null && dateS.length() > 0){	
			 try{
				 theDate = Utils.simpleDateFormat.parse(dateS);
			 } catch(Exception dx){
				;
			 }
			}
			startDate = theDate;
			return startDate;
    }
    
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {

        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
    
    public String getHeaderRef() {
		return headerRef;
	}

	public void setHeaderRef(String headerRef) {
		this.headerRef = headerRef;
	}


    /**
     * Returns true for nine of the type constants, including the expense and cost-of-sale types as
     * well as the asset, cash, bank, lent-loan, term-deposit and capital-asset types. The type
     * must be set, since a null type throws NullPointerException on the first equals.
     */
    public boolean isAssetType()
    {
    	return type.equals(TYPE_BANK_ACCOUNT) || type.equals(TYPE_CASH) || type.equals(TYPE_EXPENSE) || 
    			type.equals(TYPE_OTHER_EXPENSE) || type.equals(TYPE_COS) || type.equals(TYPE_ASSET) || type.equals(TYPE_LOAN_LENDED) 
    			|| type.equals(TYPE_TERM_DEPOSIT) || type.equals(TYPE_CAPITAL_ASSET); 
    }
    
    /**
     * Builds a shorter XML form than toString with only ID, number, type, name and the two
     * balances, and always tags ACCOUNT_TYPE as TYPE_DETAILS whatever the account holds. Null
     * fields appear as the text "null".
     */
    public String toStringSend(){
    	String accountStr = "<ACCOUNT>";
    	   accountStr += "<ID>"+this.id+"</ID>";
    	   accountStr += "<NUMBER>"+this.number+"</NUMBER>";
           accountStr += "<TYPE>"+this.type+"</TYPE>";
           accountStr += "<NAME>"+this.name+"</NAME>";
           accountStr += "<BALANCE>"+this.balance+"</BALANCE>";
           accountStr += "<OPENING_BALANCE>"+this.openBalance+"</OPENING_BALANCE>";
           accountStr += "<ACCOUNT_TYPE>"+TYPE_DETAILS+"</ACCOUNT_TYPE>";
    		accountStr += "</ACCOUNT>";
    	
    	
    	return accountStr;
    }
    
    /**
     * Builds the XML form that parseAccountXML reads back and that writeToParcel stores. Values
     * are concatenated without escaping, and null fields are written as the text "null".
     */
    public String toString(){
    	String accountStr = "<ACCOUNT>";
    	   accountStr += "<ID>"+this.id+"</ID>";
    	   accountStr += "<NUMBER>"+this.number+"</NUMBER>";
           accountStr += "<TYPE>"+this.type+"</TYPE>";
           accountStr += "<NAME>"+this.name+"</NAME>";
           accountStr += "<BALANCE>"+this.balance+"</BALANCE>";
           accountStr += "<OPENING_BALANCE>"+this.openBalance+"</OPENING_BALANCE>";
           accountStr += "<BUDGET>"+this.budget+"</BUDGET>";
           accountStr += "<DATE_NOTIFY>"+this.dateNotify+"</DATE_NOTIFY>";
           // The companyName tag carries companyId; parseAccountXML reads it back into companyId
           // through setCompanyId.
           accountStr += "<companyName>"+this.companyId+"</companyName>";
           accountStr += "<SUBTYPE>"+this.subType+"</SUBTYPE>";
           accountStr += "<DESCRIPTION>"+this.description+"</DESCRIPTION>";
           SimpleDateFormat simpleDate = Utils.simpleDateFormat;
           
           
           // Dates are only written when set, using the shared Utils format, so a parsed copy
           // keeps a null start date and getStartDate computes it again on first use.
           if(startDate != null)
        	   accountStr += "<START_DATE>"+simpleDate.format(startDate)+"</START_DATE>";
           if(endDate != null)
        	   accountStr += "<END_DATE>"+simpleDate.format(endDate)+"</END_DATE>";
         
           accountStr += "<HEADER_REF>"+this.headerRef+"</HEADER_REF>";
           accountStr += "</ACCOUNT>";
    	
    	
    	return accountStr;
    }

 
	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		// The whole object travels as one XML string, so any field left out of toString is lost
		// across a parcel round trip.
		parcel.writeString(this.toString());
		
	}


	/**
	 * Rebuilds the object by parsing the string written by writeToParcel, so the result has only
	 * what toString wrote and parseAccountXML reads.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Account createFromParcel(Parcel in) {
            return parseAccountXML(in.readString());
        }

        public Account[] newArray(int size) {
            return new Account[size];
        }
    };
    
    
    /**
     * Parses one account XML string into a new Account. Any exception, for example unparsable XML
     * or a missing or non-numeric ID, is logged and the partly filled Account is still returned
     * instead of null.
     */
    public static Account parseAccountXML(String returnXML){
    
	// The string passes through ImportXML.postprocessString before parsing.
	returnXML = ImportXML.postprocessString(returnXML);

    Account account = new Account();

    DocumentBuilderFactory dbFactory;
    DocumentBuilder dBuilder;
    Document doc;
	
    try{
    dbFactory = DocumentBuilderFactory.newInstance();
     
    dBuilder = dbFactory.newDocumentBuilder();
    // The string is encoded as UTF-8 bytes so the DOM parser reads a byte stream.
    ByteArrayInputStream is = new ByteArrayInputStream(returnXML.getBytes("UTF-8"));

	    doc = dBuilder.parse(is);
	    // Normalizing merges adjacent text nodes so each tag's text is read as one value.
	    doc.getDocumentElement().normalize();

		String id = ImportXML.getTextValue(doc,"ID");
		String type = ImportXML.getTextValue(doc,KEY_TYPE);
		String name = ImportXML.getTextValue(doc,KEY_NAME);
		String number = ImportXML.getTextValue(doc,KEY_NUMBER);
		String balance = ImportXML.getTextValue(doc,KEY_BALANCE);
		String openBalance = ImportXML.getTextValue(doc,KEY_OPEN_BALANCE);
		String budget = ImportXML.getTextValue(doc,KEY_BUDGET);
		String dateNotify = ImportXML.getTextValue(doc,KEY_DATE_NOTIFY);
		String companyName = ImportXML.getTextValue(doc,"companyName");
		String subType = ImportXML.getTextValue(doc,KEY_SUBTYPE);
		String description = ImportXML.getTextValue(doc,KEY_DESCRIPTION);
		
		String startDateS = ImportXML.getTextValue(doc,KEY_START_DATE);
		String headerRef = ImportXML.getTextValue(doc,KEY_HEADER_REF);
		
		String endDateS = ImportXML.getTextValue(doc,KEY_END_DATE);
		Date startDate = null;
		Date endDate = null;
		
	    SimpleDateFormat simpleDate = Utils.simpleDateFormat;
		
		   // An absent, empty or unparsable date leaves the local null, and the setter below is
		   // then skipped.
		   if(startDateS != null && startDateS.length() > 0){	
   			 try{
   			      startDate = simpleDate.parse(startDateS);
   			 } catch(Exception dx){
   				;
   			 }
		 }	
		   
		   if(endDateS != null && endDateS.length() > 0){	
	   			 try{
	   				 endDate = simpleDate.parse(endDateS);
	   			 } catch(Exception dx){
	   				;
	   			 }
			 }

		// Long.valueOf throws when the ID tag is missing or not numeric; control then jumps to the
		// catch, so none of the setters after it run and the account keeps its default fields.
		account.setId(Long.valueOf(id));
		account.setType(type);
		account.setName(name);
		account.setNumber(number);
		account.setBalance(balance);
		account.setOpenBalance(openBalance);
		account.setCompanyId(companyName);
		account.setBudget(budget);
		account.setDateNotify(dateNotify);
		account.setSubType(subType);
		account.setDescription(description);
		if(startDate != null)
			account.setStartDate(startDate);
		if(endDate != null)
			account.setEndDate(endDate);
		account.setHeaderRef(headerRef);
    } catch(Exception ex){
    	 // The error is logged under the "SEND" tag and parsing stops.
    	 Log.e("SEND",SystemUtils.dumpException(ex));
    }
	
	return account;
    }
}
