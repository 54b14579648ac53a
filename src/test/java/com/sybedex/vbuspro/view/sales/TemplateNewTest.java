package com.sybedex.vbuspro.view.sales;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.TemplatesTabs;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.view.setup.SetupList;
import com.sybedex.vbuspro.view.setup.SetupListTest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TemplateNewTest {

	/** Job 42: TEMPLATES & SCHEDULED PAYMENTS → "+" on the Templates tab stores a template (a bill by default) with its amount. */
	@Test
	public void newTemplateIsStored() throws Exception {
		TemplatesTabs tabs = SetupListTest.row(() -> SetupList.SCHEDULED_PAYMENTS_TEMPLATES);
		shadowOf(tabs).clickMenuItem(R.id.insert);
		TemplateNew template = FreshInstall.next(tabs);
		((EditText) template.findViewById(R.id.total)).setText("250");
		shadowOf(template).clickMenuItem(R.id.save);
		OrderDataSource orders = new OrderDataSource(template);
		orders.open();
		List<Order> stored = orders.getAllRecords("ORDER_TYPE_QUALIFIER='TEMPLATE'");
		assertEquals(1, stored.size());
		assertEquals(250, Double.parseDouble(stored.get(0).getTotal()), 0.001);
		assertEquals("Bill", stored.get(0).getOrderSubtype());
	}
}
