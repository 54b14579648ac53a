/*
 * Shows a saved order template on the sale-details screen, hiding the due date, the button rows
 * and the payment list. After super.onCreate, onCreate reads order to fill the subtype and decoded
 * type, and the options menu moves the description into the customer field. Editing hands the
 * order to TemplateNew as an existing item. Deleting asks for confirmation, removes the item and
 * opens the templates tabs.
 */
package com.sybedex.vbuspro.view.sales;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.TemplatesTabs;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;

public class TemplateDetails extends SaleDetails {
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.detailmenu, menu);
		// Only a saved template, with an id above 0, has its description moved into the customer
		// field and the description field cleared.
		if (order != null && order.getId() > 0) {
 		final String descriptionStr = order.getDescription();
         txtCustomer.setText(descriptionStr);
         txtDescription.setText("");
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	   // order is read directly, so it must be non-null once super.onCreate returns.
	   String orderSubtype = order.getOrderSubtype();
   	   final String orderType = order.getOrderType();
       if (orderSubtype != null)
    	   txtStatus.setText(orderSubtype.toUpperCase());
       
       TextView dueDate = (TextView) findViewById(R.id.order_date);
       dueDate.setVisibility(View.GONE);
       TextView dueDateLabel = (TextView) findViewById(R.id.due_date);
       dueDateLabel.setVisibility(View.GONE);
    
       TableRow row1 = (TableRow) findViewById(R.id.tableRowButtons);
       TableRow row = (TableRow) findViewById(R.id.tableRowPaymentList);
       TableLayout buttonLayout = (TableLayout) findViewById(R.id.tableRowButtonsTL);
       buttonLayout.setVisibility(View.GONE);
       row1.setVisibility(View.GONE);
       row.setVisibility(View.GONE);
       TextView textView = (TextView) findViewById(R.id.paymentCategory);
       // paymentCategory may be absent from the layout, in which case the decoded type is not
       // shown.
       if (textView != null) {
	       if (orderType != null)
	    	   textView.setText(SaleNew.decodeOrderType(orderType).toUpperCase());
       }
       
	}
	protected void showOperationList() {		
		// Instead of an operation list, this goes straight to editing.
		editItem();
    }
	
	protected void setView () {
		setContentView(R.layout.sale_order_details);
	}

	protected void setAdditionalDatea (Order order) {

		TextView descriptionTV = (TextView) findViewById(R.id.description);
		// A Purchase Order shows the upper-cased purchase-order string resource; any other type
		// shows its category trimmed.
		descriptionTV.setText(
				order.getOrderType().equals("Purchase Order")?
				getResources().getString(R.string.sales_purchase_order).toUpperCase()
				:order.getCategory().trim());
        TextView freightTV = (TextView) findViewById(R.id.freight);
        TextView discountTV = (TextView) findViewById(R.id.discount);
        String freight = order.getFreight();
        String discount = order.getDiscount();
        freightTV.setText(freight);
        discountTV.setText(discount);
	}

	/**
	 * Left empty, matching the payment-list row hidden in onCreate.
	 */
	protected void setPaymentsList() {
	}

	protected void editItem () {
        Intent i;
        i = new Intent(getApplicationContext(), TemplateNew.class);
        Bundle b = new Bundle();
        b.putParcelable("order_instance", order);
        i.putExtras(b);
        // NEW is passed as the string false rather than a boolean extra, so the receiver must read
        // it as a string.
        i.putExtra("NEW", Boolean.toString(false));
		i.putExtra(ExampleActivity.CALLER, this.getClass().getName());
		startActivity(i);
	}

	protected void deleteItem() {

    	final String msgTitle = getResources().getString(R.string.delete_messahe_caption);
    	final String msgText = getResources().getString(R.string.delete_messahe_text);
    	// Yes deletes the item and opens TemplatesTabs; No only dismisses the dialog.
    	new StandardDialogA(TemplateDetails.this, msgTitle,msgText,
                                        11) {
			@Override
			protected void clickedYes() {
				boolean isIncome;
				if (order.isIncome())
					isIncome = true;
				else
					isIncome = false;
		          	deleteTheItem();
                			                 			
				Intent i = new Intent(getApplicationContext(),  TemplatesTabs.class);
				startActivity (i);			
			}

			@Override
			protected void clickedNo() {
				dialog.dismiss();
			}		
		};		
	}

	/**
	 * Returns true without changing the menu.
	 */
	public boolean resetMenu() {
		return true;
	}

}
