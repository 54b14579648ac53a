package com.sybedex.vbuspro.view.sales;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaleNewTest {

	@Test
	public void issueSale() throws Exception {
		IconNavigationActivity home = FreshInstall.start();
		home.findViewById(R.id.ImageView00).performClick();
		SaleTabs tabs = FreshInstall.next(home);
		tabs.tabHost.setCurrentTab(1);
		shadowOf(tabs).clickMenuItem(R.id.insert);
		SaleNew sale = FreshInstall.next(tabs);
		((EditText) sale.findViewById(R.id.customer)).setText("Acme");
		((EditText) sale.findViewById(R.id.total)).setText("100.00");
		System.out.println("TYPE " + ((android.widget.Spinner) sale.findViewById(R.id.category)).getSelectedItem());
		shadowOf(sale).clickMenuItem(R.id.insert);
		Object next = FreshInstall.next(sale);
		System.out.println("NEXT " + next);
	}
}
