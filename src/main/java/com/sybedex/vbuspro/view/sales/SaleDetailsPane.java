/*
 * Shows one sales order read-only and offers every action that can be taken on it. onCreate loads
 * the Order in one of two ways: by the "ORDER_NUMBER" extra from the database, or as the
 * parcelable "order_instance" from the intent extras. It keeps that order in the shared order
 * field, with its id in orderId, fills the header views, then runs setLineList, setPaid,
 * showFields and addCustomerContact, which all read that same field. The mail, print, edit,
 * delete, pay, cancel, replicate, template, scheduled-payment, credit-memo and convert actions
 * also work from that field. They write through data source classes, each opened and closed around
 * its own calls, and AccountingUtils keeps account balances and stock in step. The static
 * deleteTheOrder removes an order from any Context and recurses one level into that order's
 * payments.
 */
package com.sybedex.vbuspro.view.sales;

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
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.OrderLine;
import com.sybedex.vbuspro.data.ScheduledPayment;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.db.PaymentDataSource;
import com.sybedex.vbuspro.db.ScheduledPaymentDataSource;
import com.sybedex.vbuspro.db.TransactionDataSource;
import com.sybedex.vbuspro.navigation.ActivityWithPermissions;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationFragment;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils1;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.permissions.MainActivityPermissionsDispatcherRW;
import com.sybedex.vbuspro.view.Help;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Extends ActivityWithPermissions, whose mailItemPrm and createDocumentPrm hooks are overridden
 * below to build the mail and print choices.
 */
public class SaleDetailsPane extends ActivityWithPermissions {
	public static final String ORDER_ID = "orderId";
	/**
	 * Database id of the shown order as text, set in onCreate only for an order with a positive
	 * id; setLineList returns 0 while it is null or empty, and deleteTheItem deletes the line and
	 * order rows keyed by it.
	 */
	protected  String orderId = null;
	protected TextView txtCustomer;
	/**
	 * Static reference to the latest created screen, assigned as the last step of onCreate.
	 */
	public static SaleDetailsPane instance;
	protected TextView txtType;
	protected TextView txtStatus;
	protected TextView txtDescription;
	public static final String ORDER_LINE_INSTANCE = "order_line_instance";
	/**
	 * The order on screen; conductPayment and changeOrderType change its status, type and account
	 * in place before writing it back, so later actions see the changed values.
	 */
	protected Order order ;

	/**
	 * Line count returned by setLineList; stays 0 when no saved order was loaded.
	 */
	protected int orderLinesI = 0;
	protected int template1;
	protected int paymentsI = 0;

	/**
	 * Account names offered in the credit memo payment dialog; payInvoice replaces them only when
	 * it finds at least one account, otherwise the previous contents (empty at first) are offered
	 * again.
	 */
	protected String[] accountCategoryS = new String[] {}; 
	/**
	 * Account name to number map filled by payInvoice so the name picked in the dialog can be
	 * turned back into a number; two accounts with the same name leave only the number put last.
	 */
	protected  Hashtable<String,String> accountNameNumber = new Hashtable<String,String>(); 
	protected  Hashtable<String,String> accountNameNumberCA = new Hashtable<String,String>(); 
	/**
	 * Kept as a field so animation can check whether addCustomerContact left the contact block
	 * visible.
	 */
	protected LinearLayout contactLL;
	/**
	 * Kept as a field because the thumbnail click listener reads it later to build the URI it
	 * opens.
	 */
	protected File imageFile;

	/**
	 * Overriding this changes the layout that every later findViewById in onCreate searches.
	 */
	protected void setView () {

		setContentView(R.layout.sale_details_pane);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must run before the lookups below, because findViewById returns null for ids not in the
		// inflated layout.
		setView();

		// Caption prefixes with ": " appended; they label the description and memo only when a
		// memo is present.
		String COMMET = getResources().getString(R.string.comment);
		COMMET += ": ";
		String MEMO = getResources().getString(R.string.memo);
		MEMO += ": ";

		txtCustomer = (TextView) findViewById(R.id.customer);
		TextView orderDate = (TextView) findViewById(R.id.order_date);
		TextView total = (TextView) findViewById(R.id.total);
		TextView subtotal = (TextView) findViewById(R.id.subtotal);
		TextView tax = (TextView) findViewById(R.id.tax);
		TextView subtotal0 = (TextView) findViewById(R.id.subtotal0);
		TextView tax0 = (TextView) findViewById(R.id.tax0);
		txtType = (TextView) findViewById(R.id.type);
		txtStatus = (TextView) findViewById(R.id.status);
		txtDescription = (TextView) findViewById(R.id.description);
		TextView txtMemo = (TextView) findViewById(R.id.memo);
		TextView orderInfo = (TextView) findViewById(R.id.order_info);
		TextView orderInfo1 = (TextView) findViewById(R.id.order_info_1);
		// An order number extra takes precedence and is looked up in the database; otherwise the
		// Order parceled under "order_instance" is used. If neither yields an order, only the help
		// icon and the line-list row are set up.
		Intent parentIntent = getIntent();
		String name =  parentIntent.getStringExtra("ORDER_NUMBER");
		if (name != null && name.length() > 0) {
			OrderDataSource orderDataSource = new OrderDataSource(this);
			orderDataSource.open();
			order = orderDataSource.getOrderByOrderNumber(name);
			orderDataSource.close();
		}
		else {
			Bundle bundle = null;
			bundle = parentIntent.getExtras();
			if (bundle != null) {
				order = bundle.getParcelable("order_instance");
			}
		}

		// Only an order with a positive id, meaning one that has a database row, fills the screen;
		// an order with id 0 leaves the layout without data.
		if (order != null && order.getId() > 0) {
	
			orderId = Long.toString(order.getId());
			
			String customer = order.getCustomer();
			Date dateOrder = order.getOrderDate();
			String orderDateS = Utils.simpleDateFormat.format(dateOrder);
			String totals = order.getTotal();
			String subtotals = order.getSubtotal();
			String taxs = order.getTax();
			String accountS = order.getAccount();
			// Amounts are parsed only to test whether they are positive; the views receive the
			// original strings.
			double taxn = NumberUtils.stringToMoney(taxs);
			String taxApplied = order.getTaxApplied();
			String taxCodeS = order.getTaxType();
			String subTotalGrossS = order.getSubtotalGross();
			order.getChargesGross();
			double subTotalGrossn = NumberUtils.stringToMoney(subTotalGrossS);


			// The tax caption gains the tax code only when the tax is positive, e.g. tax "1.50"
			// with code X reads "<stock_tax> (X)", while zero tax keeps the layout's caption.
			if (tax0 != null && 	taxn > 0) {
				String taxCodeFull = getResources().getString(R.string.stock_tax) + " (" + taxCodeS + ")";		
				tax0.setText(taxCodeFull);
			}


			// A positive gross subtotal is shown in place of the net one, and when taxApplied is
			// "1" its caption marks it as tax-inclusive. Either amount goes through addMoney with
			// "0.00", which keeps its value and returns it in addMoney's output form.
			if (subTotalGrossn > 0) {
				if (subtotal0 != null && taxApplied != null && taxApplied.equals("1")) {
					String subtotalr = getResources().getString(R.string.sales_subtotal);
					subtotalr += " (";
					subtotalr += getResources().getString(R.string.sales_tax_inclusive);
					subtotalr += ")";
					subtotal0.setText(subtotalr);
				}
				subTotalGrossS = NumberUtils.addMoney(subTotalGrossS, "0.00");
				subtotal.setText(subTotalGrossS);
			}
			else {
				subtotals = NumberUtils.addMoney(subtotals, "0.00");	
				subtotal.setText(subtotals);
			}
			String orderType = order.getOrderType();
			orderType = SaleNew.decodeOrderType(orderType);
			String status = order.getStatus();
			status = SaleNew.decodeOrderStatus(status);
			String orderSubtype = order.getOrderSubtype();



			String description = order.getDescription();
			String memo = order.getMemo();

			// Names longer than 11 characters shrink to size 18 and are cut to 18 characters, so a
			// 25-character name shows its first 18 at size 18; shorter names show whole at size
			// 25.
			if (customer != null && customer.length() > 11) {
				txtCustomer.setTextSize(18);
				if (customer.length() > 18) {
					customer = customer.substring(0, 18);
				}
			}
			else {
				txtCustomer.setTextSize(25);
			}
			txtCustomer.setText(customer);

			orderDate.setText(orderDateS);

			total.setText(totals);

			String orderNumber1 = order.getOrderId();

			// Both cuts apply in turn, so any label longer than 10 characters ends up 10 long
			// before the three spaces and the order number are appended. The call on the next line
			// relies on the decoded type being non-null.
			if (orderType != null && orderType.length() > 12 && orderType.equals(PurchaseNew.STRING_PURCHAE_ORDER)) {
				orderType = orderType.substring(0, 12);
			}
			if (orderType != null && orderType.length() > 10) {
				orderType = orderType.substring(0, 10);
			}
			txtType.setText(orderType.toUpperCase() + "   " + orderNumber1);

			// For a decoded status of "Paid" with an account, the badge shows the account name
			// without spaces, cut to 4 characters and upper-cased with a space each side; "Main
			// Bank" becomes "MainBank", then "Main", then " MAIN ". Every other status hides the
			// badge.
			if (orderInfo != null) {
				if (status.equals("Paid") && accountS != null) {	
					AccountDataSource accountsource = new AccountDataSource(this);
					accountsource.open();
					String accName = accountsource.getAccountNameByNumber(accountS);
					accountsource.close();
					accName = accName.replaceAll(" ", "");
					String accName1 = accName.length() > 4 ? accName.substring(0, 4) : accName;
					accName = " " + accName1.toUpperCase() + " ";
					orderInfo.setVisibility(View.VISIBLE);
					orderInfo.setBackgroundColor(Color.parseColor("#208020"));
					orderInfo.setText(accName);
				}
				else {
					orderInfo.setVisibility(View.GONE);
				}
			}
			if (orderInfo1 != null) {
				// The subtype is shown unless it is empty or "ORDS", in which case the label is
				// cleared.
				if (orderSubtype != null && orderSubtype.length() > 0 && !orderSubtype.equals("ORDS")) {
					orderInfo1.setText(orderSubtype);
				}
				else {
					orderInfo1.setText("");
				}
			}
			// Compared after decoding and cutting, so only a decoded type equal to "Quote" hides
			// the status text.
			if (orderType.equals("Quote")) {
				txtStatus.setText("");
			}
			else {
				txtStatus.setText(status.toUpperCase());
			}

			// Memo and description are cut to 25 characters plus "..."; the labels are added only
			// when a memo exists, so a description on its own appears unlabelled.
			if (memo != null && memo.length() > 25) {
				memo = memo.substring(0, 25) + "...";
			}
			if (description != null && description.length() > 25) {
				description = description.substring(0, 25) + "...";
			}

			if (memo != null && memo.length() > 0) {
				description = COMMET + description;
				memo = MEMO + memo;
			}

			// An empty description hides its view rather than leaving a blank line.
			if (description != null && description.length() > 0) {
				txtDescription.setText(description);
			}
			else {
				txtDescription.setVisibility(View.GONE);
			}

			if (txtMemo != null && memo != null && memo.length() > 0) {
				txtMemo.setText(memo);
			}
			else if (txtMemo != null) {
				txtMemo.setVisibility(View.GONE);
			}
			tax.setText(taxs);

			String imageFileS = null;
			// Fills due date, freight, discount and the coloured category line before the image
			// and totals rows are styled.
			setAdditionalDatea (order);
			imageFileS = order.getImageFile();
			// The stored value is tried first as a full path, then as a file name inside the order
			// image directory.
			if (imageFileS != null && imageFileS.length() > 0) {
				String imageDir = SystemUtils.imageOrderDir(this);
				imageFile = new File (imageFileS);
				if (!imageFile.exists()) {
					imageFile = new File (imageDir, imageFileS);
				}
				if (imageFile != null  && imageFile.exists()) {
					try {
						ImageView image = (ImageView) findViewById(R.id.ImagePhotoThumb);
						// Landscape bitmaps, with width greater than height, are turned 90 degrees
						// so the thumbnail is always portrait.
						Bitmap bm = ViewUtils.decodeFile(imageFile, 80);
						int w = bm.getWidth();
						int h = bm.getHeight();
						if (w > h) {
							if (w != 0 && h != 0) {
								Matrix mtx = new Matrix();
								mtx.postRotate(90);
								// Rotate landscape images to portrait
								bm = Bitmap.createBitmap(bm, 0, 0, w, h, mtx, true);
							}
						}
						image.setImageBitmap(bm);
						// Tapping the thumbnail opens the image in an outside viewer. Below
						// Android N this uses a file Uri; from N on it uses a content Uri from
						// FileProvider under "<package>.provider", because N rejects file Uris
						// passed to other apps. Read permission is granted to the receiver.
						image.setOnClickListener(new View.OnClickListener() {

							public void onClick(View view) {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								Uri intentUri = null;
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
									intentUri = Uri.fromFile(imageFile);
								}
								else {
									intentUri = FileProvider.getUriForFile( SaleDetailsPane.this,
											SaleDetailsPane.this.getPackageName() + ".provider",
											imageFile);

								}
								intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								intent.setDataAndType(intentUri, "image/*");
								startActivity(intent);
							} 
						});
					} catch (Exception e) {
						// Any failure decoding or showing the image is logged under the tag
						// "SEND", and onCreate carries on with the rest of the screen.
						String err = SystemUtils.dumpException(e);
						Log.e("SEND", err);
					}
				}
			}


			TableRow tr = (TableRow) findViewById(R.id.coloredRow);
			TextView dueDateTextView = (TextView) findViewById(R.id.due_date);
			// Overdue orders get the background_red drawable on the coloured row, a fixed colour
			// behind the due date and white status text.
			if (order != null &&order.isOverdue()) {
				tr.setBackgroundResource(R.drawable.background_red);
				dueDateTextView.setBackgroundColor(Color.parseColor("#A60606"));
				txtStatus.setTextColor(Color.WHITE);
			}

			// setLineList also stores the lines on order, which replicate, template and scheduled
			// payment copy later; showFields must follow setAdditionalDatea because it may
			// overwrite the freight text written there.
			orderLinesI = setLineList(); 
			setPaid();
			showFields();
			addCustomerContact();
		}	

		// The help icon is wired whether or not an order was loaded.
		ImageView imageView = (ImageView) findViewById(R.id.imageView);
		if (imageView != null) {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					help();
				}
			});
		}	
		
		// Runs for every launch, so the layout must contain the line-list row even when there is
		// no order.
		showOrderLines();

		instance = this;
	}

	/**
	 * Shows call and SMS buttons only for an unpaid order whose customer, found by name, has a
	 * phone number; every early exit after the layout check hides the contact block. When the
	 * block is shown, it replaces the image thumbnail.
	 */
	protected void addCustomerContact() {
		contactLL = (LinearLayout) findViewById(R.id.contactLL);
		LinearLayout thumbnail = (LinearLayout) findViewById(R.id.thumbnail);
		if (contactLL == null) {
			return;
		}

		if (order == null) {
			return;
		}
		
		String customerS = order.getCustomer();
		String statusS = order.getStatus();
		// Compares the raw stored status, so "Paid" orders never show contact buttons.
		if (customerS == null || customerS.length() == 0 || statusS == null || statusS.equals("Paid")) {
			contactLL.setVisibility(View.GONE);
			return;
		}

		ContactDataSource contactSource = new ContactDataSource (this);
		contactSource.open();
		Contact customer = contactSource.getContactByNmae(customerS);
		contactSource.close();

		if (customer == null) {
			contactLL.setVisibility(View.GONE);
			return;
		}

		String phoneS = customer.getPhone();
		if (phoneS == null || phoneS.length() <= 0) {
			contactLL.setVisibility(View.GONE);
			return;
		}

		// Spaces are stripped for the tel: URI and the SMS address, e.g. "12 34 56" becomes
		// "123456", while the text view keeps the original form.
		final String phoneNoSpaces = phoneS.replaceAll(" ", "");

		// Devices without the telephony feature hide the phone icon, the number and the SMS icon
		// instead of wiring them.
		boolean hasTelephony = getPackageManager().
				hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

		ImageView imagePhone = (ImageView)  findViewById(R.id.imagePhone);
		TextView tvPhone = (TextView)  findViewById(R.id.phone); 
		if (hasTelephony) {
			imagePhone.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A failure to start the dialer, such as no app handling ACTION_DIAL, is
					// swallowed, and the tap does nothing.
					try {
						Intent intent = new Intent();  
						intent.setAction(Intent.ACTION_DIAL);
						Uri uri = Uri.parse("tel:" + phoneNoSpaces);
						intent.setData(uri);
						startActivity(intent); 
					}		 
					catch (Exception ex) {
						
					}
				}
			});
			tvPhone.setText(phoneS);
		}
		else {
			imagePhone.setVisibility(View.GONE);
			tvPhone.setVisibility(View.GONE);		
		}
		ImageView imagePhone1 = (ImageView)  findViewById(R.id.imagePhoneSms);
		if (hasTelephony) {
			imagePhone1.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// SMS is opened by ACTION_VIEW with the mms-sms type and the number in the
						// "address" extra; failures are swallowed like the dial action.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.putExtra("address", phoneNoSpaces);
						intent.setType("vnd.android-dir/mms-sms");
						startActivity(intent);
						
					}		 
					catch (Exception ex) {
						
					}
				}
			});
		}
		else {
			imagePhone1.setVisibility(View.GONE);
		}
		thumbnail.setVisibility(View.GONE);
	}
	
	/**
	 * Hides the discount row when the discount is zero and the freight row when the freight is
	 * zero. In standard company mode with freight, it shows the gross charges if there are any;
	 * otherwise it relabels the freight caption as net. With freight "5.00" and gross charges "0",
	 * the caption reads "<charges> <net>". With gross charges "5.50", the freight view shows
	 * showMoneyA("5.50") in place of the net value setAdditionalDatea wrote.
	 */
	protected void showFields () {
		if (order == null){
			return;
		}
		String discount = order.getDiscount();
		String freight = order.getFreight();
		String chargesGross = order.getChargesGross();
		
		double discountn = NumberUtils.stringToMoney(discount);
		double freightn = NumberUtils.stringToMoney(freight);
		double chargesGrossn = NumberUtils.stringToMoney(chargesGross);

		TableRow discountTR = (TableRow) findViewById(R.id.discountRow);
		TableRow freightTR = (TableRow) findViewById(R.id.freightRow);
		
		if (discountn == 0 && discountTR != null) {
			discountTR.setVisibility(View.GONE);
		}
		
		CompanySettings settings = CompanySettings.getInstance(this);
		boolean standard = settings.isStandard();
		if (freightn == 0 && freightTR != null) {
			freightTR.setVisibility(View.GONE);
		}
		else if (standard) {
			if (chargesGrossn == 0){
				TextView freight0 = (TextView) findViewById(R.id.freight0);
				if (freight0 != null) {
					String captionText = getResources().getString(R.string.sales_charges);
					captionText += " " + getResources().getString(R.string.sale_net);
					freight0.setText(captionText);
				}
			}
			else {
				TextView freightTV = (TextView) findViewById(R.id.freight);
				freightTV.setText(NumberUtils.showMoneyA(chargesGross));
			}
		}
	}

	protected void help(){
		// The Help screen gets the help page name, its caption, and the page plus anchor of the
		// section to open.
		Intent helpActivity = new Intent(getApplicationContext(), Help.class);
		helpActivity.putExtra("attribute", "help.html");
		helpActivity.putExtra("value", getResources().getString(R.string.caption_help));	
		helpActivity.putExtra("value_1","helpAndr.html#MoneyIn");
		helpActivity.putExtra("value_2", "#MoneyIn");
		startActivity(helpActivity);
	}
	
	/**
	 * The paid amount depends on the raw status. "Delivered" shows the sum PaymentDataSource
	 * reports for the order number; "Paid" shows the full total; any other status leaves the view
	 * as the layout has it. The status must be non-null for the comparisons.
	 */
	protected void setPaid() {
		TextView paid =  null;

		paid = (TextView) findViewById(R.id.paid);

		if (paid == null || order == null) {
			return;
		}
		
		double paymentMade = 0.00d;
		String statusS = order.getStatus();
		String orderIdS =  order.getOrderId(); 
		String totalS = order.getTotal();

		PaymentDataSource paymentDataSource = new PaymentDataSource(this);
		paymentDataSource.open();

		paymentMade = paymentDataSource.getOrderPayment(orderIdS);

		paymentDataSource.close();
		if (statusS.equals("Delivered")) {
			paid.setText(NumberUtils.showMoney(paymentMade));
		}
		else if (statusS.equals("Paid")) {
			paid.setText(totalS);
		}
	}

	/**
	 * Runs only when the company settings enable animation. It plays the bar animation on the
	 * coloured row and, if the contact block is visible, grows the phone and SMS icons from zero
	 * to full size on both axes over 1100 ms, making each visible.
	 */
	protected void animation () {

		CompanySettings settings = CompanySettings.getInstance(this);
		boolean animation = settings.isAnimated();
		if (!animation) { 
			return;
		}  

		Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.baranimation);

		TableRow tr = (TableRow) findViewById(R.id.coloredRow);
		tr.startAnimation(animation1);

		LinearLayout contactLL = this.contactLL;
		if (contactLL != null && contactLL.getVisibility() == View.VISIBLE) {
			Vector<ImageView> imageViews = new Vector<ImageView>();
			imageViews.add((ImageView)  findViewById(R.id.imagePhone));
			imageViews.add((ImageView)  findViewById(R.id.imagePhoneSms));
			for(ImageView iv: imageViews) {
				ObjectAnimator scaleDown = ObjectAnimator.ofFloat(iv, "scaleX",  0.0f, 1f);
				scaleDown.setDuration(1100);
				scaleDown.start();
				scaleDown = ObjectAnimator.ofFloat(iv, "scaleY",  0.0f, 1f);
				scaleDown.setDuration(1100);
				scaleDown.start();
				iv.setVisibility(View.VISIBLE);
			}
		}
	}	 


	@Override
	public void onPostCreate(Bundle savedInstanceState) {

		super.onPostCreate(savedInstanceState);
	}
	
	/**
	 * Needs both a saved order id and an order; the adapter lists the line records with the
	 * order's tax type, while the OrderLine vector is stored on order and its size returned.
	 */
	protected int setLineList() {

		if (orderId == null || orderId.length() == 0 || order == null ) {
			return 0;
		}
		OrderLineDataSource datasource = new OrderLineDataSource(this);
		datasource.open();
		
		ListView lineListView = (ListView) findViewById(R.id.order_line_list);
		
		datasource.getRecordList(orderId);
		lineListView.setAdapter(new OrderLineAdapter(this, datasource.getRecordList(orderId), order.getTaxType()));

		Vector<OrderLine> lines  = datasource.getOrderLineList(orderId);
		order.setOrderLines(lines);
		datasource.close();
        return lines.size();
	}
	
	protected void showOrderLines() {
		// The row is shown without a null check, so the layout in use must define
		// tableRowOrderLineList.
		TableRow orderLinesTR = (TableRow) findViewById(R.id.tableRowOrderLineList);
		orderLinesTR.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Writes due date, freight and discount, then the category line. For a "Quote" it shows the
	 * decoded type; otherwise "<order number>: <decoded status>", with its own colour for "In
	 * Progress", "Delivered" and every other status. Raw stored values drive the choice, and a
	 * missing order number becomes an empty string.
	 */
	protected void setAdditionalDatea (Order order) {
		TextView dueDateTV = (TextView) findViewById(R.id.due_date);	
		TextView freightTV = (TextView) findViewById(R.id.freight);
		TextView discountTV = (TextView) findViewById(R.id.discount);
		Date dueDate = order.getDueDate();
		String dueDateS = Utils.simpleDateFormat.format(dueDate);
		dueDateTV.setText(dueDateS);
		
		String freightS = order.getFreight();
		String discountS = order.getDiscount();
		freightTV.setText(freightS);
		discountTV.setText(discountS);
		
		TextView paymentCategory = (TextView) findViewById(R.id.paymentCategory);
		String type = order.getOrderType();
		String status = order.getStatus();
		String statusS =  SaleNew.decodeOrderStatus(status);
		String typeS = SaleNew.decodeOrderType(type);
		
		String orderNumberS = order.getOrderId();
		orderNumberS = orderNumberS != null ? orderNumberS : "";
		if (paymentCategory != null) {
			if (type.equals("Quote")) {
				paymentCategory.setTextColor(Color.parseColor("#B020B0"));
				paymentCategory.setText(typeS);
			}
			else if (status.equals("In Progress")) {
				paymentCategory.setTextColor(Color.parseColor("#2020B0"));
				paymentCategory.setText(orderNumberS + ": " + statusS);
			}
			else if (status.equals("Delivered")) {
				paymentCategory.setTextColor(Color.parseColor("#606030"));
				paymentCategory.setText(orderNumberS + ": " + statusS);
			}
			else {
				paymentCategory.setTextColor(Color.parseColor("#306030"));
				paymentCategory.setText(orderNumberS + ": " + statusS);
			}
		}
	}
	
	public static String generateOrderNumber(String orderType) {
		// Delegates to NumberUtils.orderNumber with the given type and false.
		return NumberUtils.orderNumber(orderType, false);

	}
	
	public void mailItem() {

		// Hands this activity and the value 13 to the permission dispatcher; the mail choices
		// themselves are built in mailItemPrm.
		MainActivityPermissionsDispatcherRW.createDocumentWithCheck(this, 13);

	}
	
	
	/**
	 * For a "Sale Receipt" or "Invoice", offers a list of the upper-cased decoded type and the
	 * upper-cased getDeafultCaptionDN caption, plus the sale-order caption for invoices. The index
	 * and label of the pick go to mailItemEmail. Other types mail at once with index 0 and no
	 * title.
	 */
	@Override
	public void mailItemPrm() {
		String caption = "";
		String captionSO = "";
		String[] items = new String[] {null};
		Vector<String> items0 = new Vector<String>();
		
		String orderType = order.getOrderType();
		if (orderType.equals("Sale Receipt") || orderType.equals("Invoice")) {
			caption = CompanySettings.getInstance(this).getDeafultCaptionDN();
			captionSO = CompanySettings.getInstance(this).getDeafultCaptionSaleOrd();
			String st = SaleNew.decodeOrderType(orderType);
			if (st != null) {
				st = st.toUpperCase();
			}
			String caption1 = caption;
			if (caption1 != null) {
				caption1 = caption.toUpperCase();
			}
			items0.add(st);
			items0.add(caption1);
			
			if (orderType.equals("Invoice")) {
				items0.add(captionSO);
			}


			// The list always has at least two entries, so toArray allocates a new array of the
			// right size instead of filling the one-element seed.
			final String[] itemsf = items0.toArray(items);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.customer_email).toUpperCase());
			builder.setItems(itemsf, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The 'which' argument contains the index position
					// of the selected item
					mailItemEmail(which, itemsf[which]);
				}
			});
			builder.create().show();
		}
		else {
			mailItemEmail(0, null);
		}

	}
	
	/**
	 * Does nothing unless the order names a customer. The recipient is the email stored for that
	 * contact, and the subject is the title when given, else the decoded type, followed by a space
	 * and the order number. A functionality value of 2 sends plain text; otherwise HTML with the
	 * signature and an attached document is sent.
	 */
	protected void mailItemEmail(int which, String title) {		
		String customer = null;
		if (order == null){
			return;
		}
		int functionality = IconNavigationFragment.getFunctionality();
		boolean plainText = false;
		if (functionality == 2) {
			plainText = true;
		}

		customer = order.getCustomer();

		if (customer != null && customer.length() != 0) {

			ContactDataSource datasource = new ContactDataSource(this);
			datasource.open();
			String emailTo = datasource.getEmailbyName(customer);
			datasource.close();
			
			String orderType = order.getOrderType();
			orderType = SaleNew.decodeOrderType(orderType);

			String txtSubject = (title != null && title.length() > 0)? title : orderType;
			txtSubject += " " + order.getOrderId();

			Intent i = new Intent(Intent.ACTION_SEND);
			order.getTaxType();
			String signature = SystemUtils.emailSignatureHTML(this);
			i.putExtra(Intent.EXTRA_EMAIL, new String[]{emailTo});
			i.putExtra(Intent.EXTRA_SUBJECT, txtSubject);
			if (plainText){
				String txtMessage = order.getPlainTextDescription();
				i.setType("text/plain"); 
				i.putExtra(Intent.EXTRA_TEXT   , txtMessage);
			}
			else {
				String txtMessage = order.getHtmlTextMailContent(this, title);
				if (signature.length() > 0) {
					// The signature follows the HTML body after a newline, and Html.fromHtml turns
					// the whole body into styled text for EXTRA_TEXT.
					txtMessage += '\n' + signature;
				}
				i.setType("text/html"); 
				i.putExtra(Intent.EXTRA_TEXT   , Html.fromHtml(txtMessage));
			}
			
			if (!plainText) {
				// The document is produced by AccountingUtils1.reportPressed with false and the
				// chosen index and title; it is attached only if the returned path exists, with
				// the same file or content Uri rule as the thumbnail.
				String fileName = AccountingUtils1.reportPressed(false, which, title, order, this);
				File file = new File(fileName);
				if (file.exists()) {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
						i.putExtra(Intent.EXTRA_STREAM,  Uri.fromFile(file));
					}
					else {
						i.putExtra(Intent.EXTRA_STREAM,
								FileProvider.getUriForFile(
										this,
										getApplicationContext().getPackageName() + ".provider",
										file));
					}
				}
			}
			
			// A chooser lets the user pick the mail app each time.
			startActivity(Intent.createChooser(i, "Sending mail..."));
		}		
	}

	
	
	/**
	 * Asks for confirmation first. Yes reads the type before deleting, then opens SaleTabs on tab
	 * "2" for quotes and "1" for everything else, including when no order is loaded. No only
	 * dismisses the dialog.
	 */
	protected void deleteItem() {

					String caption = getResources().getString(R.string.delete_messahe_caption);
					String message = getResources().getString(R.string.delete_messahe_text);
					new StandardDialogA(this, caption, message, StandardDialogA.dlgTypeYesNo) {

						@Override
						protected void clickedYes() {

							String type = "Invoice";
							if (order != null) {
								type = order.getOrderType();
							}
							deleteTheItem();
							Intent invoiceListPane = new Intent(getApplicationContext(), SaleTabs.class);
							String index = "1";
							if (type != null && type.equals("Quote")) {
								index = "2";
							}
							invoiceListPane.putExtra("value", index);
							startActivity(invoiceListPane);
						}

						@Override
						protected void clickedNo() {
								this.dialog.dismiss(); 
						}
					};

	}

	/**
	 * Reverses the order's balance effect, with reversal unless the raw status is "Paid". It then
	 * deletes the lines, the order row, the payments and the image file, and finally updates stock
	 * with mode 2.
	 */
	protected void deleteTheItem() {
		
		if (order == null) {
			return;
		}
		
		order.getOrderType();
		String status = order.getStatus();
		boolean isReversal = false;
		boolean isPaid = false;
		isReversal = !status.equals("Paid");
		isPaid = status.equals("Paid");
		AccountingUtils.updateAccBalanceSale(getApplicationContext(), order, 2, isReversal, true);
		
		String orderNumberS = order.getOrderId();
		// delete lines
		OrderLineDataSource datasource = new OrderLineDataSource(this);
		datasource.open();
		datasource.deleteRecords(orderId);
		datasource.close();
		OrderDataSource sourceOD = new OrderDataSource(this);
		sourceOD.open();
		// The row is read before it is deleted so its image file name is still available for
		// removing the file below.
		Order orderLocal = sourceOD.getOrder(orderId);
		sourceOD.deleteRecord(orderId);
		sourceOD.close();
		deleteOrderPayments(orderNumberS);
		if (orderLocal != null) {
			String imageFileS = orderLocal.getImageFile();
			if (imageFileS != null && imageFileS.length() > 0) {
				String imageDir = SystemUtils.imageOrderDir(this);
				File imageFile = new File (imageDir, imageFileS);
				if (imageFile != null && imageFile.exists()) {
					imageFile.delete();
				}
			}
		}
		AccountingUtils.updateStock(this, order, 2);


	}
	
	protected void editItem() {

		Intent invoiceListPane = new Intent(getApplicationContext(), SaleNew.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("order_instance", order);
		invoiceListPane.putExtras(bundle);
		invoiceListPane.putExtra("value", "DET");
		invoiceListPane.putExtra(ExampleActivity.CALLER, this.getClass().getName());
		startActivity(invoiceListPane);		
	}
	
	public void reportPressed() {  
		
		MainActivityPermissionsDispatcherRW.createDocumentWithCheck(this, 10);

	}
	
	@Override
	public void createDocumentPrm() {
		String caption = "";
		String captionSO = "";
		String[] items = new String[] {null};
		Vector<String> items0 = new Vector<String>();
		String orderType = order.getOrderType();
		if (orderType.equals("Sale Receipt") || orderType.equals("Invoice")) {
			caption = CompanySettings.getInstance(this).getDeafultCaptionDN();
			captionSO = CompanySettings.getInstance(this).getDeafultCaptionSaleOrd();
			String st = SaleNew.decodeOrderType(orderType);
			if (st != null) {
				st = st.toUpperCase();
			}
			String captionOutstanding = " (" + getResources().getString(R.string.inv_outstanding) +   ")"; 
			String caption1 = caption;
			if (caption1 != null) {
				caption1 = caption.toUpperCase();
			}
			items0.add(st);
			items0.add(caption1);
			
			if (orderType.equals("Invoice")) {
				items0.add(captionSO + captionOutstanding);
			}


		final String[] itemsf = items0.toArray(items);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.caption_print));
		builder.setItems(itemsf, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The 'which' argument contains the index position
				// of the selected item
				AccountingUtils1.reportPressed(true, which, itemsf[which], order, SaleDetailsPane.this);
			}
		});
		builder.create().show();
		}
		else {
			AccountingUtils1.reportPressed(true, 0, null, order, this);
		}



	}
	
	/**
	 * Static so it can run from any Context. The six purchase and sale order types reverse their
	 * balances, with the reversal flag set for the three sale types only. They then delete lines,
	 * image and row, and optionally their payments. Any other type is treated as a
	 * transaction-based entry: its balance is undone through the first counter account and its row
	 * deleted.
	 */
	public static void deleteTheOrder(Context context, Order order, boolean accounting, boolean deletePayments) {

		String type = order.getOrderType();
		String id = Long.toString(order.getId());
		String orderNumber = order.getOrderId();

		if (type.equals("Invoice") || type.equals("Sale Receipt") || type.equals("Quote") || type.equals("Bill") || type.equals("Purchase") || type.equals("Purchase Order")) {
			boolean isReversal = false;
			isReversal = type.equals("Invoice") || type.equals("Sale Receipt") || type.equals("Quote");
			AccountingUtils.updateAccBalanceSale(context, order, 2, isReversal, true, accounting);
			orderNumber.replaceAll("ORD", "PAY");
			// delete lines
			OrderLineDataSource datasource = new OrderLineDataSource(context);
			datasource.open();
			datasource.deleteRecords(id);
			datasource.close();
			OrderDataSource sourceOD = new OrderDataSource(context);
			sourceOD.open();
			// The image name is read before deleteRecord, and the payments are fetched before
			// sourceOD closes, because both need the row or the open source.
			Order orderLocal = sourceOD.getOrder(id);
			if (orderLocal != null) {
				String imageFileS = orderLocal.getImageFile();
				if (imageFileS != null && imageFileS.length() > 0) {
					String imageDir = SystemUtils.imageOrderDir(null);
					File imageFile = new File (imageDir, imageFileS);
					if (imageFile != null && imageFile.exists()) {
						imageFile.delete();
					}
				}
			}
			sourceOD.deleteRecord(id);
			List<Order> payments = null;
			if (deletePayments) {
				payments = sourceOD.getOrderPayments(context, orderNumber);
			}
			sourceOD.close();
			
			// Payment records go first; then each payment order is deleted with deletePayments
			// false, which stops the recursion after one level.
			if (deletePayments && payments != null) {
				PaymentDataSource paymentSource = new PaymentDataSource(context);
				paymentSource.open();
				paymentSource.deleteOrderPayments(orderNumber);
				paymentSource.close();
				for (Order payment: payments) {
					deleteTheOrder(context, payment, accounting, false);
				}
			}
		}

		else {
			TransactionDataSource trdamSource = new TransactionDataSource (context); 
			trdamSource.open();
			ArrayList<HashMap<String,String>> transactions = trdamSource.getAccountList(orderNumber);
			trdamSource.close();
			
			// the first account in the transactions other than the order's own account
			String account = order.getAccount();
			String accountOperated = null;
			for (HashMap<String,String> tran : transactions) {
				String accountNumber = tran.get("ACCOUNT_NUMBER");
				if (!accountNumber.equals(account)) {
					accountOperated = accountNumber;
					break;
				}
			}
			AccountDataSource source = new AccountDataSource (context);
			source.open();
			Account account0 = source.getAccountByNumber(accountOperated);
			source.close();
			if (account0 != null) {
				String accountType = account0.getType();
				AccountingUtils.updateAccountBalance(context, order, 2, accountType, "", accounting);
			}
			
			OrderDataSource sourceOD = new OrderDataSource(context);
			sourceOD.open();
			sourceOD.deleteRecord(id);
			sourceOD.close();
		}

	}
	
	/**
	 * Deletes the payment records for the order number, then deletes each payment order with
	 * accounting on and no further payment recursion.
	 */
	protected void deleteOrderPayments(String orderNumber) {
		PaymentDataSource paymentDataSource = new PaymentDataSource(this);
		paymentDataSource.open();
		paymentDataSource.deleteOrderPayments(orderNumber);
		paymentDataSource.close();
		
		OrderDataSource orderDataSource = new OrderDataSource(this);
		orderDataSource.open();
		List<Order> orderPayments = orderDataSource.getOrderPayments(this, orderNumber);
		orderDataSource.close();
		
		if (orderPayments != null) {
			for (Order payment: orderPayments) {
				SaleDetailsPane.deleteTheOrder(this, payment, true, false);
			}
		}
	}
	
	/**
	 * Reverses balances unless the raw status is "Paid", sets the stored status to "Canceled" by
	 * order number, removes payments and updates stock with mode 2. The passed Order object keeps
	 * its old status in memory.
	 */
	protected void cancelOrder(Order order) {

		String type = order.getOrderType();
		String status = order.getStatus();
		boolean isReversal = status.equals("Paid") ? false : true;
		boolean isPayment = status.equals("Paid") ? true : false;
		isReversal = !status.equals("Paid");
		isPayment = status.equals("Paid");
		
		AccountingUtils.updateAccBalanceSale(this.getApplicationContext(), order, 2, isReversal, true);
		String orderNumberS = order.getOrderId();
		String paymentNumberS = orderNumberS.replaceAll("ORD", "PAY");
		OrderDataSource sourceOD = new OrderDataSource(this);
		sourceOD.open();
		sourceOD.updateOrderStatus(orderNumberS, "Canceled");
		sourceOD.close();
		deleteOrderPayments(orderNumberS);
		AccountingUtils.updateStock(this, order, 2);


	}
	
	/**
	 * Acts only on a saved order. An "Invoice" opens PaymentNew with the order number, type,
	 * customer and total. A "Credit Memo" lists bank, credit card and cash accounts and pays from
	 * the chosen one. Other types do nothing.
	 */
	protected void payInvoice  ()  {
		if (order == null  ||  order.getId() <= 0) {
			return;
		}
		String type = order.getOrderType();
		if (type.equals("Invoice")) {

			Intent invoice = new Intent(getApplicationContext(), PaymentNew.class);
			invoice.putExtra("ORDER_NUMBER", order.getOrderId());
			invoice.putExtra("ORDER_TYPE_QUALIFIER", order.getOrderType());
			invoice.putExtra("CUSTOMER", order.getCustomer());
			invoice.putExtra("TOTAL_PRICE", order.getTotal());
			startActivity(invoice);	
		}
		else if (type.equals("Credit Memo")) {
			String caption = getResources().getString(R.string.accounting_payment).toUpperCase();
			String captionSO = getResources().getString(R.string.sales_conduct_payment);
			List<String> accounts = new ArrayList<String>();

			AccountDataSource accountDataSource = new AccountDataSource(this);
			accountDataSource.open();
			String whereClause = "TYPE IN ('Bank Account', 'Credit Card', 'Cash') ";
			List<Hashtable<String,String>> accountNumbers = accountDataSource.getAccountNameNumbers(whereClause);


			Vector<String> vectorOfAccount = new Vector<String>();
			for (Hashtable<String,String> accountNumber: accountNumbers) {
				vectorOfAccount.add(accountNumber.get("NAME"));
				accountNameNumber.put(accountNumber.get("NAME"), accountNumber.get("NUMBER"));
			}
			// With no matching accounts the earlier array is kept, so the dialog shows whatever
			// names were loaded before.
			if (vectorOfAccount.size() > 0) {
				accountCategoryS = vectorOfAccount.toArray(accountCategoryS);
			}
			for (int k = 0; k < accountCategoryS.length; k++)  {
				accounts.add(accountCategoryS[k]);
			}
			Vector<String> itemsv = new Vector<String>();
			for (int i = 0; i < accounts.size(); i++) {
				itemsv.add(accounts.get(i));
			}

			final String[] items = itemsv.toArray(new String[0]);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(captionSO);
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The 'which' argument contains the index position
					// of the selected item
					String accountNumberS = accountNameNumber.get(items[which]);
					if (accountNumberS == null) {
						return;
					}
					conductPayment(accountNumberS);
				}
			});
			builder.create().show();

		}
}
	
	/**
	 * orderwithLines is the same object as order, so the shown order itself becomes "Paid" with
	 * the chosen account. It is written back, posted to balances with mode 0 as a reversal,
	 * reflected in stock, and the status label is updated.
	 */
	void conductPayment (String accountNumberS) {
		Order orderwithLines = order;
		orderwithLines.setStatus("Paid");
		orderwithLines.setAccount(accountNumberS);
		OrderDataSource dataSource = new OrderDataSource(this);
		dataSource.open();
		dataSource.updateRecord(orderwithLines);
		dataSource.close();
		AccountingUtils.updateAccBalanceSale(this, order, 0, true, true);
		AccountingUtils.updateStock(this, order);
		txtStatus.setText(SaleNew.STATUS_PAID);

	}
	
	/**
	 * Builds the "more actions" menu. By default only the credit memo is offered; invoices add
	 * replicate, template and scheduled payment, and quotes get those three without the credit
	 * memo. The replicate label is the caption followed by the upper-cased decoded type.
	 */
	protected void changeInvToSaleRec () {


		String orderType = "Invoice";
		if (order != null) {
			orderType = order.getOrderType();
		}
		String caption = getResources().getString(R.string.caption_transform_inv_sales_rec_caption);
		final String captionSO = getResources().getString(R.string.caption_transform_inv_sales_rec_text);
		String captionSOt = captionSO.toUpperCase();
		String itemT = SaleNew.decodeOrderType(orderType);

		itemT = itemT.toUpperCase();
		
		String creditMemos = getResources().getString(R.string.sales_issue_credit_memo);
		String debitMemos = getResources().getString(R.string.sales_issue_debit_memo);
		String replicateS = getResources().getString(R.string.sales_replicate) + " " + itemT;
		String createTemplate = getResources().getString(R.string.sales_create_template);
		final String createRegPayment = getResources().getString(R.string.sales_create_reg_payment);

		String[] items = new String[] {creditMemos};
		if (orderType.equals("Invoice")) {
			items = new String[] {creditMemos, replicateS, createTemplate, createRegPayment};


		}
		else if (orderType.equals("Quote")){
			items = new String[] {replicateS, createTemplate, createRegPayment};
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(caption);
		final String[] finalItems = items;
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The 'which' argument contains the index position
				// of the selected item
				String item = finalItems[which]; 
				// The chosen label is matched back to its action by text, so two actions with
				// identical labels would both resolve to the first matching branch.
				if (item.equals(captionSOt)) {
					changeOrderType();
				}
				else if (item.equals(creditMemos)) {
					createCreditMemo();
				}
				else if (item.equals(replicateS)) {
					replicateRecord();
				}
				else if (item.equals(createTemplate)) {
					createTemplateRecord();
				}
				else if (item.equals(createRegPayment)) {
					createRegularPay();
				}
			}
		});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();

	}
	
	/**
	 * Saves a copy as a new order with a fresh number, status "In Progress" and today's order and
	 * due dates. It then copies the clone's lines under the new row id and confirms with an OK
	 * dialog; the original order is left unchanged.
	 */
	protected void replicateRecord() {
		String type = null;
		Order orderN = null;
		if (order == null) {
			return;
		}
		orderN = order.clone();

		String orderNumberNew = Order.generateOrderNumber(this);
		type = order.getStatus();
		orderN.setStatus("In Progress");
		orderN.setOrderDate(new Date());
		orderN.setDueDate(new Date());
		orderN.setOrderId(orderNumberNew);
		// create the order
		OrderDataSource datasourceOrder = new OrderDataSource(SaleDetailsPane.this);
		datasourceOrder.open();
		Order orderWithId = datasourceOrder.createRecord(orderN);
		String idOrder = Long.toString(orderWithId.getId());
		datasourceOrder.close();
		//  create lines
		Vector<OrderLine> lines  = orderN.getOrderLines();
		if (lines.size() > 0) {
			OrderLineDataSource datasourceOL = new OrderLineDataSource(SaleDetailsPane.this);
			datasourceOL.open();
			for (int k=0; k<lines.size(); k++) {
				OrderLine line = lines.elementAt(k);
				datasourceOL.createRecord(idOrder, line);			
			}
			datasourceOL.close();;
		}

		String caption = getResources().getString(R.string.sales_replicate);
		String message = getResources().getString(R.string.sales_replicate_new_record_save);
		new StandardDialogA(this, caption, message, StandardDialogA.dlgTypeOk);
	}
	
	/**
	 * Saves a copy as a template: type "TEMPLATE", the original type kept as subtype, and number,
	 * status and customer emptied, with the category also cleared for sale types. An empty
	 * description becomes "<template>: <decoded type>". The order source stays open until the
	 * lines are written.
	 */
	protected void createTemplateRecord() {
		
		Order orderN = null;
		if (order == null) {
			return;
		}
		orderN = order.clone();

		String category = order.getOrderType();
		String category1 = category;
		if (Order.isSale(category)) {
			orderN.setCategory("");
		}
		orderN.setOrderId("");
		orderN.setOrderType("TEMPLATE");
		orderN.setOrderSubtype(category1);
		orderN.setStatus("");
		orderN.setCustomer("");
		String description = orderN.getDescription();
		if (description == null || description.length() == 0) {
			description = getResources().getString(R.string.template) + ": ";
			description += SaleNew.decodeOrderType(category1);
			orderN.setDescription(description);
		}
		// create the order
		OrderDataSource datasourceOrder = new OrderDataSource(SaleDetailsPane.this);
		datasourceOrder.open();
		Order orderWithId = datasourceOrder.createRecord(orderN);
		String idOrder = Long.toString(orderWithId.getId());
		
		//  create lines
		Vector<OrderLine> lines  = orderN.getOrderLines();
		if (lines.size() > 0) {
			OrderLineDataSource datasourceOL = new OrderLineDataSource(SaleDetailsPane.this);
			datasourceOL.open();
			for (int k=0; k<lines.size(); k++) {
				OrderLine line = lines.elementAt(k);
				datasourceOL.createRecord(idOrder, line);			
			}
			datasourceOL.close();;
		}
		
		datasourceOrder.close();
	}

	
	
	/**
	 * Builds a ScheduledPayment from the shown order, saves it, and stores its lines under "SCD"
	 * followed by the new id, e.g. id 42 gives "SCD42".
	 */
	protected void createRegularPay  () {
		ScheduledPaymentDataSource datasourceOrder = new ScheduledPaymentDataSource(SaleDetailsPane.this);
		datasourceOrder.open();
		ScheduledPayment scheduledPayment = new ScheduledPayment (order);
		String idOrder = Long.toString(datasourceOrder.createRecord(scheduledPayment).getId());
		Vector<OrderLine> lines  = scheduledPayment.getOrderLines();
		
		//  create lines
				if (lines.size() > 0) {
					OrderLineDataSource datasourceOL = new OrderLineDataSource(SaleDetailsPane.this);
					datasourceOL.open();
					for (int k=0; k<lines.size(); k++) {
						OrderLine line = lines.elementAt(k);
						String orderNumber = "SCD" + idOrder;
						datasourceOL.createRecord(orderNumber, line);	

					}
					datasourceOL.close();;
				}
				
				datasourceOrder.close();
	}
	
	// reverse invoice
	protected void createCreditMemo () {

		if (order == null) {
			return;
		}
		Order orderN = null;


		// The clone becomes a "Credit Memo", and the original is cancelled at once (balances
		// reversed, status "Canceled", payments removed, stock updated). The memo then opens in
		// the SaleNew editor; this method writes no record for it.
		orderN = order.clone("CM"); 
		orderN.setOrderType("Credit Memo");
		cancelOrder(order);

		Intent invoiceListPane = new Intent(getApplicationContext(), SaleNew.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("order_instance", orderN);
		invoiceListPane.putExtras(bundle);
		invoiceListPane.putExtra("value", "DET");
		invoiceListPane.putExtra(ExampleActivity.CALLER, this.getClass().getName());
		startActivity(invoiceListPane);	


	}
	
	/**
	 * Turns the shown order into a paid "Sale Receipt", saves it, posts balances with mode 0 and
	 * updates stock. The header is then refreshed with the same 10-character limit onCreate uses.
	 */
	void changeOrderType() {

		order.setOrderType("Sale Receipt");
		order.setStatus("Paid");
		OrderDataSource orderDataSource = new OrderDataSource(this);
		orderDataSource.open();
		orderDataSource.updateRecord(order);
		orderDataSource.close();
		AccountingUtils.updateAccBalanceSale(this, order, 0, true, true);
		AccountingUtils.updateStock(this, order);
		String type = SaleNew.decodeOrderType("Sale Receipt");
		String orderNumber1 = order.getOrderId();

		String caption = type;
		if (caption != null && caption.length() > 10) {
			caption = caption.substring(0, 10);
		}
		// Relies on the decoded "Sale Receipt" type being non-null.
		caption = caption.toUpperCase();

		txtType.setText(caption + "   " + orderNumber1);
	}

}
