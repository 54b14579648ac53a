/*
 * Shows the tasks picked by an SQL where clause passed in the intent, for a contact given as a
 * parcelable extra, with the bottom bar hidden. It overrides the TaskList hooks: setup reads the
 * filter and clears startDate, getSql adds a DATE_ range only when both dates are set, and
 * setAdapter loads the rows with every row checked. The static field holds the most recently
 * created instance.
 */
package com.sybedex.vbuspro.view.contact;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.Task;
import com.sybedex.vbuspro.view.organiser.TaskAdapterA;
import com.sybedex.vbuspro.view.organiser.TaskList;

public class ContactTaskList extends TaskList {

    public static ContactTaskList instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout ll = findViewById(R.id.bottom_bar);
        ll.setVisibility(View.INVISIBLE);
        Bundle extras = getIntent().getExtras();

        // The intent must carry extras, and a missing contact_instance keeps the contact that
        // TaskList already holds.
        Contact temp = extras.getParcelable("contact_instance");
        if (temp != null) {
            contact = temp;
        }

        resetTheList();

        instance = this;
    }

    @Override
    protected void setAdapter() {
        String sql = getSql();
        list = datasource.getRecordList(sql);

        // Cleared first so a reload does not pile up flags; each row then gets one true entry.
        processCB.clear();
        for (int i = 0; i < list.size(); i++) {
            processCB.add(true);
        }

        adapter = new TaskAdapterA(this, list, processCB);
    }

    @Override
    protected Task getTask(int index) {
        return datasource.getRecordAt(index, sqlWhere);
    }

    @Override
    protected void  setup() {
        startDate = "";
        sqlWhere = getIntent().getStringExtra("SQL");
    }

    @Override
    protected String getSql() {
        // With filter W, start S and end E the result is W AND DATE_<='E' AND DATE_>='S'; an empty
        // filter drops the leading AND.
        String sql = sqlWhere;
        if (startDate != null && startDate.length() > 0) {
            if (endDate != null && endDate.length() > 0) {
                if (sqlWhere.length() > 0) {
                    sql += " AND ";
                }
                sql += "DATE_" + "<='" + endDate + "' AND "
                        + "DATE_" + ">='" + startDate + "'";
            }
        }

        return sql;
    }
}
