/*
 * Binds phone-log rows, each a map of strings, to a compact table row that shows the date and
 * comment. getView reuses a recycled view when it is given one, colours the row from TYPE_ as
 * described inline, and cuts the date and comment to 30 characters.
 */
package com.sybedex.vbuspro.view.contact;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.view.TheModelObjectAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class PhoneLogAdapter extends TheModelObjectAdapter {

    /**
     * The field is static, so each new adapter replaces the inflater that every instance uses.
     */
    private static LayoutInflater inflater = null;

    public PhoneLogAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        super(a, d);
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled view already has this layout, so only new rows are inflated.
        if (convertView == null) {
            view = inflater.inflate(R.layout.phone_log_details_short, null);
        }

        TextView dateText = view.findViewById(R.id.date);
        TextView commentText = view.findViewById(R.id.comment);
        TableRow tableRow = view.findViewById(R.id.coloredRow);


        HashMap<String, String> row = data.get(position);
        String date = row.get("DATE_");
        String dueDateStr = row.get("TYPE_");
        String comment = row.get("COMMENT_");

        // TYPE_ picks the row colour: 1 blue, 2 yellow, 3 red. 0, empty and other numbers clear
        // the background, so a recycled row drops the last entry's colour. Non-empty TYPE_ must
        // parse as an integer.
        int dueDate = 0;


        if(dueDateStr != null && dueDateStr.length() > 0 ) {
            dueDate = Integer.valueOf(dueDateStr);
        }

        tableRow.setBackgroundResource(0);
        switch (dueDate) {
            case 0:
                break;
            case 1:
                tableRow.setBackgroundResource(R.drawable.background_blue);
                break;
            case 2:
                tableRow.setBackgroundResource(R.drawable.background_yellow);
                break;
            case 3:
                tableRow.setBackgroundResource(R.drawable.background_red);
                break;
        }


        // Every row must hold DATE_ and COMMENT_ values; a 45-character comment shows only its
        // first 30 characters, and shorter text is shown whole.
        date = date.length() > 30 ? date.substring(0, 30) : date;
        comment = comment.length() > 30 ? comment.substring(0, 30) : comment;

        dateText.setText(date);
        commentText.setText(comment);

        return view;
    }
}
