/*
 * Detail screen for purchase and income records, built on SaleDetails, whose onCreate runs first
 * and whose order field the methods here read. For income it hides the subtotal, tax and status
 * fields and, when the record is paid, shows a green badge with a short name of the paid account.
 * resetMenu hides actions by order type, status, customer and functionality mode. Payment either
 * opens PaymentNew through payInvoice, or picks an account in payInvoice0 and then runs
 * conductPayment, which marks the order paid, stores a separate payment record and updates
 * balances. Delete and edit hand off to the tab screens or to PurchaseNew.
 */
package com.sybedex.vbuspro.view;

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
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.AccountingUtils;
import com.sybedex.vbuspro.util.StandardDialogA;
import com.sybedex.vbuspro.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class PurchaseDetails extends SaleDetails {

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.detailmenu_full_payment, menu);
    // Keeps the menu so resetMenu can change its items later.
    this.menu = menu;
    return true;
  }

  @Override
  public boolean resetMenu() {
	  // The change-type action is always hidden on this screen.
	  MenuItem item0 = menu.findItem(R.id.change_type);
	  if (item0 != null) {
		  item0.setVisible(false);
		  item0.setEnabled(false);
	  }
	  if (order != null) {
		  String type = order.getOrderType();
		  String status = order.getStatus();
		  boolean isIncome = order.isIncome();
		  // Income records never offer pay or report.
		  if (isIncome) {
			  MenuItem item = menu.findItem(R.id.pay);
			  if (item != null) {
				  item.setVisible(false);
				  item.setEnabled(false);
			  }
			  item = menu.findItem(R.id.report);
			  if (item != null) {
				  item.setVisible(false);
				  item.setEnabled(false);
			  }
		  }
		  
		  
		  // Pay is hidden for bills and for any status other than Delivered, so it stays only for
		  // delivered, non-bill, non-income orders; type and status must be non-null.
		  if (type.equals("Bill") || !status.equals("Delivered")) {
			  MenuItem item = menu.findItem(R.id.pay);
			  if (item != null) {
				  item.setVisible(false);
				  item.setEnabled(false);
			  }
		  }
		  // Edit stays only while the status is In Progress; the edit, mail and report items are
		  // used without null checks, so the inflated menu must contain them.
		  if (!status.equals("In Progress")) {
			  MenuItem item = menu.findItem(R.id.edit);
			  item.setVisible(false);
			  item.setEnabled(false);
		  }
		  // Mail needs a customer, so a null or empty customer hides it.
		  if (order.getCustomer() == null || order.getCustomer().length() == 0) {
			  MenuItem item = menu.findItem(R.id.mail);
			  item.setVisible(false);
			  item.setEnabled(false);
		  }
	  }
	  
	  // Functionality mode 2 hides report whatever the order.
	  if (IconNavigationActivity.getFunctionality() == 2) {
		  MenuItem item = menu.findItem(R.id.report);
		  item.setVisible(false);
		  item.setEnabled(false);
	  }
	  resetMenuItems();
	  return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The list_image view must exist in the layout chosen by setView.
    ImageView imageView = (ImageView)findViewById(R.id.list_image);
    imageView.setImageResource(R.drawable.ic_import);
    
	  if (order != null) {
		  String account = order.getAccount();
		  String status = order.getStatus();
		  boolean isIncome = order.isIncome();
		  // Income records have no subtotal or tax, so those fields and the status are hidden.
		  if (isIncome) {
			  TextView textView = (TextView)findViewById(R.id.status);
			  TextView subtotal0 = (TextView)findViewById(R.id.subtotal0);
			  TextView subtotal = (TextView)findViewById(R.id.subtotal);
			  TextView tax0 = (TextView)findViewById(R.id.tax0);
			  TextView tax = (TextView)findViewById(R.id.tax);
			  TextView order_info = (TextView)findViewById(R.id.order_info);
			  textView.setVisibility(View.GONE);
			  subtotal0.setVisibility(View.GONE);
			  subtotal.setVisibility(View.GONE);
			  tax0.setVisibility(View.GONE);
			  tax.setVisibility(View.GONE);
			  if (order_info != null) {
			  	// For a paid income record with an account, the badge shows the account name
			  	// without spaces, cut to 4 characters and upper-cased, so Main Bank becomes
			  	// MainBank, then Main, then shown as MAIN with a space on each side.
			  	if (status.equals("Paid") && account != null) {
			  		AccountDataSource datasource = new AccountDataSource(this);
			  		datasource.open();
			  		
			  		String accountNameT =  datasource.getAccountNameByNumber(account);
			  		// The data source closes right after the lookup; the returned name must be
			  		// non-null for replaceAll.
			  		datasource.close();
			  		// remove spaces
			  		accountNameT = accountNameT.replaceAll(" ", "");
			  		if (accountNameT.length() > 4) {
			  			accountNameT = accountNameT.substring(0, 4);
			  		}
			  		accountNameT = " " + accountNameT.toUpperCase() + " ";
			  		
			        order_info.setVisibility(View.VISIBLE);
			  		order_info.setBackgroundColor(Color.parseColor("#208020"));
			        order_info.setText(accountNameT);

			  	} else {
			        order_info.setVisibility(View.GONE);
			  	}
			  }
		  }
	  }
	        // Runs for every case, including a null order.
	        noOrderLines();
  }

  @Override
  protected void showFields() {

  }

  @Override
  public void onBackPressed() {
	  Class caller = getCaller_2();
	  // Goes back normally unless the caller is unknown or is PurchaseNew; then it opens
	  // PurchaseTabs so Back does not return to the editor, and any failure to start it is
	  // ignored.
	  if (caller != null && caller != PurchaseNew.class) {
		  super.onBackPressed();
	  } else {
		  try {
			  Intent i = new Intent(getApplicationContext(), PurchaseTabs.class);
			  startActivity(i);
		  } catch (Exception e) {
		  }
	  }
  }

  @Override
  protected void help() {
	  String filename = "help.html";
	  Intent i = new Intent(getApplicationContext(), Help.class);
	  i.putExtra("attribute", filename);
	  String help = getResources().getString(R.string.caption_help);
	  i.putExtra("value", help);
	  // Passes the help file with the MoneyOut anchor, both as a full link and as a bare fragment.
	  i.putExtra("value_1", "helpAndr.html#MoneyOut");
	  i.putExtra("value_2", "#MoneyOut");
	  startActivity(i);
  }

  @Override
  protected void animation() {
	  CompanySettings settings = CompanySettings.getInstance(this);
	  // Runs only when the company settings enable animation.
	  if (settings.isAnimated()) {
		  Animation logoMoveAnimation = AnimationUtils.loadAnimation(this, R.anim.baranimation);
		  TableRow progressBar = (TableRow)findViewById(R.id.coloredRow);
		  progressBar.startAnimation(logoMoveAnimation);
		  TableRow tableRowButtons = (TableRow)findViewById(R.id.tableRowButtons);
		  // Without the buttons row, the order-lines and payments icons are animated one by one
		  // instead, and one Animation object drives every view that gets it.
		  if (tableRowButtons != null) {
			  tableRowButtons.startAnimation(logoMoveAnimation);
		  } else {
			  if (ordLinesTV != null) {
				  ordLinesTV.startAnimation(logoMoveAnimation);
			  }
			  if (payTV != null) {
				  payTV.startAnimation(logoMoveAnimation);
			  }
		  }
		  if (contactLL != null && contactLL.getVisibility() == View.VISIBLE) {
			  // grow the phone and SMS icons from zero scale
			  Vector<ImageView> imV = new Vector<ImageView>();
			  ImageView aniView = (ImageView)findViewById(R.id.imagePhone);
			  imV.add(aniView);
			  ImageView aniView1 = (ImageView)findViewById(R.id.imagePhoneSms);
			  imV.add(aniView1);
			  // Each contact icon grows from zero to full size on both axes over 1100 ms; the two
			  // animators run side by side, and the view is made visible once they start.
			  for (ImageView aniViewA : imV) {
				  int SHRINK_CRCL_TIME = 1100;
				  ObjectAnimator animationFF = ObjectAnimator.ofFloat(aniViewA, "scaleX", 0.0f, 1.0f);
				  ObjectAnimator animationFT = ObjectAnimator.ofFloat(aniViewA, "scaleY", 0.0f, 1.0f);
				  animationFF.setDuration(SHRINK_CRCL_TIME);
				  animationFT.setDuration(SHRINK_CRCL_TIME);
				  animationFF.start();
				  animationFT.start();
				  aniViewA.setVisibility(View.VISIBLE);
			  }
		  }
	  }
  }

  /**
   * Sets the sale_details layout and caches the two icons that animation and noOrderLines rely on.
   */
  protected void setView() {
    setContentView(R.layout.sale_details);
    ordLinesTV =  (ImageView)findViewById(R.id.orderLinesTV);
    payTV =  (ImageView)findViewById(R.id.paymentsTV);
}
  
  protected void changeInvToSaleRec() {
		String caption = getResources().getString(R.string.caption_transform_inv_sales_rec_caption);
		String text = getResources().getString(R.string.caption_transform_inv_sales_rec_text);
		String text0 = getResources().getString(R.string.sales_credit_memo);
		String text2 = getResources().getString(R.string.sales_debit_memo);
		// The dialog offers one choice, so index 0 is the only case and leads to createDebitMemo.
		final String[] items = {text2};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(caption);
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		        switch (item) {
		        case 0: 
		        	createDebitMemo();
		        	break;
		       
		        }
		    }
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();

	}
	
	protected void createDebitMemo() {
		if (order != null) {
			// Clones the order with the DM argument, retypes it as a debit memo and opens SaleNew
			// with the clone as the order_instance parcelable and this class as caller.
			Order crMemo = order.clone("DM");
			crMemo.setOrderType(SaleNew.KEY_DEBIT_MEMO);
			
	    	Intent i0 = new Intent(getApplicationContext(), SaleNew.class);
	    	
	    	Bundle b = new Bundle();
	    	b.putParcelable("order_instance", crMemo); 
	    	
	    	i0.putExtra(ExampleActivity.CALLER, getClass().getName());
	    	i0.putExtras(b);
	    	
	    	startActivity(i0);
		}
		
	}

protected void setAdditionalDatea(Order order) {
    TextView txtPayCategory = (TextView)findViewById(R.id.paymentCategory);
    String category = "";
    // Purchase orders show the upper-cased purchase-order caption as their category; other types
    // need a non-null category, which is trimmed.
    if (order.getOrderType().equals("Purchase Order")) {
    	category = getResources().getString(R.string.sales_purchase_order).toUpperCase();
    } else {
    	category = order.getCategory().trim();
    }
    txtPayCategory.setText(category);
 	
    String orderType = order.getOrderType();	    
	TextView txtDueDate = (TextView)findViewById(R.id.due_date);
	if (txtDueDate != null) {
		// Bills hide the due date; any other type formats it with the shared Utils date format, so
		// getDueDate must be non-null there.
		if (orderType.equals("Bill")) {
			txtDueDate.setVisibility(View.GONE);
		} else {
		 SimpleDateFormat df = Utils.simpleDateFormat;
        Date dueDate = order.getDueDate();
        String dueDateS = df.format(dueDate);
        txtDueDate.setText(dueDateS);
	 	
		}
	}

}

protected void deleteItem() {
	
	String caption = getResources().getString(R.string.delete_messahe_caption);
	String text = getResources().getString(R.string.delete_messahe_text);
	
	// On Yes, the record is deleted and the user is sent to the matching tab: SaleTabs value 3 for
	// income, PurchaseTabs value 2 for purchase orders and PurchaseTabs value 1 for other types.
	new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeYesNo) {
		 protected void clickedYes() {
			 
        	 Intent i;
        	 // Income flag and type are read before deleteTheItem runs, so the target tab depends
        	 // on the record as it stood before deletion.
        	 boolean isIncome = PurchaseDetails.this.order.isIncome();
		 	 String type = PurchaseDetails.this.order.getOrderType();
		 	 PurchaseDetails.this.deleteTheItem();
        	if (isIncome) {
        		i = new Intent(PurchaseDetails.this.getApplicationContext(), SaleTabs.class);
                i.putExtra("value", "3");	
        	} else {
	    	 i = new Intent(PurchaseDetails.this.getApplicationContext(), PurchaseTabs.class);
        		if (type != null && type.equals("Purchase Order")) {
	                i.putExtra("value", "2");        			
        		} else {
	                i.putExtra("value", "1");
        		}
        	}
		 	PurchaseDetails.this.startActivity(i);

		 }
		 protected void clickedNo() {
			 dialog.dismiss();
		 }

	};


}

protected void editItem() {
	Intent i = new Intent(getApplicationContext(), PurchaseNew.class);
	Bundle b = new Bundle();
	// Opens PurchaseNew with the current order, NEW set to the string false and this class as
	// caller, so the editor loads the existing record.
	b.putParcelable("order_instance", order); 
	
	i.putExtras(b);       
	i.putExtra("NEW", Boolean.toString(false));       	
   	i.putExtra(ExampleActivity.CALLER, getClass().getName());

	startActivity(i);

} 

protected String getReportFooter() {
	CompanySettings companySettings = CompanySettings.getInstance(this);
	// Reports on this screen use the purchase-order footer and memo from company settings.
	return companySettings.getPoFooter();
}

protected String getReportMemo() {
  CompanySettings companySettings = CompanySettings.getInstance(this);
  return companySettings.getPoMemo();
}

	protected void payInvoice0() {

	    // Only saved orders with an id above zero and the type Purchase Order or Purchase can be
	    // paid here.
	    if (order != null && order.getId() > 0) {
	        String type = order.getOrderType();
	        if (type.equals("Purchase Order") || type.equals("Purchase")) {
		        String caption = getResources().getString(R.string.accounting_payment);
		        caption = caption.toUpperCase();
		        String text = getResources().getString(R.string.sales_conduct_payment);
		        
		        final List<String> list = new ArrayList<String>();
		        AccountDataSource datasource = new AccountDataSource(this);
		        datasource.open();
		        Vector<String> categories = new Vector<String>();
		        // Lists bank, credit card and cash accounts and fills the shared name-to-number
		        // map; if two accounts share a name, the later number wins.
		        Vector<Hashtable<String, String>> accountNameNumber = datasource.getAccountNameNumbers("TYPE IN ('Bank Account', 'Credit Card', 'Cash') ");
		        for (Hashtable<String, String> entry : accountNameNumber) {
		        	categories.add(entry.get("NAME"));
		        	this.accountNameNumber.put(entry.get("NAME"),  entry.get("NUMBER"));
		        }
		        // accountCategoryS is replaced only when at least one account was found, so an
		        // empty query keeps its earlier contents.
		        if (categories.size() > 0) {
		        	accountCategoryS = categories.toArray(accountCategoryS);
		        }
		

	        for (int i = 0; i < accountCategoryS.length; i++) {
				list.add(accountCategoryS[i]);
			}
			
			Vector data = new Vector();
			for (int i = 0; i < list.size(); i++) {
				String name = list.get(i);
				data.add(name);
			}
			
			String[] items0 = {};
			items0 = ((Vector<String>) data).toArray(items0);
			items0 = (String[])items0;          
	
	        final String[] 
	                                         		     items = items0;
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle(text);
	        builder.setItems(items, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int item) {
	            	// The tapped name is turned back into an account number through the map, and
	            	// nothing happens if no number is found.
	            	String accountNumber = PurchaseDetails.this.accountNameNumber.get(items[item]);
	            	if (accountNumber != null) {
	            		conductPayment(accountNumber);
	            	}
	            }
	        
	        });
	        AlertDialog alert = builder.create();
	        alert.show();
        }
        
	    }

	}
	
	protected void payInvoice() {
// Same guard as payInvoice0, but it hands the order number, type, customer and total to PaymentNew
// instead of paying in place.
if (order != null && order.getId() > 0) {
	        String type = order.getOrderType();
	        if (type.equals("Purchase Order") || type.equals("Purchase")) {
		    	Intent i = new Intent(getApplicationContext(), PaymentNew.class);
		    	i.putExtra("ORDER_NUMBER", order.getOrderId());
		    	i.putExtra("ORDER_TYPE_QUALIFIER", order.getOrderType());
		    	i.putExtra("CUSTOMER", order.getCustomer());
		    	i.putExtra("TOTAL_PRICE", order.getTotal());
		    	
		    	startActivity(i);
	        }  
    }

}
	
	 @Override
	void conductPayment(String accountNumber) {
		      // Marks the order paid against the chosen account and saves it before a payment
		      // record is derived from the saved result.
		      order.setStatus("Paid");
		      
		    	order.setAccount(accountNumber);
		    	OrderDataSource datasource = new OrderDataSource(this);
		    	datasource.open();

		    	Order result = datasource.updateRecord(order);
		    	String orderId = result.getOrderId();
		    	String orderId0 = orderId;
		    	// The payment id replaces every ORD with PAY or every PRC with PPY and otherwise
		    	// adds a leading P, so PRC0007 becomes PPY0007 and X12 becomes PX12; the
		    	// description keeps the original id.
		    	if (orderId.startsWith("ORD")) {
		    		orderId = orderId.replaceAll("ORD", "PAY");
		    	} else if (orderId.startsWith("PRC")) {
		    		orderId = orderId.replaceAll("PRC", "PPY");
		    	} else {
		    		orderId = "P" + orderId;
		    	}
		    	result.setOrderId(orderId);
		    	result.setDescription(orderId0);
		    	result.setOrderType("Purchase Payment");

		    	// The payment is stored as a new Purchase Payment record alongside the updated
		    	// order.
		    	datasource.createRecord(result);
		    	datasource.close();

		        AccountingUtils.updateAccBalancePurchase(this, order, 
		        		0,
		        		false,
		        		true,
		        		true);
		        
		        // After the balances are updated, the status text, paid layout and menu are
		        // refreshed to match.
		        txtStatus.setText(SaleNew.STATUS_PAID);
		        setPaid();
		        resetMenu ();
		}        
	
	protected void setPaid() {
		super.setPaid();
		// Runs the parent's paid handling first, then collapses the order-line buttons if there
		// are no lines.
		noOrderLines();
	}
	
    void noOrderLines() {	
    	// With zero order lines, the button table is hidden and the payments section is shown
    	// instead; the tableRowButtonsTL view must exist in the layout.
    	if (orderLinesI == 0) {
        TableLayout tL = (TableLayout)findViewById(R.id.tableRowButtonsTL);
        tL.setVisibility(View.GONE);
        showPayments();
    	}
	}
}
