/*
 * Shows the stamp image whose path is stored in the STAMP_FILE setting, with a single-entry list
 * below it. Tapping the image opens the full file in an external viewer. onCreate reads the ID and
 * attribute extras, derives half and a third of the screen width, starts the header animation and
 * then builds the views in setImages.
 */
package com.sybedex.vbuspro.signum;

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
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.LinkedImage;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.view.LinkedImageAdapter;

import java.io.File;
import java.util.Vector;

/**
 * class used to display image
 *
 */
public class StampActivity extends Activity {
	Menu menu;
	String noteId;
	/**
	 * Half and a third of the screen width in pixels, e.g. 540 and 360 on a 1080-pixel screen;
	 * width2 bounds the decoded stamp and width3 goes to the list adapter.
	 */
	int width2;
	int width3;
	String type = "";
	
	public static final String STOCK = "STOCK";
	
	File imageFile;
	static StampActivity instance;
	public int selectedImage = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_details);
		Intent intent = getIntent();
		noteId = intent.getStringExtra("ID");
		type = intent.getStringExtra("attribute");
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		width2 = displaymetrics.widthPixels / 2;
		width3 = displaymetrics.widthPixels / 3;

		animation();
		instance = this;
		setImages();
	}

	/**
	 * open image for viewing
	 * 
	 * @param file
	 *            - file to open
	 */
	protected void showImage(File file) {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri;
			// Below API 24 a plain file URI is used. From 24 on, the file is shared through a
			// FileProvider whose authority is the package name plus ".provider", and the read
			// grant lets the viewer open it. A missing viewer or a file outside the provider's
			// paths throws, and the exception is logged.
			if (Build.VERSION.SDK_INT < 24) {
				uri = Uri.fromFile(file);
			} else {
				uri = FileProvider.getUriForFile(StampActivity.this, getPackageName() + ".provider", file);
			}
			intent.setDataAndType(uri, "image/*");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(intent);
		} catch (Exception ex) {
			Log.e("SEND", SystemUtils.dumpException(ex));
		}
	}

	void setImages() {
		SettingsDataSource SettingDataSource = new SettingsDataSource(this);
		SettingDataSource.open();
		String imageName = SettingDataSource.getSettingValByName("STAMP_FILE");

		int width = 0;
		int height = 0;
		ImageView imageBig = (ImageView) findViewById(R.id.ImageViewBig);
		try {
			// An empty or missing setting hides the big image and leaves the list empty; a set
			// path whose file is gone keeps the view visible but blank, with width and height left
			// at 0.
			if (imageName != null && imageName.length() > 0) {
				imageFile = new File(imageName);
				if (imageFile.exists()) {
					Bitmap bitmap = ViewUtils.decodeFile(imageFile, width2, true);
					width = bitmap.getWidth();
					height = bitmap.getHeight();
					// Landscape stamps are turned 90 degrees to portrait, e.g. 600x400 becomes
					// 400x600.
					if (width > height) {
						if (width != 0 && height !=0) {
							// rotate the image if width > height
							Matrix rotationMatrix = new Matrix();
							rotationMatrix.postRotate(90);
							Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, rotationMatrix,true);
							bitmap = rotatedBitmap;
						}
					}
					imageBig.setImageBitmap(bitmap);
					imageBig.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showImage(imageFile);
						}
					});
					// Read again after the rotation so the adapter gets the size actually shown,
					// not the decoded size.
					width = bitmap.getWidth();
					height = bitmap.getHeight();
				}
			} else {
				imageBig.setVisibility(View.GONE);
			}
			ListView label = (ListView) findViewById(R.id.label);

			LinkedImage li = new LinkedImage();
			Vector<LinkedImage> vec = new Vector<LinkedImage>();
			if (imageName != null && imageName.length() > 0) {
				li.setFileName(imageName);
				li.setParentId("");
				li.setParentType("");
				vec.add(li);
			}
			label.setAdapter(new LinkedImageAdapter(this, vec, imageBig, width3, width, height));
			
		} catch (Exception ex) {
			Log.e("SEND", SystemUtils.dumpException(ex));
		}
	}

	/**
	 * animate the top cell
	 */
	protected void animation() {
		// With animation off, the header also keeps its layout text, since the title is set only
		// on this path.
		if (!CompanySettings.getInstance(this).isAnimated()) {
			return;
		}
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.baranimation);
		TableRow rl = (TableRow) findViewById(R.id.coloredRow);
		TextView typeCn = (TextView) findViewById(R.id.type);
		typeCn.setText(getResources().getString(R.string.setup_stamp_image).toUpperCase());
		rl.startAnimation(anim);
	}
}
