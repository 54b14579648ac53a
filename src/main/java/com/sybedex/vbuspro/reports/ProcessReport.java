/*
 * Turns report HTML into PDF files and fills the HTML pieces that go into those reports. A render
 * parses UTF-8 XHTML with iText XML Worker into a Document written to the target path. createPdfA
 * then reads the finished file back into memory and rewrites the same path with PdfStamper for an
 * optional background image and an optional stamp or signature. The shared instance copies bundled
 * fonts and registers them in FontFactory under "script-" aliases, and scriptFonts passes them to
 * the parser, so getInstance has to run before a parse for them to be used. The static helpers
 * build order header rows and payment sections and splice them into the marked blocks of a
 * template.
 */
package com.sybedex.vbuspro.reports;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.util.Log;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.FontProvider;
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
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProcessReport {
	/**
	 * Shared mutable name of the last report; setReportFileName overwrites it with a ".pdf" suffix
	 * each time it is called.
	 */
	static String fileName = "processReport";
	/**
	 * Both directories are resolved once, when the class is loaded; reports are written to dirName
	 * and copies of assets made by compile go to metadataDirName.
	 */
	public static String dirName = SystemUtils.reportsDir(null);
	public static String metadataDirName = SystemUtils.reportsMetadataDir(null);
	static ProcessReport instance = null;
	
	
	/**
	 * Lazy single instance; only the first call's Activity is used, to copy and load fonts. The
	 * render entry points call this first so the script fonts are registered before any parsing.
	 */
	public static ProcessReport getInstance(Activity context) {
		if (instance == null) {
			instance = new ProcessReport(context);
		}
		return instance;
	}

	public ProcessReport() {
	}
	
	/**
	 * Runs once per process, through getInstance, and only the Activity passed on that first call
	 * is used to reach the assets.
	 */
	ProcessReport(Activity context){
		// copy the font files from the assets so that they can be loaded
		 Utils.getFileAssetData(context,"DroidNaskh-Regular.ttf");
		  
		 Utils.getFileAssetData(context,"Droid-Sans-Fallback.ttf");
		  
		 
		  // Each alias is registered in its own try block, so a font file that is missing or
		  // unreadable is only logged and the registrations after it still run.
		  try{ 
			  FontFactory.register(SystemUtils.reportsHelpDir(null) + File.separator + "DroidNaskh-Regular.ttf", "script-ar");
		  }catch (Exception e){
			  Log.e("SEND", SystemUtils.dumpException(e));
		  }
		  
		  try{ 
			  FontFactory.register(SystemUtils.reportsHelpDir(null) + File.separator + "Droid-Sans-Fallback.ttf", "script-cn");
		  }catch (Exception e){
			  Log.e("SEND", SystemUtils.dumpException(e));
		  }
		  
			
			  // The same fallback font is registered under "script-cn", "script-jp", "script-kr"
			  // and "script-ru", so scriptFonts finds a registered font for each of those language
			  // codes.
			  try{ 
				  FontFactory.register(SystemUtils.reportsHelpDir(null) + File.separator + "Droid-Sans-Fallback.ttf", "script-jp");
			  }catch (Exception e){
				  Log.e("SEND", SystemUtils.dumpException(e));
			  }
			  
			  try{ 
				  FontFactory.register(SystemUtils.reportsHelpDir(null) + File.separator + "Droid-Sans-Fallback.ttf", "script-kr");
			  }catch (Exception e){
				  Log.e("SEND", SystemUtils.dumpException(e));
			  }
			  try{ 
				  FontFactory.register(SystemUtils.reportsHelpDir(null) + File.separator + "Droid-Sans-Fallback.ttf", "script-ru");
			  }catch (Exception e){
				  Log.e("SEND", SystemUtils.dumpException(e));
			  }
		
		
	}
	
	/**
	 * Hands the script fonts registered by the constructor to XML Worker: text that names no font
	 * of its own is set in the font of the app's language when one is registered ("script-ar",
	 * "script-cn", "script-jp", "script-kr", "script-ru"); a named font is looked up in FontFactory.
	 */
	static FontProvider scriptFonts() {
		// Locale codes are mapped to aliases as follows: "zh" becomes "script-cn", "ja" becomes
		// "script-jp", "ko" becomes "script-kr", and any other code is used as it is. For example,
		// "ar" gives "script-ar" and "de" gives "script-de"; no "script-de" is registered, so such
		// text falls through to the plain lookup.
		String lang = Locale.getDefault().getLanguage();
		final String script = "script-" + (lang.equals("zh") ? "cn" : lang.equals("ja") ? "jp" : lang.equals("ko") ? "kr" : lang);
		return new FontProvider() {
			@Override
			public boolean isRegistered(String name) {
				return FontFactory.isRegistered(name);
			}

			@Override
			public Font getFont(String name, String encoding, boolean embedded, float size, int style, BaseColor color) {
				// A font is chosen by the script only when the parser passes no name. It is loaded
				// with IDENTITY_H encoding and embedded, so the glyphs are written into the PDF; a
				// named font keeps the encoding and embedding the parser asked for.
				if (name == null && FontFactory.isRegistered(script)) return FontFactory.getFont(script, BaseFont.IDENTITY_H, BaseFont.EMBEDDED, size, style, color);
				return FontFactory.getFont(name, encoding, embedded, size, style, color);
			}
		};
	}

	/**
	 * For example, "inv42" sets fileName to "inv42.pdf" and returns the absolute path of
	 * dirName/inv42.pdf. The reports directory is created first if it is missing, so the returned
	 * path can be opened for writing straight away.
	 */
	public static String setReportFileName(String fileNameP) {
		fileName = fileNameP + ".pdf";
		File dir = new File(dirName);
		if(!dir.exists())
			dir.mkdirs();
		File file = new File(dirName, fileName);
		return file.getAbsolutePath();
	}

	/**
	 * Save existing HTML file into pdf file
	 * 
	 * @param htmlFile
	 * @param fileName
	 */
	public static void createPdf(File htmlFile, String fileName) {
		// Does nothing when the file is null, missing or a directory. Otherwise it reads the whole
		// file into memory and renders it through createPdf(String, String).
		StringBuffer html;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if ((htmlFile != null) && htmlFile.exists() && htmlFile.isFile()) {

			try {
				FileInputStream in = new FileInputStream(htmlFile);
				Utils.copyStream(in, out);
				// The bytes are decoded with the platform default charset, while the render step
				// re-encodes the text as UTF-8 before it parses it.
				html = new StringBuffer(new String(out.toByteArray()));
				createPdf(html.toString(), fileName);

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("SEND", SystemUtils.dumpException(e));
			}
		}

	}

	/**
	 * Renders synchronously through the four-argument createPdfA, so no background is added and
	 * the signature code is 0, using the app context cast to an Activity.
	 */
	public static void createPdfX(String html, String fileName) {
		createPdfA((Activity)Welcome.getAppContext(), html,fileName,null);
	}
	
	/**
	 * Unlike createPdfA, this path does not call getInstance, so the script fonts are only there
	 * if another call has already created the instance.
	 */
	public static void createPdf(String html, String fileName) {
		
		// Any old PDF at the target path is deleted first, so a render that fails leaves no stale
		// file behind.
		File ff = new File(fileName);
		if(ff.exists())
			ff.delete();
		
		try {
			
			// For Asian languages every system font directory and the reports help directory are
			// registered, so fonts named in the HTML can be resolved by FontFactory.
			if(SystemUtils.isAsianLanguage(Welcome.getAppContext())){
				
				FontFactory.registerDirectories();
				FontFactory.registerDirectory("/system/fonts/",true);
				FontFactory.registerDirectory(SystemUtils.reportsHelpDir(null),true);
		       
			}
	        
			Document document = new Document();
			PdfWriter pdfWriter = PdfWriter.getInstance(document,
					new FileOutputStream(fileName));
			document.open();
				
			byte[] bt = html.getBytes(Charset.forName("UTF-8"));
			InputStream isr = new ByteArrayInputStream(bt);
			
			// The stylesheet is the default.css that XML Worker loads from its own classpath, and
			// the input is read back as UTF-8 to match how it was encoded just above. Closing the
			// document before the writer finishes the PDF file.
			XMLWorkerHelper.getInstance().parseXHtml(pdfWriter, document, isr, XMLWorkerHelper.class.getResourceAsStream("/default.css"), Charset.forName("UTF-8"), scriptFonts());
			document.close();
			pdfWriter.close();

		} catch (Exception e) {
			Log.e("SEND", SystemUtils.dumpException(e));
		}
		catch(Error e) {
			//nothing to do
		}

	}

	/**
	 * Convenience overloads that add no background and default the transaction-number stamp flag
	 * to true.
	 */
	public static void createPdf(Context con,String html, String fileName) {
		createPdf(con, html, fileName, null, true);
	}
	
	public static void createPdf(Context con,String html, String fileNameP, boolean isTransactionNumberStamp) {
		createPdf(con, html, fileNameP, null, isTransactionNumberStamp);
	}
	
	/**
	 * The render paths get the font instance and run TextUtils.processArabic on the HTML before
	 * they hand it to a ProcessReportTask, which they then start with execute().
	 */
	public static void createPdf(Context con,String html, String fileNameP, String backgroundFileName, boolean isTransactionNumberStamp, int signatureCode) {
		Activity context = (Activity)con;
		getInstance(context);
		html = TextUtils.processArabic(con, html);
		ProcessReportTask task = new ProcessReportTask(context,html , fileNameP,backgroundFileName, isTransactionNumberStamp, signatureCode);
		task.execute();
	}
	
	/**
	 * Passes the Intent on to the task, with the transaction-number stamp off and signature code
	 * 0.
	 */
	public static void createPdf(Context con,String html, String fileNameP, String backgroundFileName,Intent intent) {
		Activity context = (Activity)con;
		getInstance(context);
		html = TextUtils.processArabic(con, html);
		ProcessReportTask task = new ProcessReportTask(context,html , fileNameP,backgroundFileName, false, 0, intent);
		task.execute();
	}
	
	public static void createPdf(Context con,String html, String fileNameP, String backgroundFileName, boolean isTransactionNumberStamp) {
		createPdf(con, html, fileNameP, backgroundFileName, isTransactionNumberStamp, 0);
	}
	
	/**
	 * Unlike the other task entry points, this one calls neither getInstance nor processArabic; it
	 * builds the task through the constructor that takes a trailing true.
	 */
	public static void createPdfR(Context con,String html, String fileNameP, String backgroundFileName) {
		Activity context = (Activity)con;
		ProcessReportTask task = new ProcessReportTask(context,html , fileNameP,backgroundFileName, true);
		task.execute();
	}



	/**
	 * Same as the five-argument form with signature code 0, so only the background step can run
	 * after the render.
	 */
	public static String createPdfA(Activity context, String html, String fileName, String backgroundFileName) {
		return createPdfA(context, html, fileName,  backgroundFileName,0);
	}
	/**
	 * 
	 * @param html
	 * @param fileName
	 * @param signatureCode - 0 means no signature 1 add stamp image, 2 add signature, 3 stamp image and signature
	 */
	public static String createPdfA(Activity context, String html, String fileName, String backgroundFileName, int signatureCode) {
		// The order is render, then background, then stamp or signature. Each later step reads
		// bytes that already hold the earlier steps, because each one rewrites the same file.
		getInstance(context);
		File ff = new File(fileName);
		if(ff.exists())
			ff.delete();
		try {
			
			if(SystemUtils.isAsianLanguage((Context)context)){
				FontFactory.registerDirectories();
				FontFactory.registerDirectory("/system/fonts/",true);
				FontFactory.registerDirectory(SystemUtils.reportsHelpDir(null),true);
		        
			}
	        
			Document document = new Document();
			PdfWriter pdfWriter = PdfWriter.getInstance(document,
					new FileOutputStream(fileName));
			
			document.open();
			
			// The HTML is encoded as UTF-8 to match the charset handed to parseXHtml.
			InputStream is = new ByteArrayInputStream(html.getBytes("UTF-8"));
			XMLWorkerHelper.getInstance().parseXHtml(pdfWriter, document, is, XMLWorkerHelper.class.getResourceAsStream("/default.css"), Charset.forName("UTF-8"), scriptFonts());
			
			
			document.close();
			pdfWriter.close();
			//add background picture if defined
			File file  = new File(fileName);
			// The rendered PDF is read back into memory because PdfStamper writes its output to
			// this same path; the reader must work from bytes, not from the file that is being
			// overwritten.
			FileInputStream fis = new FileInputStream(file); 
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			for (int len; (len = fis.read(buffer)) != -1;) {
			    bos.write(buffer, 0, len);
			}
			byte[] fileBytes = bos.toByteArray();
			// A null or empty background name skips this step. Otherwise compile resolves the name
			// to an asset copy or a local file.
			if(backgroundFileName != null && backgroundFileName.length() > 0) {
				File f = compile(context,backgroundFileName);
				// addBackgroundImageToPDF returns an empty string on failure. The file is read
				// again only on success, so the stamp step below starts from the PDF that has the
				// background.
				if (ProcessReport.addBackgroundImageToPDF(fileBytes, fileName, f.getAbsolutePath()).length() > 0) {
					fis = new FileInputStream(file);
					bos = new ByteArrayOutputStream();
					for (int len; (len = fis.read(buffer)) != -1;) {
					    bos.write(buffer, 0, len);
					}
					fis.close();
					fileBytes = bos.toByteArray();
				}
			}
			// Codes 1 to 3 take the stamp image path from the "STAMP_FILE" setting; see
			// addStampImageToPDF for what each code adds.
			if (signatureCode != 0) {
				SettingsDataSource settingsDataSource = new SettingsDataSource(context);
				settingsDataSource.open();
				String stampFileName = settingsDataSource.getSettingValByName("STAMP_FILE");
				settingsDataSource.close();
				ProcessReport.addStampImageToPDF(context, fileBytes, fileName, stampFileName, signatureCode);
			}
			return fileName;
			
		}
		catch (OutOfMemoryError e) {
			// When memory runs out, a dialog is shown whose OK button ends the process with
			// System.exit(0).
			SystemUtils.dumpException(e,true);
			String message = context.getResources().getString(R.string.no_memory_text);
			String messageTitle = context.getResources().getString(R.string.info);

			new StandardDialogA(context,messageTitle,message,StandardDialogA.dlgTypeOk){
				@Override
				protected void clickedOK(){
					System.exit(0);
				}
			};
			
		}
		catch (Exception e) {
			SystemUtils.dumpException(e,true);
			
		}
		catch(Error e) {
			SystemUtils.dumpException(e,true);
		}
		// The path is returned even after a failure, so callers cannot tell from the result
		// whether a complete PDF was written.
		return fileName;

	}


	/**
	 * Resolves a report resource to a file. A name without a dot gets ".xml", so "invoice" becomes
	 * "invoice.xml". A name that contains a path separator is treated as a local file and returned
	 * only if it exists, otherwise null. Any other name is copied from the app assets into
	 * metadataDirName.
	 */
	static public File compile(Context context, String fileName) {
		
		if(fileName.indexOf(".") == -1)
			fileName = fileName + ".xml";

		boolean isLocalFile = false;
		
		if(fileName.indexOf(File.separator) > -1)
			isLocalFile = true;
		
		File f;
		
		if(isLocalFile)
			f = new File(fileName);
		else
			f = new File(metadataDirName, fileName);
		
		f.setReadable(true,false);	
		// An older XML copy is deleted so the asset is copied fresh. Copies of other types are
		// overwritten anyway when the FileOutputStream opens.
		if(!isLocalFile && f.exists() && fileName.endsWith(".xml")) {
			System.err.println("XML FILE DELETE");
			f.delete();
		}
		
		
		try {
			
			
			// The metadata directory is created before the copy, because the output stream cannot
			// create missing parents.
			if(!isLocalFile) {
				AssetManager am = context.getAssets(); 
				InputStream is = am.open(fileName);
				
				File dir = new File(metadataDirName);
				   if(!dir.exists())
					dir.mkdirs();
				
					FileOutputStream out = new FileOutputStream(f);
					Utils.copyStream(is, out);
					return f;
			}
			else {
				File f1 = new File(fileName);
				if(f1.exists())
					return f1;
				else
					return null;
			}

			} catch (Exception e) {
				Log.e("SEND",SystemUtils.dumpException(e));
			}
		
			
		
		// Reached when opening the asset or copying it fails; callers get null in that case.
		return null;
	}
	
	/**
	 * Draws templateFileName under the content of every page and writes the result to filename. It
	 * returns filename on success and an empty string on failure.
	 */
	public static String addBackgroundImageToPDF(byte[] fileBytes, String filename, String templateFileName) {

		PdfReader pResult = null;  
		
		try {
			// Only the exact string "texture0.jpg" skips the work. A full path that ends in that
			// name does not match.
			if(templateFileName.equals("texture0.jpg"))
				return filename;
			// The reader takes the in-memory bytes, because the stamper below truncates filename
			// when it opens it.
			pResult = new PdfReader(fileBytes);
			int n = pResult.getNumberOfPages();
			@SuppressWarnings("unused")
			File f = new File(templateFileName);
			PdfStamper stp = new PdfStamper(pResult, new FileOutputStream(filename));
			Image img = Image.getInstance(templateFileName );
			
			// The image is placed at x 0, y 750, scaled to 250% of its width and 80% of its
			// height, and its bottom edge is set to 100. The mask is a 1-by-256, 8-bit image built
			// from the values 0 to 255 in order, then made an inverted mask and attached to the
			// image.
			img.setAbsolutePosition(0, 750);
			byte[] ois = new byte[256];
			for(int i = 0; i < 256; i++)
				ois[i] = (byte)i;
					                                        
		    Image mask = Image.getInstance(1, 256, 1, 8,
		    ois);
			mask.setAbsolutePosition(0, 750);
		    mask.makeMask();
			mask.setInverted(true);
			img.setImageMask(mask);
			img.scalePercent((float)250, (float)80); 
			img.setBottom(100);
			// Page numbers in iText start at 1. Incrementing i before the call visits pages 1 to
			// n, so an empty document adds nothing.
			for (int i = 0; i < n; ) {
			      PdfContentByte under = stp.getUnderContent(++i);  
			      under.addImage(img);
			}
			 stp.close();
  			return filename;
		}
		catch(Exception e) {
			Log.e("SEND","Error when applying template image as watermark "+SystemUtils.dumpException(e));
		
		}
		finally {
			if(pResult != null)
				pResult.close();
			
		}
	
		return "";
		
	}
	
	/**
	 * signatureCode works as a bit set. An odd code adds the stamp image, and a code of 2 or more
	 * adds the captured signature. So 1 gives the stamp only, 2 the signature only, and 3 both.
	 * Returns filename, or an empty string on failure.
	 */
	public static String addStampImageToPDF(Context context, byte[] fileBytes, String filename, String templateFileName, int signatureCode) {

		PdfReader pResult = null;  
		
		// With no stamp setting, the bundled "templateSig.jpg" is copied out through compile and
		// used instead.
		if(templateFileName == null || templateFileName.length() == 0) {
			File f = compile(context, "templateSig.jpg");
			templateFileName = f.getAbsolutePath();
		}
		
		
		try {
			pResult = new PdfReader(fileBytes);
			int n = pResult.getNumberOfPages();
			@SuppressWarnings("unused")
			File f = new File(templateFileName);
			PdfStamper stp = new PdfStamper(pResult, new FileOutputStream(filename));
			Image img;
			byte[] ois;
			Image mask;
			PdfContentByte under;
			// The stamp is fitted into a 100-by-100 box at x 400, y 50 and drawn under the content
			// of each page, with the same inverted ramp mask as the background.
			if(signatureCode % 2 == 1) {
				
				img = Image.getInstance(templateFileName );
			
				
				ois = new byte[256];
				for(int i = 0; i < 256; i++)
					ois[i] = (byte)i;
				                                        
			    mask = Image.getInstance(1, 256, 1, 8, ois);
				mask.setAbsolutePosition(100, 100);
			    mask.makeMask();
				mask.setInverted(true);
				img.setImageMask(mask);
				img.scaleToFit(100, 100);
				img.setAbsolutePosition(400,50);
				
				for (int i = 0; i < n; ) {
					under = stp.getUnderContent(++i);  
					under.addImage(img);
					
				}
			}
			
			// The signature comes from the base path given by SignatureActivity plus ".jpeg". It
			// is placed at x 100, y 50, to the left of the stamp, and is skipped without an error
			// when no such file exists.
			if(signatureCode >= 2) {
				String signFileName = SignatureActivity.imageFileBase() + ".jpeg";
				if(signFileName != null && signFileName.length() > 0 && (new File(signFileName)).exists()) {
					img = Image.getInstance(signFileName );
					
					img.scaleToFit(100, 100);
					img.setAbsolutePosition(100,50);
					
					for (int i = 0; i < n; ) {
						under = stp.getUnderContent(++i); 
							under.addImage(img);
					}
				}
			}
			
			stp.close();
			return filename;
		
		}
		catch(Exception e) {
			Log.e("SEND","Error when applying template image as watermark "+SystemUtils.dumpException(e));
		
		}
		finally {
			if(pResult != null)
				pResult.close();
			
		}
	
		// Empty result on failure; the PDF at filename may then be incomplete, because the stamper
		// had already opened it for writing.
		return "";
		
	}
	/**
	 * Reads the PDF at filename into memory and adds only the company stamp (code 1), rewriting
	 * the same file. Errors are only printed.
	 */
	public static void addStampToPdf(Context context, String filename){
		
		File file  = new File(filename);
		FileInputStream fis;
		try {
			fis = new FileInputStream(file);
			
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			for (int len; (len = fis.read(buffer)) != -1;) {
			    bos.write(buffer, 0, len);
			}
			byte[] fileBytes = bos.toByteArray();
			SettingsDataSource settingsDataSource = new SettingsDataSource(context);
			settingsDataSource.open();
			String stampFileName = settingsDataSource.getSettingValByName("STAMP_FILE");
			settingsDataSource.close();
			ProcessReport.addStampImageToPDF(context, fileBytes, filename, stampFileName, 1);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Adds only the captured signature (code 2). The stamp setting is still read and passed along,
	 * but with code 2 only the signature is drawn.
	 */
	public static void addSignatureToPdf(Context context, String filename){
		
		File file  = new File(filename);
		FileInputStream fis;
		try {
			fis = new FileInputStream(file);
			
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			for (int len; (len = fis.read(buffer)) != -1;) {
			    bos.write(buffer, 0, len);
			}
			byte[] fileBytes = bos.toByteArray();
			SettingsDataSource settingsDataSource = new SettingsDataSource(context);
			settingsDataSource.open();
			String stampFileName = settingsDataSource.getSettingValByName("STAMP_FILE");
			settingsDataSource.close();
			ProcessReport.addStampImageToPDF(context, fileBytes, filename, stampFileName, 2);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Header row templates, one for each column count from 2 to 7. fillOrderHLinesR picks one by
	 * the size of values and replaces COLUMN_H0, COLUMN_H1 and so on in order.
	 */
	final public static String orderLineHRow2 = "<tr bgcolor='#CCCCCC'><th align=left  bgcolor=#FFFFFF  height=20  width=60% >COLUMN_H0</th><th align=right  bgcolor=#FFFFFF  height=20  width=40% >COLUMN_H1</th></tr>\n";
	final public static String orderLineHRow3 = "<tr bgcolor='#CCCCCC'><th align=left  bgcolor=#FFFFFF  height=20  width=60% >COLUMN_H0</th><th align=right  bgcolor=#FFFFFF  height=20  width=20% >COLUMN_H1</th><th align=right  bgcolor=#FFFFFF  height=20  width=20% >COLUMN_H2</th></tr>\n";
	final public static String orderLineHRow4 = "<tr bgcolor=#CCCCCC><th align=left  bgcolor=#FFFFFF     >COLUMN_H0</th><th align=left  bgcolor=#FFFFFF     >COLUMN_H1</th><th align=right  bgcolor=#FFFFFF    >COLUMN_H2</th><th align=right  bgcolor=#FFFFFF    >COLUMN_H3</th></tr>\n";
	final public static String orderLineHRow5 = "<tr bgcolor='#CCCCCC'><th align=left  bgcolor=#FFFFFF     >COLUMN_H0</th><th align=left  bgcolor=#FFFFFF     >COLUMN_H1</th><th align=right  bgcolor=#FFFFFF     >COLUMN_H2</th><th align=right  bgcolor=#FFFFFF     >COLUMN_H3</th><th align=right  bgcolor=#FFFFFF     >COLUMN_H4</th></tr>\n";
	final public static String orderLineHRow6 = "<tr bgcolor='#CCCCCC'><th align=left  bgcolor=#FFFFFF     >COLUMN_H0</th><th align=left  bgcolor=#FFFFFF     >COLUMN_H1</th><th align=right  bgcolor=#FFFFFF    >COLUMN_H2</th><th align=right  bgcolor=#FFFFFF    >COLUMN_H3</th><th align=right  bgcolor=#FFFFFF    >COLUMN_H4</th><th align=right  bgcolor=#FFFFFF    >COLUMN_H5</th></tr>\n";
	final public static String orderLineHRow7 = "<tr bgcolor='#CCCCCC'><th align=left  bgcolor=#FFFFFF  height=15   >COLUMN_H0</th><th align=left  bgcolor=#FFFFFF  height=15   >COLUMN_H1</th><th align=left  bgcolor=#FFFFFF  height=15   >COLUMN_H2</th><th align=right  bgcolor=#FFFFFF  height=15   >COLUMN_H3</th><th align=right  bgcolor=#FFFFFF  height=15   >COLUMN_H4</th><th align=right  bgcolor=#FFFFFF  height=15   >COLUMN_H5</th><th align=right  bgcolor=#FFFFFF  height=15   >COLUMN_H6</th></tr>\n";

	/**
	 * Data row templates. orderLineRow numbers its cells from COLUMN_1, while the numbered
	 * variants and the image variants start at COLUMN_0.
	 */
	final public static String orderLineRow = "<tr><td align=left  bgcolor=#FFFFFF  height=20  width=60% >COLUMN_1</td><td align=right  bgcolor=#FFFFFF  height=20  width=20% >COLUMN_2</td><td align=right  bgcolor=#FFFFFF  height=20  width=20% >COLUMN_3</td></tr>\n";
	final public static String orderLineRow2 = "<tr bgcolor='#CCCCCC'><td align=left  bgcolor=#FFFFFF    width=60% >COLUMN_0</td><td align=right  bgcolor=#FFFFFF   width=20% >COLUMN_1</td></tr>\n";
	final public static String orderLineRow3 = "<tr bgcolor='#CCCCCC'><td align=left  bgcolor=#FFFFFF    width=60% >COLUMN_0</td><td align=right  bgcolor=#FFFFFF   width=20% >COLUMN_1</td><td align=right  bgcolor=#FFFFFF   width=20% >COLUMN_2</td></tr>\n";
	final public static String orderLineRow4 = "<tr bgcolor='#CCCCCC'><td align=left  bgcolor=#FFFFFF     >COLUMN_0</td><td align=left  bgcolor=#FFFFFF     >COLUMN_1</td><td align=right  bgcolor=#FFFFFF    >COLUMN_2</td><td align=right  bgcolor=#FFFFFF    >COLUMN_3</td></tr>\n";
	final public static String orderLineRow5 = "<tr bgcolor='#CCCCCC'><td align=left  bgcolor=#FFFFFF     >COLUMN_0</td><td align=left  bgcolor=#FFFFFF     >COLUMN_1</td><td align=right  bgcolor=#FFFFFF     >COLUMN_2</td><td align=right  bgcolor=#FFFFFF     >COLUMN_3</td><td align=right  bgcolor=#FFFFFF     >COLUMN_4</td></tr>\n";
	final public static String orderLineRow6 = "<tr bgcolor='#CCCCCC'><td align=left  bgcolor=#FFFFFF     >COLUMN_0</td><td align=left  bgcolor=#FFFFFF     >COLUMN_1</td><td align=right  bgcolor=#FFFFFF    >COLUMN_2</td><td align=right  bgcolor=#FFFFFF    >COLUMN_3</td><td align=right  bgcolor=#FFFFFF    >COLUMN_4</td><td align=right  bgcolor=#FFFFFF    >COLUMN_5</td></tr>\n";
	final public static String orderLineRow7 = "<tr bgcolor='#CCCCCC'><td align=left  bgcolor=#FFFFFF  height=15   >COLUMN_0</td><td align=left  bgcolor=#FFFFFF  height=15   >COLUMN_1</td><td align=left  bgcolor=#FFFFFF  height=15   >COLUMN_2</td><td align=right  bgcolor=#FFFFFF  height=15   >COLUMN_3</td><td align=right  bgcolor=#FFFFFF  height=15   >COLUMN_4</td><td align=right  bgcolor=#FFFFFF  height=15   >COLUMN_5</td><td align=right  bgcolor=#FFFFFF  height=15   >COLUMN_6</td></tr>\n";
	final public static String orderLineRowImages = "<tr><td align=left  bgcolor=#FFFFFF    width=10% >COLUMN_0</td><td align=left  bgcolor=#FFFFFF    width=50% >COLUMN_1</td><td align=right  bgcolor=#FFFFFF   width=20% >COLUMN_2</td><td align=right  bgcolor=#FFFFFF   width=20% >COLUMN_3</td></tr>\n";
	final public static String orderLineRowImages2 = "<tr><td align=left  bgcolor=#FFFFFF    width=20% >COLUMN_0</td><td align=left  bgcolor=#FFFFFF    width=45% >COLUMN_1</td><td align=right  bgcolor=#FFFFFF   width=5% >COLUMN_2</td><td align=right  bgcolor=#FFFFFF   width=10% >COLUMN_3</td><td align=right  bgcolor=#FFFFFF   width=10% >COLUMN_4</td><td align=right  bgcolor=#FFFFFF   width=10% >COLUMN_5</td></tr>\n";
	//width for column 1 and row width0 invers values
	final public static String orderLineRowTax = "<tr><td align=left  bgcolor=#FFFFFF    width=50% >COLUMN_1</td><td align=right  bgcolor=#FFFFFF   width=10% >COLUMN_2</td><td align=right  bgcolor=#FFFFFF   width=20% >COLUMN_3</td><td align=left  bgcolor=#FFFFFF    width=20% >COLUMN_0</td></tr>\n";
	/**
	 * Six-cell tax row whose cells are numbered COLUMN_1 to COLUMN_6.
	 */
	final public static String orderLineRowTax2 = "<tr><td align=left  bgcolor=#FFFFFF  height=20  width=10% >COLUMN_1</td><td align=left  bgcolor=#FFFFFF  height=20  width=50% >COLUMN_2</td><td align=right  bgcolor=#FFFFFF  height=20  width=10% >COLUMN_3</td><td align=right  bgcolor=#FFFFFF  height=20  width=10% >COLUMN_4</td><td align=right  bgcolor=#FFFFFF  height=20  width=10% >COLUMN_5</td><td align=right  bgcolor=#FFFFFF  height=20  width=10% >COLUMN_6</td></tr>\n";

	/**
	 * Header and row templates for the payment table that insertPaymetList builds.
	 */
	final public static String paymantLineHRow = "<tr bgcolor='#CCCCCC'><th align=left  bgcolor=#FFFFFF  height=20  width=30% >COLUMN_PH0</th><th align=right  bgcolor=#FFFFFF  height=20  width=30% >COLUMN_PH1</th><th align=right  bgcolor=#FFFFFF  height=20  width=40% >COLUMN_PH2</th></tr>\n";
	final public static String paymantLineRow = "<tr><td align=left  bgcolor=#FFFFFF  height=20  width=30% >COLUMN_P0</td><td align=right  bgcolor=#FFFFFF  height=20  width=30% >COLUMN_P1</td><td align=right  bgcolor=#FFFFFF  height=20  width=40% >COLUMN_P2</td></tr>\n";

	/**
	 * Flag 11 ignores values and returns a fixed three-column header: a blank first cell, then the
	 * standard time and overtime labels from resources. Any other flag goes to fillOrderHLinesR.
	 */
	public static String fillOrderHLines (Context con,Vector<String> values, String screenType, int printPriceFlag) {

		if (printPriceFlag == 11){
			String standardTime = con.getResources().getString(R.string.standard_time);
			String overtime = con.getResources().getString(R.string.overtime);
			return  orderLineHRow3.replaceAll("COLUMN_H0", "&nbsp;")
					.replaceAll("COLUMN_H1", standardTime)
					.replaceAll("COLUMN_H2", overtime);
		}
		
		
		return fillOrderHLinesR(con, values, screenType, printPriceFlag);
		
	}
	
	/**
	 * Fills the header cells from left to right with the company's labels, and columnCount tracks
	 * the next free placeholder. For example, five values holding the item number label and the
	 * total label, without description or tax, with printPriceFlag 0: H0 gets the item number, H1
	 * the name at 50% width, H2 the quantity, H3 the price and H4 the total.
	 */
	public static String fillOrderHLinesR (Context con,Vector<String> values, String screenType, int printPriceFlag) {
		
		int columnCount = 0;
		String row;
		// header template chosen by the number of columns
		switch(values.size()) {
		case(2):
			row = orderLineHRow2;
			break;
		case (4):
			row = orderLineHRow4;
			break;
		case (5):
			row = orderLineHRow5;
			break;
		case (6):
			row = orderLineHRow6;
			break;
		case (7):
			row = orderLineHRow7;
			break;
		default:
			row = orderLineHRow3;
		}
			
		// The labels that are tested for in values are the same CompanySettings labels written
		// into the header, so values has to hold those exact strings.
		CompanySettings cs = CompanySettings.getInstance(con);
		
		// For a Quote, the first column is a blank header only when values holds "&nbsp;".
		// Otherwise the item number label takes it when present. With neither, the name starts at
		// H0.
		if(screenType.equalsIgnoreCase("Quote")) {
			if (values.contains("&nbsp;")) {
				row = row.replaceAll("COLUMN_H0", "&nbsp;");
				columnCount = 1;
			}
		}
		else if (values.contains(cs.getItemNuInvL())) {
			row = row.replaceAll("COLUMN_H0", cs.getItemNuInvL());
			columnCount = 1;
		}
		
		// A description column changes the name column's width from 50% to 40% and shifts every
		// later label one place to the right.
		boolean descriptionFlag = false;
		
		if(values.contains(cs.getDescriptionInvL())) {
			descriptionFlag = true;
		}
		
		String label = "COLUMN_H" + java.lang.Integer.toString(columnCount);
		
		if(row != orderLineRow3) {
			if(descriptionFlag) 
				row = row.replaceAll(">"+label, "width='40%'>"+label);
			else
				row = row.replaceAll(">"+label, "width='50%'>"+label);
		}
		
		// Every occurrence of the current label is replaced, including the one that just had the
		// width attribute added in front of it.
		row = row.replaceAll(label, cs.getNameInvL());
		
		columnCount++;
		
		if(descriptionFlag) {
			label = "COLUMN_H" + java.lang.Integer.toString(columnCount);
			row = row.replaceAll(">"+label, "width='40%'>"+label);
			row = row.replaceAll(label, cs.getDescriptionInvL());
			columnCount++;
			
		}
		label = "COLUMN_H" + java.lang.Integer.toString(columnCount);
		row = row.replaceAll(label, cs.getQntyInvL());
		columnCount++;
		
		// Flag 1 leaves out the price, tax and total labels, even when values names tax or total.
		if(printPriceFlag != 1) {
			label = "COLUMN_H" + java.lang.Integer.toString(columnCount);
			row = row.replaceAll(label, cs.getPriceInvL());
			columnCount++;
		}
		
		if (values.contains(cs.getTaxInvL())) {
			label = "COLUMN_H" + java.lang.Integer.toString(columnCount);
			if(printPriceFlag != 1) {
				row = row.replaceAll(label, cs.getTaxInvL());
				columnCount++;
			}
		}
		
		if(values.contains(cs.getTotalInvL())) {
			label = "COLUMN_H" + java.lang.Integer.toString(columnCount);
			if(printPriceFlag != 1) {
				row = row.replaceAll(label, cs.getTotalInvL());
				columnCount++;
			}
				
		}
				
		
		return row;
	}

	
	
	/**
	 * Replaces the PAYMENT_1 block of pHTML with the paid and outstanding lines and a table of the
	 * order's payments, and removes the PAYMENT_2 to PAYMENT_4 blocks. With a null order, all four
	 * blocks are removed.
	 */
	public static String insertPaymetList(Context con, String pHTML, Order order) {
		String paymentList = "";
		String pattern = "";
		if (order != null) {
			PaymentDataSource ds = new PaymentDataSource(con);
			ds.open();
			String invoicePaid = con.getResources().getString(
					R.string.invoice_paid);
			String invoiceOutstanding = con.getResources().getString(
					R.string.invoice_outstanding);

			String clientId = order.getOrderId();
			String status = order.getStatus();
			String amount = order.getTotal();
			String a1 = "0.00";
			// Payments are looked up by the order id. The data source is closed as soon as the
			// list has been fetched.
			List<Payment> payments = ds.getAllPaymentsForOrder(clientId);
			ds.close();
			// The table is built only when payments exist; with none, a1 stays at "0.00", so the
			// whole total counts as outstanding.
			if ((payments != null) && (payments.size() > 0)) {
				String invoiceInstallmentDate = con.getResources().getString(
						R.string.invoice_installment_date);
				String invoiceInstallmentAmount = con.getResources()
						.getString(R.string.invoice_installment_amount);
				String invoiceInstallmentMethod = con.getResources()
						.getString(R.string.invoice_installment_method);
				String str = "<hr /><TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n" + paymantLineHRow;
				str = str.replaceAll("COLUMN_PH0", invoiceInstallmentDate)
						.replaceAll("COLUMN_PH1", invoiceInstallmentAmount)
						.replaceAll("COLUMN_PH2", invoiceInstallmentMethod);
				str += "\n";
				Date pDate = null;
				String paymentDate;
				String paymentAmount;
				String paymentMethod;
				// Each row shows the date in "dd MMM yyyy" form under the default locale, and the
				// amount and method exactly as stored.
				for (Payment payment : payments) {
					pDate = payment.getPaymentDate();
					SimpleDateFormat df = new SimpleDateFormat(
							"dd MMM yyyy");
					paymentDate = df.format(pDate);
					paymentAmount = payment.getPaymentAmount();
					paymentMethod = payment.getPaymentMethod();
					a1 = NumberUtils.addMoney(a1, paymentAmount);
					str += paymantLineRow.replace("COLUMN_P0", paymentDate).replace(
							"COLUMN_P1", paymentAmount).replace("COLUMN_P2",
							paymentMethod);
					str += "\n";
				}
				str += "</TABLE>\n";

				paymentList += str;
			}

			// For example, a total of 100.00 with payments of 30.00 and 20.00 gives a1 = 50.00 and
			// residual = 50.00. Each line is prepended, so the paid line ends up above the
			// outstanding line, and both sit above the table.
			String residual = NumberUtils.subtractMoney(amount, a1);
			double paidAmount = NumberUtils.stringToMoney(a1);
			double residualAmount = NumberUtils.stringToMoney(residual);
			// When the status is exactly "Paid", the full order total is shown as paid, whatever
			// the payments add up to, and no outstanding line is added.
			if (status != null && status.equals("Paid")) {
				paymentList = "<br />" + invoicePaid + " <b>"
						+ amount + "</b>" + paymentList;
			} else {

				if (residualAmount > 0) {
					paymentList = "<br />" + invoiceOutstanding + " <b>"
							+ residual + "</b>" + paymentList;
				}
				if (paidAmount > 0) {
					paymentList = "<br />" + invoicePaid + " <b>" + a1
							+ "</b>" + paymentList;
				}
			}

		}
		
		// [\d\D] matches any character, including line breaks, and the match is greedy, so it runs
		// from the first START marker to the last END marker of the same number.
		pattern = "<!-- PAYMENT_1_START -->[\\d\\D]*<!-- PAYMENT_1_END -->";
		pattern = Pattern.compile(pattern, Pattern.DOTALL).pattern();
		// quoteReplacement stops "$" or "\" in amounts or methods from being read as group
		// references.
		pHTML = pHTML.replaceAll(pattern, Matcher.quoteReplacement(paymentList));
		pattern = "<!-- PAYMENT_2_START -->[\\d\\D]*<!-- PAYMENT_2_END -->";
		pattern = Pattern.compile(pattern, Pattern.DOTALL).pattern();
		pHTML = pHTML.replaceAll(pattern, "");
		pattern = "<!-- PAYMENT_3_START -->[\\d\\D]*<!-- PAYMENT_3_END -->";
		pattern = Pattern.compile(pattern, Pattern.DOTALL).pattern();
		pHTML = pHTML.replaceAll(pattern, "");

		pattern = "<!-- PAYMENT_4_START -->[\\d\\D]*<!-- PAYMENT_4_END -->";
		pattern = Pattern.compile(pattern, Pattern.DOTALL).pattern();
		pHTML = pHTML.replaceAll(pattern, "");
		return pHTML;
	}
	
	/**
	 * The payment blocks are filled only when payment options are set to "1" and the document is
	 * an estimate. Otherwise the whole section from PAYMENT_START to PAYMENT_END is removed.
	 */
	public static String insertPaymetOptions(String pHTML, CompanySettings cs, boolean isEstimate) {
		String pattern = "";

		String payOptions = cs.getPayOptions();
		if (payOptions != null && payOptions.equals("1") && isEstimate) {
			String payElectonic = cs.getPayElectonic();
			String payElectonicTxt;
			pattern = "<!-- PAYMENT_1_START -->[\\d\\D]*<!-- PAYMENT_1_END -->";
			pattern = Pattern.compile(pattern, Pattern.DOTALL).pattern();
			// The electronic payment text fills PAYMENT_1. Line breaks in the detail text become
			// <br />, and an empty setting leaves the block empty.
			if (payElectonic != null && payElectonic.equals("1")) {
				payElectonicTxt = cs.getPayElectonicTxt();
				String payElectonicTxt1 = cs.getPayElectonicTxt1();
				String charData = cs.getPayElectonicTxt2();
				if(payElectonicTxt1 != null)
					payElectonicTxt1 = payElectonicTxt1.replaceAll("\n", "<br />");
				String barCodeHTML = "";
				if(charData != null && charData.length() > 0) {
					// The bar code is written as barCode.png in the image-note directory and
					// linked by its absolute path, so the PDF renderer can load it from disk.
					PrintBarCode.createBarCodeImage("barCode.png", charData);
					barCodeHTML = "<img src=\""+(new File(SystemUtils.imageNoteDir(null), "barCode.png").getAbsolutePath())+"\" width=\"55\" style=\"margin-right: 80px;\" align=\"left\" />";
				}
				
				// with a bar code: image and text side by side in a two-column table
				String barCodeHTML1,barCodeHTML2;
				barCodeHTML2 = barCodeHTML1 = "";
				if(barCodeHTML.length() > 0) {
					barCodeHTML1 = "<table cellpadding=\"7\" cellspacing=\"7\"><tr><td align=\"left\" valign=\"top\">";					
					barCodeHTML2 = "</td><td align=\"left\" valign=\"top\">";
				}
				payElectonicTxt = barCodeHTML1 + barCodeHTML +barCodeHTML2 +"<b>" + payElectonicTxt + "</b><br/>" + payElectonicTxt1;
				if(barCodeHTML1.length() > 0){
					payElectonicTxt = payElectonicTxt + "</td></tr></table>";
				}
			} else
				payElectonicTxt = "";
			
			// Blocks 2 to 4 below follow the same rule: when the switch is "1", they get a bold
			// caption followed by the text with <br /> breaks, and otherwise they are replaced
			// with nothing.
			pHTML = pHTML.replaceAll(pattern, Matcher.quoteReplacement(payElectonicTxt));
	        
			String payTypeA = cs.getPayTypeA();
			String payTypeATxt;
			pattern = "<!-- PAYMENT_2_START -->[\\d\\D]*<!-- PAYMENT_2_END -->";
			pattern = Pattern.compile(pattern, Pattern.DOTALL).pattern();
			if (payTypeA != null && payTypeA.equals("1")) {
				payTypeATxt = cs.getPayTypeATxt();
				if (payTypeATxt != null)
					payTypeATxt = payTypeATxt.replaceAll("\n", "<br />");
				payTypeATxt = "<b>"+cs.getPayTypeACaption()+"</b><br/>" + payTypeATxt;

			} else
				payTypeATxt = "";
			pHTML = pHTML.replaceAll(pattern, Matcher.quoteReplacement(payTypeATxt));

			String payTypeB = cs.getPayTypeB();
			String payTypeBTxt;
			pattern = "<!-- PAYMENT_3_START -->[\\d\\D]*<!-- PAYMENT_3_END -->";
			pattern = Pattern.compile(pattern, Pattern.DOTALL).pattern();
			if (payTypeB != null && payTypeB.equals("1")) {
				payTypeBTxt = cs.getPayTypeBTxt();
				if (payTypeBTxt != null)
					payTypeBTxt = payTypeBTxt.replaceAll("\n", "<br />");
				payTypeBTxt = "<b>"+cs.getPayTypeBCaption()+"</b><br/>" + payTypeBTxt;
			} else
				payTypeBTxt = "";
			pHTML = pHTML.replaceAll(pattern, Matcher.quoteReplacement(payTypeBTxt));

			String payTypeC = cs.getPayTypeC();
			String payTypeCTxt;
			pattern = "<!-- PAYMENT_4_START -->[\\d\\D]*<!-- PAYMENT_4_END -->";
			pattern = Pattern.compile(pattern, Pattern.DOTALL).pattern();
			if (payTypeC != null && payTypeC.equals("1")) {
				payTypeCTxt = cs.getPayTypeCTxt();
				if (payTypeCTxt != null)
					payTypeCTxt = payTypeCTxt.replaceAll("\n", "<br />");
				payTypeCTxt = "<b>"+cs.getPayTypeCCaption()+"</b><br/>" + payTypeCTxt;
			} else
				payTypeCTxt = "";
			pHTML = pHTML.replaceAll(pattern, Matcher.quoteReplacement(payTypeCTxt));
		} else {
			// payment options disabled: drop the whole payment section
			pattern = "<!-- PAYMENT_START -->[\\d\\D]*<!-- PAYMENT_END -->";
			// Same greedy any-character pattern as the numbered blocks, so it removes everything
			// from the first PAYMENT_START to the last PAYMENT_END.
			pattern = Pattern.compile(pattern, Pattern.DOTALL).pattern();
			pHTML = pHTML.replaceAll(pattern, "");

			return pHTML;
		}
		return pHTML;
	}
	
}
