/*
 * Runs the screen where the user picks an upload channel (a Dropbox link or an email account),
 * sets the bulk-upload and image-upload switches, and connects or disconnects. Choices are stored
 * through SettingsDataSource under the keys SERVER, BULK_UPLOAD and UPLOAD_IMAGES. The static
 * fields bulkUploadS, imageUploadS and serverS cache the stored values, and the static helpers
 * getEmailServer, setBulkUploadParam and verifySettings refresh them. An email connect starts a
 * ProbeEmail and waits on a background thread for its static activityStarted flag, while a Dropbox
 * connect finishes in one call. Outcomes go into systemState, which setInfoMessage turns into the
 * status label, and verifySettings returns 0, 1 or 2, which picks the buttons, rows and status
 * text shown.
 */
package com.sybedex.vbuspro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Setting;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.dropbox.DropboxService;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.navigation.IconNavigationFragment;
import com.sybedex.vbuspro.util.ConfirmDialog;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.network.WebConnectUtils;
import com.sybedex.vbuspro.util.widgets.general.SpinnerImageAdapter;
import com.sybedex.vbuspro.view.Help;

import java.util.ArrayList;
import java.util.List;

public class SetupActivity extends Activity {
	/**
	 * Application context saved by onCreate. getAppContext, getEmailServer and disconnectCB read
	 * it, so it is null until the first onCreate has run.
	 */
	private static Context context ;
	Button connectB;
	Button cancelButton;
	Button refreshB;
	TextView diagnostics;
	TextView configTV;
	TableRow coloredRow;

	TextView textViewInfo;
	TextView textView5;
	TextView textView7;
	Switch bulkUploadCheckBox;
	Switch uploladImagesCB;
	/**
	 * SERVER, BULK_UPLOAD and UPLOAD_IMAGES are keys in the settings store. The SERVER_* values
	 * are what gets stored under SERVER, and the same strings label the spinner entries.
	 */
	public static String SERVER = "EMAIL_SERVER";
	public static String SERVER_DROPBOX = "DROPBOX";
	public static String SERVER_GMAIL = "GMAIL";
	public static String SERVER_AOL = "AOL";
	public static String SERVER_HOTMAIL = "HOTMAIL";
	public static String UPLOAD_IMAGES = "UPLOAD_IMAGES";
	/**
	 * Default texts only: onCreate replaces every message string in this group with its resource
	 * text, and because the fields are static, the static helpers see the replaced text too.
	 */
	public static String CONFIGURING_CONNECTION = "Configuring connection";
	public static String CONNECTION_CONFIGURED = "The connection to PC has been configured";
	public static String BULK_MESSAGE_UPLOAD = "Data uploaded upon request";
	public static String INSTANT_MESSAGE_UPLOAD = "Data uploaded instantly";
	public static String SYSTEM_DISCONNECTED = "The system is disconnected from PC";
	public static String CONNECTION_TO_BE_CONFIGURED = "The connection should be configured";
	public static String BULK_UPLOAD = "BULK_UPLOAD";
	public static String CONNECTION_FAILED = "Connection failed";
	public static String CONNECTION_FAILED_OLD_CREDENTIALS = "Connection failed: using old credentials";
	public static String RESET_FAILED = "Reset failed, keep the old system data";
	Spinner mMailServer;
	EditText userF;
    EditText passwordF;
    
    /**
     * Cached switch values, where "1" means on. They stay "1" until a stored non-empty value
     * replaces them.
     */
    static String bulkUploadS = "1";
    static String imageUploadS = "1";
    /**
     * Set from the switches as "1" or "0" just before connectCB and saveSettings write them to the
     * store.
     */
    String bulkUploadB ;
    String uploadImageB ;
    /**
     * Cached server name. Each refresh from the store falls back to Dropbox when SERVER is missing
     * or empty.
     */
    static String serverS = SERVER_DROPBOX;
    /**
     * Spinner entries, in display order. fillMailServerSpinner copies this array and also passes
     * it to the selection helper.
     */
    public static String[] servers = {SERVER_DROPBOX, SERVER_GMAIL};
    /**
     * Most recently created screen, set at the end of onCreate.
     */
    private static SetupActivity instance;


/**
 * Stays -1 until a connect or disconnect outcome sets one of the codes below, and setInfoMessage
 * maps that code to text.
 */
int systemState = -1;
    public static final int INITIAL_CONNECTION_OK = 11;			
    public static final int INITIAL_CONNECTION_FAILED= 12;
    public static final int RESET_CONNECTION_OK = 13;
    public static final int RESET_CONNECTION_FAILED = 14;
    public static final int DISCONNECTED = 15;
    
    
	/**
	 * Both OK codes map to the same configured message. -1 or any unknown code falls through to
	 * default and sets the label to empty text.
	 */
	void setInfoMessage(){
		String message = "";
		switch (systemState) {
		case INITIAL_CONNECTION_OK:
			message = CONNECTION_CONFIGURED;
			break;
		case INITIAL_CONNECTION_FAILED:
			message = CONNECTION_FAILED;
			break;
		case RESET_CONNECTION_OK:
			message = CONNECTION_CONFIGURED;
			break;
		case RESET_CONNECTION_FAILED:
			message = RESET_FAILED;
			break;
		case DISCONNECTED:
			message = SYSTEM_DISCONNECTED;
			break;
			
		default:
			break;
		}
		
		configTV.setText(message);
	}


    /**
     * Fills the action bar from the short home menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
 	   getMenuInflater().inflate(R.menu.shortmenu_home, menu);
 	   return true;
    }
 
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
 	   // The home item opens the icon navigation screen and closes this one. Every item, including
 	   // home, is still passed to the superclass, whose result is returned.
 	   if (item.getItemId()==R.id.home ){
 		   Intent intent = new Intent(getApplicationContext(), IconNavigationActivity.class);
 		   startActivity(intent);  
 		   finish();
 	   }
 	   return super.onOptionsItemSelected(item);
    }


	  /**
	   * Returns the context saved by onCreate, or null before onCreate has run.
	   */
	  public static Context getAppContext() {        
		  return SetupActivity.context;
	    }


	    public void systemReceive(final ProbeEmail probeEmail, final Runnable done) {
	    	
	    	// The loop below sleeps 1000 ms per pass and gives up once timer exceeds 60, so the
	    	// limit is about 61 seconds. On timeout it sets activityStarted to 1 to leave the loop
	    	// and marks the probe as failed, so isError() is true when done runs. The wait runs on
	    	// its own thread, so the screen stays responsive; done is then posted to the screen's
	    	// thread, unless the screen has been destroyed meanwhile.
	    	final int timerTime = 1000;
			final int timerTimeOut = 60;
			
			Thread t = new Thread() {  
				public void run() {  
					// wait for the probe to start, give up after the timeout
					int timer = 0;
					// The flag is static, so any probe that sets it ends this wait, and only a
					// value of 0 keeps the loop running.
					while (ProbeEmail.activityStarted  == 0) {
						timer ++;
						try {
							Thread.sleep(timerTime);
						} catch (Exception e) {

						}
						if (timer > timerTimeOut) {
							ProbeEmail.activityStarted = 1;
							probeEmail.setError(true);
							break;
						}
					}
					// done touches views, so it has to run on the screen's thread.
					runOnUiThread(new Runnable() {
						public void run() {
							if (!isDestroyed()) {
								done.run();
							}
						}
					});
				}  
			};  
			t.start();   

	    }


	    /**
	     * Starts a thread with an empty body, then polls ProbeEmail.activityStarted on the calling
	     * thread once a second until it equals exactly 2, with no limit on passes. After that,
	     * probeStatus 2 counts as success: the label and a toast report it, navigation opens and
	     * the screen closes. Any other status shows the error toast and records a failure code
	     * chosen by reset.
	     */
	    public void  systemReceiveStep(final String error, final String errorSystem, final boolean reset) {

	    	final int timerTime = 1000;

	    	Thread t = new Thread() {  
	    		public void run() {  
	    		}  
	    	};  
	    	t.start();   

	    	while (ProbeEmail.activityStarted != 2) {
	    		try {
	    			Thread.sleep(timerTime);
	    		} catch (Exception e) {

	    		}

	    	}

			if (ProbeEmail.probeStatus == 2){
				configTV.setText(CONNECTION_CONFIGURED);
				configTV.setTextColor(Color.WHITE);
				Toast.makeText(context, "Connection configured", Toast.LENGTH_LONG).show();
				openNavigation();
				finish();
			} else {
				// reset chooses which failure code is recorded: RESET_CONNECTION_FAILED shows the
				// reset-failed text, INITIAL_CONNECTION_FAILED the plain failure text.
				Toast.makeText(context, error, Toast.LENGTH_LONG).show();
				if (reset) {
					systemState = RESET_CONNECTION_FAILED;
				} else {
					systemState = INITIAL_CONNECTION_FAILED;
				}
				
			    setInfoMessage();
				
			}
			

	    }


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The resource texts are loaded before any view code runs, so every label set below uses
		// the resource text and not the built-in default.
		String connectPC =  getResources().getString(R.string.connection_pc_connect) ;
		CONNECTION_CONFIGURED = getResources().getString(R.string.connection_message_configured);
		BULK_MESSAGE_UPLOAD  = getResources().getString(R.string.connection_message_bulk_upload) ;
		INSTANT_MESSAGE_UPLOAD = getResources().getString(R.string.connection_message_instant_upload) ;
		CONNECTION_TO_BE_CONFIGURED = getResources().getString(R.string.connection_message_to_configure) ;
		CONFIGURING_CONNECTION  = getResources().getString(R.string.connection_message_configure) ;
		CONNECTION_FAILED = getResources().getString(R.string.connection_message_failed) ;
		SYSTEM_DISCONNECTED = getResources().getString(R.string.connection_message_disconnected) ;
		CONNECTION_FAILED_OLD_CREDENTIALS = getResources().getString(R.string.connection_message_old_credential) ;
		RESET_FAILED = getResources().getString(R.string.connection_message_reset_failed) ;
		
	    
	    setContentView(R.layout.setup);
		// Has to come before getEmailServer, which opens the settings store with this context.
		SetupActivity.context = getApplicationContext();
		// Besides the server, this refreshes bulkUploadS and imageUploadS, which set the switches
		// further down.
		serverS = getEmailServer();
	    connectB = (Button) findViewById(R.id.button1);
	    textViewInfo = (TextView) findViewById(R.id.textViewInfo) ;
	    textView7 = (TextView) findViewById(R.id.textView7) ;
	    textView5 = (TextView) findViewById(R.id.textView5) ;
	    
	    
	    
	    uploladImagesCB = (Switch) findViewById(R.id.imageUploadCheckBox);
	    // Keeps the explanation text under the switch in step with its state. The listener is
	    // attached before setChecked, so the stored value also fills the text whenever it changes
	    // the switch.
	    uploladImagesCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String imageMessageString;
				if (uploladImagesCB.isChecked()) {
					imageMessageString = getResources().getString(R.string.connection_pc_image_upload) ;
				} else {
					imageMessageString = getResources().getString(R.string.connection_pc_image_upload_no) ;
				}
				textView5.setText(imageMessageString);
			}
		});
	    bulkUploadCheckBox = (Switch) findViewById(R.id.bulkUploadCheckBox);
	    bulkUploadCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String bulkMessageString;
				if (bulkUploadCheckBox.isChecked()) {
					bulkMessageString = getResources().getString(R.string.connection_pc_bulk_upload) ;
				} else {
					bulkMessageString = getResources().getString(R.string.connection_pc_bulk_upload_no) ;
				}
				textView7.setText(bulkMessageString);
			}
		});
	    
		// Only "1" turns a switch on; any other stored value turns it off.
		boolean bulkUpload = bulkUploadS.equals("1");
		bulkUploadCheckBox.setChecked(bulkUpload);
	    boolean imageUpload = imageUploadS.equals("1");
		uploladImagesCB.setChecked(imageUpload);
		
	    userF = (EditText) findViewById(R.id.editText1);
	    passwordF  = (EditText) findViewById(R.id.editText3);
	    final ImageView image = (ImageView) findViewById(R.id.connectVBuS);
	    if (image != null) {
		    image.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						// Opens the connect page under Utils.baseURL. Returning false leaves the
						// touch unconsumed.
						String myURL=Utils.baseURL + "connect.html";
				        ViewUtils.openWebsite(SetupActivity.this, myURL);
						return false;
					}
				});
	    }
		// Dropbox needs no typed credentials, so the fields are hidden and the link image is
		// shown. For Gmail the user field is filled from the device's address.
		if (serverS.equals(SERVER_DROPBOX)) {
			userF.setVisibility(View.GONE);
			passwordF.setVisibility(View.GONE);
			image.setVisibility(View.VISIBLE);
		} else {
			userF.setVisibility(View.VISIBLE);
			passwordF.setVisibility(View.VISIBLE);
			image.setVisibility(View.GONE);
			if (serverS.equals(SERVER_GMAIL)) {
			    String user = WebConnectUtils.getEmailAddress(this);
			    userF.setText(user);
			} else {
			    userF.setText("");				
			}
		}


		
	    diagnostics = (TextView) findViewById (R.id.textDiagnostics);
	    configTV = (TextView) findViewById(R.id.type);
	    coloredRow = (TableRow) findViewById(R.id.coloredRow);
	    mMailServer = (Spinner) findViewById (R.id.mailServer);
	    // Needs userF and passwordF to exist, because its selection listener also sets their
	    // contents and visibility and can replace what the branch above set.
	    fillMailServerSpinner();
	    connectB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				connectCB();
			}
		});

	    cancelButton = (Button) findViewById(R.id.button2);
	    cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// finish() only marks the screen as finishing, so the lines after it still run and
				// leave systemState at DISCONNECTED.
				disconnectCB();
				configTV.setText(SYSTEM_DISCONNECTED);
				openNavigation();
				finish();	
				systemState = DISCONNECTED;
				setInfoMessage();
			}
		});
		TableRow tableRow1 = (TableRow) findViewById(R.id.tableRow1);
		TableRow tableRow2 = (TableRow) findViewById(R.id.tableRow2);
		TableRow tableRow3 = (TableRow) findViewById(R.id.tableRow3);
		TableRow tableRow4 = (TableRow) findViewById(R.id.tableRow4);
		TableRow tableRow5 = (TableRow) findViewById(R.id.tableRow5);
		TableRow tableRow6 = (TableRow) findViewById(R.id.tableRow6);
		// A non-zero result means a connection is configured, so only the disconnect button shows
		// and rows 2 and 3 are hidden. With 0, the connect button shows with its resource label.
		int verify = verifySettings(this);
		if (verify != 0) {
			connectB.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
			tableRow2.setVisibility(View.GONE);
			tableRow3.setVisibility(View.GONE);
		} else {
			connectB.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
			connectB.setText(connectPC);
			tableRow2.setVisibility(View.VISIBLE);
			tableRow3.setVisibility(View.VISIBLE);
		}
	    
		// reset 0 shows the "to be configured" text when nothing is configured.
		screenShow(0);

		
		ImageView imageView = (ImageView) findViewById(R.id.imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Opens the help screen, with the page and anchors passed as extras.
				Intent myIntent = new Intent(getApplicationContext(), Help.class);
				myIntent.putExtra("attribute", "help.html"); 
				myIntent.putExtra("value", getResources().getString(R.string.help)); 
				myIntent.putExtra("value_1", "helpAndr.html#UploadToVBus"); 
				myIntent.putExtra("value_2", "#LinkPC"); 
				startActivity(myIntent);   
			}
		});	

		instance = this;
		
	}
	
	/**
	 * Returns SERVER from the store, or Dropbox when it is missing or empty. The SERVER_GMAIL
	 * starting value is replaced on both branches. It also refreshes the three static caches, and
	 * it reads SERVER twice with the same fallback each time. Example: a stored empty SERVER gives
	 * DROPBOX as both the result and serverS. It needs the static context to be set.
	 */
	public static String getEmailServer(){
		SettingsDataSource dataSource = new SettingsDataSource(context);
		dataSource.open();
		String server = SERVER_GMAIL;
		Setting settingsRec = dataSource.getSettingByName(SERVER);
		if (settingsRec != null && settingsRec.getValue().length() > 0) {
			server = settingsRec.getValue();
			serverS = server;
		} else {
			server = SERVER_DROPBOX;
			serverS = server;
		}
		settingsRec = dataSource.getSettingByName(BULK_UPLOAD);

		if (settingsRec != null && settingsRec.getValue().length() > 0) {
			bulkUploadS = settingsRec.getValue();
		}
		settingsRec = dataSource.getSettingByName(UPLOAD_IMAGES);
		if (settingsRec != null && settingsRec.getValue().length() > 0) {
			imageUploadS = settingsRec.getValue();
		}
		settingsRec = dataSource.getSettingByName(SERVER);
		if (settingsRec != null && settingsRec.getValue().length() > 0) {
			serverS = settingsRec.getValue();
		} else {
			serverS = SERVER_DROPBOX;
		}
		dataSource.close();
		return server;
	}
	/**
	 * Same refresh as getEmailServer, but with the caller's context and no result. A missing
	 * switch value keeps the cached one, while a missing server resets serverS to Dropbox.
	 */
	static void setBulkUploadParam(Context context) {
		SettingsDataSource dataSource = new SettingsDataSource(context);
		dataSource.open();
		Setting settingsRec = dataSource.getSettingByName(BULK_UPLOAD);

		if (settingsRec != null && settingsRec.getValue().length() > 0) {
			bulkUploadS = settingsRec.getValue();
		}
		settingsRec = dataSource.getSettingByName(UPLOAD_IMAGES);
		if (settingsRec != null && settingsRec.getValue().length() > 0) {
			imageUploadS = settingsRec.getValue();
		}
		settingsRec = dataSource.getSettingByName(SERVER);
		if (settingsRec != null && settingsRec.getValue().length() > 0) {
			serverS = settingsRec.getValue();
		} else {
			serverS = SERVER_DROPBOX;
		}
		dataSource.close();
	}



	/**
	 * SpinnerImageAdapter gets a copy of servers. Choosing Dropbox clears the sender's server and
	 * both fields and hides them together with the comment row. Any other choice shows them, sets
	 * the sender's server and clears the password, and for Gmail it also fills in the device
	 * address.
	 */
	void fillMailServerSpinner(){
		List<String> servers1 = new ArrayList<>();
		int i = 0;
			for (i=0; i< servers.length; i++) {
			servers1.add(servers[i]);
		}
		final TableRow commentTR = (TableRow) findViewById(R.id.tableRow4B);
		ArrayAdapter<String> adapter = new SpinnerImageAdapter(this,
		               android.R.layout.simple_spinner_item,
		               servers1);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mMailServer.setAdapter(adapter);
		mMailServer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			   @Override
			   public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		    	  String serverName = mMailServer.getSelectedItem().toString();
				  if (serverName.equals(SERVER_DROPBOX)) {
					  GMailSender.setServer("");
					  userF.setText("");
					  passwordF.setText("");
					  userF.setVisibility(View.GONE);
					  passwordF.setVisibility(View.GONE);
					  commentTR.setVisibility(View.GONE);
				  } else {
					  userF.setVisibility(View.VISIBLE);
					  passwordF.setVisibility(View.VISIBLE);
					  commentTR.setVisibility(View.VISIBLE);
					  GMailSender.setServer(serverName);
						if (serverName.equals(SERVER_GMAIL)) {
						    String user = WebConnectUtils.getEmailAddress(SetupActivity.this);
						    userF.setText(user);
						} else {
						    userF.setText("");
						}
						passwordF.setText("");
				  }
			   }

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			});
		// Runs after the listener is installed and selects the entry that matches the cached
		// serverS.
		ViewUtils.setSpinnerSelection(mMailServer, serverS, servers);
	}
	

	/**
	 * Writing an empty SERVER makes verifySettings return 0 and makes getEmailServer fall back to
	 * Dropbox. For example, with "" as the server, the first branch of verifySettings is taken,
	 * the value is not Dropbox, so the result is 0.
	 */
	void disconnectCB(){
		userF.setText("");
		passwordF.setText("");
		GMailSender.setServer("");
		EmailCredentials credentials = new EmailCredentials();
		credentials.eraseCredentials();
		SettingsDataSource dataSource = new SettingsDataSource(context);
		dataSource.open();
		dataSource.writeRecord(SERVER, "");
		dataSource.close();
	}
	
	/**
	 * Stores the chosen server and both switch values before connecting, so they are saved even if
	 * the connection fails. An email server stores the credentials, then checks them with a
	 * ProbeEmail in the background. Dropbox links in one call and updates the screen right away.
	 */
	void connectCB(){
		SettingsDataSource dataSource = new SettingsDataSource(this);
		dataSource.open();
		String serverName = mMailServer.getSelectedItem().toString();
		dataSource.writeRecord(SERVER, serverName);
		bulkUploadB = (bulkUploadCheckBox.isChecked()) ? "1" : "0";
		uploadImageB = (uploladImagesCB.isChecked()) ? "1" : "0";
		dataSource.writeRecord(BULK_UPLOAD, bulkUploadB);
		dataSource.writeRecord(UPLOAD_IMAGES, uploadImageB);
		if (!serverName.equals(SERVER_DROPBOX)) { // using email for sending
			GMailSender.getServer();
			GMailSender.setServer(serverName);
			String user = userF.getText().toString();
			// A user name without "@" gets the provider's domain appended for Gmail, AOL and
			// Hotmail. Any other server keeps the name as typed.
			if (user.indexOf("@") == -1) {
				if (serverName.equals(SERVER_GMAIL)) {
					user = user + "@gmail.com";
				} else if (serverName.equals(SERVER_AOL)) {
					user = user + "@aol.com";
				} else if (serverName.equals(SERVER_HOTMAIL)) {
					user = user + "@hotmail.com";
				}

			}
			userF.setText(user);
			final String password = passwordF.getText().toString();
			String text = CONFIGURING_CONNECTION;
			configTV.setText(text);
			EmailCredentials credentials = new EmailCredentials();
			// The credentials are stored before the probe runs, so they are kept whatever the
			// probe's result.
			credentials.saveCredentials(this, user, password);
			String driver = "";

			final ProbeEmail credentialsCheck = new ProbeEmail(user, password, uploadImageB);
			// Cleared before the probe starts, so the wait cannot take the end of an earlier
			// probe for this one's.
			ProbeEmail.activityStarted = 0;
			credentialsCheck.execute(driver);
			// user is reassigned above, so a final copy is needed for the callback.
			final String probedUser = user;
			systemReceive(credentialsCheck, new Runnable() {
				public void run() {
					// isError is true when the wait in systemReceive timed out, or when the probe
					// flagged an error itself.
					if (credentialsCheck.isError()) {
						// use old credentials
						String text = CONNECTION_FAILED_OLD_CREDENTIALS;
						configTV.setText(text);
						systemState =INITIAL_CONNECTION_FAILED;
					} else {
						String message = "Connection Failed: PC application not configured";
						String text = SYSTEM_DISCONNECTED ;
						boolean reset = false;
						uploadEmailData(probedUser, password, message, text, reset) ;
					}		
					
					// Runs after either branch, and setInfoMessage has the last word on the label.
					// On error, the old-credentials text is replaced by the text from screenShow
					// and then by CONNECTION_FAILED.
					screenShow(1);
					setInfoMessage();
				}
			});
		} else { // using Dropbox
			// On success, screenShowType(1, 1) picks the bulk-upload text, saveSettings writes the
			// same three keys again and shows a save toast, and setInfoMessage then replaces the
			// label with CONNECTION_CONFIGURED.
			if (DropboxService.linkToDropbox(this)) {
				systemState = INITIAL_CONNECTION_OK;
				screenShowType(1, 1); 
				connectB.setVisibility(View.GONE);
				cancelButton.setVisibility(View.VISIBLE);
				saveSettings();
			} else {
				systemState =INITIAL_CONNECTION_FAILED;
				screenShowType(0, 1);
				 
			}
			setInfoMessage();
		}
		// On the email path this runs at once, while the probe wait goes on in the background.
		dataSource.close();
	}
    
	/**
	 * Works out the mode again through verifySettings, which reads the store and may check whether
	 * the device is online. Mode 1 adds the bulk text, mode 2 the instant text. With 0, reset
	 * picks "to be configured" (0) or "reset failed" (anything else). Other modes show the bare
	 * configured prefix.
	 */
	void screenShow(int reset) {
		int upload = verifySettings(this);
		if (upload != 0) {
			String text = CONNECTION_CONFIGURED + ": ";
			if (upload == 1) {
				text = text + BULK_MESSAGE_UPLOAD ;
			} else if (upload == 2){
				text = text + INSTANT_MESSAGE_UPLOAD;
			}
			configTV.setText(text);
			configTV.setTextColor(Color.WHITE);
		} else {
			String text = (reset == 0) ? CONNECTION_TO_BE_CONFIGURED : RESET_FAILED;
			configTV.setText(text);
			configTV.setTextColor(Color.WHITE);
		}
	}
	/**
	 * Same text choice as screenShow, but it uses the given upload mode and does not read the
	 * store.
	 */
	void screenShowType(int upload, int reset) {
		if (upload != 0) {
			String text = CONNECTION_CONFIGURED + ": ";
			if (upload == 1) {
				text = text + BULK_MESSAGE_UPLOAD ;
			} else if (upload == 2){
				text = text + INSTANT_MESSAGE_UPLOAD;
			}
			configTV.setText(text);
			configTV.setTextColor(Color.WHITE);
		} else {
			String text = (reset == 0) ? CONNECTION_TO_BE_CONFIGURED : RESET_FAILED;
			configTV.setText(text);
			configTV.setTextColor(Color.WHITE);
		}
	}

	
	/**
	 * Shows a confirmation dialog with the resource "configured" text. Pressing OK opens
	 * navigation and closes this screen.
	 */
	void uploadEmailData(String user, String password, String message, String errorSystem, boolean reset) {
		final Activity activity = this;
		final String connectPC_configured =  getResources().getString(R.string.connect_configured_message) ;

		final String showMessage = connectPC_configured;
		final String buttonMessage =  getResources().getString(R.string.dialog_ok) ;

		
		ConfirmDialog dialog = new ConfirmDialog(activity, buttonMessage, showMessage){

			@Override
			protected void dialogAction() {
				openNavigation();
				finish();	 					
			}
			
		};

		dialog.show();

	}

	
	/**
	 * A look-and-feel type of 0 picks the icon activity, any other value the fragment class. The
	 * screen is not finished here, so callers do that.
	 */
	protected void  openNavigation() {
		int menuType = CompanySettings.getInstance(SetupActivity.this).getLookAndFeelType();
		  Intent intent;
		  if (menuType == 0) {
			   intent =new Intent(getApplicationContext(), IconNavigationActivity.class);		    							   
		
		  } else {
			 intent =new Intent(getApplicationContext(), IconNavigationFragment.class);		    								   
	  
		  }
		startActivity(intent);
		
	}
	/**
	 * Returns 0 when nothing is configured, otherwise an upload mode: 1 when bulkUploadS is "1" or
	 * the device is offline, else 2. A null or empty server gives 0, and so does Dropbox without a
	 * link. For email, a credentials result of 1 gives the mode and any other result gives 0.
	 * Example: Dropbox linked, online, bulk "0" gives 2.
	 */
	public static int verifySettings(Activity activity) {
		SettingsDataSource dataSource = new SettingsDataSource(activity);
		dataSource.open();
		String mailServer = dataSource.getSettingValByName(SetupActivity.SERVER);
		dataSource.close();

		// Refreshes bulkUploadS, which the mode depends on.
		setBulkUploadParam(activity);
		 int mode = 1;
		if (SetupActivity.bulkUploadS != null && SetupActivity.bulkUploadS.equals("1")) {
				mode = 1; // bulk upload
		} else {
				mode = 2; // instant upload
		}
		if (mailServer == null || mailServer.length() == 0 || mailServer.equals(SERVER_DROPBOX)) {

			if  (mailServer != null && mailServer.equals(SERVER_DROPBOX)) {
				if (DropboxService.hasLinkToDropbox(activity)) {
					
					 if (!ProbeEmail.isOnline(activity)) {
						 return 1; // no internet connection == manual mode
					 } else {
						 return mode;
					 }
				} 
			} 
			return 0;   
		} else {
			EmailCredentials credentialsCheck = new EmailCredentials();
			int result = credentialsCheck.uploadCredentials(activity);
			if (result == 0) {
				return 0;
			}

			credentialsCheck.getSystemSet();
			credentialsCheck.getError();
			credentialsCheck.getUser();
			credentialsCheck.getPassword();

			if(result == 1) {
				boolean isOnline = ProbeEmail.isOnline(activity);				
				if (isOnline) {
					return mode;
				} else { // no internet - regular upload
					return 1;  
				}
			} else {
				return 0;
			}

		}
	}
	
	/**
	 * True only when credentials load with a non-zero result and the system-set value is exactly
	 * "OK". They are loaded with a null context.
	 */
	public static boolean verifySettingsA() {
		EmailCredentials credentialsCheck = new EmailCredentials();
		int upload = credentialsCheck.uploadCredentials(null);
		if (upload == 0) {
			return false;
		}

		String systemSet = credentialsCheck.getSystemSet();
		credentialsCheck.getError();
		credentialsCheck.getUser();
		credentialsCheck.getPassword();
		
		if (systemSet != null && systemSet.equals("OK")){
			return true;
		} else {
			return false;
		}
		
	}
    /**
     * Writes the current switch states and spinner choice, and falls back to Dropbox when there is
     * no choice. A save toast follows.
     */
    void saveSettings() {
		SettingsDataSource dataSource = new SettingsDataSource(this);
		dataSource.open();
		bulkUploadB = (bulkUploadCheckBox.isChecked()) ? "1" : "0";
		uploadImageB = (uploladImagesCB.isChecked()) ? "1" : "0";
		String serverName = (String) mMailServer.getSelectedItem();
		if (serverName == null || serverName.length() == 0) {
			serverName = SERVER_DROPBOX;
		}
		dataSource.writeRecord(SERVER, serverName);
		dataSource.writeRecord(BULK_UPLOAD, bulkUploadB);
		dataSource.writeRecord(UPLOAD_IMAGES, uploadImageB);
		dataSource.close();
 
		ViewUtils.showToastSave(this);
    }
    
    
    /**
     * Returns the screen stored by onCreate or setInstance, or null before either has run.
     */
    public static SetupActivity getInstance() {
		return instance;
	}


	public static void setInstance(SetupActivity instance) {
		SetupActivity.instance = instance;
	}

}
