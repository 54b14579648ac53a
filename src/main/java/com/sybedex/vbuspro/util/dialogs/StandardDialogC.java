/*
 * Shows a non-cancelable dialog holding a calculator keypad, built from a custom layout. The
 * constructor sets buttons by type, inflates the layout as the dialog view, creates the dialog,
 * then onCreate wires every keypad button before postCreate shows it. Each key press goes to
 * onClickButtonA, which builds the number being typed in the result field, commits it to
 * CalculatorUtils when an operator is pressed, and shows the formatted result.
 * setCalculatorDisplay then keeps a second text line holding the typed expression.
 */
package com.sybedex.vbuspro.util.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.CalculatorUtils;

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

	protected AlertDialog dialog; 
    private AlertDialog.Builder mDialogBuilder ; 
	Activity parent;
	private CalculatorUtils mCalculatorUtils;
	public TextView mCalculatorDisplay;
	public TextView mCalculatorDisplay0;
    View dialogLayout;
	/**
	 * True while digits are being entered; the first digit after an operator replaces the display
	 * instead of appending.
	 */
	private Boolean userIsInTheMiddleOfTypingANumber = false;
	/**
	 * Formats each result written to the display; onCreate adjusts its digit limits.
	 */
	DecimalFormat df = new DecimalFormat("@###########");	
	/**
	 * Button labels found in this string are treated as number entry rather than operations.
	 */
	private final static String DIGITS = "0123456789.";

    public StandardDialogC (Activity a, String title, 
    		String message, int type){
	 	parent = a;
		YES = parent.getResources().getString(R.string.dialog_yes);
		NO = parent.getResources().getString(R.string.dialog_no);
		OK = parent.getResources().getString(R.string.dialog_ok);
		CANCEL = parent.getResources().getString(R.string.dialog_cancel);
	 	
	 	mDialogBuilder= new AlertDialog.Builder(a);  
	 	mDialogBuilder.setCancelable(false);
	  	mDialogBuilder.setTitle(title);
	  	mDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
	  	mDialogBuilder.setMessage(message);  
	  	switch(type){
	  		// Both yes/no types get OK and Cancel; dlgTypeYesNoCancel adds a second, neutral
	  		// Cancel button.
	  		case dlgTypeYesNo:
	  		case dlgTypeYesNoCancel:
			  	mDialogBuilder.setPositiveButton(OK, 
			  	  new DialogInterface.OnClickListener() {  
		              public void onClick(DialogInterface dialog,int id) { 
		            	  clickedOK();
		              }
		         });
			  	mDialogBuilder.setNegativeButton(CANCEL, 
				  	  new DialogInterface.OnClickListener() {  
			              public void onClick(DialogInterface dialog,int id) { 
			            	  clickedCancel();
			              }
			         });
			  	if(type == dlgTypeYesNoCancel){
				  	mDialogBuilder.setNeutralButton(CANCEL, 
					  	  new DialogInterface.OnClickListener() {  
				           public void onClick(DialogInterface dialog,int id) { 
				        	   clickedCancel();
				           }
				        });
			  	}
	  			break;
	  		case dlgTypeOk:
			  	mDialogBuilder.setNeutralButton(OK, 
				  	  new DialogInterface.OnClickListener() {  
			              public void onClick(DialogInterface dialog,int id) { 
			            	  clickedOK();
			              }
			         });
			  	break;
	  	}
        final LayoutInflater inflater = a.getLayoutInflater();
        // Inflated with no parent and given to the builder as the dialog body; onCreate looks up
        // the keypad inside it.
        dialogLayout = inflater.inflate(R.layout.calculator_pop, null);
        mDialogBuilder.setView(dialogLayout);
        dialog = mDialogBuilder.create();
	 	onCreate();
	
	 	postCreate();
    }
    
    protected void postCreate(){ dialog.show(); };
    
	/**
	 * Every id looked up here is cast to Button in onClickButton, so each must be a Button in the
	 * layout or a ClassCastException follows.
	 */
	protected void onCreate( ){ 
		mCalculatorUtils = new CalculatorUtils();
		mCalculatorDisplay = (TextView) dialogLayout.findViewById(R.id.textView1);
		mCalculatorDisplay0 = (TextView) dialogLayout.findViewById(R.id.textView0);
		
		df.setMinimumFractionDigits(0);
		df.setMinimumIntegerDigits(1);
		df.setMaximumIntegerDigits(8);
		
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

	void onClickButton(View b) {
		((Button) b).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickButtonA(v);
			}
		});
	}

	/**
	 * The button's label decides the action. Keys 1, 2, + give display "12", then operand 12 goes
	 * to CalculatorUtils, "+" is performed and the display shows the formatted result.
	 */
	public void onClickButtonA(View v) {
		String operation = ((Button) v).getText().toString();
		if (DIGITS.contains(operation)) {
			if (userIsInTheMiddleOfTypingANumber) {
				// A second decimal point in the same number is ignored.
				if (operation.equals(".")
						&& mCalculatorDisplay.getText().toString()
								.contains(".")) {
					
				} else {
					mCalculatorDisplay.append(operation);
				}
			} else {
				if (operation.equals(".")) {
					// Starting a number with the point shows "0." so the text still parses as a
					// double.
					mCalculatorDisplay.setText("0" + operation);
				} else {
					mCalculatorDisplay.setText(operation);
				}
				userIsInTheMiddleOfTypingANumber = true;
			}
		} else {
			if (userIsInTheMiddleOfTypingANumber) {
				// The display holds only digits and at most one point while typing, so the parse
				// does not fail here.
				mCalculatorUtils.setOperand(Double.parseDouble(mCalculatorDisplay.getText()
						.toString()));
				userIsInTheMiddleOfTypingANumber = false;
			}
			mCalculatorUtils.performOperation(operation);
			mCalculatorDisplay.setText(df.format(mCalculatorUtils.getResult()));
		}

		setCalculatorDisplay(operation);
	}
	
	// Builds the expression line shown above the result
	void setCalculatorDisplay(String operation) {

		// C clears the line, + and - are appended, and digits and the point are appended; for 1,
		// 2, +, 3 the line reads "12+3". Any other label (equals, sign toggle, memory keys) leaves
		// it unchanged.
		String str = mCalculatorDisplay0.getText().toString();

		if (operation.equals("C")) {

			str = "";

		} else if (operation.equals("+")) {

			str = str + "+";

		} else if (operation.equals("-")) {

			str = str + "-";

		} else if (operation.equals("*")) {

			// matches compares the whole string, so only a line that is exactly "+" or "-" is
			// wrapped, e.g. "+" becomes "(+)*".
			if (str.matches("[+-]")) {
				str = "(" + str + ")*";

			} else {

				str = str + "*";

			}
		} else if (operation.equals("/")) {

			if (!operation.equals("0")) {
				if (str.matches("[+-]")) {
					str = "(" + str + ")/";

				} else {

					str = str + "/";

				}
			}
		} else if (operation.matches("[0-9.]")) {

			str = str + operation;

		}

		mCalculatorDisplay0.setText(str);
	}
	
	/**
	 * OK and Cancel both just close the dialog; the calculator result is not passed anywhere.
	 */
	protected void clickedOK(){ closeDialog(); }
	protected void clickedCancel(){ closeDialog(); }

	public void closeDialog(){
		if(dialog.isShowing()){
	       dialog.dismiss();
	    }
	}

}
