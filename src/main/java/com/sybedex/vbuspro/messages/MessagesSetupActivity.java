/*
 * Sets up the mail link for messages, lets the user pick how often messages are checked, and
 * deletes notes older than a chosen date. connectCB saves the chosen server and starts a
 * MessagesProbeEmail task with the typed user and password. systemReceive then polls the static
 * MessagesProbeEmail.activityStarted flag off the UI thread, and the completion handler saves the
 * credentials and sets the B2B flag, or records a failure. disconnectCB erases what connectCB
 * stored. The static fields serverS, context and instance are shared with static helpers such as
 * isConnected and getEmailServer, so onCreate must set context before those helpers open settings
 * with it.
 */
package com.sybedex.vbuspro.messages;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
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

public class MessagesSetupActivity  extends ExampleActivity{
	/**
	 * State codes kept in systemState and turned into status text by setInfoMessage. None of them
	 * equals the starting value -1.
	 */
	public static final int  INITIAL_CONNECTION_OK = 11;
	public static final int  INITIAL_CONNECTION_FAILED= 12;
	public static final int  RESET_CONNECTION_OK = 13;
	public static final int  RESET_CONNECTION_FAILED = 14;
	public static final int  DISCONNECTED = 15;

	Spinner mMailServer;
	Spinner frequencySP;
	TextView diagnostics;
	
	public static void setInstance(MessagesSetupActivity instance) {
		MessagesSetupActivity.instance = instance;
	}

	Button connectB, refreshB;
	Button cancelButton; 
	EditText userF;
	EditText passwordF;
	
	TextView textViewInfo;
	TextView configTV;

	/**
	 * Default status texts. Each onCreate replaces them with localized resources, and since they
	 * are static, other readers see the defaults only until the first onCreate.
	 */
	public static String CONNECTION_CONFIGURED = "The connection to PC has been configured";
	public static String BULK_MESSAGE_UPLOAD = "Data uploaded upon request";
	public static String INSTANT_MESSAGE_UPLOAD = "Data uploaded instantly";
	
	public static String CONNECTION_TO_BE_CONFIGURED = "The connection should be configured";
	public static String CONFIGURING_CONNECTION = "Configuring connection";
	public static String CONNECTION_FAILED = "Connection failed";
	public static String SYSTEM_DISCONNECTED = "The system is disconnected from PC";
	public static String CONNECTION_FAILED_OLD_CREDENTIALS = "Connection failed: using old credentials";
	public static String RESET_FAILED = "Reset failed, keep the old system data";
	
	TableRow coloredRow;
	public static String SERVER_GMAIL = "GMAIL";
	public static String SERVER_HOTMAIL = "HOTMAIL";
	public static String SERVER_AOL = "AOL";
	/**
	 * Last server name, static so isConnected can read it without an instance. It starts empty, so
	 * isConnected returns false until onCreate or connectCB assigns it.
	 */
	static String serverS = "";

	public static String SERVER = "MESSAGE_SERVER";
	/**
	 * Choices for the mail server spinner. Only GMAIL is listed, although connectCB also knows the
	 * AOL and HOTMAIL domain suffixes.
	 */
	public static String[] servers = {SERVER_GMAIL};
	
	EditText dateET;
    Button purgeB;
	
    /**
     * Purge cutoff date, with month zero-based as Calendar and DatePicker give it. initDate
     * overwrites these placeholders before they are shown.
     */
    protected int year = 1900;
	protected int month = 1;
	protected int day = 0;
	
	 private static MessagesSetupActivity instance;
	/**
	 * Application context set in onCreate and used by the static getEmailServer and by
	 * disconnectCB. It is null before the first onCreate.
	 */
	private static Context context;
	
	/**
	 * -1 means no state yet, and setInfoMessage then writes an empty label.
	 */
	int systemState = -1;
	
	/**
	 * Both OK states map to the same CONNECTION_CONFIGURED text, and any unlisted value, including
	 * -1, clears the label. configTV must already be bound, which onCreate does before any caller
	 * can run.
	 */
	void setInfoMessage(){
		String msg = "";
		switch (systemState){
		case INITIAL_CONNECTION_OK:
			msg = CONNECTION_CONFIGURED;			
			break;
		case INITIAL_CONNECTION_FAILED:
			msg = CONNECTION_FAILED;
			break;
		case RESET_CONNECTION_OK:
			msg = CONNECTION_CONFIGURED;			
			break;
		case RESET_CONNECTION_FAILED:
			msg = RESET_FAILED;			
			break;
		case DISCONNECTED:
			msg = SYSTEM_DISCONNECTED;			
			break;
		}
		configTV.setText(msg);
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mainmenu_item, menu);
        return true;
	}
	
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The insert item saves only the check frequency, not the connection.
        case R.id.insert:
        	saveFrquencySpinner();
            break;
        case R.id.home:
        	openNavigation();
    		finish();
        	break;
        default:
        	break;
        }
        // The parent's result is returned, so the selection is also passed on to the base class
        // after this handling.
        return super.onOptionsItemSelected(item);
    }
	
	/**
	 * Returns null until some instance has run onCreate.
	 */
	public static Context getAppContext() {
		return MessagesSetupActivity.context;
		}

	/**
	 * Checks once a second, on a thread of its own so the screen stays responsive, until
	 * MessagesProbeEmail.activityStarted leaves 0. If count goes past maxcount (61 sleeps, about a
	 * minute), it forces the flag to 1 and marks the probe as failed, so isError() reports a
	 * timeout. Then done is posted to the screen's thread, unless the screen has been destroyed
	 * meanwhile.
	 */
	public synchronized void systemReceive(final MessagesProbeEmail probeEmail, final Runnable done) {
		final int maxcount = 60;
		Thread t = new Thread(){
			public void run() {
				int count = 0;
				// activityStarted is static, so every waiting thread watches the same flag, and
				// any nonzero value ends the wait.
				while (MessagesProbeEmail.activityStarted == 0) {
				
					count++;

					try {
						Thread.sleep(1000); // pause to allow a server to respond
						}
					catch (Exception e2) {
						}
					if (count > maxcount){
							MessagesProbeEmail.activityStarted = 1;
							probeEmail.setError(true);
							break;
						}
				}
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
     * Blocks the calling thread, sleeping a second at a time with no upper bound, until
     * activityStarted equals 2. It then reports success when probeStatus is 2, or otherwise shows
     * message and records a failure state.
     */
    public void systemReceiveStep(String message, final String command, final boolean isReset){
    	
		Thread t = new Thread(){
			public void run() {
			}
		};
		t.start();		
		
		while (MessagesProbeEmail.activityStarted != 2) {
		
			try {
				Thread.sleep(1000); // pause to allow a server to respond
				}
			catch (Exception e) {
				}
			}
		// A probeStatus of 2 is treated as success and closes the screen. Any other value is a
		// failure.
		if (MessagesProbeEmail.probeStatus == 2){
			configTV.setText(CONNECTION_CONFIGURED);
			configTV.setTextColor(Color.WHITE);
			Toast toast = Toast.makeText(MessagesSetupActivity.context, "Connection configured", Toast.LENGTH_LONG);
			toast.show();
			openNavigation();
			finish();
			}
		else {
			Toast toast = Toast.makeText(MessagesSetupActivity.context, message, Toast.LENGTH_LONG);
			toast.show();
			// isReset chooses which failure code, and so which text, setInfoMessage shows.
			if (isReset){
				systemState = RESET_CONNECTION_FAILED;
			}
			else {
				systemState = INITIAL_CONNECTION_FAILED;
			}
			setInfoMessage();
			}
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	String connect = getResources().getString(R.string.connection_pc_connect);
    	
    	// The static texts are reloaded before any view shows them, so labels follow the device
    	// language.
    	CONNECTION_CONFIGURED = getResources().getString(R.string.connection_message_configured);
    	BULK_MESSAGE_UPLOAD = getResources().getString(R.string.connection_message_bulk_upload);
    	INSTANT_MESSAGE_UPLOAD = getResources().getString(R.string.connection_message_instant_upload);
    	CONNECTION_TO_BE_CONFIGURED = getResources().getString(R.string.connection_message_to_configure);
    	CONFIGURING_CONNECTION = getResources().getString(R.string.connection_message_configure);
    	CONNECTION_FAILED = getResources().getString(R.string.connection_message_failed);
    	SYSTEM_DISCONNECTED = getResources().getString(R.string.connection_message_disconnected);
    	CONNECTION_FAILED_OLD_CREDENTIALS = getResources().getString(R.string.connection_message_old_credential);
    	RESET_FAILED = getResources().getString(R.string.connection_message_reset_failed);
    	
    	setContentView(R.layout.setup_messages);
        
		// Must come before getEmailServer below, which opens settings with this static context.
		context = getApplicationContext();
	
		// getEmailServer returns SERVER_GMAIL whatever is stored, so serverS is GMAIL after this
		// line, replacing the stored value it loaded.
		serverS = getEmailServer();
		
        connectB = (Button)findViewById(R.id.button1);
        
        textViewInfo = (TextView)findViewById(R.id.textViewInfo);
        frequencySP = (Spinner)findViewById(R.id.frequency);
        // Fills the frequency list and then selects the entry matching the stored SLEEP_INTERVAL.
        fillFrquencySpinner();
        userF = (EditText) findViewById(R.id.editText1);

		passwordF = (EditText) findViewById(R.id.editText3);

		userF.setVisibility(View.VISIBLE);
		passwordF.setVisibility(View.VISIBLE);
		
		// addAccountsPrm writes into userF, so the user field has to be bound before this call.
		setEmail();
		
		diagnostics = (TextView)findViewById(R.id.textDiagnostics);
		configTV = (TextView)findViewById(R.id.type);
		coloredRow = (TableRow)findViewById(R.id.coloredRow);
		mMailServer = (Spinner) findViewById(R.id.mailServer);
		// The spinner's listener writes to userF and passwordF, which are bound above.
		fillMailServerSpinner();
		ViewUtils.setSpinnerSelection(mMailServer, serverS, servers);

		connectB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	connectCB();
            }
        });

		cancelButton = (Button)findViewById(R.id.button2);

		// Disconnect erases the stored account and returns to navigation. The status updates after
		// finish() still act on this closing screen's views.
		cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	disconnectCB();
            	configTV.setText(SYSTEM_DISCONNECTED);
            	openNavigation();
				finish();
				systemState = DISCONNECTED;
	    		setInfoMessage();
			}
		});
		
		TableRow passwordRow = (TableRow)findViewById(R.id.tableRow1);
		TableRow serverRow = (TableRow)findViewById(R.id.tableRow3);
		
		// With serverS already GMAIL from getEmailServer, the result depends on verifySettings. A
		// nonzero value shows only the disconnect button, and zero shows the connect form.
		if (serverS.equals(SERVER_GMAIL) && MessagesUtils.verifySettings(this) != 0){
			connectB.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
			passwordRow.setVisibility(View.GONE);
			serverRow.setVisibility(View.GONE);
		}
		else {
			connectB.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
			connectB.setText(connect);
			passwordRow.setVisibility(View.VISIBLE);
			serverRow.setVisibility(View.VISIBLE);
		}
 
      // Mode 0 shows CONNECTION_TO_BE_CONFIGURED rather than RESET_FAILED when nothing is set up.
      screenShow(0);
      
      ImageView imageView = (ImageView)findViewById(R.id.imageView);
      imageView.setOnClickListener(new View.OnClickListener() {
    	    @Override
    	     public void onClick(View v) {
    	    	 Intent intent = new Intent(getApplicationContext(), Help.class);
    	    	 intent.putExtra("attribute",  "help.html");
    	    	 intent.putExtra("value",  getResources().getString(R.string.help));
    	    	 intent.putExtra("value_1",  "helpAndr.html#Messenger");
    	    	 intent.putExtra("value_2",  "#Messenger");

    	    	 startActivity(intent);
    	    }
    });
    	  // purgeSetup binds dateET and purgeB itself before initDate calls setDate, which writes
    	  // to both.
    	  purgeSetup() ;
    	  // Recorded last, so getInstance returns null until an onCreate has finished.
    	  instance = this;
    }
    
	  /**
	   * True only when serverS is GMAIL and verifySettings is nonzero. serverS reflects the last
	   * onCreate or connectCB.
	   */
	  public static boolean isConnected(Activity activity){
			if (serverS.equals(SERVER_GMAIL) && MessagesUtils.verifySettings(activity) != 0){
				return true;
			}
			else {
				return false;
			}
		}
	  
	  protected void setEmail() {
		  MainActivityPermissionsDispatcherAccounts.showAccountsWithCheck(this);
	    }
	    
	/**
	 * Positions 0 to 4 mean 2, 10, 30 and 60 minutes, then manual checking. saveFrquencySpinner
	 * and setFrquencySpinner depend on this same order.
	 */
	void fillFrquencySpinner(){
		List<String> list = new ArrayList<String>();

		String min2 = "2 " + getResources().getString(R.string.alarm_min); 
		String min10 = "10 " + getResources().getString(R.string.alarm_min); 
		String min30 = "30 " + getResources().getString(R.string.alarm_min); 
		String min60 = "1 " + getResources().getString(R.string.alarm_hour); 
		String manual = getResources().getString(R.string.check_messages_manually);
		String[] servers = {min2, min10, min30, min60, manual};
		
		for (int i = 0; i < servers.length; i++){
			list.add(servers[i]);
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		frequencySP.setAdapter(dataAdapter);
		setFrquencySpinner();	
	} 
	
	/**
	 * Maps the spinner position to minutes, so position 2 writes "30". Manual (position 4) or no
	 * selection writes "0".
	 */
	void saveFrquencySpinner(){
		int rate = 0;
		SettingsDataSource datasource = null;
		switch (frequencySP.getSelectedItemPosition()){
		case 0:
			rate = 2;
			break;
		case 1:
			rate = 10;
			break;
		case 2:
			rate = 30;
			break;
		case 3:
			rate = 60;
			break;
		default:
			rate = 0;
			break;
		}
		datasource = new SettingsDataSource(this);
		datasource.open();
		datasource.writeRecord("SLEEP_INTERVAL", Integer.toString(rate));
        datasource.close();
        ViewUtils.showToast(this, getResources().getString(R.string.saved));
	}
	
	/**
	 * Reverse of saveFrquencySpinner's mapping. A stored value of "0", or any value not listed,
	 * selects manual.
	 */
	void setFrquencySpinner(){
		SettingsDataSource datasource = new SettingsDataSource(this);
		datasource.open();
		String rateS = datasource.getSettingValByName("SLEEP_INTERVAL");
        datasource.close();
        if (rateS.equals("2")){
        	frequencySP.setSelection(0);
        	}
        else 
        if (rateS.equals("10")){
        	frequencySP.setSelection(1);
        	}
        else 
        if (rateS.equals("30")){
        	frequencySP.setSelection(2);
        	}
        else 
        if (rateS.equals("60")){
        	frequencySP.setSelection(3);
        	}
        else {
        	frequencySP.setSelection(4);
        }
            
		
	}
	
	@Override
	public void addAccountsPrm(){
        String acc = WebConnectUtils.getEmailAddress((Activity)this);
        if (acc != null){
        	userF.setText(acc);
        }  			
	}
    
	void purgeSetup() {
		dateET = (EditText) findViewById(R.id.purgeDate);
		// Returning true consumes the touch, so the field never takes input directly.
		dateET.setOnTouchListener(new View.OnTouchListener() {
		        @Override
		        public boolean onTouch(View v, MotionEvent event) {
		        	// open the date picker instead of editing the text
		            showDialog(DATE_DIALOG_ID);
		            return true;
		        }
		    });
		purgeB = (Button) findViewById(R.id.purgeButton);
		purgeB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	purgeData();
            }
        });
		initDate();
		
	}
	
	/**
	 * Uses the field text as the cutoff. If parsing fails, the cutoff falls back to one month
	 * before now, so unreadable text deletes notes older than a month.
	 */
	void purgeData(){
		String dateS = dateET.getText().toString();
		SimpleDateFormat df = Utils.simpleDateFormat;
		Calendar cal= Calendar.getInstance(Locale.US);
		cal.add(cal.MONTH, -1);
		Date date= cal.getTime();
		try {
			date = df.parse(dateS);
		}
		catch(Exception e){
			
		}
		MessagesUtils.deleteNoteOlderDate(this, date);
		// redisplay updated messages
		Intent refresh = new Intent(this, MessagesTabs.class);
		startActivity(refresh);
	}
	
	
	/**
	 * Sets the cutoff to one month back. Calendar.add clamps the day, so from 31 March it gives
	 * the last day of February.
	 */
	protected void initDate() {
	    Calendar cal= Calendar.getInstance(Locale.US);
	    cal.add(cal.MONTH, -1);
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);
	    setDate(year, month, day);
	}
	
	static final int DATE_DIALOG_ID = 999;

	@Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DATE_DIALOG_ID:
        	// Resets the picker to a month back whenever the dialog is built. The framework calls
        	// onCreateDialog only the first time showDialog is used for this id, and later shows
        	// reuse that dialog.
        	initDate();
        	DatePickerDialog dateD = new DatePickerDialog(this, datePickerListener, year, month, day);
        	dateD.getDatePicker().updateDate(year, month, day);
            return dateD;
        }
        return null;
    }
	
    /**
     * Stores the picked date, month zero-based as DatePicker reports it, and shows it in the field
     * and on the purge button.
     */
    protected DatePickerDialog.OnDateSetListener datePickerListener 
    = new DatePickerDialog.OnDateSetListener() {

	// called when a date is picked in the dialog
	@Override
	public void onDateSet(DatePicker view, int selectedYear,
			int selectedMonth, int selectedDay) {
		year = selectedYear;
		month = selectedMonth;
		day = selectedDay;
	    // set selected date into textview
		setDate(year, month, day);
		}
    };
    
    /**
     * The Date constructor counts years from 1900, e.g. (2024, 1, 15) becomes Date(124, 1, 15),
     * which is 15 Feb 2024. The button label shows the same date, the cutoff purgeData reads from
     * the field.
     */
    protected void setDate(int year, int month, int day) {
		Date date1 = new Date(year - 1900, month, day);
		CharSequence dateC = Utils.simpleDateFormat.format(date1);
		
		// set purge date
	    Calendar cal= Calendar.getInstance(Locale.US);
	    cal.setTime(date1);
		Date date = cal.getTime();
		CharSequence pdate = Utils.simpleDateFormat.format(date);
		
        purgeB.setText(getResources().getString(R.string.purge_data) + ": " +  pdate);
	    dateET.setText(dateC);
	}

	
	
	/**
	 * Always returns SERVER_GMAIL. As a side effect it stores the saved SERVER setting in serverS,
	 * which a caller assigning the result overwrites. context must be set first.
	 */
	public static String getEmailServer(){
		SettingsDataSource datasource = new SettingsDataSource(context);
        datasource.open();
        String state = SERVER_GMAIL;
		serverS = datasource.getSettingValByName(SERVER);
        datasource.close();
        return state;
	}

	/**
	 * When the spinner is laid out it can report its initial selection, so this listener may run
	 * without user action. That sets GMailSender's server, puts the device account (for GMAIL) or
	 * an empty string in the user field, and clears the password.
	 */
	void fillMailServerSpinner(){
		List<String> list = new ArrayList<String>();

		for (int i = 0; i < servers.length; i++){
			list.add(servers[i]);
		}
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mMailServer.setAdapter(dataAdapter);
		mMailServer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String oserver = mMailServer.getSelectedItem().toString();	
				userF.setVisibility(View.VISIBLE);
				passwordF.setVisibility(View.VISIBLE);
				GMailSender.setServer(oserver);
				if (oserver.equals(SERVER_GMAIL)){
			        String acc = WebConnectUtils.getEmailAddress((Activity)MessagesSetupActivity.this);
			        userF.setText(acc);
				}
				else {
					userF.setText("");
				}
				
				passwordF.setText("");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		ViewUtils.setSpinnerSelection(mMailServer, serverS, servers);
	} 
	
	
	/**
	 * Clears the on-screen fields, the in-memory and stored credentials, the message note, the
	 * saved server and the B2B flag. It uses the static context for settings.
	 */
	void disconnectCB(){
		String password = "";
		String user = "";
		userF.setText(user);

		passwordF.setText(password);
	
		MessagesEmailCredentials.getInstance((Activity)this).setUser(user);
		MessagesEmailCredentials.getInstance((Activity)this).setPassword(password);
		MessagesUtils.setMessageNote(false);
		GMailSender.setServer("");
		MessagesEmailCredentials mcredentials = new MessagesEmailCredentials();
		mcredentials.eraseCredentials(this);
		SettingsDataSource   datasource = new SettingsDataSource(context);
        datasource.open();
		datasource.writeRecord(SERVER, "");
        datasource.close();
		CompanySettings.getInstance(this).setB2B(false);
	}
	
	/**
	 * Saves the chosen server before probing. The probe's result is handled once systemReceive
	 * has waited for it, up to about a minute, off the click thread.
	 */
	void connectCB(){
		String sleepData = "";
		// This datasource stays open until the completion handler closes it, because the handler
		// writes SERVER again on success.
		final SettingsDataSource datasource = new SettingsDataSource(this);
		datasource.open();
		String server = mMailServer.getSelectedItem().toString();
		datasource.writeRecord(SERVER, server);
		serverS = server;
		GMailSender.getServer();

		GMailSender.setServer(server);

		String userT = userF.getText().toString();
		if (userT.indexOf("@") == -1) {
			if (server.equals(SERVER_GMAIL)) {
				userT += "@gmail.com";
			} else if (server.equals(SERVER_AOL)) {
				userT += "@aol.com";
			} else if (server.equals(SERVER_HOTMAIL)) {
				userT += "@hotmail.com";
			}
		}
		userF.setText(userT);

		final String password = passwordF.getText().toString(); 
		configTV.setText(CONFIGURING_CONNECTION);
		final MessagesProbeEmail cmd = new MessagesProbeEmail(this, userT,
				password, sleepData);
		cmd.execute("");
		final String probedUser = userT;
		systemReceive(cmd, new Runnable() {
			public void run() {
				// On error the stored credentials are untouched. The text set here is replaced
				// below by screenShow and then by setInfoMessage, which shows CONNECTION_FAILED.
				if (cmd.isError()) {
					configTV.setText(CONNECTION_FAILED_OLD_CREDENTIALS);
					systemState = INITIAL_CONNECTION_FAILED;
					MessagesUtils.setMessageNote(false);			
				} else {
					// On success systemState keeps its earlier value, so setInfoMessage below
					// shows that state's text, or a blank label when it is -1.
					uploadEmailData(probedUser, password);
					datasource.writeRecord(SERVER, serverS);
					CompanySettings.getInstance(MessagesSetupActivity.this).setB2B(true);
				}
				screenShow(1);
				setInfoMessage();
				datasource.close();
				saveFrquencySpinner();
			}
		});
	}
	
	/**
	 * verifySettings 1 adds the bulk text and 2 the instant text, while another nonzero value
	 * leaves only the prefix ending in ": ". Zero shows the to-configure text for mode 0 and
	 * RESET_FAILED for any other mode.
	 */
	void screenShow (int mode){
		int isSet = MessagesUtils.verifySettings(this);
		if (isSet != 0){
			String state  = CONNECTION_CONFIGURED + ": " ;
			if (isSet == 1){
				state += BULK_MESSAGE_UPLOAD;
			}
			else
			if (isSet == 2){
				state += INSTANT_MESSAGE_UPLOAD;
			}
			configTV.setText(state);
			configTV.setTextColor(Color.WHITE);
		} else {
			String state = CONNECTION_TO_BE_CONFIGURED;
			if (mode != 0){
				state = RESET_FAILED;
			}
			configTV.setText(state);
			configTV.setTextColor(Color.WHITE);
		}

	}
	/**
	 * connectCB passes the user address as the first argument and the password as the second.
	 * Pressing OK in the dialog returns to navigation and closes this screen.
	 */
	void uploadEmailData(String download, String upload) {
		MessagesUtils.setMessageNote(true);
		String uploadS = getResources().getString(R.string.configured_message);
		String btnS =  getResources().getString(R.string.dialog_ok);
		new MessagesEmailCredentials().saveCredentials(this, download, upload);
		
		ConfirmDialog confirm = new ConfirmDialog(this, btnS, uploadS){
			       protected void dialogAction(){
							openNavigation();
							finish();			       }
		};
		confirm.show();
		
	}
	
	/**
	 * Null until the first onCreate completes.
	 */
	public static MessagesSetupActivity getInstance() {
		return instance;
	}


}
