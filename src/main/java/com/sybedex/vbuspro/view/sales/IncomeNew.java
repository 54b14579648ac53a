/*
 * An income-entry screen that reuses the inherited sale form, hides its order-line, tax, status,
 * memo and payment parts, and offers three income categories. The many empty overrides make the
 * matching inherited steps do nothing when they are called. On save it reads the form, forces the
 * status to paid, writes the record, updates the account balance and opens the next screen. A new
 * record goes to the tab screen; an edited one has its lines rewritten and goes to the detail
 * screen. The category names are static and mutable, so setStringsA replaces them for every user
 * of the class.
 */
package com.sybedex.vbuspro.view.sales;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.OrderLine;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogCalculator;
import com.sybedex.vbuspro.util.widgets.general.SpinnerImageAdapter;
import com.sybedex.vbuspro.view.SpeechActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class IncomeNew extends SaleNew {
    /**
     * Default labels until setStringsA replaces them with localized strings; every instance and
     * every static caller sees the change.
     */
    public static String KEY_SALARY = "Salary";
    public static String KEY_GIFT = "Gift";
    public static String KEY_FEE = "Other Income" ;
    /**
     * The order here sets both the spinner order in fillCategoryData and the array that
     * setOrderType searches.
     */
    public static String[] incomeTypes = {KEY_SALARY, KEY_FEE, KEY_GIFT};
    protected String payCategoryS[] = {};
    private static Context context;
    @Override
    protected void fillTermsData() {
    }

    public static Context getAppContext() {
        return IncomeNew.context;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.newmenu_home, menu);

        // Keeps the inflated menu in theMenu for later use.
        theMenu = menu;

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Both handled cases fall through to super.onOptionsItemSelected, so the parent also sees
        // home and save.
        switch (id) {
            case R.id.home:
                openNavigation();
                finish();
                break;
            case R.id.save:
                saveData();
                break;


        }
        return super.onOptionsItemSelected(item);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TableRow tOl = (TableRow) findViewById(R.id.tableRowOrderLines);
        TableRow tTax = (TableRow) findViewById(R.id.tableRowTax);
        LinearLayout llPayment = (LinearLayout) findViewById(R.id.paymentCategoryLL);
        // These rows are looked up without null checks, so the layout must contain
        // them. paymentCategoryLL and imageView may be absent.
        tOl.setVisibility(View.GONE);
        tTax.setVisibility(View.GONE);
        // mStatus is hidden here and again in hideSpinners.
        mStatus.setVisibility(View.GONE);
        if (llPayment != null) {
            llPayment.setVisibility(View.GONE);
        }
		ImageView imageView = (ImageView) findViewById(R.id.imageView);
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
		}
    }

    protected void setView() {
        setContentView(R.layout.income_new);
        // The memo row is cast to LinearLayout with no null check, so income_new must contain
        // tableRowMemo as a LinearLayout.
        LinearLayout llmemo = (LinearLayout) findViewById(R.id.tableRowMemo);
        llmemo.setVisibility(View.GONE);

    }

    protected void hideSpinners() {
        mStatus.setVisibility(View.GONE);
    }

    protected void updateCategorySpinner() {
        // Throws if the spinner has no selected item.
        String selected = mCategory.getSelectedItem().toString();
        // With separate numbering, a new number is made only when initialType is empty or differs
        // from the encoded selection. For example, an order loaded as Salary keeps its id while
        // Salary stays selected, and gets a fresh number once the user switches to Gift.
        String t = encodeOrderType(selected);
        String num = "";
        String docNuSeparate = CompanySettings.getInstance(this).getDocNuSeparate();
        if (docNuSeparate.equals("1")) {//document numbers separate
            if (initialType.length() == 0 ||
                    !initialType.equals(t)) {
                num = generateOrderNumber(selected);
            } else {
                if (initialType.length() > 0 && initialType.equals(t))
                    num = order.getOrderId();
            }
        } else {//document numbers common for all types
            // With shared numbering the existing id is kept, and a number is generated only when
            // there is none.
            if (order != null)
                num = order.getOrderId();
            if (num == null || num.length() == 0)
                num = generateOrderNumber(null);
        }
        orderNu.setText(num);
    }

    @Override
    protected void animation() {
        TableRow row = (TableRow) findViewById(R.id.coloredRowV);
        TextView category = (TextView) findViewById(R.id.categoryV);
        if (mCategory != null) {
            if (mCategory.getSelectedItem() != null) {
                // The label is refreshed before the animation check, so it updates even when
                // animation is turned off.
                category.setText(mCategory.getSelectedItem().toString().toUpperCase());
            }
        }
        if (!CompanySettings.getInstance(this).isAnimated()) return;
        row.startAnimation(AnimationUtils.loadAnimation(this, R.anim.baranimation));
    }

    @Override
    protected void addCalculator() {
        imageCalculator = (ImageView) findViewById(R.id.imageCalculator);
        if (imageCalculator != null) {
            imageCalculator.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // On OK the calculator's display text is copied into totalET as it stands,
                    // with no parsing.
                    new StandardDialogCalculator(IncomeNew.this, "", "", StandardDialogCalculator.dlgTypeYesNo) {
                        protected void clickedOK() {
                            closeDialog();
                            String s = mCalculatorDisplay.getText().toString();
                            totalET.setText(s);
                        }
                    };
                }

            });
        }

    }

    protected void setAmountMicrophone() {
        ImageView imageMicrophone = (ImageView) findViewById(R.id.imageMicrophoneTotal);
        if (imageMicrophone != null) {
            // The microphone works only when the default locale language starts with "en" and the
            // speech language code is "en-US"; otherwise the icon is hidden.
            if (Locale.getDefault().getLanguage().startsWith("en") &&
                    SpeechActivity.getLanguageCode().equals("en-US")) {
                imageMicrophone.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        speechStart(SaleNew.VOICE_RECOGNITION_REQUEST_CODE);
                    }
                });
            } else {
                imageMicrophone.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Left empty, so the inherited total recalculation does nothing on this screen.
     */
    protected void updateTotal() {
    }

    public void addListenerOnButton() {
        orderDateET.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the date is set only through the dialog.
                showDialog(DATE_DIALOG_ID);
                return true;
            }
        });
    }

    /**
     * Income is always treated as tax-included.
     */
    protected boolean taxIncluded(){return true;}
    protected void fillCategoryData() {
        List<String> list = new ArrayList<String>();
        int i = 0;
        while ( i < IncomeNew.incomeTypes.length){
            list.add(IncomeNew.incomeTypes[i]);
            i+=1;
        }

        // The three colors line up by index with incomeTypes, so reordering one list means
        // reordering the other; all text is white.
        Vector<Integer> colorsList = new Vector<Integer>();
        colorsList.add(Color.parseColor("#307030"));
        colorsList.add(Color.parseColor("#60A060"));
        colorsList.add(Color.parseColor("#90B090"));
        Vector<Integer> colorsTextList = new Vector<Integer>();
        colorsTextList.add(Color.WHITE);
        colorsTextList.add(Color.WHITE);
        colorsTextList.add(Color.WHITE);
        ArrayAdapter<String> dataAdapter = new SpinnerImageAdapter(this, android.R.layout.simple_spinner_item, list, colorsList, colorsTextList, -1.0D);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCategory.setAdapter(dataAdapter);
        TableRow tOl = (TableRow) findViewById(R.id.tableRowOrderLines);
        // The order-line row is hidden again here as well as in onCreate and setOrderType.
        tOl.setVisibility(View.GONE);
        mCategory.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Changing the category reruns animation, which refreshes the uppercase label.
                animation();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }


    protected Intent getNewIntent() {
        return new Intent(this, IncomeNew.class);
    }

    @Override
    protected void hidePaymentCategory() {
    }

    @Override
    protected void hideAdditionalInfo() {
    }

    @Override
    protected void taxIncl() {
    }

    protected void setTaxIncluded(boolean ti) {
    }


    @Override
    protected Intent getTabIntent(){
        return new Intent(getApplicationContext(), SaleTabs.class);
    }

    @Override
    protected void addExtras(Intent intent) {
        // Added only to the tab intent built for a newly saved income.
        intent.putExtra("value", "3");
    }

    protected void hideShowAdditionalInfo() {
    }

    protected void setOrderType() {
        // Decodes the stored order type and selects the matching entry in incomeTypes, so it
        // depends on the current localized labels.
        ViewUtils.setSpinnerSelection((Spinner) findViewById(R.id.category), decodeOrderType(this.order.getOrderType()), incomeTypes);


        TableRow tOl = (TableRow) findViewById(R.id.tableRowOrderLines);
        tOl.setVisibility(View.GONE);
    }

    protected void getData() {
        // After the inherited read, the account is taken from the spinner's display text through
        // accountNameNumber, and order's account is overwritten only when that lookup gives a
        // non-empty number.
        super.getData(false);
        if (mAccount != null) {
            if (mAccount.getSelectedItem() != null) {
                String selAccount = accountNameNumber.get(mAccount.getSelectedItem().toString());
                if (selAccount != null && selAccount.length() > 0) {
                    order.setAccount(selAccount);
                }
            }
        }
    }


    @Override
    protected void showMoneyFields() {
    }


    @Override
    protected void getAdditionalData(Order o) {
    }


    protected void orderLines(boolean updateOrderId) {
    }


    @Override
    protected void setAdditionalData() {
    }


    protected void editItem() {
        Intent intent =
                new Intent(getApplicationContext(), IncomeNew.class);
        // Pass the order to the details activity
        // via the intent in a bundle.
        Bundle b = new Bundle();
        // The edit screen is another IncomeNew that receives the order as a parcel and the string
        // "false" under "NEW".
        b.putParcelable("order_instance", order);

        // Attach the bundle to the intent.
        intent.putExtras(b);
        intent.putExtra("NEW", Boolean.toString(false));
        startActivity(intent);
    }

    /**
     * Unlike the static overload, this version also calls setStatuses.
     */
    protected void setStringsA() {
        KEY_SALARY = getResources().getString(R.string.sales_salary);
        KEY_FEE = getResources().getString(R.string.sales_fee);
        KEY_GIFT = getResources().getString(R.string.sales_gift);
        incomeTypes = new String[]{KEY_SALARY, KEY_FEE, KEY_GIFT};

        setStatuses();
    }

    /**
     * Static variant for callers with no IncomeNew instance; it refreshes the labels without
     * touching statuses.
     */
    public static void setStringsA(Activity activity) {
        KEY_SALARY = activity.getResources().getString(R.string.sales_salary);
        KEY_FEE = activity.getResources().getString(R.string.sales_fee);
        KEY_GIFT = activity.getResources().getString(R.string.sales_gift);
        incomeTypes = new String[]{KEY_SALARY, KEY_FEE, KEY_GIFT};

    }

    public void saveData() {
        String tOrderId = null;
        Intent intent;
        getData();
        // The status is set to STATUS_PAID on every save, new or edited, whatever the form held.
        order.setStatus(STATUS_PAID); // income is always paid
        String type = order.getOrderType();


        if (newOrder) {
            // The create is done first because the generated number depends on the database id
            // returned here.
            Order reso = datasource.createRecord(order);
            orderId = Long.toString(reso.getId());
            String orderNu_text = "";
            if (orderNu != null) {
                orderNu_text = orderNu.getText().toString();
            }
            if (orderNu_text == null || orderNu_text.length() == 0) {
                // When orderNu is empty, the number is built from the id and type; otherwise the
                // typed text is used with apostrophes removed, so "IN'7" becomes "IN7".
                tOrderId = NumberUtils.orderNumberTp(orderId, false, type);
            } else {
                tOrderId = orderNu_text.replaceAll("'", "");
            }
            order.setOrderId(tOrderId);
            order.setId(Long.valueOf(orderId));
            // A second write stores the number and id found after the insert.
            datasource.updateRecord(order);

            intent = getTabIntent();
            addExtras(intent);
        } else {
            datasource.updateRecord(order);
            orderId = Long.toString(order.getId());
            // rewrite the order lines of this order
            Vector<OrderLine> ol = order.getOrderLines();
            OrderLineDataSource olds = new OrderLineDataSource(this);
            olds.open();
            // All stored lines of this order are deleted before the current lines are inserted, so
            // the database ends up holding exactly order.getOrderLines().
            olds.deleteRecords(orderId);
            if (ol.size() > 0) {

                for (int i = 0; i < ol.size(); i++) {
                    OrderLine toL = ol.elementAt(i);
                    olds.createRecord(orderId, toL);
                }
            }
            olds.close();
            intent = getDetailIntent();
            Bundle b = new Bundle();
            b.putParcelable("order_instance", order);

            // Attach the bundle to the intent.
            intent.putExtras(b);

        }
        // Runs for both new and edited income, before the next screen starts.
        AccountingUtils.updateAccBalanceSale(this, order, 0, false, true);
        // Start details activity
        startActivity(intent);
    }
}
