/*
 * Renders the editor in the test host to show its screen. AppStart.open loads the picture named by
 * the image property, and the window's decor view draws into a bitmap of its own size. That bitmap
 * is written as a lossless PNG. The xhdpi qualifier fixes the density at 2, so the screen's sizes
 * do not depend on the machine.
 */
package com.pellerel.paint.magicart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric, on the picture named by -Dimage, and writes a PNG of
 * the editor's screen to target/screen.png:
 * mvn -q test -Dtest=LaunchApp -Dimage=/path/picture.jpg
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // Without -Dimage, getProperty returns null and new File(null) throws a
        // NullPointerException.
        EditActivity editor = AppStart.open(new File(System.getProperty("image")));
        View screen = editor.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File out = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // Quality 100 has no effect for PNG, which is lossless.
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen written to " + out);
    }
}
