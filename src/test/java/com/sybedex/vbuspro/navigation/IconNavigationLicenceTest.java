/*
 * Tests how the home screen reacts to licence state kept in settings: an expired trial, a
 * cancelled licence, a refused server check, and a rejected agreement. Tests change the state by
 * writing settings rows through set, then build, resume or click a home and read the latest
 * dialog's title and the next started activity. IconNavigationActivity.functionality is a static
 * that the home fills from the stored state, so assertions read it right after setup. VendorServer
 * runs the licence server locally.
 */
package com.sybedex.vbuspro.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.payment.PaymentGoogleActivity;
import com.sybedex.vbuspro.util.LicenseUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.VerifyLicenseTask;
import com.sybedex.vbuspro.view.sales.SaleNew;

import localhost.VendorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class IconNavigationLicenceTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private void set(String name, String value) {
		SettingsDataSource ds = new SettingsDataSource(context);
		ds.open();
		// writeRecord stores the value under the given name, and later reads of that setting see
		// it.
		ds.writeRecord(name, value);
		ds.close();
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String title() {
		return shadowOf(dialog()).getTitle().toString();
	}

	private static String started(IconNavigationActivity home) {
		Intent next = shadowOf(home).getNextStartedActivity();
		// Returns null when nothing was started, which is how a blocked action shows.
		return next == null ? null : next.getComponent().getClassName();
	}

	/** ◯ New sale opens the sale form in the trial; once the trial is over it offers the purchase instead. */
	@Test
	public void newSaleFromTheCircleNeedsTheTrial() {
		IconNavigationActivity home = FreshInstall.start();
		home.findViewById(R.id.imageView3).performClick();
		assertEquals(SaleNew.class.getName(), started(home));
		set(LicenseUtils.INSTALLATION_DATE, Utils.simpleDateFormat.format(new Date(System.currentTimeMillis() - 40 * LicenseUtils.milsInADay)));
		home.findViewById(R.id.imageView3).performClick();
		// Once the trial is over, the click starts nothing and shows the limited-functionality
		// dialog instead.
		assertNull(started(home));
		assertEquals(context.getString(R.string.dialog_limited_func_caption), title());
		FreshInstall.yes();
		// Yes on that dialog leads to the payment screen.
		assertEquals(PaymentGoogleActivity.class.getName(), started(home));
	}

	/** A stolen number with an invalid signature (-100) turns the next resume of home into the device-id notice; the stolen number alone (-2) shows the breach notice. */
	@Test
	public void cancelledLicenceIsShownOnResume() {
		FreshInstall.start();
		set(LicenseUtils.LICENSE_NUMBER, LicenseUtils.STOLEN);
		set(LicenseUtils.SIGNATURE, LicenseUtils.INVALID);
		// A new home is built after the settings are written, so its setup reads the stolen number
		// and invalid signature.
		ActivityController<IconNavigationActivity> home = Robolectric.buildActivity(IconNavigationActivity.class).setup();
		assertEquals(LicenseUtils.FUNCTIONALITY_SUSPENDED, IconNavigationActivity.functionality);
		// The notice appears on resume, so the test pauses and resumes the same controller to
		// trigger it.
		home.pause().resume();
		assertEquals(context.getString(R.string.dialog_no_license_caption), title());
		assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("Device Id: 5F3C9A1E77D2B04C"));
		FreshInstall.yes();
		assertEquals(PaymentGoogleActivity.class.getName(), started(home.get()));

		set(LicenseUtils.SIGNATURE, "");
		// A fresh home shows the breach notice as soon as it is set up.
		Robolectric.buildActivity(IconNavigationActivity.class).setup();
		assertEquals("LICENSE AGREEMENT BREACHED", title());
		assertEquals(LicenseUtils.FUNCTIONALITY_CANCELED, IconNavigationActivity.functionality);
	}

	/** A forced licence check against the licence server is refused: the failure notice shows and the trial stays a trial. */
	@Test
	public void licenceServerRefuses() throws Exception {
		IconNavigationActivity home = FreshInstall.start();
		// Started with null, the local licence server refuses the check, as the assertions below
		// expect.
		VendorServer.start(null);
		// true forces the check to run instead of being skipped.
		new VerifyLicenseTask(home, true).execute();
		String failed = context.getString(R.string.dialog_verify_license_fail_caption);
		// Tries up to 200 times, 25 ms apart (about 5 s), running the main looper each time so the
		// task's posted result can show its dialog.
		for (int i = 0; i < 200 && !failed.equals(title()); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(failed, title());
		// The refused check stores no licence number, and the functionality level stays at the
		// trial's.
		assertEquals("", LicenseUtils.getLicenseNumber(context));
		assertEquals(LicenseUtils.FUNCTIONALITY_TMP, LicenseUtils.getFunctinonality(context));
	}

	/** Reject on the licence agreement ends the process with status -1 and records no installation. */
	@Test
	public void rejectingTheAgreementExits() {
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a1e77d2b04c");
		// Cleared before the build; the home then shows the agreement dialog, whose neutral button
		// must read as the reject caption.
		IconNavigationActivity.systemUpToDate = false;
		Robolectric.buildActivity(IconNavigationActivity.class).setup();
		assertEquals(context.getString(R.string.system_reject), dialog().getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		SecurityManager before = System.getSecurityManager();
		// The manager turns System.exit into a SecurityException that carries the status. The
		// empty checkPermission allows everything else, including putting the old manager back in
		// finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			// No presses reject, which must end in an exit, so reaching fail means no exit
			// happened.
			FreshInstall.no();
			fail();
		} catch (SecurityException e) {
			assertEquals("exit -1", e.getMessage());
		} finally {
			// Restores the previous manager even when the assertion fails, so later tests are not
			// left with exits blocked.
			System.setSecurityManager(before);
		}
		// Rejecting leaves no recorded acceptance.
		assertTrue(!LicenseUtils.licenceAgreementAccepted(context));
	}
}
