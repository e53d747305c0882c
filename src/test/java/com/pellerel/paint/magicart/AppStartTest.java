/*
 * Checks the start path for both answers of the picture chooser. The first test opens the editor
 * on the two-colour picture and clicks each list tool in turn, expecting the shared list panel to
 * show with rows; the text tool must then swap in its own panel. The second test cancels the
 * chooser and expects no editor and a finishing MainActivity.
 */
package com.pellerel.paint.magicart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void editorOpensOnThePickedPictureAndEveryToolOpensItsPanel() throws Exception {
        EditActivity editor = AppStart.open(AppStart.picture(folder.getRoot()));

        // The background keeps the picture's 300 by 200 pixels, so the picture was loaded at full
        // size.
        Bitmap shown = ((BitmapDrawable) editor.backgroundImage.getDrawable()).getBitmap();
        assertEquals(300, shown.getWidth());
        assertEquals(200, shown.getHeight());
        // A positive width shows that layout has run by the time open returns.
        assertTrue(editor.backgroundImage.getWidth() > 0);
        assertFalse(editor.getSupportActionBar().isShowing());

        View[] listTools = {editor.framesButton, editor.effectsButton, editor.rainbowButton, editor.sparkleButton,
                editor.stickersButton, editor.artworkButton, editor.blendButton};
        // Each tool is clicked while the previous one's panel is open, so this also checks that
        // switching between list tools keeps the panel open with new rows.
        for (View tool : listTools) {
            tool.performClick();
            AppStart.idle();
            assertEquals(View.VISIBLE, editor.stickersDialog.getVisibility());
            assertTrue(editor.stickersRecycler.getChildCount() > 0);
        }
        // No idle after this click: the text panel must show, and the list panel close, straight
        // away.
        editor.textButton.performClick();
        assertEquals(View.VISIBLE, editor.textDialog.getVisibility());
        assertEquals(View.GONE, editor.stickersDialog.getVisibility());
    }

    @Test
    public void cancelledPickJustFinishes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        shadow.clearNextStartedActivities();
        // The null data intent takes the early-out path of the guard in onActivityResult.
        shadow.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        assertTrue(main.isFinishing());
    }
}
