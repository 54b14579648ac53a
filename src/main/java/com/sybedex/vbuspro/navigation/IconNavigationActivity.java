/*
 * Runs the app's home screen: a grid of icons that each open a subsystem screen, a pop-up circle
 * menu for quick creation of records, an info banner, and a colored status row that reflects the
 * license state. onCreate finds the views, wires the icon clicks and builds the circle menu.
 * onPostCreate then either shows the license agreement or applies language, tile visibility and
 * license checks, and upgrades the database once per process. onResume refreshes the status row,
 * messages, tiles, language, shared strings and wallpaper. Static fields such as functionality,
 * licenseType, firstStart, systemUpToDate and stringsNotSet carry that state across instances and
 * are read by other classes through the static getters.
 */
package com.sybedex.vbuspro.navigation;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SetupActivity;
import com.sybedex.vbuspro.SetupCompanyActivity;
import com.sybedex.vbuspro.SetupInvoiceCaptions;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Note;
import com.sybedex.vbuspro.data.Setting;
import com.sybedex.vbuspro.db.NotesDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.messages.MessagesTabs;
import com.sybedex.vbuspro.messages.MessagesUtils;
import com.sybedex.vbuspro.reports.ReportListActivity;
import com.sybedex.vbuspro.util.CommunicationsUtils;
import com.sybedex.vbuspro.util.ConstantsUtils;
import com.sybedex.vbuspro.util.DbUtilsData;
import com.sybedex.vbuspro.util.HouseKeepingUtils;
import com.sybedex.vbuspro.util.LicenseUtils;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.VerifyLicenseTask;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.permissions.MainActivityPermissionsDispatcherAccounts;
import com.sybedex.vbuspro.util.permissions.MainActivityPermissionsDispatcherRW;
import com.sybedex.vbuspro.view.SubsystemsList;
import com.sybedex.vbuspro.view.SummaryPurchaseListAll;
import com.sybedex.vbuspro.view.SummarySaleListAll;
import com.sybedex.vbuspro.view.accounting.AccountNew;
import com.sybedex.vbuspro.view.accounting.AccountsGLTabs;
import com.sybedex.vbuspro.view.accounting.CashTabs;
import com.sybedex.vbuspro.view.contact.ContactList;
import com.sybedex.vbuspro.view.contact.ContactNew;
import com.sybedex.vbuspro.view.contact.ContactTabs;
import com.sybedex.vbuspro.view.organiser.NoteNew;
import com.sybedex.vbuspro.view.organiser.TaskNew;
import com.sybedex.vbuspro.view.organiser.TaskTabs;
import com.sybedex.vbuspro.view.sales.IncomeNew;
import com.sybedex.vbuspro.view.sales.PurchaseNew;
import com.sybedex.vbuspro.view.sales.PurchaseTabs;
import com.sybedex.vbuspro.view.sales.SaleNew;
import com.sybedex.vbuspro.view.sales.SaleTabs;
import com.sybedex.vbuspro.view.sales.ScheduleNew;
import com.sybedex.vbuspro.view.setup.CompanyList;
import com.sybedex.vbuspro.view.setup.SetupList;
import com.sybedex.vbuspro.view.stock.StockAmountNew;
import com.sybedex.vbuspro.view.stock.StockDetails;
import com.sybedex.vbuspro.view.stock.StockList;
import com.sybedex.vbuspro.view.stock.StockListTabs;
import com.sybedex.vbuspro.view.stock.StockNew;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

public class IconNavigationActivity extends ExampleActivity {
	/**
	 * Replaced by the app_name string resource in onCreate, and shown in the status row by
	 * setColoredRow for the full-license cases.
	 */
	String APP_NAME = "Small Business Accounting PRO";
	TableRow colorRow;
	TextView connectedTV;
	/**
	 * Application context stored in onCreate; getAppContext returns null until the first onCreate
	 * has run.
	 */
	private static Context context;
	LinearLayout infoMessage;
	/**
	 * Labels of the nine grid tiles; setWallpaper recolors them and setLanguage reloads their
	 * text.
	 */
	TextView textView00;
	TextView textView01;
	TextView textView02;
	TextView textView10;
	TextView textView11;
	TextView textView12;
	TextView textView20;
	TextView textView21;
	TextView textView22;
	
	/**
	 * Numeric license states kept in functionality. Negative codes are treated as blocking:
	 * onResume passes any value below zero to displayCancelledMessage.
	 */
	public static final int FUNCTIONALITY_FULL = 1;
	public static final int FUNCTIONALITY_LIMITED = 2;
	public static final int FUNCTIONALITY_TMP = 0;
	public static final int FUNCTIONALITY_SUSPENDED = -1;
	public static final int FUNCTIONALITY_CANCELED = -2;

	/**
	 * Status-row captions used only by indicateConnection.
	 */
	public static String OPERATION_AUTONOMOUS = "Autonomous: no PC connection";
	public static String OPERATION_CONNECTED = "Connection to PC established";
	
	/**
	 * Current license state shared with other screens. setColoredRow, displayCancelledMessage and
	 * startTrail write it, and isLimitedFunctionality and isTmpFunctionality read it.
	 */
	public static int functionality = FUNCTIONALITY_LIMITED;
	/**
	 * Assigned as the last step of a successful onCreate; openMessages passes it to the permission
	 * dispatchers.
	 */
	public static IconNavigationActivity instance;
	
	/**
	 * Set by openLicenseDialog so that the next onResume hides the banner and skips the message
	 * and tile refresh once, then clears it.
	 */
	static boolean firstStart;

	/**
	 * Starts at 200, which setColoredRow treats as a full license that opens the summary screen;
	 * checkLicense overwrites it with the real result.
	 */
	public static int licenseType = 200;
	public static boolean systemStartup = true;

	Menu menu;

	/**
	 * Static, so setupStringsA pushes the shared strings only once per process; nothing in this
	 * class sets it back to true.
	 */
	public static boolean stringsNotSet = true;

	/**
	 * Static guard for the database setup and license verification in onPostCreate. Because of it,
	 * that work runs once per process, and accepting the license agreement sets it as well.
	 */
	public static boolean systemUpToDate = false;

	public static Context getAppContext(){
		return IconNavigationActivity.context;
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.shortmenu_exit, menu);
		// Kept so that resetMenu can find the home item later; resetMenu needs this call to have
		// run first.
		this.menu = menu;
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the exit item is handled here; every item, including exit, is still passed on to
		// the superclass.
		switch (item.getItemId()) {
		case R.id.exit:
			exitSystem();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Disables the home item when company settings turn animation off or the display is wider than
	 * tall. Example: animated and 1080x1920 gives portrait, so the item is enabled. A square
	 * display is also enabled when animated.
	 */
	public boolean resetMenu() {
		MenuItem item = menu.findItem(R.id.home);
		if (item != null) {
			int orientation = getScreenOrientation();
			CompanySettings companySettings = CompanySettings.getInstance(this);
			if (!companySettings.isAnimated() || orientation == Configuration.ORIENTATION_LANDSCAPE) {
				item.setEnabled(false); 
			}else {
				item.setEnabled(true);
			}
		}
		resetMenuItems();
		return true;
	}
	
	/**
	 * Asks for confirmation before leaving. Yes clears the error log and cache, then ends the
	 * whole process, so all static state (functionality, systemUpToDate, stringsNotSet) starts
	 * fresh on the next launch. No only closes the dialog.
	 */
	void exitSystem() {
		String caption = getResources().getString(R.string.exit_system_caption);
		String text = getResources().getString(R.string.exit_system_text);

		new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeYesNo) {

			@Override
			protected void clickedYes() {
				SystemUtils.resetErrorLog(IconNavigationActivity.this);
				SystemUtils.trimCache(IconNavigationActivity.this);
				IconNavigationActivity.this.getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				IconNavigationActivity.this.finish();
				System.exit(0);
			}

			@Override
			protected void clickedNo() {
				dialog.dismiss();
			}
		};
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The whole setup is guarded against OutOfMemoryError, for example while inflating the
		// layout. On that error the user sees a message whose OK button ends the process.
		try {
			super.onCreate(savedInstanceState);
		
			setContentView(R.layout.activity_fullscreen);

			APP_NAME = getResources().getString(R.string.app_name);

			// set up context for internal application usage (get resources)
			context = getApplicationContext();

			// set up the one coloured row with text indicating connection status
			colorRow = (TableRow) findViewById(R.id.coloredRow);
			connectedTV = (TextView) findViewById(R.id.is_connected);

			infoMessage = (LinearLayout) findViewById(R.id.info_message);
			textView00 = (TextView) findViewById(R.id.textView00);
			textView01 = (TextView) findViewById(R.id.textView01);
			textView02 = (TextView) findViewById(R.id.textView02);
			textView10 = (TextView) findViewById(R.id.textView10);
			textView11 = (TextView) findViewById(R.id.textView11);
			textView12 = (TextView) findViewById(R.id.textView12);
			textView20 = (TextView) findViewById(R.id.textView20);
			textView21 = (TextView) findViewById(R.id.textView21);
			textView22 = (TextView) findViewById(R.id.textView22);

			// The banner and the first three icons are null-checked. The other icon views are used
			// without a check, so the layout must provide them.
			if (infoMessage != null) {
				infoMessage.setBackgroundResource(R.drawable.shape2);
				infoMessage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						infoMessage.setVisibility(View.GONE);
					}
				});
			}

			//set up image clickers (9 icons)
			ImageView imView = (ImageView) findViewById(R.id.ImageView00);
			if (imView != null) {
				imView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(), SaleTabs.class);
						startActivity(intent);
					}
				});
			}
			imView = (ImageView) findViewById(R.id.ImageView01);
			if (imView != null) {
				imView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(), PurchaseTabs.class);
						startActivity(intent);
					}
				});
			}
			imView = (ImageView) findViewById(R.id.ImageView02);
			if (imView != null) {
				imView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The messages tile goes through permission checks instead of starting its
						// screen directly.
						IconNavigationActivity.this.openMessages();
					}
				});
			}

			imView = (ImageView) findViewById(R.id.ImageView10);
			imView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), ContactTabs.class);
					startActivity(intent);
				}
			});

			imView = (ImageView) findViewById(R.id.ImageView11);
			imView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), SetupList.class);
					startActivity(intent);
				}
			});

			imView = (ImageView) findViewById(R.id.ImageView12);
			imView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), TaskTabs.class);
					startActivity(intent);
				}
			});

			imView = (ImageView) findViewById(R.id.ImageView20);
			imView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), StockListTabs.class);
					startActivity(intent);
				}
			});

			imView = (ImageView) findViewById(R.id.ImageView30);
			imView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), CashTabs.class);
					startActivity(intent);
				}
			});

			imView = (ImageView) findViewById(R.id.ImageView21);
			imView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), AccountsGLTabs.class);
					startActivity(intent);
				}
			});

			// Sets NO_HISTORY, NEW_TASK and CLEAR_TASK on this activity's own launch intent.
			getIntent().setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);

			// Must run after setContentView, because circleMenuInit looks up the menu views and
			// attaches the circle view next to the scroll view.
			circleMenuInit();
			// Keeps a visible banner above the circle view that circleMenuInit has just added.
			if (infoMessage != null) {
				if (infoMessage.getVisibility() == View.VISIBLE) {
					infoMessage.bringToFront();
				}
			}

			Animation animation = AnimationUtils.loadAnimation(this, R.anim.logoanimation);
			TextView progressBar = (TextView) findViewById(R.id.progressBar);
			progressBar.startAnimation(animation);

			LicenseUtils.setLicensePlan(this);

			// Set last, so instance is only assigned when setup finished without running out of
			// memory.
			instance = this;
		} catch (OutOfMemoryError e) {
			String msg = getResources().getString(R.string.no_memory_text);
			String caption = getResources().getString(R.string.info);
			@SuppressWarnings("unused")
			StandardDialogA noMemoryDialog = new StandardDialogA(this, caption, msg,
					StandardDialogA.dlgTypeOk) {
				@Override
				protected void clickedOK() {
					System.exit(0);
				}
			};
		}

	}

	/**
	 * Binds five image and text pairs to actions: summary, new note, new sale, new purchase and
	 * new task. Every action closes the menu afterwards. Nothing is wired unless all five images
	 * exist; the text views are not checked.
	 */
	@Override
	protected void circleMenuInit() {
		aniText = (TextView) findViewById(R.id.textView1);
		aniText1 = (TextView) findViewById(R.id.textView2);
		aniText2 = (TextView) findViewById(R.id.textView3);
		aniText3 = (TextView) findViewById(R.id.textView4);
		aniText4 = (TextView) findViewById(R.id.textView5);

		aniView = (ImageView) findViewById(R.id.imageView1);
		aniView1 = (ImageView) findViewById(R.id.imageView2);
		aniView2 = (ImageView) findViewById(R.id.imageView3);
		aniView3 = (ImageView) findViewById(R.id.imageView4);
		aniView4 = (ImageView) findViewById(R.id.imageView5);
		
		if (aniView != null && aniView1 != null && aniView2 != null && aniView3 != null && aniView4 != null ) {
		
		aniView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				firstCircleButton();
			}
		});
		
		aniText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				firstCircleButton();
			}
		});
		
		aniView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				secondCircleButton();
			}
		});
		
		aniText1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				secondCircleButton();
			}
		});
		
		// Creating a sale is skipped when ViewUtils.limitedFunctionality reports a restricted
		// license. Any exception is ignored, and the menu still closes.
		aniView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (!ViewUtils.limitedFunctionality(IconNavigationActivity.this)) {
						Intent intent = new Intent(IconNavigationActivity.this, SaleNew.class);
						startActivity(intent);
					}
				} catch (Exception e) {
					
				}
				closeCircleMenu();
			}
		});
		
		aniText2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
				if (!ViewUtils.limitedFunctionality(IconNavigationActivity.this)) {
					Intent intent = new Intent(IconNavigationActivity.this, SaleNew.class);
					startActivity(intent);
				}
				} catch (Exception e) {
					
				}
				closeCircleMenu();
			}
		});
		
		// Purchase and task creation have no license gate here.
		aniView3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IconNavigationActivity.this, PurchaseNew.class);
				startActivity(intent);
				closeCircleMenu();
			}
		});
		
		aniText3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IconNavigationActivity.this, PurchaseNew.class);
				startActivity(intent);
				closeCircleMenu();
			}
		});
		
		aniView4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IconNavigationActivity.this, TaskNew.class);
				startActivity(intent);
				closeCircleMenu();
			}
		});
		
		aniText4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IconNavigationActivity.this, TaskNew.class);
				startActivity(intent);
				closeCircleMenu();
			}
		});
		
		
		// The circle view is inserted at index 1 of the scroll view's parent. Its size is radius +
		// 260 by radius + 60, using radius from the base class; with a radius of 100 that is 360
		// by 160.
		View scrollView = findViewById(R.id.scrollView);
		ViewGroup parent = (ViewGroup) scrollView.getParent();
		
		circleView = new CircleView(this, 200, 200);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(radius + 260, radius + 60);
		parent.addView(circleView, 1, params);
		// swallow clicks on the circle background
		circleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Brought to the front and then hidden. circleMenuOpened is reset before closeCircleMenu,
		// and every item is hidden, so the menu starts closed.
		circleView.bringToFront();
		circleView.setVisibility(View.GONE);
		
		
		circleMenuOpened = false;
		closeCircleMenu();
		
		aniView.setVisibility(View.GONE);
		aniView1.setVisibility(View.GONE);
		aniView2.setVisibility(View.GONE);
		aniView3.setVisibility(View.GONE);
		aniView4.setVisibility(View.GONE);
		
		aniText.setVisibility(View.GONE);
		aniText1.setVisibility(View.GONE);
		aniText2.setVisibility(View.GONE);
		aniText3.setVisibility(View.GONE);
		aniText4.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs the read/write permission check and then the accounts permission check. The overridden
	 * hooks below both end in opening MessagesTabs.
	 */
	void openMessages() {

		MainActivityPermissionsDispatcherRW.createDocumentWithCheck(instance, MainActivityPermissionsDispatcherRW.REQUEST_RW);
		MainActivityPermissionsDispatcherAccounts.showAccountsWithCheck(instance);
	}

	@Override
	public void createDocumentPrm() {
		addAccountsPrm();
	}
	
	@Override
	public void addAccountsPrm() {
		Intent intent = new Intent(this, MessagesTabs.class);
		startActivity(intent);
	}
	
	void paneSetup(){
		Intent intent = new Intent(getApplicationContext(), SubsystemsList.class);
		startActivity(intent);
	}
	
	
	/**
	 * Get whether the screen is in PORTRAIT, LANDSCAPE, or SQUARE mode.
	 *
	 * @return One of the values: {@code Configuration.ORIENTATION_PORTRAIT}
	 *         {@code Configuration.ORIENTATION_LANDSCAPE}
	 *         {@code Configuration.ORIENTATION_SQUARE}
	 */
	@SuppressWarnings("deprecation")
	public int getScreenOrientation()
	{
	    Display getOrient = getWindowManager().getDefaultDisplay();
	 // Getting display orientation
	    int orientation = Configuration.ORIENTATION_UNDEFINED;
	    // Compares the default display's width and height. For example, 1080x1920 gives portrait,
	    // 1920x1080 gives landscape and 1000x1000 gives square.
	    if(getOrient.getWidth()==getOrient.getHeight()){
	        orientation = Configuration.ORIENTATION_SQUARE;
	    } else{ 
	        if(getOrient.getWidth() < getOrient.getHeight()){
	            orientation = Configuration.ORIENTATION_PORTRAIT;
	        }else { 
	             orientation = Configuration.ORIENTATION_LANDSCAPE;
	        }
	    }
	    return orientation;
	}
	
	
	


	void showSubsystems() {
		TableLayout tbL00 = (TableLayout) findViewById(R.id.tableLayout00);
		TableLayout tbL01 = (TableLayout) findViewById(R.id.tableLayout01);
		TableLayout tbL02 = (TableLayout) findViewById(R.id.tableLayout02);
		TableLayout tbL10 = (TableLayout) findViewById(R.id.tableLayout10);
		TableLayout tbL11 = (TableLayout) findViewById(R.id.tableLayout11);
		TableLayout tbL12 = (TableLayout) findViewById(R.id.tableLayout12);
		TableLayout tbL20 = (TableLayout) findViewById(R.id.tableLayout20);
		TableLayout tbL21 = (TableLayout) findViewById(R.id.tableLayout21);
	}
	
	/**
	 * Fetches the web info message; checkMessages reads the stored result right after this call.
	 */
	void downloadInfoMessage() {
		CommunicationsUtils.downloadWebInfoMessage(this);
	}
	
	/**
	 * Opens the summary screen, then closes the circle menu. secondCircleButton does the same for
	 * a new note.
	 */
	@Override
	protected void firstCircleButton() {
		startActivity(new Intent(getAppContext(), SummaryActivity.class));
		closeCircleMenu();
	}

	@Override
	protected void secondCircleButton() {
		startActivity(new Intent(getAppContext(), NoteNew.class));
		closeCircleMenu();
	}
	
	/**
	 * Shows or hides each tile from the CompanySettings flags: sales, purchase, stock, contacts,
	 * tasks, network, financials and GL, in that order of layouts. Only these eight tiles are
	 * toggled. The method then applies the company wallpaper.
	 */
	void displaySubsystems() {
		CompanySettings cs = CompanySettings.getInstance(this);
		// Display settings are reloaded before the show flags are read.
		cs.uploadDisplaySettings();
		
		TableLayout tbL00 = (TableLayout) findViewById(R.id.tableLayout00);
		if (!cs.showSales) {
			tbL00.setVisibility(View.GONE);
		}else {
			tbL00.setVisibility(View.VISIBLE);
		}
		
		TableLayout tbL01 = (TableLayout) findViewById(R.id.tableLayout01);
		if (!cs.showPurchase) {
			tbL01.setVisibility(View.GONE);
		}else {
			tbL01.setVisibility(View.VISIBLE);
		}
		
		TableLayout tbL02 = (TableLayout) findViewById(R.id.tableLayout02);
		if (!cs.showStock) {
			tbL02.setVisibility(View.GONE);
		}else {
			tbL02.setVisibility(View.VISIBLE);
		}
		
		TableLayout tbL10 = (TableLayout) findViewById(R.id.tableLayout10);
		if (!cs.showContacts) {
			tbL10.setVisibility(View.GONE);
		}else {
			tbL10.setVisibility(View.VISIBLE);
		}
		
		TableLayout tbL11 = (TableLayout) findViewById(R.id.tableLayout11);
		if (!cs.showTasks) {
			tbL11.setVisibility(View.GONE);
		}else {
			tbL11.setVisibility(View.VISIBLE);
		}
		
		TableLayout tbL12 = (TableLayout) findViewById(R.id.tableLayout12);
		if (!cs.showNetwork) {
			tbL12.setVisibility(View.GONE);
		}else {
			tbL12.setVisibility(View.VISIBLE);
		}
		TableLayout tbL20 = (TableLayout) findViewById(R.id.tableLayout20);
		if (!cs.showFinacials) {
			tbL20.setVisibility(View.GONE);
		}else {
			tbL20.setVisibility(View.VISIBLE);
		}
		TableLayout tbL21 = (TableLayout) findViewById(R.id.tableLayout21);
		if (!cs.showGL) {
			tbL21.setVisibility(View.GONE);
		}else {
			tbL21.setVisibility(View.VISIBLE);
		}
		// A negative company wallpaper makes setWallpaper fall back to SubsystemsList.wallpaper.
		setWallpaper(cs.wallpaper);
	}

	/**
	 * Makes all eight tiles visible regardless of settings; startTrail uses it when a trial
	 * begins.
	 */
	void displayAll() {
		TableLayout tbL00 = (TableLayout) findViewById(R.id.tableLayout00);
		tbL00.setVisibility(View.VISIBLE);
		
		TableLayout tbL01 = (TableLayout) findViewById(R.id.tableLayout01);
		tbL01.setVisibility(View.VISIBLE);
		
		TableLayout tbL02 = (TableLayout) findViewById(R.id.tableLayout02);
		tbL02.setVisibility(View.VISIBLE);
		
		TableLayout tbL10 = (TableLayout) findViewById(R.id.tableLayout10);
		tbL10.setVisibility(View.VISIBLE);
		
		TableLayout tbL11 = (TableLayout) findViewById(R.id.tableLayout11);
		tbL11.setVisibility(View.VISIBLE);
		
		TableLayout tbL12 = (TableLayout) findViewById(R.id.tableLayout12);
		tbL12.setVisibility(View.VISIBLE);
		
		TableLayout tbL20 = (TableLayout) findViewById(R.id.tableLayout20);
		tbL20.setVisibility(View.VISIBLE);
		
		TableLayout tbL21 = (TableLayout) findViewById(R.id.tableLayout21);
		tbL21.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		// With the agreement accepted, the order is: language, invoice captions, tile visibility,
		// license status, recurring housekeeping and daily license checks, then the menu state.
		// Without acceptance, only the agreement dialog is shown.
		if (LicenseUtils.licenceAgreementAccepted(context)) {
			setupDefaultLanguage();
			SetupInvoiceCaptions.setDefaultInvoiceLanguageInit(this);
			
			displaySubsystems();
			checkLicense();
			//set up frequent checkups
			HouseKeepingUtils.regularAction(this);
			HouseKeepingUtils.regularLicenseCheck(this, LicenseUtils.milsInADay);
			resetMenu();
		} else {
			openLicenseDialog();
		}
		// Runs whether or not the agreement was accepted, once per process.
		if (!systemUpToDate) {
			Utils.initialDBSet(context);
			
	        // Reports whether the stored version number changed. Only then are defaults inserted
	        // (fresh install), existing data updated and the V1 migration applied.
	        boolean versionUpdated = Utils.checkAndSetVersionNumber(context, 0);
			if (versionUpdated) {
				// A fresh install (no installation date yet) first gets its default accounts,
				// taxes and settings.
				if (Utils.checkInstallationOrUpdate(context)) {
					// The country code is upper-cased with Locale.US so the result does not depend
					// on the device locale; for example, "gb" becomes "GB".
					Utils.initialDBInsert(context, LicenseUtils.getUserCountry(context).toUpperCase(Locale.US), "");
				}
				Utils.initialDBUpdate(context,"");
				DbUtilsData.updateToV1(context);
			}
			
			verifyLicense();
			systemUpToDate = true;
		}
		
		// The unread-count badge starts hidden; uploadResetMessages fills it on later resumes.
		TextView tv = (TextView) findViewById(R.id.numberMessages);
		tv.setVisibility(View.GONE);
	}

	/**
	 * Uploads pending messages and then counts the unread ones. Zero hides the badge; for example,
	 * 3 shows "3".
	 */
	void uploadResetMessages() {
		MessagesUtils.uploadMessages(IconNavigationActivity.this, true, null);
		int numberOfMessages = MessagesUtils.countUnreadMessages(this);
		ImageView iv = (ImageView) findViewById(R.id.ImageView02);
		TextView textView = (TextView) findViewById(R.id.numberMessages);
		if (numberOfMessages == 0) {
			textView.setVisibility(View.GONE);
		} else {
			String msg = Integer.toString(numberOfMessages);
			textView.setVisibility(View.VISIBLE);
			textView.setText(msg);
		}
	}

	/**
	 * Gives display height minus 750, but never less than 25. Example: a height of 1920 gives
	 * 1170, and a height of 700 gives 25.
	 */
	int getTopMargin() {
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		final int minTopMargin = 25;

		Display defaultDisplay = getWindowManager().getDefaultDisplay();
		int topmargin = minTopMargin;
		
		Point size = new Point();
		defaultDisplay.getSize(size);
		
		int width = size.x;  
		int heigth =size.y;
		topmargin = Math.max(minTopMargin, heigth - 750);
		return topmargin;
	}
	
	/**
	 * Erases the stored license when no device id can be read, then starts VerifyLicenseTask
	 * without forced validation.
	 */
	void verifyLicense() {
		boolean forceValidate = false;
		String device_id = LicenseUtils.getSystemId(this);
		String second_device_id = LicenseUtils.getSecondSystemId(this);
		if (device_id == null || device_id.length() == 0)  {
			LicenseUtils.eraseLicenseNotStolen(this);
		}
		new VerifyLicenseTask(this, forceValidate).execute();
	}

	/**
	 * Negative functionality means a suspended or canceled license, so the cancellation dialog is
	 * shown; otherwise the status row is redrawn from licenseType.
	 */
	@Override
	protected void onResume() {
		int licenceStatus = functionality;
		if (licenceStatus < 0) {
			displayCancelledMessage(functionality);
		}else {
			setColoredRow(licenseType);
		}
		
		// Right after the agreement dialog, one resume skips the network and display refresh;
		// every later resume does the full refresh.
		if (firstStart) {
			if (infoMessage != null) {
				infoMessage.setVisibility(View.GONE);
			}
			firstStart =false;
			SystemUtils.resetErrorLog(this);
		} else {
			checkMessages();
			uploadResetMessages();
			displaySubsystems();
			setLanguage();
			resetMenu();
		}
		
		setupStringsA();
		
		// Passing -1 makes setWallpaper use SubsystemsList.wallpaper.
		setWallpaper(-1);
		super.onResume();
	}

	/**
	 * Below zero after the fallback means no change. Zero gives a white background with black
	 * labels in the top two rows. Any positive value uses SubsystemsList.resources1 at that index
	 * with white labels; for example, 3 uses resources1[3]. The bottom-row labels are white in
	 * both cases.
	 */
	void setWallpaper(int wallpaper) {
		int wallpaperNo = wallpaper < 0 ? SubsystemsList.wallpaper : wallpaper;
		if (wallpaperNo < 0) return;
		
		FrameLayout fl = (FrameLayout) findViewById(R.id.mainFrameId);
		if (wallpaperNo > 0) {
	
			// wallpaperNo must be a valid index into SubsystemsList.resources1.
			fl.setBackgroundResource(SubsystemsList.resources1[wallpaperNo]);
			textView00.setTextColor(Color.WHITE);
			textView01.setTextColor(Color.WHITE);
			textView02.setTextColor(Color.WHITE);
			textView10.setTextColor(Color.WHITE);
			textView11.setTextColor(Color.WHITE);
			textView12.setTextColor(Color.WHITE);
			textView20.setTextColor(Color.WHITE);
			textView21.setTextColor(Color.WHITE);
			textView22.setTextColor(Color.WHITE);
		}else {
			fl.setBackgroundColor(Color.WHITE);
			textView00.setTextColor(Color.BLACK);
			textView01.setTextColor(Color.BLACK);
			textView02.setTextColor(Color.BLACK);
			textView10.setTextColor(Color.BLACK);
			textView11.setTextColor(Color.BLACK);
			textView12.setTextColor(Color.BLACK);
			textView20.setTextColor(Color.WHITE);
			textView21.setTextColor(Color.WHITE);
			textView22.setTextColor(Color.WHITE);
		}
	}
	
	/**
	 * A null or empty language leaves the locale alone. "id" gets the ID country added.
	 */
	public void setLanguage() {
		String language = SystemUtils.getLanguage(this);
		if (language == null || language.length() == 0) {
			return;
		}
		Locale new_locale = new Locale(language);
		if (language.equals("id")) {
			new_locale = new Locale("id", "ID");
		}
		// The new locale is applied in three places: as the default locale, in NumberUtils for
		// number formatting, and in the resource configuration. The nine labels are then reloaded
		// so the grid switches language without recreating the activity.
		Locale.setDefault(new_locale);
		NumberUtils.setLocale(new_locale);
		
	    Configuration new_config = new Configuration();
	    new_config.locale = new_locale;
	    Resources resources = getResources();
	    DisplayMetrics dm = resources.getDisplayMetrics();
	    resources.updateConfiguration(new_config, dm);
	    
	    ((TextView) findViewById(R.id.textView00)).setText(getResources().getString(R.string.money_in));
	    ((TextView) findViewById(R.id.textView01)).setText(getResources().getString(R.string.money_out));
	    ((TextView) findViewById(R.id.textView02)).setText(getResources().getString(R.string.stock));
	    ((TextView) findViewById(R.id.textView10)).setText(getResources().getString(R.string.customers));
	    ((TextView) findViewById(R.id.textView11)).setText(getResources().getString(R.string.calendar_tasks));
	    ((TextView) findViewById(R.id.textView12)).setText(getResources().getString(R.string.messages_notes));
	    ((TextView) findViewById(R.id.textView20)).setText(getResources().getString(R.string.reports));
	    ((TextView) findViewById(R.id.textView21)).setText(getResources().getString(R.string.gen_ledg));
	    ((TextView) findViewById(R.id.textView22)).setText(getResources().getString(R.string.setup_data_exchange));
	}

	
	/**
	 * Needs the infoMessage text view in the layout. A non-empty message is shown in the banner. A
	 * leading "P_" is stripped, passed on when the message is marked read, and selects the banner
	 * row color. For example, "P_Hello" shows "Hello" on background6, while "Hello" shows on the
	 * red background.
	 */
	protected void checkMessages() {
		TextView textView = (TextView) findViewById(R.id.infoMessage);
		if (textView == null) return;

		downloadInfoMessage();
		String message = CommunicationsUtils.readWebInfoMessage(this);
		// Assumes readWebInfoMessage returns a non-null string.
		if (message.length() > 0) {
			String cancel_message = "";
			if (message.startsWith("P_")) {
				message = message.replaceFirst("P_", "");
				cancel_message = "P_";
			}
			infoMessage.setVisibility(View.VISIBLE);
			// This local row is the banner's own row (coloredRowA), not the status-row field.
			TableRow colorRow = (TableRow) findViewById(R.id.coloredRowA);
			textView.setText(message);
			CommunicationsUtils.markedMessageRead(this, cancel_message);
			infoMessage.bringToFront();
			if (cancel_message.equals("P_")) {
				colorRow.setBackgroundResource(R.drawable.background6);
			} else {
				colorRow.setBackgroundResource(R.drawable.background_red);
			}
			// Shown messages trigger a fresh license check.
			checkLicense();
		} else {
			infoMessage.setVisibility(View.GONE);
		}
	}

	/**
	 * Only codes -1 and -2 show a dialog; any other code does nothing. Both dialogs start with the
	 * device id and serial lines, each included only when non-empty; for example, a device id
	 * alone gives "Device Id: <id>\n" followed by the text.
	 */
	void displayCancelledMessage(int cancellation_code) {
		{
			String caption = "";
			String msg = "";
			// Suspended: records the state, re-runs license verification, and offers the payment
			// page on yes or ends the process on no.
			if (cancellation_code == -1) {
				functionality = -1;
				verifyLicense();
				String checkPayPal = getResources().getString(
						R.string.dialog_no_license_caption);
				String clickClaim = getResources().getString(
						R.string.dialog_no_license_text);
				String device_id = LicenseUtils.getSystemId(this);
				String second_device_id = LicenseUtils.getSecondSystemId(this);
				String piracy_attempt = (device_id != null && device_id.length() > 0 ? 
						"Device Id: " + device_id + "\n" : "");
				piracy_attempt += (second_device_id != null && second_device_id.length() > 0 ? 
						"Serial Nu: " + second_device_id + "\n\n" : "");

				piracy_attempt += clickClaim;
				msg = piracy_attempt;
				
				@SuppressWarnings("unused")
				StandardDialogA dialog = new StandardDialogA(this, checkPayPal,
						msg, 11) {

					@Override
					protected void clickedYes() {
						LicenseUtils.openPayPalPage(IconNavigationActivity.this);
					}

					@Override
					protected void clickedNo() {
						System.exit(0);
					}

				};
			} else if (cancellation_code == -2) {
				functionality = -2;
				String device_id = LicenseUtils.getSystemId(this);
				String second_device_id = LicenseUtils.getSecondSystemId(this);
				String piracy_attempt = (device_id != null && device_id.length() > 0 ? 
						"Device Id: " + device_id + "\n" : "");
				piracy_attempt += (second_device_id != null && second_device_id.length() > 0 ? 
						"Serial Nu: " + second_device_id + "\n\n" : "");
				piracy_attempt += "The copy of the system has been rebuilt with original code modified.\n\n"+
						"This is in breach of the license agreement. You must uninstall the piracy software application.\n\n"+
						"If you want to purchase the license, you need to contact us by email";
				msg = piracy_attempt;
				caption = "LICENSE AGREEMENT BREACHED";
				@SuppressWarnings("unused")
				StandardDialogA dialog = new StandardDialogA(this,
						caption, msg, 10) {

					@Override
					protected void clickedOK() {
						System.exit(0);
					}
				};
			}
		}
	}

	/**
	 * Stores the result in the static licenseType. A negative value leads to the cancellation
	 * dialog instead of the status row.
	 */
	void checkLicense() {
		licenseType = LicenseUtils.hasFullIcense(this);
		if (licenseType < 0) { 
			displayCancelledMessage(licenseType);
		} else {
			setColoredRow(licenseType);
		}
	}

	/**
	 * A serial matching LicenseUtils.STOLEN only sets functionality to -1 and leaves the row
	 * untouched; the next onResume then shows the suspension dialog.
	 */
	void setColoredRow(int licenseType) {
		String serial_number = LicenseUtils.getLicenseNumber(this);
		if (serial_number != null && serial_number.equals(LicenseUtils.STOLEN)) {
			functionality = -1;
			return;
		} 
		String onlineStatus = APP_NAME;
		// Code 1 is full functionality with a fixed free-edition caption, and its row opens the
		// payment page. Code 200 is full functionality with the app name, and its row opens the
		// summary.
		if (licenseType == 1) {
			colorRow.setBackgroundResource(R.drawable.background_red_1);
			functionality = FUNCTIONALITY_FULL;
			colorRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LicenseUtils.openPayPalPage(IconNavigationActivity.this);
				}
			});
			onlineStatus = "Small Business Accounting FREE";
		} else if (licenseType == 200) {
			colorRow.setBackgroundResource(R.drawable.background6);
			functionality = FUNCTIONALITY_FULL;
			colorRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), SummaryActivity.class);
					startActivity(intent);
				}
			});
		} else {
			// Other codes depend on the days left on the license.
			int days_to_expire = LicenseUtils.daysToExpire(context);
			// 1000 marks a fully paid license
			if (days_to_expire == 1000) {
				onlineStatus = APP_NAME;
				colorRow.setBackgroundResource(R.drawable.background6);
				functionality = FUNCTIONALITY_FULL;
				colorRow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(), SummaryActivity.class);
						startActivity(intent);
					}
				});
			} else if (days_to_expire > -1) {
				LicenseUtils.daysExpressDiscount(this);
				String start = getResources().getString(
						R.string.system_trial_expires_1);
				String end = getResources().getString(
						R.string.system_trial_expires_2);
				onlineStatus = start + " " + days_to_expire + " " + end;
				functionality = FUNCTIONALITY_TMP;
				colorRow.setBackgroundResource(R.drawable.background_red_1);
				connectedTV.setTextColor(Color.WHITE);
				colorRow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LicenseUtils.openPayPalPage(IconNavigationActivity.this);
					}
				});
			} else {
				colorRow.setBackgroundResource(R.drawable.background_red_1);
				onlineStatus = getResources().getString(R.string.app_name_free);
				functionality = FUNCTIONALITY_LIMITED;
				connectedTV.setTextColor(Color.WHITE);
				colorRow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LicenseUtils.openPayPalPage(IconNavigationActivity.this);
					}
				});
			}
		}
		connectedTV.setText(onlineStatus);
	}
	
	/**
	 * Sets TMP, shows every tile, starts the trial period (setTrailPeriod returns the days left)
	 * and writes the countdown into the status row.
	 */
	void startTrail() {
		functionality = FUNCTIONALITY_TMP;
		displayAll();

		TableRow colorRow = (TableRow) findViewById(R.id.coloredRow);
		TextView connectedTV = (TextView) findViewById(R.id.is_connected);
		int day_to_expire = LicenseUtils.setTrailPeriod(this);
		String trailText = getResources().getString(
				R.string.system_trial_expires_1)
				+ " "
				+ day_to_expire
				+ " "
				+ getResources().getString(R.string.system_trial_expires_2);
		LicenseUtils.daysExpressDiscount(this);

		colorRow.setBackgroundResource(R.drawable.background_red_1);
		colorRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LicenseUtils.openPayPalPage(IconNavigationActivity.this);
			}
		});
		connectedTV.setTextColor(Color.WHITE);
		connectedTV.setText(trailText);
	}

	
	/**
	 * Marks firstStart and shows the agreement with accept and reject buttons. Accepting records
	 * the installation date, sets systemUpToDate, registers online, starts the trial and then
	 * offers sample data. Rejecting ends the process with status -1.
	 */
	void openLicenseDialog() {
		firstStart = true;
		String msg = getResources().getString(R.string.system_license_agreement);
		String accept = getResources().getString(R.string.system_accept);
		String reject = getResources().getString(R.string.system_reject);
		String sample_data_caption = getResources().getString(
				R.string.sample_data);

		@SuppressWarnings("unused")
		StandardDialogA administrator = 
				new StandardDialogA(this, msg, "", 11, 
						1, 
						accept, reject) 
				{
					@Override
					protected void clickedYes() {
						SettingsDataSource settingsDataSource = new SettingsDataSource(context);
						settingsDataSource.open();
						Date installDate = new Date();
						settingsDataSource.writeRecord("INSTALLATION_DATE", Utils.simpleDateFormat.format(installDate));
						settingsDataSource.close();
						
						systemUpToDate = true;
						ViewUtils.registerOnline(IconNavigationActivity.this);
						dialog.dismiss();
						IconNavigationActivity.this.startTrail();
						dialog.cancel();
						IconNavigationActivity.this.insertSampleData();
					}

					@Override
					protected void clickedNo() {
						System.exit(-1);
					}

					@Override
					protected void addTheDetails() {
						ScrollView svTxt = (ScrollView)new ScrollView(context);
						LinearLayout theWholeThing = new LinearLayout(context);
						// Holds the license text loaded from the raw licence resource.
						TextView txtLicense = new TextView(parent); 
						txtLicense.setBackgroundColor(Color.parseColor("#333333"));
						WindowManager.LayoutParams params = new WindowManager.LayoutParams();
						params.width = WindowManager.LayoutParams.MATCH_PARENT;
						params.height = WindowManager.LayoutParams.MATCH_PARENT;
						theWholeThing.setLayoutParams(params);
						txtLicense.setTextColor(Color.WHITE);
						
						InputStream inputStream = IconNavigationActivity.this.getResources().openRawResource(R.raw.licence);
						try {
							// The buffer is sized by available() and filled with a single read,
							// then decoded with the platform default charset. Any exception leaves
							// the text view empty.
							byte[] b = new byte[inputStream.available()];
					    	inputStream.read(b);
					    	String txt = new String(b);
					    	txtLicense.setText(txt);
						} catch (Exception e) {};
						theWholeThing.addView(txtLicense);
						svTxt.addView(theWholeThing);
						mDialogBuilder.setView(svTxt);
					}
					
					@Override
					protected void postCreate() {
						dialog.show();
						WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

						Display defaultDisplay = IconNavigationActivity.this.getWindowManager().getDefaultDisplay();
						Point pointSize = new Point();
						defaultDisplay.getSize(pointSize);
						int width = pointSize.x;  
						int heigth =pointSize.y;

						// Starts from the dialog's current window attributes so that only the size
						// and the y offset change.
						wmlp.copyFrom(dialog.getWindow().getAttributes());
						wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
						wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
						wmlp.y = -10; //y position

						dialog.getWindow().setAttributes(wmlp);
					}
				};
	}
	/**
	 * Yes inserts the sample data and refreshes the title; No only closes the dialog.
	 */
	void insertSampleData() {
		String message = getResources().getString(R.string.sample_data);
		String caption = getResources().getString(R.string.insert_sample_data);
		@SuppressWarnings("unused")
		StandardDialogA administrator = 
				new StandardDialogA(this, 
						message, 
						caption,
						StandardDialogA.dlgTypeYesNo)
		{
			@Override
			protected void clickedYes() {
				DbUtilsData.insertAllSampleData(IconNavigationActivity.this);
				IconNavigationActivity.this.title();
			}

			@Override
			protected void clickedNo() {
				closeDialog();
			}
		};
	}

	/**
	 * A verifySettings result of 0 means no PC link (background6). Any other value shows the
	 * connected caption on a yellow row.
	 */
	void indicateConnection() {
        int status = SetupActivity.verifySettings(this);
		TableRow colorRow = (TableRow) findViewById(R.id.coloredRow);
		TextView connectedTV = (TextView) findViewById(R.id.is_connected);
		String onlineStatus;
		if (status == 0) {
			colorRow.setBackgroundResource(R.drawable.background6);
			onlineStatus = OPERATION_AUTONOMOUS;
			connectedTV.setTextColor(Color.WHITE);
		} else {
			colorRow.setBackgroundResource(R.drawable.background_yellow);
			onlineStatus = OPERATION_CONNECTED;
			connectedTV.setTextColor(Color.WHITE);
		}
		connectedTV.setText(onlineStatus);
	}

	/**
	 * Uses the stored LANGUAGE setting, or the first entry of SetupCompanyActivity.languages when
	 * none is stored.
	 */
	void setupDefaultLanguage() {
		String defaultLanguage = SetupCompanyActivity.languages[0];
		SettingsDataSource settingsDataSource = new SettingsDataSource(context);
		settingsDataSource.open();
		Setting languageSetting = settingsDataSource.getSettingByName("LANGUAGE");
		if (languageSetting == null) {
			defaultLanguage = SetupCompanyActivity.languages[0];
		}else {
			defaultLanguage = languageSetting.getValue();
		}
		SetupCompanyActivity.setLanguageCode(defaultLanguage);
	}
	
    public static int getFunctionality(){
    	return IconNavigationActivity.functionality;
    }
    
    public static void setFunctionality(int f){
    	functionality = f;
    }

	public static boolean isLimitedFunctionality() {
		return functionality == FUNCTIONALITY_LIMITED;
	}
	
	/**
	 * True for both LIMITED and TMP. For example, 2 and 0 give true, while 1, -1 and -2 give
	 * false.
	 */
	public static boolean isTmpFunctionality() {
		return functionality == FUNCTIONALITY_LIMITED || functionality == FUNCTIONALITY_TMP;
	}

	/**
	 * Loads resource strings into the static fields of many screens, then reattaches the base list
	 * adapter and renames the buttons so they show the new text. Later language changes do not
	 * repeat this.
	 */
	public void setupStringsA() {
		if (stringsNotSet) {
			AccountNew.setStringsA(this);
			SaleNew.setStringsA(this);
			IncomeNew.setStringsA(this);
			PurchaseNew.setStringsA(this);
			ContactNew.setStringsA(this);
			SummarySaleListAll.setStringsA(this);
			SummaryPurchaseListAll.setStringsA(this);
			ReportListActivity.setStringsA(this);
			ScheduleNew.setStringsA(this);
			StockNew.setStringsA(this);
			StockDetails.setStringsA(this);
			StockList.setStringsA(this);
			ContactList.setStringsA(this);
			StockAmountNew.setStringsA(this);
			ExampleActivity.setStringsE(this);
			ConstantsUtils.setStringsA(this);
			
			stringsNotSet = false;
				if (lv != null ) {
					lv.setAdapter(adapter); 
					}
				setButtonsNames();
		}
	}

	/**
	 * Reloads only the money-out caption from the current resources.
	 */
	public void setLocalStrings() {
		String moneyOutCaption = getResources().getString(R.string.money_out);
		((TextView) findViewById(R.id.textView01)).setText(moneyOutCaption);
	}

	void companyList() {
		Intent intent = new Intent(getApplicationContext(), CompanyList.class);
		startActivity(intent);
	}
	
	/**
	 * Empty actions and a bare "P_" are ignored. The prefix status is recorded when the action is
	 * marked read. Every "P_" is then removed before the text is split on '#'.
	 */
	void processMessage() {
		String action = CommunicationsUtils.readActionMessage(this);
		if (action == null || action.length() == 0) { return; }
		if (action.equals("P_"))  { return; }
		String action_status = "";
		if (action.startsWith("P_")) {
			action_status = "P_";
		}
		CommunicationsUtils.markedActionRead(this, action_status);
		action = action.replace("P_", "");
		// fields separated by '#': comment, heading, body
		String[] as = action.split("#");
		Vector<String> v = new Vector<String>();
		// Pads to five fields so the reads of fields 0 to 2 never fail. For example,
		// "note#Hi#Text" gives comment "note" and the message "Hi\n\nText", while "Hi" alone gives
		// comment "Hi" with an empty heading and body.
		for (int i = 0; i < 5; i++) {
		    if (i < as.length) {
	            v.add(as[i]);
		    } else {
	            v.add("");
		    }
		}
		String heading = v.get(1);
		String body = v.get(2);
		String message = heading + "\n\n" + body;
		String type = getResources().getString(R.string.message_name)+": Acme Ledger";
		// Stored as an unread received note whose type is the upper-cased message name.
		Note note = new Note();
		note.setNote(message);
		note.setComment(v.get(0));
		note.setRef("Acme Ledger");
		note.setStatus("RECEIVED UNREAD");
		note.setType(context.getResources().getString(R.string.message_name).toUpperCase());
		NotesDataSource data_source = new NotesDataSource(context);
		data_source.open();
		data_source.createRecord(note);
		data_source.close();
	}
	
	/**
	 * Acts only on "Give Rating 6", in any letter case. Users with a stored license number are
	 * never asked. Otherwise the user is asked once, after six months from REGISTRATION_DATE, and
	 * only when no REVIEW_WRITTEN record exists.
	 */
	void showMessageGiveRating6(String action) {
		if (action == null || !action.equalsIgnoreCase("Give Rating 6")) { return; }
		String action_status = "";
		if (action.startsWith("P_")) {
			action_status = "P_";
		}
		CommunicationsUtils.markedActionRead(this, action_status);
	
		
		SettingsDataSource settingsDataSource = new SettingsDataSource(this);
		settingsDataSource.open();
		Setting license_number_s = settingsDataSource.getSettingByName("LICENSE_NUMBER");
		String license_number = "";
		if (license_number_s != null && license_number_s.getValue().length() > 0) {
			license_number = license_number_s.getValue();
		}
		if (license_number != null && license_number.length() > 0) { return; }
		Date installation_date_date = new Date();
		String current_date = Utils.simpleDateFormat.format(installation_date_date);
		Setting installation_date_s = settingsDataSource.getSettingByName("REGISTRATION_DATE");
		Setting review_written_s = settingsDataSource.getSettingByName("REVIEW_WRITTEN");
		// Both a non-empty registration date and the absence of a review record are required.
		if (installation_date_s != null && review_written_s == null && installation_date_s.getValue().length() > 0) {
			String installation_date_string = installation_date_s.getValue();
			Date installation_date = null;
			if (installation_date_string != null && installation_date_string.length() > 0) {
				try {
					installation_date = Utils.simpleDateFormat.parse(installation_date_string);
			        Calendar cal = Calendar.getInstance();
			        cal.setTime(installation_date);
			        // Calendar clamps the day when needed: a registration on the 31st of a month
			        // maps to the last day of a shorter target month.
			        cal.add(Calendar.MONTH, 6);
			        Date new_date = cal.getTime();
			        Date current_date_date = new Date();
					
					// ask for a review six months after registration
					if (new_date.before(current_date_date)) {
						String msg = getResources().getString(R.string.write_review);
						// Written before the dialog appears, so the prompt is not repeated; No
						// later overwrites the value with "NO".
						settingsDataSource.writeRecord("REVIEW_WRITTEN", current_date);
						
						@SuppressWarnings("unused")
						StandardDialogA dlg = 
						new StandardDialogA(this,"", msg, StandardDialogA.dlgTypeYesNo) {
							
							@Override
							protected void clickedYes() {
								
								IconNavigationActivity.this.startActivity(new Intent("android.intent.action.VIEW",
					                    Uri.parse("market://details?id="
					                    		+ "com.sybedex.vbuspro")));	
							}
							
							@Override
							protected void clickedNo() {
								// Opens its own data source because the outer one is closed once
								// the method returns.
								SettingsDataSource settingsDataSource = new SettingsDataSource(IconNavigationActivity.this);
								settingsDataSource.open();
								settingsDataSource.writeRecord("REVIEW_WRITTEN", "NO");
								settingsDataSource.close();
								dialog.dismiss();
							}
						};
					}
				} catch (Exception e) {
				};
			}
		}
		// Closes the data source on every path that reaches the end, including a date that failed
		// to parse.
		settingsDataSource.close();
	}
}
