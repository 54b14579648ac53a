/*
 * Tests the help, features and legal screens. shownPage reads back the file that a Help screen's
 * WebView loaded, so the tests can check the page text. sideMenu reuses the summary test's menu
 * tap, then picks up the Help activity that the tap started.
 */
package com.sybedex.vbuspro.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.navigation.SummaryActivityTest;
import com.sybedex.vbuspro.payment.PaymentGoogleActivity;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.view.setup.SetupListTest;
import com.sybedex.vbuspro.view.setup.SetupList;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	/** The text of the page the screen's WebView shows. */
	static String shownPage(Help help) throws Exception {
		String url = shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl();
		// The last loaded URL must be a file URI; any other scheme makes new File(URI) throw. The
		// file is read as UTF-8.
		return new String(Files.readAllBytes(new File(new URI(url)).toPath()), "UTF-8");
	}

	/** Opens the screen that the side-menu row with the given label starts. */
	static Help sideMenu(ExampleActivity from, String label) throws Exception {
		SummaryActivityTest.sideMenu(from, label);
		return FreshInstall.next(from);
	}

	/** Setup → HELP shows the help document; ⋮ web opens the maker's help page. */
	@Test
	public void helpShowsTheHelpDocument() throws Exception {
		Help help = SetupListTest.row(() -> SetupList.HELP_NAME);
		assertTrue(shownPage(help).contains("id=\"MultipleCompanies\""));
		shadowOf(help).clickMenuItem(R.id.web);
		Intent web = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// The web menu item opens baseURL plus the help page in a browser view intent.
		assertEquals(Utils.baseURL + "helpAndr.html", web.getDataString());
	}

	/** FEATURES shows the full list in the trial and the free-plan list on the free plan; its button leads to the purchase. */
	@Test
	public void featuresFollowThePlan() throws Exception {
		IconNavigationActivity home = SetupListTest.start(false);
		Help features = sideMenu(home, ExampleActivity.FEATURES);
		assertTrue(shownPage(features).contains("The trial offers every feature"));
		features.findViewById(R.id.button1).performClick();
		// The features button starts the purchase screen.
		assertEquals(PaymentGoogleActivity.class.getName(), shadowOf(features).getNextStartedActivity().getComponent().getClassName());

		// Switching the SIM country to "in" and reopening home makes FEATURES show the free-plan
		// page instead of the trial page.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("in");
		home = FreshInstall.open(IconNavigationActivity.class);
		assertTrue(shownPage(sideMenu(home, ExampleActivity.FEATURES)).contains("The free plan offers"));
	}

	/** LEGAL shows the licence agreement text. */
	@Test
	public void legalShowsTheLicence() throws Exception {
		HelpText legal = SetupListTest.row(() -> SetupList.LEGAL);
		String shown = ((TextView) legal.findViewById(R.id.description)).getText().toString();
		String licence = new String(Utils.readStream(legal.getResources().openRawResource(R.raw.licence)));
		assertTrue(shown.contains("LICENCE AGREEMENT"));
		// Both texts have whitespace runs collapsed before comparing, so only differences in line
		// breaks or spacing are ignored.
		assertEquals(licence.replaceAll("\\s+", " ").trim(), shown.replaceAll("\\s+", " ").trim());
	}
}
