/*
 * Drives the settings, detail, feedback, help, gallery and image detail screens through
 * Robolectric: each test sets an activity up through its lifecycle, clicks its views and checks
 * the views, stored preferences, files and started intents that follow. Intents are read with
 * next, which takes each started intent off the activity's queue, so calls made one after another
 * see the starts in the order they happened. Preferences are written and read through T and
 * SPUtil. Gallery tests put real image files in the app's folder under the public DCIM directory
 * before the screen lists them. Native graphics mode gives real Bitmap pixels and real PNG and
 * JPEG coding, which the file sizes here rely on.
 */
package cn.com.jalrenia.catlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.jalrenia.catlight.util.Constant;
import cn.com.jalrenia.catlight.util.SPUtil;
import cn.com.jalrenia.catlight.util.T;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings and the pages, feedback, help, gallery and image detail screens (jobs 17-22).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
    /**
     * The test application; Robolectric gives each test a new one, so preferences stored in one
     * test do not carry into the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes the earliest intent the activity started and not yet taken, or null when none is left;
     * calling it again moves on to the next start.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The folder the gallery screen lists: the app name under the public DCIM directory. mkdirs
     * makes sure it exists, so picture can write into it and listFiles returns an array rather
     * than null even before anything is saved.
     */
    private File galleryDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), app.getString(R.string.app_name));
        dir.mkdirs();
        return dir;
    }

    /**
     * Writes a size by size PNG of noise to dir/name and returns the file; the suffix of the name
     * is not matched to the format, so a .jpg name still holds PNG bytes.
     */
    private File picture(File dir, String name, int size) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // Seeded with the size, so each size gives the same pixels on every run.
        java.util.Random random = new java.util.Random(size);
        for (int x = 0; x < size; x++) {
            // OR with Color.BLACK (0xFF000000) sets alpha to 0xFF, so every pixel is opaque noise
            // that PNG can barely shrink: a 64 px picture keeps at least about 12 KB, while a 4 px
            // one (16 pixels, 64 bytes raw) stays near 1 KB or below.
            for (int y = 0; y < size; y++) bitmap.setPixel(x, y, random.nextInt() | Color.BLACK);
        }
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void settingsShowTheAdCardAndStoreOnlyTheUsersSoundChanges() {
        // setupActivity runs create, start and resume, so with no AD flag stored the ad card
        // shows.
        GameSetting settings = Robolectric.setupActivity(GameSetting.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_ad_cv).getVisibility());
        ToggleButton sound = settings.findViewById(R.id.setting_toggle_sound);
        // With nothing stored, the sound toggle starts on.
        assertTrue(sound.isChecked());

        // A change made in code, with no press, leaves the stored sound setting true.
        sound.setChecked(false);
        assertTrue(SPUtil.getTakePicSound(settings));
        // Each click is made while the button is marked pressed, as a touch would be; two clicks
        // turn the toggle from false to true and back to false, and the stored value follows the
        // last one.
        sound.setPressed(true);
        sound.performClick();
        sound.setPressed(true);
        sound.performClick();
        assertFalse(SPUtil.getTakePicSound(settings));

        // The AD flag is a string preference; "false" stored before a new setup makes that screen
        // hide the ad card.
        T.putSP(app, "AD", "ad", "false");
        assertEquals(View.GONE, Robolectric.setupActivity(GameSetting.class).findViewById(R.id.setting_ad_cv).getVisibility());
    }

    @Test
    public void settingsRowsOpenTheOtherAppsFeedbackAndAbout() {
        GameSetting settings = Robolectric.setupActivity(GameSetting.class);
        settings.findViewById(R.id.setting_lockscreen).performClick();
        // The lock screen row opens another package's store page through a market: link.
        assertEquals("market://details?id=cn.com.jalrenia.lockscreen", next(settings).getDataString());
        settings.findViewById(R.id.setting_feedback).performClick();
        assertEquals(Feedback.class.getName(), next(settings).getComponent().getClassName());

        settings.findViewById(R.id.setting_about).performClick();
        // The about row opens the detail page with a built html body that names the app, the
        // version string and the contact email.
        Intent about = next(settings);
        assertEquals(settings.getString(R.string.aboutus), about.getStringExtra("title"));
        String html = about.getStringExtra("html");
        assertTrue(html.contains(settings.getString(R.string.app_name)));
        assertTrue(html.contains("V1.2.0 official"));
        assertTrue(html.contains(settings.getString(R.string.aboutus_email)));
    }

    /**
     * zh-rTW gives Traditional Chinese with country Taiwan: only the user agreement has a Taiwan
     * text, and the privacy row still sends the _cn text.
     */
    @Test
    @Config(qualifiers = "zh-rTW")
    public void agreementPageFollowsTheLanguageAndCountry() {
        GameSetting tw = Robolectric.setupActivity(GameSetting.class);
        tw.findViewById(R.id.setting_yonghuxieyi).performClick();
        assertEquals(Constant.yonghuxieyi_tw, next(tw).getStringExtra("html"));
        tw.findViewById(R.id.setting_yingsi).performClick();
        assertEquals(Constant.yinsi_cn, next(tw).getStringExtra("html"));

        // setQualifiers changes the configuration for activities created after it, so each pass
        // builds a new screen, first under zh-rCN, then en-rUS; both get the _cn agreement, as
        // English has no text of its own.
        for (String locale : new String[]{"zh-rCN", "en-rUS"}) {
            RuntimeEnvironment.setQualifiers(locale);
            GameSetting settings = Robolectric.setupActivity(GameSetting.class);
            settings.findViewById(R.id.setting_yonghuxieyi).performClick();
            // The locale is the failure message, naming the pass that failed.
            assertEquals(locale, Constant.yonghuxieyi_cn, next(settings).getStringExtra("html"));
            settings.findViewById(R.id.setting_list_sdk_info).performClick();
            assertEquals(Constant.list_sdk_info_cn, next(settings).getStringExtra("html"));
        }
    }

    @Test
    public void detailPageShowsTheTitleAndTheTextWithTheAppName() {
        // Opened with the title and html extras, the same pair the settings rows and consent links
        // send.
        Intent intent = new Intent(app, GameSettingDetail.class)
                .putExtra("title", "T").putExtra("html", Constant.yinsi_cn);
        GameSettingDetail detail = Robolectric.buildActivity(GameSettingDetail.class, intent).setup().get();
        assertEquals("T", text(detail, R.id.setting_title));
        // The shown text must name the app and keep none of the $$$ found in the html.
        String body = text(detail, R.id.yingsi_html);
        assertTrue(body.contains(app.getString(R.string.app_name)));
        assertFalse(body.contains("$$$"));
        // The back key is passed to onKeyDown directly, not through the window, and must finish
        // the page.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void feedbackChecksNetworkThenContentThenPhone() {
        Feedback feedback = Robolectric.setupActivity(Feedback.class);
        View commit = feedback.findViewById(R.id.feedback_commit);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Keeps Robolectric's default connected network info, so it can be put back after the
        // offline step.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();

        // No active network reads as offline; the network error comes first even though content
        // and phone are empty too.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        commit.performClick();
        assertEquals(feedback.getString(R.string.feedback_newwork_error), text(feedback, R.id.feedback_error));

        // Back online, each click shows the first missing field in the same feedback_error view:
        // content, then phone, then with both filled the success text.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        commit.performClick();
        assertEquals(feedback.getString(R.string.feedback_content_null), text(feedback, R.id.feedback_error));
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("亮度再高一点");
        commit.performClick();
        assertEquals(feedback.getString(R.string.feedback_phone_null), text(feedback, R.id.feedback_error));
        ((EditText) feedback.findViewById(R.id.feedback_phone)).setText("13800000000");
        commit.performClick();
        assertEquals(feedback.getString(R.string.feedback_submit_success), text(feedback, R.id.feedback_error));
    }

    @Test
    public void helpLoadsItsPageFollowsProgressAndWalksBack() {
        // The URL is never fetched: Robolectric's WebView only records what it is asked to load.
        Intent intent = new Intent(app, Help.class).putExtra("help_url", "https://catlight.example/help");
        Help help = Robolectric.buildActivity(Help.class, intent).setup().get();
        WebView web = help.findViewById(R.id.help_webview);
        View progress = help.findViewById(R.id.help_progressBar);
        assertEquals("https://catlight.example/help", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // The chrome client is called by hand: below 100 the progress bar shows, at 100 it hides.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());
        // Links stay inside the WebView: the client loads the new URL itself, so it becomes the
        // last loaded one.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://catlight.example/help/2");
        assertEquals("https://catlight.example/help/2", shadowOf(web).getLastLoadedUrl());

        // Two history entries make canGoBack true; the first back steps back within the page and
        // keeps the activity, and the second finds no earlier entry and finishes.
        shadowOf(web).pushEntryToHistory("https://catlight.example/help");
        shadowOf(web).pushEntryToHistory("https://catlight.example/help/2");
        help.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(help.isFinishing());
        help.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(help.isFinishing());
    }

    @Test
    public void galleryListsTheSavedPicturesNewestFirstSharesAndDeletes() throws Exception {
        File dir = galleryDir();
        // Host side: Robolectric keeps the public folders apart from its external storage root.
        ShadowEnvironment.setExternalStorageDirectory(dir.getParentFile().getParentFile().toPath());
        // Both are 64 px noise, well over 1 KB; the second is written later and also sorts later
        // by name, so it is the newest by either measure.
        File older = picture(dir, "2026-01-01.png", 64);
        File newer = picture(dir, "2026-02-01.jpg", 64);
        picture(dir, "2026-03-01.png", 4); // 1 KB or less: broken
        // A 2 KB file that is not a picture is left out too, so the grid ends with 2 entries, the
        // two 64 px pictures.
        new FileOutputStream(new File(dir, "notes.txt")).write(new byte[2048]);

        Gallery gallery = Robolectric.setupActivity(Gallery.class);
        GridView grid = gallery.findViewById(R.id.gridPhotoList);
        assertEquals(View.GONE, gallery.findViewById(R.id.gallery_nopic_ll).getVisibility());
        assertEquals(2, grid.getAdapter().getCount());

        // Position 0 is the newest picture; its icon is clicked directly on a view the adapter
        // builds outside the grid's layout, and the click opens the full screen dialog.
        View first = grid.getAdapter().getView(0, null, grid);
        first.findViewById(R.id.imgIcon).performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        full.findViewById(R.id.imgShare).performClick();
        // Sharing starts a chooser that wraps the share intent in EXTRA_INTENT; its stream is a
        // content URI under the app's provider authority, ending with the newest file's name.
        Intent chooser = next(gallery);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("cn.com.jalrenia.catlight.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(newer.getName()));

        // Deleting from the dialog removes the file and refreshes the same adapter: 2 entries
        // become 1.
        first.findViewById(R.id.imgIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imgDelete).performClick();
        assertFalse(newer.exists());
        assertEquals(1, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imgIcon).performClick();
        // Deleting the last picture leaves none, and the screen reports that in a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.imgDelete).performClick();
        assertFalse(older.exists());
        assertEquals(gallery.getString(R.string.no_pic), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryWithoutPicturesShowsTheNoPictureView() {
        Gallery gallery = Robolectric.setupActivity(Gallery.class);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.gallery_nopic_ll).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.gridPhotoList).getVisibility());
    }

    @Test
    public void imageDetailPreviewsTheTemporaryImageAndSavesItIntoTheGallery() throws Exception {
        // A 200 px picture under the name the detail screen previews from, in the app's external
        // files folder.
        picture(app.getExternalFilesDir(null), "temp_image.jpg", 200);
        ImageDetail detail = Robolectric.setupActivity(ImageDetail.class);
        View preview = detail.findViewById(R.id.image_detail_rl);
        // The preview square is three quarters of the screen width, divided first: a 320 px screen
        // gives 320 / 4 * 3 = 240, and 321 px gives 240 as well.
        int width = T.getScreenWidth(app) / 4 * 3;
        assertEquals(width, preview.getLayoutParams().width);
        assertEquals(width, preview.getLayoutParams().height);

        // Saving puts exactly one picture in the gallery folder, opens Home and finishes.
        detail.findViewById(R.id.image_detail_save).performClick();
        assertEquals(1, galleryDir().listFiles().length);
        assertEquals(Home.class.getName(), next(detail).getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void imageDetailWithoutATemporaryImageSavesNothingAndReturnsHome() {
        // No temporary image was written, so saving stores nothing and still returns to Home.
        ImageDetail detail = Robolectric.setupActivity(ImageDetail.class);
        detail.findViewById(R.id.image_detail_save).performClick();
        assertEquals(0, galleryDir().listFiles().length);
        assertEquals(Home.class.getName(), next(detail).getComponent().getClassName());

        // A new screen for cancel, which also opens Home and finishes.
        detail = Robolectric.setupActivity(ImageDetail.class);
        detail.findViewById(R.id.image_detail_cancel).performClick();
        assertEquals(Home.class.getName(), next(detail).getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }
}
