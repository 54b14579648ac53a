/*
 * Sets up the email account used to move data between the device and a PC program: the user picks
 * a mail server, enters credentials and upload options, then taps connect. connectCB saves the
 * server and options, adds the server's domain to a bare user name, starts a ProbeEmail task, and
 * polls its static activityStarted flag on a background thread. Without a probe error, an
 * UploadDataEmail task starts. A confirmation dialog then leads to a second poll, which waits for
 * activityStarted to reach 2. After that, probeStatus decides between success with navigation and
 * a failure state. Static helpers read the stored options and report the configuration state as a
 * code.
 */
package com.sybedex.vbuspro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Setting;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.navigation.IconNavigationFragment;
import com.sybedex.vbuspro.util.ConfirmDialog;
import com.sybedex.vbuspro.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SetupInternetActivity extends Activity {

	Spinner mMailServer;

	EditText passwordF;
	EditText userF;
	Button connectB;

	Switch bulkUploadCheckBox;
	Switch uploladImagesCB;
	
	/**
	 * Setting names whose values are stored as the strings 1 or 0.
	 */
	public static String BULK_UPLOAD = "BULK_UPLOAD";
	public static String UPLOAD_IMAGES = "UPLOAD_IMAGES";

	String bulkUploadB;
	String uploadImageB;

	/**
	 * Cached copies of the upload settings, refreshed by getEmailServer and setBulkUploadParam;
	 * bulkUploadS 1 means uploads happen on request.
	 */
	static String bulkUploadS = "1";
	static String imageUploadS = "0";

	Button cancelButton;
	Button updateB;
	Button refreshB;

	CheckBox resetCB;

	public static String SERVER_GMAIL = "GMAIL";
	public static String SERVER_AOL = "AOL";
	public static String SERVER_HOTMAIL = "HOTMAIL";

	public static String SERVER = "EMAIL_SERVER";

	/**
	 * Only GMAIL and AOL appear in the spinner; HOTMAIL is still handled when completing
	 * addresses.
	 */
	public static String[] servers = new String[] { SERVER_GMAIL, SERVER_AOL };

	static String serverS = SERVER_GMAIL;

	private static Context context;
	TextView configTV;
	TableRow coloredRow;

	/**
	 * One of the state codes below, or -1 before any attempt.
	 */
	int systemState = -1;

	public final static int INITIAL_CONNECTION_OK = 11;
	public final static int INITIAL_CONNECTION_FAILED = 12;

	public final static int RESET_CONNECTION_OK = 13;
	public final static int RESET_CONNECTION_FAILED = 14;
	public final static int DISCONNECTED = 15;

	public final static String CONNECTION_TO_BE_CONFIGURED = "The connection should be configured";
	public final static String CONNECTION_CONFIGURED = "The connection to PC has been configured";
	public final static String CONNECTION_FAILED = "Connection failed";
	public final static String INSTANT_MESSAGE_UPLOAD = "Data uploaded instantly";
	public final static String BULK_MESSAGE_UPLOAD = "Data uploaded upon request";
	public final static String CONNECTION_FAILED_OLD_CREDENTIALS = "Connection failed: using old credentials";
	public final static String RESET_FAILED = "Reset failed, keep the old system data";
	public final static String CONFIGURING_CONNECTION = "Configuring connection";
	public final static String SYSTEM_DISCONNECTED = "The system is disconnected from PC";

	/**
	 * Maps systemState to a message; states with no case, including the initial -1, set an empty
	 * text.
	 */
	void setInfoMessage() {
		String txt = "";
		switch (systemState) {
		case INITIAL_CONNECTION_FAILED:
			txt = CONNECTION_FAILED;
			break;
		case INITIAL_CONNECTION_OK:
			txt = CONNECTION_CONFIGURED;
			break;
		case RESET_CONNECTION_FAILED:
			txt = RESET_FAILED;
			break;
		case RESET_CONNECTION_OK:
			txt = CONNECTION_CONFIGURED;
			break;
		case DISCONNECTED:
			txt = SYSTEM_DISCONNECTED;
			break;
		}

		configTV.setText(txt);
	}

	public static Context getAppContext() {
		return context;
	}

	/**
	 * Waits on a thread of its own, so the screen stays responsive, then posts done to the
	 * screen's thread unless the screen has been destroyed meanwhile.
	 */
	@SuppressLint("ShowToast")
	public void systemReceive(final Runnable done) {

		new Thread() {
			public void run() {
				// wait until the probe task has started
				while (true) {
					// Polls once a second, with no timeout, until ProbeEmail.activityStarted
					// leaves 0.
					if (ProbeEmail.activityStarted == 0) {
						try {
							Thread.sleep(1000);
						} catch (Exception ex) {

						}
					} else {
						break;
					}
				}
				// Posted to the screen's thread because done updates views.
				runOnUiThread(new Runnable() {
					public void run() {
						if (!isDestroyed()) {
							done.run();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Waits on a thread of its own, so the screen stays responsive, then shows the result on the
	 * screen's thread.
	 */
	@SuppressLint("ShowToast")
	public void systemReceiveStep(final String message, String statusTxt, final boolean resetFlag) {

		new Thread() {
			public void run() {
				// wait until the probe task has finished
				while (ProbeEmail.activityStarted != 2) {
					try {
						Thread.sleep(1000);
					} catch (Exception ex) {

					}
				}
				runOnUiThread(new Runnable() {
					public void run() {
						// Only probeStatus 2 counts as success; any other value shows the caller's
						// message and records a failure state.
						if (ProbeEmail.probeStatus == 2) {
							configTV.setText(CONNECTION_CONFIGURED);
							configTV.setTextColor(Color.WHITE);
							coloredRow.setBackgroundResource(R.drawable.background_blue);

							Toast toast = Toast.makeText(context, "Connection configured", Toast.LENGTH_LONG);
							toast.show();
							openNavigation();
							finish();
						} else {
							Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
							toast.show();

							// resetFlag selects which failure state setInfoMessage reports; the
							// only call here, through connectCB, passes false.
							if (resetFlag) {
								systemState = RESET_CONNECTION_FAILED;
							} else {
								systemState = INITIAL_CONNECTION_FAILED;
							}
							setInfoMessage();
							return;
						}
					}
				});
			}
		}.start();

	}

	/**
	 * Chooses the navigation screen from the stored look-and-feel type: 0 opens
	 * IconNavigationActivity, any other value IconNavigationFragment.
	 */
	protected void openNavigation() {

		if (CompanySettings.getInstance(this).getLookAndFeelType() == 0) {
			startActivity(new Intent(getApplicationContext(), IconNavigationActivity.class));
		} else {
			startActivity(new Intent(getApplicationContext(), IconNavigationFragment.class));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setup);
		// Must be set before getEmailServer, which opens the settings database with this static
		// context.
		context = getApplicationContext();

		serverS = getEmailServer();

		// Bound before the spinner is filled, because its selection listener clears the fields.
		userF = (EditText) findViewById(R.id.editText1);
		passwordF = (EditText) findViewById(R.id.editText3);
		bulkUploadCheckBox = (Switch) findViewById(R.id.bulkUploadCheckBox);
		uploladImagesCB = (Switch) findViewById(R.id.imageUploadCheckBox);
		resetCB = (CheckBox) findViewById(R.id.resetCheckBox);
		resetCB.setVisibility(View.VISIBLE);
		configTV = (TextView) findViewById(R.id.type);
		coloredRow = (TableRow) findViewById(R.id.coloredRow);
		mMailServer = (Spinner) findViewById(R.id.mailServer);
		fillMailServerSpinner();

		connectB = (Button) findViewById(R.id.button1);
		connectB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				connectCB();
			}

		});

	}

	/**
	 * Reads three settings in one database session: the server, defaulting to GMAIL when missing
	 * or empty, and the two upload flags, which keep their current static values when missing.
	 * Needs the static context already set.
	 */
	public static String getEmailServer() {
		SettingsDataSource dataSource = new SettingsDataSource(context);
		dataSource.open();

		Setting setting = dataSource.getSettingByName(SERVER);
		if (setting != null && setting.getValue().length() > 0) {
			serverS = setting.getValue();
		} else {
			serverS = SERVER_GMAIL;
		}
		setting = dataSource.getSettingByName(BULK_UPLOAD);
		if (setting != null && setting.getValue().length() > 0) {
			SetupInternetActivity.bulkUploadS = setting.getValue();
		}
		setting = dataSource.getSettingByName(UPLOAD_IMAGES);
		if (setting != null && setting.getValue().length() > 0) {
			imageUploadS = setting.getValue();
		}
		dataSource.close();
		return serverS;

	}

	/**
	 * Same flag refresh as getEmailServer but with a caller-supplied context, so it works before
	 * this screen exists.
	 */
	static void setBulkUploadParam(Context context) {
		SettingsDataSource dataSource = new SettingsDataSource(context);
		dataSource.open();

		Setting setting = dataSource.getSettingByName(BULK_UPLOAD);
		if (setting != null && setting.getValue().length() > 0) {
			bulkUploadS = setting.getValue();
		}
		setting = dataSource.getSettingByName(UPLOAD_IMAGES);
		if (setting != null && setting.getValue().length() > 0) {
			imageUploadS = setting.getValue();
		}
		dataSource.close();

	}

	void fillMailServerSpinner() {

		List<String> list = new ArrayList<String>();

		for (int i = 0; i < servers.length; i++) {
			list.add(servers[i]);
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		mMailServer.setAdapter(adapter);

		mMailServer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				String server = mMailServer.getSelectedItem().toString();
				// Switches the sender's server at once, before connect, and empties the credential
				// fields, which belonged to the previous server.
				GMailSender.setServer(server);
				userF.setText("");
				passwordF.setText("");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Preselects the stored server after the listener is attached.
		ViewUtils.setSpinnerSelection(mMailServer, serverS, servers);

	}

	/**
	 * Clears both fields and erases the stored credentials through EmailCredentials.
	 */
	void disconnectCB() {

		userF.setText("");
		passwordF.setText("");

		EmailCredentials emailCredentialsInst = new EmailCredentials();

		emailCredentialsInst.eraseCredentials();

	}

	/**
	 * Server and upload options are written before probing, so they persist even when the
	 * connection then fails.
	 */
	void connectCB() {

		SettingsDataSource dataSource = new SettingsDataSource(this);

		dataSource.open();

		String server = mMailServer.getSelectedItem().toString();

		dataSource.writeRecord(SERVER, server);

		if (bulkUploadCheckBox.isChecked()) {
			bulkUploadB = "1";
		} else {
			bulkUploadB = "0";
		}
		if (uploladImagesCB.isChecked()) {
			uploadImageB = "1";
		} else {
			uploadImageB = "0";
		}

		dataSource.writeRecord(BULK_UPLOAD, bulkUploadB);
		dataSource.writeRecord(UPLOAD_IMAGES, uploadImageB);

		GMailSender.getServer();

		GMailSender.setServer(server);

		String user = userF.getText().toString();
		if (user.indexOf("@") == -1) {
			if (server.equals(SERVER_GMAIL)) {
				user = user + "@gmail.com";
			} else if (server.equals(SERVER_AOL)) {
				user = user + "@aol.com";
			} else if (server.equals(SERVER_HOTMAIL)) {
				user = user + "@hotmail.com";
			}
		}

		// Written back so the field shows the address actually probed.
		userF.setText(user);

		final String password = passwordF.getText().toString();
		configTV.setText(CONFIGURING_CONNECTION);

		EmailCredentials emailCredentialsInst = new EmailCredentials();

		emailCredentialsInst.eraseCredentials();
		final ProbeEmail probeEmail = new ProbeEmail(user, password, uploadImageB);

		// Cleared before the probe starts, so the wait cannot take the end of an earlier probe for
		// this one's.
		ProbeEmail.activityStarted = 0;
		probeEmail.execute(new String[] { "" });

		// The rest runs once the probe has finished, and the upload's finish is awaited later in
		// systemReceiveStep.
		final String probedUser = user;
		systemReceive(new Runnable() {
			public void run() {
				// On a probe error no upload starts and the failure state is recorded; otherwise
				// the upload and its confirmation dialog follow.
				if (probeEmail.isError()) {

					configTV.setText(CONNECTION_FAILED_OLD_CREDENTIALS);
					systemState = INITIAL_CONNECTION_FAILED;

				} else {
					String text = "Connection Failed: PC application not configured";
					String statusTxt = SYSTEM_DISCONNECTED;

					boolean resetFlag = false;

					uploadEmailData(probedUser, password, text, statusTxt, resetFlag);

				}
				// screenShow redraws from stored settings first, and setInfoMessage then sets the
				// text from systemState, so its text is the one left showing.
				screenShow(1);
				setInfoMessage();
			}
		});

		// Closed as soon as the probe starts; the callback above does not use this data source.
		dataSource.close();

	}

	/**
	 * A verifySettings result of 0 means not configured: the row turns blue, and mode 0 asks for
	 * configuration while any other mode reports a failed reset. Codes 1 and 2 turn it yellow,
	 * with the on-request or instant upload text.
	 */
	void screenShow(int mode) {

		int verifyCode = verifySettings(this);

		if (verifyCode == 0) {

			String newtText = "";

			if (mode == 0) {

				newtText = CONNECTION_TO_BE_CONFIGURED;
			} else {

				newtText = RESET_FAILED;
			}
			configTV.setText(newtText);
			configTV.setTextColor(Color.WHITE);
			coloredRow.setBackgroundResource(R.drawable.background_blue);
		} else {
			// CONNECTED

			String newtText = CONNECTION_CONFIGURED + ": ";

			if (verifyCode == 1) {

				newtText = newtText + BULK_MESSAGE_UPLOAD;
			} else if (verifyCode == 2) {

				newtText = newtText + INSTANT_MESSAGE_UPLOAD;
			}

			configTV.setText(newtText);
			configTV.setTextColor(Color.WHITE);

			coloredRow.setBackgroundResource(R.drawable.background_yellow);

		}
	}

	/**
	 * Starts the upload with the reset checkbox state, then shows a dialog whose confirm action
	 * starts the wait for the upload result.
	 */
	void uploadEmailData(String user, String password, String text, String statusTxt, boolean resetFlag) {
		boolean resetCheckBox = resetCB.isChecked();
		UploadDataEmail uploadDataEmail = new UploadDataEmail(user, password, uploadImageB, resetCheckBox);

		uploadDataEmail.execute(new String[] { "" });

		ConfirmDialog alertDialog = new ConfirmDialog(this, "OK",
				"Email credentials are correct, checking if PC application has been configured") {

			@Override
			protected void dialogAction() {
				systemReceiveStep(text, statusTxt, resetFlag);
			}
		};
		alertDialog.show();

	}

	/**
	 * Returns 0 when no credentials load or the system-set marker is not OK. Otherwise it returns
	 * 1 for on-request uploads or when offline, and 2 for instant uploads while online; e.g. flag
	 * 0 online gives 2, the same flag offline gives 1.
	 */
	public static int verifySettings(Context context) {

		setBulkUploadParam(context);

		int code = 2;
		if (bulkUploadS != null && bulkUploadS.equals("1")) {
			code = 1;
		}

		EmailCredentials emailCredentials = new EmailCredentials();
		if (emailCredentials.uploadCredentials(context) != 0) {

			String set = emailCredentials.getSystemSet();
			emailCredentials.getError();
			emailCredentials.getUser();
			emailCredentials.getPassword();

			if (set != null && set.equals("OK")) {

				boolean online = ProbeEmail.isOnline(context);

				if (online == false) {
					code = 1;
				}

				return code;
			}
		}

		return 0;
	}

	/**
	 * Same credential check as verifySettings without the upload mode, passing a null context to
	 * uploadCredentials; true only when the marker reads OK.
	 */
	public static boolean verifySettingsA() {

		EmailCredentials emailCredentials = new EmailCredentials();
		if (emailCredentials.uploadCredentials(null) != 0) {
			String set = emailCredentials.getSystemSet();
			emailCredentials.getError();
			emailCredentials.getUser();
			emailCredentials.getPassword();
			if (set != null && set.equals("OK")) {
				return true;
			}

		}

		return false;

	}

}
