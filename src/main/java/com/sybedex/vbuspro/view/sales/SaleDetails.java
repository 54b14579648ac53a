/*
 * Shows one saved sale order and drives every action on it. onCreate loads the Order from the
 * intent parcel, fills the header fields, and attaches lines and payments through setLineList and
 * setPaymentsList. It also prepares the image, the contact bar and the bar menu. resetMenu then
 * trims the action bar to the order's type and status. The order, orderId (the row id as text) and
 * imageFile fields are shared by all actions. Editing, paying, cancelling and deleting go through
 * OrderDataSource and AccountingUtils, while mail, report and send open dialogs whose clicks are
 * matched by display text.
 */
package com.sybedex.vbuspro.view.sales;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SetupActivity;
import com.sybedex.vbuspro.SystemSetup;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.Journal;
import com.sybedex.vbuspro.data.Note;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.OrderLine;
import com.sybedex.vbuspro.data.ScheduledPayment;
import com.sybedex.vbuspro.data.Upload;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.db.PaymentDataSource;
import com.sybedex.vbuspro.db.ScheduledPaymentDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.messages.MessagesUtils;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationFragment;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.service.UploadService;
import com.sybedex.vbuspro.signum.TheSignatureActivity;
import com.sybedex.vbuspro.util.LicenseUtils;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.RotateAndTranslateAnimation;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils1;
import com.sybedex.vbuspro.util.accounting.TransactionsUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.dialogs.StandardDialogList;
import com.sybedex.vbuspro.util.permissions.MainActivityPermissionsDispatcherRW;
import com.sybedex.vbuspro.view.Help;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Detail screen for one sale document (invoice, quote, sale receipt, sale order, credit memo or
 * time sheet). It shows the totals, lines, payments and attached image, and offers the edit, pay,
 * mail, send and report actions.
 */
public class SaleDetails extends ExampleActivity {
	public static final String ORDER_ID = "orderId";
	public static final String ORDER_LINE_INSTANCE = "order_line_instance";
	/**
	 * Request code for imageCapturePrm. It is kept apart from CAMERA_RESULT, which
	 * imageCapturePrm0 uses, but onActivityResult handles both codes the same way.
	 */
	static final int REQUEST_IMAGE_CAPTURE = 1;
	protected Order order;
	/**
	 * Stays null when no saved order was loaded. setLineList then returns 0, and deleteTheItem
	 * would act on no row.
	 */
	protected String orderId = null;
	/**
	 * Holds either the order's stored attachment or, for an order without one, a fresh target path
	 * from imageFile(). The camera writes into this file, and onActivityResult stores its absolute
	 * path on the order.
	 */
	protected File imageFile = null;
	/**
	 * Holds the count returned by setLineList in onCreate, which is 0 when no order was loaded.
	 */
	protected int orderLinesI = 0;
	protected int paymentsI = 0;
	/**
	 * Filled by payInvoice with the names of the accounts that can settle a credit memo. It starts
	 * as an empty array so that toArray has a typed target. When a later lookup finds no account,
	 * the names from the earlier call stay.
	 */
	protected String[] accountCategoryS = {};
	/**
	 * Maps an account name to its account number for the credit-memo account dialog. payInvoice
	 * adds to it and the dialog click reads it. Entries from earlier calls are never removed.
	 */
	protected Hashtable<String, String> accountNameNumber = new Hashtable<String, String>();
	protected Hashtable<String, String> accountNameNumberCA = new Hashtable<String, String>();
	/**
	 * True while the bar menu is open. barMenu toggles on it, and openVBarMenu and closeBarMenu
	 * also set it.
	 */
	protected boolean barMenuOpened;
	protected int template1;
	
	protected ImageView aniViewS, aniViewS2, ordLinesTV, payTV;
	protected TextView aniTextS, aniTextS2;
	protected Menu menu;
	/**
	 * Used as the starting translationY, y11, of both bar buttons in openVBarMenu.
	 */
	protected int coordinateX0 = 5;
	/**
	 * Cache filled only by getContactEmail. null means no address was found; an empty string is
	 * never stored. sendMessage and the send helpers read the field directly, so they rely on
	 * resetMenu having looked the address up first.
	 */
	protected String contactEmail = null;
	protected boolean isPartPaid = false;

	/**
	 * When non-empty, createDocumentPrm uses it as the dialog title instead of the print caption.
	 */
	protected String listTitle = "";

	/**
	 * imageCapturePrm records here the file path and the URI string it hands to the camera.
	 */
	String mTempPhotoPath = "";
	String mImgUriString = "";

	 protected TextView txtCustomer, txtType, txtStatus, txtDescription;
	 protected LinearLayout contactLL = null;

	 /**
	  * Set at the end of onCreate, so it points to the last detail screen that was created.
	  */
	 static public SaleDetails instance;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.detailmenu_full_payment, menu);
		// The menu is kept because resetMenu later hides items on it. resetMenu needs this
		// reference, and onPostCreate may call it before it is set.
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	/*
	 * Hides the menu items that do not apply to the current order.
	 */
	public boolean resetMenu() {
		// Set to 1 when SetupActivity.verifySettings returns 0. Only the send item uses it.
		int setupFlag = 0;

		// With no menu, or with an order that was never saved, nothing is trimmed and true is
		// returned.
		if (menu == null || order == null || order.getId() <= 0) {
			return true;
		}

		// typeSale and status are the raw stored values, and the checks below compare them with
		// the English literals.
		String typeSale = order.getOrderType();
		String status = order.getStatus();

		// The pay item is hidden for every Paid order, for Canceled orders other than credit
		// memos, and for every time sheet. A canceled credit memo keeps its pay item.
		if (((!typeSale.equals("Credit Memo") || status.equals("Paid"))
				&& (status.equals("Paid") || status.equals("Canceled")))
				|| typeSale.equals("Time Sheet")) {
			// For example, a Canceled invoice gives true for the first group and true for the
			// second, so it loses pay. A Canceled credit memo gives false for the first group, so
			// pay stays. A Paid credit memo gives true for both and loses pay.
			MenuItem item = menu.findItem(R.id.pay);
			if (item != null) {
				item.setVisible(false);
				item.setEnabled(false);
			}
		}

		// Change-type and delete are always hidden in the menu; those actions are reached through
		// the operation lists.
		MenuItem item = menu.findItem(R.id.change_type);
		if (item != null) {
			item.setVisible(false);
			item.setEnabled(false);
		}

		MenuItem itemD = menu.findItem(R.id.delete);
		if(itemD != null) {
			itemD.setVisible(false);
			itemD.setEnabled(false);
		}

		// setupFlag is used only by the send rule further down.
		if (SetupActivity.verifySettings(this) == 0) {
			setupFlag = 1;
		}

		// getContactEmail caches a found address but looks it up again on every call while none is
		// found.
		if (getContactEmail() == null) { 
			item = menu.findItem(R.id.mail);
			item.setVisible(false);
			item.setEnabled(false);
		}

		int messagesFlag = 0;
		if (MessagesUtils.verifySettings(this) == 0) {
			messagesFlag = 1;
		}

		// Send is hidden only when SetupActivity.verifySettings returned 0 and also either no
		// contact email was found or the messaging settings did not verify.
		if ((getContactEmail() == null) || (messagesFlag !=0)) {
			// For example, with setup verification at 0, a known email and messaging verification
			// also at 0, messagesFlag is 1, so send is hidden. If messaging verifies instead, send
			// stays visible.
			if (setupFlag != 0) {
				item = menu.findItem(R.id.send);
				item.setVisible(false);
				item.setEnabled(false);
			}
		}

		resetMenuItems();
		// The return value is whatever the base onPrepareOptionsMenu returns, not a menu refresh
		// request.
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		switch (item.getItemId()) {
			case R.id.edit:
				// Edit opens the operation list rather than the editor. The editor is one of that
				// list's entries.
				showOperationList();
				break;
			case R.id.pay:
				// What pay does depends on the status. In Progress opens the status list,
				// Delivered opens payment, and every other status does nothing.
				payOrStatusOperationList();
				break;
			case R.id.delete:
				deleteItem();
				break;
			case R.id.mail:
				// In limited-not-free mode, mail goes through the report flow instead. listTitle
				// temporarily supplies the email caption as that list's title and is cleared again
				// after the call.
				if(LicenseUtils.isLimitedFunctionalityNotFree(this)) {
					listTitle = getResources().getString(R.string.customer_email);
					reportPressed();
					listTitle = "";
					break;			
				}
				mailItem();
				break;
			case R.id.send:
				sendMessage();
				break;
			case R.id.report:
				reportPressed();
				break;
			// Opens navigation and finishes this screen so it does not stay on the back stack.
			case R.id.home:
				openNavigation();
				finish();
				break;
			default:
				break;
		}
		// The base handler runs for every item, after the local action.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Both layouts must provide orderLinesTV and paymentsTV, because the same ids are looked up in
	 * both branches.
	 */
	protected void setView() {
		// Standard mode picks the full layout and every other mode the simple one. Later code
		// null-checks the views that only one of the layouts may contain, such as tax0, subtotal0
		// and order_info.
		if (CompanySettings.getInstance(
				IconNavigationFragment.getAppContext()).isStandard()) {
			setContentView(R.layout.sale_order_details);
			ordLinesTV = (ImageView) findViewById(R.id.orderLinesTV);
			payTV = (ImageView) findViewById(R.id.paymentsTV);
		}
		else {
			setContentView(R.layout.sale_order_details_simple);
			ordLinesTV = (ImageView) findViewById(R.id.orderLinesTV);
			payTV = (ImageView) findViewById(R.id.paymentsTV);			
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// setView must run first, because every findViewById below depends on the layout it chose.
		setView();
		// These label prefixes are put in front of the description and the memo further down, but
		// only when a memo exists.
		String comment = getResources().getString(R.string.comment)+": ";
		String  memo = getResources().getString(R.string.memo)+": ";

		// The two toggles exist only in some layouts, hence the null checks before the listeners
		// are attached.
		if(ordLinesTV != null) {
			ordLinesTV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showOrderLines();				
				}
			});
		}
		if(payTV != null) {
			payTV.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					showPayments();				
				}
			});
		}
		txtCustomer = (TextView) findViewById(R.id.customer);
		TextView txtOrderDate = (TextView) findViewById(R.id.order_date);
		TextView txtOrderTotal = (TextView) findViewById(R.id.total);
		TextView subtotal = (TextView) findViewById(R.id.subtotal);
		// The view with id tax is held as txtShipping and later receives the order's tax string.
		TextView txtShipping = (TextView) findViewById(R.id.tax);
		TextView subtotal0 = (TextView) findViewById(R.id.subtotal0);
		TextView tax0 = (TextView) findViewById(R.id.tax0);
		txtType = (TextView) findViewById(R.id.type);
		txtStatus = (TextView) findViewById(R.id.status);
		txtDescription = (TextView) findViewById(R.id.description);
		TextView memoTV = (TextView) findViewById(R.id.memo);
		TextView order_info = (TextView) findViewById(R.id.order_info);
		TextView order_info_1 = (TextView) findViewById(R.id.order_info_1);
		

		Intent thisIntent = getIntent();
		String orderNumber = thisIntent
				.getStringExtra("ORDER_NUMBER");
		// The order comes from the "order_instance" parcel only when no ORDER_NUMBER extra is
		// given. With ORDER_NUMBER set, order stays null and the whole detail block below is
		// skipped.
		if(orderNumber == null || orderNumber.length() <= 0) {
			Bundle extras = thisIntent.getExtras();

			if (extras != null) {
				order = (Order) extras.getParcelable("order_instance");
			}
		}
		// Everything below needs a saved order (row id > 0). From here on, orderId holds the
		// database row id as text, not the document number from order.getOrderId(). Lines and the
		// order row are keyed by the row id; payments are keyed by the document number.
		if (order != null && order.getId() > 0) {
			orderId = Long.toString(order.getId());
			OrderDataSource ods = new OrderDataSource(this);
			ods.open();
			// isPartPaid feeds showOperationList: a Delivered invoice offers Edit only while it
			// has no partial payment.
			isPartPaid = ods.isPartPaid(order.getOrderId());
			ods.close();
			String customer = order.getCustomer();
			String linkedType = order.getOrderType();
			// For a time sheet the money fields are hidden first. The values set into them below
			// are still written, but stay out of view.
			if(linkedType.equals("Time Sheet")){
				showTimeSheetInfo();
			}
			Date orderDate = order.getOrderDate();
			
			String orderDateS = Utils.simpleDateFormat.format(orderDate);
			
			String totalS = order.getTotal();
			String subtotalS = order.getSubtotal();
			String shippingS = order.getTax();
			String account = order.getAccount();
			// The tax amount as money. It is used only to decide whether tax0 names the tax type.
			double shipping = NumberUtils.stringToMoney(shippingS);

			String taxAppliedS = order.getTaxApplied();
			String taxType = order.getTaxType();
			String grossSubtotalS = order.getSubtotalGross();
			order.getChargesGross();
			double grossSubtotal = NumberUtils.stringToMoney(grossSubtotalS);
			// The tax caption shows the tax type only when there is a positive tax amount.
			if (tax0 != null && shipping > 0.00) {
				tax0.setText(getResources().getString(R.string.stock_tax)+" " + "(" + taxType + ")");
			}
			// When a gross subtotal exists, it is shown instead of the net one. The "tax
			// inclusive" label is added only when taxApplied is "1".
			if (grossSubtotal > 0) {

				if (subtotal0 != null && taxAppliedS != null
						&& taxAppliedS.equals("1")) {
					subtotal0.setText(getResources()
							.getString(R.string.sales_subtotal)
							+ " "
							+ "("
							+ getResources().getString(
									R.string.sales_tax_inclusive) + ")");
				}
				// Passing the value through NumberUtils.addMoney with "0.00" gives back a money
				// string for display. The net subtotal in the else branch is handled the same way.
				subtotal.setText(NumberUtils
						.addMoney(grossSubtotalS, "0.00"));

			} else {
				subtotal.setText(NumberUtils.addMoney(subtotalS, "0.00"));
			}
			
			// type and status hold the decoded display texts, while linkedType and
			// order.getStatus() stay raw. The Paid check for the account badge below uses the
			// decoded status.
			String type = SaleNew.decodeOrderType(linkedType); 

			String status = SaleNew.decodeOrderStatus(order.getStatus());

			String statusSend = order.getStatusSend();
			
			if(order_info != null) {
				if(status.equals("Paid") && account != null) {
					AccountDataSource ads = new AccountDataSource(this);
					ads.open();
					// The account that settled a paid order is looked up by its number to label
					// the badge.
					String accName = ads.getAccountNameByNumber(account);
					ads.close();
					
					// Badge text is the account name with its spaces removed, cut to 4 characters,
					// uppercased and padded with one space on each side. For example, "Cash Box"
					// becomes " CASH ".
					accName = accName.replaceAll(" ", "");
					
					if(accName.length() > 4) {
						accName = accName.substring(0,4);
					}

					accName = " " + accName.toUpperCase() + " ";
					order_info.setVisibility(View.VISIBLE);
					order_info.setBackgroundColor(Color.parseColor("#208020"));
					order_info.setText(accName);
				} else {
					order_info.setVisibility(ImageView.GONE);
				}
			}

			if(order_info_1 != null) {
				if(statusSend != null && statusSend.length() > 0) {
					// A non-empty send status is turned into display text by Note.encryptStatys.
					// Otherwise the field is cleared.
					order_info_1.setText(Note.encryptStatys(this, statusSend));
				} else {
					order_info_1.setText("");
				}
			}
			
			// Quotes show no status text. Every other type shows its decoded status in capitals.
			if (type.equals("Quote")){
				txtStatus.setText("");
			} else {
				txtStatus.setText(status.toUpperCase());
			}

			String description = order.getDescription();
			String memoS = order.getMemo();

			// Names longer than 11 characters get the smaller 18sp font and are cut to 18
			// characters. A 20-character name shows only its first 18.
			if (customer != null && customer.length() > 11) {
				txtCustomer.setTextSize(18);
				if (customer.length() > 18) {

					customer = customer.substring(0, 18);
				}

			} else {
				txtCustomer.setTextSize(25);
			}

			// The customer text is set after the size was chosen, so a name of 11 characters or
			// fewer keeps the 25sp font.
			txtCustomer.setText(customer);
			txtOrderDate.setText(orderDateS); 
			txtOrderTotal.setText(totalS);

			if (type != null && type.length() > 12 && type.equals(PurchaseNew.STRING_PURCHAE_ORDER)) {
				type = type.substring(0, 12);
			}
			// Any type text longer than 10 characters ends up as its first 10 characters, whatever
			// the branch above did.
			if (type != null && type.length() > 10) {
				type = type.substring(0, 10);
			}
			txtType.setText(type.toUpperCase());

			// Description and memo are cut to 25 characters plus "...". When a memo exists, both
			// get their label prefixes.
			if (description != null && description.length() > 25) {
				description = description.substring(0, 25) + "...";
			}
			if (memoS != null && memoS.length() > 25) {
				memoS = memoS.substring(0, 25) + "...";
			}
			if (memoS != null && memoS.length() > 0) {
				description = comment + description;
				memoS = memo + memoS;
			}
			if (description != null && description.length() > 0) {
				txtDescription.setText(description);
			} else {
				txtDescription.setVisibility(TextView.GONE);
			}
			if (memoTV != null && memoS != null && memoS.length() > 0) {
				memoTV.setText(memoS);
			} else if (memoTV != null) {
				memoTV.setVisibility(TextView.GONE);
			}

			// The tax string is shown as stored, unlike the subtotal, which goes through addMoney.
			txtShipping.setText(shippingS);

			// Fills the due date, freight and discount, and the coloured number and status line.
			// showFields, which runs later, may replace the freight value and hide these rows.
			setAdditionalDatea(order);

			

			String imgFileLoc = order.getImageFile();

			// The stored image path is first tried as given. If no file is there, it is resolved
			// as a name inside the order image directory.
			if (imgFileLoc != null && imgFileLoc.length() > 0) {

				// Relative image names are resolved against this directory when the stored path
				// does not exist as given.
				String imgDir = SystemUtils.imageOrderDir(null);
				imageFile = new File(imgFileLoc);
				if (!imageFile.exists()) {
					imageFile = new File(imgDir, imgFileLoc);
				}
				// setImage shows a thumbnail only when the resolved file exists. Otherwise the
				// layout's default picture stays.
				setImage();
			} else {
				// With no stored image, a fresh target path is prepared for a later camera
				// capture.
				imageFile = imageFile();
			}

			
			// An overdue order gets the red row background, a darker due-date cell and white
			// status text.
			TableRow coloredRow = (TableRow) findViewById(R.id.coloredRow);
			TextView txtDueDate = (TextView) findViewById(R.id.due_date);
			if (order != null && order.isOverdue()) {
				coloredRow.setBackgroundResource(R.drawable.background_red);
				txtDueDate.setBackgroundColor(Color.parseColor("#A60606"));
				txtStatus.setTextColor(Color.WHITE);
			}
			// Lines are loaded before payments and before setPaid, which decides from the paid sum
			// whether the lines and payments buttons show. setLineList also attaches the lines to
			// order for later copying.
			orderLinesI = setLineList();
			setPaymentsList();

			// setPaid hides the buttons row when nothing has been paid, so only the lines list
			// stays reachable.
			setPaid();
			showFields();
			
			// Must run before animation(), which animates the phone and SMS icons only while
			// contactLL is still visible after this call.
			addCustomerContact();
			try {
				// Marking the sale as read is best effort; any failure is ignored.
				MessagesUtils.saleSendRead(orderId, true); 
			}catch(Exception e){}
		}
		
		// Runs even when no saved order was loaded, so the bar menu and the overflow icon still
		// respond.
		barMenuInit();
		ImageView menuView = (ImageView) findViewById(R.id.imageView);
		if (menuView != null) {
			menuView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					barMenu();
				}
			});
		}

		// The screen starts with the lines row visible and the payments row hidden.
		showOrderLines();
		animation();
		instance = this;
	}
	
	/**
	 * A time sheet carries no money totals, so all amount fields and their captions are hidden.
	 */
	void showTimeSheetInfo() {
		TextView total = (TextView) findViewById(R.id.total);
		TextView subtotal = (TextView) findViewById(R.id.subtotal);
		TextView txtShipping = (TextView) findViewById(R.id.tax);
		TextView paid = (TextView) findViewById(R.id.paid);
		TextView subtotal0 = (TextView) findViewById(R.id.subtotal0);
		TextView tax0 = (TextView) findViewById(R.id.tax0);
		
		total.setVisibility(TextView.GONE);
		subtotal.setVisibility(TextView.GONE);
		txtShipping.setVisibility(TextView.GONE);
		subtotal0.setVisibility(TextView.GONE);
		tax0.setVisibility(TextView.GONE);		
		paid.setVisibility(TextView.GONE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent results) {
		super.onActivityResult(requestCode, resultCode, results);

		// Both camera request codes end here and are treated the same. Other request codes fall to
		// the last branch.
		if (requestCode == CAMERA_RESULT || requestCode ==REQUEST_IMAGE_CAPTURE) {

			if (resultCode == RESULT_OK) {

				try {
					
					// The camera wrote to imageFile through EXTRA_OUTPUT; storeImage receives both
					// the returned intent's URI and that file.
					ViewUtils.storeImage(this, Uri.parse(results.toURI()), imageFile);
				} catch (Exception e) {
					SystemUtils.dumpException(e, true);
				}

				// After a capture, this screen is closed and reopened with the updated order. The
				// new intent has no ORDER_NUMBER extra, so onCreate reads the parcel and shows the
				// new thumbnail.
				finish();
				// getNewIntent targets this screen class. Because the method is protected,
				// overriding it changes which screen is reopened after a capture.
				Intent calculator = getNewIntent();

				// Carries the image path in the new intent as well.
				calculator.putExtra("dummy", imageFile.getAbsolutePath());
				if (order != null) {

					// The absolute path is stored. When the screen reopens, onCreate tries this
					// path first, before resolving it against the image directory.
					order.setImageFile(imageFile.getAbsolutePath());
					// The order is saved to the database before the parcel is built, so the
					// reopened screen and the stored row hold the same image path.
					saveOrder(order);
					Bundle extras = new Bundle();

					extras.putParcelable("order_instance", order);
					calculator.putExtras(extras);

				}

				startActivity(calculator);
			}
			else if (resultCode == RESULT_CANCELED) {
				// A cancelled capture also closes this screen, without reopening it.
				finish();
			}
		} else if (resultCode == RESULT_CANCELED) {

			// For other request codes only a cancel is logged. Their RESULT_OK results are not
			// handled here.
			Log.d("SEND", "SCAN CANCELED");

		}
	}

	protected void saveOrder(Order lorder) {
		OrderDataSource ods = new OrderDataSource(this);
		ods.open();

		ods.updateRecord(lorder);
		ods.close();
	}

	/**
	 * Builds a path only; the file itself is created by the camera. The name uses the date and
	 * time down to milliseconds, for example IMG_20240105_093007042.jpg.
	 */
	File imageFile() {
		File existantImageDir = new File(SystemUtils.imageOrderDir(null));

		if (!existantImageDir.exists()) {
			// mkdirs also creates any missing parent directories, so the camera has a folder to
			// write into.
			existantImageDir.mkdirs();
		}
		File photoFile = null;

		String photoFileName = "IMG_"
				+ new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date()) + ".jpg";

		photoFile = new File(existantImageDir, photoFileName);
		photoFile.setReadable(true, false);

		return photoFile;
	}
	
	protected Intent getNewIntent() {
		return new Intent(SaleDetails.this,
				SaleDetails.class);
	}
	/**
	 * PDF attachments, recognised only by the name suffix, show a fixed icon and open in a PDF
	 * viewer. Other files are decoded as bitmaps.
	 */
	protected void setImage() {

		// When the file is absent nothing changes, and no click handler is attached to the
		// thumbnail.
		if (imageFile.exists()) {
			String fName = imageFile.getName();

			if (fName.endsWith("pdf") || fName.endsWith("PDF")) {
				final ImageView thumb = (ImageView) findViewById(R.id.ImagePhotoThumb);
				thumb.setImageResource(R.drawable.pdf_image_1);
				thumb.setMaxHeight(60);
				thumb.setMaxWidth(40);

				thumb.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showPdf(imageFile);

					}
				});
				return;
			}

			try {

				final ImageView thumb2 = (ImageView) findViewById(R.id.ImagePhotoThumb);

				// If decodeFile returns null, getWidth throws. The catch below then logs it and
				// the thumbnail stays unset.
				Bitmap b = ViewUtils.decodeFile(imageFile, 80);

				int width = b.getWidth();
				int height = b.getHeight();

				// A landscape bitmap is rotated 90 degrees so the thumbnail is always portrait.
				if (width > height && width != 0 && height != 0) {
					Matrix matrix = new Matrix();
					matrix.postRotate(90);

					// With a 90-degree rotation the new bitmap swaps its sides; for example, a
					// 120×80 bitmap becomes 80×120.
					b = Bitmap
							.createBitmap(b, 0, 0, width, height, matrix, true);
				}

				thumb2.setImageBitmap(b);
				thumb2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri uri;
						// Before Android N a file URI is passed directly. From N on, handing a
						// file URI to another app fails, so a FileProvider content URI with the
						// package's ".provider" authority is used.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
							uri = Uri.fromFile(imageFile);
						} else {
							uri = FileProvider.getUriForFile(SaleDetails.this,
							       getPackageName() + ".provider", imageFile);
						}	
						// The read grant lets the chosen viewer open the content URI.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.setDataAndType(uri, "image/*");
						startActivity(intent);
					}
				});
			} catch (Exception e) {

				Log.e("SEND", SystemUtils.dumpException(e));
			}

		}

	}

	/**
	 * Wires the two bar-menu buttons and their captions (image choice and help), then starts with
	 * the menu closed and all four views hidden.
	 */
	protected void barMenuInit() {
		aniViewS = (ImageView) findViewById(R.id.imageView1);
		// Layouts without the bar menu return here, leaving all four bar views null. The other bar
		// methods check for that before using them.
		if (aniViewS == null) {
			return;
		}

		aniTextS = (TextView) findViewById(R.id.textView1);
		aniTextS2 = (TextView) findViewById(R.id.textView3);
		aniViewS.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				imageChoice();
				return;
			}
		});
		aniTextS.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				imageChoice();
				return;
			}
		});
		aniViewS2 = (ImageView) findViewById(R.id.imageView3);

		aniViewS2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				help();
				return;
			}
		});

		aniTextS2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				help();
				return;
			}
		});
		if (aniViewS == null || aniViewS2 == null) {
			return;
		}
		// closeBarMenu runs its spin and fade as well, and the views are set to GONE right after,
		// so the menu starts hidden.
		this.closeBarMenu();
		aniViewS.setVisibility(ImageView.GONE);
		aniViewS2.setVisibility(ImageView.GONE);
		aniTextS.setVisibility(TextView.GONE);
		aniTextS2.setVisibility(TextView.GONE);
	}

	/**
	 * Toggles the bar menu on each tap of the overflow icon.
	 */
	protected void barMenu() {
		if (!barMenuOpened) {
			// The flag is also set here, so it flips even when openVBarMenu returns early because
			// the scroll view or the circle layout is missing.
			openVBarMenu();
			barMenuOpened = true;
		} else {
			this.closeBarMenu();
			barMenuOpened = false;
		}
	}

	/**
	 * Opening dims the main scroll view, raises the circle buttons, fades the buttons in if they
	 * are fully transparent, and slides and spins them into place.
	 */
	protected void openVBarMenu() {
		int to = 0;
		View mainActionView = findViewById(R.id.scrollView);
		if (mainActionView == null) {
			return;
		}

		mainActionView.invalidate();
		// The main view is dimmed and its siblings reordered, so the circle buttons can be drawn
		// on top.
		moveActionToBack(mainActionView);
		RelativeLayout circles = (RelativeLayout) findViewById(R.id.circleButtons1);
		if (circles == null) {
			return;
		}
		// The circle layout is raised above the dimmed view before its buttons are shown and
		// moved.
		circles.bringToFront();

		if (aniViewS == null || aniViewS2 == null) {
			return;
		}
		barMenuOpened = true;
		aniViewS.setVisibility(ImageView.VISIBLE);
		aniViewS2.setVisibility(ImageView.VISIBLE);
		// The fade-in runs only for fully transparent buttons. A button that is already partly
		// visible keeps its alpha.
		if (aniViewS.getAlpha() == 0) {
			to = 1;

			if (aniViewS.getAlpha() > 0) {
				to = 0;
			}
			ObjectAnimator alphaAnimationA1 = ObjectAnimator.ofFloat(aniViewS,
					"alpha", to);
			ObjectAnimator alphaAnimationDesc1 = ObjectAnimator.ofFloat(
					aniTextS, "alpha", to);

			alphaAnimationA1.setDuration(100);
			alphaAnimationDesc1.setDuration(300);
			ObjectAnimator alphaAnimationA2 = ObjectAnimator.ofFloat(aniViewS2,
					"alpha", to);
			ObjectAnimator alphaAnimationDesc2 = ObjectAnimator.ofFloat(
					aniTextS2, "alpha", to);
			alphaAnimationA2.setDuration(100);
			alphaAnimationDesc2.setDuration(300);
			alphaAnimationA1.start();

			alphaAnimationA2.start();
		}

		// the buttons are placed at angles of about 15 and 45 degrees
		float x11 = width / 4.0f - 20;
		// Both buttons start at y11, which is coordinateX0 (5), and at x11, which is width / 4 -
		// 20. For example, a width of 400 gives 80.
		float y11 = coordinateX0;
		// The intermediate points use 1.25 times radius, so each button overshoots and then
		// settles. For example, with radius 100: y13 is about 5 + 100 × 0.259 = 30.9, and its
		// intermediate y13aux is about 5 + 125 × 0.259 = 37.4.
		float y12 = (float) radius + ((float) radius) / 4.0f;
		float y13 = (float) (y11 + radius * Math.sin(0.26179762681325275));
		// y14 uses the larger angle, so the second button lands lower. With radius 100 it is about
		// 5 + 100 × 0.707 = 75.7, and y14aux12 overshoots to about 5 + 125 × 0.707 = 93.4.
		float y14 = (float) (y11 + radius * Math.sin(0.7853928804397583));
		float x11aux = x11;
		float y12aux = y12;
		float y13aux = (float) (y11 + y12aux * Math.sin(0.26179762681325275));
		float y14aux12 = (float) (y11 + y12aux * Math.sin(0.7853928804397583));

		// X goes from x11 through x11 back to x11, so only the Y animations actually move the
		// buttons.
		ObjectAnimator translationAnimationX11 = ObjectAnimator.ofFloat(
				aniViewS, "translationX", x11, x11aux, x11);

		ObjectAnimator translationAnimationY11 = ObjectAnimator.ofFloat(
				aniViewS, "translationY", y11, y13aux, y13);

		// Both position animations last 800 ms, the same as the spin below, so each button stops
		// moving and turning together.
		translationAnimationX11.setDuration(800);
		translationAnimationY11.setDuration(800);
		AnimatorSet allAnimators11 = new AnimatorSet();
		allAnimators11.playTogether(translationAnimationX11,
				translationAnimationY11);

		ObjectAnimator translationAnimationX21 = ObjectAnimator.ofFloat(
				aniViewS2, "translationX", x11, x11aux, x11);

		ObjectAnimator translationAnimationY21 = ObjectAnimator.ofFloat(
				aniViewS2, "translationY", y11, y14aux12, y14);

		translationAnimationX21.setDuration(800);
		translationAnimationY21.setDuration(800);
		AnimatorSet allAnimators21 = new AnimatorSet();
		allAnimators21.playTogether(translationAnimationX21,
				translationAnimationY21);

		// Rotation alternates between 0 and 360, so every open or close turns the buttons one full
		// turn.
		float rotEndValue = 360;
		if (aniViewS.getRotation() == 360) {
			rotEndValue = 0;
		}
		ObjectAnimator rotationAnimation1 = ObjectAnimator.ofFloat(aniViewS,
				"rotation", rotEndValue);
		
		ObjectAnimator rotationAnimation2 = ObjectAnimator.ofFloat(aniViewS2,
				"rotation", rotEndValue);
		
		rotationAnimation1.setDuration(800);
		rotationAnimation2.setDuration(800);
		
		rotationAnimation1.start();
		rotationAnimation2.start();

		// The buttons are raised last, so they are drawn above their siblings inside the circle
		// layout.
		aniViewS.bringToFront();
		aniViewS2.bringToFront();
		aniTextS.setVisibility(TextView.VISIBLE);
		aniTextS2.setVisibility(TextView.VISIBLE);

	}

	@Override
	protected void moveActionToBack(View action) {
		// Fades the view to 20% alpha and moves the children that precede it in the parent to the
		// front.
		ViewGroup vg = (ViewGroup) action.getParent();
		ObjectAnimator alphaAnimation0 = ObjectAnimator.ofFloat(action,
				"alpha", 0.2F);
		alphaAnimation0.setDuration(EXPAND_CRCL_TIME);
		alphaAnimation0.start();
		action.invalidate();
		int index = vg.indexOfChild(action);
		for (int i = 0; i < index; i++) {
			vg.bringChildToFront(vg.getChildAt(i));
		}
	}

	/**
	 * Closing spins the buttons, flips their alpha (a visible button fades out, a transparent one
	 * fades in), hides the captions and brings the main view back to full opacity.
	 */
	protected void closeBarMenu() {
		int to = 0;
		View mainActionView = findViewById(R.id.scrollView);

		if (mainActionView == null) {
			return;
		}

		if (aniViewS == null || aniViewS2 == null) {
			return;
		}

		barMenuOpened = false;
		float rotEndValue = 360;
		if (aniViewS.getRotation() == 360) {
			rotEndValue = 0;
		}
		ObjectAnimator rotationAnimation10 = ObjectAnimator.ofFloat(aniViewS,
				"rotation", rotEndValue);
		ObjectAnimator rotationAnimation20 = ObjectAnimator.ofFloat(aniViewS2,
				"rotation", rotEndValue);
		rotationAnimation10.setDuration(1100);
		rotationAnimation20.setDuration(1100);
		rotationAnimation10.start();
		rotationAnimation20.start();

		to = 1;
		if (aniViewS.getAlpha() > 0) {
			to = 0;
		}
		ObjectAnimator alphaAnimationA1 = ObjectAnimator.ofFloat(aniViewS,
				"alpha", to);
		alphaAnimationA1.setDuration(1100);
		ObjectAnimator alphaAnimationA2 = ObjectAnimator.ofFloat(aniViewS2,
				"alpha", to);
		alphaAnimationA2.setDuration(1100);
		alphaAnimationA1.start();
		alphaAnimationA2.start();

		// Only toX and toY reach the animation; it always starts from 0,0.
		final Animation animation1 = createExpandAnimation(0, 300, 0, 300, 0,
				1100, new LinearInterpolator());

		animation1.start();

		aniViewS.invalidate();
		aniViewS2.invalidate();
		// The captions become INVISIBLE rather than GONE, so they keep their layout space for the
		// next opening.
		aniTextS.setVisibility(TextView.INVISIBLE);
		aniTextS2.setVisibility(TextView.INVISIBLE);
		moveActionToFront(mainActionView);
	}

	@Override
	protected void moveActionToFront(View action) {

		ObjectAnimator alphaAnimation0 = ObjectAnimator.ofFloat(action,
				"alpha", 1);
		alphaAnimation0.setDuration(1100);
		alphaAnimation0.start();
		// The overflow icon is raised after the main view so it stays tappable.
		action.bringToFront();
		ImageView moreVert = (ImageView) findViewById(R.id.imageView);
		moreVert.bringToFront();
	}

	private static Animation createExpandAnimation(float fromX, float toX,
			float fromY, float toY, long delay, long dur,
			Interpolator interpolator) {

		RotateAndTranslateAnimation animation1 = new RotateAndTranslateAnimation(
				0, toX, 0, toY, 0, 5 * 144);

		// Animation.initialize takes the view width and height, then the parent width and height:
		// here 100×100 inside 200×200.
		animation1.initialize(100, 100, 200, 200);

		animation1.setStartOffset(delay);
		animation1.setDuration(dur);
		animation1.setInterpolator(interpolator);
		// setFillAfter keeps the end state once the animation finishes.
		animation1.setFillAfter(true);
		return animation1;
	}

	public void imageCapturePrm0() {
		Uri imgUri = null;
		try {
			// The URI is chosen as in setImage's viewer: a file URI before Android N, a
			// FileProvider URI from N on.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				imgUri = Uri.fromFile(imageFile);
			} else {
				imgUri = FileProvider.getUriForFile(this, 
						getApplicationContext().getPackageName() + ".provider", imageFile);
			}			
			Intent photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			photo.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
			// CAMERA_RESULT brings the result back to onActivityResult, which saves imageFile on
			// the order and reopens the screen.
			startActivityForResult(photo, CAMERA_RESULT);

		} catch (SecurityException e) {
			String text = getResources().getString(
					R.string.security_exception_text);
			String title = getResources().getString(R.string.info);
			new StandardDialogA(this, title, text, StandardDialogA.dlgTypeOk);
		} catch (Exception e) {
			String text = getResources().getString(
					R.string.security_exception_text);
			String title = getResources().getString(R.string.caption_photo_c);
			new StandardDialogA(this, title, text, StandardDialogA.dlgTypeOk);
		}

	}
	@Override
	public void imageCapturePrm() {
		Uri imgUri = null;
		
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Nothing happens when no camera app can handle the capture intent.
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

			// The capture writes into the path prepared in onCreate. When the order already has an
			// image, that means the existing file itself.
			File photoFile = imageFile;
			if (photoFile != null) {
				mTempPhotoPath = photoFile.getAbsolutePath();
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
					imgUri = Uri.fromFile(imageFile);
				} else {
					imgUri = FileProvider.getUriForFile(this, 
							getApplicationContext().getPackageName() + ".provider", imageFile);
				}
				mImgUriString = imgUri.toString();
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
				startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE); 
			}
		}
	
	}

	@Override
	public void imageSelectPrm() {
		
		// Delegates to the base class overload with the current order, which is null when no saved
		// order was loaded.
		imageSelectPrm(order);
	}
	
	public void imageSiganturePrm(){
		if(order == null) {
			return;
		}
		// The order is handed over as its toString form, and this class name is passed so the
		// signature screen knows where it was called from.
		String noteString = order.toString();

		Intent signatIntent = new Intent(getApplicationContext(),
				TheSignatureActivity.class);
		signatIntent.putExtra("attribute", "gif|jpg|jpeg|png|");
		signatIntent.putExtra("value", getClass().getName());
		signatIntent.putExtra("note_instance", noteString);
		startActivity(signatIntent);		
	}

	protected void showPdf(File imageFile) {
		try {
			// Failures while opening the PDF viewer are only logged.
			ViewUtils.showPdf(this, imageFile);
		} catch (Exception e) {
			Log.e("SEND", SystemUtils.dumpException(e));
		}

	}
	
	/**
	 * Reads the cached contactEmail field and does not look it up. If the setup settings are
	 * verified, only the upload entry is offered. Otherwise, plain and encrypted email are offered
	 * only when messaging is configured and an email is known. With neither, the list is empty.
	 */
	protected void sendMessage() {
		// order must be loaded, because its decoded type goes into the dialog title.
		String type = SaleNew.decodeOrderType(order.getOrderType()).toUpperCase();
		String title = getResources().getString(R.string.communications).toUpperCase() + ": "+type.toUpperCase();
	    String messageLocalEM = getResources().getString(R.string.message_sent_only);
	    String messageLocalI = getResources().getString(R.string.message_sent_logo);
	    String messageLocalES = getResources().getString(R.string.message_sent_encrypt);
	    String messageLocal = getResources().getString(R.string.message_sent_with_attachments);
	    String messageLocalU = getResources().getString(R.string.system_upload_pc);
	    String[] localItems = new String[] {};
	    String localItem, caption;

	    // The two flags have opposite senses: setupFlag is true when SetupActivity.verifySettings
	    // returns non-zero, and messagesFlag is true when MessagesUtils.verifySettings returns
	    // zero.
	    boolean setupFlag = SetupActivity.verifySettings(this) != 0;
	    boolean messagesFlag = MessagesUtils.verifySettings(this) == 0;

	    if (setupFlag) {
	    	localItems = new String[] { messageLocalU };
	    } else if (!messagesFlag && contactEmail != null) {
	    	localItems = new String[] { messageLocalEM, messageLocalES };
	    }
	    final String[] items = localItems;
	    
	    ArrayList<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();

	    for (int i = 0; i < items.length; i++) {
	      localItem = items[i];

	      // The upload entry gets the PC-upload caption. Every other entry gets the B2B caption.
	      if (localItem.equals(messageLocalU)) {
	    	  caption = getResources().getString(R.string.connection_pc_upload).toUpperCase();
	      } else {
	    	  caption = getResources().getString(R.string.communications_b2b).toUpperCase();
	      }
	      HashMap<String, String> map = new HashMap<String, String>();
	      map.put("attribute", localItem);
	      map.put("value_1", caption);
	      fillMaps.add(map);
	    }

	    ActionAdapterA adapter = new ActionAdapterA(this, fillMaps);
	    final StandardDialogList dialogList = new StandardDialogList(this, title, "", adapter);

	    dialogList.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	      public void onItemClick(AdapterView<?> parent, View v, int position, long arg3)
	      {
	        dialogList.closeDialog();

	        String item = items[position];

	        // Entries are matched by their display text, so two resource strings with the same
	        // text would trigger the first matching branch.
	        if (item.equals(messageLocalEM)) {
	        	sendMessageOnly(false);
	        } else if (item.equals(messageLocal)) {
	        	sendMessageAttachments();	
	        } else if (item.equals(messageLocalES)) {
	        	sendMessageOnly(true);	
	        } else if (item.equals(messageLocalI)) {
	        	sendMessageImg(false);	
	        } else if (item.equals(messageLocalU)) {
	        	uploadDataToVBuS();
	        }
	      }
	    });
	  }
	protected void uploadDataToVBuS() {
		// The upload runs for any non-zero result from verifySettings.
		int settingsOK = SetupActivity.verifySettings(this);
		if (settingsOK != 0) {
			
			// Works on a clone so the device prefix added to the order number does not change the
			// order shown on this screen.
			Order lorder = order.clone();
			String orderNo = lorder.getOrderId();
			String prfxS = SystemSetup.androidPrefix(this);
			// For example, prefix "A1" and order number "INV7" give "A1INV7". The prefixed number
			// then goes into the payload through lorder.toString().
			orderNo = prfxS+orderNo;
			lorder.setOrderId(orderNo);
			
			String payload = lorder.toString();
			String msgId = "V-BuS data";
			String dataType="orderUpload";
			File imageFile = null;
			SettingsDataSource datasource = new SettingsDataSource(this);
			datasource.open();
			String uploadImageS = datasource.getSettingValByName(SetupActivity.UPLOAD_IMAGES);
			datasource.close();
			boolean uploadImages = false;
			
			if ((uploadImageS != null) && uploadImageS.equalsIgnoreCase("1")) {
				uploadImages = true;
			} 
			
			// The image is attached only when the UPLOAD_IMAGES setting is "1" and the file
			// exists.
			if ((uploadImages) && (this.imageFile != null)) {
				if(this.imageFile.exists()){
					imageFile = this.imageFile;
				}
			}
			// The local imageFile stays null unless the setting and the existence check passed,
			// and then the order is uploaded without an image.
			UploadService.uploadData(this, msgId, payload, dataType, imageFile);
		} else if(settingsOK == 1) {
			Upload.saveUpdate(this, order.getId(), "ORDER", order);
		}
	}
	
	
	void sendMessageImg(boolean encrypt) {
		// Only the cached contactEmail is read. When no address is known, nothing is sent.
		if(contactEmail == null || contactEmail.length() == 0 ){
			return;
		}
		String logoFLoc = CompanySettings.getInstance(this).getInvLogoFile();
		// Without a company invoice logo, the launcher icon compiled by ProcessReport is sent
		// instead. If that file is missing too, no file is sent.
		if (logoFLoc == null || logoFLoc.length() <= 0) {
			logoFLoc = ProcessReport.compile(this, "ic_launcher.png").getAbsolutePath();
		}
		File file = new File(logoFLoc);
		if(!file.exists()) {
			file = null;
		}
		// The message id is the system id followed by the order number padded to 10 characters
		// with "0".
		MessagesUtils.sendMessage(this, LicenseUtils.getSystemId(this)+ NumberUtils.paddedLString(order.getOrderId(), 10, "0"), "V-BuS-B2B", "B2B", 
				"V-BuS-B2B", order.toString(), contactEmail, file, encrypt, true);		
	}
	
	void sendMessageOnly(boolean encrypt){
		sendMessage(encrypt, false);
	}
	
	void sendMessageAttachments() {
		sendMessage(false, true);
	}
	
	void sendMessage(boolean encrypt, boolean includeReport){
		File reportFile = null;
		// The field is only read, not looked up. An address that was never looked up counts as
		// missing, and nothing is sent.
		if(contactEmail == null) {
			return;
		}
		
		if(includeReport) {
			// Report type 0 is passed together with this order. That is the same index the print
			// dialog gives its first entry.
			int linkedType = 0;
			String pathToFile = AccountingUtils1.reportPressedAsync(linkedType, null, order, null, this);
			// If the report cannot be produced or its file is missing, the message is still sent,
			// without an attachment.
			if (pathToFile != null) {
				reportFile = new File(pathToFile);
			}
			if(reportFile != null && !reportFile.exists()){
				System.out.println("ATTACHMENT FILE DOES NOT EXIST");
				reportFile = null;
			}
		}
		String messageId = LicenseUtils.getSystemId(this)+ NumberUtils.paddedLString(order.getOrderId(), 10, "0");
		String payload = order.toString();
		// The sale is marked SENT before sending is attempted.
		MessagesUtils.setSaleSendStatus(this, order, "SENT");
		MessagesUtils.sendMessage(this, messageId, "V-BuS-B2B", "B2B", 
				"V-BuS-B2B", payload, contactEmail, reportFile, encrypt);

	}

	String getContactEmail() {
		
		if (contactEmail !=null) {
			return contactEmail;
		}
		
		// The email is looked up by the customer's display name. An order without a customer name
		// leaves the cache null.
		String cname = order.getCustomer();
		if(cname == null || cname.length() == 0) {
			this.contactEmail = null;
		} else {
			ContactDataSource ds = new ContactDataSource(this);
			ds.open();
			String cemail = ds.getEmailbyName(cname);
			ds.close();
			
			// An empty email is stored as null, so callers only need a null check.
			if(cemail == null || cemail.length() == 0) {
				this.contactEmail = null;
			} else {
				this.contactEmail = cemail;
			}
		}
			
		return contactEmail;

	}
	
	/**
	 * In Progress opens the status actions and Delivered opens payment. Any other status does
	 * nothing.
	 */
	protected void payOrStatusOperationList() {
		// Here the status is compared ignoring case. For a Paid or Canceled order the method does
		// nothing.
		String status = order.getStatus();
		if(status.equalsIgnoreCase("In Progress")) {
			showStatusOperationList();
		} else if(status.equalsIgnoreCase("Delivered")) {
			payInvoice();
		}
	}

	protected void showStatusOperationList() {

		String invId = order.getOrderId();
		String status = order.getStatus();

		String[] localItems = null;
		ArrayList<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
		String type = order.getOrderType();
		String type0 = SaleNew.decodeOrderType(type).toUpperCase();
		String invCh = getResources().getString(R.string.invoice_change_type);
		String invPay = getResources().getString(R.string.process_list_payment);
		String creatInv  = getResources().getString(R.string.invoice_create);
		// The default list is change status and pay. A quote gets only "create invoice", and an
		// invoice that is not In Progress shows no list at all.
		localItems = new String[] { invCh, invPay };
		// Any type other than an invoice or a quote, such as a sale order, keeps the two default
		// entries.
		if(type.equals("Invoice")) {
			if (!status.equals("In Progress"))
				return;
		} else if (type.equals("Quote")) {
			localItems = new String[] { creatInv};
		}
		final String[] items = localItems;
	
	String title = type0;
	for (int i = 0; i < items.length; i++) {
		String localItem = items[i];

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("attribute", localItem);
		// Each row's second text is the type caption and the document number, for example
		// "INVOICE: 42".
		map.put("value_1", type0 + ": " + invId);
		fillMaps.add(map);
	}
	
	ActionAdapterA adapter = new ActionAdapterA(this, fillMaps);
	final StandardDialogList dialogList = new StandardDialogList(this, title, "", adapter);
	final String _invCh  = invCh;
	final String _creatInv  = creatInv;
	final String _invPay = invPay;
	dialogList.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	    {
	        dialogList.closeDialog();
	        String item = items[position];
				// Pay first marks an In Progress invoice Delivered, then opens the payment screen.
				if(item.equals(_invPay)) {
					conductPayment();
				} else if(item.equals(_invCh)) {
					// The change entry in this list changes the status, from In Progress to
					// Delivered. Create invoice changes the type instead.
					changeOrderStatus();
				} else if(item.equals(_creatInv)) {
					changeOrderType();
				}
	    }
	});	
}

	protected void showOperationList() {

		String invId = order.getOrderId();
		String status = order.getStatus();

		String[] localItems;
		ArrayList<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
		String type = order.getOrderType();
		String type0 = SaleNew.decodeOrderType(type).toUpperCase();
		String status0 = SaleNew.decodeOrderStatus(status); 
		String invEd = getResources().getString(R.string.system_edit);
		String invCh = getResources().getString(R.string.caption_transform_inv_sales_rec_text);
		String invCM = getResources().getString(R.string.sales_issue_credit_memo);
		String replicate = getResources().getString(R.string.sales_replicate) +" "+type0;
		String template = getResources().getString(R.string.sales_create_template);
		String regPay = getResources().getString(R.string.sales_create_reg_payment);
		String delete = getResources().getString(R.string.delete_messahe_caption);
		String sign = getResources().getString(R.string.customer_signature).toUpperCase();
		String ret;

		// The items depend on type and status. Edit is offered for invoices and sale orders only
		// while In Progress, and also for a Delivered invoice that has no partial payment, and for
		// a credit memo until it is paid. Any type not listed gets edit, credit memo and delete.
		localItems = new String[] { invEd, invCM, delete	};
		
		// For example, a Delivered invoice with a partial payment loses Edit and keeps credit
		// memo, replicate, template, regular payment, sign and delete. A Paid invoice gets the
		// same list.
		if(type.equals("Invoice")) {
			if(status.equals("In Progress")) {
				localItems = new String[] { invEd, invCM, replicate, template, regPay, sign, delete };
			} else {
				if(status.equals("Delivered") && !isPartPaid) {
					localItems = new String[] {invEd, invCM, replicate, template, regPay, sign, delete};
				} else {
					localItems = new String[] { invCM, replicate, template, regPay, sign, delete };				
				}
			}
		} else if (type.equals("Quote")) {
			localItems = new String[] { invEd, replicate, template, regPay, delete };
		} else if (type.equals("Sale Receipt")) {
			localItems = new String[] { invCM, sign, delete };
		} else if (type.equals("Time Sheet")) {
			localItems = new String[] { invEd, sign, delete };
		} else if (type.equals("Credit Memo")) {
			if(status.equals("Paid")) {
				localItems = new String[] { delete };
			} else {
				localItems = new String[] { invEd, delete };
			}
		} else if (type.equals("Sale Order")) {
			if(status.equals("In Progress")) {
				localItems = new String[] { invEd, invCM, replicate, template, regPay, sign, delete};
			} else {
				localItems = new String[] { invCM, replicate, template, regPay, sign,  delete};								
			}
		}
		final String[] items = localItems;

		String title = type0;

		// Only sale receipts and sale orders get the status and editable or not-editable note in
		// the title.
		if (type.equals("Sale Receipt")
				|| type.equals("Sale Order")) {
			// Sale receipts and sale orders get the editable caption only while In Progress. Every
			// other status gets the not-editable caption.
			ret = getResources().getString(R.string.caption_not_edit);

			if (status.equals("In Progress")
					|| (type.equals("Invoice") && status
							.equals("Delivered"))) {
				ret = getResources().getString(R.string.caption_edit);
			}
			title = type0 + " " + status0 +": " + ret;
		} else{
			title = type0;
		}

		String item;

		for (int i = 0; i < items.length; i++) {

			item = items[i];

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("attribute", item);
			map.put("value_1", type0 + ": " + invId);
			// Colour tag and icon id for each row are read by ActionAdapterA: green for edit, red
			// for delete, yellow for sign, blue for the rest.
			if (item.equals(invEd)) {
				map.put("value", "GREEN");
			} else if (item.equals(delete)) {
				map.put("value", "RED");
			} else if (item.equals(sign)) {
				map.put("value", "YELLOW");
			} else {
				map.put("value", "BLUE");
			}
			// value_2 carries a drawable resource id as text. Edit, delete and sign get their own
			// icons, and everything else the change-type icon.
			if (item.equalsIgnoreCase(invEd)) {
				map.put("value_2", Integer.toString(R.drawable.ic_add));
			} else if (item.equalsIgnoreCase(delete)) {
				map.put("value_2", Integer.toString(R.drawable.ic_delete));
			} else if (item.equalsIgnoreCase(sign)) {
				map.put("value_2", Integer.toString(R.drawable.ic_pen_inverse));
			} else {
				map.put("value_2", Integer.toString(R.drawable.ic_change_type));
			}
			fillMaps.add(map);
		}
		ActionAdapterA adapter = new ActionAdapterA(this, fillMaps);
		final StandardDialogList dialogList = new StandardDialogList(this, title, "", adapter);
		final String _delete  = delete;
		final String _invEd  = invEd;
		final String _invCh  = invCh;
		final String _invCM  = invCM;
		final String _invPay = regPay;
		final String _replicate = replicate;
		final String _sign = sign;
		final String _template = template;
		
		dialogList.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		    {
		        dialogList.closeDialog();
		        // items is the same array the rows were built from, so the clicked position always
		        // maps to the label that row shows.
		        String item = items[position];
			        if (item.equals(_delete)) {
			        	deleteItem();
			        } else if (item.equals(_invEd)) {
			        	editItem();
			        } else if (item.equals(_invCh)) {
						changeOrderType();
					} else if (item.equals(_invCM)) {
						createCreditMemo();
					} else if (item.equals(_replicate)) {
						// Replicate, template and regular payment are blocked while functionality
						// is limited.
						if(!ViewUtils.limitedFunctionality(SaleDetails.this))
						replicateRecord();
					} else if(item.equals(_template)) {
						if(!ViewUtils.limitedFunctionality(SaleDetails.this))
						createTemplateRecord();	
					} else if(item.equals(_invPay)) {
						if(!ViewUtils.limitedFunctionality(SaleDetails.this))
						createRegularPay();
					} else if(item.equals(_sign)) {
						addCustomerSignature();
					} 
		    }
		});
	}
	
	void addCustomerSignature(){
		imageSiganturePrm();
	}
	
	protected void addCustomerContact(){
		ImageView phone = null, sms = null;
		String phoneNumber = null;
		contactLL = (LinearLayout) findViewById(R.id.contactLL);
		LinearLayout contactImg = (LinearLayout) findViewById(R.id.thumbnail);
		if(contactLL == null || order == null){
			return;
		}
		String name = order.getCustomer();
		String status = order.getStatus();
		// The contact bar is hidden when there is no customer, when the order is Paid, when the
		// customer has no contact record, or when the contact has no phone number.
		if(name == null || name.length() == 0 || status == null){
			contactLL.setVisibility(LinearLayout.GONE);
			return;
		}
		if(status.equals("Paid")){
			contactLL.setVisibility(LinearLayout.GONE);
			return;
		}
		ContactDataSource ds = new ContactDataSource(this);
		ds.open();
		// The contact is looked up by the order's customer name. A customer without a contact
		// record hides the whole bar.
		Contact contact = ds.getContactByNmae(name);
		ds.close();
		if (contact == null) {
			contactLL.setVisibility(LinearLayout.GONE);
			return;
		}
		
		phoneNumber = contact.getPhone(); 
		
		if(phoneNumber == null || phoneNumber.length() <= 0){
			contactLL.setVisibility(LinearLayout.GONE);
			return;
		}
		
		// Spaces are removed so the dial and SMS URIs get a compact number.
		final String phNbr = phoneNumber.replaceAll(" ", "");
		boolean isPhone = getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

		phone = (ImageView) findViewById(R.id.imagePhone);
		TextView phoneLL = (TextView) findViewById(R.id.phone);
		// Devices without telephony hide the call and SMS controls.
		if(isPhone){
			phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Failing to start the dialer, for example when no app handles it, is ignored.
					try{
					Intent dialIntent = new Intent();
				    dialIntent.setAction(Intent.ACTION_DIAL);
				    dialIntent.setData(Uri.parse("tel:"+phNbr));
				    startActivity(dialIntent);
					}catch(Exception ex){}
				}
			});
		    // The label shows the number as stored, spaces included. Only the dial and SMS intents
		    // use phNbr.
		    phoneLL.setText(phoneNumber);
		} else {
			phone.setVisibility(ImageView.GONE);
			phoneLL.setVisibility(TextView.GONE);
		}
		sms = (ImageView) findViewById(R.id.imagePhoneSms);
		if (isPhone) {
			sms.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
					// The SMS app is reached through the mms-sms type, with the number in the
					// "address" extra. Any failure to start it is ignored.
					Intent smsIntent = new Intent(Intent.ACTION_VIEW);
					smsIntent.putExtra("address", phNbr);
					smsIntent.setType("vnd.android-dir/mms-sms");
					startActivity(smsIntent);
					}catch(Exception ex){}
				}
			});

		} else {
			sms.setVisibility(ImageView.GONE);
		}
		// Whenever the contact bar stays visible, the thumbnail layout is hidden in its place.
		contactImg.setVisibility(LinearLayout.GONE);
		
	}

	protected void showFields() {
		if (order == null) {
			return;
		}
		String discountS = order.getDiscount();
		String chargesS = order.getFreight();
		String chargesGrossS = order.getChargesGross();
		double discountD = NumberUtils.stringToMoney(discountS);
		double chargesD = NumberUtils.stringToMoney(chargesS);
		double chargesGrossD = NumberUtils.stringToMoney(chargesGrossS);

		TableRow discountLL = (TableRow) findViewById(R.id.discountRow);
		TableRow otherChargesLL = (TableRow) findViewById(R.id.freightRow);

		// Zero discount or zero charges hide their rows. In standard mode, non-zero charges show
		// the gross amount, or the "net" caption when the gross is zero.
		if (discountD == 0 && discountLL != null) {
			discountLL.setVisibility(TableRow.GONE);
		}
		
		boolean isStandard = CompanySettings.getInstance(this).isStandard();

		if (chargesD == 0 && otherChargesLL != null) {
			otherChargesLL.setVisibility(TableRow.GONE);
		} else if (isStandard) {
			
			if (chargesGrossD == 0) {
				TextView chargesTV = (TextView) findViewById(R.id.freight0);
				if(chargesTV != null) {
					// freight0 is the caption. With zero gross charges it is relabelled as net,
					// and the net value written by setAdditionalDatea stays.
					chargesTV.setText(getResources().getString(R.string.sales_charges)+" "+getResources().getString(R.string.sale_net));
				}
			} else {
				TextView chargesTV = (TextView) findViewById(R.id.freight);
				// In this case freight shows the gross charges, replacing the net value that
				// setAdditionalDatea wrote earlier in onCreate.
				chargesTV.setText(NumberUtils.showMoneyA(chargesGrossS));
			}
		}
	}

	@Override
    public void onBackPressed() {
		Class caller = getCaller_2();
		
		// Coming back from the editor or the payment screen, or with no known caller, opens the
		// sales tabs instead of returning to the previous screen.
		if (caller == null || caller == SaleNew.class || caller == PaymentNew.class) {
			try {
			Intent calledIntent = new Intent(getApplicationContext(), SaleTabs.class);
			// The sales tabs start without this screen being finished, and any failure to start
			// them is ignored.
			startActivity(calledIntent);
			} catch(Exception e) {}

		} else {
			super.onBackPressed();
		}
    }
	
		
	protected void help() {
		Intent li = new Intent(getApplicationContext(), Help.class);
		li.putExtra("attribute", "help.html");
		li.putExtra("value", getResources()
				.getString(R.string.caption_help));
		li.putExtra("value_1", "helpAndr.html#MoneyIn");
		li.putExtra("value_2", "#MoneyIn");
		startActivity(li);
	}
	
	protected void setPaid(){
		TextView paidTV = (TextView) findViewById(R.id.paid);
		if(paidTV == null || order == null)
			return;
		
		String status = order.getStatus();
		String orderNumber = order.getOrderId();
		String totalS = order.getTotal();
		double paid = 0;
		
		PaymentDataSource payDataSource = new PaymentDataSource(SaleDetails.this);
		payDataSource.open();
		// Payments are summed by document number, not by row id, matching how setPaymentsList
		// loads them.
		paid = payDataSource.getOrderPayment(orderNumber);
		payDataSource.close();
		
		// Delivered shows the sum of recorded payments and Paid shows the order total. For other
		// statuses the field is left as laid out.
		if(status.equals("Delivered")) {
			paidTV.setText(NumberUtils.showMoney(paid));
		} else if(status.equals("Paid")) {
			paidTV.setText(totalS);
		}

		TableLayout tableRowButtonsTL = (TableLayout) findViewById(R.id.tableRowButtonsTL); 
		if(tableRowButtonsTL != null) {
			// The lines and payments buttons are shown only when some amount has been paid.
			boolean isShow = paid > 0;
			if(!isShow){
				tableRowButtonsTL.setVisibility(TableLayout.GONE);
			} else {
				tableRowButtonsTL.setVisibility(TableLayout.VISIBLE);

			}
		}
	}

	protected void animation() {

		// Nothing is animated unless animation is switched on in the company settings.
		if (!CompanySettings.getInstance(this).isAnimated())
			return;

		Vector<ImageView> buttonList = null;

		Animation shake = AnimationUtils.loadAnimation(this, R.anim.baranimation);

		TableRow coloredRow = (TableRow) findViewById(R.id.coloredRow);

		coloredRow.startAnimation(shake);

		TableRow tableRow = (TableRow) findViewById(R.id.tableRowButtons); 
		if (tableRow != null) {
			tableRow.startAnimation(shake);			
		} else {
			// Without the buttons row, each toggle icon is shaken on its own, where it exists.
			if(ordLinesTV != null)
				ordLinesTV.startAnimation(shake);
			if(payTV != null)
				payTV.startAnimation(shake);
		}
			

		if (contactLL != null ) {
			if(contactLL.getVisibility() == LinearLayout.VISIBLE){
				buttonList = new Vector<ImageView>();
				buttonList.add((ImageView) findViewById(R.id.imagePhone));
				buttonList.add((ImageView) findViewById(R.id.imagePhoneSms));
				for (ImageView view : buttonList) {
					// Each contact icon grows from zero to full size over 1100 ms and is made
					// visible as the growth starts.
					ObjectAnimator scaleAnimationX = ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1.0f);
					ObjectAnimator scaleAnimationY = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f);
					long duration = 1100;
					scaleAnimationX.setDuration(duration);
					scaleAnimationY.setDuration(duration);
					scaleAnimationX.start();
					scaleAnimationY.start();
					view.setVisibility(ImageView.VISIBLE);
				}
			}	
		}
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// onCreateOptionsMenu may not have run yet. In that case menu is null and resetMenu
		// returns early without changing anything.
		resetMenu();

	}
	
	protected void changeInvToSaleRec() {
		
		String[] items;

		// With no order loaded the type defaults to Invoice, so the invoice entries are offered.
		String type = "Invoice";
		if (order != null) {
			type = order.getOrderType();
		}
		String caption = getResources().getString(
				R.string.caption_transform_inv_sales_rec_caption);
		String invCh = getResources()
				.getString(R.string.caption_transform_inv_sales_rec_text)
				.toUpperCase();
		String type0 = SaleNew.decodeOrderType(type).toUpperCase();
		String invCM = getResources().getString(R.string.sales_issue_credit_memo);
		String replicate = getResources().getString(R.string.sales_replicate) +" "+type0;
		String template = getResources().getString(R.string.sales_create_template);
		String regPay = getResources().getString(R.string.sales_create_reg_payment);

		// Types other than invoice and quote get only the credit memo entry.
		items = new String[] { invCM };

		if (type.equals("Invoice")) {
			items = new String[] {invCM, replicate, template, regPay };
		} else if (type.equals("Quote")) {
			items = new String[] { replicate, template, regPay };
		}

		String title = caption;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		final String _invCM = invCM;
		final String _invCh = invCh;
		final String _replicate = replicate;
		final String _regPay = regPay;
		final String _template = template;
		final String[] _items = items;

		// Unlike showOperationList, replicate, template and regular payment are run here without
		// the limited-functionality check.
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

				String itemS = _items[item];
				if (itemS.equals(_invCh)) {
					changeOrderType();
				} else if (itemS.equals(_invCM)) {
					createCreditMemo();
				} else if (itemS.equals(_replicate)) {
					replicateRecord();
				} else if (itemS.equals(_template)) {
					createTemplateRecord();	
				} else if (itemS.equals(_regPay)) {
					createRegularPay();
				} 


			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	protected void replicateRecord() {
		if(order == null)
			return;

		// The copy gets a new number, today's order and due dates, and status In Progress. Its
		// lines are saved under the new row id.
		Order lOrder = order.clone();
		
		// The new number comes from Order.generateOrderNumber with no type, unlike
		// changeOrderType, which goes through genOrderNumber1.
		String orderNumber = Order.generateOrderNumber(this);	
		
		lOrder.setStatus("In Progress");
		lOrder.setOrderDate(new Date());
		lOrder.setDueDate(new Date());
		lOrder.setOrderId(orderNumber);

		
		OrderDataSource ls0 = new OrderDataSource(SaleDetails.this);
		ls0.open();
		// createRecord returns the stored copy with its new row id, and that id, as text, keys the
		// copied lines.
		Order order0 = ls0.createRecord(lOrder);
		long orderId = order0.getId();
		String orderStr = Long.toString(orderId);
		ls0.close();

		// add order lines
		Vector<OrderLine> orderLines = lOrder.getOrderLines();
		// Lines are read from the clone. They are present only if the lines attached to order by
		// setLineList in onCreate were carried over, so replicating depends on that call having
		// run.
		if (orderLines.size() > 0) {
			OrderLineDataSource orderLineDS = new OrderLineDataSource(SaleDetails.this);
			orderLineDS.open();
			for (int i = 0; i < orderLines.size(); i++) {
				orderLineDS.createRecord(orderStr, orderLines.elementAt(i));
			}
			orderLineDS.close();
		}
		String title = getResources().getString(R.string.sales_replicate);
		String text = getResources().getString(R.string.sales_replicate_new_record_save);
		// The user stays on the original order. The dialog only confirms that the copy was saved.
		new StandardDialogA(this, title, text, StandardDialogA.dlgTypeOk);
	
	}
	
	protected void createTemplateRecord() {
		if(order == null)
			return;
		String name = "";
		Order lOrder = order.clone();
		String typeSale = order.getOrderType();
		// Sale templates get an empty category.
		if (Order.isSale(typeSale)) {
			

			lOrder.setCategory(name);
		}

		// A template keeps the original type as its subtype and has no number, status or customer.
		// An empty description is replaced by "template: <type>".
		lOrder.setOrderId("");
		lOrder.setOrderType("TEMPLATE");
		lOrder.setOrderSubtype(typeSale);
		lOrder.setStatus("");
		lOrder.setCustomer("");
		String description = lOrder.getDescription();
		if (description == null || description.length() == 0) {
			lOrder.setDescription(getResources().getString(R.string.template) + ": "
					+ SaleNew.decodeOrderType(typeSale));
		}

		OrderDataSource ls = new OrderDataSource(SaleDetails.this);
		ls.open();
		// This local order hides the field, so the order shown on screen is unchanged. The lines
		// are keyed by the template's new row id.
		Order order = ls.createRecord(lOrder);
		long orderId = order.getId();
		String orderStr = Long.toString(orderId);

		// add order lines
		Vector<OrderLine> orderLines = lOrder.getOrderLines();
		// As in replicateRecord, the lines come from the clone, so they exist only after
		// setLineList has attached them.
		if (orderLines.size() > 0) {
			OrderLineDataSource orderLineDS = new OrderLineDataSource(SaleDetails.this);
			orderLineDS.open();
			for (int i = 0; i < orderLines.size(); i++) {
				OrderLine ordL = orderLines.elementAt(i);
				orderLineDS.createRecord(orderStr, ordL);
			}
			orderLineDS.close();
		}
		ls.close();


	}

	protected void createRegularPay() {

		
		ScheduledPaymentDataSource orsds = new ScheduledPaymentDataSource(SaleDetails.this);
		orsds.open();

		// Takes order without a null check, so an order must be loaded.
		ScheduledPayment ordr = new ScheduledPayment(order);

		// The scheduled payment row is created first, so its id can key the lines copied below.
		long orderId = orsds.createRecord(ordr).getId();
		String orderNumber = Long.toString(orderId);

		Vector<OrderLine> orderLines = ordr.getOrderLines();
		if (orderLines.size() > 0) {
			OrderLineDataSource orderLineDS = new OrderLineDataSource(SaleDetails.this);
			orderLineDS.open();
			for (int i = 0; i < orderLines.size(); i++) {
				OrderLine ordL = orderLines.elementAt(i);
				// Scheduled-payment lines are keyed "SCD" plus the new record id. For example, id
				// 42 gives "SCD42".
				String scherderNumber = "SCD" + orderNumber;
				orderLineDS.createRecord(scherderNumber, ordL);
			}
			orderLineDS.close();
		}
		orsds.close();


	}

	protected void createCreditMemo() {
		if(order == null)
			return;

		// The clone is only handed to SaleNew, and nothing here saves it. The original, by
		// contrast, is cancelled in the database at once.
		Order lOrder = order.clone("CM");

		lOrder.setOrderType("Credit Memo");
		// The original is canceled before the credit memo editor opens. This reverses its balances
		// and stock and deletes its payments, so the original stays canceled even if the memo is
		// never saved.
		cancelOrder(order);
		Intent i = new Intent(getApplicationContext(),
				SaleNew.class);

		Bundle b = new Bundle();

		b.putParcelable("order_instance", lOrder);

		i.putExtras(b);
		// The extras are the same as editItem's: the order parcel, value "DET" and this class as
		// CALLER.
		i.putExtra("value", "DET");
		i.putExtra(CALLER, this.getClass().getName());
		startActivity(i);
		
	}

	protected void createReturn() {
		if(order == null)
			return;
			String status = null;
		
			// The order is cancelled and Canceled is shown without reloading. The in-memory order
			// keeps its old status, which is what resetMenu then reads.
			cancelOrder(order);

		status = SaleNew.decodeOrderStatus("Canceled");
		String st = status;
		// Status text is cut to 10 characters before display.
		if (status.length() > 10) {
			st = status.substring(0, 10);
		}
		// The text is cut to 10 characters and shown in capitals, the same rule changeOrderType
		// uses for the type.
		txtStatus.setText(st.toUpperCase());

		resetMenu();
	}
	
	void changeOrderStatus() {

		String type = order.getOrderType();
		String status = order.getStatus();

		if(type == null || status == null){
			return;
		}
	
		// Only an In Progress invoice changes state here, to Delivered. It is saved first, then
		// balances, weighted-average stock and stock quantities are updated.
		if(type.equals("Invoice")) {
			if(status.equals("In Progress")){
				order.setStatus("Delivered");
				OrderDataSource ods = new OrderDataSource(this);
				ods.open();
				ods.updateRecord(order);
				ods.close();
	
				txtStatus.setText("Delivered");
				resetMenu();
				
				// Balances move first, then the weighted-average cost of zero-price stock, then
				// the stock quantities.
				AccountingUtils.updateAccBalanceSaleDelivered(this, order, 0);
				Vector <String> stockA = null;										
				AccountingUtils.updateStockZeroPriceWeighetedAverage(this, order);
				// The status was just set to Delivered, so this check passes and updateStock runs.
				// Its result lists the items that lacked stock.
				if (order.getStatus() != null && !order.getStatus().equalsIgnoreCase("In Progress")) {
					stockA = AccountingUtils.updateStock(this, order); // update stock
				}
				// Items that lacked enough stock are listed, one per line, in an info dialog.
				if(stockA != null&& stockA.size() > 0 ) {
					String title = getResources().getString(R.string.info);
					String text = getResources().getString(R.string.stock_insufficient);
					for(int i = 0; i < stockA.size(); i++ ) {
						// For example, two short items give the insufficient-stock text followed
						// by two indented lines, one per item name.
						text =text+ "\n  " + stockA.get(i);
					}
					new StandardDialogA(this, title, text, StandardDialogA.dlgTypeOk);
				}
			}
		}

	}
	
	void changeOrderType() {

		String orderNumber = null;
		String type = order.getOrderType();

		// An invoice becomes a paid sale receipt with its balances and stock updated. A quote
		// becomes an In Progress invoice with a new number and no accounting update.
		if (type != null && type.equals("Invoice")) {
			order.setOrderType("Sale Receipt");
			order.setStatus("Paid");
			OrderDataSource ods = new OrderDataSource(this);
			ods.open();
			ods.updateRecord(order);
			ods.close();
			// Balances are updated with mode 0 and both flags true, the same call
			// conductPayment(String) makes when a credit memo is paid.
			AccountingUtils.updateAccBalanceSale(this, order,
					0, true, true);
			AccountingUtils.updateStock(this, order);
			type = "Sale Receipt";

		} else if (type != null && type.equals("Quote")) {
			order.setOrderType("Invoice");
			orderNumber = genOrderNumber1("Invoice");
			order.setOrderId(orderNumber);
			order.setStatus("In Progress");
			OrderDataSource ods = new OrderDataSource(this);
			ods.open();
			ods.updateRecord(order);
			ods.close();
			type = "Invoice";
		}
		
		type = SaleNew.decodeOrderType(type);
		String orderNum = order.getOrderId();
		String st = type;
		// For example, the decoded "Sale Receipt" is 12 characters long and becomes "Sale Recei",
		// shown as "SALE RECEI" followed by three spaces and the number.
		if (type.length() > 10) {
			st = type.substring(0, 10);
		}
		// Here the number follows the type, unlike onCreate, which shows the type alone.
		txtType.setText(st.toUpperCase() +"   " + orderNum);
		resetMenu();
	}
	
	/**
	 * With separate document numbering ("1"), the number sequence follows the given type;
	 * otherwise one shared sequence is used.
	 */
	protected String genOrderNumber1(String prevString) {
		String docNuSeparate =  CompanySettings.getInstance(this).getDocNuSeparate();
		if (docNuSeparate.equals("1")) {
			return Order.generateOrderNumber(this, prevString);
		} else {
			return Order.generateOrderNumber(this, null);
		}
	}

	/**
	 * Returns the number of lines and attaches them to order, which replicate, template and
	 * scheduled payment read later. Returns 0 when no order is loaded.
	 */
	protected int setLineList() {
		int ret = 0;
		if (orderId == null || orderId.length() == 0 || order == null) {
			return ret;
		}

		OrderLineDataSource datasource = new OrderLineDataSource(this);
		datasource.open();

		ListView orden_line_list = (ListView) findViewById(R.id.order_line_list);
		datasource.getRecordList(orderId);
		ListAdapter lineAdapter = null;
		String linkedtype = order.getOrderType();
		// Time sheets use their own line adapter. Both adapters receive the order's tax type.
		if(linkedtype.equals("Time Sheet"))
			lineAdapter = new OrderLineTimesheetAdapter(this,
				datasource.getRecordList(orderId), order.getTaxType());
		else
			lineAdapter = new OrderLineAdapter(this,
					datasource.getRecordList(orderId), order.getTaxType());
		orden_line_list.setAdapter(lineAdapter);

		Vector<OrderLine> orderLines = datasource.getOrderLineList(orderId);
		order.setOrderLines(orderLines);
		ret = orderLines.size();

		datasource.close();
		return ret;
	}

	protected void setPaymentsList() {

		try {
			PaymentDataSource pds = new PaymentDataSource(this);
			pds.open();
			
			ArrayList paymentsL = null; 
			paymentsL = new ArrayList();
			
			// Without an order number, the payments list stays empty. Any failure while loading is
			// ignored, so the list may stay unset.
			if (order != null && order.getOrderId() != null)
				paymentsL = pds.getPaymentOrdList(order.getOrderId());
			pds.close();

			ListView orderPayments_List = (ListView) findViewById(R.id.order_payments_list);
			// The adapter always receives a list, which is empty when the order has no number.
			OrderPaymentAdapter lineAdapter = new OrderPaymentAdapter(this,
					paymentsL);
			orderPayments_List.setAdapter(lineAdapter);

		} catch (Exception e) {
			
		}
	}
	
	/**
	 * The two toggles swap which one of the lines and payments rows is visible.
	 */
	protected void showOrderLines() {
		if (ordLinesTV == null) {
			return;
		}

		TableRow tableRowOrderLineList = (TableRow) findViewById(R.id.tableRowOrderLineList); 
		TableRow tableRowPaymentList = (TableRow) findViewById(R.id.tableRowPaymentList); 

		tableRowOrderLineList.setVisibility(TableRow.VISIBLE);
		tableRowPaymentList.setVisibility(TableRow.GONE);
	}
	
	protected void showPayments() {
		if (payTV == null) {
			return;
		}
		TableRow tableRowOrderLineList = (TableRow) findViewById(R.id.tableRowOrderLineList); 
		TableRow tableRowPaymentList = (TableRow) findViewById(R.id.tableRowPaymentList); 

		tableRowOrderLineList.setVisibility(TableRow.GONE);
		tableRowPaymentList.setVisibility(TableRow.VISIBLE);
	}

	protected void setAdditionalDatea(Order lorrder) {
		TextView txtDueDate = (TextView) findViewById(R.id.due_date);
		TextView freight = (TextView) findViewById(R.id.freight);
		TextView txtDiscount = (TextView) findViewById(R.id.discount);

		Date dueDate = lorrder.getDueDate();
		// The due date uses the same formatter as the order date in onCreate.
		String dueDateS = Utils.simpleDateFormat.format(dueDate);
		txtDueDate.setText(dueDateS);
		String freightS = lorrder.getFreight();
		String discountS = lorrder.getDiscount();
		// Freight and discount show the raw stored strings. showFields may later replace freight
		// and hide both rows.
		freight.setText(freightS);
		txtDiscount.setText(discountS);
		
		TextView paymentCategoryTV = (TextView) findViewById(R.id.paymentCategory);
		String orderType = lorrder.getOrderType();
		String status = lorrder.getStatus();
		String status0 = SaleNew.decodeOrderStatus(status); 
		String type0 = SaleNew.decodeOrderType(orderType); 
		String orderId = lorrder.getOrderId();
		// A missing number gives an empty prefix, so the line starts with ": " and the status.
		if(orderId == null)
			orderId = "";
		if(paymentCategoryTV != null) {
			// A quote always shows its type in purple, whatever its status. Other types show
			// "number: status", coloured for In Progress, Delivered or anything else.
			if( orderType.equals("Quote")) {
				paymentCategoryTV.setTextColor(Color.parseColor("#B020B0"));
				paymentCategoryTV.setText(type0);
			} else if( status.equals("In Progress")) {
				paymentCategoryTV.setTextColor(Color.parseColor("#2020B0"));
				paymentCategoryTV.setText(orderId + ": "+ status0);
			}else if( status.equals("Delivered")) {
				paymentCategoryTV.setTextColor(Color.parseColor("#606030"));
				paymentCategoryTV.setText(orderId + ": "+ status0);
			} else {
				paymentCategoryTV.setTextColor(Color.parseColor("#306030"));
				paymentCategoryTV.setText(orderId + ": "+ status0);
			}
		}
	}

	public static String generateOrderNumber(String parToIssu) {
		return NumberUtils.orderNumber(parToIssu, false);
	}

	 public void mailItem() {
			// Request code 13 routes to mailItemPrm after the storage permission check;
			// reportPressed uses 10 for createDocumentPrm.
			MainActivityPermissionsDispatcherRW.createDocumentWithCheck(this, 13);
		}
	
	@Override
	public void mailItemPrm() {

		String[] invContact0 = null;

		String deafultCaptionDN = "";
		String deafultCaptionSaleOrd = "";
		Vector<String> invContactLst = new Vector<String>(); 
		
		// order must be loaded, because its type decides whether a choice list is shown at all.
		String type = order.getOrderType();
		String type0 = SaleNew.decodeOrderType(type).toUpperCase(); 
		// Sale receipts and invoices offer a choice of document: the type caption, the
		// delivery-note caption and, for invoices, the sale-order caption. The chosen position
		// becomes the report type. Other types mail report type 0 directly.
		if(type.equals("Sale Receipt")|| type.equals("Invoice")) {
			
			deafultCaptionDN = CompanySettings.getInstance(this)
					.getDeafultCaptionDN();
			deafultCaptionSaleOrd = CompanySettings.getInstance(this)
					.getDeafultCaptionSaleOrd();
			String caption;
			if(type.equalsIgnoreCase("Invoice")) {
				caption = getResources().getString(R.string.sales_invoice);
			} else if(type.equalsIgnoreCase("Sale Receipt")) {
				caption = getResources().getString(R.string.sales_sale_receipt);
			} else {
				caption = SaleNew.decodeOrderType(type);
			}
			caption = caption.toUpperCase();
			
			if (deafultCaptionDN != null) {
				deafultCaptionDN = deafultCaptionDN.toUpperCase();
			}

			invContactLst.add(caption);
			// The delivery-note caption is added even when the settings return null.
			invContactLst.add(deafultCaptionDN);
			if(type.equals("Invoice"))
			invContactLst.add(deafultCaptionSaleOrd); 
			// The one-element array only types the toArray call. toArray returns a new, larger
			// array when the list has two or three entries.
			invContact0 = new String[] { null };
			
			invContact0 = (String[]) invContactLst
					.toArray(invContact0);

		} else {
			// Index 0 with no caption makes mailItemEmail use the decoded type as the subject.
			mailItemEmail(0, null);
			return;
		}

		final String[] invContact = invContact0;
		
		String orderNumber = order.getOrderId();
		
		ArrayList<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
		for (String item : invContact) {
			String localItem = item;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("attribute", localItem);
			map.put("value_1", type0+": " + orderNumber);
			fillMaps.add(map);
		}

		String emailTitle = getResources().getString(R.string.customer_email).toUpperCase(); 

		ActionAdapterA adapter = new ActionAdapterA(this,
				fillMaps);

		final StandardDialogList dialogList = new StandardDialogList(
				this, emailTitle, "", adapter);

		dialogList.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		    {
		    	dialogList.closeDialog();
		    	// The clicked position is passed as the report type: 0 for the document itself, 1
		    	// for the delivery-note caption and, for invoices, 2 for the sale-order caption.
		    	mailItemEmail(position, invContact[position]);			        

		    }
		});	
	}
	
	protected void mailItemEmail(int reportType, String reportTypeS) {
		if (order == null)
			return;
		boolean limited = false;
		boolean textMessage = false;

		// Functionality level 2 sends a plain-text body. Otherwise an HTML body with the email
		// signature is built and the report is attached.
		if (IconNavigationFragment.getFunctionality() == 2)
			limited = true;

		if (limited) {
			textMessage = true;
		}
		String customerName = order.getCustomer();
		// Without a customer name no mail is composed. A customer without an email still gets a
		// share intent whose address array holds null.
		if (customerName == null || customerName.length() == 0)
			return;

		ContactDataSource cds = new ContactDataSource(this);
		String email = null;
		cds.open();

		email = cds.getEmailbyName(customerName);

		cds.close();

		String type = order.getOrderType();
		
		String typeCaption = SaleNew.decodeOrderType(type);

		String subject = typeCaption;
		if(reportTypeS != null && reportTypeS.length() > 0){
			subject = reportTypeS;
		}
		// For example, invoice 42 mailed under the delivery-note caption gets that caption, a
		// space and 42 as its subject.
		subject = subject+" "+ order.getOrderId();

		String message = "";

		String imagePath = SystemUtils.emailSignatureHTML(this);
		
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });

		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		if (textMessage) {
			String textS = order.getPlainTextDescription(); 

			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT, textS);

			 
			startActivity(Intent.createChooser(shareIntent, "Sending mail..."));

		} else {

			message = order.getHtmlTextMailContent(this, reportTypeS);
						
			// When a signature exists, it is appended after a newline before the HTML is
			// converted.
			if(imagePath.length() > 0) {
				message = message +"\n" + imagePath;
			}

			shareIntent.setType("text/html");

			shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));
			
			// Time sheets always use report index 11.
			int reportIndex = type.equals("Time Sheet")? 11: reportType;
			// In HTML mode the intent is handed to AccountingUtils1.reportPressed, and this method
			// does not start it itself.
			AccountingUtils1.reportPressed( shareIntent, reportIndex,reportTypeS, order, this);
		}
	}

	protected void deleteItem() {

		String title = getResources().getString(R.string.delete_messahe_caption);
		String text = getResources().getString(R.string.delete_messahe_text);
		// StandardDialogA is subclassed inline, so the yes and no clicks run the code below.
		new StandardDialogA(this, title, text, StandardDialogA.dlgTypeYesNo) {
			protected void clickedYes() {
				// The type is read before deletion so that quotes return to tab "2" and everything
				// else to tab "1".
				String typeToReturn = "Invoice";
				if(SaleDetails.this.order != null) {
					typeToReturn = SaleDetails.this.order.getOrderType();
				}
				
				SaleDetails.this.deleteTheItem();
				Intent returnIntent = new Intent(SaleDetails.this
						.getApplicationContext(), SaleTabs.class);
				if (typeToReturn != null && typeToReturn.equals("Quote")) {
					returnIntent.putExtra("value", "2");
					
				} else {
					returnIntent.putExtra("value", "1");
					
				}
				// The tabs open on top, and this screen is not finished after the delete.
				SaleDetails.this.startActivity(returnIntent);

			}

			protected void clickedNo() {
				dialog.dismiss();
			}
		};

	}

	/**
	 * Order of steps matters. Balances are reversed first, while the order is still loaded. Lines
	 * and the order row are removed by database row id (orderId). The stored row is fetched before
	 * it is deleted so its image name can still be read. Payments are matched by document number
	 * instead. Stock is adjusted last with mode 2.
	 */
	protected void deleteTheItem() {
		if(order == null) {
			return;
		}

		String status = order.getStatus();

		boolean isNotPaid = true;
		boolean updateAR = true;
		// updateAR is true in both branches; only isNotPaid depends on the Paid status.
		if (status.equals("Paid")) {
			isNotPaid = false;
			updateAR = true;
		}

		// Mode 2 is the same reversal mode cancelOrder and cancelOrderRecord use.
		AccountingUtils.updateAccBalanceSale(this
				.getApplicationContext(), order, 2, isNotPaid, updateAR);

		String orderNumber = order.getOrderId();
		
		
		OrderLineDataSource orderLineDS = new OrderLineDataSource(this);
		orderLineDS.open();
		// Lines are deleted by the orderId field, the row id, so the order must have been loaded
		// by onCreate.
		orderLineDS.deleteRecords(orderId);
		orderLineDS.close();

		OrderDataSource ds = new OrderDataSource(this);
		ds.open();
		Order delOrder = ds.getOrder(SaleDetails.this.orderId);
		ds.deleteRecord(SaleDetails.this.orderId);

		ds.close();
		
		deleteOrderPayments(orderNumber);
		if(delOrder != null){
			String imgLoc = delOrder.getImageFile();
			if (imgLoc != null && imgLoc.length() > 0) {
				// The image is removed only when a file with the stored name exists under the
				// order image directory.
				String imgDir = SystemUtils.imageOrderDir(this);
				File imageFile = new File(imgDir, imgLoc);

				if (imageFile.exists()) {
					imageFile.delete();
				}
			}
		}

		AccountingUtils.updateStock(this, order, 2);
	}

	protected void editItem() {
		Intent i = new Intent(getApplicationContext(), SaleNew.class);

		Bundle b = new Bundle();

		b.putParcelable("order_instance", order);

		i.putExtras(b);
		i.putExtra("value", "DET");
		i.putExtra(CALLER, this.getClass().getName());
		startActivity(i);
		
	}
	
	protected void payInvoice() {
		
		if (order == null || order.getId() <= 0) {
			return;
		}

		String orderType = order.getOrderType();
		// Invoices and sale orders open the payment screen. A credit memo instead asks for a bank,
		// credit card or cash account and settles against it. Other types do nothing.
		if(orderType.equals("Invoice") || orderType.equals("Sale Order")){


		Intent i = new Intent(getApplicationContext(), PaymentNew.class);

		// The payment screen receives the document number, because payments are stored and summed
		// by that number.
		i.putExtra("ORDER_NUMBER", order.getOrderId());
		i.putExtra("ORDER_TYPE_QUALIFIER", order.getOrderType());
		i.putExtra("CUSTOMER", order.getCustomer());
		i.putExtra("TOTAL_PRICE", order.getTotal());

		startActivity(i);
		}
		else if(orderType.equals("Credit Memo")){
			String title = getResources().getString(R.string.accounting_payment).toUpperCase();
			title = getResources().getString(R.string.sales_conduct_payment);

			List<String> accountCategory1 = new ArrayList<String>();
			
			AccountDataSource ads = new AccountDataSource(this);
			ads.open();
			String conPyamnt = "TYPE IN ('Bank Account', 'Credit Card', 'Cash') ";
			List<Hashtable <String, String>> accountL = ads.getAccountNameNumbers(conPyamnt);
			
			Vector <String> accNamesV = new Vector <String>();

			for(Hashtable <String, String> ht : accountL) {
				String accName = ht.get("NAME");
				accNamesV.add(accName);
				// accountNameNumber maps each offered name to its account number. A name with no
				// number makes the click do nothing.
				accountNameNumber.put(ht.get("NAME"), ht.get("NUMBER"));
			}
			
			if(accNamesV.size() > 0) {
				// With no matching accounts, accountCategoryS keeps what an earlier call left,
				// which is empty on first use.
				accountCategoryS = accNamesV.toArray(accountCategoryS);
			}
			ads.close();

			for(int i1 = 0; i1 < accountCategoryS.length; i1++ ) {
				accountCategory1.add(accountCategoryS[i1]);
			}

			 Vector <String> itemTMP = new Vector <String>();
				
			 for(int i1 = 0; i1 < accountCategory1.size(); i1++ ){ 
				 itemTMP.add(accountCategory1.get(i1));
			 } 
			 // The names are copied through two lists into items. The click reads this final array
			 // by position.
			 final String[] items = itemTMP.toArray(new String [0]);
			 
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
		
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {

					String itemS = items[item]; 
					String accNum = accountNameNumber.get(itemS);
					
					if(accNum == null)
						return;

					conductPayment(accNum);
				}
			});
			
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	void conductPayment() {
		// For an In Progress invoice the status changes first, so payInvoice then opens
		// PaymentNew. For other types changeOrderStatus does nothing, and payInvoice runs by
		// itself.
		changeOrderStatus();
		payInvoice();
	}
	
	void conductPayment(String account){

		// Marks the order paid against the chosen account, saves it, then updates balances. The
		// stock moved when the memo was saved Delivered, so paying moves none.
		order.setStatus("Paid");
		order.setAccount(account);
		
		OrderDataSource ods = new OrderDataSource(this);
		ods.open();
		ods.updateRecord(order);
		ods.close();
		
		AccountingUtils.updateAccBalanceSale(this, order,
				0, true, true);
		
		// SaleNew.STATUS_PAID is shown as it is, without the upper-casing that onCreate applies.
		txtStatus.setText(SaleNew.STATUS_PAID);
		
		resetMenu();
	}
	 public void reportPressed() {
			MainActivityPermissionsDispatcherRW.createDocumentWithCheck(this, 10);
		}
	
	
	@Override
	public void createDocumentPrm() {

		String[] invContact0 = null;

		String title = getResources().getString(R.string.caption_print);
		// A non-empty listTitle, set only around the mail path in onOptionsItemSelected, replaces
		// the print title.
		if(listTitle != null && listTitle.length() != 0) {
			title = listTitle;
		}
		
		String deafultCaptionDN = "";
		String deafultCaptionSaleOrd = "";
		Vector<String> invContactLst = new Vector<String>(); 
		
		String type = order.getOrderType();
		String type0 = SaleNew.decodeOrderType(type).toUpperCase(); 
		if(type.equals("Sale Receipt")|| type.equals("Invoice")) {
			
			deafultCaptionDN = CompanySettings.getInstance(this)
					.getDeafultCaptionDN();
			deafultCaptionSaleOrd = CompanySettings.getInstance(this)
					.getDeafultCaptionSaleOrd();
			// The sale-order entry for invoices is labelled as outstanding.
			String outstandingSuffix = " ("+getResources().getString(R.string.inv_outstanding)+")";
			String caption;
			if(type.equalsIgnoreCase("Invoice")) {
				caption = getResources().getString(R.string.sales_invoice);
			} else if(type.equalsIgnoreCase("Sale Receipt")) {
				caption = getResources().getString(R.string.sales_sale_receipt);
			} else {
				caption = SaleNew.decodeOrderType(type);
			}
			caption = caption.toUpperCase();
			
			if (deafultCaptionDN != null) {
				deafultCaptionDN = deafultCaptionDN.toUpperCase();
			}

			invContactLst.add(caption);
			invContactLst.add(deafultCaptionDN);
			if(type.equals("Invoice"))
			invContactLst.add(deafultCaptionSaleOrd +outstandingSuffix); 
			invContact0 = new String[] { null };
			
			invContact0 = (String[]) invContactLst
					.toArray(invContact0);

		} else {
			// Types without the choice list print directly, with time sheets using report index 11
			// and all others using 0.
			boolean overdue = type.equals("Time Sheet")? true: false;
			AccountingUtils1.reportPressed(true, overdue?11:0, null, order, this);
			return;
		}

		final String[] invContact = invContact0;
		
		String orderNumber = order.getOrderId();
		
		ArrayList<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
		for (String item : invContact) {
			String localItem = item;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("attribute", localItem);
			map.put("value_1", type0+": " + orderNumber);
			fillMaps.add(map);
		}

		ActionAdapterA adapter = new ActionAdapterA(this,
				fillMaps);

		final StandardDialogList dialogList = new StandardDialogList(
				this, title, "", adapter);

		dialogList.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		    {
		    	dialogList.closeDialog();
		    	// The position is the report type and the caption is passed along, as in
		    	// mailItemPrm, but the call goes through the print variant, with true as its first
		    	// argument.
		    	AccountingUtils1.reportPressed(true, position, invContact[position], order, SaleDetails.this);			        

		    }
		});
		
	}

	/**
	 * Orders older than the date are removed through AccountingUtils, then payments older than the
	 * date are deleted.
	 */
	public static void deleteOrderOlderDate(Context context, Date date, boolean reloadAccounts) {
		OrderDataSource ds = new OrderDataSource(context);
		ds.open();
		List<Order> orders = ds.getRecordsOlderDate(date);
		ds.close();
		for(Order order: orders){
			// reloadAccounts is passed through. The last argument is false here, while
			// deleteTheOrder passes true.
			AccountingUtils.deleteTheOrder(context, order, reloadAccounts, false);
		}
		
		PaymentDataSource pds = new PaymentDataSource(context);
		pds.open();
		pds.deletePaymentOlderDate(date);
		pds.close();
	}
	
	
		
	public static void deleteTheOrder(Context context, Order order, boolean reloadAccounts) {

		AccountingUtils.deleteTheOrder(context, order, reloadAccounts, true);		
	}
	
	/**
	 * Payment rows are deleted first, then every order recorded as a payment of this number is
	 * removed, with accounts reloaded.
	 */
	protected void deleteOrderPayments(String orderNumber){
		PaymentDataSource ds = new PaymentDataSource(this);
		ds.open();
		ds.deleteOrderPayments(orderNumber);
		ds.close();
		
		OrderDataSource ods = new OrderDataSource(this);
		ods.open();
		// These are the payment orders recorded against this number. Each is removed through
		// AccountingUtils.deleteTheOrder with accounts reloaded.
		List <Order> payments = ods.getOrderPayments(this, orderNumber);
		ods.close();
		if(payments == null)
			return;
		for(Order payment: payments){
			AccountingUtils.deleteTheOrder(this, (Order) payment, true, false);			
		}
		
	}
	
	/**
	 * Reverses balances (mode 2), marks the order Canceled, deletes its payments and adjusts
	 * stock.
	 */
	protected void cancelOrder(Order order) {
		  
		String status = order.getStatus();

		boolean isNotPaid = true;
		boolean updatePars = true;
		if (status.equals("Paid")) {
			isNotPaid = false;
			updatePars = true;
		}

		AccountingUtils.updateAccBalanceSale(this
				.getApplicationContext(), order, 2, isNotPaid, updatePars);

		String orderNumber = order.getOrderId();
		orderNumber.replaceAll("ORD", "PAY");
		
		
		OrderDataSource ds = new OrderDataSource(this);
		ds.open();
		// The status changes in the database by document number. The Order object passed in keeps
		// its old status.
		ds.updateOrderStatus(orderNumber, "Canceled");
		ds.close();
		
		// Both the payment rows and the payment orders are deleted before stock is adjusted.
		deleteOrderPayments(orderNumber);
		AccountingUtils.updateStock(this, order, 2);
	}
	
	protected void cancelOrderRecord(Order order) {
		  
		String status = order.getStatus();

		boolean isNotPaid = true;
		boolean updatePars = true;
		if (status.equals("Paid")) {
			isNotPaid = false;
			updatePars = true;
		}

		AccountingUtils.updateAccBalanceSale(this
				.getApplicationContext(), order, 2, isNotPaid, updatePars);

		String orderNumber = order.getOrderId();
		orderNumber.replaceAll("ORD", "PAY");
		
		
		OrderDataSource ds = new OrderDataSource(this);
		ds.open();
		ds.updateOrderStatus(orderNumber, "Canceled");
		ds.close();
		
		// These are the same steps as cancelOrder, except that payments are kept as copied
		// journals through cancelOrderPayments instead of being deleted.
		cancelOrderPayments(orderNumber);
		AccountingUtils.updateStock(this, order, 2);
	}
	
	/**
	 * Unlike deleteOrderPayments, the payment orders are not deleted here. Instead, the invoice's
	 * journal and each payment's journal are copied, dated now, under this order number. Each cast
	 * needs the object to be a Journal at run time, or it throws ClassCastException.
	 */
	protected void cancelOrderPayments(String orderNumber){
		PaymentDataSource ds = new PaymentDataSource(this);
		ds.open();
		ds.deleteOrderPayments(orderNumber);
		ds.close();
		
		OrderDataSource ods = new OrderDataSource(this);
		ods.open();
		// The invoice is fetched by document number, and its payments are then read from the same
		// open data source.
		Order invoice = ods.getOrderByOrderNumber(orderNumber);
		if(invoice != null) {
			TransactionsUtils.copyJournal(this, (Journal) invoice, new Date(), orderNumber, "Journal", null, true, false);
		}
		List<Order> payments = ods.getOrderPayments(this, orderNumber);
		ods.close();
		if(payments == null)
			return;
		for(Order payment: payments){
			TransactionsUtils.copyJournal(this, (Journal) payment, new Date(), orderNumber, "Journal", null, true, false);			
		}
	}
	
	
	
}
