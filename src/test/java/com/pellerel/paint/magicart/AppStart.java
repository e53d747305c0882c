/*
 * Drives the app under Robolectric for the tests. open plays out the whole start: it takes the
 * chooser request that MainActivity sent, answers it with a file URI, and builds EditActivity from
 * the intent that MainActivity starts in reply. The touch and tap helpers send MotionEvents and
 * then run the main looper, so posted work is finished before the caller asserts. picture writes a
 * known 300 by 200 image for the size checks.
 */
package com.pellerel.paint.magicart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app the way the system does: MainActivity asks for a picture, the answer is the
 * given file, and the editor opens on the intent that MainActivity starts.
 */
class AppStart {

    static EditActivity open(File picture) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // Clearing the started list removes the chooser intent, so getNextStartedActivity below
        // returns the editor intent that onActivityResult starts.
        shadow.clearNextStartedActivities();
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, shadow.getNextStartedActivity()).setup().get();
        // Runs the tasks the editor posted during setup, so its views are ready when open returns.
        idle();
        return editor;
    }

    /** A picture of two colour halves, written as a JPEG. */
    static File picture(File dir) throws IOException {
        // Left half red and right half blue, split at x = 150; quality 95 keeps each half close to
        // its colour.
        Bitmap bm = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        canvas.drawColor(Color.rgb(200, 30, 30));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(30, 30, 200));
        canvas.drawRect(150, 0, 300, 200, paint);
        File file = new File(dir, "picture.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches the view at (x, y), moves to (x + dx, y + dy) when either is not 0, and lifts. */
    static void touch(View view, float x, float y, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        // All three events share one timestamp; MovableOverlay reads raw coordinates, so the move
        // by (dx, dy) is what shifts the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Without a move event no drag can start, so an offset of (0, 0) gives a tap that reaches
        // performClick.
        if (dx != 0 || dy != 0) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    static void tap(View view) {
        touch(view, 5, 5, 0, 0);
    }

    /** Taps the list entry at this position of a tool list. */
    static void tapItem(RecyclerView list, int position, int viewId) {
        // Scrolling first makes the row exist, because findViewHolderForAdapterPosition finds only
        // rows that are laid out.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        idle();
    }

    /**
     * Picks a colour in the open colour picker by touching its saturation and value square at the
     * given fractions of its size, then presses OK.
     */
    static void pickColor(float saturation, float darkness) {
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        // The fractions are turned into pixels inside the square; (1, 0) touches its right edge at
        // the top, which the tests expect to give pure red.
        touch(square, square.getWidth() * saturation, square.getHeight() * darkness, 0, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
