/*
 * Builds the main icon grid screen. onCreateView inflates the layout, caches the nine caption
 * TextViews and wires each icon either to start a section activity or, for the messages icon, to
 * run permission-checked actions on the shared navigation fragment instance. onResume then shows
 * or hides three summary tables from counts of unread messages, today's events and cash accounts.
 * Static fields hold process-wide state: the functionality level read by the isXxx checks, and the
 * Context captured at view creation that processMessage uses to store incoming action messages as
 * notes. showMessageGiveRating6 asks once for a store rating, six months after registration, when
 * no licence number is stored.
 */
package com.sybedex.vbuspro.navigation.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Note;
import com.sybedex.vbuspro.data.Setting;
import com.sybedex.vbuspro.db.NotesDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.messages.MessagesUtils;
import com.sybedex.vbuspro.navigation.IconNavigationFragment;
import com.sybedex.vbuspro.util.CommunicationsUtils;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.permissions.MainActivityPermissionsDispatcherAccounts;
import com.sybedex.vbuspro.util.permissions.MainActivityPermissionsDispatcherRW;
import com.sybedex.vbuspro.view.SubsystemsList;
import com.sybedex.vbuspro.view.accounting.AccountsGLTabs;
import com.sybedex.vbuspro.view.accounting.CashTabs;
import com.sybedex.vbuspro.view.contact.ContactTabs;
import com.sybedex.vbuspro.view.organiser.TaskTabs;
import com.sybedex.vbuspro.view.sales.PurchaseTabs;
import com.sybedex.vbuspro.view.sales.SaleTabs;
import com.sybedex.vbuspro.view.setup.SetupList;
import com.sybedex.vbuspro.view.stock.StockListTabs;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

public class IconNavigationButtons extends Fragment  {
    
	public static String OPERATION_CONNECTED = "Connection to PC established";
	public static String OPERATION_AUTONOMOUS = "Autonomous: no PC connection";
	TextView textView00;
	TextView textView01;
	TextView textView02;

	TextView textView10;
	TextView textView11;
	TextView textView12;

	TextView textView20;
	TextView textView21;
	TextView textView22;
	View view = null;
	
	/**
	 * Set on every onCreateView and shared by all instances. It stays null until a view has been
	 * created, and processMessage relies on it for resources and the notes database.
	 */
	private static Context context;
	static boolean firstStart;
	
	public static boolean stringsNotSet = true;  
	public static boolean systemUpToDate;
	public static boolean systemStartup = true;
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		try {
			 // Everything below runs inside the try so that an OutOfMemoryError during inflation
			 // or setup reaches the catch. If inflation itself fails, view keeps its previous
			 // value, which is null on first creation, and that is what gets returned.
			 view = inflater.inflate(R.layout.activity_fullscreen_fragments, container, false);
			context = getActivity();
			textView00 = (TextView)view.findViewById(R.id.textView00);
			textView01 = (TextView)view.findViewById(R.id.textView01);
			textView02 = (TextView)view.findViewById(R.id.textView02);
			textView10 = (TextView)view.findViewById(R.id.textView10);
			textView11 = (TextView)view.findViewById(R.id.textView11);
			textView12 = (TextView)view.findViewById(R.id.textView12);
			textView20 = (TextView)view.findViewById(R.id.textView20);
			textView21 = (TextView)view.findViewById(R.id.textView21);
			textView22 = (TextView)view.findViewById(R.id.textView22);
			ImageView imageView00 = (ImageView) view.findViewById(R.id.ImageView00);
			// The sales, purchases and messages icons are null-checked, so the layout may leave
			// them out. The other icons are used directly and must be present in the layout.
			if (imageView00 != null) {
			imageView00.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), SaleTabs.class);
					startActivity(intent);
				}
			});
			}
			
			ImageView imageView01 = (ImageView) view.findViewById(R.id.ImageView01);
			if (imageView01 != null) {

			imageView01.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), PurchaseTabs.class);
					startActivity(intent);
				}
			});
			}
			ImageView imageView10 = (ImageView) view.findViewById(R.id.ImageView10);
			imageView10.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ContactTabs.class);
					startActivity(intent);
				}
			});
			ImageView imageView02 = (ImageView) view.findViewById(R.id.ImageView02);

			if (imageView02 != null) {

				imageView02.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						openMessages();
					}
				});
			}
			
			ImageView imageView12 = (ImageView) view.findViewById(R.id.ImageView12);
			imageView12.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), TaskTabs.class);
					startActivity(intent);
				}
			});
			ImageView imageView30 = (ImageView) view.findViewById(R.id.ImageView30);
			imageView30.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), CashTabs.class);
					startActivity(intent);
				}
			});

			ImageView imageView21 = (ImageView) view.findViewById(R.id.ImageView21);
			imageView21.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), AccountsGLTabs.class);
					startActivity(intent);
				}
			});
			// tableLayout21 is hidden on every creation, and hideButtons never changes it, so
			// nothing in this class makes it visible again.
			TableLayout tableLayout21 = (TableLayout)view. findViewById(R.id.tableLayout21);
			tableLayout21.setVisibility(View.GONE);
			

			ImageView imageView20 = (ImageView) view.findViewById(R.id.ImageView20);
			imageView20.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), StockListTabs.class);
					startActivity(intent);
				}
			});

			ImageView imageView11 = (ImageView) view.findViewById(R.id.ImageView11);
			imageView11.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), SetupList.class);
					startActivity(intent);
				}
			});
		} catch (OutOfMemoryError e) {
			// The dialog has only an OK button, and OK ends the whole process through
			// System.exit(0).
			String noMemory = getResources().getString(R.string.no_memory_text);
	    	String information = getResources().getString(R.string.info);		        		

			new StandardDialogA(getActivity(), information, noMemory,StandardDialogA.dlgTypeOk) {
				
				@Override
				protected void clickedOK() {
					System.exit(0);
				}
			};
		}

		
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// view is null when inflation failed, so the refresh is skipped then. Otherwise the tables
		// are re-evaluated on every resume, so changes made in other screens show on return.
		if (view != null) {
			hideButtons(view);
		}
	}
	
		
	
	
	/**
	 * Both checks go through the static IconNavigationFragment.instance rather than this fragment:
	 * first the read/write request with REQUEST_RW, then the accounts check.
	 */
	void openMessages () {
		MainActivityPermissionsDispatcherRW.createDocumentWithCheck(IconNavigationFragment.instance, MainActivityPermissionsDispatcherRW.REQUEST_RW);
		MainActivityPermissionsDispatcherAccounts.showAccountsWithCheck(IconNavigationFragment.instance);

}
	
	
	/**
	 * A negative wall means use SubsystemsList.wallpaper, and if that is negative too the
	 * background is left unchanged. 0 selects background5, and a positive value indexes
	 * SubsystemsList.resources1, so it must be below that array's length. For example, wall=-1
	 * with wallpaper=3 uses resources1[3].
	 */
	void setWallpaper(View view, int wall) { 
		if (wall < 0) {
			wall = SubsystemsList.wallpaper;
		}

		if (wall < 0) {
			return; 
		}
		FrameLayout frame1 = (FrameLayout)view.findViewById(R.id.mainFrameId);
		if (wall > 0) {
			frame1.setBackgroundResource(SubsystemsList.resources1[wall]);
		}
		else {
			frame1.setBackgroundResource(R.drawable.background5);
		}
	}
	
	/**
	 * Each table is hidden when its count is positive and shown when the count is zero or less:
	 * tableLayout12 follows unread messages, tableLayout11 today's events, and tableLayout20 cash
	 * accounts. For example, 2 unread messages hide tableLayout12.
	 */
	void hideButtons(View view) {
		TableLayout tl = (TableLayout)view.findViewById(R.id.tableLayout12);
		TableLayout tl1 = (TableLayout)view.findViewById(R.id.tableLayout11);
		TableLayout tl2 = (TableLayout)view.findViewById(R.id.tableLayout20);
		int x = MessagesUtils.countUnreadMessages(getActivity());
		if (x > 0) {
			tl.setVisibility(View.GONE);
		}
		else {
			tl.setVisibility(View.VISIBLE);
		}
		x = MessagesUtils.countEventsForToday();
		if (x > 0) {
			tl1.setVisibility(View.GONE);
		}
		else {
			tl1.setVisibility(View.VISIBLE);
		}
		
		x = MessagesUtils.countCashAccounts();
		if (x > 0) {
			tl2.setVisibility(View.GONE);
		}
		else {
			tl2.setVisibility(View.VISIBLE);
		}
		
	}
	/**
	 * Does nothing when no language is stored. Otherwise it changes the default Locale for the
	 * process and the resources configuration, then re-reads the nine captions so they appear in
	 * the new language. The captions are looked up in the given view, not taken from the cached
	 * fields.
	 */
	public void setLanguage(View view) {
		String language = SystemUtils.getLanguage(getActivity());
		if (language == null || language.length() == 0) {
			return;
		}
        
	      Locale locale = null;  
	      locale = new Locale(language);
	      Locale.setDefault(locale);  
	      Configuration config = new Configuration();  
	      config.locale = locale;  
	      getResources().updateConfiguration(config, getResources().getDisplayMetrics());  
	      TextView textView = (TextView)view.findViewById(R.id.textView00);
	      textView.setText(getResources().getString(R.string.money_in));
	      textView = (TextView)view.findViewById(R.id.textView01);
	      textView.setText(getResources().getString(R.string.money_out));
	      textView = (TextView)view.findViewById(R.id.textView02);
	      textView.setText(getResources().getString(R.string.stock));

	      textView = (TextView)view.findViewById(R.id.textView10);
	      textView.setText(getResources().getString(R.string.customers));
	      textView = (TextView)view.findViewById(R.id.textView11);
	      textView.setText(getResources().getString(R.string.calendar_tasks));
	      textView = (TextView)view.findViewById(R.id.textView12);
	      textView.setText(getResources().getString(R.string.messages_notes));

	      textView = (TextView)view.findViewById(R.id.textView20);
	      textView.setText(getResources().getString(R.string.reports));
	      textView = (TextView)view.findViewById(R.id.textView21);
	      textView.setText(getResources().getString(R.string.gen_ledg));
	      textView = (TextView)view.findViewById(R.id.textView22);
	      textView.setText(getResources().getString(R.string.setup_data_exchange));
	      
	}
	
	public static final int FUNCTIONALITY_SUSPENDED=-1;
	public static final int FUNCTIONALITY_CANCELED=-2;
	public static final int FUNCTIONALITY_TMP=0;
	public static final int FUNCTIONALITY_FULL=1;
	public static final int FUNCTIONALITY_LIMITED=2;
	
	
			
	/**
	 * Starts at LIMITED until setFunctionality changes it. Because it is static, one value serves
	 * the whole process.
	 */
	private static int functionality = FUNCTIONALITY_LIMITED;	
	public static int getFunctionality() {
		return functionality;
	}

	public static void setFunctionality(int functionality) {
		IconNavigationButtons.functionality = functionality;
	}


	public static boolean isLimitedFunctionality() {
		if (functionality == FUNCTIONALITY_LIMITED) {
			return true;
		}
		return false;
	}


	/**
	 * LIMITED counts as temporary too: 2 or 0 return true, while 1, -1 and -2 return false.
	 */
	public static boolean isTmpFunctionality() {
		if (functionality == FUNCTIONALITY_LIMITED || functionality == FUNCTIONALITY_TMP) {
			return true;
		}
		return false;
	}


	/**
	 * Empty input or a bare "P_" returns before anything is marked read. Otherwise a leading "P_"
	 * is passed to markedActionRead as the prefix. Every "P_" occurrence is then removed and the
	 * rest is split on '#'. For example, "P_Hi#Title#Body" gives the note text "Title\n\nBody" and
	 * the comment "Hi".
	 */
	void processMessage() {
		String x = CommunicationsUtils.readActionMessage(getActivity());
		if (x == null || x.length() == 0 || x.equals("P_")) {
			return;
		}
		String prefix = "";
		if (x.startsWith("P_")) {
			prefix = "P_";
		}
		CommunicationsUtils.markedActionRead(getActivity(), prefix);
		x = x.replace("P_", "");
		String y[] = x.split("#");
		Vector<String> v = new Vector();
		// Exactly five fields are kept. Missing ones become empty strings and any beyond the fifth
		// are dropped, so the get(0..2) calls below cannot go out of range.
		for (int i = 0; i < 5; i++) {
			if (i < y.length) {
				String z = y[i];
				v.add(z);
			}
			else {
				v.add("");
			}
		}
		x = v.get(1) + "\n\n" + v.get(2);
		String category = getResources().getString(R.string.message_name) +": ExampleVendor";
		
		Note note = new Note();
		
		String ref = "ExampleVendor";
		note.setNote(x);
		note.setComment(v.get(0));
		note.setRef(ref);
		note.setStatus("RECEIVED UNREAD");
		note.setType(context.getResources().getString(R.string.message_name).toUpperCase());
		
		// Uses the static context rather than getActivity(), so it depends on onCreateView having
		// run at least once.
		NotesDataSource notesDataSource = new NotesDataSource(context);
		
		notesDataSource.open();
		notesDataSource.createRecord(note);
		notesDataSource.close();

	}
	void showMessageGiveRating6(String x) {
		
		// Acts only when x equals "Give Rating 6", ignoring case. That text cannot start with
		// "P_", so prefix stays empty here.
		if (x != null && x.equalsIgnoreCase("Give Rating 6")) {
			String prefix = "";
			if (x.startsWith("P_")) {
					prefix = "P_";
			}
			CommunicationsUtils.markedActionRead(getActivity(), prefix);
			
			String licenseNumber = "";
			
			SettingsDataSource datasource = new SettingsDataSource(getActivity());
			datasource.open();
			
			Setting setting = datasource.getSettingByName("LICENSE_NUMBER");
			if (setting != null && setting.getValue().length() > 0) {
				licenseNumber = setting.getValue();
			}
			
			// A stored licence number skips the prompt, and the datasource is closed on this early
			// exit as well.
			if (licenseNumber != null && licenseNumber.length() > 0) {
				datasource.close();
				return;
			}
			
			Date now = new Date();			
			String lastDate = Utils.simpleDateFormat.format(now);
		    setting = datasource.getSettingByName("REGISTRATION_DATE");
		    Setting setting1 = datasource.getSettingByName("REVIEW_WRITTEN");

		    // Prompts only when a registration date exists and the rating-prompt setting has never
		    // been written.
		    if (setting != null && setting1 == null && setting.getValue().length() > 0) {
		    	String fillDateString = setting.getValue();
		    	if (fillDateString != null && fillDateString.length() > 0) {
		    	
		    	// Any exception in this block, such as a registration date that
		    	// Utils.simpleDateFormat cannot parse, is swallowed and the prompt is skipped.
		    	try {
			      	Date startDate = Utils.simpleDateFormat.parse(fillDateString);
			      	
			      	Calendar downloadCal = Calendar.getInstance();
			      	downloadCal.setTime(startDate);
			      	// Calendar.add carries into the next year, so a registration in November gives
			      	// a threshold in May of the following year. The prompt appears only once that
			      	// moment has passed.
			      	downloadCal.add(Calendar.MONTH, 6);
			 		
			      	if (downloadCal.getTime().before(new Date())) {
						String message = getResources().getString(R.string.write_review);

						// The setting is written with today's formatted date before the dialog
						// shows, so later calls find it and skip the prompt even if the user never
						// answers. Choosing No overwrites it with "NO".
						datasource.writeRecord("REVIEW_WRITTEN", lastDate);
						
						new StandardDialogA(getActivity(), "", message,StandardDialogA.dlgTypeYesNo) {
							@Override
							protected void clickedYes() {		      
								// Yes starts a VIEW intent for this app's store listing.
								IconNavigationButtons.this.startActivity(new Intent("android.intent.action.VIEW",
										Uri.parse("market://details?id=" + "com.sybedex.vbuspro")));
							}

							@Override
							protected void clickedNo() {
								// The outer datasource is already closed by the time the user
								// answers, so No opens its own.
								SettingsDataSource datasource = new SettingsDataSource(IconNavigationButtons.this.getActivity());
								datasource.open();
								datasource.writeRecord("REVIEW_WRITTEN", "NO");
								datasource.close();
								dialog.dismiss();								
							}

						};
						
			      	}
			      	
		    	}
		    	catch (Exception e) {
		    		//... do nothing
		    	}
		    	}
		    }

			// Closes the datasource on the normal path, whether or not the dialog was shown.
			datasource.close();
		}
	}
	
}
