/*
 * Opens the support screen, presses the log button and checks the mail intent it starts and the
 * log file it writes. The intent's stream URI must point through the app's file provider to
 * error.txt in the log directory.
 */
package com.sybedex.vbuspro.view.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.SystemUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SupportActivityTest {

	/** The button writes the device's error log and hands it to a mail app addressed to support. */
	@Test
	public void errorLogIsMailedToSupport() throws Exception {
		SupportActivity support = SetupListTest.row(() -> SetupList.SUPPORT);
		support.findViewById(R.id.createAttachLog).performClick();
		// The button starts the send activity itself, so the intent is read from the shadow's
		// started-activity queue.
		Intent mail = shadowOf(support).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("admin@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		Uri log = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertNotNull(log);
		// The authority is the package name plus ".provider", so the log is shared as a content
		// URI and not as a file path.
		assertEquals(support.getPackageName() + ".provider", log.getAuthority());
		File file = new File(SystemUtils.logDir(support), "error.txt");
		assertTrue(log.toString(), log.getPath().endsWith("/error.txt"));
		String text = new String(Files.readAllBytes(file.toPath()));
		// The failure message carries the whole file text; the log must contain the asserted
		// device id line.
		assertTrue(text, text.contains("Device Id 5F3C9A1E77D2B04C"));
	}
}
