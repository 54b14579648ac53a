/*
 * Shows a modal dialog with fields for term, interest rate and balance, plus a doughnut chart that
 * splits principal from interest. The constructor builds the dialog, inflates the layout and finds
 * its inputs, draws an empty chart in onCreate, and then shows the dialog in postCreate. Pressing
 * the neutral button reads the inputs, runs the static calculateTotal amortization and redraws the
 * chart with the two results. The dialog stays open between calculations.
 */
package com.sybedex.vbuspro.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybedex.vbuspro.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import org.achartengine.GraphicalView;

public class LoanCalculator{


	/**
	 * Dialog types accepted by the constructor. dlgTypeYesNoCancel matches no case in the switch,
	 * so that dialog gets no buttons from it.
	 */
	public final static int dlgTypeOk = 10;
	public final static int dlgTypeYesNo = 11;
	public final static int dlgTypeYesNoCancel = 12;

	public final static int dlgResultOk = 0;
	public final static int dlgResultYes = 1;
	public final static int dlgResultNo = 2;
	public final static int dlgResultCancel = 3;

	protected String YES = "YES";
	protected String NO = "NO";
	protected String CANCEL = "CANCEL";
	protected String OK = "OK";



	private CalculatorUtils mCalculatorUtils;

	protected AlertDialog dialog;

	private AlertDialog.Builder mDialogBuilder;

	private Boolean userIsInTheMiddleOfTypingANumber = false;
	private static final String DIGITS = "0123456789.";
	DecimalFormat df = new DecimalFormat("@###########");
	View dialogLayout;
	Activity parent;

	public LoanCalculator(Activity parent, String title, String message,
			int dialogType) {
		this.parent = parent;
		YES = parent.getResources().getString(R.string.dialog_ok);
		NO = parent.getResources().getString(R.string.dialog_cancel);
		OK = parent.getResources().getString(R.string.dialog_ok);
		CANCEL = parent.getResources().getString(R.string.dialog_cancel);
		mDialogBuilder = new AlertDialog.Builder(parent);
		// Not cancelable, so the back key does not close it; only the Cancel button does.
		mDialogBuilder.setCancelable(false);

		mDialogBuilder.setTitle(title);
		mDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		mDialogBuilder.setMessage(message);

		switch (dialogType) {
		case dlgTypeOk:
			mDialogBuilder.setNeutralButton(OK,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							clickedOK();
						}
					});
			break;
		case dlgTypeYesNo:
			mDialogBuilder.setNeutralButton(OK,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							calculateTotal();
						}
					});
			mDialogBuilder.setNegativeButton(CANCEL,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							clickedCancel();
						}
					});
			break;
		default:

		}

		LayoutInflater inflater = parent.getLayoutInflater();
		dialogLayout = inflater.inflate(R.layout.loan_calculator_pop, null);
		mDialogBuilder.setView(dialogLayout);
		dialog = mDialogBuilder.create();

		// These lookups need dialogLayout to be inflated first. onCreate must run after them,
		// because setCategoryChart also reads dialogLayout.
		this.accountTerm = (EditText) dialogLayout
				.findViewById(R.id.accountTerm);
		this.accountInterest = (EditText) dialogLayout
				.findViewById(R.id.accountInterest);
		this.amountET = (EditText) dialogLayout.findViewById(R.id.accountBalance);

		this.accountTermType = (Spinner) dialogLayout.findViewById(R.id.accountTermType);
		onCreate();
		final int buttonType = dialogType;
		// The neutral button keeps the dialog open so the chart stays visible.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface d) {
				// The button exists only after the dialog is shown, which is why it is looked up
				// inside onShow.
				dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								if (buttonType == dlgTypeOk)
									clickedOK();
								else
									calculateTotal();
							}
						});
			}
		});
		// Protected, like onCreate, so a subclass can change when the dialog appears.
		postCreate();


	}

	protected void postCreate() {
		dialog.show();

	}

	protected void onCreate() {

		mCalculatorUtils = new CalculatorUtils();

		this.df.setMinimumFractionDigits(0);
		this.df.setMinimumIntegerDigits(1);
		this.df.setMaximumIntegerDigits(8);

		// The first chart shows zero principal and zero interest, with a total of 0.
		setCategoryChart(0.0, 0.0);
	}

	EditText accountTerm;
	EditText accountInterest;
	EditText amountET;
	Spinner accountTermType;

	protected void clickedOK() {
		calculateTotal();
	}

	void calculateTotal() {
		String strTerm = accountTerm.getText().toString();
		String strInterest = accountInterest.getText().toString();
		double initialBalance = NumberUtils.stringToMoney(amountET.getText().toString());
		// The term is parsed as money and then truncated. Example: "12.9" gives 12 months.
		int term = (int) NumberUtils.stringToMoney(strTerm);

		double interest = NumberUtils.stringToMoney(strInterest);
		int type = 0;
		Vector<Double> res = calculateTotal(term, interest, type, initialBalance);
		double principalTotal = res.elementAt(0);
		double interestTotal = res.elementAt(1);
		double total = res.elementAt(2);

		// The chart and the total label both show principal plus interest, which equals the total
		// paid.
		setCategoryChart(principalTotal, interestTotal);
		
		
	}


	/**
	 * Returns, in this order: the original balance, the interest paid, and the total
	 * paid.
	 */
	static Vector<Double> calculateTotal(int term,
			double interest, double type, final double balanceOriginal) {
		Calendar c = Calendar.getInstance(Locale.US);

		SimpleDateFormat df = new SimpleDateFormat("MM/yy");
		Date today = new Date();
		df.format(today);

		int n = 0;
		int startMonth = 0;
		// With startMonth at 0, the number of months equals the term.
		int months = term + startMonth;

		// monthly payment with continuously compounded interest
		double a = months * interest / 12.0;
		// Interest is taken as a yearly fraction. Example: term 12, interest 0.12 and balance 1000
		// give a = 0.12 and a payment of about 88.43. An interest of 0 makes this 0/0, which is
		// NaN.
		double payment = (balanceOriginal * interest * Math.exp(a))
				/ (Math.exp(a) - 1.0) / 12.0;

		double interestSum = 0;
		double paidTotal = 0;
		double prevAmount = balanceOriginal;

		// A term of 0 or less skips the loop, and the method returns the balance, 0 and 0.
		while (n < months) {
			c.setTime(today);
			n++;
			c.add(Calendar.MONTH, n);
			df.format(c.getTime());

			// remaining balance after n months
			double x = n * interest / 12.0;
			// At n = months this is zero in exact arithmetic. Rounding can make it slightly
			// negative and trigger the break, or leave it just above zero.
			double amount = Math.exp(x) * balanceOriginal
					+ (12 * payment) * (1 - Math.exp(x)) / interest;
			paidTotal += payment;
			// The interest part of a payment is what does not reduce the balance.
			interestSum += payment - (prevAmount - amount);
			// The sum telescopes to paidTotal minus the balance repaid. Example: 12 × 88.43 ≈
			// 1061.2 paid, so about 61.2 of interest.
			prevAmount = amount;

			if (amount <= 0) {
				break;
			}
		}

		Vector<Double> res = new Vector<Double>();
		res.add(balanceOriginal);
		res.add(interestSum);
		res.add(paidTotal);
		return res;
	}

	/**
	 * Cancel button clicked - applicable for dialogs that have a Cancel button
	 */
	protected void clickedCancel() {
		closeDialog();
	}

	public void closeDialog() {
		// The guard makes a second call harmless.
		if (dialog.isShowing())
			dialog.dismiss();
	}

	void setCategoryChart(double princialTotal, double interestTotal) {
		LinearLayout layout = (LinearLayout) dialogLayout
				.findViewById(R.id.chart_container);

		TextView textTotal = (TextView) dialogLayout
				.findViewById(R.id.textView2);

		// Clears the old chart so each calculation replaces it instead of adding another.
		layout.removeAllViews();

		double total = princialTotal + interestTotal;
		int color = Color.parseColor("#AC0202");
		if (total > 0)
			color = Color.parseColor("#02A742");
		else
			color = Color.parseColor("#AC0202");

		int textColor = Color.parseColor("#303050");
		double values[] = { princialTotal, interestTotal };
		String strTotal = NumberUtils.showMoneyA(total);

		Vector<Date> dates = NumberUtils.monthDates();
		Date startDate = dates.elementAt(0);
		Date endDate = dates.elementAt(1);

		// Slices are the principal and the interest, in that order.
		GraphicalView view = DoughnutChartView.execute(parent, values);

		textTotal.setTextColor(textColor);
		textTotal.setText(strTotal);
		layout.addView(view);
	}

}
