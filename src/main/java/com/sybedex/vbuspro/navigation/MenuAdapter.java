/*
 * Builds each row of the navigation menu from a list of maps and shows each map's "attribute"
 * value as the row title. getView chooses the icon, text colour and background by matching that
 * value against the localized reports and rate-app captions, a leading-underscore marker and
 * several ExampleActivity names. If memory runs out while a row is built, a dialog appears whose
 * OK ends the process. Other exceptions and errors are logged, and the view is returned as far as
 * it got.
 */
package com.sybedex.vbuspro.navigation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.view.TheModelObjectAdapter;
import com.sybedex.vbuspro.view.setup.SetupList;

import java.util.ArrayList;
import java.util.HashMap;

class MenuAdapter extends TheModelObjectAdapter {

	/**
	 * Static, so every MenuAdapter shares it, and each constructor replaces it with the inflater
	 * of its own activity.
	 */
	private static LayoutInflater inflater=null;

	public MenuAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		super(a, d);
		inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		try {
			// Only a missing row view is inflated. A recycled view keeps any styling that the
			// branches below do not set again.
			if(convertView==null)
				vi = inflater.inflate(R.layout.menu_details, null);

			TextView title = (TextView)vi.findViewById(R.id.setupSubsystem); // title
			ImageView thumb_image=(ImageView)vi.findViewById(R.id.list_image); // thumb image


			HashMap<String, String> menu = data.get(position);
			String attribute = menu.get("attribute");

			// The colour set here survives only when the attribute also matches the rate-app
			// caption, because every other branch below sets its own text colour.
			if (attribute.equals(SetupList.PURCHASE_LICENSE)) {
				title.setTextColor(Color.parseColor("#3030A7"));
			}

			String reports =	activity.getResources().getString(R.string.reports_caption);
			String rateApp = activity.getResources().getString(R.string.rate_app);

			if (attribute.equalsIgnoreCase(reports)) {

				thumb_image.setVisibility(View.GONE);
				title.setTextColor(Color.WHITE);
				vi.setBackgroundResource(R.drawable.background4a);

			}
			else if (attribute.equalsIgnoreCase(rateApp)) {

				thumb_image.setVisibility(View.VISIBLE);
				thumb_image.setImageResource(R.drawable.star);
				vi.setBackgroundResource(R.drawable.background4b);
			
			}
			else {
				thumb_image.setVisibility(View.VISIBLE);
				title.setTextColor(Color.BLACK);
				// A leading underscore marks a row for the launcher icon. Every underscore is then
				// removed, so "_Help_Me" shows as "HelpMe" and is compared below in that form.
				if (attribute.startsWith("_")) {
					attribute = attribute.replaceAll("_", "");
					thumb_image.setImageResource(R.drawable.ic_launcher);
				} else {
					thumb_image.setImageResource(R.drawable.menu_small);
				}
				if (attribute.equals(ExampleActivity.INVOICE) || attribute.equals(ExampleActivity.QUOTE) ||
						attribute.equals(ExampleActivity.HELP) || attribute.equals(ExampleActivity.DASHBOARD) || attribute.equals(ExampleActivity.MORE_REPORTS)) {
					vi.setBackgroundResource(R.drawable.background4a);
					title.setTextColor(Color.WHITE);
				} else {
					vi.setBackgroundResource(R.drawable.background4);
					title.setTextColor(Color.BLACK);
				}
			}

			title.setText(attribute);
		} catch (OutOfMemoryError e){

			String memoryMessage = activity.getResources().getString(R.string.no_memory_text);
			String info = activity.getResources().getString(R.string.info);
			new StandardDialogA(activity, info, memoryMessage, StandardDialogA.dlgTypeOk) {
				protected void clickedOK() {
					System.exit(0);
				}
			};
							
		}
		catch (Exception e) {
			Log.d("SEND", SystemUtils.dumpException(e));
		}
		catch (Error e) {
			Log.d("SEND", SystemUtils.dumpException(e, false));
		}
		return vi;
	}
}
