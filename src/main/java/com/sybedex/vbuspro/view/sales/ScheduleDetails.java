/*
 * Shows the read-only details of one scheduled payment that arrives as a parcelable in the
 * launching intent, using the sale_details layout. onCreate first calls setView to hide the
 * contact, date and button widgets, then copies the payment's fields into the text views. For
 * types other than "Event" it also loads the order lines stored under "SCD" plus the id, and for
 * "Event" or a missing type it shows a category or a contact name instead. The fields order,
 * orderId and type are set in onCreate and later read by setLineList, resetScreenLook, putExtra
 * and deleteTheItem.
 */
package com.sybedex.vbuspro.view.sales;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.TemplatesTabs;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.OrderLine;
import com.sybedex.vbuspro.data.ScheduledPayment;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.db.ScheduledPaymentDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

public class ScheduleDetails extends ExampleActivity {

    public static final String ORDER_ID = "orderId";
    public static final String ORDER_LINE_INSTANCE = "order_line_instance";

    protected TextView txtCustomer;
    protected TextView txtType;
    protected TextView txtDescription;
    protected TextView txtStatus;
    protected File imageFile;

    protected Menu menu;

    /**
     * Stays null unless the passed payment has a positive id. It is used as the record key on
     * delete and, with an "SCD" prefix, as the order-line key.
     */
    protected String orderId = null;

    protected ScheduledPayment order;
    protected int template1;

    /**
     * Raw order type code copied from the payment in onCreate. putExtra reads it after a delete;
     * it is null if the payment had no type.
     */
    String type = "";
    /**
     * Set to false only when the displayed name comes from the account lookup rather than a
     * customer or category.
     */
    boolean isSale = true;

    protected String [] accountCategoryS = new String []{};
    protected Hashtable<String, String> accountNameNumber = new Hashtable<String, String>();
    protected Hashtable<String, String> accountNameNumberCA = new Hashtable<String, String>();

    @Override
    // Creating the option menu
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.shortmenu, menu);
        return true;
    }

    @Override
    // Handling option menu items
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delete asks for confirmation first, and home opens navigation and closes this screen.
        // Every item, handled or not, is still passed to the superclass.
        switch (item.getItemId()) {

            case R.id.delete:
                deleteItem();
                break;
            case R.id.home:
                openNavigation();
                finish();
                break;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findViewById below, because it sets the content view. It is
        // protected, so a subclass can override it to supply another layout.
        setView();

        String commentText = getResources().getString(R.string.comment) + ": ";
        String emailText = getResources().getString(R.string.memo) + ": ";

        txtCustomer = (TextView) findViewById(R.id.customer);

        TextView orderDate = (TextView) findViewById(R.id.order_date);

        TextView total = (TextView) findViewById(R.id.total);
        TextView subtotal = (TextView) findViewById(R.id.subtotal);
        TextView tax = (TextView) findViewById(R.id.tax);
        txtType = (TextView) findViewById(R.id.type);
        txtStatus = (TextView) findViewById(R.id.status);
        txtDescription = (TextView) findViewById(R.id.description);
        TextView txtComment = (TextView) findViewById(R.id.memo);

        TextView txtOderInfo = (TextView) findViewById(R.id.order_info);
        TextView txtOderInfo1 = (TextView) findViewById(R.id.order_info_1);

        Bundle b = getIntent().getExtras();
        if (b != null){
            // If the extras or the parcelable are missing, or the id is not positive, every field
            // keeps its layout text and only the image hiding and resetScreenLook run.
            order = b.getParcelable("scheduled_payment_instance");
            if (order != null && order.getId() > 0) {
                orderId = Long.toString(order.getId());
                String cust = order.getCustomer();
                String totalS = order.getTotal();
                String subtotalS = order.getSubtotal();
                String taxS = order.getTax();

                String account = order.getAccount();
                String frequency = order.getTerm();
                String description = order.getDescription();
                String category = order.getCategory();

                String orderTypeCode = order.getOrderType();
                type = orderTypeCode;
                // A null type skips this branch and is handled like "Event", so no order lines are
                // loaded for it.
                if (orderTypeCode != null && !orderTypeCode.equals("Event")) {
                    String orderType = SaleNew.decodeOrderType(orderTypeCode);
                    if (txtOderInfo != null) txtOderInfo.setVisibility(View.GONE);
                    if (txtOderInfo1 != null) txtOderInfo1.setText("");
                    // Totals for these two types are shown as percentages, so a total of "5" is
                    // displayed as "5%".
                    if (orderTypeCode.equals("Interest") || orderTypeCode.equals("Depreciation")) {

                        totalS = totalS + "%";
                    }

                    total.setText(totalS);

                    txtType.setText(orderType.toUpperCase());

                    // Cut to its first 25 characters, so a 30-character description keeps
                    // characters 0 to 24. Descriptions are only shortened in this branch.
                    if (description != null && description.length() > 25) {
                        description = description.substring(0, 25);
                    }

                    subtotal.setText(subtotalS);
                    tax.setText(taxS);

                    // setLineList fills the list and attaches the lines to the payment.
                    // setPaymentsList does nothing in this class.
                    setLineList();
                    setPaymentsList();

                } else {
                    // A non-empty category wins over the customer. Otherwise the customer value is
                    // treated as a contact number and replaced by that contact's name when one is
                    // found and the name is not empty.
                    if (category != null && category.length() > 0) {
                        cust = category;
                    } else if (cust != null){
                        if (cust != null && cust.length() > 0) {
                            ContactDataSource ds = new ContactDataSource(this);
                            ds.open();
                            Contact customer = ds.getContactByNumber(cust);
                            if (customer != null) {
                                String name = customer.getName();
                                if (name != null && name.length() > 0) {
                                    cust = name;
                                }
                            }

                            ds.close();
                        }
                    }

                    // Only the subtotal0 and tax0 views are hidden here. The subtotal and tax
                    // views keep whatever text the layout gave them.
                    TextView subtotal_0 = (TextView) findViewById(R.id.subtotal0);

                    TextView tax_0 = (TextView) findViewById(R.id.tax0);

                    subtotal_0.setVisibility(View.GONE);
                    tax_0.setVisibility(View.GONE);
                }

                // Reached with null only when no category and no customer were set. In that case
                // the payment's account number is looked up, and a found name is shown and clears
                // isSale.
                if (cust == null) {
                    AccountDataSource dataSource = new AccountDataSource(this);
                    dataSource.open();
                    String accountName = dataSource.getAccountNameByNumber(account);
                    dataSource.close();
                    if (accountName != null) {
                        isSale = false;
                        cust = accountName;
                    }
                }

                if (cust != null) {
                    // A name longer than 11 characters uses size 18 and is cut to 18 characters,
                    // so a 22-character name shows its first 18. An 8-character name keeps size
                    // 25.
                    if (cust.length() > 11) {
                        txtCustomer.setTextSize(18);
                        if (cust.length() > 18 ) {
                            cust = cust.substring(0, 18);
                        }
                    } else {
                        txtCustomer.setTextSize(25);
                    }

                    txtCustomer.setText(cust);

                }

                txtDescription.setText(description);


                txtStatus.setText("");
                TableRow coloredRow = (TableRow) findViewById(R.id.coloredRow);

                // With no term the status stays blank. Otherwise the decoded frequency is shown in
                // upper case as white text on green.
                if (frequency != null) {
                    String freqStatus =  ScheduleNew.decodeFrequency(frequency);
                    txtStatus.setText(freqStatus.toUpperCase());
                    txtStatus.setBackgroundColor(Color.parseColor("#208020"));
                    txtStatus.setTextColor(Color.WHITE);
                }
            }
        }


        // The image view is hidden for every payment, whatever its type.
        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
        resetScreenLook();
    }

    protected void setPaymentsList() {
    }

    /**
     * Hides the contact block, the order and due dates and the button table, each only if the
     * layout contains it.
     */
    protected void setView() {
        setContentView(R.layout.sale_details);

        LinearLayout contactLL = (LinearLayout) findViewById(R.id.contactLL);
        if (contactLL != null) {
            contactLL.setVisibility(View.GONE);
        }

        TextView orderDate = (TextView) findViewById(R.id.order_date);
        if (orderDate != null) {
            orderDate.setVisibility(View.GONE);
        }

        TextView dueDate = (TextView) findViewById(R.id.due_date);
        if (dueDate != null) {
            dueDate.setVisibility(View.GONE);
        }

        TableLayout tableRowButtonsTL = (TableLayout) findViewById(R.id.tableRowButtonsTL);
        if (tableRowButtonsTL != null) {
            tableRowButtonsTL.setVisibility(View.GONE);
        }
    }

    /**
     * Both queries use the same "SCD" plus orderId key on one open data source. One result feeds
     * the list adapter together with the payment's tax type, and the other is stored on the
     * payment through setOrderLines. When order is null, the source is just opened and closed.
     */
    void setLineList() {
        OrderLineDataSource ds = new OrderLineDataSource(this);
        ds.open();
        ListView orderLineList = (ListView) findViewById(R.id.order_line_list);



        if (order != null) {
            orderLineList.setAdapter(
                    new OrderLineAdapter(
                            this,
                            ds.getRecordList("SCD" + orderId),
                            order.getTaxType()));

            Vector<OrderLine> orderLineVector = ds.getOrderLineList("SCD" + orderId);
            order.setOrderLines(orderLineVector);

        }
        ds.close();
    }

    /**
     * Shows the upper-cased purchase order caption when the type is "Purchase Order", otherwise
     * the trimmed category. It then copies freight and discount into their views.
     */
    protected void setAdditionalDatea(Order order) {
        TextView description = (TextView) findViewById(R.id.description);

        String orderCategory = order.getOrderType().equals("Purchase Order") ?
                getResources().getString(R.string.sales_purchase_order).toUpperCase() :
                order.getCategory().trim();
        description.setText(orderCategory);

        TextView freight = (TextView) findViewById(R.id.freight);
        TextView discount = (TextView) findViewById(R.id.discount);

        String freigtS = order.getFreight();
        String discountS = order.getDiscount();

        freight.setText(freigtS);
        discount.setText(discountS);

    }

    /**
     * Hides both subtotal and tax rows for Interest and Depreciation, whatever branch onCreate
     * took. The paymentCategory label gets the decoded type name in upper case.
     */
    void resetScreenLook() {
        if(order == null) return;
        String orderType = order.getOrderType();
        if (orderType != null && (orderType.equals("Interest") || orderType.equals("Depreciation"))) {
            TextView subtotal_0 = (TextView) findViewById(R.id.subtotal0);
            TextView subtotal = (TextView) findViewById(R.id.subtotal);
            TextView tax_0 = (TextView) findViewById(R.id.tax0);
            TextView tax = (TextView) findViewById(R.id.tax);
            subtotal_0.setVisibility(View.GONE);
            subtotal.setVisibility(View.GONE);
            tax_0.setVisibility(View.GONE);
            tax.setVisibility(View.GONE);

        }


        TextView txtAccount = (TextView) findViewById(R.id.paymentCategory);
        if (txtAccount != null && orderType != null) {

            String orderTypeName = SaleNew.decodeOrderType(orderType);
            txtAccount.setText(orderTypeName.toUpperCase());
        }
    }

    /**
     * Returns true and leaves the menu unchanged.
     */
    public boolean resetMenu() {
        return true;
    }

    /**
     * Builds a yes/no dialog. Yes deletes the payment and its lines and then starts TemplatesTabs,
     * while No only dismisses the dialog.
     */
    protected void deleteItem() {
        String caption = getResources().getString(R.string.delete_messahe_caption);
        String text = getResources().getString(R.string.delete_messahe_text);
        StandardDialogA sd = new StandardDialogA(this, caption, text , StandardDialogA.dlgTypeYesNo) {

            @Override
            protected void clickedYes() {
                deleteTheItem();
                Intent intent = new Intent(ScheduleDetails.this.getApplicationContext(), TemplatesTabs.class);
                putExtra(intent);
                ScheduleDetails.this.startActivity(intent);
            }

            @Override
            protected void clickedNo() {
                dialog.dismiss();
            }
        };
    }

    /**
     * Adds a "value" extra of "2" for Interest or Depreciation and "1" for any other type,
     * including null.
     */
    void putExtra(Intent intent) {
        if (type != null && (type.equals("Interest") || type.equals("Depreciation"))) {

            intent.putExtra("value", "2");
        } else {
            intent.putExtra("value", "1");
        }
    }

    protected void deleteTheItem() {
        order.getOrderId();

        // Order lines are removed before the scheduled payment record. The lines use the "SCD"
        // prefixed key and the record uses orderId.
        OrderLineDataSource ds = new OrderLineDataSource(this);
        ds.open();
        ds.deleteRecords("SCD" + this.orderId);
        ds.close();

        ScheduledPaymentDataSource  sds = new ScheduledPaymentDataSource(this);
        sds.open();
        sds.deleteRecord(this.orderId);
        sds.close();
    }

    /**
     * Starts TemplateNew with this payment under "order_instance" and a "NEW" extra of "false".
     */
    protected void editItem() {
        Intent intent = new Intent(getApplicationContext(), TemplateNew.class);
        Bundle b = new Bundle();
        b.putParcelable("order_instance", order);
        intent.putExtras(b);

        intent.putExtra("NEW", Boolean.toString(false));

        startActivity(intent);
    }
}
