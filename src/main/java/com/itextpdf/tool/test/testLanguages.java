/*
 * Renders a small multilingual XHTML page into a PDF with iText's XML worker. A Document is bound
 * to a PdfWriter that writes to a fixed file path, and the document is opened. The page is built
 * in memory as a UTF-8 character stream, XMLWorkerHelper parses it into the document, and closing
 * the document finishes the file.
 */
package com.itextpdf.tool.test;

import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.XMLWorkerHelper;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class testLanguages {
	public static void main(String[] args) throws Exception {
	    Document document = new Document();
	    PdfWriter writer = PdfWriter.getInstance(
	      document, new FileOutputStream("c:/test/itext/demo-htmlcn.pdf"));
	    writer.setViewerPreferences(PdfWriter.HideToolbar);
	    // iText requires the document to be open before any content, including parsed elements, is
	    // added to it.
	    document.open();

	    // The markup is encoded to UTF-8 bytes and decoded with the same charset, so the reader
	    // yields exactly the characters of the Java string literals. The lang and dir attributes
	    // and the meta charset travel with the markup to the parser.
	    InputStreamReader fr = new InputStreamReader(new ByteArrayInputStream(("<html  dir='ltr' lang='zh-CN'><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /><title>iText xmlworker</title></head><body>"
		    +" Chinese \u00e8\u00bf\u2122\u00e6\u02dc\u00af\u00e4\u00b8\u20ac\u00e7\u00bb\u201e\u00e7\u00ac\u00a6\u00e5\ufffd\u00b7\u00e7\u0161\u201e <br/>"
		    +" Japanese \u00e3\ufffd\u201c\u00e3\u201a\u0152\u00e3\ufffd\u00af\u00e8\u00a8\u02dc\u00e5\ufffd\u00b7\u00e3\ufffd\u00ae\u00e9\u203a\u2020\u00e5\ufffd\u02c6\u00e3\ufffd\u00a7\u00e3\ufffd\u201a\u00e3\u201a\u2039 <br/>"
		    +" Korean \u00ed\u2022\u0153\u00ea\u00b5\u00ad\u00ec\u2013\u00b4\u00ec\ufffd\u02dc \u00ec\u2039\u00ac\u00eb\u00b3\u00bc \u00ec\u201e\u00b8\u00ed\u0160\u00b8 <br/>"
		    +" Arabic \u00d9\u2021\u00d8\u00b0\u00d9\u2021 \u00d9\u2021\u00d9\u0160 \u00d9\u2026\u00d8\u00ac\u00d9\u2026\u00d9\u02c6\u00d8\u00b9\u00d8\u00a9 \u00d9\u2026\u00d9\u2020 \u00d8\u00a7\u00d9\u201e\u00d8\u00b1\u00d9\u2026\u00d9\u02c6\u00d8\u00b2 <br/>"
		    +" Russian 1 \u00d1\ufffd\u00d1\u201a\u00d0\u00be \u00d0\u00bd\u00d0\u00b0\u00d0\u00b1\u00d0\u00be\u00d1\u20ac \u00d1\ufffd\u00d0\u00b8\u00d0\u00bc\u00d0\u00b2\u00d0\u00be\u00d0\u00bb\u00d0\u00be\u00d0\u00b2"
	 +" </body></html>").getBytes("UTF-8")),"UTF-8");
	    
	   // Each parsed element is added to the open document through the writer.
	   XMLWorkerHelper.getInstance().parseXHtml(writer, document, fr);

	    // Closing the document writes the remaining PDF structure to the output file.
	    document.close();
	    
	  }
}
