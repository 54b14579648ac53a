package com.sybedex.vbuspro.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Note;
import com.sybedex.vbuspro.db.NotesDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.view.organiser.TaskTabsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MessagesSetupTest {

	private GreenMail mail;

	@Before
	public void startMail() {
		mail = mailServer("secret");
		MessagesEmailCredentials.instance = null;
	}

	@After
	public void stopMail() {
		mail.stop();
		MessagesEmailCredentials.instance = null;
	}

	/** A loopback mail server (SMTP and IMAP) with the owner's mailbox, the app's mail settings pointed at it. */
	public static GreenMail mailServer(String password) {
		GreenMail mail = new GreenMail(new ServerSetup[] { new ServerSetup(0, "127.0.0.1", "smtp"),
				new ServerSetup(0, "127.0.0.1", "imap") });
		mail.start();
		mail.setUser("owner@example.com", "owner@example.com", password);
		System.setProperty("mail.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", Integer.toString(mail.getSmtp().getPort()));
		System.setProperty("mail.imap.port", Integer.toString(mail.getImap().getPort()));
		return mail;
	}

	/** Taps Connect on a connection screen: it answers at once, saying that it is configuring, and shows the result when the probe ends. */
	public static void connect(Activity screen, String configuring) throws InterruptedException {
		screen.findViewById(R.id.button1).performClick();
		await((TextView) screen.findViewById(R.id.type), configuring);
	}

	/** The screen shows the given status while the mail server is asked, then the result. */
	public static void await(TextView status, String meanwhile) throws InterruptedException {
		assertEquals(meanwhile, status.getText().toString());
		for (int i = 0; i < 100 && status.getText().toString().equals(meanwhile); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
	}

	/** Home → [Messages & Notes] → Setup tab. Robolectric's TabHost keeps the tab's intent; the platform would start it. */
	private MessagesSetup openSetupTab() {
		FreshInstall.start();
		MessagesTabs tabs = FreshInstall.open(MessagesTabs.class);
		tabs._tabHost.setCurrentTab(1);
		return FreshInstall.open(MessagesSetup.class, shadowOf(shadowOf(tabs._tabHost).getCurrentTabSpec()).getContentAsIntent());
	}

	private static String setting(String name) {
		SettingsDataSource settings = new SettingsDataSource(RuntimeEnvironment.getApplication());
		settings.open();
		String value = settings.getSettingValByName(name);
		settings.close();
		return value;
	}

	/** The Setup tab probes the account by sending itself a mail, then stores it with the chosen polling interval. */
	@Test
	public void connectStoresTheProbedAccount() throws Exception {
		MessagesSetup setup = openSetupTab();
		((EditText) setup.findViewById(R.id.editText1)).setText("owner@example.com");
		((EditText) setup.findViewById(R.id.editText3)).setText("secret");
		((Spinner) setup.findViewById(R.id.frequency)).setSelection(1);
		connect(setup, MessagesSetup.CONFIGURING_CONNECTION);

		assertEquals(1, mail.getReceivedMessages().length);
		assertEquals("owner@example.com", setting("EMAIL_USERNAME_M"));
		assertEquals("secret", setting("EMAIL_PASSWORD_M"));
		assertEquals("GMAIL", setting("MESSAGE_SERVER"));
		assertEquals(true, MessagesUtils.isMessageNote(setup));
		assertEquals("10", setting("SLEEP_INTERVAL"));
	}

	/** A refused account is not stored, on a retry neither (the wait must not see the last probe's end). */
	@Test
	public void refusedAccountIsNotStored() throws Exception {
		MessagesSetup setup = openSetupTab();
		((EditText) setup.findViewById(R.id.editText1)).setText("owner@example.com");
		((EditText) setup.findViewById(R.id.editText3)).setText("wrong");
		connect(setup, MessagesSetup.CONFIGURING_CONNECTION);
		assertEquals("", setting("EMAIL_USERNAME_M"));
		((EditText) setup.findViewById(R.id.editText3)).setText("wrong");
		connect(setup, MessagesSetup.CONFIGURING_CONNECTION);

		assertEquals("", setting("EMAIL_USERNAME_M"));
		assertEquals(false, MessagesUtils.isMessageNote(setup));
	}

	/** The other editor of the account (no row opens it) probes it the same way. */
	@Test
	public void setupScreenStoresTheProbedAccount() throws Exception {
		FreshInstall.start();
		MessagesSetupActivity setup = FreshInstall.open(MessagesSetupActivity.class);
		((EditText) setup.findViewById(R.id.editText1)).setText("owner@example.com");
		((EditText) setup.findViewById(R.id.editText3)).setText("secret");
		connect(setup, MessagesSetupActivity.CONFIGURING_CONNECTION);

		assertEquals(1, mail.getReceivedMessages().length);
		assertEquals("owner@example.com", setting("EMAIL_USERNAME_M"));
		assertEquals(true, MessagesUtils.isMessageNote(setup));
	}

	/** Purge: notes dated before the chosen day go, later ones stay. */
	@Test
	public void purgeDeletesOlderNotes() {
		MessagesSetup setup = openSetupTab();
		NotesDataSource notes = new NotesDataSource(RuntimeEnvironment.getApplication());
		notes.open();
		Note old = new Note();
		old.setComment("old");
		old.setRecordDate("2020-01-10");
		old = notes.createRecord(old);
		Note recent = new Note();
		recent.setComment("recent");
		recent.setRecordDate("2020-03-10");
		recent = notes.createRecord(recent);
		notes.close();

		((EditText) setup.findViewById(R.id.purgeDate)).setText("2020-02-01");
		setup.findViewById(R.id.purgeButton).performClick();

		notes.open();
		assertNull(notes.getNote(Long.toString(old.getId())));
		assertNotNull(notes.getNote(Long.toString(recent.getId())));
		notes.close();
	}

	/** Messages & Notes resumes and pauses its tabs' screens with itself. */
	@Test
	public void messagesTabsResumeAndPauseTheirTabs() {
		FreshInstall.start();
		TaskTabsTest.tabsFollow(MessagesTabs.class);
	}

	/** The other editor's purge button names the day it purges before: the day picked in the field. */
	@Test
	public void purgeButtonShowsThePickedCutoff() {
		FreshInstall.start();
		MessagesSetupActivity setup = FreshInstall.open(MessagesSetupActivity.class);
		NotesDataSource notes = new NotesDataSource(RuntimeEnvironment.getApplication());
		notes.open();
		Note old = new Note();
		old.setComment("old");
		old.setRecordDate("2020-01-20");
		old = notes.createRecord(old);
		notes.close();

		setup.findViewById(R.id.purgeDate).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2020, 1, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Button purge = (Button) setup.findViewById(R.id.purgeButton);
		assertEquals("2020-02-01", ((EditText) setup.findViewById(R.id.purgeDate)).getText().toString());
		assertEquals(setup.getString(R.string.purge_data) + ": 2020-02-01", purge.getText().toString());
		purge.performClick();

		notes.open();
		assertNull(notes.getNote(Long.toString(old.getId())));
		notes.close();
	}
}
