package com.sybedex.vbuspro.messages.view.maps;

import android.view.MotionEvent;

/**
 *
 * Listener for detecting a single tap on the map.
 *
 */
public interface OnSingleTapListener {

    /**
     * Method called when a single tap event occurs
     *
     * @param location The touch event of the tap
     * @return 'true' if the event was consumed, 'false' otherwise
     */
    boolean onSingleTap(MotionEvent location);
}
