/*
 * Shows a non-cancelable alert dialog holding a calculator keypad inflated from the calculator_pop
 * layout, with OK and Cancel buttons that just close it. After the dialog is created, onCreate
 * finds the two display views, sets up the number format and gives each keypad button a listener;
 * postCreate then shows it. Every keypad click runs onClickButtonA, which either extends the typed
 * number or hands the operand and operation to CalculatorUtils, then setCalculatorDisplay extends
 * the expression line.
 */
package com.sybedex.vbuspro.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sybedex.vbuspro.R;

import java.text.DecimalFormat;

public class StandardDialogC {
	
    public static final int dlgResultOk = 0;
    public static final int dlgResultYes = 1;
    public static final int dlgResultNo = 2;
    public static final int dlgResultCancel = 3;

    public static final int dlgTypeOk = 10;
    public static final int dlgTypeYesNo = 11;
    public static final int dlgTypeYesNoCancel = 12;
    
    protected String YES = "YES";
    protected String NO = "NO"; 
    protected String CANCEL = "CANCEL"; 
    protected String OK = "OK";
    
    Activity parent;
    private AlertDialog.Builder mDialogBuilder;
	View dialogLayout;
    
    protected AlertDialog dialog;

    private CalculatorUtils mCalculatorUtils; 
    private static final String DIGITS = "0123456789."; 
    /**
     * True from the first digit key of a number until the next operation key; it decides whether a
     * digit starts a new number and whether the display is parsed as an operand.
     */
    private Boolean userIsInTheMiddleOfTypingANumber = false; 
    public TextView mCalculatorDisplay;
    public TextView mCalculatorDisplay0;
    DecimalFormat df = new DecimalFormat("@###########");
	
	public StandardDialogC(Activity parent, String title, String message, int dialogType) {
		
		this.parent = parent;
		
		this.YES = parent.getResources().getString(R.string.dialog_yes);
	   	this.NO = parent.getResources().getString(R.string.dialog_no); 
	   	this.OK = parent.getResources().getString(R.string.dialog_ok);
	   	this.CANCEL = parent.getResources().getString(R.string.dialog_cancel);
	   	
		mDialogBuilder = new AlertDialog.Builder(parent);
		mDialogBuilder.setCancelable(false);
		mDialogBuilder.setTitle(title);
		mDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
    	// Unlike StandardDialogA, the message is set even when null or empty.
    	mDialogBuilder.setMessage(message);
		switch (dialogType) {
		case dlgTypeOk:
			mDialogBuilder.setNeutralButton(OK, new DialogInterface.OnClickListener()
	        {
	            public void onClick(DialogInterface dialog, int which)
	            {
	            	clickedOK();
	            }
	        });
			break;
		// Both Yes/No types get OK on the positive slot and Cancel on the negative slot rather
		// than Yes and No labels; the Cancel type adds a second Cancel on the neutral slot, and
		// any other type code adds no buttons.
		case dlgTypeYesNo:
		case dlgTypeYesNoCancel:
			
			mDialogBuilder.setPositiveButton(OK, new DialogInterface.OnClickListener()
	        {
	            public void onClick(DialogInterface dialog, int which)
	            {
	            	clickedOK();
	            }
	        });
			
			mDialogBuilder.setNegativeButton(CANCEL, new DialogInterface.OnClickListener()
	        {
	            public void onClick(DialogInterface dialog, int which)
	            {
	            	clickedCancel();
	            }
	        });
			if (dialogType == dlgTypeYesNoCancel) {
				mDialogBuilder.setNeutralButton(CANCEL, new DialogInterface.OnClickListener()
		        {
		            public void onClick(DialogInterface dialog, int which)
		            {
		            	clickedCancel();
		            }
		        });
			}
		}
		
		
        // Inflated with a null root and handed to the builder before create, so onCreate can look
        // up the keypad views inside it.
        dialogLayout = parent.getLayoutInflater().inflate(R.layout.calculator_pop, null);
		mDialogBuilder.setView(dialogLayout);
		dialog = mDialogBuilder.create();
		onCreate();
		postCreate();
	}
	
	protected void postCreate() {
        dialog.show();
	}
	
	protected void onCreate() {
		mCalculatorUtils =  new CalculatorUtils();
        mCalculatorDisplay = (TextView) dialogLayout.findViewById(R.id.textView1);
        mCalculatorDisplay0 = (TextView) dialogLayout.findViewById(R.id.textView0);

		df.setMinimumFractionDigits(0);
		df.setMinimumIntegerDigits(1);
		df.setMaximumIntegerDigits(8);

		//buttons
		
        onClickButton(dialogLayout.findViewById(R.id.button0));
        onClickButton(dialogLayout.findViewById(R.id.button1));
		onClickButton(dialogLayout.findViewById(R.id.button2));
        onClickButton(dialogLayout.findViewById(R.id.button3));
        onClickButton(dialogLayout.findViewById(R.id.button4));
        onClickButton(dialogLayout.findViewById(R.id.button5));
        onClickButton(dialogLayout.findViewById(R.id.button6));
        onClickButton(dialogLayout.findViewById(R.id.button7));
        onClickButton(dialogLayout.findViewById(R.id.button8));
        onClickButton(dialogLayout.findViewById(R.id.button9));
        onClickButton(dialogLayout.findViewById(R.id.buttonAdd));
        onClickButton(dialogLayout.findViewById(R.id.buttonSubtract));
        onClickButton(dialogLayout.findViewById(R.id.buttonMultiply));
        onClickButton(dialogLayout.findViewById(R.id.buttonDivide));
        onClickButton(dialogLayout.findViewById(R.id.buttonToggleSign));
        onClickButton(dialogLayout.findViewById(R.id.buttonDecimalPoint));
        onClickButton(dialogLayout.findViewById(R.id.buttonEquals));
        onClickButton(dialogLayout.findViewById(R.id.buttonClear));
        onClickButton(dialogLayout.findViewById(R.id.buttonClearMemory));
        onClickButton(dialogLayout.findViewById(R.id.buttonAddToMemory));
        onClickButton(dialogLayout.findViewById(R.id.buttonSubtractFromMemory));
        onClickButton(dialogLayout.findViewById(R.id.buttonRecallMemory));
        
	}




	// Routes the button's clicks to onClickButtonA
	void onClickButton(View v) {
		((Button) v).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickButtonA(v);
			}
		});
	}

	public void onClickButtonA(View v) {
	    String buttonPressed = ((Button) v).getText().toString(); 
	    // Keys are told apart only by label text; any label that is a substring of DIGITS, such as
	    // "7" or ".", counts as digit entry.
	    if(DIGITS.contains(buttonPressed)){ 
	        if(userIsInTheMiddleOfTypingANumber){ 
	        	// Prevent putting two decimals in one number
	        	if (!(buttonPressed.equals(".") && mCalculatorDisplay.getText().toString().contains("."))) {
	        		mCalculatorDisplay.append(buttonPressed); 
	        	}
	        } 
	        else {
				if(buttonPressed.equals(".")){
	                // A leading period gets a zero in front
	                mCalculatorDisplay.setText("0" + buttonPressed); 
	            } else {
	                mCalculatorDisplay.setText(buttonPressed);
	            }
				userIsInTheMiddleOfTypingANumber = true;
			}
	        } 
	    else { //operation button pushed
	        if (userIsInTheMiddleOfTypingANumber) { 
	            // Only a number still being typed is parsed and passed as the operand; for
	            // example, display text "12." parses to 12.0. After an operation the display holds
	            // the formatted result, which is not read back here.
	            mCalculatorUtils.setOperand(Double.parseDouble(mCalculatorDisplay.getText().toString())); 
	            userIsInTheMiddleOfTypingANumber = false; 
	            }
	        // The operation runs even when no new number was typed, such as two operation keys in
	        // a row, and the display then shows the formatted result.
	        mCalculatorUtils.performOperation(buttonPressed);
	        mCalculatorDisplay.setText(df.format(mCalculatorUtils.getResult()));
	        }
	    //do generic updates after every button push 
	    setCalculatorDisplay(buttonPressed);
	    }
	
	/**
	 * Rebuilds the expression line from its text and the key label: "C" clears it, "+" and "-"
	 * append, and a single digit or "." appends; for "*" and "/" a line that is exactly one sign
	 * is wrapped, so "-" then "*" gives "(-)*", while "12-" then "*" gives "12-*". Any other label
	 * leaves the line unchanged.
	 */
	void setCalculatorDisplay(String mOperand) {
	    String tmp = mCalculatorDisplay0.getText().toString();
	    if (mOperand.equals("C")) {tmp="";}
	    else if (mOperand.equals("+")) {tmp=tmp+"+";}
	    else if (mOperand.equals("-")) {tmp=tmp+"-";}
	    else if (mOperand.equals("*")) {
	    	if (tmp.matches("[+-]")) {
	    		tmp="("+tmp+")*";
	    	} else {
	    		tmp=tmp+"*";
	    	}
	    }
	    else if (mOperand.equals("/")) {
	    	if (!mOperand.equals("0")){
		    	if (tmp.matches("[+-]")) {
		    		tmp="("+tmp+")/";
		    	} else {
		    		tmp=tmp+"/";
		    	}
	    	}	
	    }
	    // There can be a double negative such as 8++--9, or a wrong order such as 1-+5 or 4--5+
	    else if (mOperand.matches("[0-9.]")) { 
	    	tmp=tmp+mOperand;
	    	}
	    mCalculatorDisplay0.setText(tmp); 
	}
	protected void clickedOK() {
		closeDialog();
	}
	protected void clickedCancel() {
		closeDialog();
	}
	
    /**
     * Dismisses only while showing, so a second call does nothing.
     */
    public void closeDialog(){
    	if(dialog.isShowing()){
    		dialog.dismiss();
    	}
    }


}
