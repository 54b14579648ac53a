/*
 * Picks a language on the language screen and checks that it is stored as the LANGUAGE_SR setting
 * and used by the next screen's resources. The JVM default locale is saved and restored around
 * each test.
 */
package com.sybedex.vbuspro.view.setup;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.ConstantsUtils;

import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageListTest {

	/**
	 * Captured when the test instance is built, before the test runs, so restoreLocale can put
	 * back the default the test started with.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	/** App language: the language tapped in CHOOSE LANGUAGE is stored, and the screens opened next use it. */
	@Test
	public void chosenLanguageAppliesToTheNextScreens() throws Exception {
		LanguageList languages = SetupListTest.row(() -> SetupList.LANGUAGE);
		ListView list = (ListView) languages.findViewById(R.id.label);
		int deutsch = Arrays.asList(ConstantsUtils.languages).indexOf("Deutsch");
		// getView builds a fresh row for the "Deutsch" position, and the click is sent with that
		// position as both position and id.
		list.performItemClick(list.getAdapter().getView(deutsch, null, list), deutsch, deutsch);
		assertEquals("de", OperationsTypesListTest.setting(languages, "LANGUAGE_SR"));
		// The screen opened after the choice must have its configuration locale set to German.
		SetupList setup = FreshInstall.next(languages);
		assertEquals("de", setup.getResources().getConfiguration().locale.getLanguage());
	}
}
