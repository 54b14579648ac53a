package com.sybedex.vbuspro.view.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.Switch;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;

import java.util.Arrays;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A phone-sized screen (411 x 731 dp), on which every document-type row shows (OperationsTypesList saves the switches its list has shown). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class OperationsTypesListTest {

	/**
	 * From home (fresh install, storage granted) taps [Setup], then the SetupList row whose label the
	 * supplier reads once SetupList has localised its labels, and returns the screen that row opened.
	 */
	public static <T extends Activity> T fromSetup(Supplier<String> label) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
				"android.permission.READ_EXTERNAL_STORAGE");
		IconNavigationActivity home = freshStart(false);
		home.findViewById(R.id.ImageView11).performClick();
		SetupList setup = FreshInstall.next(home);
		ListView lv = (ListView) setup.findViewById(R.id.label);
		SetupAdapter adapter = (SetupAdapter) lv.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (label.get().equals(adapter.getData().get(i).get("attribute"))) {
				lv.performItemClick(adapter.getView(i, null, lv), i, i);
				return FreshInstall.next(setup);
			}
		}
		fail("no row " + label.get());
		return null;
	}

	/**
	 * FreshInstall.start with the settings cache of a new process too: CompanySettings is a static that
	 * would otherwise keep the previous test's application and database.
	 */
	public static IconNavigationActivity freshStart(boolean sampleData) {
		CompanySettings.resetInstance(RuntimeEnvironment.getApplication());
		return FreshInstall.start(sampleData);
	}

	public static String setting(Context context, String name) {
		SettingsDataSource settings = new SettingsDataSource(context);
		settings.open();
		String value = settings.getSettingValByName(name);
		settings.close();
		return value;
	}

	static Switch switchOf(OperationsTypesList screen, String type) {
		ListView lv = (ListView) screen.findViewById(R.id.label);
		return (Switch) lv.getChildAt(Arrays.asList(OperationsTypesList.documentTypeEnabled).indexOf(type)).findViewById(R.id.setupSwitch);
	}

	/** Job 8: switching the sale order and credit memo on and saving stores them as enabled. */
	@Test
	public void savedSwitchesEnableDocumentTypes() throws Exception {
		OperationsTypesList ops = fromSetup(() -> SetupList.OPERATIONS_DOCUMENTS);
		switchOf(ops, OperationsTypesList.D_SALE_ORDER).performClick();
		switchOf(ops, OperationsTypesList.D_CREDIT_MEMO).performClick();
		shadowOf(ops).clickMenuItem(R.id.insert);
		assertEquals("1", setting(ops, OperationsTypesList.D_SALE_ORDER));
		assertEquals("1", setting(ops, OperationsTypesList.D_CREDIT_MEMO));
		assertEquals("0", setting(ops, OperationsTypesList.D_TIMESHEET));
		assertEquals(SetupList.class.getName(), shadowOf(ops).getNextStartedActivity().getComponent().getClassName());
	}

	/** On the free plan (a SIM from a free-plan country) the sale order switch will not stay on. */
	@Test
	public void freePlanRefusesOrders() throws Exception {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimCountryIso("in");
		OperationsTypesList ops = fromSetup(() -> SetupList.OPERATIONS_DOCUMENTS);
		Switch order = switchOf(ops, OperationsTypesList.D_SALE_ORDER);
		order.performClick();
		assertFalse(order.isChecked());
		shadowOf(ops).clickMenuItem(R.id.insert);
		assertEquals("0", setting(ops, OperationsTypesList.D_SALE_ORDER));
	}
}
