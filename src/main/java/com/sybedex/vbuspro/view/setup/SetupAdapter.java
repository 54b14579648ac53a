/*
 * Styles each row of the setup menu from its "attribute" label. getView compares the label with
 * the SetupList constants to pick a group caption and a band background for the row. It also picks
 * a network or configuration icon, then shows the label.
 */
package com.sybedex.vbuspro.view.setup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.view.TheModelObjectAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class SetupAdapter extends TheModelObjectAdapter {
	/**
	 * Static and replaced by each constructor call.
	 */
	protected static LayoutInflater inflater=null;
	public SetupAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		super(a, d);

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Row views are recycled, so every property set here is set on each call. The text color, for
	 * example, is reset to black before the special case.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.setup_details, null);
		TextView txtSetupSubsystem = (TextView) vi
				.findViewById(R.id.setupSubsystem);
		TextView txtSetupColoredBandTV = (TextView) vi
				.findViewById(R.id.setupColoredBandTV);
		TableRow SetupColoredBand = (TableRow) vi
				.findViewById(R.id.setupColoredBand);

		ImageView list_imageIV = (ImageView) vi.findViewById(R.id.list_image);

		String COMPANY_INFORMATION_MENU = activity.getResources().getString(
				R.string.system_license_c);
		String APPLICATION_INFORMATION_MENU = activity.getResources()
				.getString(R.string.system_info_c);
		String SYSTEM_SERVICE_MENU = activity.getResources().getString(
				R.string.system_service_c);
		String SYSTEM_FEATURES_MENU = activity.getResources().getString(
				R.string.system_features_c);
		String BUSINESS_DATA_MENU = activity.getResources().getString(
				R.string.system_business_data_c);
		String COMMUNICATIONS_MENU = activity.getResources().getString(
				R.string.communications);

		HashMap<String, String> item = data.get(position);
		// The row map must hold "attribute", because a null label throws at the first equals
		// below.
		String value = item.get("attribute");
	
		txtSetupSubsystem.setTextColor(Color.BLACK);
		
		// PURCHASE_LICENSE gets a colored label, the company caption and a yellow band.
		if(value.equals(SetupList.PURCHASE_LICENSE)) {
				txtSetupSubsystem.setTextColor(Color.parseColor("#3030A7"));
				txtSetupColoredBandTV.setText(COMPANY_INFORMATION_MENU);
				SetupColoredBand.setBackgroundResource(R.drawable.background_yellow);
		}else if(!(value.equals(SetupList.LICENSE_NUMBER)
			   || value.equals(SetupList.LEGAL))) {
			// Data export, language, support and subsystem rows share the service caption and a
			// yellow band.
			if(value.equals(SetupList.DATA_EXPORT)
					|| value.equals(SetupList.LANGUAGE)
					|| value.equals(SetupList.SUPPORT)
					|| value.equals(SetupList.USE_SUBSYSTEMS)) {
				txtSetupColoredBandTV.setText(SYSTEM_SERVICE_MENU);
				SetupColoredBand.setBackgroundResource(R.drawable.background_yellow);
			} else if(value.equals(SetupList.HELP_NAME)) {
				txtSetupColoredBandTV.setText(SYSTEM_FEATURES_MENU);
				SetupColoredBand.setBackgroundResource(R.drawable.background_red);
			} else if(value.equals(SetupList.DATA_EXCHANGE)
					|| value.equals(SetupList.B2B_COMMUNICATIONS)) {
				txtSetupColoredBandTV.setText(COMMUNICATIONS_MENU);
				SetupColoredBand.setBackgroundResource(R.drawable.background1);   
			} else {
				if(!value.equals(SetupList.LANGUAGE)) {
					txtSetupColoredBandTV.setText(BUSINESS_DATA_MENU);
				} else {
					txtSetupColoredBandTV.setVisibility(View.GONE);
				}
				SetupColoredBand.setBackgroundResource(R.drawable.background_blue);
			}
		} else {
			txtSetupColoredBandTV.setText(APPLICATION_INFORMATION_MENU);
			SetupColoredBand.setBackgroundResource(R.drawable.background_yellow);
		}
		
		// Only the two communication rows use the network icon, and every other row shows the
		// configuration icon.
		if(value.equals(SetupList.DATA_EXCHANGE)
				|| value.equals(SetupList.B2B_COMMUNICATIONS)) {
			list_imageIV
				.setImageResource(R.drawable.local_network);
		} else {
			list_imageIV
				.setImageResource(R.drawable.configuration);
		}
		txtSetupSubsystem.setText(value);
		return vi;
	}

}
