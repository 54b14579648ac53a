package com.sybedex.vbuspro.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.Barcode128;
import com.itextpdf.text.pdf.Barcode39;
import com.itextpdf.text.pdf.BarcodeEAN;
import com.itextpdf.text.pdf.BarcodeEANSUPP;
import com.itextpdf.text.pdf.BarcodeInter25;
import com.itextpdf.text.pdf.BarcodePostnet;
import com.itextpdf.text.pdf.BarcodeQRCode;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.PdfImageObject;
import com.sybedex.vbuspro.payment.utils.ExtractImages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Builds barcode images with iText. The shared instance keeps one open Document, and its direct
 * content cb is the canvas every barcode image here is drawn against.
 */
public class PrintBarCode {

	Document document;
	PdfContentByte cb;
	static PrintBarCode instance;

	/**
	 * Creates the shared instance on first use, and again while its canvas could not be made (e.g.
	 * the image note directory was missing). Its writer targets barCode.png in the image note
	 * directory, and later calls reuse that same document and canvas.
	 */
	public static PrintBarCode getInstance() {
		if (instance == null || instance.cb == null) {
			String fileName = "barCode.png";
			String fullPath = SystemUtils.imageNoteDir(null) + File.separator + fileName;
			instance = new PrintBarCode(fullPath);
		}
		return instance;
	}

	public static void setInstance(PrintBarCode instance) {
		PrintBarCode.instance = instance;
	}

	/**
	 * Opens a document and writer only to get a PdfContentByte. On any failure the stack trace is
	 * printed and document or cb stay null. The barcode methods below pass cb on unchanged.
	 */
	PrintBarCode(String path) {

		// step 1
		try {

			document = new Document();
			// step 2
			PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(path));
			// step 3
			document.open();

			// createImageWithBarcode draws into a template on this canvas, so it is kept for every
			// later barcode.
			cb = writer.getDirectContent();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Image barCode39(String text, boolean ext) throws Exception {
		Barcode39 code39 = new Barcode39();
		code39.setCode(text);
		
		// Extended mode is always on, so the full ASCII range can be encoded. The start/stop
		// characters are left out of the printed text.
		code39.setStartStopText(false);
		code39.setExtended(true);
		Image img=code39.createImageWithBarcode(cb,null,null);

		return img;
	}

	Image barCode128(String text) throws Exception {
		Barcode128 code128 = new Barcode128();
		code128.setCode(text);
		Image img=code128.createImageWithBarcode(cb,null,null);
		return img;
	}

	/**
	 * type 0 gives a Code 39 image scaled to 400 by 200 and placed at the origin. Type 1 reads text
	 * as the EAN-13 followed by its five supplemental digits, e.g. "400638133393112345", and gives
	 * the EAN with its supplemental code. Any other value gives a plain EAN of the default code type.
	 */
	public Image barCodeEAN(String text, int type) throws Exception {
		Image img = null;
		BarcodeEAN codeEAN = new BarcodeEAN();
		BarcodeEAN codeEANx = new BarcodeEAN();
		codeEAN.setCode(text);

		switch (type) {
		case 0:
			Barcode39 code39 = new Barcode39();
			code39.setCode(text);

			code39.setStartStopText(false);
			img=code39.createImageWithBarcode(cb, null, null);
			img.scaleAbsolute(400, 200);
			img.setAbsolutePosition(0, 0);
			break;
		case 1:
			// supplemental 5-digit code
			codeEANx.setCodeType(6);
			// A negative baseline puts the supplemental text above its bars.
			codeEANx.setBaseline(-2);
			// The main EAN gets the first 13 digits and the supplemental code the five after them.
			codeEAN.setCode(text.substring(0, 13));
			codeEANx.setCode(text.substring(13));
			// A combined object containing both EANs
			BarcodeEANSUPP codeEANsupp = new BarcodeEANSUPP(codeEAN,codeEANx);
			img= codeEANsupp.createImageWithBarcode(cb, null, null);
			break;
		default:		
			img= codeEAN.createImageWithBarcode(cb, null, null);			
			break;
		}
		return img;
	}

	/**
	 * type 5 falls to the default branch, so the file always holds a plain EAN image. Null image
	 * or data is logged; an image without raw data is written as a PNG of its bars.
	 */
	public static void saveImage(String text, String fullPath) throws Exception {

		int type = 5;
		
		Image img=PrintBarCode.getInstance().barCodeEAN(text, type);		
		if (img == null) {
			Log.d("SEND", "iamge null");
		}

		byte barray[] = img.getRawData();
		byte barray2[] = img.getOriginalData();


		FileOutputStream outs = new FileOutputStream(fullPath);
		

		if (barray == null){
			Log.d("SEND", "LLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLL NULL 0");
		}
		
		if (barray2 == null){
			Log.d("SEND", "LLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLL NULL 1");
		}
		
		
		
		if (barray != null) {
			outs.write(barray);
		} else {
			// The EAN image is a template of drawn bars, so it has no raw data: its bars and text
			// are drawn into a bitmap, two pixels a module, and written as a PNG.
			byte bars[] = BarcodeEAN.getBarsEAN13(text);
			Bitmap bitmap = Bitmap.createBitmap(230, 100, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.WHITE);
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			paint.setTextSize(16);
			int x = 20;
			for (int k = 0; k < bars.length; k++) {
				if (k % 2 == 0)
					canvas.drawRect(x, 5, x + 2 * bars[k], 75, paint);
				x += 2 * bars[k];
			}
			canvas.drawText(text, 20, 95, paint);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outs);
		}
		outs.close();

	}
	
	/**
	 * Writes one image found while parsing a PDF. filePattern receives the object reference number
	 * and then the file type. For example, "img%s.%s" with reference 12 and type png gives
	 * "img12.png". Returns "" when there is no image. On IOException the message is printed and
	 * the name is still returned.
	 */
	public String renderImage(String filePattern, ImageRenderInfo renderInfo)
	{
	   String fileName = "";
	   try
	   {
	      PdfImageObject image = renderInfo.getImage();
	      if (image == null)
	         return "";
	      fileName = String.format(filePattern, renderInfo.getRef().getNumber(), image.getFileType());
	      FileOutputStream os = new FileOutputStream(fileName);
	      os.write(image.getImageAsBytes());
	      os.flush();
	      os.close();
	   }
	   catch (IOException e)
	   {
	      System.out.println(e.getMessage());
	   }
	   return fileName;
	}
	
	/**
	 * Renders a QR code into a temporary 340 by 842 point PDF. It then extracts the embedded image
	 * into fileName in the image note directory. Any failure is logged and no exception leaves the
	 * method.
	 */
	public static void createBarCodeImage(String fileName, String text){
    
		try {			
			
			// The directory is created first, because FileOutputStream does not create missing
			// parent directories.
			File f = new File(SystemUtils.imageNoteDir(null));
			if(! f.exists()) {
				f.mkdirs();
			}
			
			String tempPdf = SystemUtils.imageNoteDir(null) + File.separator + "barCode.pdf";
			String imageFile = SystemUtils.imageNoteDir(null) + File.separator + fileName;
			
		  Document document=new Document(new Rectangle(340,842));		  
		  PdfWriter.getInstance(document, new FileOutputStream(tempPdf));
		  document.open();
		
		  document.add(new Paragraph());
		  document.add(new BarcodeQRCode(text,1,1,null).getImage());
		  document.close();
		  
		ExtractImages.extractImages(tempPdf, imageFile);
		
				
		} catch (Exception ex){		
			String msg = SystemUtils.dumpException(ex);
			Log.d("SEND", msg);		
		
		}
		
	}
	/**
	 * Writes a single-page PDF with one EAN barcode, with bars and text both black. 842 points is
	 * the A4 page height.
	 */
	public static void createPdf(String file, String text) throws IOException, DocumentException {
	    Document document = new Document(new Rectangle(340,842));
	    PdfWriter writer=PdfWriter.getInstance(document, new FileOutputStream(file));
	    document.open();
	    PdfContentByte cb = writer.getDirectContent();
	    BarcodeEAN barcodeEAN = new BarcodeEAN();
	    barcodeEAN.setCode(text);
	    Image barCode = barcodeEAN.createImageWithBarcode(cb, new BaseColor(0, 0, 0), new BaseColor(0, 0, 0));
	    document.add(new Paragraph());
	    document.add(barCode);
	    document.close();
	}
	
	Image barCodeInter25(String text) throws Exception {
		BarcodeInter25 int25 = new BarcodeInter25();
		// A checksum digit is generated and encoded together with the digits of text.
		int25.setGenerateChecksum(true);
		int25.setCode(text);
		return int25.createImageWithBarcode(cb, null, null);
	}

	Image barCodePostnet(String text, boolean longBarcode) throws Exception {
		BarcodePostnet postnet = new BarcodePostnet();
		postnet.setCode(text);
		// longBarcode switches to the alternative code type. Otherwise the BarcodePostnet default
		// is kept.
		if (longBarcode)
			postnet.setCodeType(8);
		return postnet.createImageWithBarcode(cb, null, null);
	}

}
