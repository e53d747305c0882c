/*
 * Exercises the editor's tools after opening it on the test picture. Small helpers hide the view
 * lookups: icon reads the resource an ImageView's image was created from, tapItem taps a row of
 * the shared list, and tapColorSlider touches the middle of one of ten equal slider cells. Each
 * test builds its state through clicks and touches, then reads back views, the overlays in
 * rootLayout and icon resources. Overlays are found by their child index, which follows the order
 * they were added.
 */
package com.pellerel.paint.magicart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditingToolsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    EditActivity editor;

    @Before
    public void start() throws Exception {
        editor = AppStart.open(AppStart.picture(folder.getRoot()));
    }

    /**
     * Returns the drawable resource id behind the button's current image; the on and off icons are
     * told apart by this id.
     */
    static int icon(ImageView button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /**
     * Width of the bitmap behind the view; it tells a full-size asset from its small list
     * thumbnail.
     */
    int bitmapWidth(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    void tapItem(int position) {
        AppStart.tapItem(editor.stickersRecycler, position, R.id.iconImage);
    }

    /**
     * Treats the slider as ten equal cells and touches the centre of one at y = 5; on a 500 px
     * slider, position 2 lands at 500 * 2.5 / 10 = 125.
     */
    void tapColorSlider(int position) {
        View slider = editor.findViewById(R.id.stickersColorSlider);
        AppStart.touch(slider, slider.getWidth() * (position + 0.5f) / 10, 5, 0, 0);
    }

    @Test
    public void framesShowTheFullSizeFrameAndFadeIt() {
        editor.framesButton.performClick();
        AppStart.idle();
        // 37 rows for frames; row 0 is the entry that removes the frame, as checked further down.
        assertEquals(37, editor.stickersRecycler.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, editor.framesSeekBar.getVisibility());
        assertEquals(R.drawable.ic_action_frame_on, icon(editor.framesButton));

        tapItem(3);
        assertEquals(View.VISIBLE, editor.framesImage.getVisibility());
        // 480 px is the full frame's width, so the row placed the full-size file and not its
        // thumbnail.
        assertEquals(480, bitmapWidth(editor.framesImage));
        editor.framesSeekBar.setProgress(100);
        // The frame slider sets the image alpha on the 0 to 255 scale, so progress 100 reads back
        // as 100.
        assertEquals(100, editor.framesImage.getImageAlpha());

        tapItem(0);
        assertEquals(View.GONE, editor.framesImage.getVisibility());

        editor.framesButton.performClick();
        editor.framesButton.performClick();
        assertEquals(View.GONE, editor.stickersDialog.getVisibility());
        assertEquals(R.drawable.ic_action_frame_off, icon(editor.framesButton));
    }

    @Test
    public void effectsShowTheEffectAndTheSliderSetsAndKeepsItsAlpha() {
        editor.effectsButton.performClick();
        AppStart.idle();
        assertEquals(45, editor.stickersRecycler.getAdapter().getItemCount());
        tapItem(2);
        assertEquals(View.VISIBLE, editor.effectsImage.getVisibility());
        assertEquals(480, bitmapWidth(editor.effectsImage));

        // Unlike the frame slider, this one sets the view alpha on a 0 to 1 scale: progress 5
        // gives 0.05 and 45 gives 0.45.
        editor.effectsSeekBar.setProgress(5);
        assertEquals(0.05f, editor.effectsImage.getAlpha(), 1e-6);
        editor.effectsSeekBar.setProgress(100);
        assertEquals(1f, editor.effectsImage.getAlpha(), 1e-6);
        editor.effectsSeekBar.setProgress(45);
        assertEquals(0.45f, editor.effectsImage.getAlpha(), 1e-6);
        editor.effectsSeekBar.setProgress(53);
        // Closing the panel with a body click and opening it again must keep progress 53 and alpha
        // 0.53, not reset them.
        editor.bodyLayout.performClick();
        editor.effectsButton.performClick();
        assertEquals(53, editor.effectsSeekBar.getProgress());
        assertEquals(0.53f, editor.effectsImage.getAlpha(), 1e-6);

        editor.bodyLayout.performClick();
        // The slider is zeroed and the alpha then changed behind its back; reopening the panel
        // must take the progress from the image, so 0.3 becomes 30.
        editor.effectsSeekBar.setProgress(0);
        editor.effectsImage.setAlpha(0.3f);
        editor.effectsButton.performClick();
        assertEquals(30, editor.effectsSeekBar.getProgress());
        assertEquals(0.3f, editor.effectsImage.getAlpha(), 1e-6);

        tapItem(0);
        assertEquals(View.GONE, editor.effectsImage.getVisibility());
    }

    @Test
    public void overlayToolsAddOneSelectedOverlayPerTap() {
        // Each tool adds two stickers. The count is kept across tools, so rootLayout must hold
        // exactly the overlays added so far.
        ImageView[] tools = {editor.rainbowButton, editor.sparkleButton, editor.stickersButton, editor.artworkButton,
                editor.blendButton};
        int count = 0;
        for (ImageView tool : tools) {
            tool.performClick();
            AppStart.idle();
            tapItem(0);
            tapItem(1);
            count += 2;
            assertEquals(count, editor.rootLayout.getChildCount());
            // The last child is the newest overlay; its border and the open colour panel show it
            // became the selected one.
            StickerOverlay added = (StickerOverlay) editor.rootLayout.getChildAt(count - 1);
            // At least 160 px wide marks the full-size sticker rather than the list thumbnail.
            assertTrue(bitmapWidth(added.image) >= 160);
            assertNotNull(added.getBackground());
            assertEquals(View.VISIBLE, editor.stickersColorsDialog.getVisibility());
        }
    }

    @Test
    public void resetToolIconsTurnsTheBlendIconOff() {
        // The blend tool uses the arabic_text icon pair. Opening another tool turns it off, and
        // two more clicks on blend also end with it off.
        editor.blendButton.performClick();
        assertEquals(R.drawable.ic_action_add_arabic_text_on, icon(editor.blendButton));
        editor.framesButton.performClick();
        assertEquals(R.drawable.ic_action_add_arabic_text_off, icon(editor.blendButton));
        editor.blendButton.performClick();
        editor.blendButton.performClick();
        assertEquals(R.drawable.ic_action_add_arabic_text_off, icon(editor.blendButton));
    }

    @Test
    public void stickerPanelWorksOnTheTappedStickerOnly() {
        editor.stickersButton.performClick();
        AppStart.idle();
        tapItem(0);
        tapItem(1);
        StickerOverlay first = (StickerOverlay) editor.rootLayout.getChildAt(0);
        StickerOverlay second = (StickerOverlay) editor.rootLayout.getChildAt(1);

        // Slider cell 2 gives red and cell 7 blue; only the selected overlay, the one added last,
        // is tinted.
        tapColorSlider(2);
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP), second.image.getColorFilter());
        assertNull(first.image.getColorFilter());

        // Tapping the first sticker makes it the panel's target, so the next slider touch must
        // tint it and leave the second red.
        AppStart.tap(first);
        tapColorSlider(7);
        assertEquals(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP), first.image.getColorFilter());
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP), second.image.getColorFilter());

        editor.findViewById(R.id.setStickerColor).performClick();
        AppStart.idle();
        // The sticker colour picker hides its alpha part; the text colour picker further down
        // shows it.
        View alpha = ShadowAlertDialog.getLatestAlertDialog().findViewById(yuku.ambilwarna.R.id.ambilwarna_alphaCheckered);
        assertEquals(View.GONE, alpha.getVisibility());
        // The dialog's colour replaces the blue filter with red in the same SRC_ATOP mode that the
        // slider uses.
        AppStart.pickColor(1f, 0f);
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP), first.image.getColorFilter());

        ((SeekBar) editor.findViewById(R.id.rotateX)).setProgress(30);
        ((SeekBar) editor.findViewById(R.id.rotateY)).setProgress(40);
        // Rotation progress reaches the ImageView unchanged in degrees, and only the selected
        // sticker turns.
        assertEquals(30f, first.image.getRotationX(), 0);
        assertEquals(40f, first.image.getRotationY(), 0);
        assertEquals(0f, second.image.getRotationX(), 0);
    }

    /**
     * Each click of the text tool adds a new TextOverlay as the last child of rootLayout, which
     * this returns.
     */
    TextOverlay addText() {
        editor.textButton.performClick();
        AppStart.idle();
        return (TextOverlay) editor.rootLayout.getChildAt(editor.rootLayout.getChildCount() - 1);
    }

    @Test
    public void textPanelsStyleTheText() {
        TextOverlay text = addText();
        assertEquals("Text Here", text.textView.getText().toString());
        assertEquals(View.VISIBLE, editor.textTypeDialog.getVisibility());
        assertEquals(R.drawable.ic_action_add_text_on, icon(editor.textButton));
        // 77 fonts; tapping the fontLayout of row 10 must give the text a typeface other than the
        // default.
        assertEquals(77, editor.fontsRecycler.getAdapter().getItemCount());

        AppStart.tapItem(editor.fontsRecycler, 10, R.id.fontLayout);
        Typeface font = text.textView.getTypeface();
        assertNotSame(Typeface.DEFAULT, font);

        editor.colorButton.performClick();
        AppStart.idle();
        View alpha = ShadowAlertDialog.getLatestAlertDialog().findViewById(yuku.ambilwarna.R.id.ambilwarna_alphaCheckered);
        assertEquals(View.VISIBLE, alpha.getVisibility());
        AppStart.pickColor(1f, 0f);
        assertEquals(Color.RED, text.textView.getCurrentTextColor());

        float density = editor.getResources().getDisplayMetrics().density;
        editor.sizeButton.performClick();
        assertEquals(View.VISIBLE, editor.textSizeDialog.getVisibility());
        assertEquals(View.GONE, editor.textTypeDialog.getVisibility());
        // Progress 60 matches the starting 30 dp and 81 gives 40 dp; getTextSize is in pixels, so
        // both sides are scaled by density.
        assertEquals(60, ((SeekBar) editor.findViewById(R.id.textSizeSeekBar)).getProgress());
        assertEquals(30 * density, text.textView.getTextSize(), 0.01);
        ((SeekBar) editor.findViewById(R.id.textSizeSeekBar)).setProgress(81);
        assertEquals(40 * density, text.textView.getTextSize(), 0.01);

        editor.shadowButton.performClick();
        ((SeekBar) editor.findViewById(R.id.shadowSizeSeekBar)).setProgress(10);
        // The shadow radius equals the slider progress, here 10.
        assertEquals(10f, text.textView.getShadowRadius(), 0);
        editor.findViewById(R.id.setShadowColor).performClick();
        AppStart.idle();
        AppStart.pickColor(1f, 0f);
        assertEquals(Color.RED, text.textView.getShadowColor());
        ((SeekBar) editor.findViewById(R.id.shadowSizeSeekBar)).setProgress(12);
        assertEquals(Color.RED, text.textView.getShadowColor());
        assertEquals(12f, text.textView.getShadowRadius(), 0);

        editor.rotateButton.performClick();
        ((SeekBar) editor.findViewById(R.id.textRotateX)).setProgress(20);
        ((SeekBar) editor.findViewById(R.id.textRotateY)).setProgress(50);
        assertEquals(20f, text.textView.getRotationX(), 0);
        assertEquals(50f, text.textView.getRotationY(), 0);
    }

    @Test
    public void alignButtonsSetTheGravityAndLightTheirOwnIcon() {
        // Two texts are added; the second is selected, so the align buttons act on it while the
        // first keeps its constructor's CENTER.
        TextOverlay text = addText();
        TextOverlay other = addText();
        int[] ids = {R.id.align_tl, R.id.align_tc, R.id.align_tr, R.id.align_cl, R.id.align_center, R.id.align_cr,
                R.id.align_bl, R.id.align_bc, R.id.align_br};
        int[] on = {R.drawable.ic_align_tl_on, R.drawable.ic_align_tc_on, R.drawable.ic_align_tr_on,
                R.drawable.ic_align_cl_on, R.drawable.ic_align_center_on, R.drawable.ic_align_cr_on,
                R.drawable.ic_align_bl_on, R.drawable.ic_align_bc_on, R.drawable.ic_align_br_on};
        int[] gravity = {Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.TOP | Gravity.RIGHT,
                Gravity.CENTER_VERTICAL | Gravity.LEFT, Gravity.CENTER, Gravity.CENTER_VERTICAL | Gravity.RIGHT,
                Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.RIGHT};
        // For each button, the text takes that button's gravity and exactly one icon, the button's
        // own, shows its on image.
        for (int i = 0; i < ids.length; i++) {
            editor.findViewById(ids[i]).performClick();
            assertEquals(gravity[i], other.textView.getGravity());
            for (int j = 0; j < ids.length; j++) {
                assertEquals(i == j, icon(editor.findViewById(ids[j])) == on[j]);
            }
        }
        // Selecting the other overlay syncs the icons with its gravity.
        AppStart.tap(text);
        // The first text was never aligned and keeps CENTER, so after the tap the center icon is
        // on and the bottom-right one is back to its plain image.
        assertEquals(Gravity.CENTER, text.textView.getGravity());
        assertEquals(R.drawable.ic_align_center_on, icon(editor.findViewById(R.id.align_center)));
        assertEquals(R.drawable.ic_align_br, icon(editor.findViewById(R.id.align_br)));
    }

    @Test
    public void boldItalicAndUnderlineToggleIndependently() {
        TextOverlay text = addText();
        View bold = editor.findViewById(R.id.bold);
        View italic = editor.findViewById(R.id.italic);
        View underline = editor.findViewById(R.id.underline);

        // Bold and italic together make up the typeface style, and each click flips one of them:
        // BOLD, then BOLD_ITALIC, then ITALIC once bold is off, then NORMAL. Underline lives in
        // the paint flags, so it survives both style changes.
        bold.performClick();
        assertEquals(Typeface.BOLD, text.textView.getTypeface().getStyle());
        italic.performClick();
        assertEquals(Typeface.BOLD_ITALIC, text.textView.getTypeface().getStyle());
        underline.performClick();
        assertTrue((text.textView.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        bold.performClick();
        assertEquals(Typeface.ITALIC, text.textView.getTypeface().getStyle());
        italic.performClick();
        assertEquals(Typeface.NORMAL, text.textView.getTypeface().getStyle());
        assertTrue((text.textView.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        underline.performClick();
        assertFalse((text.textView.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
    }

    @Test
    public void tapSelectsAndBindsATextDoubleTapEditsIt() {
        TextOverlay first = addText();
        TextOverlay second = addText();
        // The font adapter's target follows the newest text when one is added, and the tapped text
        // after that.
        assertSame(second, editor.fontAdapter.targetOverlay);

        AppStart.tap(first);
        assertSame(first, editor.fontAdapter.targetOverlay);
        assertNotNull(first.getBackground());
        assertNull(second.getBackground());
        ((SeekBar) editor.findViewById(R.id.textRotateX)).setProgress(15);
        assertEquals(15f, first.textView.getRotationX(), 0);
        assertEquals(0f, second.textView.getRotationX(), 0);

        // Lets the clock run 100 ms past the first tap. That is within the double-tap timeout, so
        // the next tap on the same overlay is a double tap and opens the edit dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AppStart.tap(first);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(edit.isShowing());
        EditText input = (EditText) shadowOf(edit).getView();
        assertEquals("Text Here", input.getText().toString());
        input.setText("Hello");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        // OK writes the text only into the overlay that was double-tapped.
        assertEquals("Hello", first.textView.getText().toString());
        assertEquals("Text Here", second.textView.getText().toString());

        // A tap after the double-tap time is a single tap again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The two taps on the second text are a second apart, past the timeout, so neither edits
        // and the latest dialog is still the earlier one.
        AppStart.tap(second);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppStart.tap(second);
        assertSame(edit, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void overlaysMoveWhenDraggedAndTapsSelectOnlyOne() {
        editor.stickersButton.performClick();
        AppStart.idle();
        tapItem(0);
        StickerOverlay sticker = (StickerOverlay) editor.rootLayout.getChildAt(0);
        TextOverlay text = addText();

        float x = sticker.getX(), y = sticker.getY();
        // A touch at (10, 10) moved by (50, 30) is past the slop, so the sticker moves by exactly
        // that offset. The colour panel stays closed, because a drag performs no click.
        AppStart.touch(sticker, 10, 10, 50, 30);
        assertEquals(x + 50, sticker.getX(), 0.01);
        assertEquals(y + 30, sticker.getY(), 0.01);
        assertEquals(View.GONE, editor.stickersColorsDialog.getVisibility());

        // A plain tap selects the sticker: its border shows, the text's border goes and the colour
        // panel opens.
        AppStart.tap(sticker);
        assertNotNull(sticker.getBackground());
        assertNull(text.getBackground());
        assertEquals(View.VISIBLE, editor.stickersColorsDialog.getVisibility());

        x = text.getX();
        // Dragging works the same way for text, here 20 px to the left; the tap after it hands the
        // selection back to the text.
        AppStart.touch(text, 10, 10, -20, 0);
        assertEquals(x - 20, text.getX(), 0.01);
        AppStart.tap(text);
        assertNotNull(text.getBackground());
        assertNull(sticker.getBackground());
    }

    @Test
    public void tapsAroundTheToolsAndBackCloseThemOrAskToExit() {
        TextOverlay text = addText();
        // A click on the empty root closes the text panel and also deselects the text.
        editor.rootLayout.performClick();
        assertEquals(View.GONE, editor.textDialog.getVisibility());
        assertNull(text.getBackground());

        editor.sparkleButton.performClick();
        editor.bodyLayout.performClick();
        assertEquals(View.GONE, editor.stickersDialog.getVisibility());
        assertEquals(R.drawable.ic_action_sparkles_off, icon(editor.sparkleButton));

        editor.sparkleButton.performClick();
        // The first back press only closes the open panel; the second, with nothing open, asks
        // before leaving.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, editor.stickersDialog.getVisibility());
        assertFalse(editor.isFinishing());

        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(ask).getMessage().toString());
        // The negative answer keeps the editor open; the back button answered with the positive
        // one finishes it.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppStart.idle();
        assertFalse(editor.isFinishing());

        editor.backButton.performClick();
        ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        assertTrue(editor.isFinishing());
    }
}
