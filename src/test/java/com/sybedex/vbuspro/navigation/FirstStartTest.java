/*
 * Covers the first start of the home screen: accepting the agreement (done inside
 * FreshInstall.start) and the trial that acceptance begins, a home tile opening its area, and the
 * circle menu captions on a second home. The trial check accepts either 30 or 31 days left, so it
 * passes however daysToExpire counts a part day.
 */
package com.sybedex.vbuspro.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.LicenseUtils;
import com.sybedex.vbuspro.view.sales.SaleTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

	/** A fresh install shows the agreement; Accept records it and starts the 30-day trial. */
	@Test
	public void acceptingTheAgreementStartsTheTrial() {
		Context context = RuntimeEnvironment.getApplication();
		// Before any home screen starts, no acceptance is stored.
		assertTrue(!LicenseUtils.licenceAgreementAccepted(context));
		FreshInstall.start();
		assertTrue(LicenseUtils.licenceAgreementAccepted(context));
		int daysLeft = LicenseUtils.daysToExpire(context);
		assertTrue(daysLeft == 30 || daysLeft == 31);
		// FUNCTIONALITY_TMP is the level expected while the trial runs.
		assertEquals(LicenseUtils.FUNCTIONALITY_TMP, LicenseUtils.getFunctinonality(context));
	}

	/** Money In opens the sales tabs. */
	@Test
	public void homeTileOpensItsArea() throws Exception {
		IconNavigationActivity home = FreshInstall.start();
		home.findViewById(com.sybedex.vbuspro.R.id.ImageView00).performClick();
		assertNotNull(FreshInstall.<SaleTabs>next(home));
	}

	/** setButtonsNames runs once per process, so a later home shows the circle menu's own captions. */
	@Test
	public void laterHomeKeepsTheCircleMenuCaptions() {
		FreshInstall.start();
		// A second home in the same process; its caption must be the new_bill string, left as it
		// is and not renamed again.
		IconNavigationActivity again = FreshInstall.open(IconNavigationActivity.class);
		assertEquals(again.getString(R.string.new_bill), ((TextView) again.findViewById(R.id.textView4)).getText().toString());
	}
}
