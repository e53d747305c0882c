/*
 * Runs a full-screen photo editor: the picture named by the launching intent is shown under
 * optional frame and effect layers, and the user adds movable text and image overlays picked from
 * asset catalogs. Tool buttons toggle one shared picker panel whose adapter is swapped per tool,
 * and toolMode records the open tool so a second tap or the back key closes it. Selecting an
 * overlay rebinds the shared text or sticker control panels to that overlay, replacing the
 * listeners set for the one before. Saving captures the composed layout as a bitmap, writes a JPEG
 * to the public pictures folder and registers it with MediaStore, while share buttons insert a
 * fresh capture and send its URI to an app. Ads and an occasional rating prompt are woven into the
 * save flow.
 */
package com.pellerel.paint.magicart;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.naz013.colorslider.ColorSlider;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import styled.toast.core.StyledToast;
import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Holds its view references as fields filled once in onCreate, so every method below that touches
 * a panel or button assumes onCreate has already run. Overlays live as direct children of
 * rootLayout, and outputLayout is what the preview and every share button capture.
 */
public class EditActivity extends AppCompatActivity {

    /**
     * The base picture plus two optional layers over it: frames and effects are shown, swapped or
     * hidden by the picker adapter in modes 1 and 2, and their opacities are driven by
     * framesSeekBar and effectsSeekBar.
     */
    ImageView backgroundImage, framesImage, effectsImage;

    /**
     * Parent of every text and image overlay; deselectOverlays scans only its direct children, and
     * a tap on its empty area closes whatever tool is open.
     */
    RelativeLayout rootLayout;

    /**
     * The layout captured for the save preview and for every share button, so whatever it draws at
     * the moment of the tap is what leaves the editor.
     */
    RelativeLayout outputLayout;

    /**
     * A tap on its empty area resets the tool state exactly as a tap on rootLayout does.
     */
    RelativeLayout bodyLayout;

    ImageView backButton, saveButton;

    ImageView textButton;

    /**
     * Container of the six text sub-panels; it is shown when a text overlay is added or tapped,
     * hidden by hidePanels, and also handed to each new TextOverlay.
     */
    View textDialog;

    /**
     * Color and 3D rotation controls for the selected image overlay; setupStickerControls shows it
     * and hidePanels hides it again.
     */
    View stickersColorsDialog;

    /**
     * stickersDialog is the shared picker panel used by every catalog tool, frames and effects
     * included; effectsDialog is only ever hidden in this class.
     */
    RelativeLayout stickersDialog, effectsDialog;

    /**
     * The single picker list; its adapter is replaced each time a catalog tool opens, so it always
     * shows the last catalog opened.
     */
    RecyclerView stickersRecycler;

    /**
     * Font file names relative to the assets fonts folder, set in onCreate; FontAdapter previews
     * the first nine entries differently from the rest, so their order matters.
     */
    String[] fontFiles;

    GridView effectsGrid;

    /**
     * Holds both opacity bars. hidePanels never touches it, so each tool sets its visibility
     * itself: visible for frames and effects, invisible for the other catalogs and for text.
     */
    LinearLayout seekBarLayout;

    /**
     * Only one of the two is visible at a time, chosen by whichever of the frames or effects tools
     * was opened last.
     */
    SeekBar effectsSeekBar, framesSeekBar;

    /**
     * Text tool tab buttons. setupTextControls rebinds most of them to the selected overlay on
     * each call, while typeButton's listener is set once in onCreate because it needs no overlay.
     */
    ImageView typeButton, colorButton, sizeButton, alignButton, boldItalicButton, shadowButton, rotateButton;

    /**
     * Together with the next two fields, the six text sub-panels; hideTextPanels hides all of them
     * and each tab button then shows exactly one.
     */
    RelativeLayout textTypeDialog, textSizeDialog;

    HorizontalScrollView textAlignDialog;

    LinearLayout textBoldItalicDialog, textShadowDialog, textRotationDialog;

    /**
     * Catalog tool buttons whose icons resetToolIcons turns off, together with textButton; the
     * tool being opened then switches its own icon on.
     */
    ImageView effectsButton, framesButton, rainbowButton, sparkleButton, stickersButton, artworkButton, blendButton;

    /**
     * Rebuilt on every tap of the save button; the dialog's listeners go through this field, so
     * they always act on the latest dialog.
     */
    Dialog saveDialog;

    /**
     * URI string taken from the launching intent's image extra and shown as the base picture.
     */
    String imagePath;

    /**
     * Replaced by a new adapter bound to one overlay whenever a text overlay is added or tapped,
     * so font taps style only that overlay.
     */
    public FontAdapter fontAdapter;

    RecyclerView fontsRecycler;

    /**
     * Editor and reader below point at the same private preferences file, appdata; the rating
     * prompt writes rateCount through the editor and saveBitmap reads it back through prefs.
     */
    SharedPreferences.Editor prefsEditor;

    SharedPreferences prefs;

    /**
     * Last value read in saveBitmap: 0 lets the rating prompt appear, any other value keeps it
     * away for good.
     */
    int rateCount;

    /**
     * The banner is loaded once in onCreate; the interstitial is reloaded by its listener after
     * each close or failed load, so a later showInterstitialAd can find one ready.
     */
    private AdView bannerAdView;

    public InterstitialAd interstitialAd;

    /**
     * Shared counter for overlay view ids, starting at 1000 and bumped after each text or image
     * overlay is added, so no two overlays get the same id.
     */
    int nextViewId = 1000;

    /**
     * Template view from the current save dialog, reassigned before every native ad load so the
     * loaded ad lands in the dialog that is on screen.
     */
    TemplateView nativeAdView;

    /**
     * Open catalog tool: 0 none, 1 frames, 2 effects, 3 rainbow, 4 sparkle, 5 stickers, 6 artwork,
     * 7 blend. Text editing keeps it at 0. Tapping the open tool's button again, or pressing back,
     * sets it to 0 and closes the panels.
     */
    int toolMode = 0;

    /**
     * Treats an app as installed when the package manager can return its package info; an unknown
     * package name makes getPackageInfo throw NameNotFoundException, which becomes false.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Renders the given layout into a new bitmap through its drawing cache. Overlays are
     * deselected first, so the capture shows them in their unselected state. The layout must
     * already be laid out with a nonzero size, since the drawing cache is null otherwise.
     */
    public Bitmap captureLayout(RelativeLayout layout) {
        deselectOverlays();
        layout.setDrawingCacheEnabled(true);
        layout.buildDrawingCache();
        // The copy is made before the cache is disabled, because setDrawingCacheEnabled(false) on
        // the next line destroys the cached bitmap; returning the cache itself would hand out a
        // bitmap about to be freed.
        Bitmap bm = Bitmap.createBitmap(layout.getDrawingCache());
        layout.setDrawingCacheEnabled(false);
        return bm;
    }

    /**
     * Each call adds a new row to the shared image store with the fixed title "Title". Repeated
     * shares therefore leave one copy per click. Returns null when MediaStore refuses the image.
     */
    public Uri insertBitmapIntoMediaStore(Context context, Bitmap bm) {
        // insertImage returns the new row's content URI as a string; checking for null first keeps
        // Uri.parse from being handed null, which would throw.
        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bm, "Title", null);
        return url == null ? null : Uri.parse(url);
    }

    /**
     * Writes the bitmap as a JPEG into a folder named after the app under the public pictures
     * directory, then registers a matching MediaStore row. On success it may show the rating
     * prompt and an interstitial, confirms with a toast and finishes the activity when exit is 1.
     * Any exception on the way lands in the catch block, so none of the later steps run and an
     * error toast appears instead.
     */
    public void saveBitmap(Bitmap bm, String title, int exit) {

        try {
            // Missing folders are created here; if mkdirs cannot create them, opening the output
            // stream below throws and control jumps to the catch block.
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // Create image file name.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault());
            // The name comes from the current time to the second, so two saves within the same
            // second get the same file name and the second write replaces the first file's
            // contents.
            String curDateTime = dateFormat.format(new Date());
            final File myPath = new File(dir.getAbsolutePath() + "/IMG-" + curDateTime + ".jpg");

            // Save bitmap to image.
            FileOutputStream fOut = new FileOutputStream(myPath);
            // Quality 90 on the 0 to 100 JPEG scale; JPEG has no alpha channel, so any
            // transparency in the capture is dropped in the written file.
            bm.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.flush();
            fOut.close();

            // Metadata for the gallery row. DISPLAY_NAME is the bare timestamp without the IMG-
            // prefix or extension, and TITLE is whatever title the caller passed in.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.TITLE, title);
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, curDateTime);
            values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "Image");
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis());
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            File f = myPath.getParentFile();
            String path = f.toString().toLowerCase();
            // Bucket fields group the row with its folder: the id is the String hash of the
            // lowercased parent path and the display name is the lowercased folder name, so every
            // save from this method lands in one bucket.
            values.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
            values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, f.getName().toLowerCase());
            // Read after the stream is closed, so the size is the final length of the written
            // file.
            values.put(MediaStore.Images.ImageColumns.SIZE, myPath.length());
            // No _data column: MediaStore refuses a file path from the app ("Mutation of _data is
            // not allowed") and derives the row's path itself.

            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            // The rating counter is read only after the file and row were written without an
            // exception, so the prompt and the interstitial appear only for saves that got this
            // far.
            rateCount = prefs.getInt("rateCount", 0);
            showRateDialog(rateCount);
            showInterstitialAd();

            StyledToast.success(getBaseContext(), "Image Saved Successfully.", Toast.LENGTH_SHORT, false).show();

            // exit 1 closes the editor after saving; the save dialog passes 0, so the user stays
            // in the dialog and can share next.
            if (exit == 1) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            StyledToast.error(getBaseContext(), "Image Could Not Be Saved.", Toast.LENGTH_SHORT, false).show();
        }
    }

    /**
     * Shows the image overlay control panel and points its color slider, color picker and two
     * rotation bars at the given overlay. The panel's views are shared between overlays and each
     * setter replaces the earlier listener, so after this call every control acts only on this
     * overlay. The bars are not seeded from the overlay's current rotation, so their shown
     * position may not match it until moved.
     */
    public void setupStickerControls(final StickerOverlay overlay) {

        stickersColorsDialog.setVisibility(View.VISIBLE);

        ColorSlider stickersColorSlider;

        stickersColorSlider = findViewById(R.id.stickersColorSlider);

        stickersColorSlider.setListener(new ColorSlider.OnColorSelectedListener() {
            @Override
            public void onColorChanged(int position, int color) {
                // Tints the overlay image with the slider color through a color filter; each new
                // color replaces the previous filter instead of stacking, and the bitmap itself is
                // left unchanged.
                overlay.image.setColorFilter(color);
            }
        });

        ImageView setColor;

        setColor = findViewById(R.id.setStickerColor);

        setColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker always opens on the app's text color resource, not on the overlay's
                // current tint; the false argument turns off the picker's alpha control, so
                // sticker tints are chosen opaque.
                new AmbilWarnaDialog(EditActivity.this, ContextCompat.getColor(EditActivity.this, R.color.colorText), false, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        overlay.image.setColorFilter(color);
                    }
                }).show();
            }
        });

        SeekBar rotateX, rotateY;

        rotateX = findViewById(R.id.rotateX);
        rotateY = findViewById(R.id.rotateY);

        rotateX.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Progress is used directly as degrees of tilt around the horizontal axis, so the
                // bar's maximum sets the largest tilt; the rotation applies to the image view
                // inside the overlay.
                overlay.image.setRotationX(progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        rotateY.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Same mapping around the vertical axis; combined with the X bar it gives the
                // image a 3D tilt while the overlay container itself stays flat.
                overlay.image.setRotationY(progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Binds the shared text panel controls to one overlay. It first lights the alignment icon
     * matching the overlay's current gravity, then attaches listeners for size, alignment, style,
     * shadow, color and rotation. Each setter replaces the listener from an earlier call and each
     * listener captures textOverlay, so the controls always act on the overlay bound last.
     */
    public void setupTextControls(final TextOverlay textOverlay) {

        final ImageView tl, tc, tr, cl, center, cr, bl, bc, br;

        tl = findViewById(R.id.align_tl);
        tc = findViewById(R.id.align_tc);
        tr = findViewById(R.id.align_tr);
        cl = findViewById(R.id.align_cl);
        center = findViewById(R.id.align_center);
        cr = findViewById(R.id.align_cr);
        bl = findViewById(R.id.align_bl);
        bc = findViewById(R.id.align_bc);
        br = findViewById(R.id.align_br);

        SeekBar fontSizeSeekBar, shadowSeekBar, rotateX, rotateY;

        fontSizeSeekBar = findViewById(R.id.textSizeSeekBar);

        shadowSeekBar = findViewById(R.id.shadowSizeSeekBar);

        rotateX = findViewById(R.id.textRotateX);

        rotateY = findViewById(R.id.textRotateY);


        ImageView italic, bold, underline, shadowColor;

        italic = findViewById(R.id.italic);
        bold = findViewById(R.id.bold);
        underline = findViewById(R.id.underline);

        shadowColor = findViewById(R.id.setShadowColor);

        // Gravity is compared as a whole value, so only the nine exact combinations below match;
        // any other gravity, including one carrying extra bits, leaves the icons as an earlier
        // call set them. Gravity.CENTER equals CENTER_HORIZONTAL | CENTER_VERTICAL, so the center
        // case also matches after the center button sets Gravity.CENTER.
        switch (textOverlay.textView.getGravity()) {
            case Gravity.TOP | Gravity.LEFT:
                tl.setImageResource(R.drawable.ic_align_tl_on);
                tc.setImageResource(R.drawable.ic_align_tc);
                tr.setImageResource(R.drawable.ic_align_tr);
                cl.setImageResource(R.drawable.ic_align_cl);
                center.setImageResource(R.drawable.ic_align_center);
                cr.setImageResource(R.drawable.ic_align_cr);
                bl.setImageResource(R.drawable.ic_align_bl);
                bc.setImageResource(R.drawable.ic_align_bc);
                br.setImageResource(R.drawable.ic_align_br);
                break;
            case Gravity.TOP | Gravity.CENTER_HORIZONTAL:
                tl.setImageResource(R.drawable.ic_align_tl);
                tc.setImageResource(R.drawable.ic_align_tc_on);
                tr.setImageResource(R.drawable.ic_align_tr);
                cl.setImageResource(R.drawable.ic_align_cl);
                center.setImageResource(R.drawable.ic_align_center);
                cr.setImageResource(R.drawable.ic_align_cr);
                bl.setImageResource(R.drawable.ic_align_bl);
                bc.setImageResource(R.drawable.ic_align_bc);
                br.setImageResource(R.drawable.ic_align_br);
                break;
            case Gravity.TOP | Gravity.RIGHT:
                tl.setImageResource(R.drawable.ic_align_tl);
                tc.setImageResource(R.drawable.ic_align_tc);
                tr.setImageResource(R.drawable.ic_align_tr_on);
                cl.setImageResource(R.drawable.ic_align_cl);
                center.setImageResource(R.drawable.ic_align_center);
                cr.setImageResource(R.drawable.ic_align_cr);
                bl.setImageResource(R.drawable.ic_align_bl);
                bc.setImageResource(R.drawable.ic_align_bc);
                br.setImageResource(R.drawable.ic_align_br);
                break;
            case Gravity.CENTER_VERTICAL | Gravity.LEFT:
                tl.setImageResource(R.drawable.ic_align_tl);
                tc.setImageResource(R.drawable.ic_align_tc);
                tr.setImageResource(R.drawable.ic_align_tr);
                cl.setImageResource(R.drawable.ic_align_cl_on);
                center.setImageResource(R.drawable.ic_align_center);
                cr.setImageResource(R.drawable.ic_align_cr);
                bl.setImageResource(R.drawable.ic_align_bl);
                bc.setImageResource(R.drawable.ic_align_bc);
                br.setImageResource(R.drawable.ic_align_br);
                break;
            case Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL:
                tl.setImageResource(R.drawable.ic_align_tl);
                tc.setImageResource(R.drawable.ic_align_tc);
                tr.setImageResource(R.drawable.ic_align_tr);
                cl.setImageResource(R.drawable.ic_align_cl);
                center.setImageResource(R.drawable.ic_align_center_on);
                cr.setImageResource(R.drawable.ic_align_cr);
                bl.setImageResource(R.drawable.ic_align_bl);
                bc.setImageResource(R.drawable.ic_align_bc);
                br.setImageResource(R.drawable.ic_align_br);
                break;
            case Gravity.CENTER_VERTICAL | Gravity.RIGHT:
                tl.setImageResource(R.drawable.ic_align_tl);
                tc.setImageResource(R.drawable.ic_align_tc);
                tr.setImageResource(R.drawable.ic_align_tr);
                cl.setImageResource(R.drawable.ic_align_cl);
                center.setImageResource(R.drawable.ic_align_center);
                cr.setImageResource(R.drawable.ic_align_cr_on);
                bl.setImageResource(R.drawable.ic_align_bl);
                bc.setImageResource(R.drawable.ic_align_bc);
                br.setImageResource(R.drawable.ic_align_br);
                break;
            case Gravity.BOTTOM | Gravity.LEFT:
                tl.setImageResource(R.drawable.ic_align_tl);
                tc.setImageResource(R.drawable.ic_align_tc);
                tr.setImageResource(R.drawable.ic_align_tr);
                cl.setImageResource(R.drawable.ic_align_cl);
                center.setImageResource(R.drawable.ic_align_center);
                cr.setImageResource(R.drawable.ic_align_cr);
                bl.setImageResource(R.drawable.ic_align_bl_on);
                bc.setImageResource(R.drawable.ic_align_bc);
                br.setImageResource(R.drawable.ic_align_br);
                break;
            case Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL:
                tl.setImageResource(R.drawable.ic_align_tl);
                tc.setImageResource(R.drawable.ic_align_tc);
                tr.setImageResource(R.drawable.ic_align_tr);
                cl.setImageResource(R.drawable.ic_align_cl);
                center.setImageResource(R.drawable.ic_align_center);
                cr.setImageResource(R.drawable.ic_align_cr);
                bl.setImageResource(R.drawable.ic_align_bl);
                bc.setImageResource(R.drawable.ic_align_bc_on);
                br.setImageResource(R.drawable.ic_align_br);
                break;
            case Gravity.BOTTOM | Gravity.RIGHT:
                tl.setImageResource(R.drawable.ic_align_tl);
                tc.setImageResource(R.drawable.ic_align_tc);
                tr.setImageResource(R.drawable.ic_align_tr);
                cl.setImageResource(R.drawable.ic_align_cl);
                center.setImageResource(R.drawable.ic_align_center);
                cr.setImageResource(R.drawable.ic_align_cr);
                bl.setImageResource(R.drawable.ic_align_bl);
                bc.setImageResource(R.drawable.ic_align_bc);
                br.setImageResource(R.drawable.ic_align_br_on);
                break;

        }

        // Every tab button hides all six sub-panels before showing its own, so exactly one
        // sub-panel is visible after any tab tap.
        sizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTextPanels();
                textSizeDialog.setVisibility(View.VISIBLE);
                // Seeds the size bar in its own unit, twice the size in dip. setProgress fires the
                // listener below, which sets progress / 2 in dip, so a 30dip text shows 60 and
                // stays 30dip on every density.
                fontSizeSeekBar.setProgress(Math.round(textOverlay.textView.getTextSize() * 2 / getResources().getDisplayMetrics().density));
            }
        });
        // No seeding is needed for alignment, since the icons were already set from the overlay's
        // gravity when these controls were bound.
        alignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTextPanels();
                textAlignDialog.setVisibility(View.VISIBLE);
            }
        });
        boldItalicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTextPanels();
                textBoldItalicDialog.setVisibility(View.VISIBLE);
            }
        });
        shadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTextPanels();
                textShadowDialog.setVisibility(View.VISIBLE);
                // Seeds the shadow bar from the stored radius truncated to an int; when this
                // differs from the bar's position, setProgress fires the listener below, which
                // stores the whole number back, so a radius of 4.7 becomes 4 when the tab opens.
                shadowSeekBar.setProgress((int) textOverlay.shadowRadius);
            }
        });
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTextPanels();
                // The rotation bars are not reseeded here; they keep their current position until
                // the user drags them.
                textRotationDialog.setVisibility(View.VISIBLE);
            }
        });


        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens on the app text color each time; the true argument enables the picker's
                // alpha control, so the chosen color may carry transparency and setTextColor
                // applies it as given.
                new AmbilWarnaDialog(EditActivity.this, ContextCompat.getColor(EditActivity.this, R.color.colorText), true, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        textOverlay.textView.setTextColor(color);
                    }
                }).show();
            }
        });



        fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Inverse of the seeding in sizeButton: progress counts half-dips and integer
                // division drops the remainder, so 61 gives 30dip and a progress of 0 or 1 gives a
                // text size of 0.
                textOverlay.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, progress / 2);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The radius is stored on the overlay before drawing, so a later shadow color
                // change rebuilds the shadow with it; a radius of 0 makes setShadowLayer remove
                // the shadow altogether.
                textOverlay.shadowRadius = progress;
                textOverlay.textView.setShadowLayer(textOverlay.shadowRadius, textOverlay.shadowDx, textOverlay.shadowDy, textOverlay.shadowColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        shadowColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AmbilWarnaDialog(EditActivity.this, ContextCompat.getColor(EditActivity.this, R.color.colorText), true, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        // Stores the color on the overlay so the radius bar, which rebuilds the
                        // shadow from the overlay's fields, keeps this color instead of reverting
                        // to the old one.
                        textOverlay.shadowColor = color;
                        textOverlay.textView.setShadowLayer(textOverlay.shadowRadius, textOverlay.shadowDx, textOverlay.shadowDy, color);
                    }
                }).show();
            }
        });

        // Each of the nine alignment buttons sets one gravity, turns its own icon on and the other
        // eight off, mirroring the cases of the switch above, so icons and gravity stay in step
        // for the bound overlay.
        tl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textOverlay.textView.setGravity(Gravity.TOP | Gravity.LEFT);
                tl.setImageResource(R.drawable.ic_align_tl_on);
                tc.setImageResource(R.drawable.ic_align_tc);
                tr.setImageResource(R.drawable.ic_align_tr);
                cl.setImageResource(R.drawable.ic_align_cl);
                center.setImageResource(R.drawable.ic_align_center);
                cr.setImageResource(R.drawable.ic_align_cr);
                bl.setImageResource(R.drawable.ic_align_bl);
                bc.setImageResource(R.drawable.ic_align_bc);
                br.setImageResource(R.drawable.ic_align_br);
            }
        });

        tc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textOverlay.textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                tl.setImageResource(R.drawable.ic_align_tl);
                tc.setImageResource(R.drawable.ic_align_tc_on);
                tr.setImageResource(R.drawable.ic_align_tr);
                cl.setImageResource(R.drawable.ic_align_cl);
                center.setImageResource(R.drawable.ic_align_center);
                cr.setImageResource(R.drawable.ic_align_cr);
                bl.setImageResource(R.drawable.ic_align_bl);
                bc.setImageResource(R.drawable.ic_align_bc);
                br.setImageResource(R.drawable.ic_align_br);
            }
        });

        tr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textOverlay.textView.setGravity(Gravity.TOP | Gravity.RIGHT);
                tl.setImageResource(R.drawable.ic_align_tl);
                tc.setImageResource(R.drawable.ic_align_tc);
                tr.setImageResource(R.drawable.ic_align_tr_on);
                cl.setImageResource(R.drawable.ic_align_cl);
                center.setImageResource(R.drawable.ic_align_center);
                cr.setImageResource(R.drawable.ic_align_cr);
                bl.setImageResource(R.drawable.ic_align_bl);
                bc.setImageResource(R.drawable.ic_align_bc);
                br.setImageResource(R.drawable.ic_align_br);
            }
        });

        cl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textOverlay.textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                tl.setImageResource(R.drawable.ic_align_tl);
                tc.setImageResource(R.drawable.ic_align_tc);
                tr.setImageResource(R.drawable.ic_align_tr);
                cl.setImageResource(R.drawable.ic_align_cl_on);
                center.setImageResource(R.drawable.ic_align_center);
                cr.setImageResource(R.drawable.ic_align_cr);
                bl.setImageResource(R.drawable.ic_align_bl);
                bc.setImageResource(R.drawable.ic_align_bc);
                br.setImageResource(R.drawable.ic_align_br);
            }
        });

        center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gravity.CENTER is the same value the switch's center case tests, so reopening
                // the controls lights the center icon again.
                textOverlay.textView.setGravity(Gravity.CENTER);
                tl.setImageResource(R.drawable.ic_align_tl);
                tc.setImageResource(R.drawable.ic_align_tc);
                tr.setImageResource(R.drawable.ic_align_tr);
                cl.setImageResource(R.drawable.ic_align_cl);
                center.setImageResource(R.drawable.ic_align_center_on);
                cr.setImageResource(R.drawable.ic_align_cr);
                bl.setImageResource(R.drawable.ic_align_bl);
                bc.setImageResource(R.drawable.ic_align_bc);
                br.setImageResource(R.drawable.ic_align_br);
            }
        });

        cr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textOverlay.textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                tl.setImageResource(R.drawable.ic_align_tl);
                tc.setImageResource(R.drawable.ic_align_tc);
                tr.setImageResource(R.drawable.ic_align_tr);
                cl.setImageResource(R.drawable.ic_align_cl);
                center.setImageResource(R.drawable.ic_align_center);
                cr.setImageResource(R.drawable.ic_align_cr_on);
                bl.setImageResource(R.drawable.ic_align_bl);
                bc.setImageResource(R.drawable.ic_align_bc);
                br.setImageResource(R.drawable.ic_align_br);
            }
        });

        bl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textOverlay.textView.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                tl.setImageResource(R.drawable.ic_align_tl);
                tc.setImageResource(R.drawable.ic_align_tc);
                tr.setImageResource(R.drawable.ic_align_tr);
                cl.setImageResource(R.drawable.ic_align_cl);
                center.setImageResource(R.drawable.ic_align_center);
                cr.setImageResource(R.drawable.ic_align_cr);
                bl.setImageResource(R.drawable.ic_align_bl_on);
                bc.setImageResource(R.drawable.ic_align_bc);
                br.setImageResource(R.drawable.ic_align_br);
            }
        });

        bc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textOverlay.textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                tl.setImageResource(R.drawable.ic_align_tl);
                tc.setImageResource(R.drawable.ic_align_tc);
                tr.setImageResource(R.drawable.ic_align_tr);
                cl.setImageResource(R.drawable.ic_align_cl);
                center.setImageResource(R.drawable.ic_align_center);
                cr.setImageResource(R.drawable.ic_align_cr);
                bl.setImageResource(R.drawable.ic_align_bl);
                bc.setImageResource(R.drawable.ic_align_bc_on);
                br.setImageResource(R.drawable.ic_align_br);
            }
        });

        br.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textOverlay.textView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                tl.setImageResource(R.drawable.ic_align_tl);
                tc.setImageResource(R.drawable.ic_align_tc);
                tr.setImageResource(R.drawable.ic_align_tr);
                cl.setImageResource(R.drawable.ic_align_cl);
                center.setImageResource(R.drawable.ic_align_center);
                cr.setImageResource(R.drawable.ic_align_cr);
                bl.setImageResource(R.drawable.ic_align_bl);
                bc.setImageResource(R.drawable.ic_align_bc);
                br.setImageResource(R.drawable.ic_align_br_on);
            }
        });

        underline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tests the underline bit and then clears or sets only that bit by masking, so
                // other paint flags such as antialiasing survive the toggle.
                if ((textOverlay.textView.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) > 0) {
                    textOverlay.textView.setPaintFlags(textOverlay.textView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                } else {
                    textOverlay.textView.setPaintFlags(textOverlay.textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }
            }
        });

        bold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the bold bit and keeps italic as it was: normal becomes bold,
                // bold-italic becomes italic, italic becomes bold-italic, and the remaining case,
                // bold, becomes normal.
                if (textOverlay.textView.getTypeface().getStyle() == Typeface.NORMAL) {
                    textOverlay.textView.setTypeface(Typeface.create(textOverlay.textView.getTypeface(), Typeface.BOLD));
                } else {
                    if (textOverlay.textView.getTypeface().getStyle() == Typeface.BOLD_ITALIC) {
                        textOverlay.textView.setTypeface(Typeface.create(textOverlay.textView.getTypeface(), Typeface.ITALIC));
                    } else {
                        if (textOverlay.textView.getTypeface().getStyle() == Typeface.ITALIC) {
                            textOverlay.textView.setTypeface(Typeface.create(textOverlay.textView.getTypeface(), Typeface.BOLD_ITALIC));
                        } else {
                            textOverlay.textView.setTypeface(Typeface.create(textOverlay.textView.getTypeface(), Typeface.NORMAL));
                        }
                    }
                }
            }
        });

        italic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mirror of the bold toggle for the italic bit: normal becomes italic, bold-italic
                // becomes bold, bold becomes bold-italic, and the remaining case, italic, becomes
                // normal.
                if (textOverlay.textView.getTypeface().getStyle() == Typeface.NORMAL) {
                    textOverlay.textView.setTypeface(Typeface.create(textOverlay.textView.getTypeface(), Typeface.ITALIC));
                } else {
                    if (textOverlay.textView.getTypeface().getStyle() == Typeface.BOLD_ITALIC) {
                        textOverlay.textView.setTypeface(Typeface.create(textOverlay.textView.getTypeface(), Typeface.BOLD));
                    } else {
                        if (textOverlay.textView.getTypeface().getStyle() == Typeface.BOLD) {
                            textOverlay.textView.setTypeface(Typeface.create(textOverlay.textView.getTypeface(), Typeface.BOLD_ITALIC));
                        } else {
                            textOverlay.textView.setTypeface(Typeface.create(textOverlay.textView.getTypeface(), Typeface.NORMAL));
                        }
                    }
                }
            }
        });

        rotateX.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Tilts the text view itself by progress degrees around the horizontal axis; the Y
                // bar below does the same around the vertical axis.
                textOverlay.textView.setRotationX(progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        rotateY.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                textOverlay.textView.setRotationY(progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Creates a text overlay showing the given text, adds it to rootLayout with a fresh id, and
     * opens the text panel on its font tab with every control and the font list bound to it.
     * Later, a single tap on the overlay rebinds the panel and a new font adapter to it, and a
     * double tap calls its editText.
     */
    public void addTextOverlay(String textValue) {

        final TextOverlay overlay = new TextOverlay(this, EditActivity.this, textValue, textDialog, textButton);

        rootLayout.addView(overlay);

        // The id comes from the counter shared with image overlays, so text and image overlays
        // never collide.
        overlay.setId(nextViewId++);

        overlay.setOnClickListener(new OverlayTouchListener() {

            @Override
            public void onSingleClick(View v) {

                // The tap clears the tool mode and deselects every overlay before this one's panel
                // opens, so no catalog panel stays open beside the text controls.
                toolMode = 0;
                deselectOverlays();
                resetToolIcons();
                textButton.setImageResource(R.drawable.ic_action_add_text_on);
                hidePanels();
                textDialog.setVisibility(View.VISIBLE);
                hideTextPanels();
                textTypeDialog.setVisibility(View.VISIBLE);

                setupTextControls(overlay);

                // A new adapter bound to this overlay replaces the list's adapter, so font taps go
                // to the tapped overlay rather than to the one added last.
                fontAdapter = new FontAdapter(EditActivity.this, fontFiles, overlay);

                fontsRecycler.setAdapter(fontAdapter);
            }

            @Override
            public void onDoubleClick(View v) {
                overlay.editText();
            }
        });

        // On creation the font list and controls are bound to the new overlay at once, so the user
        // can style it without tapping it first.
        fontAdapter = new FontAdapter(this, fontFiles, overlay);

        fontsRecycler.setAdapter(fontAdapter);

        hidePanels();
        textDialog.setVisibility(View.VISIBLE);
        hideTextPanels();
        textTypeDialog.setVisibility(View.VISIBLE);

        setupTextControls(overlay);
    }

    public void shareImageToApp(String appPackageName, Uri path) {

        if (path == null) {
            StyledToast.error(getBaseContext(), "Image Could Not Be Shared.", Toast.LENGTH_SHORT, false).show();
            return;
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, path);

        if (isPackageInstalled(appPackageName)) {
            // setPackage restricts the send to that one app, so no chooser is shown.
            shareIntent.setPackage(appPackageName);
            startActivity(shareIntent);
        } else {
            StyledToast.error(getBaseContext(), "Install application first.", Toast.LENGTH_SHORT, false).show();
        }
    }

    /**
     * Decodes an image from the app's assets by path. If the asset cannot be opened the stream
     * stays null and decodeStream returns null, so callers receive null for a missing asset rather
     * than an exception. The stream is closed after decoding whether or not an image came out.
     */
    public Bitmap loadAssetBitmap(String path) {
        InputStream is = null;
        try {
            is = getAssets().open(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bm = BitmapFactory.decodeStream(is);
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bm;
    }

    /**
     * May show a rating prompt after a save. Each of the five draws is uniform over 1 to 4 and
     * independent, so the chosen value x is itself uniform over 1 to 4; for example x1 = 3 makes x
     * equal to x4. The prompt appears when x is 1 or 3, about half the time.
     */
    public void showRateDialog(int rateCount) {
        Random generator1 = new Random();
        Random generator2 = new Random();
        Random generator3 = new Random();
        Random generator4 = new Random();
        Random generator5 = new Random();

        int x1, x2, x3, x4, x5 = 0;

        x1 = generator1.nextInt(4) + 1;
        x2 = generator2.nextInt(4) + 1;
        x3 = generator3.nextInt(4) + 1;
        x4 = generator4.nextInt(4) + 1;
        x5 = generator5.nextInt(4) + 1;

        int x = 0;

        // The first draw picks which of the other draws decides whether the prompt is shown.
        if (x1 == 1) {
            x = x2;
        } else {
            if (x1 == 2) {
                x = x3;
            } else {
                if (x1 == 3) {
                    x = x4;
                } else {
                    if (x1 == 4) {
                        x = x5;
                    } else {
                        x = 1;
                    }
                }
            }
        }

        // Only case 0 exists, so any other stored count skips the prompt entirely. Rate Now and
        // Never both store 1, ending all later prompts; Later stores nothing, so the prompt can
        // return on a later save.
        switch (rateCount) {
            case 0:
                if (x == 1 || x == 3) {
                    new AlertDialog.Builder(EditActivity.this)
                            .setMessage("How was the app?")
                            .setTitle("Support us with 5 Stars")
                            .setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    // Opens the app's own store listing, built from its package
                                    // name, and only then records that the prompt has been
                                    // answered.
                                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                                    startActivity(i);

                                    prefsEditor.putInt("rateCount", 1);
                                    prefsEditor.apply();
                                }
                            })
                            .setNegativeButton("Later", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setNeutralButton("Never", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    prefsEditor.putInt("rateCount", 1);
                                    prefsEditor.apply();

                                }
                            })
                            .show();
                }
        }
    }

    /**
     * Requests one native ad for the unit id in resources and puts it into nativeAdView when it
     * arrives. The callback runs later, so nativeAdView must be assigned first, which the save
     * button does just before calling this. No failure listener is attached, so a failed load
     * leaves the template as it was.
     */
    void loadNativeAd() {

        String adUnitId = getResources().getString(R.string.native_ad_unit_id);

        AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                nativeAdView.setNativeAd(nativeAd);
            }
        });

        AdLoader adLoader = builder.build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the interstitial only when one has finished loading; otherwise the call does nothing
     * and the save flow continues without an ad.
     */
    public void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Sets up the window, ads and view references, loads the base picture from the intent and
     * attaches every listener that does not depend on a selected overlay. The extras are read
     * without checks, so the launching intent must carry a string extra named image holding a URI
     * string.
     */
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // requestFeature must run before setContentView, which is why window setup comes first;
        // the action bar is then hidden and the window made full screen.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        getSupportActionBar().hide();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_edit);

        // The editor and the reader use the same file name and mode, so values applied through the
        // editor are seen by later reads.
        prefsEditor = getSharedPreferences("appdata", MODE_PRIVATE).edit();
        prefs = getSharedPreferences("appdata", MODE_PRIVATE);

        // The ads library is initialized before any ad view or request below is created.
        MobileAds.initialize(getApplicationContext(), getString(R.string.ad_app_id));

        bannerAdView = findViewById(R.id.adView);
        bannerAdView.loadAd(new AdRequest.Builder().build());

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // The listener reloads on failure and on close, so there is normally a fresh ad waiting
        // for the next showInterstitialAd; a failing load is retried straight away.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        StyledToast.Config.getInstance().apply();

        backgroundImage = findViewById(R.id.image_background);
        framesImage = findViewById(R.id.image_frames);
        effectsImage = findViewById(R.id.image_effects);
        bodyLayout = findViewById(R.id.body);
        outputLayout = findViewById(R.id.outputLayout);
        rootLayout = findViewById(R.id.root);
        backButton = findViewById(R.id.back);
        saveButton = findViewById(R.id.save);
        textDialog = findViewById(R.id.textDialog);
        stickersColorsDialog = findViewById(R.id.stickersColorsDialog);
        stickersDialog = findViewById(R.id.stickersDialog);
        effectsDialog = findViewById(R.id.effectsDialog);
        stickersRecycler = findViewById(R.id.stickersGridView);
        // Horizontal list for the picker; false keeps items in normal left-to-right order rather
        // than reversed.
        stickersRecycler.setLayoutManager(new LinearLayoutManager(EditActivity.this, LinearLayout.HORIZONTAL, false));
        effectsGrid = findViewById(R.id.effectsGridView);
        seekBarLayout = findViewById(R.id.seekBarLayout);
        effectsSeekBar = findViewById(R.id.effectsSeekBar);
        framesSeekBar = findViewById(R.id.framesSeekBar);
        typeButton = findViewById(R.id.type);
        colorButton = findViewById(R.id.color);
        sizeButton = findViewById(R.id.size);
        alignButton = findViewById(R.id.align);
        boldItalicButton = findViewById(R.id.boldItalic);
        shadowButton = findViewById(R.id.shadow);
        rotateButton = findViewById(R.id.rotate);
        textTypeDialog = findViewById(R.id.textTypeDialog);
        textSizeDialog = findViewById(R.id.textSizeDialog);
        textAlignDialog = findViewById(R.id.textAlignDialog);
        textBoldItalicDialog = findViewById(R.id.textBoldItalicDialog);
        textShadowDialog = findViewById(R.id.textShadowDialog);
        textRotationDialog = findViewById(R.id.textRotationDialog);
        framesButton = findViewById(R.id.frames);
        effectsButton = findViewById(R.id.effects);
        rainbowButton = findViewById(R.id.rainbow);
        sparkleButton = findViewById(R.id.sparkle);
        stickersButton = findViewById(R.id.stickers);
        artworkButton = findViewById(R.id.artwork);
        textButton = findViewById(R.id.text);
        blendButton = findViewById(R.id.blend);
        fontsRecycler = findViewById(R.id.fontsRecyclerView);
        fontsRecycler.setLayoutManager(new LinearLayoutManager(EditActivity.this, LinearLayout.HORIZONTAL, false));

        // Every name must exist under the assets fonts folder, because FontAdapter builds a
        // Typeface from it on each bind. The first nine entries get a different preview text and
        // centered alignment.
        fontFiles = new String[]{"f0.ttf", "f1.ttf", "f2.ttf", "f3.ttf", "f4.ttf", "f5.ttf", "f6.ttf", "f7.ttf", "f8.ttf", "AlexBrush-Regular-OTF.otf", "always forever.ttf", "AmaticSC-Regular.ttf", "Barrio-Regular.otf", "BEBAS.ttf", "BebasNeue Light.otf", "Blackout Sunrise.ttf", "Blackout Two AM.ttf", "Brain Flower.ttf", "Canter Bold 3D.otf", "Canter Bold Strips.otf", "Canter Light.otf", "Chunkfive.otf", "Comfortaa-Bold.ttf", "Comfortaa-Regular.ttf", "font1.ttf", "FontMain.ttf", "GeosansLight.ttf", "GreatVibes-Regular.otf", "Haymaker.ttf", "Homestead-Display.ttf", "Intro Inline.otf", "JennaSue.ttf", "Joyful Juliana.ttf", "JUICE Bold Italic.ttf", "Kautiva Pro Black Italic.otf", "knewave.otf", "Langdon.otf", "Lavanderia Delicate.otf", "Lavanderia Regular.otf", "Lavanderia Sturdy.otf", "LeagueGothic-Italic.otf", "LeagueGothic-Regular.otf", "LearningCurve_OT.otf", "Liberator.otf", "Lobster 1.4.otf", "Lumberjack_New_jane.otf", "Market_Deco.ttf", "Masana Grata.otf", "Masana Propia.otf", "Mathlete-Bulky.otf", "MavenProLight-100.otf", "Metropolis 1920.otf", "Mission-Script.otf", "Monoton-Regular.ttf", "Museo Slab.otf", "MuseoSans_300.otf", "NEORD.ttf", "Ostrich Bold.ttf", "Ostrich Rounded.ttf", "Pacifico.ttf", "provence.otf", "ProximaNova-Semibold.otf", "Quicksand_Dash.otf", "Quirky Nots.otf", "Ribbon_V2_2011.otf", "Roboto-Light.ttf", "Roboto-Thin.ttf", "Sequi_regular.otf", "TheanoDidot-Regular.ttf", "Trend Slab.otf", "True Lies.ttf", "True North Black.otf", "Vagabond_Revised.otf", "Venera-900.otf", "Vetka.otf", "Windsong.ttf", "Wisdom Script.otf"};

        // getExtras returns null for an intent without extras, which would make the next line
        // throw; the image extra is required.
        Bundle b = getIntent().getExtras();

        imagePath = b.getString("image");

        // Uri.parse turns the stored string back into the URI the base picture is loaded from.
        backgroundImage.setImageURI(Uri.parse(imagePath));

        // Tapping empty space closes whatever tool or panel is open and deselects all overlays;
        // rootLayout below does exactly the same.
        bodyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toolMode = 0;
                resetToolIcons();
                hidePanels();
                deselectOverlays();
            }
        });

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toolMode = 0;
                resetToolIcons();
                hidePanels();
                deselectOverlays();

            }
        });

        // The font tab has no overlay-specific state of its own, so its listener is set once here
        // rather than in setupTextControls; the font list is rebound per overlay instead.
        typeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTextPanels();
                textTypeDialog.setVisibility(View.VISIBLE);
            }
        });

        // An empty click listener makes the panel clickable, so taps on its empty area are
        // consumed by the panel instead of passing through to the views behind it.
        textSizeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Same reason as above: the listener only makes the shadow panel consume taps.
        textShadowDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Same reason: taps between the opacity bars are consumed by their layout.
        seekBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Same reason: taps on the rotation panel's background are consumed there.
        textRotationDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Same reason: taps on the image overlay control panel's background are consumed there.
        stickersColorsDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // Frames tool. The first tap binds the frames bar, shows the picker with the frames bar in
        // place of the effects bar, and lists frame assets in mode 1; a tap while frames are
        // already open closes everything. Overlays are deselected either way.
        framesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolMode != 1) {
                    toolMode = 1;
                    // The listener is set on every opening; it holds no state, so setting it again
                    // only replaces an identical listener.
                    framesSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // progress is an int, so this calls ImageView's int overload, which
                            // sets the image's alpha on a 0 to 255 scale, not the view's 0 to 1
                            // alpha that the effects bar uses.
                            framesImage.setAlpha(progress);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });

                    resetToolIcons();
                    framesButton.setImageResource(R.drawable.ic_action_frame_on);
                    hidePanels();
                    // Frames show their own bar and hide the effects bar; both sit in
                    // seekBarLayout, and INVISIBLE keeps the hidden bar's space.
                    seekBarLayout.setVisibility(View.VISIBLE);
                    stickersDialog.setVisibility(View.VISIBLE);
                    effectsSeekBar.setVisibility(View.INVISIBLE);
                    framesSeekBar.setVisibility(View.VISIBLE);

                    String[] files;
                    String[] thumbFiles;

                    // Thumbnails and full images are parallel arrays matched by index. Entry 0 in
                    // both is the same thumbnail; in mode 1 a tap on position 0 hides the frame
                    // layer, so the full image at index 0 is never loaded.
                    thumbFiles = new String[]{"frames/thumb_frame_00000.png", "frames/thumb_frame_00001.png", "frames/thumb_frame_00002.png", "frames/thumb_frame_00003.png", "frames/thumb_frame_00004.png", "frames/thumb_frame_00005.png", "frames/thumb_frame_00006.png", "frames/thumb_frame_00007.png", "frames/thumb_frame_00008.png", "frames/thumb_frame_00009.png", "frames/thumb_frame_00010.png", "frames/thumb_frame_00011.png", "frames/thumb_frame_00012.png", "frames/thumb_frame_00013.png", "frames/thumb_frame_00014.png", "frames/thumb_frame_00015.png", "frames/thumb_frame_00016.png", "frames/thumb_frame_00017.png", "frames/thumb_frame_00018.png", "frames/thumb_frame_00019.png", "frames/thumb_frame_00020.png", "frames/thumb_frame_00021.png", "frames/thumb_frame_00022.png", "frames/thumb_frame_00023.png", "frames/thumb_frame_00024.png", "frames/thumb_frame_00025.png", "frames/thumb_frame_00026.png", "frames/thumb_frame_00027.png", "frames/thumb_frame_00028.png", "frames/thumb_frame_00029.png", "frames/thumb_frame_00030.png", "frames/thumb_frame_00031.png", "frames/thumb_frame_00032.png", "frames/thumb_frame_00033.png", "frames/thumb_frame_00034.png", "frames/thumb_frame_00035.png", "frames/thumb_frame_00036.png"};
                    files = new String[]{"frames/thumb_frame_00000.png", "frames/frame_00001.png", "frames/frame_00002.png", "frames/frame_00003.png", "frames/frame_00004.png", "frames/frame_00005.png", "frames/frame_00006.png", "frames/frame_00007.png", "frames/frame_00008.png", "frames/frame_00009.png", "frames/frame_00010.png", "frames/frame_00011.png", "frames/frame_00012.png", "frames/frame_00013.png", "frames/frame_00014.png", "frames/frame_00015.png", "frames/frame_00016.png", "frames/frame_00017.png", "frames/frame_00018.png", "frames/frame_00019.png", "frames/frame_00020.png", "frames/frame_00021.png", "frames/frame_00022.png", "frames/frame_00023.png", "frames/frame_00024.png", "frames/frame_00025.png", "frames/frame_00026.png", "frames/frame_00027.png", "frames/frame_00028.png", "frames/frame_00029.png", "frames/frame_00030.png", "frames/frame_00031.png", "frames/frame_00032.png", "frames/frame_00033.png", "frames/frame_00034.png", "frames/frame_00035.png", "frames/frame_00036.png"};

                    // Mode 1 makes a tap set or hide the frame layer; the new adapter replaces
                    // whatever catalog the picker showed before.
                    stickersRecycler.setAdapter(new StickerAdapter(EditActivity.this, thumbFiles, files, 1));
                } else {
                    toolMode = 0;
                    resetToolIcons();
                    hidePanels();
                }
                // Deselection runs whether the tool was just opened or just closed.
                deselectOverlays();
            }
        });
        // Effects tool, built like frames but in mode 2 and with the effects bar, whose listener
        // is set once at the end of onCreate.
        effectsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolMode != 2) {
                    toolMode = 2;
                    // Seeds the slider from the layer's current alpha, scaled to 0–100 and
                    // rounded, since 0.53f * 100 is just under 53. For example, 0.5 gives 50.
                    // setProgress fires the listener set at the end of onCreate, which parses 50
                    // back to 0.5, so opening the panel keeps the layer's opacity.
                    effectsSeekBar.setProgress(Math.round(effectsImage.getAlpha() * 100));
                    resetToolIcons();
                    effectsButton.setImageResource(R.drawable.ic_action_effects_on);
                    hidePanels();
                    stickersDialog.setVisibility(View.VISIBLE);
                    seekBarLayout.setVisibility(View.VISIBLE);
                    framesSeekBar.setVisibility(View.INVISIBLE);
                    effectsSeekBar.setVisibility(View.VISIBLE);

                    String[] files;
                    String[] thumbFiles;

                    // Entry 0 again pairs with the thumbnail and stands for no effect, since mode
                    // 2 hides the effects layer at position 0. Full images mix webp and jpg;
                    // BitmapFactory decodes both.
                    thumbFiles = new String[]{"effects/thumb_effect_00000.jpg", "effects/thumb_effect_00001.jpg", "effects/thumb_effect_00002.jpg", "effects/thumb_effect_00003.jpg", "effects/thumb_effect_00004.jpg", "effects/thumb_effect_00005.jpg", "effects/thumb_effect_00006.jpg", "effects/thumb_effect_00007.jpg", "effects/thumb_effect_00008.jpg", "effects/thumb_effect_00009.jpg", "effects/thumb_effect_00010.jpg", "effects/thumb_effect_00011.jpg", "effects/thumb_effect_00012.jpg", "effects/thumb_effect_00013.jpg", "effects/thumb_effect_00014.jpg", "effects/thumb_effect_00015.jpg", "effects/thumb_effect_00016.jpg", "effects/thumb_effect_00017.jpg", "effects/thumb_effect_00018.jpg", "effects/thumb_effect_00019.jpg", "effects/thumb_effect_00020.jpg", "effects/thumb_effect_00021.jpg", "effects/thumb_effect_00022.jpg", "effects/thumb_effect_00023.jpg", "effects/thumb_effect_00024.jpg", "effects/thumb_effect_00025.jpg", "effects/thumb_effect_00026.jpg", "effects/thumb_effect_00027.jpg", "effects/thumb_effect_00028.jpg", "effects/thumb_effect_00029.jpg", "effects/thumb_effect_00030.jpg", "effects/thumb_effect_00031.jpg", "effects/thumb_effect_00032.jpg", "effects/thumb_effect_00033.jpg", "effects/thumb_effect_00034.jpg", "effects/thumb_effect_00035.jpg", "effects/thumb_effect_00036.jpg", "effects/thumb_effect_00037.jpg", "effects/thumb_effect_00038.jpg", "effects/thumb_effect_00039.jpg", "effects/thumb_effect_00040.jpg", "effects/thumb_effect_00041.jpg", "effects/thumb_effect_00042.jpg", "effects/thumb_effect_00043.jpg", "effects/thumb_effect_00044.jpg"};
                    files = new String[]{"effects/thumb_effect_00000.jpg", "effects/effect_00001.webp", "effects/effect_00002.webp", "effects/effect_00003.webp", "effects/effect_00004.webp", "effects/effect_00005.webp", "effects/effect_00006.webp", "effects/effect_00007.webp", "effects/effect_00008.webp", "effects/effect_00009.webp", "effects/effect_00010.webp", "effects/effect_00011.webp", "effects/effect_00012.webp", "effects/effect_00013.jpg", "effects/effect_00014.webp", "effects/effect_00015.webp", "effects/effect_00016.webp", "effects/effect_00017.webp", "effects/effect_00018.webp", "effects/effect_00019.webp", "effects/effect_00020.webp", "effects/effect_00021.webp", "effects/effect_00022.webp", "effects/effect_00023.webp", "effects/effect_00024.webp", "effects/effect_00025.webp", "effects/effect_00026.webp", "effects/effect_00027.webp", "effects/effect_00028.webp", "effects/effect_00029.webp", "effects/effect_00030.webp", "effects/effect_00031.webp", "effects/effect_00032.webp", "effects/effect_00033.webp", "effects/effect_00034.webp", "effects/effect_00035.webp", "effects/effect_00036.webp", "effects/effect_00037.webp", "effects/effect_00038.webp", "effects/effect_00039.webp", "effects/effect_00040.webp", "effects/effect_00041.webp", "effects/effect_00042.webp", "effects/effect_00043.webp", "effects/effect_00044.webp"};

                    // Mode 2 makes a tap set or hide the effects layer instead of the frame layer.
                    stickersRecycler.setAdapter(new StickerAdapter(EditActivity.this, thumbFiles, files, 2));
                } else {
                    toolMode = 0;
                    resetToolIcons();
                    hidePanels();
                }

                deselectOverlays();
            }
        });


        // Rainbow, sparkle, stickers, artwork and blend all open the same picker in mode 3, where
        // each tap places a new movable image overlay. They differ only in toolMode value, icon
        // and asset lists, and they hide the opacity bars.
        rainbowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolMode != 3) {
                    toolMode = 3;
                    resetToolIcons();
                    rainbowButton.setImageResource(R.drawable.ic_action_rainbow_on);
                    hidePanels();
                    // Opacity bars apply only to frames and effects, so they are made invisible
                    // here; INVISIBLE keeps their layout space, unlike GONE.
                    seekBarLayout.setVisibility(View.INVISIBLE);
                    stickersDialog.setVisibility(View.VISIBLE);

                    String[] files;
                    String[] thumbFiles;

                    // Here index 0 is a real rainbow image, since mode 3 has no hide entry and
                    // every position places an overlay.
                    thumbFiles = new String[]{"rainbows/thumb_rainbow_00000.png", "rainbows/thumb_rainbow_00001.png", "rainbows/thumb_rainbow_00002.png", "rainbows/thumb_rainbow_00003.png", "rainbows/thumb_rainbow_00004.png", "rainbows/thumb_rainbow_00005.png", "rainbows/thumb_rainbow_00006.png", "rainbows/thumb_rainbow_00007.png", "rainbows/thumb_rainbow_00008.png", "rainbows/thumb_rainbow_00009.png", "rainbows/thumb_rainbow_00010.png", "rainbows/thumb_rainbow_00011.png", "rainbows/thumb_rainbow_00012.png", "rainbows/thumb_rainbow_00013.png", "rainbows/thumb_rainbow_00014.png", "rainbows/thumb_rainbow_00015.png", "rainbows/thumb_rainbow_00016.png", "rainbows/thumb_rainbow_00017.png", "rainbows/thumb_rainbow_00018.png", "rainbows/thumb_rainbow_00019.png", "rainbows/thumb_rainbow_00020.png", "rainbows/thumb_rainbow_00021.png", "rainbows/thumb_rainbow_00022.png", "rainbows/thumb_rainbow_00023.png", "rainbows/thumb_rainbow_00024.png", "rainbows/thumb_rainbow_00025.png", "rainbows/thumb_rainbow_00026.png", "rainbows/thumb_rainbow_00027.png", "rainbows/thumb_rainbow_00028.png", "rainbows/thumb_rainbow_00029.png", "rainbows/thumb_rainbow_00030.png", "rainbows/thumb_rainbow_00031.png", "rainbows/thumb_rainbow_00032.png", "rainbows/thumb_rainbow_00033.png", "rainbows/thumb_rainbow_00034.png", "rainbows/thumb_rainbow_00035.png", "rainbows/thumb_rainbow_00036.png", "rainbows/thumb_rainbow_00037.png", "rainbows/thumb_rainbow_00038.png", "rainbows/thumb_rainbow_00039.png", "rainbows/thumb_rainbow_00040.png", "rainbows/thumb_rainbow_00041.png", "rainbows/thumb_rainbow_00042.png", "rainbows/thumb_rainbow_00043.png", "rainbows/thumb_rainbow_00044.png", "rainbows/thumb_rainbow_00045.png", "rainbows/thumb_rainbow_00046.png", "rainbows/thumb_rainbow_00047.png", "rainbows/thumb_rainbow_00048.png", "rainbows/thumb_rainbow_00049.png", "rainbows/thumb_rainbow_00050.png", "rainbows/thumb_rainbow_00051.png", "rainbows/thumb_rainbow_00052.png", "rainbows/thumb_rainbow_00053.png", "rainbows/thumb_rainbow_00054.png", "rainbows/thumb_rainbow_00055.png", "rainbows/thumb_rainbow_00056.png", "rainbows/thumb_rainbow_00057.png", "rainbows/thumb_rainbow_00058.png", "rainbows/thumb_rainbow_00059.png", "rainbows/thumb_rainbow_00060.png", "rainbows/thumb_rainbow_00061.png", "rainbows/thumb_rainbow_00062.png", "rainbows/thumb_rainbow_00063.png", "rainbows/thumb_rainbow_00064.png", "rainbows/thumb_rainbow_00065.png", "rainbows/thumb_rainbow_00066.png", "rainbows/thumb_rainbow_00067.png", "rainbows/thumb_rainbow_00068.png", "rainbows/thumb_rainbow_00069.png", "rainbows/thumb_rainbow_00070.png", "rainbows/thumb_rainbow_00071.png", "rainbows/thumb_rainbow_00072.png", "rainbows/thumb_rainbow_00073.png", "rainbows/thumb_rainbow_00074.png", "rainbows/thumb_rainbow_00075.png", "rainbows/thumb_rainbow_00076.png", "rainbows/thumb_rainbow_00077.png", "rainbows/thumb_rainbow_00078.png", "rainbows/thumb_rainbow_00079.png", "rainbows/thumb_rainbow_00080.png", "rainbows/thumb_rainbow_00081.png", "rainbows/thumb_rainbow_00082.png", "rainbows/thumb_rainbow_00083.png", "rainbows/thumb_rainbow_00084.png", "rainbows/thumb_rainbow_00085.png", "rainbows/thumb_rainbow_00086.png", "rainbows/thumb_rainbow_00087.png", "rainbows/thumb_rainbow_00088.png", "rainbows/thumb_rainbow_00089.png", "rainbows/thumb_rainbow_00090.png", "rainbows/thumb_rainbow_00091.png", "rainbows/thumb_rainbow_00092.png", "rainbows/thumb_rainbow_00093.png", "rainbows/thumb_rainbow_00094.png", "rainbows/thumb_rainbow_00095.png", "rainbows/thumb_rainbow_00096.png", "rainbows/thumb_rainbow_00097.png", "rainbows/thumb_rainbow_00098.png", "rainbows/thumb_rainbow_00099.png", "rainbows/thumb_rainbow_00100.png", "rainbows/thumb_rainbow_00101.png", "rainbows/thumb_rainbow_00102.png", "rainbows/thumb_rainbow_00103.png", "rainbows/thumb_rainbow_00104.png", "rainbows/thumb_rainbow_00105.png", "rainbows/thumb_rainbow_00106.png", "rainbows/thumb_rainbow_00107.png", "rainbows/thumb_rainbow_00108.png"};
                    files = new String[]{"rainbows/rainbow_00000.png", "rainbows/rainbow_00001.png", "rainbows/rainbow_00002.png", "rainbows/rainbow_00003.png", "rainbows/rainbow_00004.png", "rainbows/rainbow_00005.png", "rainbows/rainbow_00006.png", "rainbows/rainbow_00007.png", "rainbows/rainbow_00008.png", "rainbows/rainbow_00009.png", "rainbows/rainbow_00010.png", "rainbows/rainbow_00011.png", "rainbows/rainbow_00012.png", "rainbows/rainbow_00013.png", "rainbows/rainbow_00014.png", "rainbows/rainbow_00015.png", "rainbows/rainbow_00016.png", "rainbows/rainbow_00017.png", "rainbows/rainbow_00018.png", "rainbows/rainbow_00019.png", "rainbows/rainbow_00020.png", "rainbows/rainbow_00021.png", "rainbows/rainbow_00022.png", "rainbows/rainbow_00023.png", "rainbows/rainbow_00024.png", "rainbows/rainbow_00025.png", "rainbows/rainbow_00026.png", "rainbows/rainbow_00027.png", "rainbows/rainbow_00028.png", "rainbows/rainbow_00029.png", "rainbows/rainbow_00030.png", "rainbows/rainbow_00031.png", "rainbows/rainbow_00032.png", "rainbows/rainbow_00033.png", "rainbows/rainbow_00034.png", "rainbows/rainbow_00035.png", "rainbows/rainbow_00036.png", "rainbows/rainbow_00037.png", "rainbows/rainbow_00038.png", "rainbows/rainbow_00039.png", "rainbows/rainbow_00040.png", "rainbows/rainbow_00041.png", "rainbows/rainbow_00042.png", "rainbows/rainbow_00043.png", "rainbows/rainbow_00044.png", "rainbows/rainbow_00045.png", "rainbows/rainbow_00046.png", "rainbows/rainbow_00047.png", "rainbows/rainbow_00048.png", "rainbows/rainbow_00049.png", "rainbows/rainbow_00050.png", "rainbows/rainbow_00051.png", "rainbows/rainbow_00052.png", "rainbows/rainbow_00053.png", "rainbows/rainbow_00054.png", "rainbows/rainbow_00055.png", "rainbows/rainbow_00056.png", "rainbows/rainbow_00057.png", "rainbows/rainbow_00058.png", "rainbows/rainbow_00059.png", "rainbows/rainbow_00060.png", "rainbows/rainbow_00061.png", "rainbows/rainbow_00062.png", "rainbows/rainbow_00063.png", "rainbows/rainbow_00064.png", "rainbows/rainbow_00065.png", "rainbows/rainbow_00066.png", "rainbows/rainbow_00067.png", "rainbows/rainbow_00068.png", "rainbows/rainbow_00069.png", "rainbows/rainbow_00070.png", "rainbows/rainbow_00071.png", "rainbows/rainbow_00072.png", "rainbows/rainbow_00073.png", "rainbows/rainbow_00074.png", "rainbows/rainbow_00075.png", "rainbows/rainbow_00076.png", "rainbows/rainbow_00077.png", "rainbows/rainbow_00078.png", "rainbows/rainbow_00079.png", "rainbows/rainbow_00080.png", "rainbows/rainbow_00081.png", "rainbows/rainbow_00082.png", "rainbows/rainbow_00083.png", "rainbows/rainbow_00084.png", "rainbows/rainbow_00085.png", "rainbows/rainbow_00086.png", "rainbows/rainbow_00087.png", "rainbows/rainbow_00088.png", "rainbows/rainbow_00089.png", "rainbows/rainbow_00090.png", "rainbows/rainbow_00091.png", "rainbows/rainbow_00092.png", "rainbows/rainbow_00093.png", "rainbows/rainbow_00094.png", "rainbows/rainbow_00095.png", "rainbows/rainbow_00096.png", "rainbows/rainbow_00097.png", "rainbows/rainbow_00098.png", "rainbows/rainbow_00099.png", "rainbows/rainbow_00100.png", "rainbows/rainbow_00101.png", "rainbows/rainbow_00102.png", "rainbows/rainbow_00103.png", "rainbows/rainbow_00104.png", "rainbows/rainbow_00105.png", "rainbows/rainbow_00106.png", "rainbows/rainbow_00107.png", "rainbows/rainbow_00108.png"};

                    stickersRecycler.setAdapter(new StickerAdapter(EditActivity.this, thumbFiles, files, 3));
                } else {
                    toolMode = 0;
                    resetToolIcons();
                    hidePanels();
                }
                deselectOverlays();
            }
        });
        // Sparkle catalog; its lists start at 00001 and mode 3 treats every position alike.
        sparkleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolMode != 4) {
                    toolMode = 4;
                    resetToolIcons();
                    sparkleButton.setImageResource(R.drawable.ic_action_sparkles_on);
                    hidePanels();
                    seekBarLayout.setVisibility(View.INVISIBLE);
                    stickersDialog.setVisibility(View.VISIBLE);

                    String[] files;
                    String[] thumbFiles;

                    thumbFiles = new String[]{"sparkles/thumb_sparkle_00001.png", "sparkles/thumb_sparkle_00002.png", "sparkles/thumb_sparkle_00003.png", "sparkles/thumb_sparkle_00004.png", "sparkles/thumb_sparkle_00005.png", "sparkles/thumb_sparkle_00006.png", "sparkles/thumb_sparkle_00007.png", "sparkles/thumb_sparkle_00008.png", "sparkles/thumb_sparkle_00009.png", "sparkles/thumb_sparkle_00010.png", "sparkles/thumb_sparkle_00011.png", "sparkles/thumb_sparkle_00012.png", "sparkles/thumb_sparkle_00013.png", "sparkles/thumb_sparkle_00014.png", "sparkles/thumb_sparkle_00015.png", "sparkles/thumb_sparkle_00016.png", "sparkles/thumb_sparkle_00017.png", "sparkles/thumb_sparkle_00018.png", "sparkles/thumb_sparkle_00019.png", "sparkles/thumb_sparkle_00020.png", "sparkles/thumb_sparkle_00021.png", "sparkles/thumb_sparkle_00022.png", "sparkles/thumb_sparkle_00023.png", "sparkles/thumb_sparkle_00024.png", "sparkles/thumb_sparkle_00025.png", "sparkles/thumb_sparkle_00026.png", "sparkles/thumb_sparkle_00027.png", "sparkles/thumb_sparkle_00028.png", "sparkles/thumb_sparkle_00029.png", "sparkles/thumb_sparkle_00030.png", "sparkles/thumb_sparkle_00031.png", "sparkles/thumb_sparkle_00032.png", "sparkles/thumb_sparkle_00033.png", "sparkles/thumb_sparkle_00034.png", "sparkles/thumb_sparkle_00035.png", "sparkles/thumb_sparkle_00036.png", "sparkles/thumb_sparkle_00037.png", "sparkles/thumb_sparkle_00038.png", "sparkles/thumb_sparkle_00039.png", "sparkles/thumb_sparkle_00040.png", "sparkles/thumb_sparkle_00041.png", "sparkles/thumb_sparkle_00042.png", "sparkles/thumb_sparkle_00043.png", "sparkles/thumb_sparkle_00044.png", "sparkles/thumb_sparkle_00045.png", "sparkles/thumb_sparkle_00046.png", "sparkles/thumb_sparkle_00047.png", "sparkles/thumb_sparkle_00048.png", "sparkles/thumb_sparkle_00049.png", "sparkles/thumb_sparkle_00050.png", "sparkles/thumb_sparkle_00051.png", "sparkles/thumb_sparkle_00052.png", "sparkles/thumb_sparkle_00053.png", "sparkles/thumb_sparkle_00054.png", "sparkles/thumb_sparkle_00055.png", "sparkles/thumb_sparkle_00056.png", "sparkles/thumb_sparkle_00057.png", "sparkles/thumb_sparkle_00058.png", "sparkles/thumb_sparkle_00059.png", "sparkles/thumb_sparkle_00060.png", "sparkles/thumb_sparkle_00061.png", "sparkles/thumb_sparkle_00062.png", "sparkles/thumb_sparkle_00063.png", "sparkles/thumb_sparkle_00064.png", "sparkles/thumb_sparkle_00065.png", "sparkles/thumb_sparkle_00066.png", "sparkles/thumb_sparkle_00067.png", "sparkles/thumb_sparkle_00068.png", "sparkles/thumb_sparkle_00069.png", "sparkles/thumb_sparkle_00070.png", "sparkles/thumb_sparkle_00071.png", "sparkles/thumb_sparkle_00072.png", "sparkles/thumb_sparkle_00073.png", "sparkles/thumb_sparkle_00074.png", "sparkles/thumb_sparkle_00075.png", "sparkles/thumb_sparkle_00076.png", "sparkles/thumb_sparkle_00077.png", "sparkles/thumb_sparkle_00078.png", "sparkles/thumb_sparkle_00079.png", "sparkles/thumb_sparkle_00080.png", "sparkles/thumb_sparkle_00081.png", "sparkles/thumb_sparkle_00082.png", "sparkles/thumb_sparkle_00083.png", "sparkles/thumb_sparkle_00084.png", "sparkles/thumb_sparkle_00085.png"};
                    files = new String[]{"sparkles/sparkle_00001.png", "sparkles/sparkle_00002.png", "sparkles/sparkle_00003.png", "sparkles/sparkle_00004.png", "sparkles/sparkle_00005.png", "sparkles/sparkle_00006.png", "sparkles/sparkle_00007.png", "sparkles/sparkle_00008.png", "sparkles/sparkle_00009.png", "sparkles/sparkle_00010.png", "sparkles/sparkle_00011.png", "sparkles/sparkle_00012.png", "sparkles/sparkle_00013.png", "sparkles/sparkle_00014.png", "sparkles/sparkle_00015.png", "sparkles/sparkle_00016.png", "sparkles/sparkle_00017.png", "sparkles/sparkle_00018.png", "sparkles/sparkle_00019.png", "sparkles/sparkle_00020.png", "sparkles/sparkle_00021.png", "sparkles/sparkle_00022.png", "sparkles/sparkle_00023.png", "sparkles/sparkle_00024.png", "sparkles/sparkle_00025.png", "sparkles/sparkle_00026.png", "sparkles/sparkle_00027.png", "sparkles/sparkle_00028.png", "sparkles/sparkle_00029.png", "sparkles/sparkle_00030.png", "sparkles/sparkle_00031.png", "sparkles/sparkle_00032.png", "sparkles/sparkle_00033.png", "sparkles/sparkle_00034.png", "sparkles/sparkle_00035.png", "sparkles/sparkle_00036.png", "sparkles/sparkle_00037.png", "sparkles/sparkle_00038.png", "sparkles/sparkle_00039.png", "sparkles/sparkle_00040.png", "sparkles/sparkle_00041.png", "sparkles/sparkle_00042.png", "sparkles/sparkle_00043.png", "sparkles/sparkle_00044.png", "sparkles/sparkle_00045.png", "sparkles/sparkle_00046.png", "sparkles/sparkle_00047.png", "sparkles/sparkle_00048.png", "sparkles/sparkle_00049.png", "sparkles/sparkle_00050.png", "sparkles/sparkle_00051.png", "sparkles/sparkle_00052.png", "sparkles/sparkle_00053.png", "sparkles/sparkle_00054.png", "sparkles/sparkle_00055.png", "sparkles/sparkle_00056.png", "sparkles/sparkle_00057.png", "sparkles/sparkle_00058.png", "sparkles/sparkle_00059.png", "sparkles/sparkle_00060.png", "sparkles/sparkle_00061.png", "sparkles/sparkle_00062.png", "sparkles/sparkle_00063.png", "sparkles/sparkle_00064.png", "sparkles/sparkle_00065.png", "sparkles/sparkle_00066.png", "sparkles/sparkle_00067.png", "sparkles/sparkle_00068.png", "sparkles/sparkle_00069.png", "sparkles/sparkle_00070.png", "sparkles/sparkle_00071.png", "sparkles/sparkle_00072.png", "sparkles/sparkle_00073.png", "sparkles/sparkle_00074.png", "sparkles/sparkle_00075.png", "sparkles/sparkle_00076.png", "sparkles/sparkle_00077.png", "sparkles/sparkle_00078.png", "sparkles/sparkle_00079.png", "sparkles/sparkle_00080.png", "sparkles/sparkle_00081.png", "sparkles/sparkle_00082.png", "sparkles/sparkle_00083.png", "sparkles/sparkle_00084.png", "sparkles/sparkle_00085.png"};

                    stickersRecycler.setAdapter(new StickerAdapter(EditActivity.this, thumbFiles, files, 3));
                } else {
                    toolMode = 0;
                    resetToolIcons();
                    hidePanels();
                }
                deselectOverlays();
            }
        });
        // Sticker catalog; both lists skip the same numbers, so index i still pairs each thumbnail
        // with its full image.
        stickersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolMode != 5) {
                    toolMode = 5;
                    resetToolIcons();
                    stickersButton.setImageResource(R.drawable.ic_action_stickers_on);
                    hidePanels();
                    seekBarLayout.setVisibility(View.INVISIBLE);
                    stickersDialog.setVisibility(View.VISIBLE);

                    String[] files;
                    String[] thumbFiles;

                    thumbFiles = new String[]{"stickers/thumb_sticker_00001.png", "stickers/thumb_sticker_00002.png", "stickers/thumb_sticker_00003.png", "stickers/thumb_sticker_00004.png", "stickers/thumb_sticker_00005.png", "stickers/thumb_sticker_00006.png", "stickers/thumb_sticker_00007.png", "stickers/thumb_sticker_00008.png", "stickers/thumb_sticker_00009.png", "stickers/thumb_sticker_00010.png", "stickers/thumb_sticker_00018.png", "stickers/thumb_sticker_00019.png", "stickers/thumb_sticker_00020.png", "stickers/thumb_sticker_00021.png", "stickers/thumb_sticker_00022.png", "stickers/thumb_sticker_00023.png", "stickers/thumb_sticker_00024.png", "stickers/thumb_sticker_00025.png", "stickers/thumb_sticker_00026.png", "stickers/thumb_sticker_00027.png", "stickers/thumb_sticker_00028.png", "stickers/thumb_sticker_00029.png", "stickers/thumb_sticker_00030.png", "stickers/thumb_sticker_00031.png", "stickers/thumb_sticker_00032.png", "stickers/thumb_sticker_00033.png", "stickers/thumb_sticker_00034.png", "stickers/thumb_sticker_00035.png", "stickers/thumb_sticker_00036.png", "stickers/thumb_sticker_00037.png", "stickers/thumb_sticker_00038.png", "stickers/thumb_sticker_00039.png", "stickers/thumb_sticker_00040.png", "stickers/thumb_sticker_00041.png", "stickers/thumb_sticker_00042.png", "stickers/thumb_sticker_00043.png", "stickers/thumb_sticker_00044.png", "stickers/thumb_sticker_00045.png", "stickers/thumb_sticker_00046.png", "stickers/thumb_sticker_00047.png", "stickers/thumb_sticker_00048.png", "stickers/thumb_sticker_00049.png", "stickers/thumb_sticker_00050.png", "stickers/thumb_sticker_00051.png", "stickers/thumb_sticker_00052.png", "stickers/thumb_sticker_00053.png", "stickers/thumb_sticker_00054.png", "stickers/thumb_sticker_00055.png", "stickers/thumb_sticker_00056.png", "stickers/thumb_sticker_00057.png", "stickers/thumb_sticker_00058.png", "stickers/thumb_sticker_00059.png", "stickers/thumb_sticker_00060.png", "stickers/thumb_sticker_00061.png", "stickers/thumb_sticker_00062.png", "stickers/thumb_sticker_00063.png"};
                    files = new String[]{"stickers/sticker_00001.png", "stickers/sticker_00002.png", "stickers/sticker_00003.png", "stickers/sticker_00004.png", "stickers/sticker_00005.png", "stickers/sticker_00006.png", "stickers/sticker_00007.png", "stickers/sticker_00008.png", "stickers/sticker_00009.png", "stickers/sticker_00010.png", "stickers/sticker_00018.png", "stickers/sticker_00019.png", "stickers/sticker_00020.png", "stickers/sticker_00021.png", "stickers/sticker_00022.png", "stickers/sticker_00023.png", "stickers/sticker_00024.png", "stickers/sticker_00025.png", "stickers/sticker_00026.png", "stickers/sticker_00027.png", "stickers/sticker_00028.png", "stickers/sticker_00029.png", "stickers/sticker_00030.png", "stickers/sticker_00031.png", "stickers/sticker_00032.png", "stickers/sticker_00033.png", "stickers/sticker_00034.png", "stickers/sticker_00035.png", "stickers/sticker_00036.png", "stickers/sticker_00037.png", "stickers/sticker_00038.png", "stickers/sticker_00039.png", "stickers/sticker_00040.png", "stickers/sticker_00041.png", "stickers/sticker_00042.png", "stickers/sticker_00043.png", "stickers/sticker_00044.png", "stickers/sticker_00045.png", "stickers/sticker_00046.png", "stickers/sticker_00047.png", "stickers/sticker_00048.png", "stickers/sticker_00049.png", "stickers/sticker_00050.png", "stickers/sticker_00051.png", "stickers/sticker_00052.png", "stickers/sticker_00053.png", "stickers/sticker_00054.png", "stickers/sticker_00055.png", "stickers/sticker_00056.png", "stickers/sticker_00057.png", "stickers/sticker_00058.png", "stickers/sticker_00059.png", "stickers/sticker_00060.png", "stickers/sticker_00061.png", "stickers/sticker_00062.png", "stickers/sticker_00063.png"};

                    stickersRecycler.setAdapter(new StickerAdapter(EditActivity.this, thumbFiles, files, 3));
                } else {
                    toolMode = 0;
                    resetToolIcons();
                    hidePanels();
                }
                deselectOverlays();
            }
        });
        // Artwork uses images from the texts asset folder, placed as image overlays in mode 3.
        artworkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolMode != 6) {
                    toolMode = 6;
                    resetToolIcons();
                    artworkButton.setImageResource(R.drawable.ic_action_artwork_on);
                    hidePanels();
                    seekBarLayout.setVisibility(View.INVISIBLE);
                    stickersDialog.setVisibility(View.VISIBLE);

                    String[] files;
                    String[] thumbFiles;

                    thumbFiles = new String[]{"texts/thumb_text_00001.png", "texts/thumb_text_00002.png", "texts/thumb_text_00003.png", "texts/thumb_text_00004.png", "texts/thumb_text_00005.png", "texts/thumb_text_00006.png", "texts/thumb_text_00007.png", "texts/thumb_text_00008.png", "texts/thumb_text_00009.png", "texts/thumb_text_00010.png", "texts/thumb_text_00011.png", "texts/thumb_text_00012.png", "texts/thumb_text_00013.png", "texts/thumb_text_00014.png", "texts/thumb_text_00015.png", "texts/thumb_text_00016.png", "texts/thumb_text_00017.png", "texts/thumb_text_00018.png", "texts/thumb_text_00019.png", "texts/thumb_text_00020.png", "texts/thumb_text_00021.png", "texts/thumb_text_00022.png", "texts/thumb_text_00023.png", "texts/thumb_text_00024.png", "texts/thumb_text_00025.png", "texts/thumb_text_00026.png", "texts/thumb_text_00027.png", "texts/thumb_text_00028.png", "texts/thumb_text_00029.png", "texts/thumb_text_00030.png"};
                    files = new String[]{"texts/text_00001.png", "texts/text_00002.png", "texts/text_00003.png", "texts/text_00004.png", "texts/text_00005.png", "texts/text_00006.png", "texts/text_00007.png", "texts/text_00008.png", "texts/text_00009.png", "texts/text_00010.png", "texts/text_00011.png", "texts/text_00012.png", "texts/text_00013.png", "texts/text_00014.png", "texts/text_00015.png", "texts/text_00016.png", "texts/text_00017.png", "texts/text_00018.png", "texts/text_00019.png", "texts/text_00020.png", "texts/text_00021.png", "texts/text_00022.png", "texts/text_00023.png", "texts/text_00024.png", "texts/text_00025.png", "texts/text_00026.png", "texts/text_00027.png", "texts/text_00028.png", "texts/text_00029.png", "texts/text_00030.png"};

                    stickersRecycler.setAdapter(new StickerAdapter(EditActivity.this, thumbFiles, files, 3));
                } else {
                    toolMode = 0;
                    resetToolIcons();
                    hidePanels();
                }
                deselectOverlays();
            }
        });
        // The text tool keeps toolMode at 0, so pressing back while the text panel is open goes
        // straight to the exit prompt instead of closing the panel. Each tap adds another overlay
        // with placeholder text rather than toggling.
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolMode = 0;
                resetToolIcons();
                textButton.setImageResource(R.drawable.ic_action_add_text_on);
                hidePanels();
                // Text has no opacity bar; the text panel is shown here and shown again by
                // addTextOverlay.
                seekBarLayout.setVisibility(View.INVISIBLE);
                textDialog.setVisibility(View.VISIBLE);
                deselectOverlays();

                addTextOverlay("Text Here");
            }
        });

        // The blend button lists images from the arabtext asset folder; its thumbnail and full
        // image lists name the same files.
        blendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolMode != 7) {
                    toolMode = 7;
                    resetToolIcons();
                    blendButton.setImageResource(R.drawable.ic_action_add_arabic_text_on);
                    hidePanels();
                    seekBarLayout.setVisibility(View.INVISIBLE);
                    stickersDialog.setVisibility(View.VISIBLE);

                    String[] files;
                    String[] thumbFiles;

                    thumbFiles = new String[]{"arabtext/a1.png", "arabtext/a2.webp", "arabtext/a3.png", "arabtext/a4.webp", "arabtext/a5.webp", "arabtext/a6.webp", "arabtext/a7.webp", "arabtext/a8.webp", "arabtext/a9.webp", "arabtext/a10.webp", "arabtext/a11.webp", "arabtext/a12.webp", "arabtext/a13.webp", "arabtext/a14.webp", "arabtext/a15.webp", "arabtext/a16.webp", "arabtext/a17.webp", "arabtext/a18.webp", "arabtext/a19.webp", "arabtext/a20.webp", "arabtext/a21.webp", "arabtext/a22.webp", "arabtext/a23.webp"};
                    files = new String[]{"arabtext/a1.png", "arabtext/a2.webp", "arabtext/a3.png", "arabtext/a4.webp", "arabtext/a5.webp", "arabtext/a6.webp", "arabtext/a7.webp", "arabtext/a8.webp", "arabtext/a9.webp", "arabtext/a10.webp", "arabtext/a11.webp", "arabtext/a12.webp", "arabtext/a13.webp", "arabtext/a14.webp", "arabtext/a15.webp", "arabtext/a16.webp", "arabtext/a17.webp", "arabtext/a18.webp", "arabtext/a19.webp", "arabtext/a20.webp", "arabtext/a21.webp", "arabtext/a22.webp", "arabtext/a23.webp"};

                    stickersRecycler.setAdapter(new StickerAdapter(EditActivity.this, thumbFiles, files, 3));
                } else {
                    toolMode = 0;
                    resetToolIcons();
                    hidePanels();
                }
                deselectOverlays();
            }
        });

        // Same exit confirmation that the back key gives when no tool is open.
        backButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                confirmExit();
            }
        });
        // Closes all tools, then opens a full-screen save dialog showing a capture of
        // outputLayout. Each tap builds a new dialog with new listeners. Every share button
        // captures outputLayout again when pressed, so the shared image matches the editor at that
        // moment, while Save captures the dialog's own saveOutputLayout.
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                toolMode = 0;
                resetToolIcons();
                hidePanels();
                deselectOverlays();
                // A full-screen light theme without an action bar, so the save screen covers the
                // editor completely.
                saveDialog = new Dialog(EditActivity.this, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
                saveDialog.setContentView(R.layout.dialog_save);

                saveDialog.show();

                // nativeAdView must be set before loadNativeAd runs, because that call's callback
                // writes into it.
                nativeAdView = saveDialog.findViewById(R.id.my_template);
                // An interstitial may open on top of the new dialog right away, and saveBitmap may
                // show another one after a successful save.
                showInterstitialAd();
                loadNativeAd();

                ImageView savePic, cancelSave, shareTwitter, shareFacebook, shareInstagram, shareGooglePlus, shareSnapchat, shareGeneral, shareWhatsapp, shareVk, shareTumblr, sharePinterest, shareMessenger;
                ImageView saveImage;

                final RelativeLayout saveOutputLayout;

                shareTwitter = saveDialog.findViewById(R.id.shareTwitter);
                shareFacebook = saveDialog.findViewById(R.id.shareFacebook);
                shareInstagram = saveDialog.findViewById(R.id.shareInstagram);
                shareGooglePlus = saveDialog.findViewById(R.id.shareGooglePlus);
                shareSnapchat = saveDialog.findViewById(R.id.shareSnapchat);
                shareWhatsapp = saveDialog.findViewById(R.id.shareWhatsapp);
                shareGeneral = saveDialog.findViewById(R.id.shareGeneral);
                saveOutputLayout = saveDialog.findViewById(R.id.saveOutputLayout);
                shareVk = saveDialog.findViewById(R.id.shareVk);
                shareTumblr = saveDialog.findViewById(R.id.shareTumblr);
                sharePinterest = saveDialog.findViewById(R.id.sharePinterest);
                shareMessenger = saveDialog.findViewById(R.id.shareMessenger);

                saveImage = saveDialog.findViewById(R.id.image_save);
                // captureLayout deselects overlays again before drawing, then the bitmap becomes
                // the preview image.
                saveImage.setImageBitmap(captureLayout(outputLayout));
                cancelSave = saveDialog.findViewById(R.id.cancelSave);
                cancelSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing returns to the editor with all overlays still deselected and
                        // all tools closed.
                        saveDialog.dismiss();
                    }
                });
                savePic = saveDialog.findViewById(R.id.savePic);
                savePic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saves what the dialog's saveOutputLayout draws, not outputLayout; exit 0
                        // keeps both the editor and the dialog open.
                        saveBitmap(captureLayout(saveOutputLayout), getString(R.string.app_name), 0);
                    }
                });
                shareGeneral.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");

                        // Inserts a fresh capture with no title and shares its URI through a
                        // chooser.
                        String url = MediaStore.Images.Media.insertImage(getContentResolver(), captureLayout(outputLayout), null, null);
                        // A failed insert returns null; the check stops the share with a toast
                        // before Uri.parse would be handed null.
                        if (url == null) {
                            StyledToast.error(getBaseContext(), "Image Could Not Be Shared.", Toast.LENGTH_SHORT, false).show();
                            return;
                        }
                        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));

                        // The chooser lets the user pick any app that accepts image sends.
                        startActivity(Intent.createChooser(share, "Share Via"));
                    }
                });
                shareFacebook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each app button follows the same three steps with its own package name:
                        // capture outputLayout, insert it into MediaStore, then send the resulting
                        // URI to that package.
                        shareImageToApp("com.facebook.katana", insertBitmapIntoMediaStore(EditActivity.this, captureLayout(outputLayout)));
                    }
                });
                shareTwitter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareImageToApp("com.twitter.android", insertBitmapIntoMediaStore(EditActivity.this, captureLayout(outputLayout)));
                    }
                });
                shareInstagram.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareImageToApp("com.instagram.android", insertBitmapIntoMediaStore(EditActivity.this, captureLayout(outputLayout)));
                    }
                });
                shareSnapchat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareImageToApp("com.snapchat.android", insertBitmapIntoMediaStore(EditActivity.this, captureLayout(outputLayout)));
                    }
                });
                shareWhatsapp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareImageToApp("com.whatsapp", insertBitmapIntoMediaStore(EditActivity.this, captureLayout(outputLayout)));
                    }
                });
                shareVk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareImageToApp("com.vkontakte.android", insertBitmapIntoMediaStore(EditActivity.this, captureLayout(outputLayout)));
                    }
                });
                shareTumblr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareImageToApp("com.tumblr", insertBitmapIntoMediaStore(EditActivity.this, captureLayout(outputLayout)));
                    }
                });
                sharePinterest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareImageToApp("com.pinterest", insertBitmapIntoMediaStore(EditActivity.this, captureLayout(outputLayout)));
                    }
                });
                shareMessenger.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareImageToApp("com.facebook.orca", insertBitmapIntoMediaStore(EditActivity.this, captureLayout(outputLayout)));
                    }
                });
                shareGooglePlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareImageToApp("com.google.android.apps.plus", insertBitmapIntoMediaStore(EditActivity.this, captureLayout(outputLayout)));
                    }
                });


            }
        });
        effectsSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                float a;

                // Maps progress 0 to 100 onto view alpha 0 to 1 by building a decimal string.
                // Below 10 a zero is padded in, so 5 becomes 0.05 rather than 0.5; 10 to 99 give
                // 0.10 to 0.99, and 100 is handled apart because "0.100" would read as 0.1. A
                // value above 100 would read as thousandths, e.g. 150 gives 0.15, so the bar's
                // range has to stop at 100.
                if (progress == 100) {
                    a = 1f;
                } else {
                    if (progress < 10) {
                        a = Float.parseFloat("0.0" + progress);
                    } else {
                        a = Float.parseFloat("0." + progress);
                    }
                }

                effectsImage.setAlpha(a);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * Back first closes any open tool and deselects overlays; only with toolMode 0 does it ask to
     * exit. Both paths return true, so the default back action, which would finish the activity,
     * never runs. Other keys return false without calling the superclass.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
                if (toolMode == 0) {
                    confirmExit();
                    return true;
                } else {
                    toolMode = 0;
                    resetToolIcons();
                    hidePanels();
                    deselectOverlays();
                    return true;
                }
        }
        return false;
    }

    /**
     * Only direct children of rootLayout that are sticker or text overlays get deselected; other
     * children and overlays nested deeper are skipped.
     */
    public void deselectOverlays() {
        for (int i = 0; i < rootLayout.getChildCount(); i++) {
            if (rootLayout.getChildAt(i) instanceof StickerOverlay) {
                ((StickerOverlay) rootLayout.getChildAt(i)).deselect();
            } else {
                if (rootLayout.getChildAt(i) instanceof TextOverlay) {
                    ((TextOverlay) rootLayout.getChildAt(i)).deselect();
                }
            }
        }
    }

    /**
     * Hides the four top-level panels but leaves seekBarLayout and the text sub-panels as they
     * are; callers set those themselves.
     */
    public void hidePanels() {

        stickersDialog.setVisibility(View.GONE);
        effectsDialog.setVisibility(View.GONE);
        textDialog.setVisibility(View.GONE);
        stickersColorsDialog.setVisibility(View.GONE);
    }

    /**
     * Sets all eight tool icons to their off state; callers then light only the icon of the tool
     * being opened.
     */
    public void resetToolIcons() {
        framesButton.setImageResource(R.drawable.ic_action_frame_off);
        effectsButton.setImageResource(R.drawable.ic_action_effects_off);
        rainbowButton.setImageResource(R.drawable.ic_action_rainbow_off);
        sparkleButton.setImageResource(R.drawable.ic_action_sparkles_off);
        stickersButton.setImageResource(R.drawable.ic_action_stickers_off);
        artworkButton.setImageResource(R.drawable.ic_action_artwork_off);
        textButton.setImageResource(R.drawable.ic_action_add_text_off);
        blendButton.setImageResource(R.drawable.ic_action_add_arabic_text_off);
    }

    /**
     * Hides every text sub-panel; callers show one afterwards, so the text panel never has two
     * tabs open at once.
     */
    public void hideTextPanels() {

        textTypeDialog.setVisibility(View.GONE);
        textSizeDialog.setVisibility(View.GONE);
        textAlignDialog.setVisibility(View.GONE);
        textBoldItalicDialog.setVisibility(View.GONE);
        textShadowDialog.setVisibility(View.GONE);
        textRotationDialog.setVisibility(View.GONE);
    }

    /**
     * Asks before closing; Yes finishes the activity without saving anything, and No only
     * dismisses the prompt.
     */
    public void confirmExit() {
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        finish();

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * Lists asset thumbnails for one catalog and acts on a tap according to mode: 1 sets or hides
     * the frame layer, 2 sets or hides the effects layer, and any other value places a new image
     * overlay. Thumbnail and full image paths are paired by index.
     */
    class StickerAdapter extends RecyclerView.Adapter {

        ArrayList<AssetItem> items;

        Context context;

        int mode;

        StickerAdapter(Context context, String[] thumbFiles, String[] files, int mode) {

            items = new ArrayList<>();
            this.context = context;
            this.mode = mode;

            // The item count comes from thumbFiles, so files must be at least as long; a shorter
            // files array throws ArrayIndexOutOfBoundsException here.
            for (int i = 0; i < thumbFiles.length; i++)
                items.add(new AssetItem(thumbFiles[i], files[i]));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createStickerHolder(parent, viewType);
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindSticker((StickerHolder) holder, position);
        }

        public StickerHolder createStickerHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false);
            return new StickerHolder(v);
        }

        /**
         * Decodes the thumbnail from assets on every bind, on the main thread, and attaches a
         * click listener that captures this position.
         */
        public void bindSticker(StickerHolder holder, final int position) {

            final AssetItem item = items.get(position);

            holder.iconImage.setImageBitmap(loadAssetBitmap(item.thumbPath));

            holder.iconImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mode == 1) {
                        // Position 0 of the frame list stands for no frame and hides the layer;
                        // any other position loads its full image and shows the layer.
                        if (position != 0) {
                            framesImage.setVisibility(View.VISIBLE);
                            framesImage.setImageBitmap(loadAssetBitmap(item.filePath));
                        } else {
                            framesImage.setVisibility(View.GONE);
                        }
                    } else {
                        if (mode == 2) {
                            // Same rule for effects: position 0 hides the effects layer, any other
                            // position loads and shows its image.
                            if (position != 0) {
                                effectsImage.setVisibility(View.VISIBLE);
                                effectsImage.setImageBitmap(loadAssetBitmap(item.filePath));
                            } else {
                                effectsImage.setVisibility(View.GONE);
                            }
                        } else {
                            // Any other mode places a new overlay built from the full image;
                            // adding it to rootLayout puts it under deselectOverlays and into
                            // later captures.
                            final StickerOverlay overlay = new StickerOverlay(EditActivity.this, loadAssetBitmap(item.filePath), null, 1);

                            rootLayout.addView(overlay);

                            // The id comes from the counter shared with text overlays.
                            overlay.setId(nextViewId++);

                            // A later tap on the overlay clears tool state and rebinds the shared
                            // sticker controls to it.
                            overlay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deselectOverlays();
                                    hidePanels();
                                    resetToolIcons();
                                    toolMode = 0;
                                    setupStickerControls(overlay);
                                }
                            });

                            // The new overlay's controls open at once; the picker panel is not
                            // hidden here, so the user can keep adding images from it.
                            resetToolIcons();
                            toolMode = 0;
                            setupStickerControls(overlay);

                            // Returns early, because this branch has already reset the icons and
                            // tool mode that the two lines below would reset.
                            return;

                        }
                    }

                    // After a frame or effect pick the tool mode drops to 0 while the picker stays
                    // open, so the next tap on the same tool button reopens it instead of closing
                    // it.
                    resetToolIcons();
                    toolMode = 0;

                }
            });
        }

        /**
         * Holds the circular thumbnail view and its container from item_sticker; only the image
         * gets a click listener.
         */
        public class StickerHolder extends RecyclerView.ViewHolder {

            public CircleImageView iconImage;
            public RelativeLayout iconLayout;

            public StickerHolder(View view) {
                super(view);

                iconImage = view.findViewById(R.id.iconImage);
                iconLayout = view.findViewById(R.id.iconLayout);
            }

        }
    }

    /**
     * Shows each font file as a preview in its own typeface and applies the tapped font to
     * targetOverlay. A new adapter is created per overlay, so the target is fixed for the
     * adapter's life.
     */
    class FontAdapter extends RecyclerView.Adapter {

        private String[] fontNames;

        private Context context;

        public TextOverlay targetOverlay;

        public FontAdapter(Context context, String[] fontNames, TextOverlay overlay) {
            this.fontNames = fontNames;
            targetOverlay = overlay;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return fontNames.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createFontHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindFont((FontHolder) holder, position);
        }

        public FontHolder createFontHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_font, parent, false);
            return new FontHolder(v);
        }

        public void bindFont(FontHolder holder, int position) {

            // The typeface is built from assets on every bind; createFromAsset throws when the
            // file is not found, so every name in fontNames must exist under fonts.
            final Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontNames[position]);

            holder.fontText.setTypeface(typeFace);

            holder.fontText.setTag(position);

            // The first nine fonts preview with a short non-Latin sample, centered; all others
            // show Abc with the layout's own alignment.
            if (position < 9) {
                holder.fontText.setText("خط");
                holder.fontText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            } else {
                holder.fontText.setText("Abc");
            }

            holder.fontLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The typeface made for this row is applied as is, so the text takes this
                    // face's own style and any bold or italic chosen earlier is replaced.
                    targetOverlay.textView.setTypeface(typeFace);
                }
            });
        }

        /**
         * The whole row layout is the tap target, while the preview text carries the typeface.
         */
        public class FontHolder extends RecyclerView.ViewHolder {

            public RelativeLayout fontLayout;

            public TextView fontText;

            public FontHolder(View view) {
                super(view);

                fontLayout = view.findViewById(R.id.fontLayout);
                fontText = view.findViewById(R.id.textFont);
            }
        }
    }
}
