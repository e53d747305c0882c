/*
 * Turns a touch sequence into either a drag or a click. ACTION_DOWN records the finger's raw
 * position and the view's own position. ACTION_MOVE moves the view by the finger's offset once
 * that offset leaves the touch slop, and ACTION_UP clicks only if no drag happened. The dashed
 * white border marks selection, and the constructor gives every new overlay that border.
 */
package com.pellerel.paint.magicart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * The part that sticker and text overlays share: dragging moves the overlay, and a tap without
 * moving performs a click and leaves the overlay selected, with a border around it.
 */
public class MovableOverlay extends RelativeLayout {

    /**
     * Raw screen coordinates are kept because moving the view shifts the frame that event-relative
     * coordinates are measured in.
     */
    private float downX, downY, startX, startY;

    /**
     * Once set, this stays true until the next ACTION_DOWN, so a drag that comes back inside the
     * slop still ends without a click.
     */
    private boolean moved;

    public MovableOverlay(Context context) {
        super(context);
        select();
    }

    public void select() {
        GradientDrawable border = new GradientDrawable();
        border.setStroke(2, Color.WHITE, 8, 4);
        setBackground(border);
    }

    public void deselect() {
        setBackground(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getX();
                startY = getY();
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Example with a slop of 8 px: a finger offset of (5, 3) leaves the view in place,
                // while (12, 3) moves it by the full (12, 3), not by the part beyond the slop.
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (moved || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                    moved = true;
                    setX(startX + dx);
                    setY(startY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    // The click listener deselects every overlay first, so this one is selected
                    // after it.
                    performClick();
                    select();
                }
                return true;
        }
        // Other actions, such as ACTION_CANCEL, go to the default handling and leave moved as it
        // is.
        return super.onTouchEvent(event);
    }
}
