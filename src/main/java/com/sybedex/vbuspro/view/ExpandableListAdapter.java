/*
 * Shows expense accounts in an expandable list, where each group is a top-level account map and
 * its children are the maps stored under that group's "NUMBER" in the child map. Group and child
 * rows are filled the same way. The name is cut to 30 characters, a leading minus on the balance
 * becomes parentheses, and the type text comes from AccountNew.decodeAccountType. A last-month
 * change badge comes from the owning activity's datasource, and a currency badge comes from the
 * company found under the "companyName" key. A group's balance is replaced by the sum of its
 * children's balances when that sum is non-empty. Tapping a child row opens AccountDetailsTabs
 * through the owning ExpenseAccountList, whose datasource must be open.
 */
package com.sybedex.vbuspro.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.Company;
import com.sybedex.vbuspro.db.CompanyDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.CircularTextView;
import com.sybedex.vbuspro.util.NumberUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Both lookups key children by the header's "NUMBER", so every header number needs an entry in the
 * child map; ExpenseAccountList.prepareListData puts one for each header.
 */
class ExpandableListAdapter extends BaseExpandableListAdapter {
 
    /**
     * The owning activity serves as the Context for inflating rows and opening company data, and
     * its open datasource and start-for-result calls are used by showDetails and spentPerMonth.
     */
    private ExpenseAccountList _context;
    private List<HashMap<String, String>> _listDataHeader; // header entries
    // child entries keyed by the header's account number
    private HashMap<String, List<HashMap<String, String>>> _listDataChild;
 
    public ExpandableListAdapter(ExpenseAccountList context, List<HashMap<String, String>> listDataHeader,
            HashMap<String, List<HashMap<String, String>>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }
 
    @Override
    public HashMap<String, String> getChild(int groupPosition, int childPosititon) {
        // Resolves the group's header map, takes its "NUMBER", then picks the child at that index
        // from the list stored under that number.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition).get("NUMBER")).get(childPosititon);
    }
 
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions; hasStableIds returns false, so the list does not rely on them
        // across data changes.
        return childPosition;
    }

	@Override
    public View getChildView(int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {

		HashMap<String, String> entry = getChild(groupPosition, childPosition);
		final String accountNu = entry.get("NUMBER");
		final String accountName = entry.get("NAME");
		if (entry != null) {
			// A recycled row is reused as is; list_item_child is inflated only when the list
			// passes no view.
			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) _context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(R.layout.list_item_child, null);
			}
            // The listener is set on every bind, so a recycled row opens the account it now shows
            // rather than the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) 
                {
                    showDetails (accountNu);
                }
            });
        
        TextView labelView = (TextView) convertView.findViewById(R.id.lblListItem);
        CircularTextView circularTextView = (CircularTextView) convertView.findViewById(R.id.circularTextView);
        circularTextView.setStrokeWidth(1);
        // A new shade is drawn on every bind, so the badge colour changes each time the row is
        // redrawn; the cast truncates 255 times a value in [0,1), giving 0 to 254.
        int blue = (int)(255*Math.random());
        circularTextView.setStrokeColor(0, 0, blue);
        circularTextView.setSolidColor(0, 0, blue);
        
        TextView name = (TextView) convertView.findViewById(R.id.lblListItem);
        TextView balance = (TextView) convertView.findViewById(R.id.balance);
	    TextView descriptionTV = (TextView) convertView.findViewById(R.id.description);
	    TextView statusView = (TextView) convertView.findViewById(R.id.status);
	    
   	    String accountS = entry.get("NAME");
	    if (accountS == null) {
	    	accountS = "";
	    }
	    // A 35-character name becomes its first 30 characters plus "...", 33 characters in all.
	    if (accountS != null && accountS.length() > 30) {
	    	accountS = accountS.substring(0,30) + "...";
	    }
	    // The badge shows the first character of the name, or nothing for an empty name.
	    String accountS0 = accountS.length() > 0 ? accountS.substring(0,1) : "";
	    circularTextView.setText(accountS0);
	    

	
			TableRow coloredRow = (TableRow) convertView
					.findViewById(R.id.coloredRow);
			TextView descriptionView = (TextView) convertView
					.findViewById(R.id.description);

			TextView descriptionC = (TextView) convertView
					.findViewById(R.id.descriptionC);
			String type = entry.get("TYPE");
			String accountNumber = entry.get("NUMBER");

			String bal = entry.get("BALANCE");

			String descriptionS = entry.get("DESCRIPTION");
			String currency = "";
			// The value under "companyName" is passed to getCompany as an id; a missing or empty
			// one there yields the default company.
			String companyId = entry.get("companyName");
			Company company = getCompany(companyId);
			if (company != null) {
				currency = company.getCurrency();
				String companyName = company.getName();
				if (companyName != null && companyName.length() > 20) {
					String companyNameShort = companyName.substring(0, 20)
							+ "...";

				}
			}

			TextView account_info = (TextView) convertView.findViewById(R.id.account_info);
			TextView account_info0 = (TextView) convertView
					.findViewById(R.id.account_info_0);
			
			TextView accountInfo1 = (TextView) convertView.findViewById(R.id.account_info_1);

			if (account_info != null && accountNu != null) {
				// An empty result hides the badge. A parenthesised result such as "(12.50)" is
				// shown as " 12.50 " on red, and "12.50" is shown on green.
				String spent = spentPerMonth(accountNu, companyId, type);
				if (spent.length() > 0) {
					account_info.setVisibility(View.VISIBLE);
					if (spent.startsWith("(")) {
						spent = spent.replaceAll("[()]", "");
						account_info.setBackgroundColor(Color
								.parseColor("#802020"));
					} else {
						account_info.setBackgroundColor(Color
								.parseColor("#208020"));
					}
					account_info.setText(" " + spent + " ");
				} else {
					account_info.setVisibility(View.GONE);
				}
			}

			if (account_info0 != null) {
				// Only a company with a currency shows the currency badge; the same branch sets
				// the row background and the descriptionC text, and otherwise descriptionC is
				// cleared.
				if (currency != null && currency.length() > 0) {
					account_info0.setVisibility(View.VISIBLE);
					account_info0.setText(" " + currency + " ");
					account_info0.setBackgroundColor(Color.parseColor("#444444"));
					coloredRow.setBackgroundResource(R.drawable.background1);
					
					descriptionC.setText(descriptionS);
				} else {
					account_info0.setVisibility(View.GONE);
					descriptionC.setText("");
				}
			}

			if (bal != null) {
				String balance0 = bal;
				// Every minus sign is replaced, and a closing parenthesis is appended, so "-45.00"
				// is shown as "(45.00)".
				if (balance0.startsWith("-")) {
					balance0 = balance0.replaceAll("-", "(");
					balance0 = balance0 + ")";
				}
				balance.setText(balance0);

				name.setText(accountS);

				String typeS = entry.get("TYPE");
				// The decoded type is shown only when TYPE is non-empty; otherwise the description
				// view keeps whatever text it had.
				String typeS1 = AccountNew.decodeAccountType(typeS);
				if (typeS != null && typeS.length() > 0) {
					typeS = typeS.toUpperCase();
					descriptionTV.setText(typeS1);

				}

			}
		}
		return convertView;
	}
	
	/**
	 * Fetches the Account by number from the activity's datasource and parcels it under
	 * "account_instance". It then adds the caller's class name and starts AccountDetailsTabs with
	 * ExampleActivity.CALLER_1 as the request code.
	 */
	protected void showDetails (String accountNu) {
		Account account = _context.datasource.getAccountByNumber(accountNu);
		
        Intent i = new Intent (_context, AccountDetailsTabs.class);

        Bundle b = new Bundle();
        b.putParcelable("account_instance", account);
        i.putExtras(b);
        _context.putExtraParent (i);

        _context.startActivityForResult(i, ExampleActivity.CALLER_1);
	}
 
    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition).get("NUMBER")).size();
    }
 
    @Override
    public HashMap<String, String> getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }
 
    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }
 
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
 
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    	HashMap<String, String> entry = getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView balance = (TextView) convertView.findViewById(R.id.balance);
	    TextView descriptionTV = (TextView) convertView.findViewById(R.id.description);
	    TextView statusView = (TextView) convertView.findViewById(R.id.status);
	    String accountNu = entry.get("NUMBER");
	    String accountS = entry.get("NAME");
	    if (accountS != null && accountS.length() > 30) {
	    	accountS = accountS.substring(0,30) + "...";
	    }

		
		TableRow coloredRow = (TableRow) convertView.findViewById(R.id.coloredRow);
		TextView descriptionView = (TextView) convertView.findViewById(R.id.description);
		
    	String type = entry.get("TYPE");
    	String bal = entry.get("BALANCE");
    	String subtype = entry.get("SUBTYPE");
    	
		String currency = "";
		String companyId = entry.get("companyName");
		// Unlike child rows, a group with no company id skips the lookup, so its currency stays
		// empty and no currency badge is shown.
		if (companyId != null && companyId.length() > 0) {
			Company company = getCompany(companyId);
			if (company != null) {
				currency = company.getCurrency();
				String companyName = company.getName();
				if (companyName != null && companyName.length() > 20) {
					String companyNameShort = companyName.substring(0,20) + "...";	
					
				}
			}
		}
		
		// childAmount starts empty and NumberUtils.addMoney folds in each child's "BALANCE"; a
		// group without children keeps the empty string and later falls back to its own balance.
		String childAmount = "";
		if (_listDataChild != null) {
			List<HashMap<String, String>> children = _listDataChild.get(accountNu);
			
			if ( children != null && children.size()>0) {
				for (HashMap<String, String> childEntry: children) {
					
					String cAmount = childEntry.get("BALANCE");
					childAmount = NumberUtils.addMoney(childAmount, cAmount);
				}

			}
		}
		
		TextView account_info = (TextView) convertView.findViewById(R.id.account_info);
		TextView account_info0 = (TextView) convertView.findViewById(R.id.account_info_0);
		TextView accountInfo1 = (TextView) convertView.findViewById(R.id.account_info_1);
		
		if (account_info != null && accountNu != null) {
			String spent = spentPerMonth(accountNu, companyId, type);
			if (spent.length() > 0) {
				account_info.setVisibility(View.VISIBLE);
				if (spent.startsWith("(")) {
					spent = spent.replaceAll("[()]", "");
					account_info.setBackgroundColor(Color.parseColor("#802020"));
				} else {
					account_info.setBackgroundColor(Color.parseColor("#208020"));
				}
				account_info.setText(" " + spent + " ");
			} else {
				account_info.setVisibility(View.GONE);
			}				
		}
		
		if (account_info0 != null) {
			if (currency != null && currency.length() > 0) {
				account_info0.setVisibility(View.VISIBLE);
				account_info0.setText(" " + currency + " ");
				account_info0.setBackgroundColor(Color.parseColor("#444444"));
				coloredRow.setBackgroundResource(R.drawable.background1);
				
			} else {
				account_info0.setVisibility(View.GONE);
			}				
		}
		
		name.setText(accountS);
    	String typeS = entry.get("TYPE");
    	String typeS1 = AccountNew.decodeAccountType(typeS);
    	descriptionTV.setText(typeS1);
    	// Header groups get a light balance colour and all other groups a dark one.
    	if (subtype != null && subtype.equals("Header")) {
    		balance.setTextColor(Color.parseColor("#AAAAEE"));
    	} else {
    		balance.setTextColor(Color.parseColor("#303050"));
    	}
    	// The children's sum takes precedence and is shown as returned by addMoney, without the
    	// minus-to-parentheses conversion applied to the group's own balance.
    	if (childAmount.length() > 0) {
    		balance.setText (childAmount);
    	} else if (bal != null) {
    		String balance0 = bal;
        	if (balance0.startsWith("-")) {
        		balance0 = balance0.replaceAll ("-", "(");
        		balance0 = balance0 + ")";
        	}
        	balance.setText (balance0);	
    	}
    	
    	
        return convertView;
    }
    
	/**
	 * Asks the datasource for last month's change, passing null as the third argument. An amount
	 * not wrapped in parentheses is parsed and blanked when below 0.005, so "0.00" and any value
	 * with a leading minus become "" while "0.01" is kept. A parse failure leaves the text
	 * unchanged.
	 */
	protected String spentPerMonth (String accountNu, String companyId, String type) {
		String spentS = _context.datasource.getLastMonthChange(accountNu, type,
				null);

		try {
			// amounts not in parentheses are hidden when negligible
			if (!spentS.startsWith("(") && !spentS.endsWith(")")) {
				Double spent = NumberUtils.stringToMoney(spentS);
				if (spent < .005) {
					spentS = "";
				}
			}

		} catch (Exception e) {
		}
		return spentS;
	}

	/**
	 * A CompanyDataSource is opened and closed on each call, and each row bind calls this once. A
	 * null or empty id returns the default company, and any other id is looked up directly.
	 */
	Company getCompany(String companyId) {
		Company company = null;
		CompanyDataSource datasource = new CompanyDataSource(_context);
		datasource.open();

		if (companyId == null || companyId.length() == 0) {
			company = datasource.getDefault();
		} else {
			company = datasource.getCompanyById(companyId);
		}

		datasource.close();
		return company;
	}
 
    @Override
    public boolean hasStableIds() {
        return false;
    }
 
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as selectable, while taps on them are handled by the click listener that
        // getChildView sets on each row.
        return true;
    }
}
