/*
 * Adds a prerecorded message and a stock category through their "+" forms and checks what each
 * data source then holds. Both runs go home → setup row → list → insert → form → save, reusing one
 * home activity.
 */
package com.sybedex.vbuspro.view.setup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.CategoryDataSource;
import com.sybedex.vbuspro.db.MessageDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.view.CategoryNew;
import com.sybedex.vbuspro.view.stock.StockCategoryList;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageListTest {

	/** PRERECORDED MESSAGES "+" and STOCK CATEGORIES "+" each store the typed text. */
	@Test
	public void addMessageAndStockCategory() throws Exception {
		IconNavigationActivity home = SetupListTest.start(false);
		MessageList messages = FreshInstall.next(SetupListTest.tap(home, () -> SetupList.MESSAGE_NAME));
		shadowOf(messages).clickMenuItem(R.id.insert);
		// The message form's text field has the id messageName.
		MessageNew message = FreshInstall.next(messages);
		((EditText) message.findViewById(R.id.messageName)).setText("Thank you for your order");
		shadowOf(message).clickMenuItem(R.id.insert);
		MessageDataSource ds = new MessageDataSource(message);
		ds.open();
		// Exactly one record is expected, so a fresh install without sample data has no messages.
		assertEquals(1, ds.getRecordList().size());
		assertEquals("Thank you for your order", ds.getRecordList().get(0).get("name"));

		StockCategoryList categories = FreshInstall.next(SetupListTest.tap(home, () -> SetupList.CATEGORY_NAME));
		shadowOf(categories).clickMenuItem(R.id.insert);
		// The category form reuses the id messageName for its text field.
		CategoryNew category = FreshInstall.next(categories);
		((EditText) category.findViewById(R.id.messageName)).setText("Watches");
		shadowOf(category).clickMenuItem(R.id.insert);
		CategoryDataSource cs = new CategoryDataSource(category);
		cs.open();
		// The list must equal ["Watches"] exactly, so a fresh install has no other categories.
		assertEquals(Arrays.asList("Watches"), cs.getCategoryNames());
	}
}
