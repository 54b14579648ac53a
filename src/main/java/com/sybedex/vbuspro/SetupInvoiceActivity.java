/*
 * Lets the user choose the invoice template and background texture, store them as settings, and
 * preview a sample report. The static template is loaded by getData, shown in the spinner and
 * rewritten by saveData, so getTemplate returns the last value read or saved in this process. The
 * static instance points at the most recently created or resumed copy of this tab, and the tab
 * host saves through it. A texture path chosen in FileChooser arrives as an intent extra and
 * overrides the stored one.
 */
package com.sybedex.vbuspro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.navigation.SetupFragments;
import com.sybedex.vbuspro.util.FileChooser;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils1;

/**
 * Template tab of SetupInvoiceTabs: picks the invoice PDF template (INV_TEMPLATE, 1 to 4) and the
 * background texture (INCL_TEXTURE IMG, IMG_TEXTURE_FILE). A texture path comes back from
 * FileChooser in "TEXTURE_FILE". The statics give the stored choice to the report code.
 */
public class SetupInvoiceActivity extends Activity {

	static final String INV_TEMPLATE = "INV_TEMPLATE";
	/** Template names in the order of their numbers 1 to 4, as AccountingUtils1 reads them. */
	static final String[] TEMPLATES = {"A1", "B", "A5", "D"};
	static int template = 1;
	static SetupInvoiceActivity instance;

	Spinner templateSp;
	CheckBox textureCB;
	TextView textureTV;
	String textureFile;

	public static void getData(Context context) {
		SettingsDataSource sds = new SettingsDataSource(context);
		sds.open();
		try {
			// A missing or non-numeric setting makes parseInt throw, so the template falls back to
			// 1.
			template = Integer.parseInt(sds.getSettingValByName(INV_TEMPLATE));
		} catch (Exception e) {
			template = 1;
		}
		sds.close();
	}

	public static int getTemplate() {
		return template;
	}

	/** The plain texture, which ProcessReport leaves off the page. */
	public static String getTexture0() {
		return SetupFragments.texture0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemUtils.setLanguageConfiguration(this);
		setContentView(R.layout.invoice_template_setup);
		templateSp = (Spinner) findViewById(R.id.template);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, TEMPLATES);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		templateSp.setAdapter(adapter);
		textureCB = (CheckBox) findViewById(R.id.textureCB);
		textureTV = (TextView) findViewById(R.id.textureFile);

		getData(this);
		// Clamps the number to 1..4 and turns it into a spinner position: a stored 3 selects index
		// 2 (A5), a stored 9 selects index 3 (D), and 0 selects index 0 (A1).
		templateSp.setSelection(Math.min(Math.max(template, 1), 4) - 1);
		CompanySettings settings = CompanySettings.getInstance(this);
		// The texture box is ticked only for the exact value "1".
		textureCB.setChecked("1".equals(settings.getInvInclTexture()));
		textureFile = settings.getInvTextureFile();
		String picked = getIntent().getStringExtra("TEXTURE_FILE");
		// A newly chosen file wins over the stored one and switches the texture on. A null or
		// empty extra keeps the stored settings.
		if (picked != null && picked.length() > 0) {
			textureFile = picked;
			textureCB.setChecked(true);
		}
		textureTV.setText(textureFile);
		textureTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), FileChooser.class);
				intent.putExtra("attribute", "gif|jpg|jpeg|png|");
				intent.putExtra("value", SetupInvoiceDataActivity.TEXTURE);
				// Started without a result: the chosen path comes back as TEXTURE_FILE on the tab
				// host, which passes it into this tab's intent.
				startActivity(intent);
			}
		});
		((Button) findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving first puts the spinner's choice into template, so the sample report uses
				// what is on screen.
				saveData();
				AccountingUtils1.createSampleReport(SetupInvoiceActivity.this, true, template, getTexture0());
			}
		});
		instance = this;
	}

	/** The tab on screen is the one that the tabs' save reaches. */
	@Override
	protected void onResume() {
		super.onResume();
		instance = this;
	}

	void saveData() {
		// Spinner positions 0 to 3 map back to templates 1 to 4.
		template = templateSp.getSelectedItemPosition() + 1;
		SettingsDataSource sds = new SettingsDataSource(this);
		sds.open();
		sds.writeRecord(INV_TEMPLATE, Integer.toString(template));
		sds.writeRecord(SetupInvoiceDataActivity.INCL_TEXTURE_IMG, textureCB.isChecked() ? "1" : "0");
		// An empty or null path is not written, so the stored texture file stays.
		if (textureFile != null && textureFile.length() > 0)
			sds.writeRecord(SetupInvoiceDataActivity.IMG_TEXTURE_FILE, textureFile);
		sds.close();
		// Called only after the records are written and the source is closed.
		CompanySettings.getInstance(this).uplaodInvoiceSettings();
	}
}
