/*
 * Package-private helpers for the tooltip code: finding the Activity behind a Context, logging
 * gated on a debug flag, null-aware equality and a rectangle containment test with a margin.
 */
package com.sybedex.vbuspro.baloon.tooltip;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.util.Log;

final class Utils {
    private Utils() {
        // Empty constructor
    }

    /**
     * Unwraps ContextWrapper layers recursively until an Activity turns up. A null context, or a
     * chain that ends in some other kind of context, yields null.
     */
    static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    static void log(String TAG, int logLevel, String format, Object... args) {
        // Nothing is formatted or logged unless Tooltip.dbg is set. Levels 3 to 6 match Log.DEBUG,
        // INFO, WARN and ERROR, and any other value logs as verbose.
        if (Tooltip.dbg) {
            switch (logLevel) {
                case 3:
                    Log.d(TAG, String.format(format, args));
                    return;
                case 4:
                    Log.i(TAG, String.format(format, args));
                    return;
                case 5:
                    Log.w(TAG, String.format(format, args));
                    return;
                case 6:
                    Log.e(TAG, String.format(format, args));
                    return;
                default:
                    Log.v(TAG, String.format(format, args));
                    return;
            }
        }
    }

    static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    static boolean rectContainsRectWithTolerance(Rect container, Rect containee, int sizeOfToble) {
        // The containee is shrunk by the tolerance on every side before the test, so it may
        // overhang the container by up to that many pixels. For example, containee (10,10,50,50)
        // with tolerance 5 is tested as (15,15,45,45).
        return container.contains(containee.left + sizeOfToble, containee.top + sizeOfToble, containee.right - sizeOfToble, containee.bottom - sizeOfToble);
    }
}
