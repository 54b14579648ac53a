/*
 * Drives the subsystems settings screen the way a user would, then checks both the stored settings
 * and the home screen they shape. The screen comes from SetupListTest.row for the subsystems row.
 * The test toggles a row check box, the look spinner, a wallpaper image and the list-images box.
 * Every assertion follows the home menu click, the step expected to store those choices. A second
 * home activity is opened afterwards so that it reads the saved values when it is created.
 */
package com.sybedex.vbuspro.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.navigation.IconNavigationFragment;
import com.sybedex.vbuspro.view.setup.SetupList;
import com.sybedex.vbuspro.view.setup.SetupListTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A phone-sized screen (Pixel 2: 411 x 731 dp), so that the list shows its first rows under the wallpaper strip. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class SubsystemsListTest {

	/** Hide Money In, pick the dashboard look, a wallpaper and list images; home leaves through the new look. */
	@Test
	public void savedChoicesPersonaliseTheApp() throws Exception {
		SubsystemsList screen = SetupListTest.row(() -> SetupList.USE_SUBSYSTEMS);
		// The rows sit in the ListView with id label. Row 1 is the Money In row, as the expected
		// "0" for SYS_DISPLAY_MONEY_IN_L beside a "1" for Money Out shows.
		ListView rows = (ListView) screen.findViewById(R.id.label);
		((CheckBox) rows.getChildAt(1).findViewById(R.id.processCheckBox)).performClick();
		((Spinner) screen.findViewById(R.id.lookFeelType)).setSelection(1);
		((LinearLayout) screen.findViewById(R.id.topImagesList)).getChildAt(3).performClick();
		((CheckBox) screen.findViewById(R.id.showListIcons)).setChecked(true);
		shadowOf(screen).clickMenuItem(R.id.home);

		SettingsDataSource settings = new SettingsDataSource(screen);
		settings.open();
		// Settings come back as strings: "0" or "1" for the check boxes, the spinner position for
		// the look, and the tapped child index 3 for the wallpaper.
		assertEquals("0", settings.getSettingValByName(SubsystemsList.SYS_DISPLAY_MONEY_IN_L));
		assertEquals("1", settings.getSettingValByName(SubsystemsList.SYS_DISPLAY_MONEY_OUT_L));
		assertEquals("1", settings.getSettingValByName(SubsystemsList.SYS_LOOK_FEEL_TYPE_L));
		assertEquals("3", settings.getSettingValByName(SubsystemsList.WALLPAPER));
		assertEquals("1", settings.getSettingValByName(SubsystemsList.SHOW_LIST_IMAGES));
		settings.close();
		// Leaving through home must start IconNavigationFragment. The intent is taken from
		// Robolectric's queue of started activities.
		assertEquals(IconNavigationFragment.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// A new home activity reads the saved look. With look 1 and Money In hidden, the first
		// table layout is gone and the second one shows.
		IconNavigationActivity home = FreshInstall.open(IconNavigationActivity.class);
		assertEquals(View.GONE, home.findViewById(R.id.tableLayout00).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.tableLayout01).getVisibility());
	}
}
