package com.sybedex.vbuspro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test support, not a test: a fresh install started as a user starts it, behind the licence
 * agreement, and the taps that the tests make on the app's dialogs and screens.
 */
public final class FreshInstall {

	private FreshInstall() {
	}

	/** Launches home on a fresh install, accepts the licence agreement (so the trial starts) and answers the sample-data offer. */
	public static IconNavigationActivity start(boolean sampleData) {
		Context context = RuntimeEnvironment.getApplication();
		// A device always has an ANDROID_ID; Robolectric's starts empty.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a1e77d2b04c");
		// A new process: the statics of home start as the class declares them, not as the test before left them.
		IconNavigationActivity.systemUpToDate = false;
		IconNavigationActivity.functionality = IconNavigationActivity.FUNCTIONALITY_LIMITED;
		IconNavigationActivity.licenseType = 200;
		CompanySettings.resetInstance(context);
		IconNavigationActivity home = Robolectric.buildActivity(IconNavigationActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		yes();
		if (sampleData) {
			yes();
		} else {
			no();
		}
		return home;
	}

	public static IconNavigationActivity start() {
		return start(false);
	}

	/** The app's yes/no dialogs put Yes in the negative slot. */
	public static void yes() {
		press(Dialog.BUTTON_NEGATIVE);
	}

	/** ... and No in the neutral slot. */
	public static void no() {
		press(Dialog.BUTTON_NEUTRAL);
	}

	public static void press(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Opens a screen with the given intent, as the platform would. */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	public static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** Opens the screen that the given one started last, as the platform would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}
}
