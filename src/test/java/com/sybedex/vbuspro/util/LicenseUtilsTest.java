/*
 * Tests how LicenseUtils turns stored settings into a license state and trial length. set writes
 * single settings and daysAgo builds date strings in the app's format. Each assertion reads the
 * result after a settings change, so the order of the set calls matters.
 */
package com.sybedex.vbuspro.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.db.SettingsDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LicenseUtilsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private void set(String name, String value) {
		SettingsDataSource ds = new SettingsDataSource(context);
		ds.open();
		ds.writeRecord(name, value);
		ds.close();
	}

	/**
	 * Subtracts days × milsInADay from now and formats the result with Utils.simpleDateFormat, the
	 * format the license code reads.
	 */
	static String daysAgo(int days) {
		return Utils.simpleDateFormat.format(new Date(System.currentTimeMillis() - days * LicenseUtils.milsInADay));
	}

	/** The server's stolen answer cancels (-2), with an invalid signature too it is -100; an old-system number is erased. */
	@Test
	public void licenceNumberStates() {
		FreshInstall.start();
		set(LicenseUtils.LICENSE_NUMBER, LicenseUtils.STOLEN);
		// A STOLEN license number alone gives CANCELLED_LICENSE.
		assertEquals(LicenseUtils.CANCELLED_LICENSE, LicenseUtils.hasFullIcense(context));
		set(LicenseUtils.SIGNATURE, LicenseUtils.INVALID);
		// The same number together with an INVALID signature gives STOLLEN_LICENSE instead.
		assertEquals(LicenseUtils.STOLLEN_LICENSE, LicenseUtils.hasFullIcense(context));
		set(LicenseUtils.LICENSE_NUMBER, "PROM4711");
		assertEquals(LicenseUtils.NO_LICENSE, LicenseUtils.hasFullIcense(context));
		// A number of the old-system form counts as no license and is erased from the settings.
		assertEquals("", LicenseUtils.getLicenseNumber(context));
	}

	/** The trial runs 30 days, or PROMO_TYPE days, from the installation or the earlier registration; then functionality is limited. */
	@Test
	public void trialLengthAndStart() {
		FreshInstall.start();
		set(LicenseUtils.INSTALLATION_DATE, daysAgo(40));
		// Installed 40 days ago with a 30-day trial, the trial has expired. The result is −1 and
		// functionality is limited.
		assertEquals(-1, LicenseUtils.daysToExpire(context));
		assertEquals(LicenseUtils.FUNCTIONALITY_LIMITED, LicenseUtils.getFunctinonality(context));
		set("PROMO_TYPE", "90");
		// PROMO_TYPE "90" lengthens the trial, leaving 90 − 40 = 50 days, and the app runs with
		// temporary functionality.
		assertEquals(50, LicenseUtils.daysToExpire(context));
		assertEquals(LicenseUtils.FUNCTIONALITY_TMP, LicenseUtils.getFunctinonality(context));
		set(LicenseUtils.INSTALLATION_DATE, daysAgo(0));
		set(LicenseUtils.REGISTRATION_DATE, daysAgo(100));
		// The earlier of the installation and registration dates counts. With registration 100
		// days ago, 90 − 100 is negative and is reported as −1.
		assertEquals(-1, LicenseUtils.daysToExpire(context));
	}
}
