/*
 * Shows one sale document (invoice, sale receipt, quote, credit or debit memo) in an activity and
 * offers the actions that can follow from it. onCreate takes the Order from the "order_instance"
 * extra, fills the header views, loads the order lines and payments into two lists, and then
 * builds the contact and animation views; resetMenu later hides menu items according to the
 * order's type and status. Two keys identify the order: the orderId field holds the database row
 * id, used for order lines and row deletion, while order.getOrderId() is the order number, used
 * for payments and report captions. Menu and dialog actions replicate, template, cancel, pay or
 * delete the record through the data sources and AccountingUtils. The static deleteTheOrder
 * methods reverse account balances and remove an order together with its lines, image and,
 * optionally, its payment records.
 */
package com.sybedex.vbuspro.view;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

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
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.AccountingUtils;
import com.sybedex.vbuspro.util.AccountingUtils1;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.StandardDialogA;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class SaleDetails extends ExampleActivity  {
	/**
	 * Intent extra key for an order id; onCreate itself reads the order from the "order_instance"
	 * parcelable instead.
	 */
	public static final String ORDER_ID = "orderId";
	/**
	 * Database row id of the shown order as a string; set in onCreate only when the order has an
	 * id above zero, and then used by setLineList and deleteTheItem.
	 */
	protected String orderId = null;
	/**
	 * Resolved photo of the order; kept in a field so the thumbnail click listener can build its
	 * view intent from it.
	 */
	protected File imageFile;
	protected int template1;
	public static final String ORDER_LINE_INSTANCE = "order_line_instance";
	
	protected TextView txtDescription;
	protected TextView txtCustomer;
	protected TextView txtStatus;
	protected TextView txtType;
	protected Order order;
	protected View ordLinesTV;
	protected View payTV;
	/**
	 * Number of order lines loaded by setLineList during onCreate.
	 */
	protected int orderLinesI = 0;
	protected int paymentsI = 0;
	/**
	 * Menu stored by onCreateOptionsMenu; resetMenu does nothing while it is still null.
	 */
	protected Menu menu;
	
	protected LinearLayout contactLL;
	
	/**
	 * Account names offered in the credit-memo payment dialog; payInvoice replaces it only when at
	 * least one matching account exists.
	 */
	protected String[] accountCategoryS = new String[0];
	/**
	 * Maps account name to account number for the payment dialog; names that repeat keep the
	 * number of the last account read.
	 */
	protected Hashtable<String, String> accountNameNumber = new Hashtable<String, String> ();
	protected Hashtable<String, String> accountNameNumberCA = new Hashtable<String, String> ();

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu resource holding every action handled in onOptionsItemSelected; visibility is
		// narrowed later by resetMenu.
		getMenuInflater().inflate(R.menu.detailmenu_full_payment, menu);
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}
	 
	/**
	 * Hides menu items that do not apply to the current type and status, only for a stored order.
	 * It never makes an item visible again, so after changeOrderType or conductPayment it can only
	 * narrow the menu further. The edit and mail items are used without a null check, so the
	 * inflated menu must contain them.
	 */
	public boolean resetMenu()
	{
		boolean ret = true;
		if (menu != null && order != null)
		{
			if (order.getId() > 0) 
			{
				String type = order.getOrderType();
				String status = order.getStatus();

				// Editing is blocked once a sale is settled or delivered, once a memo is paid, and
				// for any canceled document.
				if (((type.equals("Invoice")  || type.equals("Sale Receipt")) && 
						(status.equals("Paid") ||  status.equals("Delivered"))) ||
						(type.equals("Credit Memo") && status.equals("Paid")) ||
						(type.equals("Debit Memo") && status.equals("Paid")) ||
						(status.equals("Canceled")))
				{
					MenuItem item = menu.findItem(R.id.edit);
					item.setVisible(false);
					item.setEnabled(false);
				}


				// Pay stays visible only for an unpaid credit memo or an invoice whose status is
				// none of Paid, In Progress and Canceled. For example, an invoice with status
				// "Delivered" makes the second clause false, so the item stays.
				if ((!type.equals("Credit Memo") || status.equals("Paid")) &&
						(!type.equals("Invoice") || status.equals("Paid") || status.equals("In Progress") || status.equals("Canceled")))
				{
					MenuItem item = menu.findItem(R.id.pay);
					if (item != null)
					{
						item.setVisible(false);
						item.setEnabled(false);
					}
				}
					
				// The change_type dialog is hidden for in-progress invoices and receipts, for all
				// memos and for canceled documents.
				if (((type.equals("Invoice")  || type.equals("Sale Receipt")) 
						&& status.equals("In Progress"))  			||
						(type.equals("Credit Memo")) ||
						(type.equals("Debit Memo"))   ||
						(status.equals("Canceled"))

						)
				{
					MenuItem item = menu.findItem(R.id.change_type);
					if (item != null)
					{
						item.setVisible(false);
						item.setEnabled(false);
					}
				}
				
				// Mailing needs a customer name, because mailItemEmail looks up the address by
				// that name.
				if (order.getCustomer() == null || order.getCustomer().length() == 0)
				{
					MenuItem item = menu.findItem(R.id.mail);
					item.setVisible(false);
					item.setEnabled(false);
				}
				resetMenuItems();			
				// Passes the adjusted menu on to the base activity's onPrepareOptionsMenu; its
				// result becomes the method's return value.
				ret = super.onPrepareOptionsMenu(menu);
			}
		}
		return ret;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each handled case breaks and then still falls through to the base implementation below.
		switch (item.getItemId()) {
		case R.id.home: 
		{
			// Returns to the navigation screen and finishes this activity so it is not left on the
			// back stack.
			Intent i = new Intent(getApplicationContext(), IconNavigationActivity.class);
			startActivity(i);							
			finish();
			break;
		}		case R.id.edit: 
		{
			editItem();
			break;
		}
		
		case R.id.pay:
		{
			payInvoice();
			break;
		}		
		case R.id.report:
		{
			reportPressed(true);
			break;
		}
		case R.id.delete:
		{
			deleteItem();
			break;
		}
		case R.id.mail:
		{
			mailItem();
			break;
		}
		case R.id.change_type:
			{
				changeInvToSaleRec();
				break;
			}
		}
		
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Picks the layout from the company's standard setting. The two layouts use different view
	 * classes for the line and payment tab controls, so both are stored as plain View fields.
	 */
	protected void setView()
	{
		CompanySettings companySettings = CompanySettings.getInstance(IconNavigationActivity.getAppContext());
		// In standard mode the tab controls are ImageViews; in the simple layout they are
		// TextViews with the same ids.
		boolean isStandard = companySettings.isStandard();;
		if (isStandard)
		{
			 setContentView(R.layout.sale_order_details);
			 ordLinesTV = (ImageView)findViewById(R.id.orderLinesTV);
			 payTV = (ImageView)findViewById(R.id.paymentsTV);
		}
		else
		{
			 setContentView(R.layout.sale_order_details_simple);
			 ordLinesTV = (TextView)findViewById(R.id.orderLinesTV);
			 payTV = (TextView)findViewById(R.id.paymentsTV);
		}
	}
	/**
	 * Reads the order from the intent and fills the screen. setView must run first so that the
	 * later findViewById calls see the chosen layout, and setLineList must run before any action
	 * that copies order lines, because it stores them on the order.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView();
		
		// Prefixes used below when a memo is present, so description and memo are labelled apart.
		String commentS = getResources().getString(R.string.comment) + ": " ;
		String memoS = getResources().getString(R.string.memo) + ": ";
			
		if (ordLinesTV != null)
		{
			ordLinesTV.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) 
				{
					showOrderLines();
				}
			});
		}
		if (payTV != null)
		{
			payTV.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) 
				{
					showPayments();
				}
			});
		}		
			
		txtCustomer = (TextView)findViewById(R.id.customer);
		TextView txtDate = (TextView)findViewById(R.id.order_date);
		TextView txtTotal = (TextView)findViewById(R.id.total);
		TextView txtSubtotal = (TextView)findViewById(R.id.subtotal);
		TextView txtTax = (TextView)findViewById(R.id.tax);
		TextView txtSubtotalCaption = (TextView)findViewById(R.id.subtotal0);
		TextView txtTaxCaption = (TextView)findViewById(R.id.tax0);
		txtType = (TextView)findViewById(R.id.type);		
		txtStatus = (TextView)findViewById(R.id.status);
		txtDescription = (TextView)findViewById(R.id.description);
		TextView txtMemo = (TextView)findViewById(R.id.memo);
		TextView order_info = (TextView)findViewById(R.id.order_info);
		TextView order_info_1 = (TextView)findViewById(R.id.order_info_1);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) 
		{
			// The order arrives as a parcelable; when no order or a non-positive id is given, the
			// header fields are left as the layout defines them.
			order = (Order) extras.getParcelable("order_instance");
					
			if (order != null && order.getId() > 0)
			{
				orderId = Long.toString(order.getId());
				
				String customer = order.getCustomer();
				Date date = order.getOrderDate();
				String orderDate = Utils.simpleDateFormat.format(date);
				String total = order.getTotal();			
				String subtotal = order.getSubtotal();
				String tax = order.getTax();
				String account = order.getAccount();

				// Tax and gross amounts arrive as strings and are converted to money values only
				// to decide which captions to show.
				double taxD = NumberUtils.stringToMoney(tax);
				String taxApplied = order.getTaxApplied();
				String taxType = order.getTaxType();
				String subtotalGross = order.getSubtotalGross();
				String freightGross = order.getChargesGross();
				double subtotalGrossD = NumberUtils.stringToMoney(subtotalGross);
				
				// Tax caption names the tax type only when tax was charged, e.g. a caption like
				// "Tax (VAT)" for a tax type "VAT".
				if (txtTaxCaption != null && taxD > 0)
				{
					String taxCaption = getResources().getString(R.string.stock_tax) + " (" + taxType + ")";
					txtTaxCaption.setText(taxCaption);
				}
				
				// A positive gross subtotal is shown in place of the net subtotal, and is labelled
				// tax-inclusive when taxApplied is "1".
				if (subtotalGrossD > 0)
				{
					if (txtSubtotalCaption != null && taxApplied != null && taxApplied.equals("1"))
					{
						String subtotalCaption = getResources().getString(R.string.sales_subtotal) + " (" + getResources().getString(R.string.sales_tax_inclusive) + ")";
						txtSubtotalCaption.setText(subtotalCaption);
					}
					// Adding "0.00" passes the amount through NumberUtils.addMoney before display.
					subtotalGross = NumberUtils.addMoney(subtotalGross, "0.00");
					txtSubtotal.setText(subtotalGross);
				}
				else
				{
					subtotal = NumberUtils.addMoney(subtotal, "0.00");
					txtSubtotal.setText(subtotal);
				}
				String type = SaleNew.decodeOrderType(order.getOrderType());
				String status = SaleNew.decodeOrderStatus(order.getStatus());
				String subtype = order.getOrderSubtype();
				
				if (order_info != null)
				{
					// Paid orders show a short badge for the paying account: spaces are removed,
					// the name is cut to four characters and upper-cased, so "Main Bank" becomes "
					// MAIN ".
					if (status.equals("Paid") && account != null)
					{
						AccountDataSource datasource = new AccountDataSource(this);
						datasource.open();
						account = datasource.getAccountNameByNumber(account);
						datasource.close();
						
						account = account.replaceAll(" ", "");					
						if (account.length() > 4)
						{
						account = account.substring(0, 4);
						}
						
						account = " " + account.toUpperCase() + " ";			
						order_info.setVisibility(View.VISIBLE);
						order_info.setBackgroundColor(Color.parseColor("#208020"));
						order_info.setText(account);	
					}
					else
					{
						order_info.setVisibility(View.GONE);
					}
				}
				
				
				if (order_info_1 != null)
				{
					// The subtype is shown unless it is empty or the default "ORDS".
					if (subtype != null && subtype.length() > 0 && !subtype.equals("ORDS"))
					{
						order_info_1.setText(subtype);
					}
					else
					{
						order_info_1.setText("");						
					}
				}
				
				// Quotes carry no status label.
				if (type.equals("Quote"))
				{
					txtStatus.setText("");
				}
				else
				{
					txtStatus.setText(status.toUpperCase()); 
				}
				
				String description = order.getDescription();
				String memo =  order.getMemo();
				
				// Names longer than 11 characters use the smaller font and are cut to 18
				// characters; a 20-character name shows its first 18 characters.
				if (customer != null && customer.length() > 11)
				{
					txtCustomer.setTextSize(18);
					if (customer.length() > 18)
						customer = customer.substring(0, 18);
				}
				else
					txtCustomer.setTextSize(25);
					
				txtCustomer.setText(customer); 

				txtDate.setText(orderDate);
				
				txtTotal.setText(total);
				String orderNumber = order.getOrderId();
				
				String typeText = type;
				// The purchase-order caption is first cut to 12 characters, and every type caption
				// is then limited to 10 characters before the order number is appended.
				if (typeText.equals(PurchaseNew.STRING_PURCHAE_ORDER))
					typeText = typeText.substring(0, 12);
				
				if (typeText.length() > 10)
					typeText = typeText.substring(0, 10);
				txtType.setText(typeText.toUpperCase() + "   " + orderNumber); 
				
				// Description and memo are limited to 25 characters plus "..." to fit a single
				// line.
				if (description != null && description.length() > 25)
					description = description.substring(0, 25) + "...";

				if (memo != null && memo.length() > 25)
					memo = memo.substring(0, 25) + "...";
				
				// Labels are added only when a memo exists, so a lone description is shown without
				// a prefix.
				if (memo != null && memo.length() > 0)
				{
					description = commentS + description;
					memo = memoS + memo;
				}
				
				txtDescription.setText(description); 
				if (txtMemo != null)
					txtMemo.setText(memo); 
				txtTax.setText(tax);
				
				// Fills due date, freight, discount and the category line; showFields later may
				// replace the freight text with the gross amount.
				setAdditionalDatea(order);
				String extra = order.getImageFile();
				
				// The stored image name is tried first as a full path and then relative to the
				// order image folder.
				if (extra != null && extra.length() > 0)
				{
					String imageDir = SystemUtils.imageOrderDir();
					imageFile = new File(extra);
					if (!imageFile.exists())
					{
						imageFile = new File(imageDir, extra);
					}
					if (imageFile.exists())
					{
						// Any failure while decoding or showing the thumbnail is ignored and
						// leaves the default image.
						try {
							ImageView thumbImage = (ImageView) findViewById(R.id.ImagePhotoThumb);
							Bitmap bm = ViewUtils.decodeFile(imageFile, 80);
							thumbImage.setImageBitmap(bm);
							thumbImage.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
	
									Intent intent = new Intent();
									intent.setAction(android.content.Intent.ACTION_VIEW);
									intent.setDataAndType(Uri.parse("file://"
											+ imageFile.getAbsolutePath()), "image/*");
									startActivity(intent);
								}
							});
						} catch (Exception e) {
						}
					}
				}
			}
			
			TableRow coloredRow  = (TableRow)findViewById(R.id.coloredRow);
			TextView dueDate = (TextView)findViewById(R.id.due_date);

			// Overdue orders get a red header row and white status text.
			if (order != null && order.isOverdue())
			{
            	coloredRow.setBackgroundResource(R.drawable.background_red);
            	dueDate.setBackgroundColor(Color.parseColor("#A60606"));
            	txtStatus.setTextColor(Color.WHITE);
			}

			// Loads the lines into the list and onto the order; the payment list is keyed by order
			// number.
			orderLinesI = setLineList();
			setPaymentsList(); 
		}
			
		ImageView imageView = (ImageView)findViewById(R.id.imageView);
		if (imageView != null)
		{
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{
					help();

				}

			});  
		}
		// These steps run whether or not an order was found in the extras; each of them reads the
		// order field.
		setPaid();
		showOrderLines();
		showFields();
		addCustomerContact();
		animation();

	}

	/**
	 * Shows call and SMS shortcuts for the customer only if the order has a named customer, is not
	 * Paid, and the contact has a phone number. In every other case the whole contact block is
	 * hidden.
	 */
	protected void addCustomerContact()
	{
		contactLL = (LinearLayout)findViewById(R.id.contactLL);
		LinearLayout thumbnail =  (LinearLayout)findViewById(R.id.thumbnail);
		 
		if (contactLL != null)
		{
			String contactName = order.getCustomer();
			String status = order.getStatus();
			if (contactName != null && contactName.length() != 0 && status != null && !status.equals("Paid"))
			{
				ContactDataSource datasourceC = new ContactDataSource(SaleDetails.this);
				datasourceC.open();
				// Contacts are matched by display name, so the order's customer string must equal
				// the stored contact name.
				Contact contact = datasourceC.getContactByNmae(contactName);				
				datasourceC.close();

				if (contact != null)
				{
					String phone = contact.getPhone();
					if (phone != null && phone.length() > 0)
					{
						// Spaces are removed so the number forms a valid "tel:" URI.
						final String phone0 = phone.replaceAll(" ", "");
						
						
						// Devices without telephony hide the call and SMS controls instead of
						// offering intents that cannot be handled.
						boolean hasPhone = this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

						ImageView imgPhone = (ImageView)findViewById(R.id.imagePhone);
						TextView phoneTV = (TextView)findViewById(R.id.phone);
						if (hasPhone)
						{
							imgPhone.setOnClickListener(new View.OnClickListener(){
								public void onClick(View v) 
								{
									// A missing dialer app throws ActivityNotFoundException, which
									// is ignored here.
									try {
										Intent dial = new Intent();
										dial.setAction(Intent.ACTION_DIAL);
										dial.setData(Uri.parse("tel:" + phone0));
										startActivity(dial);
									} catch (Exception e) {
									}

								}
							});

							phoneTV.setText(phone);
						}
						else
						{
							imgPhone.setVisibility(View.GONE);
							phoneTV.setVisibility(View.GONE);
						}
						
						ImageView imgPhoneSms = (ImageView)findViewById(R.id.imagePhoneSms);
						if (hasPhone)
						{
							imgPhoneSms.setOnClickListener(new View.OnClickListener(){
								public void onClick(View v) 
								{
									try {
										// Opens the messaging app through the legacy SMS mime type
										// with the number in the "address" extra.
										Intent sendIntent = new Intent(Intent.ACTION_VIEW);
										sendIntent.putExtra("address", phone0);
										sendIntent.setType("vnd.android-dir/mms-sms");										
										startActivity(sendIntent);
									} catch (Exception e) {
									}

								}
							});

						}
						else
						{
							imgPhoneSms.setVisibility(View.GONE);
						}
						
						// The order thumbnail is hidden whenever a phone number is present, making
						// room for the contact block.
						thumbnail.setVisibility(View.GONE);
					}
					else
					{
						contactLL.setVisibility(View.GONE);
					}
				}
				else
				{
					contactLL.setVisibility(View.GONE);
				}
			}
			else
			{
				contactLL.setVisibility(View.GONE);
			}
		}		
	}

	
	/**
	 * Hides the discount and freight rows when their amounts are zero. In standard mode it labels
	 * freight as net when there is no gross charge, or overwrites the freight text with the gross
	 * amount.
	 */
	protected void showFields()
	{
		String discountS = order.getDiscount();
		String freightS = order.getFreight();
		String freightGross = order.getChargesGross();
		double discountD = NumberUtils.stringToMoney(discountS);
		double freightD = NumberUtils.stringToMoney(freightS);
		double freightGrossD = NumberUtils.stringToMoney(freightGross);

		TableRow discount = (TableRow)findViewById(R.id.discountRow);
		TableRow freight = (TableRow)findViewById(R.id.freightRow);
		
		if (discountD == 0 && discount != null)
		{
			discount.setVisibility(View.GONE);
		}		
		
		CompanySettings companySettings = CompanySettings.getInstance(this);
		boolean isStandard = companySettings.isStandard();;
		
		if (freightD == 0 && freight != null)
		{
			freight.setVisibility(View.GONE);
		}
		else if (isStandard)
		{
			if (freightGrossD == 0)
			{
				TextView txtFreightCaption = (TextView)findViewById(R.id.freight0);
				if (txtFreightCaption != null)
				{
					String captionText = getResources().getString(R.string.sales_charges);
					String net = getResources().getString(R.string.sale_net);				
					String text = captionText + " " + net;
					txtFreightCaption.setText(text);
				}
			}
			else
			{
				TextView txtFreight = (TextView)findViewById(R.id.freight);
				// This overrides the net freight text set earlier by setAdditionalDatea, so the
				// order of these two calls in onCreate matters.
				freightGross = NumberUtils.showMoneyA(freightGross);
				txtFreight.setText(freightGross);
			}
		}
	}

	/**
	 * When the screen was opened without a recorded caller, or from the SaleNew editor, back goes
	 * to the sales tab list instead of returning into the editor.
	 */
	@Override
    public void onBackPressed() 
    {
    	Class caller = this.getCaller_2();
    	if (caller == null || caller == SaleNew.class)
    	{
    		try {
                Intent i = new Intent(getApplicationContext(), SaleTabs.class);
                startActivity(i);				
			} catch (Exception e) {
			}
    	}
    	else
    	{
    		super.onBackPressed();
    	}        
    }

	/**
	 * Opens the Help activity on the money-in section of the help page.
	 */
	protected void help()
	{
		String filename = "help.html";
		Intent i = new Intent(getApplicationContext(), Help.class);
		i.putExtra("attribute", filename); 
		String help = getResources().getString(R.string.caption_help);
		i.putExtra("value", help);
		i.putExtra("value_1", "helpAndr.html#MoneyIn");
		i.putExtra("value_2", "#MoneyIn");
        startActivity(i);		

	}
	/**
	 * Fills the paid amount by status: Delivered shows the sum of recorded payments, Paid shows
	 * the order total, and any other status leaves the layout text. The payment tab row is shown
	 * only when some payment exists.
	 */
	protected void setPaid()
	{
		TextView paidTV = (TextView)findViewById(R.id.paid);
		if (paidTV != null)
		{
			String status = order.getStatus();
			String orderId = order.getOrderId();
			String paymentS;
			String totalS = order.getTotal();
			
			PaymentDataSource datasourceOL = new PaymentDataSource(this);
			datasourceOL.open();
			// Payments are looked up by order number, not by row id.
			double payment = datasourceOL.getOrderPayment(orderId);
			datasourceOL.close();
			
			if (status.equals("Delivered"))
			{
				paymentS = NumberUtils.showMoney(payment);				
				paidTV.setText(paymentS);
			}
			else if (status.equals("Paid"))
			{
				paidTV.setText(totalS);
			}
			
			TableLayout tableRowButtons = (TableLayout) findViewById(R.id.tableRowButtonsTL);
			if (tableRowButtons != null)
			{
				boolean showSubtabs = false;
				if (payment > 0)
					showSubtabs = true;
				
				if (!showSubtabs)				
				{
					tableRowButtons.setVisibility(View.GONE);
				}
				else
				{
					tableRowButtons.setVisibility(View.VISIBLE);					
				}
			}
		}
	}

	/**
	 * Runs only when animation is turned on in company settings. One loaded Animation instance is
	 * started on the header row and on either the tab button row or the two tab controls.
	 */
	protected void animation()
	{		
		CompanySettings companySettings = CompanySettings.getInstance(this);
		boolean isAnimated = companySettings.isAnimated();
		
		if (isAnimated)
		{
			Animation logoMoveAnimation;
	        logoMoveAnimation = AnimationUtils.loadAnimation(this, R.anim.baranimation);
	        TableRow progressBar = (TableRow)findViewById(R.id.coloredRow);
	        progressBar.startAnimation(logoMoveAnimation);			    
	        
			TableRow tableRowButtons = (TableRow) findViewById(R.id.tableRowButtons);
			if (tableRowButtons != null)
			{
				tableRowButtons.startAnimation(logoMoveAnimation);
			}
			else
			{
				if (ordLinesTV != null)
					ordLinesTV.startAnimation(logoMoveAnimation);
				if (payTV != null)
					payTV.startAnimation(logoMoveAnimation);
			}
			
			// Phone and SMS icons scale from 0 to full size over 1100 ms each, only when the
			// contact block stayed visible.
			if (contactLL != null && contactLL.getVisibility() == View.VISIBLE)
	        {
	        	Vector<ImageView> imV = new Vector<ImageView>();
	        	ImageView aniView = (ImageView)findViewById(R.id.imagePhone);
	        	imV.add(aniView);
				ImageView aniViewSms = (ImageView)findViewById(R.id.imagePhoneSms);
				imV.add(aniViewSms);
				
				for (ImageView aniViewItem:imV)
				{
					final int SHRINK_CRCL_TIME = 1100;
					ObjectAnimator animationScaleX = ObjectAnimator.ofFloat(aniViewItem, "scaleX", 0f, 1f);
					ObjectAnimator animationScaleY = ObjectAnimator.ofFloat(aniViewItem, "scaleY", 0f, 1f);
					animationScaleX.setDuration(SHRINK_CRCL_TIME);
					animationScaleY.setDuration(SHRINK_CRCL_TIME);
					animationScaleX.start();
					animationScaleY.start();			
					aniViewItem.setVisibility(View.VISIBLE);
			    }
			}
		}		
	}	

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);				
		resetMenu();
	}	

	/**
	 * Despite its name, this builds an action list from the order type. An Invoice offers credit
	 * memo, replicate, template and regular payment; a Quote offers the last three; any other type
	 * offers only the credit memo. The chosen entry is dispatched by comparing its caption text.
	 */
	protected void changeInvToSaleRec()
	{
		String orderType = order.getOrderType();
		String caption = getResources().getString(R.string.caption_transform_inv_sales_rec_caption);
		String text = getResources().getString(R.string.caption_transform_inv_sales_rec_text);
		final String creditMemoText;
		String textUpper = text.toUpperCase();
		final String type0 = order.getOrderType();
		// Upper-cased decoded type used in the replicate caption, e.g. "Replicate INVOICE".
		final String	type1 = SaleNew.decodeOrderType(type0).toUpperCase();
		final String replicateText;
		final String templateText;		
		final String regularPayText;
		creditMemoText = getResources().getString(R.string.sales_issue_credit_memo); 

		getResources().getString(R.string.sales_issue_debit_memo);
 		replicateText = getResources().getString(R.string.sales_replicate) + " " + type1;
		templateText  = getResources().getString(R.string.sales_create_template); 
		regularPayText = getResources().getString(R.string.sales_create_reg_payment); 
		
		 
		String availableItems[] = {creditMemoText};
		
		if (orderType.equals("Invoice"))
		{
			availableItems =  new String[] {creditMemoText, replicateText, templateText, regularPayText}; 
		}
		else if (orderType.equals("Quote"))
		{
			availableItems =  new String[] {replicateText, templateText, regularPayText};
			
		}
		
		final String items[] = availableItems;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(caption);		
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item)
			{
				String itemS = items[item];
				// changeOrderType runs only when the chosen caption equals the upper-cased
				// transform text; otherwise the caption equality checks below decide, and if two
				// captions were equal the earlier branch would win.
				if (itemS.equals(textUpper))
				{
					changeOrderType();
				}
				else if (itemS.equals(creditMemoText))
				{	
					createCreditMemo();					
				}
				else if (itemS.equals(replicateText))				
				{
					replicateRecord();
				}
				else if (itemS.equals(templateText))								
				{
					createTemplateRecord();
				}
				else if (itemS.equals(regularPayText))								
				{
					createRegularPay();
				} 
			}});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();		
	}

	/**
	 * Copies the order as a new In Progress record with today's order and due dates and a freshly
	 * generated number. Its lines are inserted under the new row id and come from the order, so
	 * setLineList must already have run.
	 */
	protected void replicateRecord()
	{
		if (order != null)
		{
			Order crMemo = order.clone();
			String orderNumber = Order.generateOrderNumber(this);
			String type = order.getStatus();
			crMemo.setStatus("In Progress");
			crMemo.setOrderDate(new Date());
			crMemo.setDueDate(new Date());
			crMemo.setOrderId(orderNumber);
	
			OrderDataSource datasource = new OrderDataSource(this);
			datasource.open();
			Order result = datasource.createRecord(crMemo);
			String orderId = Long.toString(result.getId());
			datasource.close();
			
			Vector<OrderLine> orderLines = crMemo.getOrderLines();
			if (orderLines.size() > 0)
			{
				OrderLineDataSource lineDdatasource = new OrderLineDataSource(this);
				lineDdatasource.open();
				for (int i=0; i < orderLines.size(); i++)
				{
					OrderLine orderLine = orderLines.elementAt(i);
					lineDdatasource.createRecord(orderId, orderLine);
				}
				lineDdatasource.close();
			}
			
			String title = getResources().getString(R.string.sales_replicate);
			String message = getResources().getString(R.string.sales_replicate_new_record_save);			
			StandardDialogA dialog = new StandardDialogA (this, title, message, StandardDialogA.dlgTypeOk);
		}
	}
	
	/**
	 * Saves a copy as a TEMPLATE record: the original type moves into the subtype, and the number,
	 * status and customer are cleared. Sale types also lose their category, and an empty
	 * description becomes "Template: <type>". The local order shadows the field, so all setters
	 * change only the copy.
	 */
	protected void createTemplateRecord()
	{
		if (order != null)
		{
			Order order = this.order.clone();
			String type = this.order.getOrderType();
			
			if (Order.isSale(type))
			{
				order.setCategory("");
			}
			
			order.setOrderId("");
			order.setOrderType("TEMPLATE");
			order.setOrderSubtype(type);
			order.setStatus("");
			order.setCustomer("");
			
			String description = order.getDescription();
			
			if (description == null || description.length() == 0)
			{
				description = getResources().getString(R.string.template);
				description = description + ": " + SaleNew.decodeOrderType(type);
				order.setDescription(description);				
			}
			
			OrderDataSource datasource = new OrderDataSource(this);
			datasource.open();
			Order newOrder = datasource.createRecord(order);
			
			String orderId = Long.toString(newOrder.getId());
			Vector<OrderLine> orderLines = order.getOrderLines();
			
			if (orderLines.size() > 0)
			{	
				OrderLineDataSource lineDdatasource = new OrderLineDataSource(this);
				lineDdatasource.open();
				for (int i=0; i < orderLines.size(); i++)
				{
					OrderLine orderLine = orderLines.elementAt(i);
					lineDdatasource.createRecord(orderId, orderLine);
				}
				lineDdatasource.close();
			}
			// The order data source stays open until the lines have been written, and is closed
			// only after that.
			datasource.close();			
		}
	}
	
	/**
	 * Creates a scheduled payment from the order and stores its lines under a key made of "SCD"
	 * and the new record id, e.g. id 7 gives "SCD7", which keeps them apart from ordinary order
	 * lines.
	 */
	protected void createRegularPay()
	{
		ScheduledPaymentDataSource datasource = new ScheduledPaymentDataSource(this);
		datasource.open();
		
		ScheduledPayment order1 = new ScheduledPayment(order);
		ScheduledPayment newOrder = datasource.createRecord(order1);
		
		String orderId = Long.toString(newOrder.getId());
		Vector<OrderLine> orderLines = order1.getOrderLines();
		if (orderLines.size() > 0)
		{	
			OrderLineDataSource lineDdatasource = new OrderLineDataSource(this);
			lineDdatasource.open();
			for (int i=0; i < orderLines.size(); i++)
			{
				OrderLine orderLine = orderLines.elementAt(i);
				lineDdatasource.createRecord("SCD" + orderId, orderLine);
			}
			lineDdatasource.close();
		}
		
		datasource.close();
	}
	
	/**
	 * Copies the order as a credit memo and cancels the original before opening the copy in the
	 * SaleNew editor. The cancellation is written even if the memo is never saved there.
	 */
	protected void createCreditMemo()
	{
		if (order != null)
		{
			Order crMemo = order.clone("CM");
			crMemo.setOrderType("Credit Memo");
			cancelOrder(order);
			
			Intent i = new Intent(getApplicationContext(), SaleNew.class);
			Bundle b = new Bundle();
			b.putParcelable("order_instance", crMemo);
			i.putExtras(b);
			// "DET" and the caller class tell SaleNew it was opened from this details screen.
			i.putExtra("value", "DET");
			i.putExtra(CALLER, this.getClass().getName());		
			startActivity(i);
		}
	}
	
	/**
	 * Turns the order into a paid Sale Receipt, books the sale into account balances and stock,
	 * then refreshes the type label using the same 10-character limit as onCreate.
	 */
	void changeOrderType()
	{
		order.setOrderType("Sale Receipt");
		order.setStatus("Paid");
		OrderDataSource datasource = new OrderDataSource(this);
		datasource.open();
		datasource.updateRecord(order);
		datasource.close();
		AccountingUtils.updateAccBalanceSale(this, order, 0, true, true);
		AccountingUtils.updateStock(this, order);
		String type = "Sale Receipt";
		type  = SaleNew.decodeOrderType(type);

		String orderNumber = order.getOrderId();
		String text0  = type;

		if (text0.length() > 10)
			text0 = text0.substring(0, 10);

		txtType.setText(text0.toUpperCase() + "   " + orderNumber);
		resetMenu();
	}	
	/**
	 * Binds the order line list and stores the same lines on the order for the copy actions. It
	 * returns the line count, and uses the row-id string, so it must run after orderId is set.
	 */
	protected int setLineList()
	{
		OrderLineDataSource datasourceOL = new OrderLineDataSource(this);
		datasourceOL.open();

		ListView lv = (ListView) findViewById(R.id.order_line_list);
		datasourceOL.getRecordList(orderId);
		OrderLineAdapter adapterOL = new OrderLineAdapter(this, datasourceOL.getRecordList(orderId), order.getTaxType());
		lv.setAdapter(adapterOL);
		
		Vector<OrderLine> orderLines = datasourceOL.getOrderLineList(orderId);		
		order.setOrderLines(orderLines);
		
		datasourceOL.close();
		
		return orderLines.size();
	}

	/**
	 * Binds the payments recorded against the order number to the payment list.
	 */
	protected void setPaymentsList()
	{
		PaymentDataSource datasourceOL = new PaymentDataSource(this);
		datasourceOL.open();

		ArrayList<HashMap<String, String>> map = datasourceOL.getPaymentOrdList(order.getOrderId());
		datasourceOL.close();
		ListView lv = (ListView) findViewById(R.id.order_payments_list);

		OrderPaymentAdapter adapterOL = new OrderPaymentAdapter(this, map);
		lv.setAdapter(adapterOL);		
	}
	
	/**
	 * Shows the line list and hides the payment list; nothing happens when the layout has no tab
	 * control.
	 */
	protected void showOrderLines()
	{
		if (ordLinesTV != null)
		{
			TableRow orderLines = (TableRow)findViewById(R.id.tableRowOrderLineList);
			TableRow payments = (TableRow)findViewById(R.id.tableRowPaymentList);
			orderLines.setVisibility(View.VISIBLE);
			payments.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the payment list and hides the line list, the reverse of showOrderLines.
	 */
	protected void showPayments()
	{
		if (payTV != null)
		{
			TableRow orderLines = (TableRow)findViewById(R.id.tableRowOrderLineList);
			TableRow payments = (TableRow)findViewById(R.id.tableRowPaymentList);
			orderLines.setVisibility(View.GONE);
			payments.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills due date, freight and discount as stored, and colours the category line by case:
	 * quotes show their type, and other orders show "number: status", with separate colours for In
	 * Progress, Delivered and the rest. A missing order number becomes an empty string.
	 */
	protected void setAdditionalDatea(Order order)
	{
		TextView txtDueDate = (TextView)findViewById(R.id.due_date);
		TextView txtFreight = (TextView)findViewById(R.id.freight);
		TextView txtDiscount = (TextView)findViewById(R.id.discount);
		SimpleDateFormat df = Utils.simpleDateFormat; 
		Date dueDate = order.getDueDate();
		String dueDateS = df.format(dueDate);
		txtDueDate.setText(dueDateS);
		
		String freight = order.getFreight();
		String discount = order.getDiscount();
		
		txtFreight.setText(freight);				
		txtDiscount.setText(discount);				

		TextView txtPayCategory = (TextView)findViewById(R.id.paymentCategory);
		String orderTypeS = order.getOrderType();
		String statusS = order.getStatus();
		String statusR = SaleNew.decodeOrderStatus(statusS);
		String orderTypeR = SaleNew.decodeOrderType(orderTypeS);
		String orderNumberS = order.getOrderId();
		
		if (orderNumberS == null)
			orderNumberS = "";

		
		if (txtPayCategory != null)
		{
			if (orderTypeS.equals("Quote"))
			{
				txtPayCategory.setTextColor(Color.parseColor("#B020B0"));
				txtPayCategory.setText(orderTypeR);	
			}
			else if (statusS.equals("In Progress")) 
			{
				txtPayCategory.setTextColor(Color.parseColor("#2020B0"));
				txtPayCategory.setText(orderNumberS + ": " + statusR);			
			}
			else if (statusS.equals("Delivered"))
			{
				txtPayCategory.setTextColor(Color.parseColor("#606030"));
				txtPayCategory.setText(orderNumberS + ": " + statusR);										
			}
			else
			{
				txtPayCategory.setTextColor(Color.parseColor("#306030"));
				txtPayCategory.setText(orderNumberS + ": " + statusR);										
			}
		}
	}

	/**
	 * Formats an order number through NumberUtils with its flag set to false.
	 */
	public static String generateOrderNumber(String orderId)
	{
		String orderNumber = NumberUtils.orderNumber(orderId, false);

		return orderNumber;
	}
	/**
	 * Types other than Sale Receipt and Invoice are mailed straight away. These two types instead
	 * offer a choice between the document itself, the delivery note caption and, for invoices
	 * only, the sale order caption. The chosen index and caption select the report variant in
	 * mailItemEmail.
	 */
	protected void mailItem()
	{
		Vector data = new Vector();
		String orderType = order.getOrderType();
		if (!orderType.equals("Sale Receipt") && !orderType.equals("Invoice"))
		{
			mailItemEmail(0, null);
		}
		else
		{
			String delTp = CompanySettings.getInstance(SaleDetails.this).getDeafultCaptionDN();
			String receiptTp = CompanySettings.getInstance(SaleDetails.this).getDeafultCaptionSaleOrd();

			String orderTypeS = SaleNew.decodeOrderType(orderType);		

			if (orderTypeS != null)
				orderTypeS = orderTypeS.toUpperCase();

			if (delTp != null)
				delTp = delTp.toUpperCase();

			data.add(orderTypeS);
			data.add(delTp);

			if (orderType.equals("Invoice"))
				data.add(receiptTp);

			// toArray with a one-element array allocates a new array once the vector holds two or
			// more captions, which both branches do.
			String[] itemArray = {null};
			itemArray = (String[]) data.toArray(itemArray);
			itemArray = (String[]) itemArray;
			itemArray = (String[]) data.toArray(itemArray);
			itemArray = (String[]) itemArray;		

			final String items[] = itemArray;

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			String selectStr = getResources().getString(R.string.customer_email);
			selectStr = selectStr.toUpperCase();
			builder.setTitle(selectStr);
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item)
				{
					mailItemEmail(item, items[item]);
				}});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}
	
	/**
	 * Sends the order by email to the address stored for the customer name; without a customer it
	 * does nothing. Functionality level 2 sends plain text only; otherwise the body is HTML plus
	 * the signature, with a generated report file attached.
	 */
	protected void mailItemEmail(int item, String type)
	{
		if (order != null)
		{
			boolean useText = false;
			if (IconNavigationActivity.getFunctionality() == 2)
			{
				useText = true;
			}

			String contactName = order.getCustomer();
			if (contactName != null && contactName.length() != 0)
			{
				ContactDataSource datasourceC = new ContactDataSource(this);
				datasourceC.open();
				String emailAddress = datasourceC.getEmailbyName(contactName);				
				datasourceC.close();
				
				String typeS = order.getOrderType();
				typeS = SaleNew.decodeOrderType(typeS);
				String subjectType = typeS;
				// A chosen caption replaces the decoded type in the subject, e.g. caption
				// "INVOICE" and number "1001" give "INVOICE 1001".
				if (type != null && type.length() > 0)
				{
					subjectType = type;
				}					
				String emailSubject = subjectType + " " + order.getOrderId();
				String taxType = order.getTaxType();
				String siganture = SystemUtils.emailSignatureHTML(this);
				
				Intent i = new Intent(Intent.ACTION_SEND);
				i.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddress });	
				i.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
				String emailText;
				
				if (useText)
				{
					emailText = order.getPlainTextDescription();
					i.setType("text/plain");
					i.putExtra(Intent.EXTRA_TEXT, emailText);

				}
				else
				{
					emailText = order.getHtmlTextMailContent(this, type);
					if (siganture.length() > 0)
						emailText = emailText + "\n" + siganture;
					i.setType("text/html");
					i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailText));

				}
				if (!useText)
				{
					// The report is generated without showing it; item and type pick the same
					// variant as in reportPressed.
					String filename = AccountingUtils1.reportPressed(false, item, type, order, this);

					i.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(filename)));
				}
				startActivity(Intent.createChooser(i, "Sending mail..."));              
			}
		}
	}	
	/**
	 * Asks for confirmation, deletes the order, then opens the sales tabs on tab "2" for quotes
	 * and tab "1" for other types.
	 */
	protected void deleteItem()
	{
		String caption = getResources().getString(R.string.delete_messahe_caption);
		String text = getResources().getString(R.string.delete_messahe_text);
		new StandardDialogA (this, caption, text, StandardDialogA.dlgTypeYesNo) 
		{
			protected void clickedYes() 
			{
				// The type is read before deleteTheItem runs, so the tab choice does not depend on
				// the deleted record.
				String type = order.getOrderType();
				deleteTheItem();
				Intent i = new Intent(getApplicationContext(), SaleTabs.class);
				if (type != null && type.equals("Quote")) 
					i.putExtra("value", "2");
				else
					i.putExtra("value", "1");

				startActivity(i);
			}
			protected void clickedNo() {
				dialog.dismiss();
			}
		};		
	}	

	/**
	 * Reverses the order's effect on balances (mode 2, payable when not Paid), then removes lines,
	 * the order row, its payments and its image file, and returns stock. The row is read before it
	 * is deleted so the image name is still available.
	 */
	protected void deleteTheItem()
	{
		String type = order.getOrderType();
		String status = order.getStatus();
		boolean payable = !status.equals("Paid");
		boolean paid = status.equals("Paid");
		AccountingUtils.updateAccBalanceSale(getApplicationContext(), order, 2, payable, true);
		String orderIdS = order.getOrderId();
			
		OrderLineDataSource datasourceOL = new OrderLineDataSource(this);
		datasourceOL.open();
		// Lines and the order row are keyed by row id; payments are keyed by order number.
		datasourceOL.deleteRecords(orderId);
		datasourceOL.close();
		
		OrderDataSource datasource = new OrderDataSource(this);
		datasource.open();
		Order note = datasource.getOrder(orderId);							
		datasource.deleteRecord(orderId);
		datasource.close();
		
		deleteOrderPayments(orderIdS);
		
		if (note != null)
		{
			String extra = note.getImageFile();
			if (extra != null && extra.length() > 0)
			{
				String imageDir = SystemUtils.imageOrderDir();
				File imageFile = new File(imageDir, extra);
				if (imageFile.exists())
				{
					imageFile.delete();
				}
			}
		}	
		
		AccountingUtils.updateStock(this, order, false);
	}	

	
	/**
	 * Opens the SaleNew editor on this order with the same details-screen markers as
	 * createCreditMemo.
	 */
	protected void editItem()
	{
		Intent i = new Intent(getApplicationContext(), SaleNew.class);
		Bundle b = new Bundle();
		b.putParcelable("order_instance", order);
		i.putExtras(b);
		i.putExtra("value", "DET");
		i.putExtra(CALLER, this.getClass().getName());
		startActivity(i);
	}	

	/**
	 * Invoices go to the PaymentNew screen with number, type, customer and total. A credit memo is
	 * paid at once into an account chosen from bank, credit card and cash accounts. Other types do
	 * nothing.
	 */
	protected void payInvoice()
	{
		if (order != null && order.getId() > 0)
		{
			String type = order.getOrderType();
			if (type.equals("Invoice"))
			{
				Intent i = new Intent(getApplicationContext(), PaymentNew.class);
				i.putExtra("ORDER_NUMBER", order.getOrderId());
				i.putExtra("ORDER_TYPE_QUALIFIER", order.getOrderType());
				i.putExtra("CUSTOMER", order.getCustomer());	
				i.putExtra("TOTAL_PRICE", order.getTotal());
				startActivity(i);
			}
			else if (type.equals("Credit Memo"))
			{
				String caption  = getResources().getString(R.string.accounting_payment);
				
				String title = caption.toUpperCase();
				String text = getResources().getString(R.string.sales_conduct_payment);

				List<String> list = new ArrayList<String>();
				
				AccountDataSource datasource = new AccountDataSource(this);
				
				datasource.open();

				
				Vector<String> categories = new Vector<String>();
				
				
				// Only accounts of type Bank Account, Credit Card or Cash can receive a credit
				// memo payment.
				Vector<Hashtable<String, String>> accountNameNumber =  datasource.getAccountNameNumbers("TYPE IN ('Bank Account', 'Credit Card', 'Cash') ");

				for (Hashtable<String, String> entry:accountNameNumber)
				{
					categories.add(entry.get("NAME"));
					this.accountNameNumber.put(entry.get("NAME"), entry.get("NUMBER") );	
				}
												
				if (categories.size() > 0)
				{
					accountCategoryS = categories.toArray(accountCategoryS);
				}
				
				datasource.close();
				
				for (int i=0; i < accountCategoryS.length; i++)
				{
					list.add(accountCategoryS[i]);
				}

				Vector data = new Vector();
				
				
			   for (int i=0; i < list.size(); i++)
			   {
				   String name = list.get(i);
				   data.add(name);
			   }
			   
			   String[] itemArray = {};
     		   itemArray = (String[]) data.toArray(itemArray);
			   itemArray = (String[]) itemArray;	

				final String[] items = itemArray;
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(text);
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item)
					{
						// The chosen name is mapped back to its account number; names with no
						// mapping are ignored.
						String accountNumber = SaleDetails.this.accountNameNumber.get(items[item]);
						if (accountNumber != null)
						{
							conductPayment(accountNumber);
						}
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}

	/**
	 * Marks the order Paid against the given account, saves it, books balances and stock, then
	 * updates the status text and menu.
	 */
	void conductPayment(String accountNumber)
	{
		order.setStatus("Paid");
		order.setAccount(accountNumber);
		OrderDataSource datasource = new OrderDataSource(this);
		datasource.open();
		datasource.updateRecord(order);
		datasource.close();
		AccountingUtils.updateAccBalanceSale(this, order, 0, true, true);
		AccountingUtils.updateStock(this, order);
		txtStatus.setText(SaleNew.STATUS_PAID);
		resetMenu();
	}	

	/**
	 * Produces the order report; showPdf0 is passed through to AccountingUtils1. Sale receipts and
	 * invoices first offer a choice of document, delivery note and, for invoices, the sale order
	 * with an outstanding suffix; other types use variant 0 directly.
	 */
	protected void reportPressed(final boolean showPdf0)
	{
		final boolean showPdfFinal =  showPdf0;
		Vector data = new Vector();

		String orderType = order.getOrderType();
		if (!orderType.equals("Sale Receipt") && !orderType.equals("Invoice"))
		{
			AccountingUtils1.reportPressed(showPdfFinal, 0, null, order, this);
		}
		else
		{
			String delTp = CompanySettings.getInstance(SaleDetails.this).getDeafultCaptionDN();
			String receiptTp = CompanySettings.getInstance(SaleDetails.this).getDeafultCaptionSaleOrd();
			String outstandingSuffix = " (" + getResources().getString(R.string.inv_outstanding) + ")";

			String orderTypeS = SaleNew.decodeOrderType(orderType);		

			if (orderTypeS != null)
				orderTypeS = orderTypeS.toUpperCase();

			if (delTp != null)
				delTp = delTp.toUpperCase();

			data.add(orderTypeS);
			data.add(delTp);

			if (orderType.equals("Invoice"))
				data.add(receiptTp + outstandingSuffix);

			// As in mailItem, the vector's captions replace the one-element seed array.
			String[] itemArray = {null};
			itemArray = (String[]) data.toArray(itemArray);
			itemArray = (String[]) itemArray;
			itemArray = (String[]) data.toArray(itemArray);
			itemArray = (String[]) itemArray;		

			final String items[] = itemArray;

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			String selectStr = getResources().getString(R.string.caption_print);
			builder.setTitle(selectStr);
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item)
				{
					AccountingUtils1.reportPressed(showPdfFinal, item, items[item], order, SaleDetails.this);
				}});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}	
	
	/**
	 * Deletes every order older than the given date without cascading to payment orders, then
	 * removes payment rows older than the same date in a single call.
	 */
	public static void deleteOrderOlderDate(Context context, Date date, boolean updateBalances)
	{
		OrderDataSource datasource = new OrderDataSource(context);
		datasource.open();
		List<Order> orders = datasource.getRecordsOlderDate(date);
		
		datasource.close();
		
		for (Order entry:orders)
		{
			deleteTheOrder(context, entry, updateBalances, false);
		}
		
		PaymentDataSource datasourceP = new PaymentDataSource(context);
		datasourceP.open();
		datasourceP.deletePaymentOlderDate(date);
		datasourceP.close();
	}
	
	/**
	 * Deletes one order together with its payment orders.
	 */
	public static void deleteTheOrder(Context context, Order entry, boolean updateBalances)
	{
		deleteTheOrder(context, entry, updateBalances, true);
	}
	
	/**
	 * Handles two kinds of record. Types that are neither sales nor purchases reverse only the
	 * counter account's balance and delete the row. Sales, quotes and purchases reverse the sale
	 * or purchase balance and delete lines, image and row; when deletePayments is set, they also
	 * delete the payment rows and each payment order. The recursive calls pass false, so the
	 * cascade goes only one level deep.
	 */
	public static void deleteTheOrder(Context context, Order entry, boolean updateBalances, boolean deletePayments)
	{
		String type = entry.getOrderType();
		String orderId = Long.toString(entry.getId());
		String orderIdS = entry.getOrderId();
		
		TransactionDataSource datasourceTr;
		
		// true for records that are neither sales nor purchases
		boolean saleRec = (!type.equals("Invoice") && !type.equals("Sale Receipt") && !type.equals("Quote") &&
				!type.equals("Bill") && !type.equals("Purchase") && !type.equals("Purchase Order"));
		if (saleRec)
		{
			datasourceTr = new TransactionDataSource(context);
			datasourceTr.open();
			ArrayList<HashMap<String, String>> accounts = datasourceTr.getAccountList(orderIdS);
			datasourceTr.close();
			
			String accNu = entry.getAccount();
			String accountNumber = null;
			
			// The counter account is the first transaction account that differs from the record's
			// own account; the balance is reversed only if that account exists.
			for (HashMap<String, String> entry1:accounts)
			{
				String otherAccNu = entry1.get("ACCOUNT_NUMBER");
				if (!otherAccNu.equals(accNu))
				{
					accountNumber = otherAccNu;
					break;
				}
			}
			
			AccountDataSource datasourceAC = new AccountDataSource(context);
			datasourceAC.open();
			Account account = datasourceAC.getAccountByNumber(accountNumber);
			datasourceAC.close();
			
			if (account != null)
			{
				AccountingUtils.updateAccountBalance(context, entry, 2, account.getType(), "", updateBalances);
			}
			
			OrderDataSource datasource = new OrderDataSource(context);
			datasource.open();
			datasource.deleteRecord(orderId);
			datasource.close();		  
		}
		else 
		{
			AccountingUtils.updateAccBalanceSale(context, entry, 2, 
					type.equals("Invoice") || type.equals("Sale Receipt") || type.equals("Quote"), true, updateBalances);
					
			String orderIdP = orderIdS.replaceAll("ORD", "PAY");		
		    OrderLineDataSource datasourceOL = new OrderLineDataSource(context);
		    datasourceOL.open();
		    datasourceOL.deleteRecords(orderId);
		    datasourceOL.close();

		    OrderDataSource datasource = new OrderDataSource(context);
		    datasource.open();
			Order note = datasource.getOrder(orderId);
			// The stored image name is read before the row is deleted so the file can be removed
			// too.
			if (note != null)
			{
				String extra = note.getImageFile();
				if (extra != null && extra.length() > 0)
				{
					String imageDir = SystemUtils.imageOrderDir();
					File imageFile = new File(imageDir, extra);
					if (imageFile.exists())
					{
						imageFile.delete();
					}
				}
			}
			datasource.deleteRecord(orderId);
			List<Order> orderPayments = null;
			// Payment orders are collected by order number before the data source closes, and
			// deleted after the payment rows.
			if (deletePayments)
				orderPayments = datasource.getOrderPayments(context, orderIdS);
			datasource.close();
			
			if (deletePayments && orderPayments != null)
			{
				PaymentDataSource datasourceP = new PaymentDataSource(context);
				datasourceP.open();
				datasourceP.deleteOrderPayments(orderIdS);
				datasourceP.close();
				
				for (Order payment:orderPayments)
				{
					deleteTheOrder(context, payment, updateBalances, false);
				}
			}
		}
	}	
	
	/**
	 * Removes the payment rows for an order number and then each payment order, with balance
	 * updates and no further cascade.
	 */
	protected void deleteOrderPayments(String orderId)
	{
		PaymentDataSource datasourceP = new PaymentDataSource(this);
		datasourceP.open();
		datasourceP.deleteOrderPayments(orderId);
		datasourceP.close();
		
		OrderDataSource datasource = new OrderDataSource(this);
		datasource.open();
		List<Order> orderPayments = datasource.getOrderPayments(this, orderId);
		datasource.close();
		
		if (orderPayments != null)
		{	
			for (Order payment:orderPayments)
			{
				deleteTheOrder(this, payment, true, false);
			}
		}
	}
	
	/**
	 * Cancels an order in the database: balances are reversed as in deleteTheItem, the status is
	 * set to Canceled by order number, payments are removed and stock is returned. The in-memory
	 * order keeps its old status.
	 */
	protected void cancelOrder(Order order)
	{
		String type = order.getOrderType();
		String status = order.getStatus();
		boolean payable = !status.equals("Paid");
		boolean paid = status.equals("Paid");
		AccountingUtils.updateAccBalanceSale(getApplicationContext(), order, 2, payable, true);
		String orderIdS = order.getOrderId();			
		String orderIdP = orderIdS.replaceAll("ORD", "PAY");		

		OrderDataSource datasource = new OrderDataSource(this);
		datasource.open();
		datasource.updateOrderStatus(orderIdS, "Canceled");
		datasource.close();
		
		
		deleteOrderPayments(orderIdS);
		
		AccountingUtils.updateStock(this, order, false);
	}
}
