/*
 * Image picker built on FileChooser that attaches a chosen image file to a record from the screen
 * that opened it, then starts the matching screen. onCreate reads the caller's screen name from
 * "value" and the serialized record from "note_instance", parsing orders and contacts up front;
 * stock and note records are parsed only when a file is chosen. rootDirectory starts browsing at
 * external storage. onFileClickIMG checks the extension and makes the file readable. It then
 * branches on the caller name to update the record, persisting orders through saveOrder or the
 * stamp path through SettingsDataSource.
 */
package com.sybedex.vbuspro.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.LinkedImage;
import com.sybedex.vbuspro.data.Note;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.signum.SigantureSettingsTabs;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.view.contact.ContactDetailsTabs;
import com.sybedex.vbuspro.view.organiser.NoteDetailsTabs;
import com.sybedex.vbuspro.view.sales.PurchaseDetails;
import com.sybedex.vbuspro.view.sales.PurchaseNew;
import com.sybedex.vbuspro.view.sales.SaleDetails;
import com.sybedex.vbuspro.view.sales.SaleNew;
import com.sybedex.vbuspro.view.stock.StockDetailsTabs;

import java.io.File;
import java.util.Vector;

public class FileChooserIMG extends FileChooser
{	
	/**
	 * Serialized record passed by the caller, parsed according to typeInt.
	 */
	String noteString="";
	/**
	 * Class name of the calling screen, or "CONTACT"; it selects both the parsing in onCreate and
	 * the branch taken in onFileClickIMG.
	 */
	String typeInt="";
	File imageFile=null;
	
	/**
	 * Parsed only for the two new-order and two order-detail screens; it stays null otherwise or
	 * when no record was passed.
	 */
	Order order = null;
	Contact contact = null;
	
	public static final String IMAGE_TYPE = "IMAGE_TYPE";
	@Override
	public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);        
        Intent callerIntent = getIntent();
        
        typeInt= callerIntent.getStringExtra("value");        
		noteString = callerIntent.getStringExtra("note_instance");
		
		// Parsing is skipped when no record was passed, leaving order and contact null; the order
		// and contact branches below check for null before using them.
		if (noteString!=null && noteString.length()>0 )
		{
		  if (typeInt.equals(SaleNew.class.getName()) || 
			 typeInt.equals(PurchaseNew.class.getName()) ||
			 typeInt.equals(PurchaseDetails.class.getName()) ||
			 typeInt.equals(SaleDetails.class.getName()))
		 {
		      order =Order.parseOrderXML(noteString);
		 }
		 else if (typeInt.equals("CONTACT"))
		 {
				 contact =Contact.parseContactXML(noteString);
		 } 
		}
	}
	
	/**
	 * File browsing - start point
	 */
	@Override
	protected File rootDirectory()
	{
		// Falls back to SystemUtils.imageDir only if getExternalStorageDirectory throws.
		try
		{
		 return Environment.getExternalStorageDirectory();
		}
		catch(Exception e)
		{
			return new File(SystemUtils.imageDir(this));
		}
	}
	
	/**
	 * Select/upload IMG file
	 */
	protected void onFileClickIMG(Option o) 
	{
		String filename= o.getName();
		// Same extension test as the file list: with type "jpg|png", photo.jpg and PHOTO.PNG pass,
		// but Photo.Jpg does not.
		String [] list = type.split("\\|");
		boolean filter = false;
		
		for (int i = 0; i< list.length; i++)
		{
			filter = filter | ( filename.endsWith(list[i]) || filename.endsWith(list[i].toUpperCase()));
		}
				
		if(filter)
		{
			String filePath = o.getPath();
			
			imageFile = new File(filePath);
            
		    // setReadable(true, false) grants read permission to everyone rather than only the
		    // owner; its boolean result is ignored.
		    imageFile.setReadable(true, false);			
			if (this.typeInt.equals(StockDetailsTabs.class.getName()))
			{
			  Intent intent = new Intent(getApplicationContext(), StockDetailsTabs.class);
			  String notestring = imageFile.getAbsolutePath();
			  // The stock is parsed here rather than in onCreate. The image is appended to its
			  // existing linked images and also set as its main image file, then the stock is
			  // serialized back with toString.
			  Stock stock = Stock.parseStockXML(this.noteString);
			  String companyId =stock.getCompanyId();
			  String stockId = Long.toString(stock.getId());
			  Vector<LinkedImage> images = stock.getLinkedImages();
			  LinkedImage linkImage= new LinkedImage();
			  linkImage.setParentId(stockId);
			  linkImage.setCompanyId(companyId);
			  linkImage.setFileName(notestring);
			  linkImage.setParentType("STOCK");
			  images.add(linkImage);
			  stock.setImageFile(notestring);
			  stock.setLinkedImages(images);
			  String stockStr = stock.toString();
			  
			  intent.putExtra("stock_instance", stockStr);						  
			  intent.putExtra("value", "1");
			  intent.putExtra("value_2", "1");
			  startActivity(intent);
			}
			else if (this.typeInt.equals(NoteDetailsTabs.class.getName()))
			{
			  Intent intent = new Intent(getApplicationContext(), NoteDetailsTabs.class);
			  String notestring = imageFile.getAbsolutePath();
			  // Follows the same pattern as the stock branch with parent type NOTE, and also
			  // passes the path separately in "img".
			  Note note = Note.parseNoteXML(this.noteString);
			  String companyId =note.getCompanyId();
			  String noteId = Long.toString(note.getId());
			  Vector<LinkedImage> images = note.getLinkedImages();
			  LinkedImage linkImage= new LinkedImage();
			  linkImage.setParentId(noteId);
			  linkImage.setCompanyId(companyId);
			  linkImage.setFileName(notestring);
			  linkImage.setParentType("NOTE");
			  images.add(linkImage);
			  note.setImageFile(notestring);
			  note.setLinkedImages(images);
			  
			  String noteStr = note.toString();
System.out.println(noteStr);			  
			  intent.putExtra("note_instance", noteStr);						  
			  intent.putExtra("value", "1");
			  intent.putExtra("img", imageFile.getAbsolutePath());
			  startActivity(intent);
			}			
			else if (this.typeInt.equals(SaleNew.class.getName()))
			{
			  Intent intent = new Intent(getApplicationContext(), SaleNew.class);
			  // New orders are not saved here: the order is passed back unchanged and the image
			  // path travels in the "dummy" extra.
			  if (this.order !=null)
			  {		
			    Bundle extras = new Bundle();
			    extras.putParcelable("order_instance", this.order);
			    intent.putExtras(extras);			
			  }
			  intent.putExtra("dummy", imageFile.getAbsolutePath());			 
			  startActivity(intent);
			}
			else if(this.typeInt.equals(SaleDetails.class.getName())) 
			{
			  Intent intent = new Intent(getApplicationContext(), SaleDetails.class);
			  if (this.order !=null)
			  {	
				// Existing orders get the image path and are written to the database through
				// saveOrder before being passed back.
				order.setImageFile(imageFile.getAbsolutePath());
				saveOrder(order);
				
			    Bundle extras = new Bundle();
			    extras.putParcelable("order_instance", this.order);
			    intent.putExtras(extras);			
			  }
			  startActivity(intent);
			}
			else if(this.typeInt.equals(PurchaseDetails.class.getName())) 
			{
			  Intent intent = new Intent(getApplicationContext(), PurchaseDetails.class);
			  if (this.order !=null)
			  {		
				order.setImageFile(imageFile.getAbsolutePath());
				saveOrder(order);
			    Bundle extras = new Bundle();
			    extras.putParcelable("order_instance", this.order);
			    intent.putExtras(extras);			
			  }
			  startActivity(intent);
			}			
			else if (this.typeInt.equals(PurchaseNew.class.getName()))
			{
			  Intent intent = new Intent(getApplicationContext(), PurchaseNew.class);
			  if (this.order !=null)
			  {		
			    Bundle extras = new Bundle();
			    extras.putParcelable("order_instance", this.order);
			    intent.putExtras(extras);			
			  }
			  intent.putExtra("dummy", imageFile.getAbsolutePath());					 
			  
			  startActivity(intent);
			}			
		    else if (this.typeInt.equals("CONTACT"))
		    {
		    	Intent intent = new Intent(getApplicationContext(), ContactDetailsTabs.class);
				  // Replaces the contact's linked images with a list holding only this one; if no
				  // contact was parsed, no screen is started.
				  if (contact !=null)
				  {	
					LinkedImage image = new LinkedImage();
					image.setFileName(imageFile.getAbsolutePath());
					image.setParentType("CONTACT");
					image.setParentId(Long.toString(contact.getId()));
					Vector<LinkedImage> images = new Vector<LinkedImage>();
					images.add(image);
					contact.setLinkedImages(images);
				    Bundle extras = new Bundle();
				    extras.putParcelable("contact_instance", this.contact);
				    intent.putExtras(extras);		
				   
					  startActivity(intent);
				  }
			}			 
			else if (this.typeInt.equals(SigantureSettingsTabs.class.getName()))
			{					  
				Intent intent = new Intent(getApplicationContext(), SigantureSettingsTabs.class);
								
				intent.putExtra("value", "1");
				intent.putExtra("value_2", "1");
				
				String notestring = imageFile.getAbsolutePath();
				// The stamp path is stored under the STAMP_FILE settings key, with the data source
				// opened and closed around the single write.
				SettingsDataSource datasource = new SettingsDataSource(this);
				datasource.open();
				datasource.writeRecord("STAMP_FILE", notestring);
				datasource.close();
						  
				startActivity(intent);
			}
		}
		else
		{
			// A file without a listed extension builds an OK-type StandardDialogA with the upload
			// caption and text, and no screen is started.
			String title= getResources().getString(R.string.dialog_uploda_image_caption);
			String text= getResources().getString(R.string.dialog_uploda_image_text_1);
			StandardDialogA dialog = new StandardDialogA(this, title, text, StandardDialogA.dlgTypeOk);
		}
	}		
	
	protected void saveOrder(Order order)
	{
		// Opens a data source, updates the row for order and closes it; only the two order-detail
		// branches call this.
		OrderDataSource datasource = new OrderDataSource(this);
		datasource.open();
		datasource.updateRecord(order);
		datasource.close();
	}
}
