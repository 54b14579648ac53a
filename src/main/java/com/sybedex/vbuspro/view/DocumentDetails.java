/*
 * Shows the PDF files linked to a note. onCreate reads the note's "ID" extra, loads its NOTE_PDF
 * entries from LinkedImageDataSource and hands them to setImages. setImages shows a PDF icon and
 * the file name for the first entry and opens that file through ViewUtils.showPdf on tap. It also
 * fills a list through LinkedDocumentAdapter. resetBigImage changes the selected index and the
 * name label. deleteImage removes the selected entry from the store and from imageList, then
 * redraws. The static instance field is set to this screen at the end of onCreate.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.LinkedImage;
import com.sybedex.vbuspro.db.LinkedImageDataSource;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.ViewUtils;

import java.io.File;
import java.util.Vector;

public class DocumentDetails extends Activity {
	
	String noteId;
	String type = "";
	Menu menu;
	LinkedImageDataSource datasourceLI;
	public Vector<LinkedImage> imageList;
	int width2;
	int width3;
	public final static String NOTE_PDF = "NOTE_PDF";
	
	public static DocumentDetails instance = null;
	public String noteObject;
	/**
	 * Index into imageList used by deleteImage, and reset to 0 after each delete.
	 */
	public int selectedImage = 0;
	
	/**
	 * Shows the PDF documents linked to the note given by the "ID" extra.
	 */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.document_details);
        
        
        TextView tv = (TextView)findViewById(R.id.type);
        
        tv.setText(getResources().getString(R.string.documents));
        
        noteId = getIntent().getStringExtra("ID");
        
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        width2 = displayMetrics.widthPixels/2;

        // One third of the screen width, e.g. 360 on a 1080-pixel display, passed to
        // LinkedDocumentAdapter.
        width3 = displayMetrics.widthPixels/3;
        
		datasourceLI = new LinkedImageDataSource(this);
		datasourceLI.open();
		// Without an ID, imageList stays null and setImages is not called, so the layout keeps its
		// default views.
		if ((noteId != null) && (noteId.length() > 0)) {
			System.out.println("DOCUMENT DETAILS [" + noteId + "]");
			type = NOTE_PDF;
			imageList = datasourceLI.getLinkedImageList(noteId,NOTE_PDF);
			System.out.println(imageList.toString());
			LinkedImage li = null;
			// An empty list skips setImages here.
			if (imageList.size() > 0) {
				int index = imageList.size()-1;
				li = imageList.get(index);
				setImages(imageList);
			}
		}
		animation();
		instance = this;
    }

    /**
     * Shared by setImages and resetBigImage. The click listener reads this field at tap time, so a
     * tap opens whichever file was assigned last.
     */
    File imageFile;
	protected void showImage(File imageFile2) {
		try {
			// A failure to open the PDF is only logged, and the screen stays as it was.
			ViewUtils.showPdf(this,imageFile2);
		} catch (Exception e2) {
			Log.e("SEND", SystemUtils.dumpException(e2));
		}
	}


	public void resetBigImage(int selectedImageNo) {
		// An index past the end is ignored and the previous selection is kept.
		if (imageList.size() <= selectedImageNo) {
			return;
		}
		selectedImage = selectedImageNo;

		LinkedImage li = imageList.get(selectedImageNo);
		
		// Puts the chosen entry first, followed by the rest in their order, e.g. selecting 2 of
		// [a,b,c] gives [c,a,b].
		Vector<LinkedImage> orderedImages = new Vector<LinkedImage>();
		orderedImages.add(li);
		for (int i=0;i<imageList.size();i++) {
			if (i != selectedImageNo) {
				orderedImages.add(imageList.get(i));
			}
		}

		String fileName = li.getFileName();

		// Reassigning imageFile also changes which file the big image's click listener opens.
		imageFile = new File(fileName);
		String name = imageFile.getName();
		TextView nameTV = (TextView)findViewById(R.id.imageName);
		
		nameTV.setText(name);
	}

	public void setImages(Vector<LinkedImage> images) {
		ImageView igView = null;
		TextView tv = null;
		LinkedImage image;
		String fileName = null;
		
		if (images.size() > 0) {
			image = images.get(0);
			fileName = image.getFileName();
			
			igView = (ImageView)findViewById(R.id.ImageViewBig);
			tv = (TextView)findViewById(R.id.imageName);
			
			try {

				// A blank file name hides the big image, but the list below is still filled.
				if ((fileName != null) && (fileName.length() > 0)) {
					igView.setImageResource(R.drawable.pdf_image_1);
					igView.setMaxHeight(100);
					igView.setMaxWidth(60);
					imageFile = new File(fileName);
					String name = imageFile.getName();
					tv.setText(name);

					igView.setOnClickListener(new View.OnClickListener() {
		
						@Override
						public void onClick(View iv) {
							showImage(imageFile);
						}
					});
				}
				else {
					igView.setVisibility(View.GONE);
				}
				
				ListView lv = (ListView) this.findViewById(R.id.label);
				LinkedDocumentAdapter ltla = null;
				
				// The big image view is handed to the adapter together with the one-third row
				// width.
				ltla = new LinkedDocumentAdapter(this, images, igView, width3, 0, 0);
				lv.setAdapter(ltla);
			}
			catch (Exception e) {
				Log.e("SEND", SystemUtils.dumpException(e));
			}
		}
		else {
			// With no entries, both the big image and the list are hidden.
			ListView lv = (ListView) this.findViewById(R.id.label);
			igView = (ImageView)findViewById(R.id.ImageViewBig);
			igView.setVisibility(View.GONE);
			lv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		datasourceLI.close();
		super.onDestroy();
	}

	protected void animation() {
		// With animation turned off in company settings, the colored row appears without the bar
		// animation.
		if (!CompanySettings.getInstance(this).isAnimated()) {
			return ;
		}
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.baranimation);
		TableRow row = (TableRow) findViewById(R.id.coloredRow);
 		row.startAnimation(anim);
 	}

	public Vector<LinkedImage> deleteImage() {
		
		LinkedImage li = null;
		if (imageList != null) {
			// A stale selection removes nothing, but the view is still redrawn below.
			if ((selectedImage > -1) && (selectedImage < imageList.size())) {
				li = imageList.get(selectedImage);
				datasourceLI.deleteRecord(li);
				imageList.remove(li);
			}
		}
		selectedImage = 0;
		// Redrawing with the shortened list shows the new first entry, or hides both views when
		// nothing is left.
		setImages(imageList);
		return imageList;
	}
}
