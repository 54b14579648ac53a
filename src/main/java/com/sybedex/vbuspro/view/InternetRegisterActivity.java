/*
 * Collects answers to five web registration questions, or a login name and password, and passes
 * them to background web tasks. Submitting the registration checks that the first three answers
 * are filled and that the second and third match. It then percent-encodes all five answers and
 * starts WebConnectTask once the network is available. Login only checks that both fields are
 * filled before starting WebLoginTask. The static context, set in onCreate to the application
 * context, serves the network check and the system id lookup.
 */
package com.sybedex.vbuspro.view;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.LicenseUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.network.WebConnectTask;
import com.sybedex.vbuspro.util.network.WebLoginTask;

public class InternetRegisterActivity extends ExampleActivity {
	
	/**
	 * Null until onCreate has run, so getAppContext returns null before then.
	 */
	private static Context context;
    public static Context getAppContext() { 
    	return InternetRegisterActivity.context; 
    }
	protected EditText question1ET;
	protected EditText question2ET;
	protected EditText question3ET;
	protected EditText question4ET;
	protected EditText question5ET;
	protected EditText nameET;
	protected EditText passwordET;


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.internet_register);
        context = getApplicationContext();
        // Each field shows its question from a string resource as a hint until the user types.
        question1ET = (EditText)findViewById(R.id.question1ET);
        question1ET.setHint(R.string.question_web_1);
        question2ET = (EditText)findViewById(R.id.question2ET);
        question2ET.setHint(R.string.question_web_2);
        question3ET = (EditText)findViewById(R.id.question3ET);
        question3ET.setHint(R.string.question_web_3);
        question4ET = (EditText)findViewById(R.id.question4ET);
        question4ET.setHint(R.string.question_web_4);
        question5ET = (EditText)findViewById(R.id.question5ET);
        question5ET.setHint(R.string.question_web_5);
        nameET = (EditText)findViewById(R.id.name);
        nameET.setHint(R.string.web_login);
        passwordET = (EditText)findViewById(R.id.password);
        passwordET.setHint(R.string.web_password);
        Button button = (Button)findViewById(R.id.submit_button);
        button.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				checkAndUplodData ();
			}
        });

        button = (Button)findViewById(R.id.login_button);
        button.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				userLoginData ();
			}
        });

    }
	
	/**
	 * Answers four and five are optional. The first failing check shows one OK dialog and stops,
	 * so at most one message appears per tap.
	 */
	void checkAndUplodData () {
		String question1String = question1ET.getText().toString();
		String question2String = question2ET.getText().toString();
		String question3String = question3ET.getText().toString();
		String question4String = question4ET.getText().toString();
		String question5String = question5ET.getText().toString();
		
		
		if (question1String.length() == 0 || question2String.length() == 0 || question3String.length() == 0) {
        	String dialogCaption = getResources().getString(R.string.dialog_internet_reg_mandatory_caption);
        	String dialogText = getResources().getString(R.string.dialog_internet_reg_mandatory_text);
        	new StandardDialogA(this, dialogCaption, dialogText, StandardDialogA.dlgTypeOk);
			return;    		
		}

		// The second and third answers must match exactly, case included.
		if (!question2String.equals(question3String)) {
        	String dialogCaption = getResources().getString(R.string.dialog_internet_reg_confirm_pass_caption);
        	String dialogText = getResources().getString(R.string.dialog_internet_reg_confirm_pass_text);
        	new StandardDialogA(this, dialogCaption, dialogText, StandardDialogA.dlgTypeOk);
			return;    		
		}

		registerUser ();
	}		

	/**
	 * An empty name or password shows the mandatory-field dialog with its own text and skips the
	 * login.
	 */
	void userLoginData () {
		String name = nameET.getText().toString();
		String password = passwordET.getText().toString();
		
		if (name.length() == 0 || password.length() == 0) {
        	String dialogCaption = getResources().getString(R.string.dialog_internet_reg_mandatory_caption);
        	String dialogText = getResources().getString(R.string.dialog_internet_reg_mandatory_text_1);
        	new StandardDialogA(this, dialogCaption, dialogText, StandardDialogA.dlgTypeOk);
			return;    		
		}

		userLogin ();
	}		

	/**
	 * The fields are read again here rather than passed in, so the task gets the values present at
	 * the moment it starts; execute receives an empty array because the task already holds its
	 * inputs.
	 */
	void userLogin () {
		String name = nameET.getText().toString();
		String password = passwordET.getText().toString();
		WebLoginTask webTask = new WebLoginTask (this, name, password);
		webTask.execute(new String [] {});
	}

	void registerUser () {
		String question1String = question1ET.getText().toString();
		String question2String = question2ET.getText().toString();
		String question3String = question3ET.getText().toString();
		String question4String = question4ET.getText().toString();
		String question5String = question5ET.getText().toString();
		
		LicenseUtils.getSystemId(context);
		
		// Each answer is percent-encoded, so "a b" becomes "a%20b" and reserved characters are
		// escaped as well.
		question1String = Uri.encode(question1String);
		question2String = Uri.encode(question2String);
		question3String = Uri.encode(question3String);
		question4String = Uri.encode(question4String);
		question5String = Uri.encode(question5String);

		
		
		// Encoding happens before this check, and a missing connection shows a dialog and starts
		// no task.
		boolean networkIsAvailable = Utils.isNetworkAvailable(context);
		if (!networkIsAvailable) {
        	String dialogCaption = getResources().getString(R.string.dialog_no_connection_caption);
        	String dialogText = getResources().getString(R.string.dialog_no_connection_text);
        	new StandardDialogA(this, dialogCaption, dialogText, StandardDialogA.dlgTypeOk);
        	return;
		}
		
		WebConnectTask webTask = new WebConnectTask (this, question1String, question2String, 
				question3String, question4String, question5String);
		webTask.execute(new String [] {});
	}	
		
}
