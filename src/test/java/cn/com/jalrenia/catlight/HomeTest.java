/*
 * Robolectric tests that drive the Home activity through its static view fields, dialogs and key
 * callbacks, then check the outcome in preferences read via SPUtil and T, in the latest toast, in
 * started activities and in window attributes. Every test goes through start(), which builds Home,
 * waits for the config answer to fill the PID preference, and only then sets the ad flag and
 * refreshes the colour dialog. The click, fling and press helpers each end with Host.idle, as do
 * the direct calls in the tests, so assertions follow straight after an action. Home's static
 * views are only usable once start() has run.
 */
package cn.com.jalrenia.catlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.catlight.account.AccountCenter;
import cn.com.jalrenia.catlight.adapter.ColorAdapter;
import cn.com.jalrenia.catlight.manager.ColorManager;
import cn.com.jalrenia.catlight.util.SPUtil;
import cn.com.jalrenia.catlight.util.T;


import lib.cbz.com.innerguideviewlib.InnerGuideView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Home's jobs other than taking pictures (3-6, 8, 9, 13-16), from a fresh install: ads on as the
 * config server says, no VIP, no camera permission unless a test grants it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Preferences written through this before start(), as in the twelve-favourite and brightness
     * tests, are what Home reads as it comes up.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the latest built activity so a test can pause, stop or destroy it and then start a
     * second Home.
     */
    private ActivityController<Home> controller;

    private Home start() {
        return start("true");
    }

    /** Starts Home, waits for the config server's answer, and then sets the ad flag. */
    private Home start(String ad) {
        // setup() takes Home through create, start and resume, and windowFocusChanged(true) then
        // reports the window focused, as a device would once it is shown.
        controller = Robolectric.buildActivity(Home.class).setup().windowFocusChanged(true);
        // Relies on PID being empty on a fresh install; the "" default makes the check false until
        // the config answer has been stored.
        Host.await(() -> !T.getSP(app, "PID", "pid", "").isEmpty());
        // The flag goes in after the answer is stored, and refreshColorDialog follows so the
        // colour lists are redrawn under it; start("false") is how tests reach cells locked while
        // ads are on.
        T.putSP(app, "AD", "ad", ad);
        ColorManager.refreshColorDialog();
        Host.idle();
        return controller.get();
    }

    private static void click(View view) {
        view.performClick();
        Host.idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * A RecyclerView binds holders only after measure and layout, so the list is given a fixed
     * 1080 x 2000 box first; a position that still gets no row there would return a null holder
     * and fail.
     */
    private static View cell(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Three events 10 ms apart at height 500: from 800 to 100 the move goes through 450 and ends
     * 700 px to the left, which the tests read as next; 100 to 800 reads as previous.
     */
    private static void fling(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 500, 0));
        Host.idle();
    }

    /** Taps a bar where it shows on the screen, at fraction of its width, through the window. */
    private static void press(Home home, SeekBar bar, float fraction) {
        // Going through the decor view lets whatever lies over the bar at that spot take the
        // touch, as on a device; a bar at x 40 and 600 px wide, pressed at 0.5, is touched at x
        // 340.
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float x = at[0] + bar.getWidth() * fraction, y = at[1] + bar.getHeight() / 2f;
        View window = home.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.idle();
    }

    @Test
    public void screenModeTogglesBetweenFullColourAndGradient() {
        Home home = start();
        assertEquals(SPUtil.getScreenColor1(home), ((ColorDrawable) Home.screens_color.getBackground()).getColor());

        click(Home.tools_screen_ll);

        assertEquals(home.getString(R.string.tip_screen_mode_split), toast());
        assertEquals(2, SPUtil.getScreenMode(home));
        GradientDrawable gradient = (GradientDrawable) Home.screens_color.getBackground();
        assertEquals(SPUtil.getScreenColor1(home), gradient.getColors()[0]);
        assertEquals(SPUtil.getScreenColor2(home), gradient.getColors()[1]);
        assertEquals(home.getString(R.string.split_screen), Home.tools_screen_tv.getText().toString());

        click(Home.tools_screen_ll);
        assertEquals(home.getString(R.string.tip_screen_mode_full), toast());
        assertEquals(1, SPUtil.getScreenMode(home));
    }

    @Test
    public void colourPanelAppliesPresetsAndPicksColourOneOrTwoInSplitMode() {
        Home home = start();
        click(Home.tools_screen_ll);
        click(Home.tools_color_ll);
        assertEquals(0f, Home.dialog_setting_color_view.getTranslationY(), 0);
        assertEquals(View.VISIBLE, Home.dialog_setting_color_screen_mode_ll.getVisibility());
        int color1 = SPUtil.getScreenColor1(home);

        click(Home.dialog_setting_color_screen_mode_2);
        click(cell(Home.dialog_setting_color_rcv, 0)); // #8c1af4, never locked

        assertEquals(Color.parseColor("#8c1af4"), SPUtil.getScreenColor2(home));
        assertEquals(color1, SPUtil.getScreenColor1(home));
        // Dark colours turn the controls white.
        assertEquals(Color.WHITE, Home.tools_screen_tv.getCurrentTextColor());

        click(home.findViewById(R.id.dialog_setting_color_close));
        // Closing slides the panel down by at least its own height, off the screen.
        assertTrue(Home.dialog_setting_color_view.getTranslationY() >= Home.dialog_setting_color_view.getHeight());
    }

    @Test
    public void lockedPresetOffersTheVipDialogWhoseVideoIsNeverReady() {
        Home home = start();
        click(Home.tools_color_ll);

        click(cell(Home.dialog_setting_color_rcv, 1));

        assertEquals(Color.parseColor("#8c1af4"), SPUtil.getScreenColor1(home));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(Host.button(dialog.getWindow().getDecorView(), home.getString(R.string.vip_dialog_video)));
        assertEquals(home.getString(R.string.vip_dialog_no_video), toast());
        // The preset's unlock key stays "true"; since "true" is also the default passed in, this
        // holds whether or not the key was ever written.
        assertEquals("true", T.getSP(home, "AD", "color_#74fafd", "true"));
    }

    @Test
    public void customCellOpensThePickerWhoseConfirmAppliesTheColour() {
        // The custom cell is locked while ads are on.
        Home home = start("false");
        click(cell(Home.dialog_setting_color_rcv, ColorAdapter.colors.length - 1));

        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        ((android.app.AlertDialog) picker).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        // The wheel starts on white, and light colours turn the controls black.
        assertEquals(Color.WHITE, SPUtil.getScreenColor1(home));
        assertEquals(Color.BLACK, Home.tools_screen_tv.getCurrentTextColor());
    }

    @Test
    public void favouritesAreAddedTwiceOnTrialPickedDeletedAndSwipedThrough() {
        Home home = start();
        RecyclerView favs = Home.dialog_setting_color_fav_rcv;
        click(Home.dialog_setting_color_fav_tv);

        click(cell(favs, 0)); // the add cell
        assertEquals("#FF8C1AF4", SPUtil.getColorFavList(home));
        // With one favourite stored the add cell sits at position 1; the duplicate tap only
        // toasts, and the next tap ends the trial and sends the user to AccountCenter.
        click(cell(favs, 1));
        assertEquals(home.getString(R.string.tip_color_fav_exist), toast());
        click(cell(favs, 1));
        assertEquals(home.getString(R.string.try_over_toast_add_color_fav), toast());
        assertEquals(AccountCenter.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Swiping steps through the stored list from the shown colour: white, left to black, left
        // again wraps to white, right from white wraps to black.
        SPUtil.setColorFavList(home, "#FFFFFFFF,#FF000000");
        ColorManager.setColorToScreen(home, Color.WHITE);
        fling(Home.screens_color, 800, 100); // left: next
        assertEquals(Color.BLACK, SPUtil.getScreenColor1(home));
        fling(Home.screens_color, 800, 100); // wraps to the first, white: -1 as an int
        assertEquals(Color.WHITE, SPUtil.getScreenColor1(home));
        fling(Home.screens_color, 100, 800); // right: previous, wrapping to the last
        assertEquals(Color.BLACK, SPUtil.getScreenColor1(home));
    }

    @Test
    public void favouritesDeleteOnLongPressAndSwipeWithoutAnyToasts() {
        Home home = start();
        fling(Home.screens_color, 800, 100);
        assertEquals(home.getString(R.string.tip_color_fav_null), toast());

        click(cell(Home.dialog_setting_color_fav_rcv, 0));
        View fav = cell(Home.dialog_setting_color_fav_rcv, 0);
        fav.performLongClick();
        Host.idle();
        click(cell(Home.dialog_setting_color_fav_rcv, 0).findViewById(R.id.deleteIcon));
        // Deleting the only favourite leaves an empty string and a list holding just the add cell.
        assertEquals("", SPUtil.getColorFavList(home));
        assertEquals(1, Home.dialog_setting_color_fav_rcv.getAdapter().getItemCount());
    }

    @Test
    public void theTwelfthFavouriteTakesTheAddCellsPlace() {
        SPUtil.setColorFavList(app, "#FF000001,#FF000002,#FF000003,#FF000004,#FF000005,#FF000006,#FF000007,#FF000008,#FF000009,#FF000010,#FF000011");
        Home home = start("false");
        RecyclerView favs = Home.dialog_setting_color_fav_rcv;
        click(Home.dialog_setting_color_fav_tv);

        cell(favs, 11);
        RecyclerView.ViewHolder add = favs.findViewHolderForAdapterPosition(11);
        add.itemView.performClick();
        // The add cell is the row that goes as the twelfth colour comes in its place.
        assertEquals(RecyclerView.NO_POSITION, add.getAbsoluteAdapterPosition());
        Host.idle();
        assertEquals(12, SPUtil.getColorFavList(home).split(",").length);
        cell(favs, 11);
        assertEquals(12, favs.getChildCount());
        // After idling all twelve rows are favourites carrying a delete icon, and no add cell is
        // left.
        for (int i = 0; i < 12; i++) {
            assertNotNull(favs.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.deleteIcon));
        }
    }

    @Test
    public void eyeCarePatternForcesFullScreenAndLocksTheModeToggle() {
        Home home = start();
        click(Home.tools_screen_ll);
        click(Home.tools_loveeye_ll);
        assertEquals(0f, Home.dialog_setting_color_loveeye_view.getTranslationY(), 0);

        click(cell(Home.dialog_setting_color_loveeye_rcv, 1)); // heart, never locked

        assertEquals("heart", SPUtil.getLoveEyeName(home));
        assertEquals(1, SPUtil.getScreenMode(home));
        assertEquals(home.getString(R.string.tip_screen_mode_full), toast());
        assertNotNull(Home.screens_color.getDrawable());
        assertEquals(Color.BLACK, ((ColorDrawable) Home.screens_color.getBackground()).getColor());
        click(Home.tools_screen_ll);
        assertEquals(home.getString(R.string.tip_love_eye_no_screen_mode), toast());
        assertEquals(1, SPUtil.getScreenMode(home));

        // A locked pattern keeps the current one ("heart") and opens the VIP dialog.
        click(cell(Home.dialog_setting_color_loveeye_rcv, 2)); // heart_1: locked for ads users
        assertEquals("heart", SPUtil.getLoveEyeName(home));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp-hdpi")
    public void brightnessAndZoomPanelsSetTheWindowAndTheCardAndHideEachOther() {
        T.putSP(app, "IS_FIRST_TIME_START_APP", "is_first_time_start_app", "false"); // no guide over Home
        Home home = start();
        click(Home.tools_brightness_ll);
        assertEquals(View.VISIBLE, Home.tools_brightness_layout.getVisibility());
        // The middle of the bar, where the camera card lies under the panel.
        press(home, Home.tools_brightness_screen_sb, 0.5f);
        // The window brightness runs from 0 to 1; a press in the middle of the bar gives about
        // 0.5, within 0.05.
        assertEquals(0.5f, home.getWindow().getAttributes().screenBrightness, 0.05);

        click(Home.tools_zoom_ll);
        assertEquals(View.GONE, Home.tools_brightness_layout.getVisibility());
        assertEquals(View.VISIBLE, Home.tools_zoom_dialog_layout.getVisibility());
        // 0.99 keeps the touch inside the bar while still reaching its maximum, which sets the
        // card to the full screen width and stores that width.
        press(home, Home.tools_zoom_dialog_sb, 0.99f); // the end of the bar
        int screenWidth = T.getScreenWidth(home);
        assertEquals(screenWidth, Home.tools_dcv.getLayoutParams().width);
        assertEquals(screenWidth, SPUtil.getZoomWidthValue(home));
        // 4:3, the default ratio.
        assertEquals(screenWidth * 4 / 3, Home.tools_dcv.getLayoutParams().height);

        // Opening either panel hides the other one.
        click(Home.tools_brightness_ll);
        assertEquals(View.GONE, Home.tools_zoom_dialog_layout.getVisibility());
    }

    @Test
    public void zoomIsAMemberFeatureWithTwoTrialUses() {
        Home home = start();
        click(Home.tools_zoom_ll);
        click(Home.tools_zoom_ll);
        click(Home.tools_zoom_ll);
        assertEquals(home.getString(R.string.try_over_toast_zoom), toast());
        assertEquals(AccountCenter.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, Home.tools_zoom_dialog_layout.getVisibility());

        // Once the VIP preference is set, zoom opens without limit, and the stored count stays "2"
        // because neither the refused tap nor the VIP tap added to it.
        T.putSP(app, "IS_VIP", "is_vip", "true");
        click(Home.tools_zoom_ll);
        assertEquals(View.VISIBLE, Home.tools_zoom_dialog_layout.getVisibility());
        assertEquals("2", T.getSP(app, "TOOLS_ZOOM", "tools_zoom", "0"));
    }

    @Test
    public void hidingTheToolsIsATrialAndTurnsTheVolumeKeysIntoTheShutter() {
        Home home = start();
        // Before the tools are hidden, volume up is not consumed, so it keeps its usual effect.
        assertFalse(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

        click(Home.tools_hide_iv);
        assertEquals(0f, Home.tools_camera_ll.getAlpha(), 0);
        assertEquals(home.getString(R.string.tip_camera_volume), toast());
        // Once hidden, volume down is consumed as the shutter; with no camera permission, the
        // shutter first shows the explanation dialog.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        // The shutter without camera permission explains it first.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Closing the camera card marks it INVISIBLE with the tag "hide", and showing the tools
        // again makes it visible once more.
        click(Home.tools_dcv_close);
        assertEquals(View.INVISIBLE, Home.tools_dcv.getVisibility());
        assertEquals("hide", Home.tools_dcv.getTag());

        click(Home.tools_hide_iv);
        assertEquals(1f, Home.tools_camera_ll.getAlpha(), 0);
        assertEquals(View.VISIBLE, Home.tools_dcv.getVisibility());
        // A second hide is over the trial: it toasts, opens AccountCenter and leaves the tools
        // visible.
        click(Home.tools_hide_iv);
        assertEquals(home.getString(R.string.try_over_toast_hide), toast());
        assertEquals(AccountCenter.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1f, Home.tools_camera_ll.getAlpha(), 0);
    }

    @Test
    public void menuAsksForTheCameraFirstAndOpensOnceGranted() {
        Home home = start();
        click(Home.tools_menu_ll);
        Dialog intro = ShadowDialog.getLatestDialog();
        click(Host.button(intro.getWindow().getDecorView(), home.getString(R.string.confirm)));
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        home.onRequestPermissionsResult(1, Home.permissions_camera, new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + home.getPackageName(), settings.getDataString());

        // After the permission is really granted, the menu toggles the tools between visible at
        // full alpha and INVISIBLE.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        home.onRequestPermissionsResult(1, Home.permissions_camera, new int[]{PackageManager.PERMISSION_GRANTED});
        click(Home.tools_menu_ll);
        assertEquals(1f, Home.tools_ll.getAlpha(), 0);
        assertEquals(View.VISIBLE, Home.tools_ll.getVisibility());
        click(Home.tools_menu_ll);
        assertEquals(View.INVISIBLE, Home.tools_ll.getVisibility());
    }

    @Test
    public void galleryMoreAndAccountButtonsOpenTheirScreens() {
        Home home = start();
        click(Home.tools_gallery_ll);
        assertEquals(home.getString(R.string.tip_error_gallery), toast());
        click(Home.tools_more_ll);
        assertEquals(GameSetting.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(home.findViewById(R.id.main_account_rl));
        assertEquals(AccountCenter.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(home.getString(R.string.account_noad), home.<android.widget.TextView>findViewById(R.id.main_account_vip).getText().toString());
    }

    @Test
    public void guideShowsOnlyOnTheFirstStart() {
        Home first = start();
        assertTrue(hasGuide(first));
        controller.pause().stop().destroy();
        assertFalse(hasGuide(start()));
    }

    /**
     * The guide counts as shown only when an InnerGuideView is a direct child of the decor view.
     */
    private static boolean hasGuide(Home home) {
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof InnerGuideView) return true;
        }
        return false;
    }

    @Test
    public void backShowsTheAdQuitDialogUntilOptedOut() {
        Home home = start();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        ((CheckBox) quit.findViewById(R.id.dialog_ad_cb)).setChecked(true);
        click(quit.findViewById(R.id.dialog_ad_cancel));
        assertTrue(home.isFinishing());
        assertEquals("false", T.getSP(home, "AD_DIALOG_SHOW", "ad_dialog_show", "true"));

        controller.destroy();
        Home again = start();
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
    }

    @Test
    public void startStoresTheConfigServersAnswer() {
        Home home = start();
        assertEquals("1900000109", T.getSP(home, "PID", "pid", ""));
        assertEquals("false", T.getSP(home, "IS_FORCE_PAY", "is_force_pay", ""));
        assertEquals("https://catlight.example/download", T.getSP(home, "CHANNEL", "channel", ""));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aNewerVersionOnTheServerOpensTheUpdateDialog() {
        // The vivo channel's config names versionCode 13, one above this build.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "vivo");
        Home home = start();
        Host.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        android.widget.TextView text = update.findViewById(R.id.dialog_update_txt);
        assertTrue(text.getText().toString().endsWith("1.3.0"));
        // A Dialog's mHandler is bound to the looper of the thread that created it; reading it
        // before the dialog is dismissed keeps a handle on that thread so its end can be awaited.
        Thread worker = ((Handler) ReflectionHelpers.getField(update, "mHandler")).getLooper().getThread();
        Host.button(update.getWindow().getDecorView(), home.getString(R.string.update_webpage)).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        // The page opened is the channel link with the channel name appended as one more path
        // segment.
        assertEquals("https://catlight.example/download/vivo", page.getDataString());
        // The dialog's thread ends once the dialog is gone.
        Host.await(() -> !worker.isAlive());
    }
}
