/*
 * Shows a calculator inside a modal AlertDialog. The constructor builds the dialog with its
 * buttons, inflates the calculator layout, wires every key image to one click handler, shows the
 * dialog and then plays an entry animation. Each key press is sorted by its content description
 * into a digit or an operation. Digits build the number in the lower display. Operations push that
 * number into a CalculatorUtils instance, run the operation and show the formatted result, while
 * the upper display is rebuilt as a readable expression. The flag userIsInTheMiddleOfTypingANumber
 * is the state shared between these steps and decides whether a digit appends or starts a new
 * number.
 */
package com.sybedex.vbuspro.util;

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

import java.text.DecimalFormat;
import java.util.Vector;

public class StandardDialogCalculator {
	public static final int dlgResultOk = 0;
	public static final int dlgResultYes = 1;
	public static final int dlgResultNo = 2;
	public static final int dlgResultCancel = 3;
	
	/**
	 * Dialog type selectors for the constructor's dialogType argument; any other value adds no
	 * buttons at all.
	 */
	public static final int dlgTypeOk = 10;
	public static final int dlgTypeYesNo = 11;
	public static final int dlgTypeYesNoCancel = 12;
	/**
	 * Lower display: holds the number being typed or the last result, and its text is parsed with
	 * Double.parseDouble when an operation key is pressed.
	 */
	public TextView mCalculatorDisplay;

	//--- Calculator specific constants and variables ---
	private CalculatorUtils mCalculatorUtils;
	/**
	 * Duration in milliseconds of each key's grow-in animation in animation().
	 */
	int EXPAND_CRCL_TIME = 800; 
	/**
	 * A key whose string is found in this text is treated as number input; every other key is
	 * passed to CalculatorUtils as an operation.
	 */
	private static final String DIGITS = "0123456789.";
	/*
	 * Variable used to indicated while a sequence of keystrokes (digit or decimal point) are keyed
	 * in as part of a number.  This variable is needed because we do not 
	 * explicitly key in digits as an operation.
	 */
	private Boolean userIsInTheMiddleOfTypingANumber = false;
	/**
	 * Upper display holding the expression text that setCalculatorDisplay rebuilds after each key.
	 */
	public  TextView mCalculatorDisplay0;
	
	//--- end calculator specific constants and variables ---

	DecimalFormat df = new DecimalFormat("@###########");
	/**
	 * Button label defaults; the constructor replaces them with localized strings from resources
	 * before any button is added.
	 */
	protected String YES = "YES";
	protected String NO = "NO";
	protected String CANCEL = "CANCEL";
	protected String OK = "OK";
	/**
	 * Initial value for both displays; an empty string leaves them blank and starts with no number
	 * being typed.
	 */
	protected String init = "";

	protected AlertDialog dialog;
	private AlertDialog.Builder mDialogBuilder;
	View dialogLayout;
	Activity parent;
	
	// ---- constructor ----
	public StandardDialogCalculator(final Activity parentA, String title, String initA, int dialogType) {
		this.parent = parentA;
		this.init = initA;
		YES = parentA.getResources().getString(R.string.dialog_yes);
		NO = parentA.getResources().getString(R.string.dialog_no);
		OK = parentA.getResources().getString(R.string.dialog_ok);
		CANCEL = parentA.getResources().getString(R.string.dialog_cancel);
		
		mDialogBuilder = new AlertDialog.Builder(parentA);
		// Not cancelable, so the back key or an outside touch does not dismiss it; only a dialog
		// button closes it through closeDialog.
		mDialogBuilder.setCancelable(false);
		mDialogBuilder.setTitle(title);
		mDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		// enable buttons
		switch(dialogType) {
		case dlgTypeOk:
			mDialogBuilder.setNeutralButton(OK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					StandardDialogCalculator.this.clickedOK();
				}});
			break;
		case dlgTypeYesNo:
		case dlgTypeYesNoCancel:
			mDialogBuilder.setPositiveButton(OK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					StandardDialogCalculator.this.clickedOK();
				}});
			
			mDialogBuilder.setNegativeButton(CANCEL, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					StandardDialogCalculator.this.clickedCancel();
				}});		
			if(dialogType == dlgTypeYesNoCancel) {
				mDialogBuilder.setNeutralButton(CANCEL, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						StandardDialogCalculator.this.clickedCancel();
					}});
			}
			break;
		}
		
		// Inflated with a null parent because the AlertDialog supplies the container through
		// setView.
		dialogLayout = parentA.getLayoutInflater().inflate(R.layout.calculator_pop_a, null); 
		mDialogBuilder.setView(dialogLayout);

		// The dialog must exist before onCreate and postCreate run; both are protected and called
		// from the constructor, so an override runs before any subclass field initializers.
		dialog = mDialogBuilder.create();
		onCreate();
		postCreate();
	}

	protected void postCreate() {
		// A non-empty initial value is put in both displays and the typing flag is set, so a
		// following digit appends to it (init "12" then key "5" gives "125") and an operation
		// parses it as the first operand.
		if(init.length() > 0) {
			mCalculatorDisplay0.setText(init);
			mCalculatorDisplay.setText(init);
			userIsInTheMiddleOfTypingANumber = true;
		} 
		else {
			userIsInTheMiddleOfTypingANumber = false;
		}
		// The entry animation is started only after show().
		dialog.show();
		animation();
	}

	protected void onCreate() {
		mCalculatorUtils = new CalculatorUtils();
		mCalculatorDisplay = (TextView)dialogLayout.findViewById(R.id.textView1); 
		mCalculatorDisplay0 = (TextView)dialogLayout.findViewById(R.id.textView0); 

		// This formatter is used only for CalculatorUtils results in the lower display; typed
		// digits never pass through it.
		df.setMinimumFractionDigits(0);
		df.setMinimumIntegerDigits(1);
        df.setMaximumIntegerDigits(8);
	
		// Each id must be an ImageView in calculator_pop_a, since onClickImage casts to ImageView;
		// its content description becomes the key string handled by onClickImageA.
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

	void animation() { 
		// Animates the coloured row with the baranimation_1 resource, then grows the same 24 keys
		// that onCreate wires.
		Animation logoMoveAnimation = AnimationUtils.loadAnimation(parent, R.anim.baranimation_1); 
				TableRow coloredRow = (TableRow)dialogLayout.findViewById(R.id.coloredRowV);
				coloredRow.startAnimation(logoMoveAnimation);
				
				Vector<ImageView> imageViews = new Vector<ImageView>();
				ImageView b1 = (ImageView)dialogLayout.findViewById(R.id.button1);
				imageViews.add(b1);
				
				ImageView b2 = (ImageView)dialogLayout.findViewById(R.id.button2);
				imageViews.add(b2);
				ImageView b3 = (ImageView)dialogLayout.findViewById(R.id.button3);
				imageViews.add(b3);	
				ImageView b4 = (ImageView)dialogLayout.findViewById(R.id.button4);
				imageViews.add(b4);
				ImageView b5 = (ImageView)dialogLayout.findViewById(R.id.button5);
				imageViews.add(b5);
				ImageView b6 = (ImageView)dialogLayout.findViewById(R.id.button6);
				imageViews.add(b6);							
				ImageView b7 = (ImageView)dialogLayout.findViewById(R.id.button7);
				imageViews.add(b7);
				ImageView b8 = (ImageView)dialogLayout.findViewById(R.id.button8);
				imageViews.add(b8);
				ImageView b9 = (ImageView)dialogLayout.findViewById(R.id.button9);
				imageViews.add(b9);
				ImageView b0 = (ImageView)dialogLayout.findViewById(R.id.button0);
				imageViews.add(b0);
				ImageView badd = (ImageView)dialogLayout.findViewById(R.id.buttonAdd);
				imageViews.add(badd);
				ImageView bsubtr = (ImageView)dialogLayout.findViewById(R.id.buttonSubtract);
				imageViews.add(bsubtr);
				ImageView bmult = (ImageView)dialogLayout.findViewById(R.id.buttonMultiply);
				imageViews.add(bmult);
				ImageView bDiv = (ImageView)dialogLayout.findViewById(R.id.buttonDivide);
				imageViews.add(bDiv);
				ImageView bSign = (ImageView)dialogLayout.findViewById(R.id.buttonToggleSign);
				imageViews.add(bSign);
				ImageView bPt = (ImageView)dialogLayout.findViewById(R.id.buttonDecimalPoint);
				imageViews.add(bPt);
				ImageView bEq = (ImageView)dialogLayout.findViewById(R.id.buttonEquals);
				imageViews.add(bEq);			
				ImageView bClr = (ImageView)dialogLayout.findViewById(R.id.buttonClear);
				imageViews.add(bClr);
				ImageView bClrM = (ImageView)dialogLayout.findViewById(R.id.buttonClearMemory);
				imageViews.add(bClrM);					
				
				ImageView bRow2 = (ImageView)dialogLayout.findViewById(R.id.buttonAddToMemory);
				imageViews.add(bRow2);	
				
				ImageView bSubMem = (ImageView)dialogLayout.findViewById(R.id.buttonSubtractFromMemory);
				imageViews.add(bSubMem);	
				
				ImageView bRecM = (ImageView)dialogLayout.findViewById(R.id.buttonRecallMemory);
				imageViews.add(bRecM);	
				
				ImageView bRec = (ImageView)dialogLayout.findViewById(R.id.buttonRec);
				imageViews.add(bRec);	
				
				ImageView bPrcnt = (ImageView)dialogLayout.findViewById(R.id.buttonPrcnt);
				imageViews.add(bPrcnt);
				
				for (ImageView imageView : imageViews ) {
					
					// Scale runs from 0 to 1 on both axes at once for EXPAND_CRCL_TIME (800 ms),
					// so each key grows from invisible to full size.
					float [] floatsZto1 = new float[2];
					floatsZto1[0] = 0.0f;
					floatsZto1[1] = 1.0f;
					ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(imageView, "scaleX", floatsZto1);		
					ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(imageView, "scaleY", floatsZto1);
					objectAnimatorX.setDuration(EXPAND_CRCL_TIME);
					objectAnimatorY.setDuration(EXPAND_CRCL_TIME);					
					objectAnimatorX.start();
					objectAnimatorY.start();	
				} 
	}

	/**
	 * Wires a Button, not an ImageView, to onClickButtonA, which reads the key from the button
	 * text.
	 */
	void onClickButton(View v) {
		Button button = (Button)v ;
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StandardDialogCalculator.this.onClickButtonA(v);
			}
		});
	}
	
	void onClickImage(View v) {
		ImageView button = (ImageView)v ;
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StandardDialogCalculator.this.onClickImageA(v);
			}
		});
	}

	/**
	 * Same logic as onClickImageA but takes the key from the Button's text; a change to one
	 * handler has to be mirrored in the other.
	 */
	public void onClickButtonA(View v) {
		String buttonPressed = ((Button) v).getText().toString();     
		if ( DIGITS.contains(buttonPressed) ) {
			// digit was pressed
			if (userIsInTheMiddleOfTypingANumber) {
				if (buttonPressed.equals(".") && mCalculatorDisplay.getText().toString().contains(".")) {
					// ERROR PREVENTION
					// Eliminate entering multiple decimals
				} else {
					mCalculatorDisplay.append(buttonPressed);
				}
			} else {
				if (buttonPressed.equals(".")) {
					// ERROR PREVENTION
					// This will avoid error if only the decimal is hit before an operator, by placing a leading zero
					// before the decimal
					mCalculatorDisplay.setText("0" + buttonPressed);
				} else {
					mCalculatorDisplay.setText(buttonPressed);
				}
				userIsInTheMiddleOfTypingANumber = true;
			}
		} else {
			// operation was pressed
			if (userIsInTheMiddleOfTypingANumber) {
				mCalculatorUtils.setOperand(Double.parseDouble(mCalculatorDisplay.getText().toString()));
				userIsInTheMiddleOfTypingANumber = false;
			}
			mCalculatorUtils.performOperation(buttonPressed);
			mCalculatorDisplay.setText(df.format(mCalculatorUtils.getResult()));
		}	
		setCalculatorDisplay(buttonPressed);
	}

	public void onClickImageA(View v) {
		// The content description is the key's identity, e.g. "7", ".", "+" or "C".
		String buttonPressed = ((ImageView) v).getContentDescription().toString();     
		if ( DIGITS.contains(buttonPressed) ) {
			// digit was pressed
			if (userIsInTheMiddleOfTypingANumber) {
				// Only one decimal point per number: a second "." while typing is dropped from the
				// lower display.
				if (buttonPressed.equals(".") && mCalculatorDisplay.getText().toString().contains(".")) {
					// ERROR PREVENTION
					// Eliminate entering multiple decimals
				} else {
					mCalculatorDisplay.append(buttonPressed);
				}
			} else {
				// Starting a number with "." writes "0." so the later parseDouble sees a leading
				// digit.
				if (buttonPressed.equals(".")) {
					// ERROR PREVENTION
					// This will avoid error if only the decimal is hit before an operator, by placing a leading zero
					// before the decimal
					mCalculatorDisplay.setText("0" + buttonPressed);
				} else {
					mCalculatorDisplay.setText(buttonPressed);
				}
				userIsInTheMiddleOfTypingANumber = true;
			}
		} else {
			// operation was pressed
			if (userIsInTheMiddleOfTypingANumber) {
				// For keys 1, 2, +: "1" replaces the display and sets the flag, "2" appends to
				// give "12", "+" parses 12.0 into setOperand and clears the flag. When two
				// operations come in a row, this step is skipped and CalculatorUtils receives only
				// the operation.
				mCalculatorUtils.setOperand(Double.parseDouble(mCalculatorDisplay.getText().toString()));
				userIsInTheMiddleOfTypingANumber = false;
			}
			mCalculatorUtils.performOperation(buttonPressed);
			// The result is formatted with df, so the shown text can differ from the double held
			// by CalculatorUtils.
			mCalculatorDisplay.setText(df.format(mCalculatorUtils.getResult()));
		}	
		// The upper expression is updated for every key, digit or operation alike.
		setCalculatorDisplay(buttonPressed);
	}
	
	// builds the expression shown above the result
	void  setCalculatorDisplay( String mOperand) {
		// Works only on the text already in the upper display, never on computed values.
		String operandStr = mCalculatorDisplay0.getText().toString();
		if (mOperand.equals("C")) {
			operandStr = "" ;
		} else if (mOperand.equals("+")) {
			operandStr += "+";
		} else if (mOperand.equals("-")) {
			operandStr += "-";
		} else if (mOperand.equals("*")) {
			// When the expression already holds + or -, multiplication and division wrap all of it
			// in brackets, so "2+3" followed by "*" becomes "(2+3)*".
			if(operandStr.indexOf("+") > -1 || operandStr.indexOf("-") > -1)
				operandStr = "(" + operandStr + ")*";
			else
				operandStr += "*";
		} else if (mOperand.equals("/")) {
			if(!mOperand.equals("0"))
			if(operandStr.indexOf("+") > -1 || operandStr.indexOf("-") > -1)
				operandStr = "(" + operandStr + ")/";
			else
				operandStr += "/";
		} else if (mOperand.equals("1/x")) {
			// The reciprocal and percent keys wrap the whole expression, e.g. "8" becomes "1/(8) "
			// or "(8)%".
			if(!mOperand.equals("0"))
			operandStr = "1/(" + operandStr + ") ";
		} else if (mOperand.equals("%")) {
			if(!mOperand.equals("0"))
			operandStr = "(" + operandStr + ")%";
		} else if (mOperand.matches("[0-9.]")) {
			operandStr += mOperand;
		}
		mCalculatorDisplay0.setText(operandStr);
	}
	
	/**
	 * OK and Cancel both just close the dialog; the result is left in the public
	 * mCalculatorDisplay.
	 */
	protected void clickedOK() {
		closeDialog();
	}
	
	protected void clickedCancel() {
		closeDialog();
	}

	public void closeDialog() {
		// Dismisses only while showing, so calling it again after the dialog is gone does nothing.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}

	}
}
