/*
 * Shows one purchase-side order on top of SaleDetails and swaps in purchase rules for the options
 * menu, the edit and delete action list, back navigation, help, debit memos and payment. resetMenu
 * hides menu items based on whether the order is income, its type and status, the result of
 * SetupActivity.verifySettings, and whether a customer and a contact email exist. onCreate reads
 * the inherited order field once super.onCreate has run. For income orders it hides the total
 * fields and shows a short tag for the paying account. conductPayment marks the order paid and
 * saves it, stores a copy as a "Purchase Payment" record, updates account balances and refreshes
 * the menu.
 */
package com.sybedex.vbuspro.view.sales;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SetupActivity;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.dialogs.StandardDialogList;
import com.sybedex.vbuspro.view.Help;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class PurchaseDetails_bk extends SaleDetails {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.detailmenu_full_payment, menu);

		// resetMenu looks up items through this field, so it has to be set before resetMenu runs
		// or menu.findItem throws a NullPointerException.
		this.menu = menu;

		return true;

	}

	/**
	 * Works only by hiding items, and never shows one again. It then calls resetMenuItems and
	 * returns the parent's onPrepareOptionsMenu result.
	 */
	@Override
	public boolean resetMenu() {

		// change_type is hidden for every purchase-side order, whatever its type.
		MenuItem item = menu.findItem(R.id.change_type);

		if (item != null) {
			item.setVisible(false);
			item.setEnabled(false);
		}

		if (order != null) {

			String ordT = order.getOrderType();
			String orderStatus = order.getStatus();

			// Income orders lose pay, report, mail, send and edit. Delete stays available in this
			// branch.
			if(order.isIncome()){

				item = menu.findItem(R.id.pay);

				if (item != null) {
					item.setVisible(false);
					item.setEnabled(false);
				}

				item = menu.findItem(R.id.report);

				if (item != null) {
					item.setVisible(false);
					item.setEnabled(false);
				}

				item = menu.findItem(R.id.mail);

				if (item != null) {
					item.setVisible(false);
					item.setEnabled(false);
				}

				item = menu.findItem(R.id.send);

				if (item != null) {
					item.setVisible(false);
					item.setEnabled(false);
				}	

				item = menu.findItem(R.id.edit);

				if (item != null) {
					item.setVisible(false);
					item.setEnabled(false);
				}
				
				
			} else {

				// Pay is hidden for Bills and for any order whose status is not "Delivered". For
				// example, a "Purchase Order" that is "In Progress" loses pay, while a delivered
				// "Purchase" keeps it. When the type is null, pay is left alone.
				if(ordT != null && (ordT.equals("Bill") || !orderStatus.equals("Delivered"))){

					item = menu.findItem(R.id.pay);

					if (item != null) {
						item.setVisible(false);
						item.setEnabled(false);
					}

				}

				// Report stays visible only for "Purchase Order".
				if(ordT != null && !ordT.equals("Purchase Order")){

					item = menu.findItem(R.id.report);

					if (item != null) {
						item.setVisible(false);
						item.setEnabled(false);
					}
				}

				// Send is hidden when verifySettings returns 0.
				boolean setupPerformed = SetupActivity.verifySettings(this) == 0;

				if(setupPerformed){

					item = menu.findItem(R.id.send);	
					item.setVisible(false);
					item.setEnabled(false);

				}

				// With no customer, both mail and send are hidden. With a customer, mail is hidden
				// only when getContactEmail returns null.
				if (order.getCustomer() == null
						|| order.getCustomer().length() == 0) {

					item = menu.findItem(R.id.mail);
					item.setVisible(false);
					item.setEnabled(false);

					item = menu.findItem(R.id.send);	
					item.setVisible(false);
					item.setEnabled(false);

				} else {

					String contactEmail = getContactEmail();

					if(contactEmail == null){

						item = menu.findItem(R.id.mail);

						if (item != null) {
							item.setVisible(false);
							item.setEnabled(false);
						}

					}
				}

				// Delete is hidden for every order that is not income.
				item = menu.findItem(R.id.delete);

				if (item != null) {
					item.setVisible(false);
					item.setEnabled(false);
				}

			}
		}

		resetMenuItems();

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Runs only when the orderLinesI counter is zero: it hides the button table and shows the
	 * payments instead.
	 */
	void noOrderLines(){
		if(orderLinesI == 0){
			TableLayout tableRowButtonsTab = (TableLayout) findViewById(R.id.tableRowButtonsTL);
			tableRowButtonsTab.setVisibility(View.GONE);
			showPayments();
		}
	}

	/**
	 * Left empty, so the parent's showFields work is skipped on this screen.
	 */
	@Override
	protected void showFields() {

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		ImageView itemImage = (ImageView) findViewById(R.id.list_image);
		// Replaces the header icon with the import icon.
		itemImage.setImageResource(R.drawable.ic_import);
		TextView statusView = null;
		TextView order_info = null;
		TextView subtotalView0 = null;
		TextView subtotalView = null;
		TextView tax = null;
		TextView tax0 = null;
		TextView order_info_1= null;

		String account = null;
		String status = "";

		if(order != null){

			account = order.getAccount();
			status = order.getStatus();

			if(order.isIncome()){

				statusView = (TextView) findViewById(R.id.status);

				subtotalView0 = (TextView) findViewById(R.id.subtotal0);
				subtotalView= (TextView) findViewById(R.id.subtotal);	
				tax0 = (TextView) findViewById(R.id.tax0);
				tax= (TextView) findViewById(R.id.tax);
				order_info = (TextView) findViewById(R.id.order_info);	
				order_info_1= (TextView) findViewById(R.id.order_info_1);

				statusView.setVisibility(View.GONE);
				subtotalView0.setVisibility(View.GONE);
				subtotalView.setVisibility(View.GONE);
				tax0.setVisibility(View.GONE);
				tax.setVisibility(View.GONE);

				if(order_info != null){

					// The account tag appears only on "Paid" orders that have an account. In every
					// other case the view is hidden.
					if(status.equals("Paid") && account != null){

						int len = 4;
						
						AccountDataSource datasource = new AccountDataSource(this);
						datasource.open();				
						// The datasource is opened and closed around this single lookup, which
						// turns the stored account number into its name.
						String accountName = datasource.getAccountNameByNumber(account);

						datasource.close();

						// The tag is built by removing spaces, keeping at most four characters,
						// upper-casing and padding with spaces. For example, "Petty cash" becomes
						// "Pettycash", then "Pett", then " PETT ".
						String account2 = accountName.replaceAll(" ", "");

						// show at most the first four characters of the account name
						if(account2.length() >4)
							len = 4;
						else
							len = account2.length();

						account2 = account2.substring(0,len );

						account2 = account2.toUpperCase();
						account2 = " " + account2 + " ";

						order_info.setVisibility(View.VISIBLE);
						order_info.setBackgroundColor(Color.parseColor("#208020") );	
						order_info.setText(account2);

					}else {
						order_info.setVisibility(View.GONE);
					}
				}

				// order_info_1 shows the send status, or is cleared when that status is null or
				// empty.
				String order_info_str = order.getStatusSend();

				if(order_info_1 != null){

					if(order_info_str != null && order_info_str.length() > 0){
						order_info_1.setText(order_info_str);

					}else
						order_info_1.setText("");
				}	
			}
		}
	}

	/**
	 * Builds the action dialog for this order with edit and delete, or delete alone, depending on
	 * its status.
	 */
	@Override
	protected void showOperationList() {

		String id = order.getOrderId();
		final String editText =  getResources().getString(R.string.system_edit);
		final String deleteText =  getResources().getString(R.string.delete_messahe_caption);	
		String orderStatus = order.getStatus();

		final ArrayList<HashMap<String, String>> paramNames = new ArrayList<HashMap<String, String>>();

		String orderTypeF = SaleNew.decodeOrderType(order.getOrderType());

		String title = orderTypeF.toUpperCase();	

		final String[] items ;

		String orderType = order.getOrderType();

		// && binds tighter than ||. So edit is offered when the status is "In Progress", or for a
		// "Purchase" that is "Delivered" and not part-paid. Every other order gets delete only.
		if(orderStatus.equals("In Progress") ||
				orderType.equals("Purchase") && orderStatus.equals("Delivered") && !isPartPaid)

			items = new String[]{editText, deleteText };
		else
			items = new String[]{deleteText};

		for (final String item : items) {
			HashMap<String, String> template1 = new HashMap<String, String>();
			template1.put("attribute", item);
			template1.put("value_1", id);

			// Each row map holds the label under "attribute", the order id under "value_1", a
			// colour word under "value" and a drawable resource id, as a string, under "value_2".
			if(item.equals(editText))
				template1.put("value", "GREEN");	
			else
				if(item.equals(deleteText)){
					template1.put("value", "RED");	
				} else
					template1.put("value", "BLUE");	

			if(item.equalsIgnoreCase(editText))
				template1.put("value_2", Integer.toString(R.drawable.ic_add));	

			else
				if(item.equalsIgnoreCase(deleteText)){
					template1.put("value_2", Integer.toString(R.drawable.ic_delete));	
				}	

			paramNames.add(template1);	
		}

		ActionAdapterA actAdapt = new ActionAdapterA(this, paramNames);

		final StandardDialogList dialogList = new StandardDialogList(this, title, "", actAdapt);

		dialogList.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int  i, long k) {

				dialogList.closeDialog();
				// The clicked position indexes items directly, so the adapter rows must keep the
				// same order as items.
				String itemC = items[i];

				if(itemC.equals(deleteText)){
					deleteItem();					
				} else
					if(itemC.equals(editText)){
						editItem();				
					}

			}

		});
	}	

	@Override
	public void onBackPressed() {

		// With no second caller, or when coming from PurchaseNew or PaymentNew, back opens
		// PurchaseTabs instead of returning to the previous screen. Any exception from
		// startActivity is swallowed.
		Class cl2 = getCaller_2();

		if(cl2 == null || cl2 == PurchaseNew.class ||
				cl2 == PaymentNew.class){

			try {
				Intent intent =	new Intent(getApplicationContext(), 
						PurchaseTabs.class);

				startActivity(intent);

			} catch (Exception e) {


			}

		} else {

			super.onBackPressed();

		}
	}

	@Override
	protected void help(){

		Intent intent = new Intent(getApplicationContext(), Help.class);
		intent.putExtra("attribute", "help.html");
		intent.putExtra("value", getResources().getString(R.string.caption_help));
		// Help opens the help page at the MoneyOut section.
		intent.putExtra("value_1", "helpAndr" + ".html#MoneyOut");
		intent.putExtra("value_2", "#MoneyOut");

		startActivity(intent);

	}

	@Override
	protected void animation() {

		// Nothing animates when the company settings turn animation off.
		if(!CompanySettings.getInstance(this).isAnimated())return;

		Animation animation = AnimationUtils.loadAnimation(this,R.anim.baranimation);

		TableRow mainOrdRow = (TableRow) findViewById(R.id.coloredRow);

		mainOrdRow.startAnimation(animation);

		TableRow paymentRow = (TableRow) findViewById(R.id.tableRowButtons);

		// When the payment row exists, it is animated as a whole. Otherwise the order-lines and
		// payments images are animated one by one.
		if(paymentRow != null)
			paymentRow.startAnimation(animation);
		else {
			if(ordLinesTV != null)
				ordLinesTV.startAnimation(animation);

			if(payTV != null)
				payTV.startAnimation(animation);
		}

		if(contactLL != null &&
				contactLL.getVisibility() == View.VISIBLE){

			// The phone and SMS icons scale from 0 to 1 over 1100 ms, but only while the contact
			// layout is visible.
			Vector<ImageView> images = new Vector<ImageView>();
			images.add((ImageView) findViewById(R.id.imagePhone));
			images.add((ImageView) findViewById(R.id.imagePhoneSms));

			for (ImageView iv : images) {
				ObjectAnimator scaleX = ObjectAnimator.ofFloat(iv, "scaleX", 0f, 1f);
				ObjectAnimator scaleY = ObjectAnimator.ofFloat(iv, "scaleY", 0f, 1f);		
				scaleX.setDuration(1100);
				scaleY.setDuration(1100);
				scaleX.start();
				scaleY.start();	
				iv.setVisibility(View.VISIBLE);	
			}	
		}
	}

	@Override
	protected void setView() {
		
		setContentView(R.layout.sale_details);	
		
		// These two image views are cached here so that animation can use them.
		ordLinesTV = (ImageView) findViewById(R.id.orderLinesTV);
		payTV = (ImageView) findViewById(R.id.paymentsTV);
	}


	@Override
	protected void changeInvToSaleRec() {
		
		final String message = getResources().getString(R.string.caption_transform_inv_sales_rec_caption);
		final String messageText = getResources().getString(R.string.caption_transform_inv_sales_rec_text);

		String str = getResources().getString(R.string.sales_credit_memo);
		String str1 = getResources().getString(R.string.sales_debit_memo);
		// Only the debit memo is offered, so list index 0 maps to createDebitMemo.
		final String[] items = new String[]{str1};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(message);

		builder.setItems(items,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

				if(item == 0){
					createDebitMemo();
				}
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	
	protected void createDebitMemo() {
		
		if(order == null)return;

		// Clones the order with the "DM" argument, retypes the clone as a debit memo and passes it
		// to SaleNew as "order_instance", with this class as caller. A null order does nothing.
		Order newOrder = order.clone("DM");

		newOrder.setOrderType(SaleNew.KEY_DEBIT_MEMO);

		Intent intent = new Intent(getApplicationContext(), SaleNew.class);	

		Bundle basket = new Bundle();

		basket.putParcelable("order_instance", newOrder);

		intent.putExtra(ExampleActivity.CALLER, getClass().getName());

		intent.putExtras(basket);

		startActivity(intent);

	}


	@Override
	protected void setAdditionalDatea(Order order) {
		
		TextView orderCatTV = (TextView) findViewById(R.id.paymentCategory);
		String orderType = order.getOrderType();
		// Purchase Orders show the localized caption in upper case. Other types show their trimmed
		// category.
		if(orderType.equals("Purchase Order")){
			orderCatTV.setText(getResources().getString(R.string.sales_purchase_order).toUpperCase());
		} else {
			String cat = order.getCategory();
			cat = cat.trim();
			orderCatTV.setText(cat);
		}

		TextView dueDateTV = (TextView) findViewById(R.id.due_date);

		if(dueDateTV != null){
			// Bills hide the due date. Other types format it with Utils.simpleDateFormat.
			if(orderType.equals("Bill")){
				dueDateTV.setVisibility(View.GONE);
			} else {
				Date dueDate = order.getDueDate();
				dueDateTV.setText(Utils.simpleDateFormat.format(dueDate));
			}
		}
	}

	@Override
	protected void deleteItem() {
		
		final String title = getResources().getString(R.string.delete_messahe_caption);
		final String text = getResources().getString(R.string.delete_messahe_text);

		final StandardDialogA deleteDialog = new StandardDialogA(this, title, 
				text, 11){
			// After deleting, income orders go to SaleTabs with "3", Purchase Orders go to
			// PurchaseTabs with "2", and everything else goes to PurchaseTabs with "1". A null
			// order deletes nothing and lands on "1", because isIncome stays false and orderType
			// stays "".
			@Override
			protected void clickedYes() {	

				Intent intent = null;
				String orderType = "";
				boolean isIncome  = false;

				if (order != null) {

					isIncome = order.isIncome();
					orderType = order.getOrderType();

					deleteTheItem();

				} 
				if(isIncome){
					intent = new Intent(getApplicationContext(), SaleTabs.class);
					intent.putExtra("value", "3");
				} else {

					intent = new Intent(getApplicationContext(),PurchaseTabs.class);	

					if(orderType != null && orderType.equals("Purchase Order")){
						intent.putExtra("value", "2");
					} else {
						// Bill		
						intent.putExtra("value", "1");				
					}
				}

				startActivity(intent);
			}

			@Override
			protected void clickedNo() {

				this.dialog.dismiss();				
			}

		};
	}

	@Override
	protected void editItem() {

		// Opens PurchaseNew with the current order and NEW set to "false", so it edits rather than
		// creates.
		Intent intent = new Intent(getApplicationContext(), PurchaseNew.class);

		Bundle basket = new Bundle();

		basket.putParcelable("order_instance", order);

		intent.putExtras(basket);
		intent.putExtra("NEW", Boolean.toString(false));
		intent.putExtra(ExampleActivity.CALLER, getClass().getName());

		startActivity(intent);
	}

	protected String getReportFooter() {
		// Reports use the company's purchase-order footer and memo instead of the sale ones.
		return CompanySettings.getInstance(this).getPoFooter();
	}

	protected String getReportMemo() {
		return CompanySettings.getInstance(this).getPoMemo();
	}	

	@Override
	protected void payInvoice() {
		
		// Only saved orders (id above 0) of type "Purchase Order" or "Purchase" reach PaymentNew,
		// along with their number, type, customer and total.
		if(order == null || order.getId() <= 0)
			return;

		String orderType = null;

		orderType = order.getOrderType();

		if(!orderType.equals("Purchase Order") && !orderType.equals("Purchase")){

			return;
		}

		Intent intent = new Intent(getApplicationContext(), PaymentNew.class);


		intent.putExtra("ORDER_NUMBER", order.getOrderId());
		intent.putExtra("ORDER_TYPE_QUALIFIER", order.getOrderType());

		intent.putExtra("CUSTOMER", order.getCustomer());
		intent.putExtra("TOTAL_PRICE", order.getTotal());

		startActivity(intent);

	}

	@Override
	void conductPayment(String account) {
		
		order.setStatus("Paid");

		order.setAccount(account);

		OrderDataSource orderD =  new OrderDataSource(this);
		orderD.open();

		// The record returned by updateRecord is the template for the separate payment record.
		Order dupl = orderD.updateRecord(order);

		String oldId = dupl.getOrderId();
		String newId = oldId;
			
		// replaceAll swaps every occurrence, not only the prefix. So "ORD12" becomes "PAY12",
		// "PRC12" becomes "PPY12", and any other id gets a leading "P", such as "X7" becoming
		// "PX7".
		if(oldId.startsWith("ORD")){
			newId = oldId.replaceAll("ORD", "PAY");
		} else	if(oldId.startsWith("PRC")){
			newId = oldId.replaceAll("PRC", "PPY");
		} else {
			newId = "P" + oldId;		
		}

		dupl.setOrderId(newId);
		// The payment record keeps the original order id in its description.
		dupl.setDescription(oldId);	
		dupl.setOrderType("Purchase Payment");

		orderD.createRecord(dupl);

		orderD.close();

		// Balances are updated after the order datasource is closed. Then resetMenu runs with the
		// status now "Paid", so for a typed non-income order the check on "Delivered" hides pay.
		AccountingUtils.updateAccBalancePurchase(this, this.order, 0, false, true, true);

		txtStatus.setText(SaleNew.STATUS_PAID);

		setPaid();

		resetMenu();
	}  

}
