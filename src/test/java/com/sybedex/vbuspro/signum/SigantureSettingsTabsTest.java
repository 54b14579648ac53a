package com.sybedex.vbuspro.signum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.FileChooserIMG;
import com.sybedex.vbuspro.util.Option;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.view.setup.OperationsTypesListTest;
import com.sybedex.vbuspro.view.setup.SetupListTest;
import com.sybedex.vbuspro.view.setup.SetupList;
import com.sybedex.vbuspro.view.sales.SaleDetails;
import com.sybedex.vbuspro.view.sales.SaleDetailsTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SigantureSettingsTabsTest {

	/** Opens a tab's screen with the intent the tab host gives it (Robolectric runs no LocalActivityManager). */
	static <T extends Activity> T tab(Activity host, Class<T> screen) {
		return FreshInstall.open(screen, new Intent(host, screen).putExtra("value_5", "NO_MENU"));
	}

	/** A finger stroke across the view. */
	static void draw(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 10 + 15 * i, 10 + 8 * i, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 160, 90, 0));
	}

	/** The signature drawn on the first tab is saved as an image with its head and foot texts. */
	@Test
	public void drawnSignatureIsSaved() throws Exception {
		SigantureSettingsTabs tabs = SetupListTest.row(() -> SetupList.SAVE_SIGNATURE);
		SignatureActivity signature = tab(tabs, SignatureActivity.class);
		((EditText) signature.findViewById(R.id.textHead)).setText("For Acme Trading");
		((EditText) signature.findViewById(R.id.textFoot)).setText("Director");
		draw(signature.findViewById(R.id.gestures));
		shadowOf(tabs).clickMenuItem(R.id.insert);
		assertEquals("For Acme Trading", OperationsTypesListTest.setting(tabs, SignatureActivity.SIGNATURE_HEAD));
		assertEquals("Director", OperationsTypesListTest.setting(tabs, SignatureActivity.SIGNATURE_FOOT));
		assertEquals("1", OperationsTypesListTest.setting(tabs, "INCL_SIG"));
		assertTrue(new File(SignatureActivity.imageFileBase() + ".png").length() > 0);
		assertTrue(new File(SignatureActivity.imageFileBase() + ".jpeg").length() > 0);
	}

	/** A sale's operations → customer signature: the drawn stroke stays on the pad, and save writes it as sign&lt;id&gt;. */
	@Test
	public void customerSignatureIsSaved() throws Exception {
		SaleDetails details = SaleDetailsTest.openSale();
		shadowOf(details).clickMenuItem(R.id.edit);
		SaleDetailsTest.pick(5);
		TheSignatureActivity pad = FreshInstall.next(details);
		draw(pad.findViewById(R.id.gestures));
		shadowOf(pad).clickMenuItem(R.id.insert);
		assertTrue(new File(pad.imageFileBase() + ".jpeg").length() > 0);
	}

	/** On the stamp tab, save picks an image file; it becomes the stamp, shown when the tabs reopen on that tab. */
	@Test
	public void pickedStampIsKept() throws Exception {
		SigantureSettingsTabs tabs = SetupListTest.row(() -> SetupList.SAVE_SIGNATURE);
		File stamp = new File(Environment.getExternalStorageDirectory(), "stamp.png");
		FileOutputStream out = new FileOutputStream(stamp);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		((TabHost) tabs.findViewById(R.id.tab_host)).setCurrentTab(1);
		shadowOf(tabs).clickMenuItem(R.id.insert);
		FileChooserIMG chooser = FreshInstall.next(tabs);
		ListView files = chooser.getListView();
		for (int i = 0; i < files.getCount(); i++) {
			if (stamp.getPath().equals(((Option) files.getItemAtPosition(i)).getPath())) {
				files.performItemClick(files.getAdapter().getView(i, null, files), i, i);
			}
		}
		assertEquals(stamp.getAbsolutePath(), OperationsTypesListTest.setting(tabs, "STAMP_FILE"));
		tabs = FreshInstall.next(chooser);
		assertEquals(1, ((TabHost) tabs.findViewById(R.id.tab_host)).getCurrentTab());
		StampActivity shown = tab(tabs, StampActivity.class);
		assertEquals(View.VISIBLE, shown.findViewById(R.id.ImageViewBig).getVisibility());
	}

	/** Choosing an image with no model object to pass along, as for the stamp, opens the image chooser. */
	@Test
	public void imageChooserOpensWithoutAModelObject() throws Exception {
		SigantureSettingsTabs tabs = SetupListTest.row(() -> SetupList.SAVE_SIGNATURE);
		ViewUtils.imageSelect(tabs, SigantureSettingsTabs.class.getName());
		FileChooserIMG chooser = FreshInstall.next(tabs);
		assertEquals(SigantureSettingsTabs.class.getName(), chooser.getIntent().getStringExtra("value"));
	}
}
