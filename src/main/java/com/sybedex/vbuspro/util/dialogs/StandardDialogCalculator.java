/*
 * Shows a non-cancelable alert dialog that holds a calculator keypad and two text displays, and
 * can prefill both displays with an initial number. The constructor builds the dialog. onCreate
 * then finds the displays and attaches a click listener to every key, and postCreate loads the
 * initial value, shows the dialog and runs the entry animation. Each key press goes through
 * onClickImageA, which either edits the number being typed in the lower display or hands that
 * number to CalculatorUtils and shows the formatted result. setCalculatorDisplay then adds the key
 * to the expression line in the upper display, and the typing flag is the state these steps share.
 */
package com.sybedex.vbuspro.util.dialogs;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.CalculatorUtils;

import java.text.DecimalFormat;
import java.util.Vector;

public class StandardDialogCalculator {
	

	/**
	 * Holds the operand and operation state between key presses; it is created in onCreate, so no
	 * key handler may run before onCreate.
	 */
	private CalculatorUtils mCalculatorUtils;
	/**
	 * The dialog type picks the buttons in the constructor; any other value adds no buttons at
	 * all.
	 */
	public	static	final	int dlgTypeOk = 10;
	public	static	final	int dlgTypeYesNo = 11;
	public	static	final	int dlgTypeYesNoCancel = 12;

	public	static	final	int dlgResultOk = 0;
	public	static	final	int dlgResultYes = 1;
	public	static	final	int dlgResultNo = 2;
	public	static	final	int dlgResultCancel = 3;
	
	/**
	 * Duration in milliseconds of each key's scale-up animation in animation().
	 */
	int EXPAND_CRCL_TIME = 800;

	/**
	 * Default labels; the constructor replaces them with the localized strings before any button
	 * is built.
	 */
	protected	String YES = "YES";
	protected	String NO = "NO";
	protected	String CANCEL = "CANCEL";
	protected	String OK = "OK";
	/**
	 * Initial display text; it must not be null, because postCreate reads its length.
	 */
	protected	String init = "";
	/**
	 * True while digits are appended to the current number; set false after an operation, so the
	 * next digit starts a new number instead of extending the shown result.
	 */
	private Boolean userIsInTheMiddleOfTypingANumber = false;

	/**
	 * Formats every result before it is written to the lower display; the setters in onCreate
	 * further constrain this format.
	 */
	DecimalFormat df = new DecimalFormat("@###########");
	
 	Activity parent;
	private AlertDialog.Builder mDialogBuilder;
	View dialogLayout;
	protected AlertDialog dialog ;

	/**
	 * The steps must run in this order: the builder needs its buttons and view before create(),
	 * onCreate must find the displays before postCreate writes to them, and postCreate shows the
	 * dialog last.
	 */
	public StandardDialogCalculator(Activity activity,String title, String initial, int dialogType) {
		
		parent = activity;
		init = initial;
		
		YES = parent.getResources().getString(R.string.dialog_yes);
		NO = parent.getResources().getString(R.string.dialog_no);
		OK = parent.getResources().getString(R.string.dialog_ok);
		CANCEL = parent.getResources().getString(R.string.dialog_cancel);
		
		mDialogBuilder = new AlertDialog.Builder(activity);
		// Not cancelable, so the back key and outside taps do not close it; only the buttons or
		// closeDialog do.
		mDialogBuilder.setCancelable(false);
		mDialogBuilder.setTitle(title);
		mDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		 
		// dlgTypeYesNo gets a positive and a negative button, and dlgTypeYesNoCancel also gets a
		// neutral one; every button routes to clickedOK or clickedCancel.
		switch (dialogType) {
		case dlgTypeOk:
			mDialogBuilder.setNeutralButton(OK, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog,int id) {
					clickedOK();
	            }
			});
			break;
		case dlgTypeYesNo:
		case dlgTypeYesNoCancel:
			mDialogBuilder.setPositiveButton(OK, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog,int id) {
					clickedOK();
	            }
			});

			mDialogBuilder.setNegativeButton(CANCEL, new DialogInterface.OnClickListener() {
	            @Override
				public void onClick(DialogInterface dialog,int id) {
					clickedCancel();
	            }
		    });
			
			if (dialogType == dlgTypeYesNoCancel) {
				mDialogBuilder.setNeutralButton(CANCEL, new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog,int id) {
						clickedCancel();
		            }
				});
			}
			break;
		default:
			break;
		}
		
		// Inflated with no parent; every key and display lookup below goes through this view.
		dialogLayout = activity.getLayoutInflater().inflate(R.layout.calculator_pop_a, null);
		mDialogBuilder.setView(dialogLayout);

		// Created before onCreate and postCreate, because postCreate calls show() on it.
		dialog = mDialogBuilder.create();
		onCreate();
		postCreate();
	}

	protected void postCreate() {
		// A non-empty initial text shows in both displays and counts as a number being typed.
		// Further digits append to it, so "12" followed by "3" gives "123". An operator pressed
		// first parses it with Double.parseDouble, so it must parse as a number.
		if (init.length() > 0) {
			mCalculatorDisplay0.setText(init);
			mCalculatorDisplay.setText(init);
			userIsInTheMiddleOfTypingANumber = true;
		} else {
			userIsInTheMiddleOfTypingANumber = false;
		}
		dialog.show();
		// Runs after show(), so the keys grow in while the dialog is visible.
		animation();
	}
	
	/**
	 * A key counts as digit entry when its text is a substring of this string, so keys such as
	 * "1/x" or "+" fall through to the operation branch.
	 */
	private	static	final	String DIGITS = "0123456789.";
	public	TextView mCalculatorDisplay;
	public	TextView mCalculatorDisplay0;
	/**
	 * Each id below must resolve to an ImageView, because onClickImage casts it; the key's meaning
	 * comes from its content description when it is clicked.
	 */
	protected	void	onCreate(){
		mCalculatorUtils = new CalculatorUtils();
		mCalculatorDisplay = (TextView) dialogLayout.findViewById(R.id.textView1);
		mCalculatorDisplay0 = (TextView) dialogLayout.findViewById(R.id.textView0);
		df.setMinimumFractionDigits(0);
		df.setMinimumIntegerDigits(1);
		df.setMaximumIntegerDigits(8);
		
		onClickImage(dialogLayout.findViewById(R.id.button0));
		onClickImage(dialogLayout.findViewById(R.id.button1));
		onClickImage(dialogLayout.findViewById(R.id.button2));
		onClickImage(dialogLayout.findViewById(R.id.button3));
		onClickImage(dialogLayout.findViewById(R.id.button4));
		onClickImage(dialogLayout.findViewById(R.id.button5));
		onClickImage(dialogLayout.findViewById(R.id.button6));
		onClickImage(dialogLayout.findViewById(R.id.button7));
		onClickImage(dialogLayout.findViewById(R.id.button8));
		onClickImage(dialogLayout.findViewById(R.id.button9));
		onClickImage(dialogLayout.findViewById(R.id.buttonAdd));
		onClickImage(dialogLayout.findViewById(R.id.buttonSubtract));
		onClickImage(dialogLayout.findViewById(R.id.buttonMultiply));
		onClickImage(dialogLayout.findViewById(R.id.buttonDivide));
		onClickImage(dialogLayout.findViewById(R.id.buttonToggleSign));
		onClickImage(dialogLayout.findViewById(R.id.buttonDecimalPoint));
		onClickImage(dialogLayout.findViewById(R.id.buttonEquals));
		onClickImage(dialogLayout.findViewById(R.id.buttonClear));
		onClickImage(dialogLayout.findViewById(R.id.buttonClearMemory));
		onClickImage(dialogLayout.findViewById(R.id.buttonAddToMemory));
		onClickImage(dialogLayout.findViewById(R.id.buttonSubtractFromMemory));
		onClickImage(dialogLayout.findViewById(R.id.buttonRecallMemory));
		onClickImage(dialogLayout.findViewById(R.id.buttonRec));
		onClickImage(dialogLayout.findViewById(R.id.buttonPrcnt));
	}
	
	

	/**
	 * Plays the row animation on the colored row and scales every key in from nothing; all the ids
	 * must be ImageViews because of the casts.
	 */
	void	animation(){
        Animation anim = AnimationUtils.loadAnimation(parent, R.anim.baranimation_1);
		TableRow row = (TableRow) dialogLayout.findViewById(R.id.coloredRowV);
		row.startAnimation(anim);
		
		Vector<ImageView> vCi = new Vector<ImageView>();
		vCi.add((ImageView) dialogLayout.findViewById(R.id.button1));
		vCi.add((ImageView) dialogLayout.findViewById(R.id.button2));
		vCi.add((ImageView) dialogLayout.findViewById(R.id.button3));
		vCi.add((ImageView) dialogLayout.findViewById(R.id.button4));
		vCi.add((ImageView) dialogLayout.findViewById(R.id.button5));
		vCi.add((ImageView) dialogLayout.findViewById(R.id.button6));
		vCi.add((ImageView) dialogLayout.findViewById(R.id.button7));
		vCi.add((ImageView) dialogLayout.findViewById(R.id.button8));
		vCi.add((ImageView) dialogLayout.findViewById(R.id.button9));
		vCi.add((ImageView) dialogLayout.findViewById(R.id.button0));
		vCi.add((ImageView) dialogLayout.findViewById(R.id.buttonAdd));
		vCi.add((ImageView) dialogLayout.findViewById(R.id.buttonSubtract));
		vCi.add((ImageView) dialogLayout.findViewById(R.id.buttonMultiply));
		vCi.add((ImageView) dialogLayout.findViewById(R.id.buttonDivide));
		vCi.add((ImageView) dialogLayout.findViewById(R.id.buttonToggleSign));
		vCi.add((ImageView) dialogLayout.findViewById(R.id.buttonDecimalPoint));
		vCi.add((ImageView) dialogLayout.findViewById(R.id.buttonEquals));
		vCi.add((ImageView) dialogLayout.findViewById(R.id.buttonClear));
		vCi.add((ImageView) dialogLayout.findViewById(R.id.buttonClearMemory));
		vCi.add((ImageView) dialogLayout.findViewById(R.id.buttonAddToMemory));
		vCi.add((ImageView) dialogLayout.findViewById(R.id.buttonSubtractFromMemory));
		vCi.add((ImageView) dialogLayout.findViewById(R.id.buttonRecallMemory));
		vCi.add((ImageView) dialogLayout.findViewById(R.id.buttonRec));
		vCi.add((ImageView) dialogLayout.findViewById(R.id.buttonPrcnt));
		
		// Every key scales from zero to full size on both axes at once, over EXPAND_CRCL_TIME (800
		// ms); the two animators start together.
		for (ImageView button:vCi) {
			ObjectAnimator scaleDown1 = ObjectAnimator.ofFloat(button, "scaleX", 0.0f, 1.0f);
			ObjectAnimator scaleDown2 = ObjectAnimator.ofFloat(button, "scaleY", 0.0f, 1.0f);
			scaleDown1.setDuration(EXPAND_CRCL_TIME);
			scaleDown2.setDuration(EXPAND_CRCL_TIME);
	
			scaleDown1.start();
			scaleDown2.start();
		}
	}

	/**
	 * Wires a Button to onClickButtonA, which reads the key from the button text instead of a
	 * content description.
	 */
	void	onClickButton(View v){
		Button button = (Button) v;
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickButtonA(v);
			}
		});
	}

	void	onClickImage(View v){
		ImageView button = (ImageView) v;
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickImageA(v);
			}
		});
	}

	/**
	 * Works the same way as onClickImageA, except that the key is the Button's label text.
	 */
	public	void	onClickButtonA(View v){
		String keyPressed = ((Button)v).getText().toString();
		if (DIGITS.contains(keyPressed)) {
		       if (userIsInTheMiddleOfTypingANumber) {
		    	     if (keyPressed.equals(".") && mCalculatorDisplay.getText()
	                      .toString().contains(".")) {
	               }
	               else {
  	            	   mCalculatorDisplay.append(keyPressed);
	               }
	           }
	           else { // we don't need to append - it's a new number
	        	   if (keyPressed.equals(".")) {
	        		   mCalculatorDisplay.setText("0" + keyPressed);
	               } else {
	            	   mCalculatorDisplay.setText(keyPressed);
	        	   }
                userIsInTheMiddleOfTypingANumber = true;
	           }
     	}
     	else {
				// get the old number from the display.
				// make it the first (left side) value in the calculation
				if (userIsInTheMiddleOfTypingANumber) {
					mCalculatorUtils.setOperand(Double.parseDouble(mCalculatorDisplay.getText().toString()));
                    userIsInTheMiddleOfTypingANumber = false;
				}
				// deal with the math for display
				mCalculatorUtils.performOperation(keyPressed);
                double result = mCalculatorUtils.getResult();
                
				mCalculatorDisplay.setText(df.format(result));
				
		}
		setCalculatorDisplay(keyPressed);
	}

	/**
	 * Handles one key whose content description is the key's symbol: it updates the lower display
	 * through the number or operation path, then the upper expression line.
	 */
	public	void	onClickImageA(View v){
		String signal = ((ImageView)v).getContentDescription().toString();
		String keyPressed = signal;
		if (DIGITS.contains(keyPressed)) {
		       if (userIsInTheMiddleOfTypingANumber) {
		    	     // A second decimal point is ignored: "1.5" followed by "." stays "1.5".
		    	     if (keyPressed.equals(".") && mCalculatorDisplay.getText()
	                      .toString().contains(".")) {
	               }
	               else {
  	            	   mCalculatorDisplay.append(keyPressed);
	               }
	           }
	           else { // we don't need to append - it's a new number
	        	   // A new number that starts with a point gets a leading zero, so "." shows "0.".
	        	   if (keyPressed.equals(".")) {
	        		   mCalculatorDisplay.setText("0" + keyPressed);
	               } else {
	            	   mCalculatorDisplay.setText(keyPressed);
	        	   }
                userIsInTheMiddleOfTypingANumber = true;
	           }
     	}
     	else {
				// get the old number from the display.
				// make it the first (left side) value in the calculation
				if (userIsInTheMiddleOfTypingANumber) {
					// Only a number still being typed is passed as the operand. After an operation
					// the flag is false, so the formatted result on screen is not parsed again,
					// and a second operator in a row calls performOperation without a new operand.
					mCalculatorUtils.setOperand(Double.parseDouble(mCalculatorDisplay.getText().toString()));
                    userIsInTheMiddleOfTypingANumber = false;
				}
				// deal with the math for display
				mCalculatorUtils.performOperation(keyPressed);
                double result = mCalculatorUtils.getResult();
                
				// The lower display now shows CalculatorUtils' result through df, not the text
				// that was typed.
				mCalculatorDisplay.setText(df.format(result));
				
		}
		// Runs for every key, digit or operation, after the lower display has been updated.
		setCalculatorDisplay(keyPressed);
	}   

	/**
	 * Rebuilds the upper expression text from its current text and the key. Keys it does not
	 * match, such as "=", the memory keys or the sign toggle, leave the line unchanged.
	 */
	void setCalculatorDisplay(String keyPressed) {
		
		String line = mCalculatorDisplay0.getText().toString();

		// "C" empties the expression line.
		if (keyPressed.equals("C")) {
            line = "";
        }
		else if (keyPressed.equals("+")) {
            line = line + "+";
        }
		else if (keyPressed.equals("-")) {
            line = line + "-";
        }
		else if (keyPressed.equals("*")) {
            // If the line already holds + or -, the whole line is wrapped in parentheses first, so
            // "2+3" followed by "*" becomes "(2+3)*".
            if (line.indexOf("+") > -1 || line.indexOf("-") > -1) {
				line = "(" + line;
				line = line + ")*";
            } else {
    			line = line + "*";
			}
        }
		else if (keyPressed.equals("/")) {
			if (keyPressed.equals("0"));
			else {
	            // Same wrapping as for "*": "4-1" followed by "/" becomes "(4-1)/".
	            if (line.indexOf("+") > -1 || line.indexOf("-") > -1) {
					line = "(" + line;
					line = line + ")/";
	            }
	            else
					line = line + "/";
			}
        }
		else if (keyPressed.equals("1/x")) {
			// Wraps the line as a reciprocal: "5" becomes "1/(5) ".
			if (keyPressed.equals("0"))
                ;
			else			
				line = "1/(" + line + ") ";
        }
		else if (keyPressed.equals("%")) {
			if (keyPressed.equals("0"))
				;
			else	{		
				// Wraps the line as a percentage: "50" becomes "(50)%".
				line = "(" + line + ")%";
			}
        }
		else if (keyPressed.matches("[0-9.]")){
	            line = line + keyPressed;
		}

		mCalculatorDisplay0.setText(line);
	
	}

	/**
	 * These hooks are protected, so a subclass can override them; here both only close the dialog.
	 */
	protected	void clickedOK() {
		closeDialog();
}

	protected	void clickedCancel() {
		closeDialog();
}

	/**
	 * Dismisses only while showing, so calling it again does nothing.
	 */
	public	void	closeDialog(){
		if (dialog.isShowing()) dialog.dismiss();
	}

}
