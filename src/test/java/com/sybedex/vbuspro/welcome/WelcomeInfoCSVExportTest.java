/*
 * Robolectric tests that drive the CSV export and import screens through clicks, then check what
 * lands on disk, in the data sources, or in the next started intent. Each test starts from
 * FreshInstall.start, and its files go in Robolectric's external storage directory. The stock and
 * contact data sources are opened on the application context to read back what the screens stored.
 */
package com.sybedex.vbuspro.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.navigation.BackupNavigationActivityTest;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.FileChooser;
import com.sybedex.vbuspro.util.FileChooserExport;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.view.setup.ImportCsvActivity;
import com.sybedex.vbuspro.view.setup.SetupList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WelcomeInfoCSVExportTest {

	/** Setup → EXPORT DATA writes the inventory as CSV in the chosen folder; IMPORT DATA reads that file back into the stock table. */
	@Test
	public void exportsAndImportsTheInventoryAsCsv() throws Exception {
		IconNavigationActivity home = FreshInstall.start();
		// Granted before any screen runs, so storage permission checks pass instead of prompting.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		StockDataSource stock = new StockDataSource(RuntimeEnvironment.getApplication());
		stock.open();
		// A known row, so the exported CSV has something to find and the import has something to
		// restore.
		stock.writeRecord("Blue Mug", "4.50");

		home.findViewById(R.id.ImageView11).performClick();
		SetupList setup = FreshInstall.next(home);
		ListView rows = (ListView) setup.findViewById(R.id.label);
		BackupNavigationActivityTest.clickRow(setup, rows, SetupList.EXPORT_DATA);
		WelcomeInfoCSVExport welcome = FreshInstall.next(setup);
		welcome.findViewById(R.id.btn_next).performClick();
		FileChooserExport chooser = FreshInstall.next(welcome);
		// The test expects this action to write inventory.csv at the external storage root, which
		// is read just below.
		chooser.findViewById(R.id.action_bt).performClick();

		String csv = SystemUtils.pipeFileToStringUTF(new File(Environment.getExternalStorageDirectory(), "inventory.csv"));
		assertTrue(csv.contains("Blue Mug"));

		// Emptying the table first makes the index-0 check below prove that the row came back from
		// the CSV.
		stock.deleteAll();
		// The same Setup screen and list view are reused for the import.
		BackupNavigationActivityTest.clickRow(setup, rows, SetupList.IMPORT_DATA);
		WelcomeInfoCSVImport intro = FreshInstall.next(setup);
		intro.findViewById(R.id.btn_next).performClick();
		FileChooser files = FreshInstall.next(intro);
		BackupNavigationActivityTest.clickRow(files, files.getListView(), "inventory.csv");
		ImportCsvActivity importer = FreshInstall.next(files);
		shadowOf(importer).clickMenuItem(R.id.insert);
		assertEquals("Blue Mug", stock.getAllRecords().get(0).getName());
	}

	/** IMPORT DATA of a customer list matches its captions to the contact columns and gives each row the party type chosen. */
	@Test
	public void importedCustomersTakeTheChosenPartyType() throws Exception {
		FreshInstall.start();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The captions Name and Phone are what the importer must match to contact columns, over
		// one data row.
		SystemUtils.pipeStringToFile(new File(Environment.getExternalStorageDirectory(), "partners.csv"), "Name,Phone\nNordic Supply,555 0101\n");

		WelcomeInfoCSVImport intro = FreshInstall.open(WelcomeInfoCSVImport.class, new Intent().putExtra("attribute", "1"));
		((Spinner) intro.findViewById(R.id.typeSP)).setSelection(1);
		// Spinner selections reach their listeners through the main looper, so idling lets the
		// type choice take effect before the party spinner is set.
		ShadowLooper.idleMainLooper();
		((Spinner) intro.findViewById(R.id.typeSPPar)).setSelection(2);
		intro.findViewById(R.id.btn_next).performClick();
		FileChooser files = FreshInstall.next(intro);
		BackupNavigationActivityTest.clickRow(files, files.getListView(), "partners.csv");
		shadowOf((ImportCsvActivity) FreshInstall.next(files)).clickMenuItem(R.id.insert);

		ContactDataSource contacts = new ContactDataSource(RuntimeEnvironment.getApplication());
		contacts.open();
		Contact imported = contacts.getContactByNmae("Nordic Supply");
		assertEquals("VENDOR", imported.getContactType());
		assertEquals("555 0101", imported.getPhone());
	}

	/** The import type chosen on the first page still holds after a swipe to the page with OK. */
	@Test
	public void customersChosenBeforeTheSwipeAreImportedAsCustomers() throws Exception {
		FreshInstall.start();
		WelcomeInfoCSVImport intro = FreshInstall.open(WelcomeInfoCSVImport.class, new Intent().putExtra("attribute", "1"));
		((Spinner) intro.findViewById(R.id.typeSP)).setSelection(1);
		ShadowLooper.idleMainLooper();
		((ViewPager) intro.findViewById(R.id.view_pager)).setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		intro.findViewById(R.id.btn_next).performClick();
		// Only the started intent is checked; its value_3 extra is expected to carry the import
		// type.
		assertEquals("contacts", shadowOf(intro).getNextStartedActivity().getStringExtra("value_3"));
	}
}
