/*
 * Robolectric tests of the invoice setup screen, reached from its setup list row, check that a
 * typed caption is saved, that a logo picked in the file chooser comes back to the data tab and is
 * saved, and that the tabs follow the host's lifecycle. The host's tabs are never started as real
 * embedded screens, so each test opens a tab's screen itself through tab(). Saving is then started
 * from the host's insert menu item, after the tab screen has been opened and filled.
 */
package com.sybedex.vbuspro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.util.FileChooser;
import com.sybedex.vbuspro.util.Option;
import com.sybedex.vbuspro.view.organiser.TaskTabsTest;
import com.sybedex.vbuspro.view.setup.OperationsTypesListTest;
import com.sybedex.vbuspro.view.setup.SetupListTest;
import com.sybedex.vbuspro.view.setup.SetupList;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetupInvoiceTabsTest {

	/** Opens a tab's screen with the intent the tab host gives it (Robolectric runs no LocalActivityManager). */
	static <T extends Activity> T tab(Activity host, Class<T> screen, Intent intent) {
		// setClass only retargets the caller's intent, so extras it already carries, such as
		// IMAGE_FILE in the logo test, reach the screen together with the NO_MENU marker.
		return FreshInstall.open(screen, intent.setClass(host, screen).putExtra("value_5", "NO_MENU"));
	}

	/** A caption typed on the captions tab is saved as the invoice caption the documents print. */
	@Test
	public void invoiceCaptionIsSaved() throws Exception {
		SetupInvoiceTabs tabs = SetupListTest.row(() -> SetupList.SETUP_INVOICE);
		((TabHost) tabs.findViewById(R.id.tab_host)).setCurrentTab(2);
		SetupInvoiceCaptions captions = tab(tabs, SetupInvoiceCaptions.class, new Intent());
		((EditText) captions.findViewById(R.id.deafultCaptionInv)).setText("TAX INVOICE");
		// Save is the host's menu item, not the tab's, so the caption has to be typed into the
		// opened tab first.
		shadowOf(tabs).clickMenuItem(R.id.insert);
		assertEquals("TAX INVOICE", OperationsTypesListTest.setting(tabs, SetupInvoiceCaptions.INVC_CAPTION));
		assertEquals("TAX INVOICE", CompanySettings.getInstance(tabs).getDeafultCaptionInv());
	}

	/** A logo picked through the file chooser comes back to the data tab and is saved with the logo switched on. */
	@Test
	public void pickedLogoIsSaved() throws Exception {
		SetupInvoiceTabs tabs = SetupListTest.row(() -> SetupList.SETUP_INVOICE);
		// An 8×8 PNG written to external storage gives the chooser a real file to list.
		File logo = new File(Environment.getExternalStorageDirectory(), "logo.png");
		FileOutputStream out = new FileOutputStream(logo);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		SetupInvoiceDataActivity data = tab(tabs, SetupInvoiceDataActivity.class, new Intent());
		data.findViewById(R.id.imageCompanyLogo).performClick();
		FileChooser chooser = FreshInstall.next(data);
		ListView files = chooser.getListView();
		// The chooser's rows are matched by path, and performItemClick needs a row view, which is
		// built here from the adapter.
		for (int i = 0; i < files.getCount(); i++) {
			if (logo.getPath().equals(((Option) files.getItemAtPosition(i)).getPath())) {
				files.performItemClick(files.getAdapter().getView(i, null, files), i, i);
			}
		}
		// The chooser's reply, which carries IMAGE_FILE, is replayed as a fresh start of the tabs,
		// and that start must land on tab 1, the data tab.
		Intent back = shadowOf(chooser).getNextStartedActivity();
		tabs = FreshInstall.open(SetupInvoiceTabs.class, back);
		assertEquals(1, ((TabHost) tabs.findViewById(R.id.tab_host)).getCurrentTab());
		tab(tabs, SetupInvoiceDataActivity.class, new Intent().putExtra("IMAGE_FILE", back.getStringExtra("IMAGE_FILE")));
		shadowOf(tabs).clickMenuItem(R.id.insert);
		assertEquals(logo.getPath(), OperationsTypesListTest.setting(tabs, SetupInvoiceDataActivity.IMG_LOGO_FILE));
		// "1" is the stored value for the logo switched on.
		assertEquals("1", OperationsTypesListTest.setting(tabs, SetupInvoiceDataActivity.INCL_IMG));
	}

	/** The invoice setup resumes and pauses its tabs' screens with itself. */
	@Test
	public void invoiceTabsResumeAndPauseTheirTabs() {
		FreshInstall.start();
		TaskTabsTest.tabsFollow(SetupInvoiceTabs.class);
	}
}
