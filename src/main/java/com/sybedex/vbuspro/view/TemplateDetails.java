/*
 * Shows a saved template on the sale detail screen inherited from SaleDetails, hiding the date
 * fields, action buttons and payment list, and showing the subtype as the status. The options menu
 * puts the order's description in the header. Delete asks for confirmation and then starts
 * TemplatesTabs. Edit passes the order to TemplateNew as a parcel, with NEW set to "false" and
 * this class name as the caller.
 */
package com.sybedex.vbuspro.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.TemplatesTabs;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.StandardDialogA;

public class TemplateDetails extends SaleDetails {

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	
		getMenuInflater().inflate(R.menu.detailmenu, menu);
		// Only a saved order (id above zero) changes the header: the name line gets the
		// description and the description line is cleared.
		if (order != null && order.getId() > 0l) {
			
			String name = order.getDescription();
			txtCustomer.setText(name);
			txtDescription.setText("");
		}
		return true;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inherited order must be set by the time super.onCreate returns, and its subtype must
		// be non-null.
		String type = order.getOrderSubtype();
		
		txtStatus.setText(type.toUpperCase());
	
		TextView date1 = (TextView) findViewById(R.id.order_date);
		TextView due1 = (TextView) findViewById(R.id.due_date);
		date1.setVisibility(View.GONE);
		due1.setVisibility(View.GONE);
		
		TableRow tableRowButtons = (TableRow) findViewById(R.id.tableRowButtons);
		TableRow tableRowPaymentList = (TableRow) findViewById(R.id.tableRowPaymentList);
		
		tableRowButtons.setVisibility(View.GONE);
		tableRowPaymentList.setVisibility(View.GONE);

	}
	
	
	@Override
	public boolean resetMenu() {
		return true;
	}

	@Override
	protected void setPaymentsList() {
		
	}

	protected void setView () {
		
		setContentView(R.layout.sale_order_details);
	}
	
	@Override
	protected void setAdditionalDatea(Order order) {
		// The description view gets the category, except for purchase orders, which show the
		// localized purchase-order caption in upper case.
		TextView txtDueDate = (TextView) findViewById(R.id.description);

		String category = "";
		if ( order.getOrderType().equals("Purchase Order")) {
			category = getResources().getString(R.string.sales_purchase_order).toUpperCase();
		} else {
			category =  order.getCategory().trim();
		}
		
		txtDueDate.setText(category);
		
		TextView txtFreight = (TextView) findViewById(R.id.freight);
		TextView txtDiscount = (TextView) findViewById(R.id.discount);

		String freight = order.getFreight();
		String discount = order.getDiscount();
		
		txtFreight.setText(freight);
		txtDiscount.setText(discount);
	}
	
	@Override
	protected void deleteItem() {
		String caption = getResources().getString(R.string.delete_messahe_caption);
		String text = getResources().getString(R.string.delete_messahe_text);
		new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeYesNo) {

			@Override
			protected void clickedYes() {
				TemplateDetails.this.order.isIncome(); 
				TemplateDetails.this.deleteTheItem();
				Intent i = new Intent(TemplateDetails.this.getApplicationContext(), TemplatesTabs.class );

				TemplateDetails.this.startActivity(i);
			}		

			@Override
			protected void clickedNo() {
				dialog.dismiss();
			}
			
		}; 

		
	}
	
	protected void editItem() {
		Intent i = new Intent(getApplicationContext(), TemplateNew.class );
		Bundle b = new Bundle(); //Create new bundle object
		// The same key and parcel form used by TemplateList, so TemplateNew receives the order the
		// same way.
		b.putParcelable("order_instance", order); //link key to object
		i.putExtras(b);
		i.putExtra("NEW", Boolean.toString(false));
		i.putExtra(ExampleActivity.CALLER, this.getClass().getName());
		
		startActivity(i);
		
	}

	
	
}
