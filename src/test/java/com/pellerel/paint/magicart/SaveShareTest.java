/*
 * Covers the save dialog and what its buttons do. Setup places a frame, a sticker and a text on
 * the test picture and opens the dialog, so every test starts from the same composition. press
 * clicks a button in the dialog and runs the looper; preview reads the bitmap the dialog shows.
 * Toasts, content-resolver inserts, started intents and installed packages are read through
 * Robolectric shadows instead of the system.
 */
package com.pellerel.paint.magicart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    EditActivity editor;

    /** The app's start with a frame, a sticker and a text on the picture, and the save dialog open. */
    @Before
    public void composeAndOpenSave() throws Exception {
        editor = AppStart.open(AppStart.picture(folder.getRoot()));
        editor.framesButton.performClick();
        AppStart.idle();
        // Row 4 of the frame list, then row 2 of the sticker list; the stickers click refills the
        // same recycler, so the looper runs before the row is tapped.
        AppStart.tapItem(editor.stickersRecycler, 4, R.id.iconImage);
        editor.stickersButton.performClick();
        AppStart.idle();
        AppStart.tapItem(editor.stickersRecycler, 2, R.id.iconImage);
        editor.textButton.performClick();
        AppStart.idle();
        // The text is still selected at this point; opening the save dialog must clear borders and
        // panels, as the first test checks.
        editor.saveButton.performClick();
        AppStart.idle();
    }

    void press(int id) {
        editor.saveDialog.findViewById(id).performClick();
        AppStart.idle();
    }

    Bitmap preview() {
        return ((BitmapDrawable) ((ImageView) editor.saveDialog.findViewById(R.id.image_save)).getDrawable()).getBitmap();
    }

    @Test
    public void saveDialogPreviewsTheCompositionWithoutBordersAndCancelCloses() {
        assertTrue(editor.saveDialog.isShowing());
        assertEquals(android.view.View.GONE, editor.textDialog.getVisibility());
        // Children 0 and 1 are the sticker and the text; neither keeps its selection border once
        // the dialog is open.
        assertNull(editor.rootLayout.getChildAt(0).getBackground());
        assertNull(editor.rootLayout.getChildAt(1).getBackground());
        // sameAs compares pixel by pixel with a fresh capture of outputLayout, so the preview must
        // be exactly the composition.
        assertTrue(preview().sameAs(editor.captureLayout(editor.outputLayout)));
        // No ad arrives from the stand-in: the template stays empty and no interstitial shows.
        assertNotNull(editor.nativeAdView);
        // The empty template takes no height.
        assertEquals(0, editor.nativeAdView.getHeight());
        assertFalse(editor.interstitialAd.isLoaded());

        // Cancel closes the dialog and keeps the editor open.
        press(R.id.cancelSave);
        assertFalse(editor.saveDialog.isShowing());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void saveWritesTheJpegAndRegistersItInMediaStore() throws Exception {
        // A plain file where the app's folder belongs makes the write fail: the save says so and
        // registers nothing.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Photo Editor");
        // mkdirs creates the Pictures folder so that createNewFile can put the blocking file
        // there.
        dir.getParentFile().mkdirs();
        assertTrue(dir.createNewFile());
        press(R.id.savePic);
        assertEquals("Image Could Not Be Saved.", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(editor.getContentResolver()).getInsertStatements().isEmpty());
        // Deleting the blocking file lets the next save create the folder itself.
        assertTrue(dir.delete());

        press(R.id.savePic);

        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        // The name is "IMG-", eight digits, a dash, six digits and ".jpg"; the MediaStore display
        // name is the part between "IMG-" and ".jpg", as checked below.
        assertTrue(saved[0].getName().matches("IMG-\\d{8}-\\d{6}\\.jpg"));
        assertEquals("Image Saved Successfully.", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(editor.getContentResolver()).getInsertStatements();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        ContentValues values = inserts.get(0).getContentValues();
        assertEquals("Photo Editor", values.getAsString(MediaStore.Images.ImageColumns.TITLE));
        assertEquals(saved[0].getName(), "IMG-" + values.getAsString(MediaStore.Images.ImageColumns.DISPLAY_NAME) + ".jpg");
        assertEquals("image/jpeg", values.getAsString(MediaStore.Images.ImageColumns.MIME_TYPE));
        // The bucket name is the lower-cased folder name, and BUCKET_ID the hash of the
        // lower-cased folder path.
        assertEquals("photo editor", values.getAsString(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
        assertEquals(dir.toString().toLowerCase().hashCode(), (int) values.getAsInteger(MediaStore.Images.ImageColumns.BUCKET_ID));
        // SIZE must equal the written file's length in bytes.
        assertEquals(saved[0].length(), (long) values.getAsLong(MediaStore.Images.ImageColumns.SIZE));

        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
        Bitmap expected = preview();
        assertEquals(expected.getWidth(), jpeg.getWidth());
        assertEquals(expected.getHeight(), jpeg.getHeight());
        // JPEG is lossy, so the check adds up the absolute red, green and blue differences of all
        // pixels and bounds the mean per pixel instead of asking for equality.
        long difference = 0;
        for (int x = 0; x < jpeg.getWidth(); x++) {
            for (int y = 0; y < jpeg.getHeight(); y++) {
                int a = jpeg.getPixel(x, y), b = expected.getPixel(x, y);
                difference += Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                        + Math.abs(Color.blue(a) - Color.blue(b));
            }
        }
        // Integer division: a total of 1,200,000 over 60,000 pixels gives exactly 20 and fails,
        // while anything below that passes.
        assertTrue(difference / (jpeg.getWidth() * jpeg.getHeight()) < 20);
    }

    @Test
    public void shareOpensAChooserWithTheInsertedImage() throws Exception {
        // A plain file where MediaStore's Pictures folder belongs makes the insert fail: each
        // share says so and starts nothing.
        File media = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        // createNewFile fails if the folder already exists, so this also checks that nothing had
        // made it earlier.
        assertTrue(media.createNewFile());
        for (int button : new int[]{R.id.shareGeneral, R.id.shareFacebook}) {
            // Resetting makes the latest toast come from this press and not from the one before.
            ShadowToast.reset();
            press(button);
            assertEquals("Image Could Not Be Shared.", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(editor).getNextStartedActivity());
        }
        assertTrue(media.delete());

        press(R.id.shareGeneral);
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The inner ACTION_SEND carries the MediaStore URI of the inserted image, not a file URI.
        assertTrue(image.toString().startsWith("content://media/external/images/media/"));
    }

    @Test
    public void appButtonsSendToTheirInstalledAppOrAskToInstallIt() {
        int[] buttons = {R.id.shareFacebook, R.id.shareTwitter, R.id.shareInstagram, R.id.shareSnapchat,
                R.id.shareWhatsapp, R.id.shareVk, R.id.shareTumblr, R.id.sharePinterest, R.id.shareMessenger,
                R.id.shareGooglePlus};
        String[] packages = {"com.facebook.katana", "com.twitter.android", "com.instagram.android",
                "com.snapchat.android", "com.whatsapp", "com.vkontakte.android", "com.tumblr", "com.pinterest",
                "com.facebook.orca", "com.google.android.apps.plus"};
        // For each button: with its package missing there is a toast and no intent; once the
        // package is installed there is a send intent aimed at that package and no toast.
        for (int i = 0; i < buttons.length; i++) {
            ShadowToast.reset();
            press(buttons[i]);
            assertEquals("Install application first.", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(editor).getNextStartedActivity());

            PackageInfo installed = new PackageInfo();
            installed.packageName = packages[i];
            // Registering the package with the shadow package manager is all the app needs to find
            // it installed.
            shadowOf(editor.getPackageManager()).installPackage(installed);
            ShadowToast.reset();
            press(buttons[i]);
            Intent send = shadowOf(editor).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(packages[i], send.getPackage());
            assertEquals("image/*", send.getType());
            assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
            assertNull(ShadowToast.getTextOfLatestToast());
        }
    }

    /** Saves until the rate prompt shows; it shows on about half of the saves. */
    AlertDialog saveUntilRatePrompt() {
        // The dialog that was latest before the loop; only a different one counts as the prompt.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // 80 tries at a chance of about one half each makes missing a prompt that is still active
        // practically impossible.
        for (int i = 0; i < 80; i++) {
            press(R.id.savePic);
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            if (latest != before && latest != null && latest.isShowing()) {
                assertEquals("Support us with 5 Stars", shadowOf(latest).getTitle().toString());
                return latest;
            }
        }
        // Null means 80 saves showed no prompt, which the tests take as the prompt having stopped.
        return null;
    }

    int rateCount() {
        // Reads the count from the private "appdata" preferences, 0 when it was never written.
        return editor.getSharedPreferences("appdata", EditActivity.MODE_PRIVATE).getInt("rateCount", 0);
    }

    void answer(AlertDialog prompt, int button) {
        prompt.getButton(button).performClick();
        AppStart.idle();
    }

    @Test
    public void ratePromptLaterAsksAgainRateNowOpensTheStoreAndStopsIt() {
        // The negative answer leaves rateCount at 0 and opens nothing, so the prompt can come
        // back; the positive answer sets it to 1 and opens the app's store page.
        answer(saveUntilRatePrompt(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, rateCount());
        assertNull(shadowOf(editor).getNextStartedActivity());

        answer(saveUntilRatePrompt(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, rateCount());
        Intent store = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.pellerel.paint.magicart", store.getDataString());

        // With rateCount at 1, 80 more saves show no prompt.
        assertNull(saveUntilRatePrompt());
    }

    @Test
    public void ratePromptNeverStopsItWithoutOpeningTheStore() {
        // The neutral answer sets rateCount to 1 as rating does, but starts no intent.
        answer(saveUntilRatePrompt(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(1, rateCount());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
