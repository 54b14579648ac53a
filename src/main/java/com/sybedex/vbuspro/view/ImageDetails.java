/*
 * Shows the images linked to a stock item or a note: a large preview plus a list built by
 * LinkedImageAdapter. onCreate chooses the source from the extras: stock XML, note XML, or a file
 * path whose siblings come from LinkedImageDataSource by id and type. imageList, extra (the
 * current file), selectedImage, type and noteId are shared by setImages, addImage, deleteImage and
 * getSelectedImage. The data source stays open from onCreate until onDestroy. The activity stores
 * itself in the static instance as the last step of onCreate.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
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

import androidx.core.content.FileProvider;

import com.sybedex.vbuspro.EmailCredentials;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SetupActivity;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.LinkedImage;
import com.sybedex.vbuspro.data.Note;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.data.Upload;
import com.sybedex.vbuspro.db.LinkedImageDataSource;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.service.UploadService;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.ViewUtils;

import java.io.File;
import java.util.Vector;

public class ImageDetails extends Activity {

	public static ImageDetails instance = null;

	LinkedImageDataSource datasourceLI;
	File imageFile;

	public static final String STOCK = "STOCK";
	public static final String NOTE = "NOTE";
	String noteId;
	String type = "";
	/**
	 * Half and a third of the screen width in pixels, for example 540 and 360 on a 1080-pixel
	 * screen; width2 sizes the large decode and width3 goes to the list adapter.
	 */
	int width2;
	int width3;
	Vector<LinkedImage> imageList;
	String stockObject;
	String noteObject;
	String extra;
	/**
	 * Index into imageList; deleteImage and getSelectedImage check it against the list bounds
	 * before use.
	 */
	public int selectedImage = 0;
	Menu menu;
	Stock stock = null;
	Note note = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_details);
		Intent intent = this.getIntent();
		noteId = intent.getStringExtra("ID");
		type = intent.getStringExtra("attribute");
		extra = intent.getStringExtra("IMAGE_FILE");
		stockObject = intent.getStringExtra("value_1");
		noteObject = intent.getStringExtra("value_3");
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width2 = dm.widthPixels / 2;
		width3 = dm.widthPixels / 3;
		datasourceLI = new LinkedImageDataSource(this);
		datasourceLI.open();
		
		
		if (stockObject != null) {
			// type is set before addImage because addImage branches on it; noteId becomes the
			// stock's id so new image records attach to the stock.
			type = STOCK;
			String selectedImageStr = intent.getStringExtra("value_2");
			stock = Stock.parseStockXML(stockObject);
			noteId = Long.toString(stock.getId()); 
			imageList = stock.getLinkedImages();
			// "value_2" equal to "1" links the stock's own image file as a new linked image.
			// Afterwards extra defaults to the last image, and an empty list clears extra even if
			// IMAGE_FILE was passed.
			if (selectedImageStr != null && selectedImageStr.equals("1")) {
				extra = stock.getImageFile();
				addImage(extra);				
			}
			if (imageList.size() > 0) {
				int i = imageList.size() -1;
				LinkedImage image = imageList.get(i);
				if (extra == null) {
					extra = image.getFileName();
				}
			}
			else {
				extra = null;
			}
			setImages(imageList, extra);

		}
		else
		if (noteObject != null) {
			// Same as the stock branch, except that setImages runs only when the list is
			// non-empty, and addImage saves no note record.
			type = NOTE;
			String selectedImageStr = intent.getStringExtra("value_2");
			note = Note.parseNoteXML(noteObject);
			noteId = Long.toString(note.getId()); 
			imageList = note.getLinkedImages();
			if (selectedImageStr != null && selectedImageStr.equals("1")) {
				extra = note.getImageFile();
				addImage(extra);				
			}
			if (imageList.size() > 0) {
				int i = imageList.size() -1;
				LinkedImage image = imageList.get(i);
				if (extra == null) {
					extra = image.getFileName();
				}
				setImages(imageList, extra);
			}

		}
		else if (extra != null && extra.length() > 0) {
			// With only a file path, the type defaults to NOTE and the list is loaded from the
			// database by id and type.
			if (type == null || type.length() == 0)
				type = NOTE;

			imageList = datasourceLI.getLinkedImageList(noteId,type);
			setImages(imageList, extra);
		}
		animation();
		instance = this;
	}
	

	
	protected void showImage(File file) {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			  Uri uri;
			  // Below API 24 a plain file Uri is used; newer versions need a FileProvider Uri with
			  // authority "<package>.provider", plus the read grant for the viewer. Any failure,
			  // such as no app that can view images, is only logged.
			  if (Build.VERSION.SDK_INT < 24) {
				  uri = Uri.fromFile(file);  
			  }
			  else {
			      uri = FileProvider.getUriForFile(this,
			              getPackageName() + ".provider", file);
			  }

		    intent.setDataAndType(uri, "image/*");
		    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		    startActivity(intent);				
		  } catch (Exception e) {
			    Log.e("SEND", SystemUtils.dumpException(e));
		  }
	}
	

	void setImages(Vector<LinkedImage> list, String iFile) {
		String imageFilePath;
		ImageView big = (ImageView)this.findViewById(R.id.ImageViewBig);
		// An empty file name falls back to the first image in the list.
		if ((iFile == null || iFile.length() == 0) && list != null && list.size() > 0) {
			LinkedImage img = list.get(0);
			iFile = img.getFileName();
		}
		int width = 0;
		int height = 0;
		Bitmap bm = null;
		try {
			if (iFile != null && iFile.length() > 0) {
				imageFilePath = iFile;
				imageFile = new File(imageFilePath);
				if (imageFile.exists()) {
					bm = ViewUtils.decodeFile(imageFile, width2, true);
					width = bm.getWidth();
					height = bm.getHeight();
					// Rotate landscape images to portrait
					if (width > height && width != 0 && height != 0) {
						Matrix matrix = new Matrix();
						matrix.postRotate(90);
						bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
								true);
					}

					big.setImageBitmap(bm);
					// Dimensions are read again after the possible rotation, so the adapter gets
					// the shown size. A missing file leaves both at 0 and the preview stays
					// visible.
					width = bm.getWidth();
					height = bm.getHeight();	    
	
					View.OnClickListener listener = new View.OnClickListener() {
		
						public void onClick(View v) {
							showImage(imageFile);
						}
		
					};
					big.setOnClickListener(listener);
				}
			} else {
				// The preview is hidden only when there is no file name at all.
				big.setVisibility(ImageView.GONE);
			}
	        ListView labels = (ListView) findViewById(R.id.label);
	      // The list adapter is rebuilt on every call, and also when the preview file is missing.
	      labels.setAdapter(new LinkedImageAdapter(this, list, big, width3, width, height));
	    }
	    catch (Exception e) {
	    	Log.e("SEND", SystemUtils.dumpException(e));
	    }
	}
	
	  public void onDestroy(){
		  // Closes the data source opened in onCreate.
		  datasourceLI.close();
	      super.onDestroy();
	  }
	  

	  /**
	   * ANIMATION 
	   */
	
	protected void animation() {
		// Unlike Help, nothing changes when animation is off; the row keeps its layout visibility.
		if (!CompanySettings.getInstance(this).isAnimated()) {
		  return;
		}
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.baranimation);
		TableRow coloredRow = (TableRow) this.findViewById(R.id.coloredRow);
		coloredRow.startAnimation(animation);		
	}

	/**
	 * Removes the selected image's database record, its bitmap file and its list entry. The
	 * current file then becomes the first remaining image, or null if none is left. Out-of-range
	 * indexes delete nothing, but the selection still resets to 0 and the views redraw. Returns
	 * the updated list.
	 */
	public Vector<LinkedImage> deleteImage() {
		LinkedImage image = null;
		
		if (imageList != null && selectedImage > -1 && selectedImage < imageList.size()) {
			image = imageList.get(selectedImage);
			datasourceLI.deleteRecord(image);
			
			String fileName  = image.getFileName();
			if (fileName != null && fileName.length() > 0) {
				File imageFile = new File(fileName);
				ViewUtils.deleteBitmap(imageFile);
			}
			imageList.remove(image);
			if (imageList.size() > 0)
				this.extra = imageList.get(0).getFileName();
			else
				this.extra = null;
		}
		selectedImage = 0;
    	this.setImages(imageList, extra);
		return imageList;
	}

	/**
	 * Returns null for an out-of-range index; otherwise the chosen file also becomes the current
	 * file in extra.
	 */
	public String getSelectedImage() {
		if (selectedImage < 0 || selectedImage >= imageList.size())
			return null;
		LinkedImage image = imageList.get(selectedImage);
		String fileName = image.getFileName();

		this.extra = fileName;
		return extra;
	}
	
	/**
	 * Opens a separate stock data source for this single update and closes it afterwards.
	 */
	void updateStock(Stock s) {
		StockDataSource datasource = new StockDataSource(this);
		datasource.open();
		datasource.updateRecord(s);
		datasource.close();

	}
	
	/**
	 * Builds a LinkedImage for the current parent, setting the parent id only when noteId is
	 * non-empty. The image is appended to the entity's list and a record is created. Only a stock
	 * is also saved, through updateStock. The selection moves to the last index of imageList and
	 * the views redraw. type must be non-null. Returns extra, which is unchanged when the name or
	 * the parent is null.
	 */
	String addImage(String imageName) {
		
		if (type.equals(STOCK)) {
			if (imageName != null && stock != null) {
				LinkedImage image = new LinkedImage();
				image.setParentType(STOCK);
				if (noteId != null && noteId.length() > 0) {
					image.setParentId(noteId);
				}
				image.setFileName(imageName);
				Vector<LinkedImage> list = stock.getLinkedImages();
				if (list == null)
					list = new Vector<LinkedImage>();
				list.add(image);
				stock.setLinkedImages(list);
				this.updateStock(stock);
				extra = image.getFileName();

				this.datasourceLI.createRecord(noteId, image);
				selectedImage = imageList.size() - 1;
				this.setImages(imageList, extra);
			}
		}
		else if (type.equals(NOTE)) {
			if (imageName != null && note != null) {
				LinkedImage image = new LinkedImage();
				image.setParentType(NOTE);
				if (noteId != null && noteId.length() > 0) {
					image.setParentId(noteId);
				}
				image.setFileName(imageName);
				Vector<LinkedImage> list = note.getLinkedImages();
				if (list == null)
					list = new Vector<LinkedImage>();
				list.add(image);
				note.setLinkedImages(list);
				extra = image.getFileName();

				this.datasourceLI.createRecord(noteId, image);
				selectedImage = imageList.size() - 1;
				this.setImages(imageList, extra);
			}			
		}
		return extra;
	}
	
	void uploadStockImageToVBuS(LinkedImage image) {
		// Code 2 uploads the stock text, and the image file when it exists, but only when the
		// email parameter is "1". Code 1 stores a pending update for the stock instead. Other
		// codes do nothing. stock must be set.
		int setupCode = SetupActivity.verifySettings(this);
		if (setupCode == 2) {
			String emailParam = EmailCredentials.getInstance().getParam();
			boolean mirrorCloud = (emailParam != null && emailParam.equals("1"));
			if (!mirrorCloud)
				return;
			File imageFile = new File(image.getFileName());
			if (!imageFile.exists()) {
				imageFile = null;
			}
			
			String query = stock.toString();
			UploadService.uploadData(this, "V-BuS data", query, "stockUpload", imageFile);
		}
		else if (setupCode == 1) {
			Upload.saveUpdate(this, stock.getId(), STOCK, stock);
		}
	}
}
