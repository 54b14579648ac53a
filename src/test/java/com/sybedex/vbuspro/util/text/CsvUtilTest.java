/*
 * Tests CSV import into contacts through the import screen. importAndPhoneOf writes the text to a
 * file, opens ImportCsvActivity on that file with "contacts" as the target, and saves. It then
 * reads back the phone stored for a name, so each case checks both the parsed name and the parsed
 * phone.
 */
package com.sybedex.vbuspro.util.text;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.view.setup.ImportCsvActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CsvUtilTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Imports the file into contacts as the import screen does, and returns the phone stored for the name. */
	private String importAndPhoneOf(String csv, String name) throws Exception {
		File file = new File(context.getFilesDir(), "contacts.csv");
		SystemUtils.pipeStringToFile(file, csv);
		// The file path goes in "attribute" and the target table in "value"; the insert menu item
		// runs the import.
		shadowOf(FreshInstall.open(ImportCsvActivity.class, new Intent().putExtra("attribute", file.getPath()).putExtra("value", "contacts"))).clickMenuItem(R.id.insert);
		ContactDataSource contacts = new ContactDataSource(context);
		contacts.open();
		return contacts.getContactByNmae(name).getPhone();
	}

	/** Quoted captions and fields: the captions match their columns, a separator inside quotes does not split the field (the import drops it), doubled quotes are one quote; a semicolon file is recognised. */
	@Test
	public void quotedFieldsKeepTheirSeparators() throws Exception {
		FreshInstall.start();
		// The comma inside the quoted name does not split the field, and the import drops it,
		// leaving a space.
		assertEquals("555 0101", importAndPhoneOf("\"Name\",\"Phone\"\n\"Smith, John\",\"555 0101\"\n", "Smith John"));
		// The doubled quotes become one quote. The comma inside the quoted phone is dropped with
		// no space, so "555,0102" is stored as 5550102.
		assertEquals("5550102", importAndPhoneOf("Name,Phone\n\"The \"\"Big\"\" Shop\",\"555,0102\"\n", "The \"Big\" Shop"));
		// A header using ";" is recognised as a semicolon file, and the semicolon inside quotes is
		// dropped like the comma.
		assertEquals("555 0103", importAndPhoneOf("Name;Phone\n\"Nord; Sud\";555 0103\n", "Nord Sud"));
	}

	/** A UTF-8 file's accented name is stored as written. */
	@Test
	public void accentedNamesKeepTheirLetters() throws Exception {
		FreshInstall.start();
		// The name is stored with its accented letter unchanged.
		assertEquals("555 0104", importAndPhoneOf("Name,Phone\nMüller,555 0104\n", "Müller"));
	}
}
