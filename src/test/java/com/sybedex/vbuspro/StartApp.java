package com.sybedex.vbuspro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.HashMap;

import localhost.CurrencyServer;
import localhost.VendorServer;

/**
 * The app's start here: Robolectric hosts the launcher that the manifest's MAIN/LAUNCHER entry names,
 * with the real BaseApplication. It prints the texts of the first screen (and of a dialog over it)
 * and writes a PNG of it to target/start.png. With -Dstart.accept=true it then presses the licence
 * agreement's Accept button, declines the sample data, and shows the home screen (target/home.png).
 * The outside hosts that the app calls run on loopback while it starts, where the settings of the test run
 * point (pom.xml): the replacement of the maker's server, which refuses every licence, and the currency
 * service, which knows no rates until a run hands some in.
 * Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		VendorServer.start(null);
		CurrencyServer.start(new HashMap<String, BigDecimal>());
		try {
			run();
		} finally {
			VendorServer.stop();
			CurrencyServer.stop();
		}
	}

	private static void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// A device always has an ANDROID_ID; Robolectric's starts empty.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a1e77d2b04c");
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		ShadowLooper.idleMainLooper();
		show(activity, "start");
		if (Boolean.getBoolean("start.accept")) {
			// The app's yes/no dialogs put Yes in the negative slot and No in the neutral one.
			press(ShadowDialog.getLatestDialog(), Dialog.BUTTON_NEGATIVE);
			ShadowLooper.idleMainLooper();
			press(ShadowDialog.getLatestDialog(), Dialog.BUTTON_NEUTRAL);
			ShadowLooper.idleMainLooper();
			activity = Robolectric.buildActivity(launcher, launch).setup().get();
			ShadowLooper.idleMainLooper();
			show(activity, "home");
		}
	}

	private static void press(Dialog dialog, int which) {
		((android.app.AlertDialog) dialog).getButton(which).performClick();
	}

	private static void show(Activity activity, String name) throws Exception {
		System.out.println("=== " + activity.getClass().getName() + " (" + activity.getTitle() + ")");
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("=== dialog");
			View dialogView = dialog.getWindow().getDecorView();
			printTexts(dialogView);
			canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
			dialogView.draw(canvas);
		}
		File png = new File("target/" + name + ".png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("=== wrote " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				System.out.println((view instanceof Button ? "[" + text + "]" : text.toString()));
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
