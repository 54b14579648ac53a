/*
 * Detail screen for purchase-side (money out) orders that reuses the sale detail screen with its
 * own layout, menu rules and actions. The shared order, menu and views drive everything:
 * onCreateOptionsMenu stores the menu, resetMenu toggles its items by order type and status, and
 * onCreate adjusts views for income orders. The operation list leads to editing in PurchaseNew or
 * deletion with a return to the tab screens. Paying either opens PaymentNew or, through
 * conductPayment, marks the order Paid, writes a linked payment record, updates account balances
 * and refreshes the status and menu.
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
import java.util.HashMap;
import java.util.Vector;

public class PurchaseDetails extends SaleDetails {

    /**
     * The menu is kept in a field because resetMenu reads it later to show or hide items.
     */
    @Override 
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        getMenuInflater().inflate(R.menu.detailmenu_full_payment, menu);
        
        this.menu = menu;
        
        return true;
    }
    
	/**
	 * Hides change_type for every order, then hides items by order kind. Income orders lose pay,
	 * report, mail, send and edit. Other orders lose items by type, status, settings and contact
	 * data, and always lose delete. It finishes with resetMenuItems and the superclass
	 * onPrepareOptionsMenu on the stored menu.
	 */
	@Override
	public boolean resetMenu() {

		MenuItem item = menu.findItem(R.id.change_type);
		if (item != null) {
	        item.setVisible(false);
	        item.setEnabled(false);
		}

		// mail, report, delete, pay, send
		if (order != null) {
			
			String orderType = order.getOrderType();
			String status = order.getStatus();
			
			if (order.isIncome()) {
				// Money In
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
				// Bills are not paid from here; other purchases only upon Delivered status.
				if (orderType != null && (orderType.equals("Bill") || !status.equals("Delivered"))) {
					item = menu.findItem(R.id.pay);
					if (item != null) {
						item.setVisible(false);
						item.setEnabled(false);
					}
				}
				// Report can be printed only for PO.
				if (orderType != null && !orderType.equals("Purchase Order")) {
					item = menu.findItem(R.id.report);
					if (item != null) {
						item.setVisible(false);
						item.setEnabled(false);
					}
				}
					
				// A zero result from verifySettings hides the send action.
				boolean hideMenuItem = (SetupActivity.verifySettings(this) == 0);
				if (hideMenuItem) {
					item = menu.findItem(R.id.send);
					item.setVisible(false);
					item.setEnabled(false);
				}
				
				// With a customer but no contact email, only mail is hidden; with no customer at
				// all, both mail and send are hidden.
				if (order.getCustomer() != null && order.getCustomer().length() != 0) {
					if (getContactEmail() == null) {
						item = menu.findItem(R.id.mail);
						if (item != null) {
							item.setVisible(false);
							item.setEnabled(false);
						}
					}
		        } else {
					item = menu.findItem(R.id.mail);
					item.setVisible(false);
					item.setEnabled(false);
					item = menu.findItem(R.id.send);
					item.setVisible(false);
					item.setEnabled(false);
				}
				
				// Delete is left out of this menu for money-out orders; the operation list still
				// offers it.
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
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order and views are read only after super.onCreate has run; the import icon replaces
		// the list image.
		super.onCreate(savedInstanceState);
		ImageView img = (ImageView) findViewById(R.id.list_image);
		img.setImageResource(R.drawable.ic_import);
		// Money In. That is SALE
		if (order != null) {
			String accNumber = order.getAccount();
			String status = order.getStatus();
			
			// Income orders drop the status, subtotal and tax views and show a green account badge
			// only when the order is Paid and has an account number.
			if (order.isIncome()) {
				TextView statusTV = (TextView) findViewById(R.id.status);
				TextView subtotal0TV = (TextView) findViewById(R.id.subtotal0);
				TextView subtotalTV = (TextView) findViewById(R.id.subtotal);
				TextView tax0TV = (TextView) findViewById(R.id.tax0);
				TextView taxTV = (TextView) findViewById(R.id.tax);
				TextView order_infoTV = (TextView) findViewById(R.id.order_info);
				TextView order_info_1TV = (TextView) findViewById(R.id.order_info_1);
				statusTV.setVisibility(View.GONE);
				subtotal0TV.setVisibility(View.GONE);
				subtotalTV.setVisibility(View.GONE);
				tax0TV.setVisibility(View.GONE);
				taxTV.setVisibility(View.GONE);
				if (order_infoTV != null) {
					if (status.equals("Paid") && accNumber != null) {
						AccountDataSource ds = new AccountDataSource(this);
						ds.open();
						String accountName = ds.getAccountNameByNumber(accNumber);
						ds.close();
						// The badge takes the account name without spaces, cut to four characters
						// and upper-cased. Example: "Cash Box" becomes "CashBox", then " CASH ";
						// "Bank" stays whole as " BANK ".
						String s1 = accountName.replaceAll(" ", "");
						String ss1 = s1.length() > 4?s1.substring(0,4):s1;
						String newStatus = " " + ss1.toUpperCase() + " ";
						order_infoTV.setVisibility(View.VISIBLE);
						order_infoTV.setBackgroundColor(Color.parseColor("#208020"));
						order_infoTV.setText(newStatus);
					
					} else {
						order_infoTV.setVisibility(View.GONE);
					}
				}
				// The second info field shows the send status, or is cleared when that status is
				// null or empty.
				String statusSend = order.getStatusSend();
				if (order_info_1TV != null) {
					if (statusSend != null && statusSend.length() > 0) {
						order_info_1TV.setText(statusSend);
					} else {
						order_info_1TV.setText("");
					}
				}
			}
		}
	}
   
    /**
     * Builds the rows of a list dialog. Each row holds the label under "attribute", the order id
     * under "value_1", a colour word under "value" and a drawable id as text under "value_2".
     */
    protected void showOperationList() {
    	
    	String orderId = order.getOrderId();
    	
    	ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
    	
    	String orderType = order.getOrderType();
    	String status1 = order.getStatus();
    	String orderTypeF = SaleNew.decodeOrderType(orderType);
        String theCaption = orderTypeF.toUpperCase();
        
        String theEditString = getResources().getString(R.string.system_edit);
        String theDeleteString = getResources().getString(R.string.delete_messahe_caption);
        String []themsgA = new String[] {theDeleteString};
        
        // && binds tighter than ||, so Edit is added for any In Progress order, or for a Delivered
        // Purchase that is not part paid. Example: an In Progress order that is part paid still
        // gets Edit.
        if (status1.equals("In Progress")
        		|| (orderType.equals("Purchase") && (status1.equals("Delivered")))
        		&& !isPartPaid) {
        	themsgA = new String[] {theEditString, theDeleteString}; 
        } 
        
        for (String ss : themsgA) {
        	HashMap<String, String> ldata = new HashMap<String, String>();
        	ldata.put("attribute", ss);
        	ldata.put("value_1", orderId);

            // The colour is picked by matching the label text, so Edit rows are green and Delete
            // rows red.
            if (ss.equals(theEditString)) {
            	ldata.put("value", "GREEN");
            } else if (ss.equals(theDeleteString)) {
            	ldata.put("value", "RED");
            } else { 
            	ldata.put("value", "BLUE");
            }

            if (ss.equalsIgnoreCase(theEditString)) {
            	ldata.put("value_2", Integer.toString(R.drawable.ic_add));
            } else if (ss.equalsIgnoreCase(theDeleteString)) {
            	ldata.put("value_2", Integer.toString(R.drawable.ic_delete));
            } 
            
            dataList.add(ldata);
        }
        
		ActionAdapterA adapter = new ActionAdapterA(this, dataList);
        
    	StandardDialogList dialogList = new StandardDialogList(this, theCaption, "", adapter);
    	
    	// The same array that built the rows is captured, so a clicked position maps back to its
    	// label.
    	final String[] items = themsgA; 

     	dialogList.lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

 			public void onItemClick(AdapterView<?> adapter, View view, int pos, long id)
 			{
 		        	// The dialog is closed before the chosen action runs.
 		        	dialogList.closeDialog();
 		        	
 		        	String item = items[pos];
 		        	
 				if (item.equals(theDeleteString)) {
 					deleteItem();
 				} else if (item.equals(theEditString)) {
 					editItem();
 				}
 			}
 		});
        
    }    
	
	/**
	 * When there is no caller, or the caller was PurchaseNew or PaymentNew, back opens
	 * PurchaseTabs instead of returning to the previous screen. Any exception from starting it is
	 * ignored, and this activity is not finished here.
	 */
	public void onBackPressed() {
		Class<?> cls  = getCaller_2();
		if (cls == null || cls == PurchaseNew.class 
				|| cls == PaymentNew.class) {
			Intent i = null;
			try {
				i = new Intent(this.getApplicationContext(), PurchaseTabs.class);
				startActivity(i); 
			} catch (Exception e) {
			}
			return;
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Opens the help page at the money-out section, passing the page, caption, file with anchor,
	 * and anchor as extras.
	 */
	protected void help() {
		Intent iMain = new Intent(this.getApplicationContext(), Help.class);
		iMain.putExtra("attribute", "help.html");
        iMain.putExtra("value", this.getResources().getString(R.string.caption_help));
        iMain.putExtra("value_1", "helpAndr.html#MoneyOut");
		iMain.putExtra("value_2", "#MoneyOut");
		startActivity(iMain);
	}
	
	/**
	 * Nothing runs when the company setting turns animation off.
	 */
	protected void animation() {
		boolean isAnimated = CompanySettings.getInstance(this).isAnimated();
		if (!isAnimated) {
			return;
		}

		Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.baranimation);

		TableRow tr1 = (TableRow) findViewById(R.id.coloredRow);
		tr1.startAnimation(animation1);
		// The buttons row is animated when the layout has it; otherwise the order-lines and
		// payments icons cached by setView are animated one by one.
		TableRow trButtons = (TableRow) findViewById(R.id.tableRowButtons);
		if (trButtons != null) {
			trButtons.startAnimation(animation1);
		} else {
			if (ordLinesTV != null) {
				ordLinesTV.startAnimation(animation1);
			}
			if (payTV != null) {
				payTV.startAnimation(animation1);
			}
		}

		if (contactLL != null) {
			if (contactLL.getVisibility() == View.VISIBLE) {

				// The phone and SMS icons grow from zero to full size over 1100 ms, and only while
				// the contact block is visible.
				Vector<ImageView> vReveal = new Vector<ImageView>();
				vReveal.add((ImageView) findViewById(R.id.imagePhone));
				vReveal.add((ImageView) findViewById(R.id.imagePhoneSms));

				for (final ImageView image : vReveal) {
					ObjectAnimator scaleX = ObjectAnimator.ofFloat(image, "scaleX", 0.0f, 1.0f);
					ObjectAnimator scaleY = ObjectAnimator.ofFloat(image, "scaleY", 0.0f, 1.0f);
					scaleX.setDuration(1100);
					scaleY.setDuration(1100);
					scaleX.start();
					scaleY.start();
					image.setVisibility(View.VISIBLE);
				}
			}
		}

	}
	
	/**
	 * Uses the sale order layout but hides the discount and freight rows. It stores the
	 * order-lines and payments icons in fields that animation reads.
	 */
	protected void setView() {
		setContentView(R.layout.sale_order_details);
		TableRow discountRow = (TableRow) findViewById(R.id.discountRow);
		discountRow.setVisibility(View.GONE);
		TableRow freightRow = (TableRow) findViewById(R.id.freightRow);
		freightRow.setVisibility(View.GONE);
		ordLinesTV = (ImageView) findViewById(R.id.orderLinesTV);
		payTV = (ImageView) findViewById(R.id.paymentsTV);
	}
	
	/**
	 * The list has one entry, the debit memo, so position 0 is the only choice handled.
	 */
	@Override
	protected void changeInvToSaleRec() {
		String title = getResources().getString(R.string.caption_transform_inv_sales_rec_caption);
		String message = getResources().getString(R.string.caption_transform_inv_sales_rec_text);
		String credit = getResources().getString(R.string.sales_credit_memo);
		String debit = getResources().getString(R.string.sales_debit_memo);
		final String[] items = {debit}; 

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);

		builder.setItems(items, new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				
				switch (whichButton) {
				case 0:
					createDebitMemo();
					break;	
				
				}
						
			}
		});

		builder.create().show();
	}
	
	protected void createDebitMemo() {
		if (order == null) {
			return;
		}
		// The copy is made with the "DM" argument and typed as a debit memo, then handed to
		// SaleNew as "order_instance" together with this class name as caller.
		Order creditOrder = order.clone("DM");
		creditOrder.setOrderType(SaleNew.KEY_DEBIT_MEMO);

		Intent iSales = new Intent(getApplicationContext(), SaleNew.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("order_instance", creditOrder);
		iSales.putExtra(ExampleActivity.CALLER, this.getClass().getName());
		iSales.putExtras(bundle);
		startActivity(iSales);
	}
	
	/**
	 * Purchase Orders show the localised purchase order caption in capitals as their category;
	 * other types show their trimmed category. Bills hide the due date, and every other type shows
	 * it formatted.
	 */
	protected void setAdditionalDatea(Order order) {
		TextView category = (TextView) findViewById(R.id.paymentCategory);
		category.setText(order.getOrderType().equals("Purchase Order") ? 
				this.getResources().getString(R.string.sales_purchase_order).toUpperCase()
				: order.getCategory().trim());
		
		String orderType = order.getOrderType();

		TextView orderDueDate = (TextView) findViewById(R.id.due_date);
		if (orderDueDate != null) {
			if (orderType.equals("Bill")) {
				orderDueDate.setVisibility(View.GONE);
			} else {
				orderDueDate.setText(Utils.simpleDateFormat.format(order.getDueDate()));
			}
		}
	}
	
	
	/**
	 * Asks yes or no. On yes, the order kind and type are read and the order is deleted, then a
	 * tab screen opens: SaleTabs tab "3" for income, PurchaseTabs tab "2" for Purchase Orders and
	 * tab "1" otherwise, including when there is no order.
	 */
	protected void deleteItem() {
		
		String s1 = this.getResources().getString(R.string.delete_messahe_caption); 
		String s2 = this.getResources().getString(R.string.delete_messahe_text); 

        new StandardDialogA(this, s1, s2, StandardDialogA.dlgTypeYesNo) {
        	protected void clickedYes() {
        		
        		boolean isMoneyIn = false;
        		String orderType = null;
        		if (order != null) {
        			isMoneyIn = order.isIncome();
        			orderType = order.getOrderType();
        			deleteTheItem();
        		}
        		Intent i = null;
        		if (isMoneyIn) {
        			i = new Intent(getApplicationContext(), SaleTabs.class);
        			i.putExtra("value", "3");
        		} else {
        			i = new Intent(getApplicationContext(), PurchaseTabs.class);
        			if (orderType != null && orderType.equals("Purchase Order")) {
        				i.putExtra("value", "2");
        			} else {
        				i.putExtra("value", "1");
        			}
        		}
        		
        		startActivity(i);
        	}

            protected void clickedNo() {
            	dialog.dismiss();
            }

        };
		
	}
	
	/**
	 * Reopens the current order in PurchaseNew as an existing record, with NEW set to "false" and
	 * this class as caller.
	 */
	protected void editItem() {
			Intent iEdit = new Intent(getApplicationContext(), PurchaseNew.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("order_instance", order);
			iEdit.putExtras(bundle);
        	iEdit.putExtra("NEW", Boolean.toString(false));
        	iEdit.putExtra(ExampleActivity.CALLER, this.getClass().getName());
			startActivity(iEdit);
	}
	
	protected void showFields() {
	}

	/**
	 * Report footer and memo come from the company's purchase order settings.
	 */
	protected String getReportFooter() {
		return CompanySettings.getInstance(this).getPoFooter();
	}
	
	protected String getReportMemo() {
		return CompanySettings.getInstance(this).getPoMemo();	
	}
	
	/**
	 * Only saved orders (id above zero) of type Purchase Order or Purchase open PaymentNew, with
	 * the number, type, customer and total as extras; every other case does nothing.
	 */
	protected void payInvoice() {

		if (order != null && order.getId() > 0) {

			String orType = order.getOrderType();
			if (orType.equals("Purchase Order") || orType.equals("Purchase")) {
				Intent iSales = new Intent(this.getApplicationContext(), PaymentNew.class);
				iSales.putExtra("ORDER_NUMBER", order.getOrderId());
				iSales.putExtra("ORDER_TYPE_QUALIFIER", order.getOrderType());
				iSales.putExtra("CUSTOMER", order.getCustomer());
				iSales.putExtra("TOTAL_PRICE", order.getTotal());        
				startActivity(iSales);
			}
		}
	}
	
	// createInvoicePayment from Order
	void conductPayment(String accNumber) {
		// Marks the order Paid against the chosen account and saves it. The returned record is
		// then reused as a new Purchase Payment entry.
		order.setStatus("Paid");
		order.setAccount(accNumber);
		OrderDataSource dsx = new OrderDataSource(this);
		dsx.open();
		// 1. Change invoice status to PAID
		Order paymentOrder = dsx.updateRecord(order);
		
		String orderId = paymentOrder.getOrderId();
		// The payment id is derived from the order id. Example: "ORD0001" becomes "PAY0001",
		// "PRC12" becomes "PPY12", and "X5" becomes "PX5". replaceAll changes every occurrence of
		// the prefix text, not only the leading one.
		String newOrderId = orderId;
		
		// 2. Create PP
		if (orderId.startsWith("ORD")) {
			newOrderId = orderId.replaceAll("ORD", "PAY");
		} else if (orderId.startsWith("PRC")) {
			newOrderId = orderId.replaceAll("PRC", "PPY");
		} else {
			newOrderId = "P" + orderId; 
		}
		
		paymentOrder.setOrderId(newOrderId);

		// The description keeps the original order id, which links the payment back to its order.
		paymentOrder.setDescription(orderId);
		paymentOrder.setOrderType("Purchase Payment");
		dsx.createRecord(paymentOrder);
		
		dsx.close();

		// Account balances are updated from the now-Paid order after the data source is closed.
		AccountingUtils.updateAccBalancePurchase(this, order, 0, false, true, true);

		// The status text and paid state are refreshed, and the menu is rebuilt so that pay is
		// hidden for the Paid order.
		txtStatus.setText(SaleNew.STATUS_PAID);
		setPaid();

		// set the menu options.
		resetMenu();
	}
	
	/**
	 * When the order has no lines, the button table is hidden and payments are shown instead.
	 */
	void noOrderLines() {
		if (orderLinesI == 0) {
			TableLayout buttons = (TableLayout) findViewById(R.id.tableRowButtonsTL);
			buttons.setVisibility(View.GONE);
			showPayments();
		}
	}
	

}
