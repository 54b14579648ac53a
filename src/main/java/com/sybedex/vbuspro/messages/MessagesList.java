package com.sybedex.vbuspro.messages;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Note;
import com.sybedex.vbuspro.db.NotesDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.widgets.general.SpinnerImageAdapter;
import com.sybedex.vbuspro.view.organiser.NoteAdapterAD;
import com.sybedex.vbuspro.view.organiser.NoteDetailsTabs;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class MessagesList extends Activity {

    static String ALL = "All";
    static String CONTACT = "CONTACT";
    static String NAME = "NAME";
    static String DATE = "DATE";
    static String SUBJECT = "MESSAGE";
    static String UNREAD = "UNREAD MESSAGES";

    public static final int NAME_I = 0;
    public static final int DATE_I = 1;
    public static final int UNREAD_I = 2;

    public static  String [] searchTypes = new String[] {NAME, DATE, UNREAD };

    public static MessagesList instance;
    static int calStatus = -1;

    LinearLayout bottomBar;
    TableLayout calTable;
    LinearLayout lettersLayout;

    ListView lv;
    EditText searchET;
    Spinner searchType;
    LinearLayout topBar1;

	protected NoteAdapterAD adapter;
	protected ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    protected NotesDataSource datasource;

    String sqlWhere = "";
    Vector<TextView> images = new Vector<TextView>();
	protected int year = 1900;
	protected int month = 1;
	protected int day = 0;
	protected int yearEnd = 1900;
	protected int monthEnd = 1;
	protected int dayEnd = 0;
	protected int interval = 2;
	protected String startDate = "";
    protected String endDate = "";

	protected Vector<Boolean> processCB = new Vector<Boolean>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStringsA();
        setContentView(R.layout.messages_list);

        setup();

        topBar1 = (LinearLayout) findViewById(R.id.topBar1);
        calTable = (TableLayout) findViewById(R.id.calTable);
        lettersLayout = (LinearLayout) findViewById(R.id.lettersLayout);
        bottomBar = (LinearLayout) findViewById(R.id.bottomBar);

        datasource = new NotesDataSource(this);
        datasource.open();

        lv = (ListView) findViewById(R.id.label);
        resetTheList();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View arg1,
                                    int pos, long id) {

                if(adapter.iconPressed == pos)
                    openDetailsScreen(pos);
            }
        });

        ImageView arrowRight = (ImageView) findViewById(R.id.imageArrowRight);
        arrowRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                addMonth();
            }
        });

        ImageView arrowLeft = (ImageView) findViewById(R.id.imageArrowLeft);
        arrowLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                subtractMonth();
            }
        });

        addListenerOnButton();

        searchET = (EditText) findViewById(R.id.search);

        searchET.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {
                searchPressed();
            }
        });

        ImageView imagesearch = (ImageView) findViewById(R.id.imageSearch);
        imagesearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                searchPressed();
            }
        });

        setupLetters();

        TextView cnv = images.get(1);

        String searchValue = getIntent().getStringExtra("value_1");

        if(searchValue != null){
            char first = searchValue.charAt(0);
            int i = (int)first;
            int index = i - 65 + images.size() - 26;

            if(i >= 65 && index < images.size())
                cnv = images.get(index);
        }

        cnv.performClick();

        searchType = (Spinner) findViewById(R.id.searchType);
        fillSearchTypes();
        setCalendar(false);

        countAndSelectUnreadMessages()
        ;

        instance = this;


    }

    void openDetailsScreen(int pos){
        Intent detailsActivity = new Intent(getApplicationContext(), NoteDetailsTabs.class);

        Note note = getNote(pos);

        if(note != null)
            detailsActivity.putExtra("note_instance", note.toString());

        startActivityForResult(detailsActivity, ExampleActivity.CALLER_1);
    }

    void fillSearchTypes(){

        List<String> areas = new ArrayList<String>();
        for (int i=0; i < searchTypes.length; i++) {
            areas.add(searchTypes[i]);
        }

        ArrayAdapter<String> dataAdapter = new SpinnerImageAdapter(this,
                android.R.layout.simple_spinner_item, areas);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        searchType.setAdapter(dataAdapter);

        searchType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView arg0, View arg1, int arg2, long arg3) {
                serachSelection();
            }

            @Override
            public void onNothingSelected(AdapterView arg0) {
            }
        });


    }

    void serachSelection(){
        int selected = searchType.getSelectedItemPosition();

        switch(selected){

            default: {
                bottomBar.setVisibility(View.GONE);
                calTable.setVisibility(View.GONE);
                topBar1.setVisibility(View.VISIBLE);
                lettersLayout.setVisibility(View.VISIBLE);
                break;
            }

            case  DATE_I: {
                bottomBar.setVisibility(View.VISIBLE);
                calTable.setVisibility(View.VISIBLE);
                topBar1.setVisibility(View.GONE);
                lettersLayout.setVisibility(View.GONE);
                setCalendar(true);

                break;
            }

            case  UNREAD_I: {
                bottomBar.setVisibility(View.GONE);
                calTable.setVisibility(View.GONE);
                topBar1.setVisibility(View.GONE);
                lettersLayout.setVisibility(View.GONE);
                selectUnreadMessages();
                break;
            }
        }

    }

    void setCalendar(boolean status){

        TableLayout calTable = (TableLayout) findViewById(R.id.calTable);

        if(status){
            calTable.setVisibility(View.VISIBLE);
            setCal(2);
        }
        else {
            calTable.setVisibility(View.GONE);
        }

        TextView textCal = (TextView) findViewById(R.id.textCal);
        textCal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(calTable.getVisibility() == View.GONE) {
                    calTable.setVisibility(View.VISIBLE);
                    calStatus = 0;
                }
                else {
                    calTable.setVisibility(View.GONE);
                    calStatus = -1;
                }
            }
        });

        final TextView cal1 = (TextView) findViewById(R.id.cal1txt);
        cal1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setCal(6);
                calStatus = 1;
            }
        });

        final TextView cal7 = (TextView) findViewById(R.id.cal7txt);
        cal7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setCal(3);
                calStatus = 7;
            }
        });

        final TextView cal31 = (TextView) findViewById(R.id.cal31txt);
        cal31.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setCal(2);
                calStatus = 31;
            }
        });
    }

    void openCal(int status){
        TableLayout calTable = (TableLayout) findViewById(R.id.calTable);
        if(status>-1) {
            calTable.setVisibility(View.VISIBLE);

            switch (status) {
                case 31: {
                    setCal(2);
                    break;
                }

                case 7: {
                    setCal(3);
                    break;
                }

                case 1: {
                    setCal(6);
                    break;
                }

                case 52: {
                    setCal(1);
                    break;
                }
            }
        }
        else{
            calTable.setVisibility(View.GONE);
        }
    }

    void setCal(int cinterval){

            interval = cinterval;

            final TextView cal1 = (TextView) findViewById(R.id.cal1txt);
            final TextView cal7 = (TextView) findViewById(R.id.cal7txt);
            final TextView cal31 = (TextView) findViewById(R.id.cal31txt);

            switch (interval) {
                case 2: {
                    cal1.setBackgroundColor(Color.parseColor("#555555"));
                    cal7.setBackgroundColor(Color.parseColor("#555555"));
                    cal31.setBackgroundColor(Color.parseColor("#303080"));
                    break;
                }
                case 6: {
                    cal1.setBackgroundColor(Color.parseColor("#303080"));
                    cal7.setBackgroundColor(Color.parseColor("#555555"));
                    cal31.setBackgroundColor(Color.parseColor("#555555"));
                    break;
                }

                case 3: {
                    cal1.setBackgroundColor(Color.parseColor("#555555"));
                    cal7.setBackgroundColor(Color.parseColor("#303080"));
                    cal31.setBackgroundColor(Color.parseColor("#555555"));
                    break;
                }

                default: {
                    cal1.setBackgroundColor(Color.parseColor("#555555"));
                    cal7.setBackgroundColor(Color.parseColor("#555555"));
                    cal31.setBackgroundColor(Color.parseColor("#555555"));
                    break;
                }
            }

            setDates(cinterval);
            resetTheList();
    }


    protected void resetScreen(int type) {

        ListView lv = (ListView) findViewById(R.id.label);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)lv.getLayoutParams();

        switch (type) {

            case 1: {
                bottomBar.setVisibility(View.GONE);
                lp.setMargins(0,0,0,0);
                break;
            }
            default: {
                bottomBar.setVisibility(View.VISIBLE);
                lp.setMargins(0,0,0,40);
                break;
            }
        }
    }

	protected void setDates(int type) {

        initDate();

        EditText start = (EditText) findViewById(R.id.start_date);
        EditText due = (EditText) findViewById(R.id.due_date);

        Vector<String> datesV = NumberUtils.intervalStrings(type);

        startDate = datesV.elementAt(0);
        endDate = datesV.elementAt(1);

        start.setText(startDate);
        due.setText(endDate);

        sqlWhere = "  (RECORD_DATE>= '" + startDate + "'  AND " + "RECORD_DATE<= '" + endDate +"') ";
    }

    public void addListenerOnButton() {


        EditText dateEt = (EditText) findViewById(R.id.start_date);
        dateEt.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                showDialog(DATE_DIALOG_ID);
                return true;
            }
        });

        EditText dateEtEnd = (EditText) findViewById(R.id.due_date);
        dateEtEnd.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                showDialog(DATE_DIALOG_ID_DUE);
                return true;
            }
        });
    }

    protected void initDate() {

        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance(Locale.US);

        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        yearEnd = c.get(Calendar.YEAR);
        monthEnd = c.get(Calendar.MONTH);
        dayEnd = c.get(Calendar.DAY_OF_MONTH);
    }

    static final int DATE_DIALOG_ID = 999;
    static final int DATE_DIALOG_ID_DUE = 998;


    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {

            case DATE_DIALOG_ID_DUE:{
                // set date picker to the stored end date

                DatePickerDialog dp = new DatePickerDialog(this, datePickerListenerEnd,
                        yearEnd, monthEnd, dayEnd);

                DatePicker datePicker = dp.getDatePicker();
                datePicker.updateDate(yearEnd, monthEnd, dayEnd);

                return dp;
            }
            case DATE_DIALOG_ID:
                // set date picker to the stored start date

                DatePickerDialog dp = new DatePickerDialog(this, datePickerListener,
                        year, month, day);

                DatePicker datePicker = dp.getDatePicker();
                datePicker.updateDate(year, month, day);

                return dp;
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {

        // when a date is set, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            Date date = new Date(year - 1900, month, day);

            SimpleDateFormat format = Utils.simpleDateFormat;
            startDate = format.format(date);

            EditText startDate = (EditText) findViewById(R.id.start_date);
            startDate.setText(MessagesList.this.startDate);

            resetTheList();

        }
    };

    private DatePickerDialog.OnDateSetListener datePickerListenerEnd
            = new DatePickerDialog.OnDateSetListener() {

        // when a date is set, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            yearEnd = selectedYear;
            monthEnd = selectedMonth;
            dayEnd = selectedDay;
            Date date = new Date(yearEnd - 1900, monthEnd, dayEnd);

            SimpleDateFormat format = Utils.simpleDateFormat;
            endDate = format.format(date);

            EditText endDate = (EditText) findViewById(R.id.due_date);
            endDate.setText(MessagesList.this.endDate);

            resetTheList();

        }
    };


    protected void addMonth(boolean flag){
        EditText start = (EditText) findViewById(R.id.start_date);
        EditText due = (EditText) findViewById(R.id.due_date);

        SimpleDateFormat f =  Utils.simpleDateFormat;

        Vector<Date> datesV = NumberUtils.monthDates();

        Date d = datesV.elementAt(0);
        Date dl = datesV.elementAt(1);
        try{
            d = f.parse(startDate);
            dl = f.parse(endDate);
        }
        catch(Exception e){}

        final Calendar c = Calendar.getInstance(Locale.US);
        c.setTime(d);

        Date dm = null;
        Date dme = null;

        int sign = flag? 1 : -1;

        switch(interval){
            case 1: {
                // interval 1 is not stepped
                return;
            }

            case 6: {
                c.add(Calendar.DAY_OF_YEAR, sign);
                dm = c.getTime();
                dme = c.getTime();
                break;
            }

            case 3: {
                c.add(Calendar.WEEK_OF_YEAR, sign);
                dm = c.getTime();
                c.add(Calendar.WEEK_OF_YEAR, 1);
                c.add(Calendar.DAY_OF_YEAR, -1);
                dme = c.getTime();
                break;
            }

            default: {
                c.add(Calendar.MONTH, sign);
                dm = c.getTime();
                c.add(Calendar.MONTH, 1);
                c.add(Calendar.DAY_OF_YEAR, -1);
                dme = c.getTime();
                break;
            }
        }

        startDate = f.format(dm);
        endDate = f.format(dme);

        start.setText(startDate);
        due.setText(endDate);

        sqlWhere = "  (RECORD_DATE>= '" + startDate + "'  AND " + "RECORD_DATE<= '" + endDate +"') ";

        resetTheList();
    }

    protected void subtractMonth() {
        addMonth(false);
    }

    protected void addMonth() {
        addMonth(true);
    }


    void setupLetters(){

        LinearLayout topLineL = (LinearLayout) findViewById(R.id.topLetterList);

        final TextView textView_a = new TextView(this);

        textView_a.setTextSize(35.0F);

        textView_a.setBackgroundColor(Color.parseColor("#303050"));
        textView_a.setTextColor(Color.WHITE);

        images.add(textView_a);

        textView_a.setText(ALL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(140,
                110);

        params.setMargins(5, 5, 5, 5);
        textView_a.setLayoutParams(params);
        textView_a.setMinimumHeight(140);
        textView_a.setMaxHeight(140);

        textView_a.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                for(TextView cnv: images){
                    cnv.setBackgroundColor(Color.parseColor("#303050"));
                    cnv.setTextColor(Color.WHITE);
                }

                textView_a.setBackgroundColor(Color.WHITE);
                textView_a.setTextColor(Color.parseColor("#303050"));

                searchPressed("");

            }
        });

        topLineL.addView(textView_a);

        if (SystemUtils.isRussian(this)) {
            // UTF-8 byte pairs of the Cyrillic capitals
            Integer start = Integer.parseInt("d090",16);
            Integer end = Integer.parseInt("d0af",16);

            int i=0;
            while (start + i <= end) {
                String hex = Integer.toHexString(start + i);

                byte[] bytes = NumberUtils.hexStringToByteArray(hex);
                String translation = new String(bytes, Charset.forName("UTF-8"));

                final TextView textView = new TextView(this);
                textView.setTextSize(35.0F);
                textView.setBackgroundColor(Color.parseColor("#303050"));
                textView.setTextColor(Color.WHITE);

                images.add(textView);

                textView.setText(translation);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(140, 110);

                params1.setMargins(5, 5, 5, 5);

                textView.setLayoutParams(params1);
                textView.setMinimumHeight(140);
                textView.setMaxHeight(140);

                textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        for (TextView cnv : images) {
                            cnv.setBackgroundColor(Color.parseColor("#303050"));
                            cnv.setTextColor(Color.WHITE);
                        }

                        textView.setBackgroundColor(Color.WHITE);
                        textView.setTextColor(Color.parseColor("#303050"));

                        String key = textView.getText().toString();

                        searchPressed(key);

                    }
                });

                topLineL.addView(textView);
                i++;
            }
        }


        int i = 0;
        while (65 + i <= 90) {
            char[] letter1c = {(char) (65 + i)};
            String type = new String(letter1c);
            final TextView textView_a1 = new TextView(this);
            textView_a1.setTextSize(35.0F);
            textView_a1.setBackgroundColor(Color.parseColor("#303050"));
            textView_a1.setTextColor(Color.WHITE);

            images.add(textView_a1);

            textView_a1.setText(type);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(140, 110);


            params1.setMargins(5, 5, 5, 5);

            textView_a1.setLayoutParams(params1);
            textView_a1.setMinimumHeight(140);
            textView_a1.setMaxHeight(

                    140);

            textView_a1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    for (TextView cnv : images) {
                        cnv.setBackgroundColor(Color.parseColor("#303050"));
                        cnv.setTextColor(Color.WHITE);
                    }

                    textView_a1.setBackgroundColor(Color.WHITE);
                    textView_a1.setTextColor(Color.parseColor("#303050"));

                    String key = textView_a1.getText().toString();

                    searchPressed(key);

                }
            });

            topLineL.addView(textView_a1);
            i++;
        }
    }

    void countAndSelectUnreadMessages(){
        NotesDataSource noteDS = new NotesDataSource(this);
        noteDS.open();

        String sqlWhere = "SATUS='RECEIVED UNREAD'";
        String count = noteDS.getRecordCount(sqlWhere);
        noteDS.close();

        int iCount = NumberUtils.stringToInt(count);
        if(iCount > 0)
            searchType.setSelection(UNREAD_I);

    }

    void selectUnreadMessages(){
        sqlWhere = "SATUS='RECEIVED UNREAD'";
        resetTheList();
    }

    protected void searchPressed(String instr) {

        sqlWhere = "";

        if(instr.length() > 0) {

            String inputA = instr.replaceAll("\\*", "%").replace("'", "''");
            String inputL = inputA.toLowerCase();

            sqlWhere += "  (COMMENT_ LIKE '" + inputA + "%' or " +
                    "COMMENT_ LIKE '" + inputL + "%') ";

        }

        resetTheList();
    }

    protected void searchPressed() {

        String instrng = searchET.getText().toString();
        sqlWhere = "";

        if(instrng.length() > 0) {

            String inputA = instrng.replaceAll("\\*", "%").replace("'", "''");
            String inputL = inputA.toLowerCase();

            sqlWhere += "  (COMMENT_ LIKE '" + inputA + "%' or " +
                    "COMMENT_ LIKE '" + inputL + "%') ";

        }

        resetTheList();
    }

    protected void resetTheList(){

        setAdapter();
        lv.setAdapter(adapter);
    }

    protected void setAdapter() {

        String whereRcordList = sqlWhere;

        list = datasource.getRecordList(whereRcordList);

        processCB.clear();

        for(int i=0; i< list.size(); i++){
            processCB.add(false);

        }

        adapter = new NoteAdapterAD(this, list, processCB);
    }

    protected void setup() {

    }

    protected Note getNote(int position)
    {
        return datasource.getNoteAt(position, sqlWhere);
    }

    protected void setStringsA() {
        ALL = getResources().getString(R.string.caption_all);
    }

    protected void deleteList(){

        String caption = getResources().getString(R.string.delete_messahe_caption);

        int isSelected = 0;

        for (int q = 0; q < list.size(); q++) {

            if (processCB.get(q)) {

                isSelected++;
            }
        }

        if(isSelected > 0) {

            String text = getResources().getString(R.string.delete_messahe_text);

            new StandardDialogA(MessagesList.this, caption, text, StandardDialogA.dlgTypeYesNo) {

                @Override
                protected void clickedYes() {

                    for (int z = 0; z < MessagesList.this.list.size(); z++) {

                        if (MessagesList.this.processCB.get(z)) {

                            HashMap<String, String> item = MessagesList.this.list.get(z);
                            String id = item.get("ID");

                            MessagesList.this.datasource.deleteRecord(id);
                        }
                    }
                    MessagesList.this.resetTheList();
                }

                @Override
                protected void clickedNo() {
                    dialog.dismiss();
                }
            };
        }else{

            String caption1 = getResources().getString(R.string.process_select);

            new StandardDialogA(MessagesList.this, caption, caption1, StandardDialogA.dlgTypeOk);
        }
    }
}
