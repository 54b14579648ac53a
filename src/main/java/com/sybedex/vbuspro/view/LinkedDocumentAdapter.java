/*
 * Shows each linked document as the same fixed document icon and passes a tapped row's position
 * back to a hosting DocumentDetails activity. The constructor turns every LinkedImage into a map
 * holding parentId, parentType and fileName. getView only checks that a row exists in that list;
 * it never reads the file. A tap stores the position in parent.selectedImage and then calls
 * parent.resetBigImage. imageAction can open a row's stored file in an external image viewer. The
 * LayoutInflater is static, so every new adapter replaces it for all instances.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.LinkedImage;
import com.sybedex.vbuspro.data.TheModelObject;
import com.sybedex.vbuspro.util.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class LinkedDocumentAdapter extends BaseAdapter {

	protected Activity activity;
	protected DocumentDetails parent;
	Vector<String> bitmaps;
	File imageFile;
	protected ImageView largeImage = null;

	protected TheModelObject object = null;

	int thumbWidth = 260;
	int dstWidth = 260;
	int dstHeight = 260;

	static private LayoutInflater inflater = null;

	public LinkedDocumentAdapter(Activity a, Vector<LinkedImage> images,
			ImageView smallImage, int thumbWidth, int dstWidth, int dstHeight) {

		activity = a;
		
		// parent stays null when the hosting activity is of another type; the click handler checks
		// for that before it writes selectedImage.
		if(activity instanceof DocumentDetails) {
			parent = (DocumentDetails)activity;
		}
		
		this.largeImage = smallImage;
		this.thumbWidth = thumbWidth;
		this.dstWidth = dstWidth;
		this.dstHeight = dstHeight;
		
		setUpTheData(images);
		// getView depends on this static inflater, so it must be set before the list asks for
		// rows.
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}


	/**
	 * Entries keep the vector's order, so list position i is images.elementAt(i); an empty vector
	 * gives a count of 0.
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

	protected ArrayList<HashMap<String, String>> data;

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the map; callers that need the row use
		// getData().get(position).
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public ArrayList<HashMap<String, String>> getData() {
		return data;
	}

	public View getView(final int position, View convertView, ViewGroup group) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.note_image_details, null);

		final ImageView image = (ImageView) vi.findViewById(R.id.ImagePhoto1);
		// Only positions inside data get the icon and a click handler.
		if (data.size() > position) {
			int thumbWidth = this.thumbWidth;

			image.setImageResource(R.drawable.pdf_image);
			// The height is fixed at 150 pixels whatever thumbWidth was passed in.
			image.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, 150));
			image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(parent != null) {
						parent.selectedImage = position;
					}
					resetBigImage(position);
				}
			});

		}

		return vi;
	}
	
	void resetBigImage(int position) {
		// Delegates to the hosting activity, so parent must be non-null when this runs.
		parent.resetBigImage(position);
	}
	
	void imageAction(int position) {

		HashMap<String, String> map = data.get(position);
		try {
			String imageFileName = map.get("fileName");

			if (imageFileName != null && imageFileName.length() > 0) {

				File file = new File(imageFileName);

				if (file.exists()) {
					Intent sharingIntent = new Intent();
					sharingIntent.setAction(Intent.ACTION_VIEW);
					Uri contentUri = null;

					// Below API 24 a plain file URI is used; from 24 on, a file URI passed to
					// another app throws FileUriExposedException, so a FileProvider content URI is
					// built, whose authority must match the app's declared provider, packageName
					// plus ".provider".
					if (Build.VERSION.SDK_INT < 24) {
						contentUri = Uri.fromFile(file);
					} else {
						contentUri = FileProvider.getUriForFile(activity,
								activity.getPackageName() + ".provider", file);

					}
					// Lets the receiving viewer read the content URI without holding storage
					// permission itself.
					sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					sharingIntent.setDataAndType(contentUri, "image/*");

					activity.startActivity(sharingIntent);

				}
			}

		} catch (Exception e) {
			// A missing provider or no app able to handle the intent ends up here and is logged,
			// not thrown.
			Log.e("SEND", SystemUtils.dumpException(e));
		}

	}

}
