/*
 * Reads the action-bar and status-bar heights in pixels from the theme and platform resources. It
 * also shows a tooltip through Tooltip.make with one shared configuration. Both showTooltip
 * overloads fill in a default gravity and colour, then build and show the tooltip at once; they
 * differ in what serves as the anchor.
 */
package com.sybedex.vbuspro.baloon;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.baloon.tooltip.Tooltip;

public class BaloonUtils {


    /**
     * From API 14 it uses the platform attribute, and before that the app's own attribute. A theme
     * without the attribute yields 0, the default passed to getDimensionPixelSize.
     */
    public static int getActionBarSize(final Context context) {
        int[] attrs = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ?
                new int[] {android.R.attr.actionBarSize} :
                new int[] { R.attr.actionBarSize };
        final TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);
        try {
            return ta.getDimensionPixelSize(0, 0);
        } finally {
            ta.recycle();
        }
    }


    public static int getStatusBarHeight(final Context context) {
        final int result;
        final Resources resources = context.getResources();
        // getIdentifier returns 0 when the platform has no such dimension, and the method then
        // reports a height of 0.
        final int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        } else {
            result = 0;
        }
        return result;
    }

    public static void showTooltip(Activity act, View toATT, String text, int textOffSetX, int textOffSetY, int showDelay, Tooltip.Gravity gravity, int textColor){
        if(gravity == null)
            gravity = Tooltip.Gravity.CENTER;
        // -1 selects the red default, so Color.WHITE, whose int value is also -1, is shown as red.
        if(textColor == -1)
            textColor = Color.RED;
        if(toATT == null)
            return;
        // A view that is INVISIBLE or GONE gets no tooltip and raises no error.
        if(toATT.getVisibility() == View.VISIBLE){
            Tooltip.make(act, new Tooltip.Builder(101)
                    .closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE_NO_CONSUME, 30000L)
                    .text(text)
                    .offSetX(textOffSetX).offSetY(textOffSetY)
                    .textColor(textColor)
                    .anchor(toATT, gravity)
                    .fitToScreen(false)
                    .maxWidth(400)
                    .showDelay(showDelay)
                    .toggleArrow(true).build()
            ).show();
        }
    }

    /**
     * Unlike the View overload, gravity comes before showDelay and defaults to LEFT.
     */
    public static void showTooltip(Activity act, MenuItem item, String text, int textOffSetX, int textOffSetY
            , Tooltip.Gravity gravity, int showDelay, int textColor){
        if(gravity == null)
            gravity = Tooltip.Gravity.LEFT;
        if(textColor == -1)
            textColor = Color.RED;
        if(item == null)
            return;

        // The menu item is only checked for null. The anchor is a point built from the same
        // offsets that are also passed to offSetX and offSetY.
        Point p = new Point(textOffSetX, textOffSetY);
        Tooltip.make(act, new Tooltip.Builder(101)
                .closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE_NO_CONSUME, 30000L)
                .text(text)
                .offSetX(textOffSetX).offSetY(textOffSetY)
                .textColor(textColor)
                .fitToScreen(false)
                .maxWidth(400)
                .showDelay(showDelay)
                .anchor(p, gravity)
                .toggleArrow(true).build()
        ).show();
    }

}
