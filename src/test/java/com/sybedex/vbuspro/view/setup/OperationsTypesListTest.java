/*
 * Checks the document-type switches screen: the switches saved enabled, a switch reused while the
 * list scrolls, and the free plan refusing sale orders. The shared helpers setting and switchOf
 * are also used by other setup tests to read stored settings and to find a row's switch. The
 * class-wide phone-size qualifier keeps every row on screen so that switchOf can map types to
 * rows.
 */
package com.sybedex.vbuspro.view.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.Switch;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.SettingsDataSource;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A phone-sized screen (411 x 731 dp), on which every document-type row shows (OperationsTypesList saves the switches its list has shown). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class OperationsTypesListTest {

	/**
	 * Opens a SettingsDataSource, reads one value by name and closes it again, so each read sees
	 * the state after the screen has saved.
	 */
	public static String setting(Context context, String name) {
		SettingsDataSource settings = new SettingsDataSource(context);
		settings.open();
		String value = settings.getSettingValByName(name);
		settings.close();
		return value;
	}

	static Switch switchOf(OperationsTypesList screen, String type) {
		ListView lv = (ListView) screen.findViewById(R.id.label);
		// Uses the type's index in documentTypeEnabled as the child index; this holds only while
		// the list is unscrolled and every row is laid out, which the class-wide screen size
		// ensures.
		return (Switch) lv.getChildAt(Arrays.asList(OperationsTypesList.documentTypeEnabled).indexOf(type)).findViewById(R.id.setupSwitch);
	}

	/** Switching the sale order and credit memo on and saving stores them as enabled. */
	@Test
	public void savedSwitchesEnableDocumentTypes() throws Exception {
		OperationsTypesList ops = SetupListTest.row(() -> SetupList.OPERATIONS_DOCUMENTS);
		// Each click toggles a switch from its starting off state; D_TIMESHEET is left alone and
		// must still save as "0".
		switchOf(ops, OperationsTypesList.D_SALE_ORDER).performClick();
		switchOf(ops, OperationsTypesList.D_CREDIT_MEMO).performClick();
		shadowOf(ops).clickMenuItem(R.id.insert);
		assertEquals("1", setting(ops, OperationsTypesList.D_SALE_ORDER));
		assertEquals("1", setting(ops, OperationsTypesList.D_CREDIT_MEMO));
		assertEquals("0", setting(ops, OperationsTypesList.D_TIMESHEET));
		assertEquals(SetupList.class.getName(), shadowOf(ops).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * On a smaller phone, where the list scrolls: scrolled to its end and saved, the sale receipt,
	 * shown off and never touched, is not switched on by the row that reuses its switch.
	 */
	@Test
	@Config(qualifiers = "w320dp-h470dp")
	public void scrolledListSavesNoOtherRowsSwitch() throws Exception {
		// The smaller screen qualifier on this test makes the list scroll, so row views get
		// recycled.
		OperationsTypesList ops = SetupListTest.row(() -> SetupList.OPERATIONS_DOCUMENTS);
		((ListView) ops.findViewById(R.id.label)).scrollListBy(2000);
		// Scrolls 2000 px, well past the end, then runs the main looper so the list lays out and
		// rebinds recycled rows before the save.
		ShadowLooper.idleMainLooper();
		shadowOf(ops).clickMenuItem(R.id.insert);
		assertNotEquals("1", setting(ops, OperationsTypesList.D_EXPRESS_SALE));
	}

	/** On the free plan (a SIM from a free-plan country) the sale order switch will not stay on. */
	@Test
	public void freePlanRefusesOrders() throws Exception {
		// SIM country "in" puts the app on the free plan, as this test's comment says; it is set
		// before the screen opens.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("in");
		OperationsTypesList ops = SetupListTest.row(() -> SetupList.OPERATIONS_DOCUMENTS);
		Switch order = switchOf(ops, OperationsTypesList.D_SALE_ORDER);
		order.performClick();
		// The click is undone, so the switch reads unchecked right away, and the save stores "0".
		assertFalse(order.isChecked());
		shadowOf(ops).clickMenuItem(R.id.insert);
		assertEquals("0", setting(ops, OperationsTypesList.D_SALE_ORDER));
	}
}
