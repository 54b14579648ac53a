/*
 * Turns invoice and report HTML into PDF files with iText's XMLWorker, then optionally draws a
 * background template image, a company stamp and a signature image under every page. Callers fill
 * the HTML row templates below by swapping COLUMN_ placeholders for labels and values, and they
 * replace the blocks between PAYMENT marker comments with payment history or payment options. The
 * createPdf overloads that take only strings render at once; the ones taking a Context run
 * TextUtils.processArabic and pass the result to a ProcessReportTask via execute(). createPdfA is
 * the full pipeline: it renders, reads the PDF back into memory, and then rewrites the same path
 * for each overlay. State is shared through static fields (output file name, report and metadata
 * directories) and through iText's global FontFactory, which the static block and the lazily
 * created singleton fill with script font aliases.
 */
package com.sybedex.vbuspro.reports;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.itextpdf.text.Document;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.XMLWorkerHelper;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.Payment;
import com.sybedex.vbuspro.db.PaymentDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.signum.SignatureActivity;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.PrintBarCode;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.text.TextUtils;
import com.sybedex.vbuspro.welcome.Welcome;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds static helpers plus one lazily built instance whose constructor, as shown, only registers
 * the Arabic font, so getInstance is called before parsing to make sure that font is known.
 */
public class ProcessReport2 {

	/**
	 * Three-cell body row with placeholders COLUMN_1 to COLUMN_3, filled by plain string
	 * substitution; the widths 60/20/20 add up to the full table.
	 */
	public static final String orderLineRow = "<tr><td align=left  bgcolor=#FFFFFF  height=20  width=60% >COLUMN_1</td>"
			+ "<td align=right  bgcolor=#FFFFFF  height=20  width=20% >COLUMN_2</td>"
			+ "<td align=right  bgcolor=#FFFFFF  height=20  width=20% >COLUMN_3</td></tr>\n"; 

	/**
	 * orderLineRow2 through orderLineRow7 number their placeholders from COLUMN_0, so a row with n
	 * cells uses COLUMN_0 to COLUMN_(n-1), unlike orderLineRow, which starts at COLUMN_1.
	 */
	public static final String orderLineRow2 = "<tr bgcolor='#CCCCCC'><td align=left  bgcolor=#FFFFFF    width=60% >COLUMN_0</td>"
			+ "<td align=right  bgcolor=#FFFFFF   width=20% >COLUMN_1</td></tr>\n"; 

	public static final String orderLineRow3 = "<tr bgcolor='#CCCCCC'><td align=left  bgcolor=#FFFFFF    width=60% >COLUMN_0</td>"
			+ "<td align=right  bgcolor=#FFFFFF   width=20% >COLUMN_1</td>"
			+ "<td align=right  bgcolor=#FFFFFF   width=20% >COLUMN_2</td></tr>\n"; 

	public static final String orderLineRow4 = "<tr bgcolor='#CCCCCC'><td align=left  bgcolor=#FFFFFF     >COLUMN_0</td>"
			+ "<td align=left  bgcolor=#FFFFFF     >COLUMN_1</td>"
			+ "<td align=right  bgcolor=#FFFFFF    >COLUMN_2</td>"
			+ "<td align=right  bgcolor=#FFFFFF    >COLUMN_3</td></tr>\n"; 

	public static final String orderLineRow5 = "<tr bgcolor='#CCCCCC'><td align=left  bgcolor=#FFFFFF     >COLUMN_0</td>"
			+ "<td align=left  bgcolor=#FFFFFF     >COLUMN_1</td>"
			+ "<td align=right  bgcolor=#FFFFFF     >COLUMN_2</td>"
			+ "<td align=right  bgcolor=#FFFFFF     >COLUMN_3</td>"
			+ "<td align=right  bgcolor=#FFFFFF     >COLUMN_4</td></tr>\n";

	public static final String orderLineRow6 = "<tr bgcolor='#CCCCCC'><td align=left  bgcolor=#FFFFFF     >COLUMN_0</td>"
			+ "<td align=left  bgcolor=#FFFFFF     >COLUMN_1</td>"
			+ "<td align=right  bgcolor=#FFFFFF    >COLUMN_2</td>"
			+ "<td align=right  bgcolor=#FFFFFF    >COLUMN_3</td>"
			+ "<td align=right  bgcolor=#FFFFFF    >COLUMN_4</td>"
			+ "<td align=right  bgcolor=#FFFFFF    >COLUMN_5</td></tr>\n";

	/**
	 * Seven-cell body row; it is the only numbered body row that fixes each cell height at 15.
	 */
	public static final String orderLineRow7 = "<tr bgcolor='#CCCCCC'><td align=left  bgcolor=#FFFFFF  height=15   >COLUMN_0</td>"
			+ "<td align=left  bgcolor=#FFFFFF  height=15   >COLUMN_1</td>"
			+ "<td align=left  bgcolor=#FFFFFF  height=15   >COLUMN_2</td>"
			+ "<td align=right  bgcolor=#FFFFFF  height=15   >COLUMN_3</td>"
			+ "<td align=right  bgcolor=#FFFFFF  height=15   >COLUMN_4</td>"
			+ "<td align=right  bgcolor=#FFFFFF  height=15   >COLUMN_5</td>"
			+ "<td align=right  bgcolor=#FFFFFF  height=15   >COLUMN_6</td></tr>\n";
	
	/**
	 * Header rows use th cells and a COLUMN_H prefix so header and body placeholders never
	 * collide; fillOrderHLinesR picks one of these by column count, and since indexes stay below
	 * 10 no placeholder is a prefix of another.
	 */
	public static final String orderLineHRow7 = "<tr bgcolor='#CCCCCC'><th align=left  bgcolor=#FFFFFF  height=15   >COLUMN_H0</th>"
			+ "<th align=left  bgcolor=#FFFFFF  height=15   >COLUMN_H1</th>"
			+ "<th align=left  bgcolor=#FFFFFF  height=15   >COLUMN_H2</th>"
			+ "<th align=right  bgcolor=#FFFFFF  height=15   >COLUMN_H3</th>"
			+ "<th align=right  bgcolor=#FFFFFF  height=15   >COLUMN_H4</th>"
			+ "<th align=right  bgcolor=#FFFFFF  height=15   >COLUMN_H5</th>"
			+ "<th align=right  bgcolor=#FFFFFF  height=15   >COLUMN_H6</th></tr>\n";

	public static final String orderLineHRow6 = "<tr bgcolor='#CCCCCC'><th align=left  bgcolor=#FFFFFF     >COLUMN_H0</th>"
			+ "<th align=left  bgcolor=#FFFFFF     >COLUMN_H1</th>"
			+ "<th align=right  bgcolor=#FFFFFF    >COLUMN_H2</th>"
			+ "<th align=right  bgcolor=#FFFFFF    >COLUMN_H3</th>"
			+ "<th align=right  bgcolor=#FFFFFF    >COLUMN_H4</th>"
			+ "<th align=right  bgcolor=#FFFFFF    >COLUMN_H5</th></tr>\n";

	public static final String orderLineHRow5 = "<tr bgcolor='#CCCCCC'><th align=left  bgcolor=#FFFFFF     >COLUMN_H0</th>"
			+ "<th align=left  bgcolor=#FFFFFF     >COLUMN_H1</th>"
			+ "<th align=right  bgcolor=#FFFFFF     >COLUMN_H2</th>"
			+ "<th align=right  bgcolor=#FFFFFF     >COLUMN_H3</th>"
			+ "<th align=right  bgcolor=#FFFFFF     >COLUMN_H4</th></tr>\n";

	public static final String orderLineHRow4 = "<tr bgcolor=#CCCCCC><th align=left  bgcolor=#FFFFFF     >COLUMN_H0</th>"
			+ "<th align=left  bgcolor=#FFFFFF     >COLUMN_H1</th>"
			+ "<th align=right  bgcolor=#FFFFFF    >COLUMN_H2</th>"
			+ "<th align=right  bgcolor=#FFFFFF    >COLUMN_H3</th></tr>\n";

	/**
	 * Three-cell header, also used by fillOrderHLinesR as the fallback for any column count that
	 * is not 2, 4, 5, 6 or 7, including 0, 1 and 8 or more.
	 */
	public static final String orderLineHRow3 = "<tr bgcolor='#CCCCCC'><th align=left  bgcolor=#FFFFFF  height=20  width=60% >COLUMN_H0</th>"
			+ "<th align=right  bgcolor=#FFFFFF  height=20  width=20% >COLUMN_H1</th>"
			+ "<th align=right  bgcolor=#FFFFFF  height=20  width=20% >COLUMN_H2</th></tr>\n";

	public static final String orderLineHRow2 = "<tr bgcolor='#CCCCCC'><th align=left  bgcolor=#FFFFFF  height=20  width=60% >COLUMN_H0</th>"
			+ "<th align=right  bgcolor=#FFFFFF  height=20  width=40% >COLUMN_H1</th></tr>\n";

	/**
	 * Payment history header; insertPaymetList puts the date label in COLUMN_PH0, the amount label
	 * in COLUMN_PH1 and the method label in COLUMN_PH2.
	 */
	public static final String paymantLineHRow = "<tr bgcolor='#CCCCCC'><th align=left  bgcolor=#FFFFFF  height=20  width=30% >COLUMN_PH0</th>"
			+ "<th align=right  bgcolor=#FFFFFF  height=20  width=30% >COLUMN_PH1</th>"
			+ "<th align=right  bgcolor=#FFFFFF  height=20  width=40% >COLUMN_PH2</th></tr>\n";

	/**
	 * One payment history row, filled per payment with the literal String.replace, so amounts or
	 * methods holding regex symbols are inserted unchanged.
	 */
	public static final String paymantLineRow = "<tr><td align=left  bgcolor=#FFFFFF  height=20  width=30% >COLUMN_P0</td>"
			+ "<td align=right  bgcolor=#FFFFFF  height=20  width=30% >COLUMN_P1</td>"
			+ "<td align=right  bgcolor=#FFFFFF  height=20  width=40% >COLUMN_P2</td></tr>\n";
	
	/**
	 * Four-cell row with a narrow 10% first cell ahead of a 50% cell, then two 20% right-aligned
	 * cells.
	 */
	public static final String orderLineRowImages = "<tr><td align=left  bgcolor=#FFFFFF    width=10% >COLUMN_0</td>"
			+ "<td align=left  bgcolor=#FFFFFF    width=50% >COLUMN_1</td>"
			+ "<td align=right  bgcolor=#FFFFFF   width=20% >COLUMN_2</td>"
			+ "<td align=right  bgcolor=#FFFFFF   width=20% >COLUMN_3</td></tr>\n";
	
	public static final String orderLineRowImages2 = "<tr><td align=left  bgcolor=#FFFFFF    width=20% >COLUMN_0</td>"
			+ "<td align=left  bgcolor=#FFFFFF    width=45% >COLUMN_1</td>"
			+ "<td align=right  bgcolor=#FFFFFF   width=5% >COLUMN_2</td>"
			+ "<td align=right  bgcolor=#FFFFFF   width=10% >COLUMN_3</td>"
			+ "<td align=right  bgcolor=#FFFFFF   width=10% >COLUMN_4</td>"
			+ "<td align=right  bgcolor=#FFFFFF   width=10% >COLUMN_5</td></tr>\n";
	
	/**
	 * The markup puts COLUMN_1, COLUMN_2 and COLUMN_3 first and COLUMN_0 last, so the value
	 * substituted for COLUMN_0 shows in the rightmost, left-aligned cell.
	 */
	public static final String orderLineRowTax = "<tr><td align=left  bgcolor=#FFFFFF    width=50% >COLUMN_1</td>"
			+ "<td align=right  bgcolor=#FFFFFF   width=10% >COLUMN_2</td>"
			+ "<td align=right  bgcolor=#FFFFFF   width=20% >COLUMN_3</td>"
			+ "<td align=left  bgcolor=#FFFFFF    width=20% >COLUMN_0</td></tr>\n";
	
	/**
	 * Six-cell row numbered from COLUMN_1 to COLUMN_6, with one 50% text cell and five 10% cells.
	 */
	public static final String orderLineRowTax2 = "<tr><td align=left  bgcolor=#FFFFFF  height=20  width=10% >COLUMN_1</td>"
			+ "<td align=left  bgcolor=#FFFFFF  height=20  width=50% >COLUMN_2</td>"
			+ "<td align=right  bgcolor=#FFFFFF  height=20  width=10% >COLUMN_3</td>"
			+ "<td align=right  bgcolor=#FFFFFF  height=20  width=10% >COLUMN_4</td>"
			+ "<td align=right  bgcolor=#FFFFFF  height=20  width=10% >COLUMN_5</td>"
			+ "<td align=right  bgcolor=#FFFFFF  height=20  width=10% >COLUMN_6</td></tr>\n";

	
	static {
		
		 // Each font is loaded in its own try block, so a device missing one of these system files
		 // still loads the class and keeps the other fonts. A font that fails to load is simply
		 // not registered.
		 try {
			// Registers the fallback font file under the alias script-cn; the alias, not the path,
			// is the name later lookups use.
			FontFactory.register("/system/fonts/DroidSansFallback.ttf", "script-cn");	
		 } catch (Exception e) {
		 }
		 
		 try {
				// The same DroidSans file is registered under two aliases, script-ru here and
				// script-jp below.
				FontFactory.register("/system/fonts/DroidSans.ttf", "script-ru");	
			 } catch (Exception e) {
			 }
				 
		 try {
				FontFactory.register("/system/fonts/DroidSans.ttf", "script-jp");	

				 } catch (Exception e) {
			 }
 
		 try {
				// Unlike the other fonts, this file may not exist on a device; the empty catch
				// leaves script-kr unregistered in that case.
				FontFactory.register("/system/fonts/NanumGothic.ttf", "script-kr");	

				 } catch (Exception e) {
			 }
		
	}
	
    /**
     * Overwritten by each setReportFileName call; being static, the last call wins for every
     * caller in the process.
     */
    static String fileName="processReport";
    /**
     * Resolved once when the class loads, with a null context, so later changes to the reports
     * location are not seen here.
     */
    public static String dirName = SystemUtils.reportsDir(null); 
	public static String metadataDirName = SystemUtils.reportsMetadataDir(null);
    
	/**
	 * Created on the first getInstance call; after that the activity passed in is ignored.
	 */
	static ProcessReport2 instance = null;

	public static ProcessReport2 getInstance (Activity activity) {
		if (instance == null) {
			instance = new ProcessReport2(activity);
		}
		return instance;
	}
	
	/**
	 * Registration reads the font from reportsHelpDir(activity) after getFileAssetData is called
	 * with the same name; if the file is not there, the exception is logged under tag SEND and the
	 * script-ar alias stays unregistered.
	 */
	ProcessReport2(Activity activity){
		Utils.getFileAssetData (activity, "DroidNaskh-Regular.ttf");

		try {
			FontFactory.register(SystemUtils.reportsHelpDir(activity) + File.separator + "DroidNaskh-Regular.ttf", "script-ar");	
		} catch (Exception e) {
			String error = SystemUtils.dumpException(e);
			Log.e("SEND", error);
		}

	}
	
	/**
	 * Appends .pdf, creates the reports directory when absent, and returns the absolute path; for
	 * example "inv12" gives dirName/inv12.pdf. The mkdirs result is not checked, so a failure
	 * shows up only when the file is written.
	 */
	public static String setReportFileName (String str) {
		
        fileName = str + ".pdf";
		File dir = new File(dirName);    	
	    if(!dir.exists()){
	    	dir.mkdirs();
	    } 
		
		File file = new File(dirName, fileName);  		
		
		return file.getAbsolutePath();
	}
	
	/**
	 * Reads the whole file into memory and decodes it with the platform default charset before
	 * delegating; a null, missing or directory argument produces no PDF and no error.
	 */
	public static void createPdf(File htmFile, String pdf) {
		
		ByteArrayOutputStream htm_str = new ByteArrayOutputStream();
		if (htmFile != null && htmFile.exists() && htmFile.isFile()) {
				
			try {
				Utils.copyStream (new FileInputStream(htmFile), htm_str);
				createPdf (new String(htm_str.toByteArray()), pdf);
			} catch (Exception e) {
				e.printStackTrace();
				String error = SystemUtils.dumpException(e);
				Log.e("SEND", error);
			}
		}


	}
    
	/**
	 * Casts the application context from Welcome to an Activity, so it requires that call to
	 * return an Activity; it then runs createPdfA with no template and no stamp.
	 */
	public static void createPdfX(String htm, String pdf) {
        Activity activity = (Activity) Welcome.getAppContext(); 
		createPdfA (activity, htm, pdf, null);
	}

	
	/**
	 * Renders synchronously with no template or stamp; any existing file at the path is deleted
	 * first, so after a failure the old PDF is gone and the path holds whatever was written before
	 * the error.
	 */
	public static void createPdf(String htm, String pdf) {

		File pdfFile = new File(pdf);
		if (pdfFile.exists()) {
			pdfFile.delete();
		}
		
		try
		{
            
			// For Asian UI languages, whole font directories are registered on every call so the
			// parser can find glyphs beyond the fixed aliases.
			if (SystemUtils.isAsianLanguage(Welcome.getAppContext())){
                FontFactory.registerDirectories();
                FontFactory.registerDirectory("/system/fonts/", true);
                FontFactory.registerDirectory(SystemUtils.reportsHelpDir(null), true);
			}
			
			
		    Document document = new Document();
		    PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(pdf));
		    document.open();		 
			    
             // The HTML is encoded as UTF-8 and the parser is told UTF-8 below; the two must match
             // or non-ASCII text is garbled.
             byte[] bytes = htm.getBytes(Charset.forName("UTF-8"));
             ByteArrayInputStream bis = new ByteArrayInputStream(bytes);


                // The stylesheet is default.css read from iText's own classpath, and
                // ProcessReport.scriptFonts() supplies the font provider that maps text to
                // registered fonts.
                XMLWorkerHelper.getInstance().parseXHtml(writer, document,
                    bis, XMLWorkerHelper.class.getResourceAsStream("/default.css"), Charset.forName("UTF-8"), ProcessReport.scriptFonts());
                // The document is closed before the writer so the last page and trailer are
                // flushed into the file.
                document.close();
                writer.close();    

		}
		catch (Exception e)
		{
			String error = SystemUtils.dumpException(e);
			Log.e("SEND", error);
		} catch (Error e){
		}

	}
	

	/**
	 * Defaults to no template and showing the result.
	 */
	public static void createPdf (Context context, String htm, String fileName) {
		
		createPdf (context, htm, fileName, null, true);

	}
	
	public static void createPdf (Context context, String htm, String fileName, boolean show) {
		
		createPdf (context, htm, fileName, null, show);

	}
	
	/**
	 * getInstance runs first so the Arabic font is registered, then the HTML goes through
	 * processArabic before the task gets it; the context must be an Activity because of the casts.
	 */
	public static void createPdf (Context context, String htm, String fileName, String template, boolean show, int stamp) {
		getInstance ( (Activity) context);      
        String newhtm = TextUtils.processArabic(context, htm);
		new ProcessReportTask ((Activity) context, newhtm, fileName, template, show, stamp).execute();
	}

	/**
	 * Same path as above with a destination Intent, show set to false and stamp set to 0.
	 */
	public static void createPdf (Context context, String htm, String fileName, String template, Intent destination) {
		getInstance ( (Activity) context);   	
        String newhtm = TextUtils.processArabic(context, htm);
		new ProcessReportTask ((Activity) context, newhtm, fileName, template, false, 0, destination).execute();
	}

	public static void createPdf (Context context, String htm, String fileName, String template, boolean show) {
		
		createPdf (context, htm, fileName, template, show, 0);

	}

	/**
	 * Unlike the other Context overloads, this one skips getInstance and processArabic and hands
	 * the HTML to the task unchanged.
	 */
	public static void createPdfR (Context context, String htm, String fileName, String template) {
				
		new ProcessReportTask ((Activity) context, htm, fileName, template, true).execute();

	}
	
	public static String createPdfA (Activity activity, String htm, String pdf, String template) {
		return createPdfA (activity, htm, pdf, template, 0);
	}
	

	/**
	 * Returns the pdf argument on every path, success or failure, so the return value does not
	 * show whether rendering worked. Steps run in a fixed order: render, read back, optional
	 * background, optional stamp, each overlay rewriting the same file.
	 */
	public static String createPdfA (Activity activity, String htm, String pdf, String template, int stamp) {
		// Ensures the Arabic font is registered before parsing.
		getInstance (activity);   	

		File pdfFile = new File(pdf);
		if (pdfFile.exists()) {
			pdfFile.delete();
		}
		
		try
		{

			
			if (SystemUtils.isAsianLanguage(activity)){
                FontFactory.registerDirectories();
                FontFactory.registerDirectory("/system/fonts/", true);
                FontFactory.registerDirectory(SystemUtils.reportsHelpDir(activity), true);
			}
			
		    Document document = new Document();
		    PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(pdf));
		    document.open();
			
			// getBytes with a charset name declares UnsupportedEncodingException, which the
			// Exception catch below covers.
			InputStream inputStream = new ByteArrayInputStream(htm.getBytes("UTF-8"));
			XMLWorkerHelper.getInstance().parseXHtml(writer, document,
				    inputStream, XMLWorkerHelper.class.getResourceAsStream("/default.css"), Charset.forName("UTF-8"), ProcessReport.scriptFonts());
			document.close();
			writer.close();		 
			
			 // The finished PDF is read back into memory because PdfReader takes a byte array here
			 // and the stamper then writes to the same path; reading the file while it is being
			 // truncated is avoided.
			 File fileTo=new File(pdf);
	         FileInputStream fileInputStream=new FileInputStream(fileTo);

	          byte[] bFile = new byte[1024];
	          
	          int i = 0;
	          ByteArrayOutputStream baos = new ByteArrayOutputStream();
	          
	          //read file into bytes[]
	          while ((i = fileInputStream.read(bFile)) != -1) {
	        	  baos.write(bFile, 0, i);
	          }

	          byte[] bytes = baos.toByteArray();
	          
	          // A non-empty return means the background was written, so the file is read again and
	          // the stamp step draws on the page that already has the background; on "" the plain
	          // render stays. If compile returns null, getAbsolutePath throws, the catch below
	          // logs it and the stamp step is skipped.
	          if (template != null && template.length() > 0) {
	        	  if (addBackgroundImageToPDF (bytes, pdf, ProcessReport2.compile(activity, template).getAbsolutePath()).length() > 0) {
	        		  baos.reset();
	        		  Utils.copyStream(new FileInputStream(fileTo), baos);
	        		  bytes = baos.toByteArray();
	        	  }
	          }
	          
	          // Any non-zero stamp reads the STAMP_FILE setting and passes it on;
	          // addStampImageToPDF decides from the stamp value's parity and size which images to
	          // draw.
	          if (stamp != 0) {
	        	  
				SettingsDataSource settingsDataSource = new SettingsDataSource(activity);
				settingsDataSource.open();
				String stampFile = settingsDataSource.getSettingValByName("STAMP_FILE");
	          	settingsDataSource.close();
		        addStampImageToPDF(activity, bytes, pdf, stampFile, stamp);
	          	  
	        }
			return pdf;
		} catch (OutOfMemoryError e) {
			SystemUtils.dumpException(e,true);
			String infoText = activity.getResources().getString(R.string.no_memory_text);
			String infoTitle = activity.getResources().getString(R.string.info);
			new StandardDialogA(activity, infoTitle, infoText, StandardDialogA.dlgTypeOk) {
				@Override
				protected void clickedOK() {
					System.exit(0);
				}
			};

			
		}catch (Exception e) {			
			SystemUtils.dumpException(e,true);
		} catch (Error e){
			SystemUtils.dumpException(e,true);
		}
		// Reached after any caught failure, returning the same path as a success would.
		return pdf;
	}



// Copies an asset into the metadata directory, or resolves a full path; returns null when not found
public static File compile (Context context, String assetName) {   	

	// A name with no dot gets .xml appended: "invoice" becomes "invoice.xml", while "logo.jpg" is
	// unchanged.
	if (assetName.indexOf(".") == -1) {
		assetName = assetName + ".xml";
	}
	
	boolean fullPath = false;
	// A separator anywhere in the name means it is treated as a filesystem path, not an asset
	// name.
	int sep = assetName.indexOf(File.separator);
	if (sep > -1) {
		fullPath = true;
	}
    
    // Any earlier copy in the metadata directory is deleted, so each call copies the asset again.
    File file = new File(metadataDirName, assetName);  
    file.setReadable(true, false);
    if(file.exists()){
    	file.delete();
    }

    try {
    	if (!fullPath) {    	
			// A missing asset throws here, and the catch returns null after logging.
			InputStream is = context.getAssets().open(assetName);
			
			File dir = new File(metadataDirName);    	
		    if(!dir.exists()){
		    	dir.mkdirs();
		    }
		
			Utils.copyStream(is, new FileOutputStream(file));
    	} else {
    		// In the path case nothing is copied; the file is returned only when it exists,
    		// otherwise null.
    		file = new File(assetName);  
    		if (file.exists()) {
    			return file;
    		}
    		return null;
    	}
    	
	} catch (Exception e) {
		String error = SystemUtils.dumpException(e);
		Log.e("SEND", error);
		return null;
	}
		
	return file;
}


/**
 * Returns outfile on success, or "" after logging when iText fails. A name equal to exactly
 * "texture0.jpg" returns outfile at once and leaves the file untouched; the comparison is against
 * the whole string.
 */
public static String addBackgroundImageToPDF(byte[] originalPdf, String outfile, String imageFileName) {
        PdfReader reader = null;
    	if (imageFileName.equals("texture0.jpg")) {
    		return outfile;
    	}
        try {
            // Pages come from the in-memory bytes, so outfile can be the same path the bytes were
            // read from.
            reader = new PdfReader(originalPdf);
            int n = reader.getNumberOfPages();
            PdfContentByte canvas;

            
            File imageToAdd = new File(imageFileName);

            PdfStamper stamp = new PdfStamper(reader, new FileOutputStream(outfile));

            Image image2 = Image.getInstance(imageFileName); 
            
            // The image is positioned, then masked, then scaled by 250% horizontally and 80%
            // vertically, and its bottom set to 100 before drawing.
            image2.setAbsolutePosition(0, 750);


            // Each byte in the mask data equals its index, from 0 up to 255.
            byte mask[] = new byte[256];
            for (int e = 0; e < 256; e++) {
                mask[e] = (byte) e;
            }

            // Image.getInstance(1, 256, 1, 8, mask) builds a raw image one pixel wide and 256 high
            // with one 8-bit component; makeMask and setInverted turn it into an inverted mask
            // that is then attached to the background image.
            Image imgmask = Image.getInstance(1, 256, 1, 8, mask);
            imgmask.setAbsolutePosition(0, 750);
            // Sets the mask
            imgmask.makeMask();
            imgmask.setInverted(true);
            // Apply the mask
            image2.setImageMask(imgmask);

            // Scaled to 250% in x-direction and 80% in y-direction
            image2.scalePercent(250f, 80f);
            image2.setBottom(100f);
            
            // The update clause is empty because getUnderContent(++i) advances i; iText pages are
            // 1-based, so with n = 3 the pages drawn are 1, 2 and 3. Under content sits beneath
            // the existing page text.
            for (int i = 0 ; i < n; ) {            	            			
                canvas = stamp.getUnderContent(++i);
                canvas.addImage(image2);

            }

            // Closing the stamper is what writes outfile; the finally block then closes the reader
            // whether or not that succeeded.
            stamp.close();
        } catch (Exception e) {
        	Log.e("SEND", "Error when applying template image as watermark " + SystemUtils.dumpException(e));
        	return "";
        } finally {
            if (reader != null)
                reader.close();
        }
        return outfile;
}

/**
 * stampType works as two flags: an odd value draws the company stamp image, and 2 or more draws
 * the signature, so 1 gives stamp only, 2 signature only and 3 both. With 0 nothing is drawn but
 * outfile is still rewritten. Returns outfile, or "" on failure.
 */
public static String addStampImageToPDF(Context context, byte[] originalPdf, String outfile, String imageFileName, int stampType) {
        PdfReader reader = null;    	
        if (imageFileName == null || imageFileName.length() == 0) {
       	
        	// An empty or null STAMP_FILE setting falls back to the templateSig.jpg asset copied
        	// by compile.
        	imageFileName = ProcessReport2.compile(context, "templateSig.jpg").getAbsolutePath();
        } 
         
            
        try {
            reader = new PdfReader(originalPdf);
            int n = reader.getNumberOfPages();
            PdfContentByte canvas;

            
            File imageToAdd = new File(imageFileName);

            PdfStamper stamp = new PdfStamper(reader, new FileOutputStream(outfile));
            
			// stampType % 2 is -1 for negative odd values, so a negative type never draws the
			// stamp.
			if (stampType%2 == 1) {
				
				
				Image image2 = Image.getInstance(imageFileName); 

				byte mask[] = new byte[256];
				for (int e = 0; e < 256; e++) {
					mask[e] = (byte) e;
				}

				Image imgmask = Image.getInstance(1, 256, 1, 8, mask);
				imgmask.setAbsolutePosition(100, 100);
				// Sets the mask
				imgmask.makeMask();
				imgmask.setInverted(true);
				// Apply the mask
				image2.setImageMask(imgmask);

				// scaleToFit keeps the aspect ratio inside a 100 by 100 box; the stamp is then
				// fixed at x 400, y 50 on each page.
				image2.scaleToFit(100f, 100f);
				
				image2.setAbsolutePosition(400f, 50f);
				
	            
	            for (int i = 0 ; i < n; ) {            	            			
	                canvas = stamp.getUnderContent(++i);
	                canvas.addImage(image2);

	            }
			}
			
			if (stampType >= 2) {
			
				// get signature image
				String signatureFile = SignatureActivity.imageFileBase() + ".jpeg";
				
				if (signatureFile != null && signatureFile.length() > 0) {
				 	File file = new File(signatureFile);
					if (file.exists()) {
		            	// add signature
						Image image2 = Image.getInstance(signatureFile); 
		            
						image2.scaleToFit(100, 100);
						
						// Scaled to fit 100 by 100 and placed at x 100, y 50, so it sits to the
						// left of the stamp on the same baseline.
						image2.setAbsolutePosition(100, 50);
		            
						for (int i = 0 ; i < n; ) {            	            			
							canvas = stamp.getUnderContent(++i);
							canvas.addImage(image2);
						}
					}
				}
			}

            stamp.close();
        } catch (Exception e) {
        	Log.e("SEND", "Error when applying template image as watermark " + SystemUtils.dumpException(e));
        	return "";
        } finally {
            if (reader != null)
                reader.close();
        }
        return outfile;
}

/**
 * Reads the PDF into memory and redraws it with stamp type 1, the company stamp only; failures are
 * only printed.
 */
public static void addStampToPdf(Context context, String pdf) {

    File fileTo=new File(pdf);
    FileInputStream fileInputStream=null;
        
	try {
		fileInputStream = new FileInputStream(fileTo);
		
	    byte[] bFile = new byte[1024];
	          
	    int i = 0;
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	          
	    //read file into bytes[]
	    while ((i = fileInputStream.read(bFile)) != -1) {
	    	baos.write(bFile, 0, i);
	    }

	    byte[] bytes = baos.toByteArray();

	    SettingsDataSource settingsDataSource = new SettingsDataSource(context);
	    settingsDataSource.open();
	    String stampFile = settingsDataSource.getSettingValByName("STAMP_FILE");
	    settingsDataSource.close();
	    addStampImageToPDF(context, bytes, pdf, stampFile, 1);

	} catch (Exception e) {
		e.printStackTrace();
	}

}

/**
 * Uses stamp type 2, so only the signature is drawn; the STAMP_FILE value is still read and, when
 * empty, still makes addStampImageToPDF copy templateSig.jpg, though the image is not drawn.
 */
public static void addSignatureToPdf(Context context, String pdf) {

    File fileTo=new File(pdf);
    FileInputStream fileInputStream=null;
        
	try {
		fileInputStream = new FileInputStream(fileTo);
		
	    byte[] bFile = new byte[1024];
	          
	    int i = 0;
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	          
	    //read file into bytes[]
	    while ((i = fileInputStream.read(bFile)) != -1) {
	    	baos.write(bFile, 0, i);
	    }

	    byte[] bytes = baos.toByteArray();

	    SettingsDataSource settingsDataSource = new SettingsDataSource(context);
	    settingsDataSource.open();
	    String stampFile = settingsDataSource.getSettingValByName("STAMP_FILE");
	    settingsDataSource.close();
	    addStampImageToPDF(context, bytes, pdf, stampFile, 2);

	} catch (Exception e) {
		e.printStackTrace();
	}

}



public static String fillOrderHLines (Context context, Vector<String> column, String orderType, int overTime) {
	
	// overTime 11 gives a fixed three-cell header of a blank cell, the standard time label and the
	// overtime label, and the column vector is ignored.
	if (overTime == 11) {
		String time1 = context.getResources().getString(R.string.standard_time);
		String time2 = context.getResources().getString(R.string.overtime);

		String orderLine = orderLineHRow3.replaceAll("COLUMN_H0", "&nbsp;");
		
		orderLine = orderLine.replaceAll("COLUMN_H1", time1);
		orderLine = orderLine.replaceAll("COLUMN_H2", time2);

		return orderLine;
		
	} else {
		return fillOrderHLinesR( context, column, orderType, overTime) ;
	}
	
}



/**
 * Walks a position counter through the COLUMN_H slots in a fixed order: optional item number (or
 * blank for quotes), name, optional description, quantity, then price, tax and total unless
 * overTime is 1. Example with five labels (item number, name, quantity, price, total), no
 * description and overTime 0: template HRow5, H0 item number, H1 name at 50%, H2 quantity, H3
 * price, tax absent, H4 total. Slots the walk never reaches keep their placeholder text.
 */
public static String fillOrderHLinesR (Context context, Vector<String> column, String orderType, int overTime) {
	int pos = 0;
	String orderLine = null;
	String columnPos = null;
	int size = column.size();

// Header row template by number of columns
	
	switch (size) {
	case 2:
		orderLine = orderLineHRow2;
		break;
	case 4:
		orderLine = orderLineHRow4;
		break;
	case 5:
		orderLine = orderLineHRow5;
		break;
	case 6:
		orderLine = orderLineHRow6;
		break;
	case 7:
		orderLine = orderLineHRow7;
		break;
	case 3:
	default:	
		orderLine = orderLineHRow3;
		
	}

	CompanySettings companySettings = CompanySettings.getInstance(context);
	
	
	// For quotes the item-number label is not checked; a blank first cell is added only when the
	// vector holds "&nbsp;".
	if (orderType.equalsIgnoreCase("Quote")) {

		if (column.contains("&nbsp;")) {
			orderLine = orderLine.replaceAll("COLUMN_H0", "&nbsp;");
			pos = 1;
		} 
		
	} else if (column.contains(companySettings.getItemNuInvL())) {
		orderLine = orderLine.replaceAll("COLUMN_H0", companySettings.getItemNuInvL());
		pos = 1;
	} 
	
	// The vector is searched for the configured label strings, so it has to hold the same labels
	// CompanySettings returns.
	boolean hasDescription = column.contains(companySettings.getDescriptionInvL());

	
	columnPos = "COLUMN_H" + Integer.toString(pos);
	
	if (orderLine != orderLineRow3) {
		if (hasDescription) {
			// The match is ">" plus the placeholder, so the width attribute lands just before the
			// tag closes: the name cell gets 40% when a description follows and 50% otherwise.
			orderLine = orderLine.replaceAll(">"+columnPos, "width='40%'>"+columnPos);
		} else {
			orderLine = orderLine.replaceAll(">"+columnPos, "width='50%'>"+columnPos);		
		}
	}

	
	// Labels are passed as regex replacement strings, so a $ or backslash inside a label is
	// treated specially by replaceAll.
	orderLine = orderLine.replaceAll(columnPos, companySettings.getNameInvL());
	
	pos++;
	
	if (hasDescription) {
		columnPos = "COLUMN_H" + Integer.toString(pos);
		orderLine = orderLine.replaceAll(">"+columnPos, "width='40%'>"+columnPos);
		orderLine = orderLine.replaceAll(columnPos, companySettings.getDescriptionInvL());
		
		pos++;
	}
	
	columnPos = "COLUMN_H" + Integer.toString(pos);	
	orderLine = orderLine.replaceAll(columnPos, companySettings.getQntyInvL());
	
	pos++;
	
		
	// With overTime 1 the price, tax and total slots are all skipped and pos stops after quantity.
	if (overTime != 1) {
		columnPos = "COLUMN_H" + Integer.toString(pos);	
		orderLine = orderLine.replaceAll(columnPos, companySettings.getPriceInvL());
		
		pos++;
	}

	
	if (column.contains(companySettings.getTaxInvL()) && overTime != 1) {
		columnPos = "COLUMN_H" + Integer.toString(pos);	
		orderLine = orderLine.replaceAll(columnPos, companySettings.getTaxInvL());
		pos++;
	}

	if (column.contains(companySettings.getTotalInvL())  && overTime != 1) {
		columnPos = "COLUMN_H" + Integer.toString(pos);	
		orderLine = orderLine.replaceAll(columnPos, companySettings.getTotalInvL());
		pos++;
	}
	

	return orderLine;
}

// Puts the payment history
public static String insertPaymetList(Context context, String htm, Order order ) {

	// With a null order the list stays empty, and the marker blocks below are still replaced,
	// which removes them from the HTML.
	String paymentList = "";
	if (order != null) {
	
		PaymentDataSource paymentDataSource = new PaymentDataSource(context);
		paymentDataSource.open();		
		
		
		String paid = context.getResources().getString(R.string.invoice_paid);
	    String outstanding = context.getResources().getString(R.string.invoice_outstanding);
	    
	    
    	String orderNumber = order.getOrderId();
    	
    	String status = order.getStatus();
    	
    	String total_s = order.getTotal();
    	String total_paid_s = "0.00";
	    		
		// Payments are loaded, then the data source is closed before any HTML is built.
		List<Payment> invoicePayments = paymentDataSource.getAllPaymentsForOrder(orderNumber);
		
		
		paymentDataSource.close();
		
		if (invoicePayments != null && invoicePayments.size() > 0) {
	
			String pheadD 	= context. getResources().getString(R.string.invoice_installment_date);
			String pheadA 	= context. getResources().getString(R.string.invoice_installment_amount);
			String pheadM 	= context. getResources().getString(R.string.invoice_installment_method);
		
			paymentList = ProcessReport2.paymantLineHRow.replaceAll("COLUMN_PH0", pheadD);
			paymentList = paymentList.replaceAll("COLUMN_PH1", pheadA);
			paymentList = paymentList.replaceAll("COLUMN_PH2", pheadM);
		
			paymentList = "<hr />" + "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n" + paymentList + "\n";
		
		
			for (Payment p:invoicePayments) {
		    			
				Date date = p.getPaymentDate();
				// The date is formatted as day, abbreviated month and four-digit year, with month
				// names from the default locale.
				SimpleDateFormat formatterDate = new SimpleDateFormat("dd MMM yyyy");
				String d = formatterDate.format(date);	
				
				String a = p.getPaymentAmount();
				String m = p.getPaymentMethod();
			
				// The paid total is kept as a money string starting at "0.00" and summed through
				// NumberUtils.addMoney.
				total_paid_s = NumberUtils.addMoney(total_paid_s, a);
				
				String tempRow = ProcessReport2.paymantLineRow.replace("COLUMN_P0", d);
				tempRow = tempRow.replace("COLUMN_P1", a);
				tempRow = tempRow.replace("COLUMN_P2", m);
				
				paymentList = paymentList + tempRow + "\n";
			}
			
			paymentList = paymentList + "</TABLE>\n";

		}

		// Example: total 100.00 with payments of 30.00 and 20.00 gives paid 50.00 and remaining
		// 50.00. Both lines are prepended, outstanding first and then paid, so paid ends up above
		// outstanding, both ahead of the table.
		String remaining = NumberUtils.subtractMoney(total_s, total_paid_s);
		
		double paid_d = NumberUtils.stringToMoney(total_paid_s);
		double remaining_d = NumberUtils.stringToMoney(remaining);
		
		// A status of exactly "Paid" shows the full order total as paid, whatever the payments add
		// up to, and shows no outstanding line.
		if (status != null && status.equals("Paid")) {
			paymentList = "<br />" + paid + " <b>"+ total_s + "</b>" + paymentList;
		} else {
		
			if (remaining_d > 0){
				paymentList = "<br />" + outstanding + " <b>"+ remaining + "</b>" + paymentList;
			}
			
			if (paid_d > 0){
				paymentList = "<br />" + paid + " <b>"+ total_paid_s + "</b>" + paymentList;
			} 
		}
	}
	
	// The greedy [\d\D]* spans from the first START marker to the last END marker, and matches
	// newlines even though replaceAll recompiles the pattern without DOTALL; quoteReplacement
	// keeps $ in amounts literal.
	Pattern pp = Pattern.compile("<!-- PAYMENT_1_START -->[\\d\\D]*<!-- PAYMENT_1_END -->", Pattern.DOTALL);
	htm = htm.replaceAll(pp.pattern(),Matcher.quoteReplacement(paymentList));

	paymentList = "";
	// Sections 2 to 4 are cleared. insertPaymetOptions fills the same markers, and each method
	// removes them, so whichever runs first on an HTML string decides the content and the other
	// finds nothing.
	pp = Pattern.compile("<!-- PAYMENT_2_START -->[\\d\\D]*<!-- PAYMENT_2_END -->", Pattern.DOTALL);
	htm = htm.replaceAll(pp.pattern(),paymentList);

	paymentList = "";
	pp = Pattern.compile("<!-- PAYMENT_3_START -->[\\d\\D]*<!-- PAYMENT_3_END -->", Pattern.DOTALL);
	htm = htm.replaceAll(pp.pattern(),paymentList);

	paymentList = "";
	pp = Pattern.compile("<!-- PAYMENT_4_START -->[\\d\\D]*<!-- PAYMENT_4_END -->", Pattern.DOTALL);
	htm = htm.replaceAll(pp.pattern(),paymentList);

	return htm;
}

// Puts the payment options
public static String insertPaymetOptions(String htm, CompanySettings companySettigs, boolean list) {
	
	String paymentOptionsValue = companySettigs.getPayOptions();
	
	String paymentOptionElectronic = "";
	String paymentOptionElectronicTxt = "";
	String paymentOptionElectronicTxt1 = "";
	
	String paymentOptionTypeA = "";
	String paymentOptionTypeATxt = "";
	
	String paymentOptionTypeB = "";
	String paymentOptionTypeBTxt = "";
	
	String paymentOptionTypeC = "";
	String paymentOptionTypeCTxt = "";

	String textPaymentOptions = "";
	
	Pattern pp;
	
	// Options are shown only when the setting is "1" and list is true; otherwise the whole
	// PAYMENT_START to PAYMENT_END block is removed, a marker pair distinct from the numbered
	// ones.
	if (paymentOptionsValue != null && paymentOptionsValue.equals("1") && list) {
		
		paymentOptionElectronic = companySettigs.getPayElectonic();
		
		pp = Pattern.compile("<!-- PAYMENT_1_START -->[\\d\\D]*<!-- PAYMENT_1_END -->", Pattern.DOTALL);
		
		// The electronic option shows its caption in bold and its second text with newlines turned
		// into br tags; a non-empty third text goes to PrintBarCode to make barCode.png in the
		// image notes directory.
		if (paymentOptionElectronic != null && paymentOptionElectronic.equals("1")) {

			paymentOptionElectronicTxt = companySettigs.getPayElectonicTxt();
			paymentOptionElectronicTxt1 = companySettigs.getPayElectonicTxt1();
			textPaymentOptions = companySettigs.getPayElectonicTxt2();
			
			if (paymentOptionElectronicTxt1 != null) {
				paymentOptionElectronicTxt1 = paymentOptionElectronicTxt1.replaceAll("\n", "<br />");
			}
			
			String  barcodeName = ""; 
			if (textPaymentOptions != null && textPaymentOptions.length()> 0) {				
             PrintBarCode.createBarCodeImage("barCode.png", textPaymentOptions) ;   
             
             File file = new File(SystemUtils.imageNoteDir(null), "barCode.png");
             barcodeName = file.getAbsolutePath();
             barcodeName = "<img src=\""+ barcodeName + "\" " + "width=\"55\" style=\"margin-right: 80px;\" align=\"left\" />";
			}
					
			if (barcodeName.length() > 0) {
				// When a barcode exists, the image and text go into a two-cell table, image on the
				// left, and the closing tags are added after the text.
				barcodeName = "<table cellpadding=\"7\" cellspacing=\"7\"><tr><td align=\"left\" valign=\"top\">"+ 
						barcodeName + "</td><td align=\"left\" valign=\"top\">";
			}
			
			paymentOptionElectronic = barcodeName + "<b>"+ paymentOptionElectronicTxt + "</b><br/>" + paymentOptionElectronicTxt1;
			
			if (barcodeName.length() > 0) {
				paymentOptionElectronic = paymentOptionElectronic + "</td></tr></table>";
			}
			
		} else {
			paymentOptionElectronic = "";
		}
		
		htm = htm.replaceAll(pp.pattern(),Matcher.quoteReplacement(paymentOptionElectronic));
		
				
		paymentOptionTypeA = companySettigs.getPayTypeA();		
		pp = Pattern.compile("<!-- PAYMENT_2_START -->[\\d\\D]*<!-- PAYMENT_2_END -->", Pattern.DOTALL);
		
		// Options A, B and C follow the same shape: flag "1" gives a bold caption over the text
		// with newlines turned into br tags, anything else clears the section.
		if (paymentOptionTypeA != null && paymentOptionTypeA.equals("1")) {
			
			paymentOptionTypeATxt = companySettigs.getPayTypeATxt();
			
			if (paymentOptionTypeATxt != null) {
				paymentOptionTypeATxt = paymentOptionTypeATxt.replaceAll("\n", "<br />");
			}
			
			String payTypeACaption = companySettigs.getPayTypeACaption();
			payTypeACaption = "<b>"+payTypeACaption+"</b><br/>";
			paymentOptionTypeA = payTypeACaption + paymentOptionTypeATxt ;			
		} else {
			paymentOptionTypeA = "";
		}
		
		htm = htm.replaceAll(pp.pattern(),Matcher.quoteReplacement(paymentOptionTypeA));
		
		paymentOptionTypeB = companySettigs.getPayTypeB();		
		pp = Pattern.compile("<!-- PAYMENT_3_START -->[\\d\\D]*<!-- PAYMENT_3_END -->", Pattern.DOTALL);
		
		if (paymentOptionTypeB != null && paymentOptionTypeB.equals("1")) {
			
			paymentOptionTypeBTxt = companySettigs.getPayTypeBTxt();
			
			if (paymentOptionTypeBTxt != null) {
				paymentOptionTypeBTxt = paymentOptionTypeBTxt.replaceAll("\n", "<br />");
			}
			
			String payTypeBCaption = companySettigs.getPayTypeBCaption();
			payTypeBCaption = "<b>"+payTypeBCaption+"</b><br/>";
			paymentOptionTypeB = payTypeBCaption + paymentOptionTypeBTxt ;			
		} else {
			paymentOptionTypeB = "";
		}

		htm = htm.replaceAll(pp.pattern(),Matcher.quoteReplacement(paymentOptionTypeB));
		
		paymentOptionTypeC = companySettigs.getPayTypeC();		
		pp = Pattern.compile("<!-- PAYMENT_4_START -->[\\d\\D]*<!-- PAYMENT_4_END -->", Pattern.DOTALL);
		
		if (paymentOptionTypeC != null && paymentOptionTypeC.equals("1")) {
			
			paymentOptionTypeCTxt = companySettigs.getPayTypeCTxt();
			
			if (paymentOptionTypeCTxt != null) {
				paymentOptionTypeCTxt = paymentOptionTypeCTxt.replaceAll("\n", "<br />");
			}
			
			String payTypeCCaption = companySettigs.getPayTypeCCaption();
			payTypeCCaption = "<b>"+payTypeCCaption+"</b><br/>";
			paymentOptionTypeC = payTypeCCaption + paymentOptionTypeCTxt ;			
		} else {
			paymentOptionTypeC = "";
		}

		htm = htm.replaceAll(pp.pattern(),Matcher.quoteReplacement(paymentOptionTypeC));
		
		
	} else {
		// Removes the whole payment block, numbered sections included, when options are off or not
		// listed.
		pp = Pattern.compile("<!-- PAYMENT_START -->[\\d\\D]*<!-- PAYMENT_END -->", Pattern.DOTALL);
		htm = htm.replaceAll(pp.pattern(),"");
	}
	

	
	return htm;
}


}
