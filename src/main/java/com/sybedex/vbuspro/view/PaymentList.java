/*
 * Lists income records by giving SaleListNoMenu a filter on the Salary, Gift and Other income
 * qualifiers between the inherited startDate and endDate. Choosing an entry opens PurchaseDetails.
 */
package com.sybedex.vbuspro.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.view.sales.PurchaseDetails;
import com.sybedex.vbuspro.view.sales.SaleListNoMenu;

public class PaymentList extends SaleListNoMenu {

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.mainmenu, menu);

    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
  }

  @Override
  protected String getSql() {
	  // Both date bounds are inclusive, and the dates are spliced into the condition text as they
	  // stand.
	  String sql = 
			  "ORDER_TYPE_QUALIFIER IN ('Salary', 'Gift', 'Other income')" +
			  " AND ORDER_DATE<='" + endDate + "'" +
			  " AND ORDER_DATE>='" + startDate + "'";

	  return sql;
  }

  @Override
  protected Intent getDetailsIntent(Order order) {
  	// The intent names only the target screen; the order passed in is not added here.
  	Intent i = new Intent(getApplicationContext(), PurchaseDetails.class);
  	
	return i;
  }

}
