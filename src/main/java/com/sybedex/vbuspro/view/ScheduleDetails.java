/*
 * Shows one scheduled payment, received as a Parcelable under "scheduled_payment_instance", in the
 * sale_details layout. onCreate fills the header first. For non-Event types it shows total,
 * subtotal, tax and the order lines stored under "SCD" plus the id. For Event or null types it
 * resolves a display name from the category or a contact and hides the subtotal and tax captions.
 * When no name results, the account name is used, and resetScreenLook then hides the subtotal and
 * tax rows for rate types. The delete menu item asks for confirmation, removes the lines and then
 * the record, and opens TemplatesTabs.
 */
package com.sybedex.vbuspro.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.TemplatesTabs;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.OrderLine;
import com.sybedex.vbuspro.data.ScheduledPayment;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.db.ScheduledPaymentDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.StandardDialogA;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

public class ScheduleDetails extends ExampleActivity {
	
	protected File imageFile;
	protected ScheduledPayment order;
	protected TextView txtStatus;
	protected TextView txtDescription;
	protected TextView txtCustomer;
	protected TextView txtType;
	protected int template1;
	protected Menu menu;
	/**
	 * Decimal text of the order id, set in onCreate only when a parcel with a positive id arrives.
	 * The line lookup and deleteTheItem both build their keys from it.
	 */
	protected String orderId = null;
	/**
	 * Order type copied in onCreate; putExtra reads it after deletion to choose the tab value.
	 */
	String type = "";
	/**
	 * Cleared when the shown name came from the account lookup instead of a customer.
	 */
	boolean isSale = true;
	public final static  String ORDER_ID = "orderId";
	public final static  String ORDER_LINE_INSTANCE    = "order_line_instance";
	protected String[] accountCategoryS = new String[0];
	protected Hashtable<String, String> accountNameNumber = new Hashtable<String, String>();
	protected Hashtable<String, String> accountNameNumberCA = new Hashtable<String, String>();

	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflate the menu items for use in the action bar
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.shortmenu, menu);
	        return true;
	    }

	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // Home starts IconNavigationActivity and finishes this screen, and delete goes through
	        // the confirmation dialog. Every case still falls through to the superclass handler.
	        switch (item.getItemId()) {
	        case R.id.home:
				Intent i1 = new Intent(getApplicationContext(), IconNavigationActivity.class);
				startActivity(i1);
				finish();
			break;
			case R.id.delete:
				deleteItem();
			break;
			default:
		       break;
	        }
	        return super.onOptionsItemSelected(item);
	    }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // setView installs the content view, so it must run before any findViewById call below.
    setView();
    String s = getResources().getString(R.string.comment) + ": ";
    String s1 = getResources().getString(R.string.memo) + ": ";
    
    txtCustomer = (TextView) findViewById(R.id.customer);
    TextView order_date = (TextView) this.findViewById(R.id.order_date);
    TextView total = (TextView) this.findViewById(R.id.total);
    TextView subtotal = (TextView) this.findViewById(R.id.subtotal);
    TextView tax = (TextView) this.findViewById(R.id.tax);
    txtType = (TextView) this.findViewById(R.id.type);
    txtStatus = (TextView) this.findViewById(R.id.status);
    txtDescription = (TextView) this.findViewById(R.id.description);
    TextView memo = (TextView) this.findViewById(R.id.memo);
    
    TextView order_info = (TextView) this.findViewById(R.id.order_info);
    TextView order_info_1 = (TextView) this.findViewById(R.id.order_info_1);
    
    Intent i = getIntent();
    Bundle extras = i.getExtras();
    
    // fetch the Parcelable object sent by another Activity and assign it to
    // a local variable
    if(extras != null){
    	order = extras.getParcelable("scheduled_payment_instance");
    }
    // Only a parcel with a positive id fills the screen; otherwise every view keeps its layout
    // default.
    if(order != null && order.getId() > 0){
    	orderId = Long.toString(order.getId());
        String customer = order.getCustomer();
        String subTotal = order.getTotal();
        String taxS = order.getTax();
        String accountNu = order.getAccount();
        String term = order.getTerm();
        String discription = order.getDescription();
        String category = order.getCategory();
        
        type = order.getOrderType();
        // A null type takes the else branch, so it is handled like an Event.
        if(type != null && ! type.equals("Event")){
	        String stype = SaleNew.decodeOrderType(type);
	        
	        if(order_info != null)
	        	order_info.setVisibility(View.GONE);
	        if(order_info_1 != null)
	        	order_info_1.setText("");
	        	
	        // Rate types show their value as a percentage, so a total of "5" becomes "5%".
	        if(type.equals("Interest") || type.equals("Depreciation"))
	        	subTotal = subTotal + "%";
	        total.setText(subTotal);        	
	        txtType.setText(stype.toUpperCase());
    	
	    	// The description is cut to 25 characters only in this branch; Event descriptions are
	    	// shown in full.
	    	if(discription != null && discription.length() > 25){
	    		discription = discription.substring(0,25);
	    	}        	
	        subtotal.setText(order.getSubtotal());
	        tax.setText(taxS);
	         
	        // Order lines are loaded only for non-Event types.
	        setLineList();
	        setPaymentsList();
        }else{
	        // Same name resolution as the list rows: a non-empty category first, else the contact
	        // name for the customer number, else the number itself.
	        if(category != null && category.length() > 0){
	            customer = category;
	    	}else
	        if(customer != null){
	        	String refS = customer;
	        	
	        	if(refS != null && refS.length() > 0){
			        ContactDataSource datasource = new ContactDataSource(this);
			        datasource.open();    
			        Contact ccrow = datasource.getContactByNumber(refS);
					if(ccrow != null){
						String refId = ccrow.getName();
						if(refId != null && refId.length() > 0)
							refS = refId;
					}
					customer = refS;
			        datasource.close();    
		        }
	        }
	    	
	        TextView subtotal0 = (TextView)findViewById(R.id.subtotal0);
	        TextView tax0 = (TextView)findViewById(R.id.tax0);
	        subtotal0.setVisibility(View.GONE);
	        tax0.setVisibility(View.GONE);
        }
	        // With no name from either branch, the account number is looked up. A found account
	        // name is shown, and the entry is marked as not a sale.
	        if(customer == null){
	        	AccountDataSource datasourceA = new AccountDataSource(this);
	           	datasourceA.open(); 
	           	String accountName = datasourceA.getAccountNameByNumber(accountNu);
	        	datasourceA.close();
	           	if(accountName != null){
	        		customer = accountName;
	     	        isSale = false;
	           	}
	        }
	        if(customer != null){
		        // Same sizing rule as the list rows: more than 11 characters gives size 18, with a
		        // cut at 18 characters, and shorter names get size 25.
		        if(customer.length() > 11){
		        	txtCustomer.setTextSize(18);
		        	if(customer.length() > 18)
		        		customer= customer.substring(0,18);
		        }else
		        	txtCustomer.setTextSize(25);
		        txtCustomer.setText(customer);
	        }
	        txtDescription.setText(discription);
	        txtStatus.setText("");
	        
	        TableRow row = (TableRow)findViewById(R.id.coloredRow);
	        // A frequency, when present, is shown upper-cased as white text on a green badge;
	        // without one the status stays empty.
	        if(term != null){
	        	term = ScheduleNew.decodeFrequency(term);
	            txtStatus.setText(term.toUpperCase());
	            txtStatus.setBackgroundColor(Color.parseColor("#208020"));
	            txtStatus.setTextColor(Color.WHITE);
	        }
    }
    ImageView helpImage = (ImageView) findViewById(R.id.imageView);
    if(helpImage != null)
    	helpImage.setVisibility(View.GONE);
    // Runs after the values are filled, so for Interest and Depreciation it hides the subtotal and
    // tax rows even though they were just set.
    resetScreenLook();
  }

  //sets the appropriate view from the corresponding XML file
  protected void setView() {
      // After loading the shared layout, the contact section and both date fields are hidden,
      // since this screen shows neither.
      setContentView(R.layout.sale_details);
      LinearLayout contactLL = (LinearLayout)findViewById(R.id.contactLL);
      if(contactLL != null)
      	contactLL.setVisibility(View.GONE);
      TextView date1 = (TextView)findViewById(R.id.order_date);
      if(date1 != null)
    	  date1.setVisibility(View.GONE);
      TextView date2 = (TextView)findViewById(R.id.due_date);
      if(date2 != null)
    	  date2.setVisibility(View.GONE);
  }
  
  void setLineList(){

	  OrderLineDataSource datasourceOL = new OrderLineDataSource(this);
      datasourceOL.open();           
      ListView lv2 = (ListView)this.findViewById(R.id.order_line_list);
      if(order != null){      
          // Lines are keyed as "SCD" plus the id, so id 42 gives "SCD42", the same key
          // deleteTheItem removes. The list gets the record maps, and the order object keeps the
          // OrderLine vector.
          OrderLineAdapter adapterOL = new OrderLineAdapter(ScheduleDetails.this, datasourceOL.getRecordList("SCD" + orderId), order.getTaxType());
          lv2.setAdapter(adapterOL);
          Vector<OrderLine> orderLines = datasourceOL.getOrderLineList("SCD" + orderId);
          order.setOrderLines(orderLines);
      }
      datasourceOL.close();
	  
  }
  
  public boolean resetMenu(){
		return true;
  }

  /**
   * Empty hook that subclasses can override to show payments.
   */
  protected void setPaymentsList(){  }

  /**
   * Expects a non-null order type, and a non-null category unless the type is "Purchase Order". It
   * writes the localized purchase-order caption, or else the trimmed category, into the
   * description view, then fills freight and discount.
   */
  protected void setAdditionalDatea(Order order){
      TextView txtDueDate = (TextView)findViewById(R.id.description);
      String category; 
      if(order.getOrderType().equals("Purchase Order"))
    	category = this.getResources().getString(R.string.sales_purchase_order).toUpperCase();
      else
    	category = order.getCategory().trim();
      txtDueDate.setText(category);
      
      
      TextView txtFreight = (TextView)findViewById(R.id.freight);
      TextView txtDiscount = (TextView)findViewById(R.id.discount);
      String freight = order.getFreight();
      String discount = order.getDiscount();
      txtFreight.setText(freight);
      txtDiscount.setText(discount);
  }
  
  void resetScreenLook(){
      if(order != null){
    	String type = order.getOrderType();
        if(type != null && (type.equals("Interest") || type.equals("Depreciation"))){
	        TextView subtotal0 = (TextView)findViewById(R.id.subtotal0);
	        TextView subtotal = (TextView)findViewById(R.id.subtotal);
	        TextView tax0 = (TextView)findViewById(R.id.tax0);
	        TextView tax = (TextView)findViewById(R.id.tax);
	        subtotal0.setVisibility(View.GONE);
	        subtotal.setVisibility(View.GONE);	        
	        tax0.setVisibility(View.GONE);
	        tax.setVisibility(View.GONE);	        
        }
      }
  }



        protected void deleteItem(){
      	  
    	      String caption = this.getResources().getString(R.string.delete_messahe_caption);
    	      String text = this.getResources().getString(R.string.delete_messahe_text);

    		    // Yes deletes the entry and then opens TemplatesTabs without finishing this
    		    // screen. No only dismisses the dialog.
    		    new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeYesNo){
    		    	
    		    	protected void clickedYes(){
    	    		    	deleteTheItem();
    	    		    	Intent i = new Intent(getApplicationContext(), TemplatesTabs.class);
        	    		    putExtra(i);
    	    		    	startActivity(i);
    		    	}
    		    	
    		    	protected void clickedNo(){dialog.dismiss();}
    		    };
    	          
        }
        
        /**
         * Tab value "2" is sent for Interest and Depreciation and "1" for every other type,
         * including null.
         */
        void putExtra(Intent i){
    		if(type != null && (type.equals("Interest") || type.equals("Depreciation")))
    			i.putExtra("value", "2");
    		else
    			i.putExtra("value", "1");
        }
        
        /**
         * Uses orderId as set in onCreate for both deletions.
         */
        protected void deleteTheItem(){
    		order.getOrderId();
            // Order lines are removed before the scheduled payment record itself. The lines use
            // the "SCD" prefixed key and the record uses orderId.
            OrderLineDataSource datasourceOL = new OrderLineDataSource(this);
            datasourceOL.open();
            datasourceOL.deleteRecords("SCD" + orderId);    	
            datasourceOL.close();
            
            ScheduledPaymentDataSource datasource = new ScheduledPaymentDataSource(this);
            datasource.open();
            datasource.deleteRecord(orderId);    	
            datasource.close();
        }
        
        
        /**
         * Opens TemplateNew with this order under "order_instance" and NEW set to "false", so the
         * entry is edited in place and not created again.
         */
        protected void editItem(){

    		Intent i = new Intent(getApplicationContext(), TemplateNew.class);
    		Bundle b = new Bundle();
    		b.putParcelable("order_instance", order);
    		i.putExtras(b);
    		i.putExtra("NEW", Boolean.toString(false));
    		startActivity(i);
    	    
        }
        
}
