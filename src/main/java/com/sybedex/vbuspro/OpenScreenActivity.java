/*
 * Purchase entry screen. On creation it stores the application context in a static field, fills a
 * spinner with payment categories from SystemSetup, loads the e-mail credentials and wires three
 * buttons. The first button hands the two text fields, the selected category and the comment field
 * to a SendData task as a Purchase record, then clears the fields. The second button only clears
 * them, and the third does nothing.
 */
package com.sybedex.vbuspro;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Vector;

public class OpenScreenActivity extends Activity {
	private Spinner SpinnerCategories;
	private ArrayAdapter<CharSequence> AdapterCategories;
	String password;
	String user;
	TextView diagnostics;
	/**
	 * Static, so getAppContext can return it without an activity reference; it is null until the
	 * first onCreate.
	 */
	private static Context context;
	public static Context getAppContext() {
	    return OpenScreenActivity.context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().show();
		
		setContentView(R.layout.input_details);
		context = getApplicationContext();
	
		String[] paymentCategories = {};

		Vector<String> paymentCats = SystemSetup.uploadPaymentCategories();
		if (paymentCats.size() > 0) {
			// The empty array is too small, so toArray allocates one of the right size. With no
			// categories, the empty array stays and the spinner has no items.
			paymentCategories = (String[]) paymentCats.toArray(paymentCategories);
		}
		
		// A fresh object, not the shared instance from getInstance, so it loads from the settings
		// store on its own.
		EmailCredentials emailCredentials = new EmailCredentials();
		emailCredentials.uploadCredentials(this);
		user = emailCredentials.getUser();
		password = emailCredentials.getPassword();

		diagnostics = (TextView) findViewById(R.id.textDiagnostics);
		SpinnerCategories = (Spinner) findViewById(R.id.spinner0);
		AdapterCategories = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
		AdapterCategories.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		SpinnerCategories.setAdapter(AdapterCategories);

		for (int i=0; i<paymentCategories.length; i++) {
			AdapterCategories.add(paymentCategories[i]);
		}

		final EditText editText0 = (EditText) findViewById(R.id.editText1);
		final EditText editText1 = (EditText) findViewById(R.id.editText2);
		Spinner spinner0 = (Spinner) findViewById(R.id.spinner0);
		final EditText editText2 = (EditText) findViewById(R.id.editText3);
		
        Button button1 = (Button)findViewById(R.id.button1);
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
        		final EditText editText0 = (EditText) findViewById(R.id.editText1);
        		final EditText editText1 = (EditText) findViewById(R.id.editText2);
        		Spinner spinner0 = (Spinner) findViewById(R.id.spinner0);
        		final EditText editText2 = (EditText) findViewById(R.id.editText3);
        		
        		// With no category selected, as when the spinner is empty, nothing is sent and the
        		// fields keep their text.
        		if (spinner0.getSelectedItem() == null) return;
        		// SendData's field order is item, amount, category, comment.
        		SendData sendData = new SendData("Purchase", editText0.getText().toString(), editText1.getText().toString(), spinner0.getSelectedItem().toString(), editText2.getText().toString());
        		
    			// The values were already copied into the task, so the fields can be cleared while
    			// it still runs in the background.
    			sendData.execute("");
    			editText0.setText("");
        		editText1.setText("");
        		editText2.setText("");
    			
            }
        });

        Button button2 = (Button)findViewById(R.id.button2);
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
        		final EditText editText0 = (EditText) findViewById(R.id.editText1);
        		final EditText editText1 = (EditText) findViewById(R.id.editText2);
        		Spinner spinner0 = (Spinner) findViewById(R.id.spinner0);
        		final EditText editText2 = (EditText) findViewById(R.id.editText3);
        		
        		editText0.setText("");
        		editText1.setText("");
        		editText2.setText("");
        		
            	
            }
        });

        Button button3 = (Button)findViewById(R.id.button3);
        button3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            }
        });

	}	
}
