/*
 * Lists companies and lets the user pick a default, add, delete or purge data. Clicking a row
 * makes that company the default in the company table and in settings, and stores its position in
 * positionDefault, which deleteItem then uses; position 0 is refused. Deleting a company first
 * removes its rows from fifteen related tables, then picks a new default, falling back to company
 * "1" when none is returned. Purging deletes rows from orders and eleven other tables whose
 * companyName matches no listed company.
 */
package com.sybedex.vbuspro.view.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Company;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.CompanyDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.db.TheDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.view.Help;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class CompanyList extends ExampleActivity {
	
	/**
	 * Company data source kept open for the activity's lifetime and closed in onDestroy.
	 */
	CompanyDataSource datasource;
	protected Menu menu;
	/**
	 * Position last chosen as default; it starts at 0, so delete is refused until another row is
	 * clicked.
	 */
	int positionDefault = 0;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mainmenu_purge, menu);
		// Stored so that resetMenu can change items after inflation.
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}
	public boolean resetMenu () {
		datasource.getRecordList();
		// Purge is hidden and disabled every time the menu is reset.
		MenuItem menuItem = menu.findItem(R.id.purge);
		if (menuItem != null) {
			menuItem.setVisible(false);
			menuItem.setEnabled(false);
		}
		resetMenuItems ();
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
	    case R.id.delete:
	            deleteItem ();
	    	break;
	    case R.id.insert:
	    	Intent intent = new Intent(
	    			getApplicationContext(), 
	    			CompanyNew.class);
	    	startActivity(intent);
	    	break;
		case R.id.purge:
				purgeData ();
				break;        
		case R.id.home:
                openNavigation ();
                finish ();
                break;
	    default:
	            break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_list);
		datasource = new CompanyDataSource (this);
		datasource.open();
		final ListView lv = (ListView) findViewById(R.id.label);
		ArrayList<HashMap<String, String>> mylist = datasource.getRecordList();
		// Rows are shown in the order that getRecordList returns them.
		lv.setAdapter(new CompanyAdapter(this, mylist));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// The adapter's touch listener has already shown the clicked row's marker; here
				// the marker is hidden in every other touchable view, matched by index against the
				// clicked position.
				ArrayList<View> views = lv.getTouchables();
				for (int i = 0; i < views.size(); i++) {
					if (i == position) continue;
					View view = views.get(i);
					ImageView img = (ImageView)view.findViewById(R.id.defaultRB);
					if (img != null) {
						img.setVisibility(ImageView.INVISIBLE);
					}
				}
				// The choice is persisted only after the markers are updated.
				setDefault (position);
			}	
			
		});
   	  ImageView imageHelp = (ImageView)findViewById (R.id.imageView);
   	  if (imageHelp != null) {
   		  imageHelp.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					help ();
				}
			});
   	  }
	}
	
	protected void deleteItem () {
		// Position 0 is treated as the default company and is not deleted; only an info dialog
		// appears.
		if (positionDefault == 0) {
			String caption = getResources().getString(R.string.info);
			String text = getResources().getString(R.string.delete_def_cmp);
			new StandardDialogA (this, 
					caption, 
					text, 
					StandardDialogA.dlgTypeOk);
			return;
		}
		String caption = getResources().getString(R.string.delete_messahe_caption);
		String text = getResources().getString(R.string.delete_messahe_text) +
				"\n\n" + getResources().getString(R.string.delete_company_data_info);
		new StandardDialogA (this, 
				caption, 
				text, 
				StandardDialogA.dlgTypeYesNo) {	

					@Override
					protected void clickedYes() {
						deleteTheItem ();
						Intent intent = new Intent(getApplicationContext(), CompanyList.class);
						startActivity(intent);			
					}

					@Override
					protected void clickedNo() {
						dialog.dismiss();
					}
		};
	}
	void deleteTheItem () {
		// The ID is read through the activity's data source before the local one below, of the
		// same type, shadows it.
		String idToBeDeleted = datasource.getRecordAt(positionDefault).get("ID");
		CompanyDataSource datasource = new CompanyDataSource (this); 
		datasource.open();
		// An empty ID or company "1" is not deleted, but a new default is still chosen below.
		if (idToBeDeleted != null && 
				idToBeDeleted.length() > 0 
				&& !idToBeDeleted.equals("1")) {
			deleteAllCompanyRelatedData (idToBeDeleted);
			datasource.deleteRecord(idToBeDeleted);
		} 
		// A null result leads to the fallback that makes company "1" current.
		Company company = datasource.setNewDefault();
		datasource.close();
		if (company == null) {
			CompanySettings.getInstance(this).setCompanyId("1");
			if (totalAccounts () > 0) {
				// If there are accounts, their company should be set to 1
				resetAllCompanyRelatedData("1");
			} else {
				// If this is new installation, set up default.
				Utils.insertCompanyAccountsB(this, "1", 0);
			}
			CompanySettings.getInstance(this).setCompanyId("1");
		} else {
			String id = Long.toString(company.getId());
			CompanySettings.getInstance(this).setCompanyId(id);
		}		
		Intent intent = new Intent(getApplicationContext(), CompanyList.class);
		startActivity(intent);
	}
	/**
	 * Opens and closes its own account data source just to count the accounts.
	 */
	int totalAccounts () {
		AccountDataSource datasource = new AccountDataSource (this);
		datasource.open ();
		int result = datasource.getTotalNumber();
		datasource.close ();
		return result;
	}
	/**
	 * Deletes every row tied to companyId in the fifteen listed tables; nothing is deleted when
	 * getDefault returns null.
	 */
	void deleteAllCompanyRelatedData (String companyId) {
		TheDataSource datasource = new TheDataSource (this);
		datasource.open();
		Vector <String> vector = new Vector<String> ();
		vector.add("orders");
		vector.add("orderLine");
		vector.add("stock");
		vector.add("payments");
		vector.add("transactions");
		vector.add("account");
		vector.add("category");
		vector.add("message");
		vector.add("image");
		vector.add("notes");
		vector.add("tasks");
		vector.add("tax");
		vector.add("stockAmounts");
		vector.add("stockPrice");
		vector.add("scheduledPayment");
		String where = null;
		CompanyDataSource companyDatasource = new CompanyDataSource (this); 
		companyDatasource.open();
		Company company = companyDatasource.getDefault();
		// Rows match when their companyName column holds the ID; for example, ID 5 gives
		// companyName='5'.
		if (company != null) {
			where = "companyName='" + companyId + "'";
			Iterator<String> iterator = vector.iterator();
			while (iterator.hasNext()) {
				String tableName = iterator.next();
				datasource.deleteRecors(tableName, where);
			}
		}
		companyDatasource.close();
		datasource.close ();		
	}
	
	/**
	 * Reassigns rows in the same fifteen tables by setting companyName to "1" where it equals
	 * companyId; if getDefault returns null, where stays null and is passed to updateAll
	 * unchanged.
	 */
	void resetAllCompanyRelatedData (String companyId) {
		TheDataSource datasource = new TheDataSource (this);
		datasource.open();
		Vector <String> vector = new Vector<String> ();
		vector.add("orders");
		vector.add("orderLine");
		vector.add("stock");
		vector.add("payments");
		vector.add("transactions");
		vector.add("account");
		vector.add("category");
		vector.add("message");
		vector.add("image");
		vector.add("notes");
		vector.add("tasks");
		vector.add("tax");
		vector.add("stockAmounts");
		vector.add("stockPrice");
		vector.add("scheduledPayment"); 
		Hashtable<String, String> hashTable = new Hashtable<String, String> ();
		hashTable.put("companyName", "1");
		String where = null;
		CompanyDataSource companyDatasource = new CompanyDataSource (this); 
		companyDatasource.open();
		Company company = companyDatasource.getDefault();
		if (company != null) {
			where = "companyName='" + companyId + "'";
		}
		companyDatasource.close();
		Iterator<String> iterator = vector.iterator();
		while (iterator.hasNext()) {
			String tableName = iterator.next();
			datasource.updateAll(hashTable, where, tableName);
		}
		datasource.close();
	}
	/**
	 * The order matters: the record is marked default, the ID is written to settings, and only
	 * then is the cached CompanySettings instance reset.
	 */
	void setDefault (int position) {
		this.positionDefault = position;
		String id = datasource.getRecordAt(position).get("ID");
		datasource.resetDefault(id);
		resetSettingsDataSource (id);
		CompanySettings.resetInstance(this);
	}
	void resetSettingsDataSource (String companyId) {
		SettingsDataSource datasource = new SettingsDataSource (this);
		datasource.open();
		datasource.writeCompanyId(companyId);
		datasource.close();
	}
	
	// Closing DataSource
	@Override
	protected void onDestroy () {
		// The data source is closed after the superclass teardown.
		super.onDestroy ();
		if (datasource != null) {
			datasource.close ();
		}
	}
	void purgeData () {
		String caption = getResources().getString(R.string.purge_data);
		String text = getResources().getString(R.string.purge_company_data_text);
		new StandardDialogA (this, 
				caption, 
				text, 
				StandardDialogA.dlgTypeYesNo) {	

					@Override
					protected void clickedYes() {
						// The dialog is dismissed explicitly once the purge has finished.
						purgeTheData ();
						getDialog().dismiss();
					}

					@Override
					protected void clickedNo() {
						getDialog().dismiss();
					}
		};
	}
	void purgeTheData () {
		ArrayList<HashMap<String, String>> records = datasource.getRecordList();
		// With no companies there is no ID list, so nothing is purged.
		if (records.size() == 0) {
			return;
		}
		Iterator<HashMap<String, String>> iterator = records.iterator();
		Vector <String> companyIds = new Vector<String> ();
		// Builds a comma-separated ID list; companies 1, 3 and 7 give companyName NOT IN (1, 3,
		// 7).
		String ids = "";
		while (iterator.hasNext()) {
			HashMap<String, String> map = iterator.next();
			String companyId = map.get("ID");
			companyIds.add(companyId);
			if (ids.length() > 0) {
				ids += ", ";
			}
			ids += companyId;
		}
		String where = "companyName NOT IN (" + ids + ")";
		// Orders are handled first through deleteOrders so that each order's lines are removed
		// along with it.
		deleteOrders(where);
		// Each of these eleven tables is purged with the same NOT IN condition.
		Vector <String> vector = new Vector<String> ();
		vector.add("stock");
		vector.add("payments");
		vector.add("transactions");
		vector.add("account");
		vector.add("category");
		vector.add("message");
		vector.add("image");
		vector.add("tax");
		vector.add("stockAmounts");
		vector.add("stockPrice");
		vector.add("scheduledPayment");
		TheDataSource datasource = new TheDataSource (this);
		datasource.open();
		Iterator<String> tableIterator = vector.iterator();
		while (tableIterator.hasNext()) {
			String tableName = tableIterator.next();
			datasource.deleteRecors(tableName, where);
		}
		datasource.close();
	}
	/**
	 * Takes a where clause, despite the parameter name; each matching order has its lines deleted
	 * before the order record, using a new line data source for each order.
	 */
	void deleteOrders (String companyIds) {
		OrderDataSource orderDS = new OrderDataSource (this);
		orderDS.open();
		ArrayList <HashMap<String, String>> orders = orderDS.getRecordListSQLRaw(
				companyIds, "ORDER_DATE");
		Iterator<HashMap<String, String>> iterator = orders.iterator();
		while (iterator.hasNext()) {
			HashMap<String, String> map = iterator.next();
			String orderId = map.get("ID");
			OrderLineDataSource orderLineDS = new OrderLineDataSource(this);
			orderLineDS.open();
			orderLineDS.deleteRecords(orderId);
			orderLineDS.close();
			orderDS.deleteRecord(orderId);
		}
		orderDS.close();
	}
	/**
	 * Opens the help page at the multiple-companies anchor.
	 */
	protected void help () {
		Intent intent = new Intent (getApplicationContext(), Help.class);
		intent.putExtra("attribute", "help.html");
		intent.putExtra("value", getResources().getString(R.string.caption_help));
		intent.putExtra("value_2", "#MultipleCompanies");
		startActivity(intent);
	}
	
	@Override
	protected void title () {
		setTitle(getResources().getString(R.string.company_currency));
	}
}
