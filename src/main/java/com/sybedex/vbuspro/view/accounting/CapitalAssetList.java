/*
 * Lists capital asset accounts and opens AccountAssetTabs for a tapped row. The adapter's rows and
 * the account looked up on tap both come from the same SUBTYPE filter on one datasource, which
 * stays open from onCreate until onDestroy closes it.
 */
package com.sybedex.vbuspro.view.accounting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;

public class CapitalAssetList extends Activity {

	protected AccountAdapter adapter;
	protected ListView list;
	protected AccountDataSource datasource;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_list);

		datasource = new AccountDataSource(this);
		datasource.open();

		ListView listView = (ListView) findViewById(R.id.label);

		adapter = createAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showDetails(position);
			}

		});

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (datasource != null) {
			datasource.close();
		}
	}
	protected void showDetails(int position) {
		Intent intent = new Intent(getApplicationContext(), AccountAssetTabs.class);
		Account a = getAccount(position);
		// A position with no matching account starts nothing.
		if (a != null) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("account_instance", a);
			intent.putExtras(bundle);
			putExtraParent(intent);

			startActivityForResult(intent, ExampleActivity.CALLER_1);
		}

	}

	protected void putExtraParent(Intent intent) {
		intent.putExtra("value", CapitalAssetList.this.getClass().getName());
	}

	/**
	 * This shares its filter with createAdapter so that a list position maps to the account behind
	 * that row.
	 */
	protected Account getAccount(int position) {
		return datasource.getAccpountAtTypeSQL(position,
				"SUBTYPE IN ('Capital Asset', '1-2100')");
	}

	protected AccountAdapter createAdapter() {
		return new AccountAdapter(this, datasource
				.getRecordListS("SUBTYPE IN ('Capital Asset', '1-2100')"));
	}
}
