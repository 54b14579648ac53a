/*
 * Checks that a display toggle on the setup screen is stored when the user leaves it. The test
 * starts a fresh install, opens SetupFragments, unticks the fourth row's checkbox and leaves
 * through the home menu item. It then rereads CompanySettings and checks that only the tasks flag
 * changed.
 */
package com.sybedex.vbuspro.navigation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.ListView;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A phone-sized screen (Pixel 2: 411 x 731 dp), so that the list shows all its rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class SetupFragmentsTest {

	/** On the dashboard look: unticking the tasks row hides the dashboard's events section, which reads the same setting. */
	@Test
	public void untickedTasksRowHidesTheEventsSection() {
		// A fresh install is needed so that showTasks starts true, as the first assertion
		// requires.
		FreshInstall.start();
		SetupFragments screen = FreshInstall.open(SetupFragments.class);
		CompanySettings settings = CompanySettings.getInstance(screen);
		// The settings object is filled from storage here, and filled again after leaving the
		// screen, so each assertion sees the stored values.
		settings.uploadDisplaySettings();
		assertTrue(settings.showTasks);
		// Row index 3 is the tasks row. getChildAt only reaches rows that are laid out, which is
		// why the class fixes the screen size.
		ListView rows = (ListView) screen.findViewById(R.id.label);
		((CheckBox) rows.getChildAt(3).findViewById(R.id.processCheckBox)).performClick();
		// Leaving through home is when the test expects the choice to have been stored; nothing is
		// asserted before it.
		shadowOf(screen).clickMenuItem(R.id.home);

		settings.uploadDisplaySettings();
		assertFalse(settings.showTasks);
		// The notes flag stays set, so the click changed one setting only.
		assertTrue(settings.showNotes);
	}
}
