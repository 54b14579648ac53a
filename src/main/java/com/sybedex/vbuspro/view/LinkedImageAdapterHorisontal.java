/*
 * Shows a horizontal strip of image thumbnails and shows the tapped one scaled in a separate large
 * ImageView. Every constructor fills data, which is either passed in or built from LinkedImage
 * entries as maps with "fileName", and then calls setBitmaps. setBitmaps decodes each file once
 * into bitmaps at the same index. A thumbnail tap stretches its bitmap to dstWidth by dstHeight in
 * largeImage and points largeImage's click at imageAction. imageAction opens the file in an
 * external viewer. Thumbnails keep their decoded orientation.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.LinkedImage;
import com.sybedex.vbuspro.data.TheModelObject;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class LinkedImageAdapterHorisontal extends BaseAdapter {

	protected Activity activity;
	protected ArrayList<HashMap<String, String>> data;
	/**
	 * Index-aligned with data; a null entry stands for a row with no usable file.
	 */
	Vector<Bitmap> bitmaps;
	File imageFile;
	protected ImageView largeImage = null;

	protected TheModelObject object = null;

	int thumbWidth = 260;
	int dstWidth = 260;
	int dstHeight = 260;

	/**
	 * Static, so each new instance replaces the inflater that every instance uses.
	 */
	static private LayoutInflater inflater = null;

	public LinkedImageAdapterHorisontal(Activity a,
			ArrayList<HashMap<String, String>> d, ImageView smallImage) {

		activity = a;
		data = d;
		this.largeImage = smallImage;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setBitmaps();
	}

	public LinkedImageAdapterHorisontal(Activity a,
			ArrayList<HashMap<String, String>> d, ImageView smallImage,
			TheModelObject object) {

		activity = a;
		data = d;
		this.object = object;
		this.largeImage = smallImage;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setBitmaps();
	}

	public LinkedImageAdapterHorisontal(Activity a, Vector<LinkedImage> images) {
		activity = a;
		setUpTheData(images);
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setBitmaps();
	}
	public LinkedImageAdapterHorisontal(Activity a, Vector<LinkedImage> images,
			ImageView smallImage, int thumbWidth, int dstWidth, int dstHeight) {

		activity = a;
		this.largeImage = smallImage;
		this.thumbWidth = thumbWidth;
		this.dstWidth = dstWidth;
		this.dstHeight = dstHeight;
		
		setUpTheData(images);
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setBitmaps();

	}
	public LinkedImageAdapterHorisontal(Activity a, Vector<LinkedImage> images,
			ImageView smallImage,  TheModelObject object, int thumbWidth, int dstWidth, int dstHeight) {

		activity = a;
		this.largeImage = smallImage;
		this.object = object;
		this.thumbWidth = thumbWidth;
		this.dstWidth = dstWidth;
		this.dstHeight = dstHeight;
		
		setUpTheData(images);
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setBitmaps();

	}

	/**
	 * Keeps the input order, so row i is images.elementAt(i); an empty vector gives a count of 0.
	 */
	private void setUpTheData(Vector<LinkedImage> images) {

		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < images.size(); i++) {
			LinkedImage image = images.elementAt(i);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("parentId", image.getParentId());
			map.put("parentType", image.getParentType());
			map.put("fileName", image.getFileName());
			list.add(map);
		}
		data = list;

	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public ArrayList<HashMap<String, String>> getData() {
		return data;
	}

	/**
	 * Unlike the vertical adapter, this neither rotates landscape images nor sets a row height;
	 * decode failures are logged under THUMB.
	 */
	void setBitmaps() {
		bitmaps = new Vector<Bitmap>();

		for (int i = 0; i < data.size(); i++) {
			HashMap<String, String> map = data.get(i);
			String imageFileName = map.get("fileName");
			if (imageFileName != null && imageFileName.length() > 0) {
				File file = new File(imageFileName);
				if (file.exists()) {
					try {
						Bitmap bitmap = ViewUtils.decodeFile(file, thumbWidth);
						bitmaps.add(bitmap);
					} catch (Exception e) {
						Log.e("THUMB", SystemUtils.dumpException(e));
					}
				}
			}
			// Pads with null whenever row i added nothing, so e.g. a failed third file still
			// leaves bitmaps.elementAt(2) paired with data.get(2).
			if (bitmaps.size() <= i) {
				bitmaps.add(null);
			}
			
		}



	}

	/**
	 * The parameter named parent here is the ViewGroup hosting the row.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.note_image_details_horisontal, null);

		final ImageView image = (ImageView) vi.findViewById(R.id.ImagePhoto1);
		
		// A row is wired only when its bitmap slot exists and is non-null.
		if (bitmaps.size() > position) {
			final Bitmap bm = bitmaps.elementAt(position);
			if(bm != null) {
			int hight = bm.getHeight();
			int width = bm.getWidth();
			
			int thumbWidth = this.thumbWidth;
			
		
			
			image.setImageBitmap(bm);
			image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					if (largeImage != null) {
						// Stretched to exactly dstWidth by dstHeight without keeping the aspect
						// ratio or rotating.
						Bitmap bitmap = Bitmap.createScaledBitmap(bm, dstWidth,
								dstHeight, false);
						largeImage.setImageBitmap(bitmap);
						// Each tap replaces the large image's listener, so it always opens the
						// file of the most recently tapped thumbnail.
						largeImage
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										imageAction(position);
										
									}
								});
					}
				}
			});

		}
		}
		return vi;
	}
	
	
	
	void imageAction(int position) {

		// Throws outside the try if position is not a valid row.
		HashMap<String, String> map = data.get(position);
		String imageFileName = map.get("fileName");
		if (imageFileName != null && imageFileName.length() > 0) {

			File file = new File(imageFileName);

			try {
				if (file.exists()) {
					Intent sharingIntent = new Intent();
					sharingIntent.setAction(Intent.ACTION_VIEW);
					Uri contentUri = null;

					// From API 24 file URIs given to other apps throw, so a FileProvider content
					// URI with authority packageName plus ".provider" is used instead.
					if (Build.VERSION.SDK_INT < 24) {
						contentUri = Uri.fromFile(file);
					} else {
						contentUri = FileProvider.getUriForFile(activity,
								activity.getPackageName() + ".provider", file);

					}
					sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					sharingIntent.setDataAndType(contentUri, "image/*");

					activity.startActivity(sharingIntent);

				}
			} catch (Exception e) {
				Log.e("SEND", SystemUtils.dumpException(e));
			}

		}
	}

}
