package com.sybedex.vbuspro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;

import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.view.setup.OperationsTypesListTest;
import com.sybedex.vbuspro.view.setup.SetupListTest;
import com.sybedex.vbuspro.view.setup.SetupList;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetupCompanyTabsTest {

	/** Opens a tab's screen with the intent the tab host gives it (Robolectric runs no LocalActivityManager). */
	static <T extends Activity> T tab(Activity host, Class<T> screen) {
		return FreshInstall.open(screen, new Intent(host, screen).putExtra("value_5", "NO_MENU"));
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Company details saved on the first tab feed the mail signature; the mail tab keeps a text per language. */
	@Test
	public void companyIdentityAndMailTextAreSaved() throws Exception {
		SetupCompanyTabs tabs = SetupListTest.row(() -> SetupList.SETUP_NAME);
		SetupCompanyActivity company = tab(tabs, SetupCompanyActivity.class);
		type(company, R.id.name, "Acme Trading");
		type(company, R.id.compID, "VAT 123");
		type(company, R.id.phone, "555 0100");
		type(company, R.id.compWebSiteET, "acme.example");
		shadowOf(tabs).clickMenuItem(R.id.insert);
		assertEquals("Acme Trading", OperationsTypesListTest.setting(tabs, SetupCompanyActivity.CMP_NAME));
		String signature = SystemUtils.emailSignatureHTML(tabs);
		assertTrue(signature, signature.contains("<b>Acme Trading</b><br/>VAT 123<br/>Phone: 555 0100<br/>"));
		assertTrue(signature, signature.contains("<a href=http://acme.example>"));

		((TabHost) tabs.findViewById(R.id.tab_host)).setCurrentTab(1);
		SetupEmail mail = tab(tabs, SetupEmail.class);
		((Spinner) mail.findViewById(R.id.emailLanguage)).setSelection(Arrays.asList(SetupEmail.languagesEml).indexOf("Deutsch"));
		type(mail, R.id.emailText, "Guten Tag, anbei Ihre Rechnung.");
		shadowOf(tabs).clickMenuItem(R.id.insert);
		assertEquals("Deutsch", OperationsTypesListTest.setting(tabs, SetupCompanyActivity.LANGUAGE_EML));
		assertEquals("Guten Tag, anbei Ihre Rechnung.", Utils.getFileAssetData(mail, SetupEmail.EMAIL_TEXT_FILE, "de"));
	}
}
