/*
 * Robolectric tests of what the sales screens still allow after the trial has expired. Each test
 * first runs expiredWithASale, which saves one sale while the trial is still active, moves the
 * stored installation date back, and reopens the sales list. The tests then check that the list
 * refuses a new sale and that a report is only previewed.
 */
package com.sybedex.vbuspro.view.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.LicenseUtils;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.view.Help;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

/** What a user meets in Money In once the 30-day trial is over. */
@RunWith(RobolectricTestRunner.class)
public class SaleLimitedTest {

	/** Issues a sale in the trial, then lets the trial run out (installed 40 days ago) and opens the sales list. */
	private SaleListNoMenuA expiredWithASale() throws Exception {
		// Read and write storage permissions are granted before any screen opens, so the report
		// steps later find them already held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		SaleNew sale = SaleNewTest.newSale(FreshInstall.start());
		SaleNewTest.save(sale, "Acme", "100.00", null);
		SettingsDataSource ds = new SettingsDataSource(RuntimeEnvironment.getApplication());
		ds.open();
		// 40 * milsInADay is subtracted from the current time and the result is formatted with the
		// app's own date format, so the stored installation date falls well past the trial length.
		ds.writeRecord(LicenseUtils.INSTALLATION_DATE, Utils.simpleDateFormat.format(new Date(System.currentTimeMillis() - 40 * LicenseUtils.milsInADay)));
		ds.close();
		// This drops the activities queued while the sale was saved, so getNextStartedActivity in
		// the tests sees only what the reopened list starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return FreshInstall.open(SaleListNoMenuA.class);
	}

	/** The sales list "+" no longer opens the sale form. */
	@Test
	public void listRefusesANewSale() throws Exception {
		SaleListNoMenuA list = expiredWithASale();
		shadowOf(list).clickMenuItem(R.id.insert);
		// A null next activity shows that "+" opened nothing; the limited-functionality dialog
		// appears instead.
		assertNull(shadowOf(list).getNextStartedActivity());
		assertEquals(list.getString(R.string.dialog_limited_func_caption), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
	}

	/** ⋮ report → invoice shows the HTML preview in Help and writes no PDF. */
	@Test
	public void reportIsOnlyPreviewed() throws Exception {
		SaleListNoMenuA list = expiredWithASale();
		// Row 0 is the single sale that expiredWithASale saved.
		shadowOf(list.lv).performItemClick(0);
		SaleDetails details = FreshInstall.next(list);
		shadowOf(details).clickMenuItem(R.id.report);
		// pick(0) chooses the first entry of the dialog that the report menu opens.
		SaleDetailsTest.pick(0);
		Intent help = shadowOf(details).getNextStartedActivity();
		assertEquals(Help.class.getName(), help.getComponent().getClassName());
		assertEquals("preview.html", help.getStringExtra("attribute"));
		File preview = new File(SystemUtils.reportsHelpDir(null), "preview.html");
		// The preview must name ORD000001, the first number a fresh install gives, while no PDF
		// with that name may exist under ProcessReport.dirName.
		assertTrue(new String(Files.readAllBytes(preview.toPath()), "UTF-8").contains("ORD000001"));
		assertFalse(new File(ProcessReport.dirName, "ord000001.pdf").exists());
	}
}
