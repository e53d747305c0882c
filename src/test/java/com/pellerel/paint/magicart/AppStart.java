package com.pellerel.paint.magicart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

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
        shadow.clearNextStartedActivities();
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, shadow.getNextStartedActivity()).setup().get();
        idle();
        return editor;
    }

    /** A picture of two colour halves, written as a JPEG. */
    static File picture(File dir) throws IOException {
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
}
