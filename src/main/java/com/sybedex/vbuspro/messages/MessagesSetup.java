/*
 * Runs the messaging setup screen. The user picks a mail server, enters a login and a check
 * frequency, then connects or disconnects, and can purge messages older than a chosen date.
 * Connecting stores the server and completes the address with a default domain. It then starts a
 * MessagesProbeEmail task and hands it to systemReceive, which waits on a background thread and
 * then runs the follow-up on the screen's thread to save the credentials or report the failure.
 * Disconnecting clears the stored login, the server setting and the B2B flag. Settings go through
 * SettingsDataSource under the SERVER and SLEEP_INTERVAL keys. Several static fields are shared
 * with other code: context, instance, serverS and the message texts. onCreate sets context before
 * getEmailServer uses it.
 */
package com.sybedex.vbuspro.messages;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.sybedex.vbuspro.GMailSender;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Setting;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.navigation.ActivityWithPermissions;
import com.sybedex.vbuspro.util.ConfirmDialog;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.network.WebConnectUtils;
import com.sybedex.vbuspro.util.permissions.MainActivityPermissionsDispatcherAccounts;
import com.sybedex.vbuspro.view.Help;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessagesSetup extends ActivityWithPermissions {
	
	
	
	/**
	 * Polls the probe flag once a second on a thread of its own, so the screen stays responsive.
	 * Past 60 polls it marks the probe as failed and stops waiting. Then done is posted to the
	 * screen's thread, unless the screen has been destroyed meanwhile.
	 */
	public synchronized void systemReceive (final MessagesProbeEmail cloudB, final Runnable done) { 
		
	 new Thread() {
	 public void run() {   
		int counter = 0;
		// activityStarted was set to 0 by the task's constructor, and doInBackground sets it to 1
		// when the probe ends.
		while (MessagesProbeEmail.activityStarted  == 0) {        
			counter++;
			try {   
				Thread.sleep(1000);
			} catch (Exception e ) {}
	  
			// Once counter exceeds 60, after about 61 one-second sleeps, the wait gives up.
			// Setting activityStarted to 1 ends the state for any other poller, and setError(true)
			// makes the done callback take the failure path.
			if (counter > 60) {
				MessagesProbeEmail.activityStarted  = 1;
				cloudB.setError(true);
				break;
			}
		}
		runOnUiThread(new Runnable() {
			public void run() {
				if (!isDestroyed())
					done.run();
			}
		});
	  } }.start();
	}
	
	/**
	 * Blocks the calling thread with one-second sleeps until activityStarted is 2. It then reports
	 * success only when probeStatus is 2. Otherwise it shows errorMess and records a failed reset
	 * or a failed initial connection, depending on historySync.
	 */
	public void systemReceiveStep (String errorMess, String res, boolean historySync ) { 

		
		 new Thread() {
		 public void run() {   
		  } }.start();

		 while (MessagesProbeEmail.activityStarted  != 2) {
			  try {   
			   Thread.sleep(1000);
			  } catch (Exception e ) {}
			  
		 }
		 
		 
		 // Success shows the configured text, opens navigation and closes this screen.
		 if (MessagesProbeEmail.probeStatus == 2) { 
		  configTV.setText(CONNECTION_CONFIGURED);
		  configTV.setTextColor(Color.WHITE);
		  Toast.makeText(context, "Connection configured", Toast.LENGTH_LONG).show();
		  openNavigation();
		  finish();
		 }
		 else {
			 Toast.makeText(context, errorMess, Toast.LENGTH_LONG).show();
			  if (historySync) { 
				  // historySync picks which failure state setInfoMessage turns into text: the
				  // reset-failed text or the plain connection-failed text.
				  systemState = RESET_CONNECTION_FAILED;
			  } else {
				  systemState = INITIAL_CONNECTION_FAILED; 
			  }
			setInfoMessage ();
		 }
	}

    /**
     * Returns the application context stored by onCreate. It is null until some onCreate has run.
     */
    public static Context getAppContext() {
        return context;
    }
	private static Context context;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.shortmenu_home, menu);
		return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case R.id.home:
        	openNavigation();                   	
        	finish();
        default:
            return super.onOptionsItemSelected(item);
        }
    }

	Spinner frequencySP;

	/**
	 * The message texts start as English defaults, and onCreate replaces most of them with
	 * localized resources. Because they are static, the replacement is seen by every reader of
	 * these fields.
	 */
	public static String CONNECTION_TO_BE_CONFIGURED ="The connection should be configured";
	public static String CONFIGURING_CONNECTION ="Configuring connection";
	public static String CONNECTION_FAILED ="Connection failed";
	public static String SYSTEM_DISCONNECTED ="The system is disconnected from PC";
	public static String CONNECTION_CONFIGURED ="The connection to PC has been configured";
	public static String UPLOAD_IMAGES ="UPLOAD_IMAGES";
	public static String BULK_UPLOAD ="BULK_UPLOAD";
	public static String BULK_MESSAGE_UPLOAD ="Data uploaded upon request";
	public static String INSTANT_MESSAGE_UPLOAD ="Data uploaded instantly";
	public static String CONNECTION_FAILED_OLD_CREDENTIALS ="Connection failed: using old credentials";
	TextView textViewInfo;
	EditText userF;
	EditText passwordF;
	Button connectB;
	Button refreshB;
	Button cancelButton;
	TextView diagnostics;
	TextView configTV;
	TableRow coloredRow;
	public static String RESET_FAILED ="Reset failed, keep the old system data";
	
	
	/**
	 * Id passed to showDialog and matched in onCreateDialog to build the purge date picker.
	 */
	static final int DATE_DIALOG_ID = 999;
	/**
	 * Purge date parts. month is zero-based as in Calendar, and initDate fills all three with the
	 * date one month back.
	 */
	protected int year = 1900;
	protected int month = 1;
	protected int day = 0;
	
	
	/**
	 * Values of systemState that setInfoMessage maps to a status text. Both OK states give the
	 * configured text.
	 */
	public static final int INITIAL_CONNECTION_OK = 11;
	public static final int INITIAL_CONNECTION_FAILED = 12;
    public static final int RESET_CONNECTION_OK = 13;
	public static final int RESET_CONNECTION_FAILED = 14;
	public static final int DISCONNECTED = 15;
    int systemState = -1;
	void setInfoMessage () {
		
		String message = "";
		switch(systemState){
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
		}
		// Any state not listed, including the initial -1, leaves message empty and so clears
		// configTV.
		configTV.setText(message);
		
		}

	 /**
	  * Last screen created, set at the end of onCreate. It is null before that.
	  */
	 private static MessagesSetup instance = null;
	   public MessagesSetup() {
	   }
	   public static MessagesSetup getInstance() {
	      return instance;
	   }
	public static void setInstance(MessagesSetup instance1) {
		instance = instance1;
	}
	    
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		Resources res = getResources();
		String connectSystem = res.getString(R.string.connection_pc_connect);
		// Localized texts overwrite the static defaults before any view is bound, so the later
		// status messages use them.
		CONNECTION_CONFIGURED = res.getString(R.string.connection_message_configured);
		BULK_MESSAGE_UPLOAD = res.getString(R.string.connection_message_bulk_upload);
		INSTANT_MESSAGE_UPLOAD = res.getString(R.string.connection_message_instant_upload);
		
		CONNECTION_TO_BE_CONFIGURED = res.getString(R.string.connection_message_to_configure);
		CONFIGURING_CONNECTION = res.getString(R.string.connection_message_configure);
		CONNECTION_FAILED  = res.getString(R.string.connection_message_failed);
		SYSTEM_DISCONNECTED  = res.getString(R.string.connection_message_disconnected);
		CONNECTION_FAILED_OLD_CREDENTIALS = res.getString(R.string.connection_message_old_credential);
		RESET_FAILED = res.getString(R.string.connection_message_reset_failed);
			
		setContentView(R.layout.setup_messages);

        // Stored before getEmailServer, which opens settings with this static context.
        context = getApplicationContext();

		serverS = MessagesSetup.getEmailServer();

		connectB =  (Button) findViewById(R.id.button1);
		textViewInfo = (TextView)findViewById(R.id.textViewInfo);
		frequencySP = (Spinner) findViewById(R.id.frequency);
		fillFrquencySpinner(); 
		userF = (EditText) findViewById(R.id.editText1);
		passwordF = (EditText) findViewById(R.id.editText3);

		userF.setVisibility(View.VISIBLE);
		passwordF.setVisibility(View.VISIBLE);
		
	    // Goes through the permission dispatcher for account access. addAccountsPrm is the
	    // override that puts the address from WebConnectUtils.getEmailAddress into userF.
	    setEmail();
		
		diagnostics = (TextView) findViewById(R.id.textDiagnostics);
		configTV = (TextView) findViewById(R.id.type); 
		coloredRow = (TableRow) findViewById(R.id.coloredRow);
		mMailServer = (Spinner)findViewById(R.id.mailServer) ;
		fillMailServerSpinner();
		
		// Preselects the saved server in the spinner. servers, as declared, holds only GMAIL.
		ViewUtils.setSpinnerSelection(mMailServer, serverS, servers);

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
				// Clears the login and settings first. The status updates after finish still run,
				// because finish does not return before they execute.
				disconnectCB();
				configTV.setText(SYSTEM_DISCONNECTED);
				openNavigation();                   	
	        	finish();
	        	systemState = DISCONNECTED;
				setInfoMessage ();
			}

		});

       TableRow tableRow1 =   (TableRow) findViewById(R.id.tableRow1);
       TableRow tableRow3 =   (TableRow) findViewById(R.id.tableRow3);

		// A nonzero result means messaging is already configured. Then only the disconnect button
		// shows and both login rows are hidden. Zero shows the connect form instead.
		int result = MessagesUtils.verifySettings(this);
	
		
		if (result != 0){
	        
	        connectB.setVisibility(View.GONE);
	        cancelButton.setVisibility(View.VISIBLE);
			
			tableRow1.setVisibility(View.GONE);
			tableRow3.setVisibility(View.GONE);

	    }else {	    

	        connectB.setVisibility(View.VISIBLE);
	        cancelButton.setVisibility(View.GONE);
	        connectB.setText(connectSystem);
			tableRow1.setVisibility(View.VISIBLE);
			tableRow3.setVisibility(View.VISIBLE);
	    }
		
		// Screen 0 shows the to-be-configured text when nothing is set up, where a later call with
		// screen 1 shows the reset-failed text.
		screenShow(0);
		
		ImageView helpV = (ImageView) findViewById(R.id.imageView);
		helpV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(getApplicationContext(), Help.class);
				 intent.putExtra("attribute", "help.html");
	    		 intent.putExtra("value", getResources().getString(R.string.help));
	    		 intent.putExtra("value_1", "helpAndr.html#Messenger");
	    		 intent.putExtra("value_2", "#Messenger");
	    		 startActivity(intent);
			}
		});
		
		purgeSetup();
		
	    setInstance(this);

	}
	protected void setEmail(){
			MainActivityPermissionsDispatcherAccounts.showAccountsWithCheck(this);
	}
	/**
	 * The entry order matters. saveFrquencySpinner and setFrquencySpinner map positions 0 to 3 to
	 * 2, 10, 30 and 60 minutes, and position 4 to manual checking.
	 */
	void fillFrquencySpinner(){
	    List list = new ArrayList();

	    String min2 = "2 " + getResources().getString(R.string.alarm_min);
	    String min10 = "10 " + getResources().getString(R.string.alarm_min);
	    String min30 = "30 " + getResources().getString(R.string.alarm_min);
	    String hour1 = "1 " + getResources().getString(R.string.alarm_hour);
	    String manualCheck = getResources().getString(R.string.check_messages_manually);
	            
	    String[] arrayL =  new String[] {min2, min10, min30, hour1, manualCheck}; 


	    
	    for (int i = 0; i < arrayL.length; i++){
	        list.add(arrayL[i]);
	    }

	    ArrayAdapter dataAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, list);
	    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    frequencySP.setAdapter(dataAdapter);
	    
	    setFrquencySpinner();
	}
	
	void saveFrquencySpinner(){
		// Converts the position to minutes. For example, position 2 stores "30", while the manual
		// entry at position 4 or no selection at -1 stores "0".
		int item = frequencySP.getSelectedItemPosition();
		int selection = 0;
		
		switch (item){
	
		case 0:
			selection = 2;
			break;
		case 1:
			selection = 10;
			break;
		case 2:
			selection = 30;
			break;
		case 3:
			selection = 60;
			break;
		default:
			selection = 0;
		}
		
		// Each save opens and closes its own settings connection.
		SettingsDataSource settings = new SettingsDataSource(this);
		settings.open();
		settings.writeRecord("SLEEP_INTERVAL", Integer.toString(selection));
		settings.close();
		ViewUtils.showToast(this, this.getResources().getString(R.string.saved));
		
	}
	void setFrquencySpinner(){
		SettingsDataSource settings = new SettingsDataSource(this);
		settings.open();
		String sleepT = settings.getSettingValByName("SLEEP_INTERVAL");
		settings.close();
		
		// Any stored value other than the four intervals, "0" included, selects the manual-check
		// entry.
		if (sleepT.equals("2"))
			frequencySP.setSelection(0);
		else if (sleepT.equals("10"))
			frequencySP.setSelection(1);
		else if (sleepT.equals("30"))
			frequencySP.setSelection(2);
		else if (sleepT.equals("60"))
			frequencySP.setSelection(3);
		else {
			frequencySP.setSelection(4);
		}
		
	}
	
	@Override
	public void addAccountsPrm() {
			// userF is left unchanged when no address is found.
			String email = WebConnectUtils.getEmailAddress(this);
		    if (email != null)
		    	userF.setText(email);
	}
	
	//===============================================================
	// Purge
	//===============================================================
	
	EditText dateET;
	void purgeSetup(){
		dateET = (EditText)findViewById(R.id.purgeDate);
		// A touch on the field opens the date picker. Returning true consumes the event, so the
		// field does not handle it itself.
		dateET.setOnTouchListener(new View.OnTouchListener()	{
		      @Override
			public boolean onTouch(View v, MotionEvent event)
		      {
		        showDialog(DATE_DIALOG_ID);
		        return true;
		      }
		    } );
		
		Button purgeButton = (Button)findViewById(R.id.purgeButton);
		purgeButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				purgeData();
			}
		});		
		
		initDate();
		
	}
	
	void purgeData () {
		
		// The default is one month before now, the same date initDate shows. It stays in effect if
		// the text does not parse.
		String dateS = dateET.getText().toString();
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		Calendar cal = Calendar.getInstance(Locale.US);
		cal.add(Calendar.MONTH, -1);
		Date actualDate = cal.getTime();
	
		try {
		
			actualDate = sdf.parse(dateS);

	
		}catch (Exception e){
			// do nothing
		}
		
		// Deletes notes older than the chosen date, then opens the message tabs.
		MessagesUtils.deleteNoteOlderDate(this, actualDate);
		Intent intent = new Intent(this, MessagesTabs.class);
		startActivity(intent);
	}

	
	/**
	 * Sets the purge date to one month back. Calendar keeps the day within the earlier month's
	 * length, so the 31st of a month whose predecessor has 30 days becomes the 30th.
	 */
	protected void initDate(){
		Calendar c = Calendar.getInstance(Locale.US);
    	c.add(Calendar.MONTH, -1);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		setDate(year, month, day);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	 switch (id) {
	 case DATE_DIALOG_ID:
	  // Refreshes year, month and day to one month back before the picker is built.
	  initDate();

	  DatePickerDialog date_picker = new DatePickerDialog(this,
	    datePickerListener, year, month, day);
	  
	  date_picker.getDatePicker().updateDate(year,month,day);
	  return date_picker;
	}
	 return null;
	}
	 
	/**
	 * Stores the picked date and writes it into the purge field through setDate.
	 */
	protected DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
	
	 public void onDateSet(DatePicker view, int selectedYear,
	   int selectedMonth, int selectedDay) {
	  year = selectedYear;
	  month = selectedMonth;
	  day = selectedDay;
	  setDate(year, month, day);
	}
	};
	
	protected void setDate(int year, int month, int day){
		// The Date constructor takes years since 1900 and a zero-based month, so 1900 is
		// subtracted and month 0 stays January.
		Date date = new Date(year-1900, month, day);
		
		String dateS = Utils.simpleDateFormat.format(date);
		
		dateET.setText(dateS);
	}
	//=======================================================================
	//
	public static String SERVER = "MESSAGE_SERVER";
	public static String SERVER_GMAIL = "GMAIL";
	public static String SERVER_AOL = "AOL";
	public static String SERVER_HOTMAIL = "HOTMAIL";
	/**
	 * Server name last read from or written to settings. It is static and used to preselect the
	 * spinner.
	 */
	static String serverS = SERVER_GMAIL;
    public static String [] servers ={SERVER_GMAIL};
	Spinner mMailServer;

	/**
	 * Reads the SERVER setting and falls back to GMAIL when it is missing or empty, as after
	 * disconnectCB writes "". It caches the result in serverS and needs context set by onCreate.
	 */
	public static  String getEmailServer() {
		SettingsDataSource settings = new SettingsDataSource(context);
		settings.open();
		String settingName = SERVER;
		String settingVal = SERVER_GMAIL;
		Setting setting = settings.getSettingByName(settingName);
		if (setting != null && setting.getValue().length() > 0)
			settingVal = setting.getValue();
		
		serverS = settingVal;

		settings.close();
		return settingVal;
	}

	void fillMailServerSpinner (){
	      List list = new ArrayList();
	      
	      for (int i = 0; i < servers.length; i++){
	          list.add(servers[i]);
	      }

	      ArrayAdapter dataAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, list);
	      dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	      mMailServer.setAdapter(dataAdapter);
	      mMailServer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

	          @Override
	          public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

	              // A server change clears the password and refills the user field: the device
	              // address for GMAIL, blank otherwise. GMailSender gets the new server at once.
	              String emailServer = mMailServer.getSelectedItem().toString();
	          
	      		userF.setVisibility(View.VISIBLE);
	      		passwordF.setVisibility(View.VISIBLE);
	              
	              GMailSender.setServer(emailServer);
	              if (emailServer.equals(SERVER_GMAIL)){
					  String email = WebConnectUtils.getEmailAddress(MessagesSetup.this);
					  userF.setText(email);
				  }
	              else
	            	  userF.setText("");
	              
	              passwordF.setText("");	              
	          }

	          @Override
	          public void onNothingSelected(AdapterView<?> arg0) {
	          }

	      });
			ViewUtils.setSpinnerSelection(mMailServer, serverS, servers);

	  }

	/**
	 * Clears the login in the fields, in the credentials singleton and in storage. It writes an
	 * empty SERVER, so getEmailServer falls back to GMAIL, and turns B2B off.
	 */
	void disconnectCB () {
		 String user = "";
		 String password = "";
		 userF.setText(user);
		 passwordF.setText(password);
		 
		 MessagesEmailCredentials.getInstance(this).setUser(user);
		 MessagesEmailCredentials.getInstance(this).setPassword(password);
		 MessagesUtils.setMessageNote(false);
         GMailSender.setServer("");
         MessagesEmailCredentials emailCredentials = new MessagesEmailCredentials();
         emailCredentials.eraseCredentials(context);
        
			SettingsDataSource settings = new SettingsDataSource(context);
			settings.open();
			settings.writeRecord(SERVER, ""); 
 			settings.close();
 			CompanySettings.getInstance(this).setB2B(false);
	}
	void connectCB() {
		// 0. set server
		final SettingsDataSource settings = new SettingsDataSource(this);
		settings.open();
		String emailServer = mMailServer.getSelectedItem().toString();
        settings.writeRecord(SERVER, emailServer);
        serverS = emailServer;
        GMailSender.getServer();
        GMailSender.setServer(emailServer);
		

		// 1. get user credentials;
		String user = userF.getText().toString();
		
		// if the user name has no domain part, append the server's default one
		int x = user.indexOf("@"); 
		
		if (x == -1){
			if (emailServer.equals(SERVER_GMAIL))
				user += "@gmail.com";
			else if (emailServer.equals(SERVER_AOL))
				user += "@aol.com";
			else if (emailServer.equals(SERVER_HOTMAIL))
				user += "@hotmail.com";
		}
 
		userF.setText(user);
		
		final String password = passwordF.getText().toString();
		configTV.setText(CONFIGURING_CONNECTION);

		// 2.get notification email
		String notificationEmail = "";

		final MessagesProbeEmail asyncTask = new MessagesProbeEmail(context, user, password, notificationEmail);
	    asyncTask.execute("");
	    // The rest runs when the probe finishes or the wait gives up; isError is meaningful only
	    // then.
	    final String probedUser = user;
	    systemReceive (asyncTask, new Runnable() {
	    	public void run() {
			    // On failure, message notes stay off. On success, the credentials are saved, a
			    // dialog that leaves the screen is shown, SERVER is written again and B2B is
			    // turned on.
			    if (asyncTask.isError() == true){
				  configTV.setText(CONNECTION_FAILED_OLD_CREDENTIALS);
				  systemState = INITIAL_CONNECTION_FAILED;
				  MessagesUtils.setMessageNote(false);
			    }
			    else 
			    {		
						uploadEmailData(probedUser, password);
						settings.writeRecord(SERVER, serverS);
						CompanySettings.getInstance(MessagesSetup.this).setB2B(true);
			    }
				
				// Runs on both paths. screenShow(1) refreshes the status and falls back to the
				// reset-failed text when nothing is configured. setInfoMessage then writes the
				// text for the current systemState, and the frequency is saved last.
				screenShow(1);
				setInfoMessage ();
				settings.close();
				saveFrquencySpinner();
	    	}
	    });
	}
	/**
	 * verifySettings names the upload mode after the configured text: result 1 adds the
	 * bulk-upload text and 2 the instant-upload text. Any other nonzero result shows the prefix
	 * alone.
	 */
	void screenShow(int screeen) {

		
		 int result = MessagesUtils.verifySettings(this);
		 if (result != 0) {
			 String message = CONNECTION_CONFIGURED + ": ";
			 if (result == 1) {
				 message += BULK_MESSAGE_UPLOAD;
			 }
			 else
			 if (result == 2) {
				 message += INSTANT_MESSAGE_UPLOAD;
			 }
			  configTV.setText(message);
			  configTV.setTextColor(Color.WHITE);
		 }
		 else {
			 
			 String mess = CONNECTION_TO_BE_CONFIGURED;
			 if (screeen != 0)
			 	mess = RESET_FAILED;
			 	configTV.setText(mess);
				  configTV.setTextColor(Color.WHITE);
		 } 
				  
	}
	
	/**
	 * Turns message notes on and saves the credentials before the dialog appears. The screen
	 * closes only when OK is pressed.
	 */
	void uploadEmailData(String user, String password) 
	{
		MessagesUtils.setMessageNote(true);
	
		String messageConf = getResources().getString(R.string.configured_message);
		String okbutton = getResources().getString(R.string.dialog_ok);
		MessagesEmailCredentials emailCredentials = new MessagesEmailCredentials();
		emailCredentials.saveCredentials(this, user, password);
		new ConfirmDialog (this, okbutton, messageConf) { 
			protected void dialogAction(){
				  	openNavigation();                   	
		        	finish();
			}	
		}.show();
		
 
	}
}
