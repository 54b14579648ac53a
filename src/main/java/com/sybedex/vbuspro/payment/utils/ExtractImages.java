/*
 * Walks every page of a PDF with iText's content parser and writes each image it finds, as its
 * stored bytes, to one output path. The RenderListener ignores text and acts only in renderImage,
 * and each image rewrites the same file, so after the loop the file holds the last image found. A
 * write failure inside the listener leaves the method as an unchecked exception.
 */
package com.sybedex.vbuspro.payment.utils;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.PdfImageObject;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;

import java.io.FileOutputStream;
import java.io.IOException;

public class ExtractImages {

	/**
	 * Writes the images of the PDF's pages, in the PDF's own encoding, to imagePath; with several,
	 * the last one stays.
	 */
	public static void extractImages(String pdfPath, final String imagePath) throws IOException {
		PdfReader reader = new PdfReader(pdfPath);
		PdfReaderContentParser parser = new PdfReaderContentParser(reader);
		// iText numbers pages from 1, so the loop runs from 1 up to and including the page count.
		for (int i = 1; i <= reader.getNumberOfPages(); i++) {
			parser.processContent(i, new RenderListener() {
				public void renderImage(ImageRenderInfo info) {
					try {
						PdfImageObject image = info.getImage();
						// An image that gives no image object is skipped and leaves the file as it
						// was.
						if (image == null)
							return;
						// Each image opens the path afresh and truncates it, which is why only the
						// last one remains.
						FileOutputStream os = new FileOutputStream(imagePath);
						os.write(image.getImageAsBytes());
						os.close();
					} catch (IOException e) {
						// renderImage cannot throw IOException, so it is wrapped and leaves
						// extractImages unchecked.
						throw new RuntimeException(e);
					}
				}
				public void beginTextBlock() {
				}
				public void renderText(TextRenderInfo info) {
				}
				public void endTextBlock() {
				}
			});
		}
		reader.close();
	}
}
