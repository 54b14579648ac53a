/*
 * Tests the Dropbox backup screen against a local server on a temporary folder. It covers linking
 * the account, backup and recovery chosen from the refresh dialog, and saving the regular-backup
 * switch. openFromBackupHub opens the screen as the hub would, signIn stages the result the
 * sign-in page returns, and choose picks from the dialog. Background work is forced inline, and
 * where it still finishes later the tests poll.
 */
package com.sybedex.vbuspro.dropbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Switch;

import com.dropbox.core.android.AuthActivity;
import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.navigation.BackupNavigationActivity;
import com.sybedex.vbuspro.util.HouseKeepingUtils;
import com.sybedex.vbuspro.util.SystemUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import localhost.DropboxServer;

@RunWith(RobolectricTestRunner.class)
public class DropboxActivityBTest {

	/** One token for every test of the process: the Dropbox client of the app outlives a test. */
	public static final String TOKEN = "loopback-token";

	@Rule
	public TemporaryFolder dropbox = new TemporaryFolder();

	@After
	public void signOut() {
		// Clears the staged sign-in so later tests start signed out.
		AuthActivity.result = null;
	}

	/** Link Dropbox from the backup hub, back up all data there, then recover it. */
	@Test
	public void backupToDropboxAndRecover() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		DropboxServer.start(dropbox.getRoot(), TOKEN, "owner@example.com");
		FreshInstall.start();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ContactDataSource contacts = new ContactDataSource(context);
		contacts.open();
		// A contact for the backup to contain and the recovery to restore.
		contacts.createRecord("Anna Berg", "Customer");

		ActivityController<DropboxActivityB> screen = openFromBackupHub();
		DropboxActivityB activity = screen.get();
		activity.findViewById(R.id.link_button).performClick();
		// The result is staged after the link click. The pause and resume stand for the return
		// from the sign-in page, after which the token is stored.
		signIn();
		screen.pause().resume();
		ShadowLooper.idleMainLooper();
		// The stored token is the value signIn passes as the access secret.
		assertEquals(TOKEN, context.getSharedPreferences("dropbox-sample", 0).getString("access-token", null));

		choose(activity, 0);
		// The backup is uploaded as data.csv.
		assertTrue(SystemUtils.pipeFileToStringUTF(new File(dropbox.getRoot(), "data.csv")).contains("Anna Berg"));

		contacts.deleteAll();
		choose(activity, 1);
		// Recovery can finish after the call returns, so the test polls 100 times at 50 ms, about
		// 5 seconds, until the contacts reappear.
		for (int i = 0; i < 100 && contacts.getAllRecords().isEmpty(); i++) {
			Thread.sleep(50);
		}
		assertEquals("Anna Berg", contacts.getAllRecords().get(0).getName());
	}

	/** ⋮ save with the regular-backup switch on records the setting and uploads a backup at once. */
	@Test
	public void regularBackupIsSavedAndStartsUploading() throws Exception {
		DropboxServer.start(dropbox.getRoot(), TOKEN, "owner@example.com");
		FreshInstall.start();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		signIn();
		DropboxActivityB activity = openFromBackupHub().get();

		((Switch) activity.findViewById(R.id.regularBackupRB)).setChecked(true);
		shadowOf(activity).clickMenuItem(R.id.save);
		SettingsDataSource settings = new SettingsDataSource(activity);
		settings.open();
		// The switch is stored as "1".
		assertEquals("1", settings.getSettingValByName(HouseKeepingUtils.REGULAR_BACKUP_DROPBOX));
		File uploaded = new File(dropbox.getRoot(), "regularBackup.csv");
		// As with recovery, this waits up to about 5 seconds for regularBackup.csv to appear.
		for (int i = 0; i < 100 && !uploaded.exists(); i++) {
			Thread.sleep(50);
		}
		assertTrue(uploaded.exists());
	}

	/** Opens the Dropbox screen as the backup hub's Dropbox icon does. */
	static ActivityController<DropboxActivityB> openFromBackupHub() {
		BackupNavigationActivity hub = FreshInstall.open(BackupNavigationActivity.class);
		hub.findViewById(R.id.ImageView00D).performClick();
		// Built from the intent the hub started; setup takes it through create, start and resume.
		ActivityController<DropboxActivityB> screen = Robolectric.buildActivity(DropboxActivityB.class, shadowOf(hub).getNextStartedActivity()).setup();
		// Runs the work the screen posted while starting.
		ShadowLooper.idleMainLooper();
		return screen;
	}

	/** What Dropbox's sign-in page hands back to the app's AuthActivity. */
	public static void signIn() {
		Intent result = new Intent();
		// "oauth2:" goes in the access-token extra and TOKEN in the secret extra, with uid 1001.
		result.putExtra(AuthActivity.EXTRA_ACCESS_TOKEN, "oauth2:");
		result.putExtra(AuthActivity.EXTRA_ACCESS_SECRET, TOKEN);
		result.putExtra(AuthActivity.EXTRA_UID, "1001");
		AuthActivity.result = result;
	}

	/** ⋮ refresh, then the backup (0) or recover (1) choice. */
	private static void choose(DropboxActivityB activity, int which) {
		shadowOf(activity).clickMenuItem(R.id.refresh);
		// In the dialog the refresh item opens, item 0 is backup and item 1 is recover.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(which);
		ShadowLooper.idleMainLooper();
	}
}
