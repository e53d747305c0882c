/*
 * Tells single clicks from double clicks by remembering the last clicked view and the time of that
 * click. The first click always arrives as onSingleClick, so a double click delivers a single
 * click first and then the double.
 */
package com.pellerel.paint.magicart;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A click listener that tells single clicks from double clicks. Every click first arrives as
 * onSingleClick; a second click on the same view within the double-tap time arrives as
 * onDoubleClick instead.
 */
public abstract class OverlayTouchListener implements View.OnClickListener {

    private long lastClickTime;

    private View lastView;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (v == lastView && now - lastClickTime <= ViewConfiguration.getDoubleTapTimeout()) {
            // Clearing the remembered view makes a third quick click start a new pair instead of
            // counting as another double.
            lastView = null;
            onDoubleClick(v);
        } else {
            lastView = v;
            lastClickTime = now;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);

    public abstract void onDoubleClick(View v);
}
