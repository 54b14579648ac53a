package com.sybedex.vbuspro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.dropbox.core.android.AuthActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.db.UploadDataSource;
import com.sybedex.vbuspro.db.UploadInternetDataSource;
import com.sybedex.vbuspro.dropbox.DropboxActivityBTest;
import com.sybedex.vbuspro.dropbox.DropboxService;
import com.sybedex.vbuspro.messages.MessagesSetupTest;
import com.sybedex.vbuspro.messages.MessagesUtils;
import com.sybedex.vbuspro.util.CriptUtils;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.network.WebConnectUtils;
import com.sybedex.vbuspro.view.UploadList;
import com.sybedex.vbuspro.view.UploadListInternet;
import com.sybedex.vbuspro.view.contact.ContactNew;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.mail.internet.MimeMessage;

import localhost.DropboxServer;

@RunWith(RobolectricTestRunner.class)
public class SetupConnectionTabsTest {

	@Rule
	public TemporaryFolder dropbox = new TemporaryFolder();

	@After
	public void signOut() {
		AuthActivity.result = null;
	}

	/** Link to the PC through Dropbox with bulk upload; a saved contact waits in the queue until ⋮ send puts it in the PC's Dropbox folder. */
	@Test
	public void queuedChangesReachThePcThroughDropbox() throws Exception {
		DropboxServer.start(dropbox.getRoot(), DropboxActivityBTest.TOKEN, "owner@example.com");
		FreshInstall.start();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		DropboxActivityBTest.signIn();

		// The tabs' screens are opened as the tab host opens them (Robolectric runs no LocalActivityManager).
		FreshInstall.open(SetupConnectionTabs.class);
		SetupActivity setup = FreshInstall.open(SetupActivity.class);
		((Spinner) setup.findViewById(R.id.mailServer)).setSelection(0);
		ShadowLooper.idleMainLooper();
		((Switch) setup.findViewById(R.id.bulkUploadCheckBox)).setChecked(true);
		setup.findViewById(R.id.button1).performClick();
		SettingsDataSource settings = settings();
		assertEquals("DROPBOX", settings.getSettingValByName(SetupActivity.SERVER));
		assertEquals("1", settings.getSettingValByName(SetupActivity.BULK_UPLOAD));

		ContactNew contact = FreshInstall.open(ContactNew.class);
		((EditText) contact.findViewById(R.id.name)).setText("Anna Berg");
		shadowOf(contact).clickMenuItem(R.id.insert);
		UploadDataSource queue = new UploadDataSource(RuntimeEnvironment.getApplication());
		queue.open();
		assertEquals(1, queue.getUploadRecords().size());

		SetupConnectionTabs tabs = FreshInstall.open(SetupConnectionTabs.class);
		FreshInstall.open(UploadList.class);
		shadowOf(tabs).clickMenuItem(R.id.mail);
		ShadowLooper.idleMainLooper();
		File[] sent = new File(dropbox.getRoot(), DropboxService.ANDROID_PC).listFiles();
		assertEquals(1, sent.length);
		assertTrue(SystemUtils.pipeFileToStringUTF(sent[0]).contains("Anna Berg"));
		assertEquals(0, queue.getUploadRecords().size());
	}

	/** By mail: a refused account is not linked and its credentials are erased; an accepted one, set to instant upload, mails a saved contact to the PC at once. */
	@Test
	public void gmailChannelProbesTheAccountAndUploadsInstantly() throws Exception {
		GreenMail mail = MessagesSetupTest.mailServer("app-pass");
		try {
			FreshInstall.start();
			ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
			FreshInstall.open(SetupConnectionTabs.class);

			connectByMail("wrong-pass");
			assertEquals(0, SetupActivity.verifySettings(FreshInstall.open(SetupActivity.class)));
			assertEquals("", settings().getSettingValByName("EMAIL_PASSWORD"));

			connectByMail("app-pass");
			assertEquals("GMAIL", settings().getSettingValByName(SetupActivity.SERVER));
			assertEquals(2, SetupActivity.verifySettings(FreshInstall.open(SetupActivity.class)));

			ContactNew contact = FreshInstall.open(ContactNew.class);
			((EditText) contact.findViewById(R.id.name)).setText("Anna Berg");
			shadowOf(contact).clickMenuItem(R.id.insert);
			MimeMessage[] received = mail.getReceivedMessages();
			MimeMessage upload = received[received.length - 1];
			assertEquals("contactUpload", upload.getHeader(MessagesUtils.MESSAGE_HEADER)[0]);
			assertTrue(CriptUtils.decriptBase64(GreenMailUtil.getBody(upload).trim()).contains("Anna Berg"));
		} finally {
			mail.stop();
		}
	}

	/** A refused account tried again is refused again, also when the probe's thread starts a moment after the tap. */
	@Test
	public void retriedRefusedAccountIsNotTakenForLinked() throws Exception {
		GreenMail mail = MessagesSetupTest.mailServer("app-pass");
		try {
			FreshInstall.start();
			probeStartsLate();
			FreshInstall.open(SetupConnectionTabs.class);

			connectByMail("wrong-pass");
			TextView status = (TextView) connectByMail("wrong-pass").findViewById(R.id.type);
			assertEquals(SetupActivity.CONNECTION_FAILED, status.getText().toString());
		} finally {
			mail.stop();
		}
	}

	/** The older mail-only connection screen (no row opens it): a refused account fails, on a retry too; an accepted one is probed, and OK then finds no reply from the PC. */
	@Test
	public void internetSetupProbesTheAccount() throws Exception {
		GreenMail mail = MessagesSetupTest.mailServer("app-pass");
		try {
			FreshInstall.start();
			probeStartsLate();
			TextView status = null;
			for (String password : new String[] { "wrong-pass", "wrong-pass", "app-pass" }) {
				SetupInternetActivity setup = FreshInstall.open(SetupInternetActivity.class);
				status = (TextView) setup.findViewById(R.id.type);
				((EditText) setup.findViewById(R.id.editText1)).setText("owner@example.com");
				((EditText) setup.findViewById(R.id.editText3)).setText(password);
				MessagesSetupTest.connect(setup, SetupInternetActivity.CONFIGURING_CONNECTION);
				if (password.startsWith("wrong")) {
					assertEquals(SetupInternetActivity.CONNECTION_FAILED, status.getText().toString());
				}
			}
			assertEquals("GMAIL", settings().getSettingValByName(SetupInternetActivity.SERVER));
			assertEquals(1, mail.getReceivedMessages().length);

			String meanwhile = status.getText().toString();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			MessagesSetupTest.await(status, meanwhile);
			assertEquals(SetupInternetActivity.CONNECTION_FAILED, status.getText().toString());
		} finally {
			mail.stop();
		}
	}

	/** The older internet upload screen (no row opens it): ⋮ send leaves the screen free while the server is slow, then the queued contact reaches it and leaves the queue. */
	@Test
	public void internetUploadLeavesTheScreenFree() throws Exception {
		queueForTheLanServer();

		// The LAN server answers each request once the test lets it (or after 5 s).
		final CountDownLatch letAnswer = new CountDownLatch(1);
		final StringBuffer received = new StringBuffer();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), new URL(System.getProperty("web.url")).getPort()), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					letAnswer.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				received.append(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
				byte[] page = "<a href=\"/accounts;jsessionid=1A2B?x\">".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, page.length);
				exchange.getResponseBody().write(page);
				exchange.close();
			}
		});
		server.start();
		try {
			UploadListInternet upload = FreshInstall.open(UploadListInternet.class);
			shadowOf(upload).clickMenuItem(R.id.mail);
			assertFalse(received.toString().contains("Anna Berg"));
			letAnswer.countDown();
			for (int i = 0; i < 200 && upload.getListAdapter().getCount() > 0; i++) {
				Thread.sleep(50);
				ShadowLooper.idleMainLooper();
			}
			assertEquals(0, upload.getListAdapter().getCount());
			assertTrue(received.toString().contains("Anna Berg"));
		} finally {
			server.stop(0);
		}
	}

	/** The older internet upload screen: a send that does not reach the LAN server (none listens) leaves the contact in the queue. */
	@Test
	public void failedInternetUploadKeepsTheQueue() throws Exception {
		UploadInternetDataSource queue = queueForTheLanServer();
		UploadListInternet upload = FreshInstall.open(UploadListInternet.class);
		ListAdapter before = upload.getListAdapter();
		shadowOf(upload).clickMenuItem(R.id.mail);
		for (int i = 0; i < 200 && upload.getListAdapter() == before; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(1, queue.getUploadRecords().size());
	}

	/** A fresh install registered with the LAN server, with the contact Anna Berg queued for it. */
	private static UploadInternetDataSource queueForTheLanServer() {
		FreshInstall.start();
		SettingsDataSource settings = settings();
		settings.writeRecord(WebConnectUtils.WEB_REGISTERED, "7");
		settings.writeRecord(WebConnectUtils.WEB_NAME, "owner");
		settings.writeRecord(WebConnectUtils.WEB_PASSWORD, "app-pass");
		Contact anna = new Contact();
		anna.setName("Anna Berg");
		ContactDataSource contacts = new ContactDataSource(RuntimeEnvironment.getApplication());
		contacts.open();
		UploadInternetDataSource queue = new UploadInternetDataSource(RuntimeEnvironment.getApplication());
		queue.open();
		queue.createUpload("CONTACT", Long.toString(contacts.createRecord(anna).getId()), "Anna Berg");
		return queue;
	}

	/** The probe's thread starts a moment after the tap, as on a busy device. */
	private static void probeStartsLate() {
		ShadowPausedAsyncTask.overrideExecutor(task -> new Thread() {
			public void run() {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
				task.run();
			}
		}.start());
	}

	/** On the connection tab: Gmail, the account and password, instant upload, Connect. */
	private static SetupActivity connectByMail(String password) throws InterruptedException {
		SetupActivity setup = FreshInstall.open(SetupActivity.class);
		((Spinner) setup.findViewById(R.id.mailServer)).setSelection(1);
		ShadowLooper.idleMainLooper();
		((EditText) setup.findViewById(R.id.editText1)).setText("owner@example.com");
		((EditText) setup.findViewById(R.id.editText3)).setText(password);
		((Switch) setup.findViewById(R.id.bulkUploadCheckBox)).setChecked(false);
		MessagesSetupTest.connect(setup, SetupActivity.CONFIGURING_CONNECTION);
		return setup;
	}

	private static SettingsDataSource settings() {
		SettingsDataSource settings = new SettingsDataSource(RuntimeEnvironment.getApplication());
		settings.open();
		return settings;
	}
}
