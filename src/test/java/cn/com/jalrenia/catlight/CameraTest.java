/*
 * Drives Home through its camera features under Robolectric, with the DeviceCamera and
 * DeviceRecorder shadows standing in for the hardware. Each test calls start(), which builds Home,
 * waits for its stored pid, hands the camera view a texture and idles; the test then clicks Home's
 * static views and checks settings read back through SPUtil, toasts, and files in the DCIM folder
 * named after the app. Two lenses and both permissions are set up before every test. close()
 * destroys the activity, tears Glide down and resets Home's static picker, because those outlive a
 * single test.
 */
package cn.com.jalrenia.catlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.catlight.account.AccountCenter;
import cn.com.jalrenia.catlight.adapter.FilterAdapter;
import cn.com.jalrenia.catlight.manager.FilterTypeManager;
import cn.com.jalrenia.catlight.util.SPUtil;
import cn.com.jalrenia.catlight.util.T;
import cn.com.jalrenia.catlight.widget.PageCurlView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.google.common.util.concurrent.Uninterruptibles;
import com.ixnono.magicfilter.camera.utils.CameraEngine;
import com.ixnono.magicfilter.filter.helper.MagicFilterType;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

/**
 * Home's camera jobs (7, 10-12) on Robolectric's camera: a back lens turned 90 degrees and a
 * front lens turned 270, as a phone has them, with camera and microphone granted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {DeviceCamera.class, DeviceRecorder.class})
public class CameraTest {
    private final Application app = RuntimeEnvironment.getApplication();
    // Null until start() runs, so close() skips the lifecycle calls for tests that never start
    // Home.
    private ActivityController<Home> controller;

    @Before
    public void device() {
        // ShadowCamera takes the camera id first; passing the facing constants makes the back lens
        // id 0 and the front lens id 1, which is why a camera id can be compared with
        // CAMERA_FACING_FRONT below.
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, lens(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, lens(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void close() {
        // Pause, stop and destroy must run in this order to walk Home down its lifecycle, so its
        // camera and recorder are let go before the next test opens them.
        if (controller != null) controller.pause().stop().destroy();
        Glide.tearDown();
        // The picker is static, so a test that switched to video would otherwise start the next
        // test on the video shutter.
        Home.cur_camera_picker = 0;
    }

    // Also used by AppStart to register its front lens.
    static Camera.CameraInfo lens(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        return info;
    }

    /** Starts Home and lets its card's surface come up, as the device's would. */
    private Home start() {
        // Window focus is given as well as setup(), so work Home does only once focused has run
        // before the surface is handed over.
        controller = Robolectric.buildActivity(Home.class).setup().windowFocusChanged(true);
        // Home stores a "pid" preference during start-up; waiting until it is non-empty keeps the
        // texture below from arriving before Home is ready for it.
        Host.await(() -> !T.getSP(app, "PID", "pid", "").isEmpty());
        // Robolectric never creates a real surface, so the listener is called by hand with a 360
        // by 480 texture, as the device's view would report it.
        Home.tools_dcv_camera_view.getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 360, 480);
        Host.idle();
        return controller.get();
    }

    // Idling after each click lets the posted work of the click land before the caller asserts.
    private static void click(View view) {
        view.performClick();
        Host.idle();
    }

    private static File galleryDir(Home home) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), home.getString(R.string.app_name));
    }

    // listFiles() gives null while the folder does not exist yet, so before the first save this
    // returns an empty array rather than null.
    private static File[] gallery(Home home) {
        File[] files = galleryDir(home).listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void readyCameraShowsItsControlsOnTheFrontLensAndReappliesTheStoredFilter() {
        // The filter is stored before Home starts, so this checks that start-up reads it back onto
        // both the camera view and the filter list's selection.
        SPUtil.setFilterName(app, "COOL");
        Home home = start();

        assertEquals(View.VISIBLE, Home.tools_filter.getVisibility());
        assertEquals(View.VISIBLE, Home.tools_ratio_ll.getVisibility());
        assertEquals(View.VISIBLE, Home.tools_camera_switch_ll.getVisibility());
        assertEquals(View.GONE, Home.tools_dcv_rl.getVisibility());
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, CameraEngine.cameraID);
        assertEquals(MagicFilterType.COOL, Home.tools_dcv_camera_view.getFilter());
        FilterAdapter filters = (FilterAdapter) Home.dialog_setting_filter_rcv.getAdapter();
        assertEquals(MagicFilterType.COOL, filters.filterArray[filters.selectIndex]);
        // The brightness bar's range is tied to the engine's maximum: its max must be exactly
        // twice that value.
        assertEquals(2 * CameraEngine.getMaxLightCamera(), Home.tools_brightness_camera_sb.getMax());
    }

    @Test
    public void filterPanelMarksAppliesAndStoresAPick() {
        Home home = start();
        click(Home.tools_filter);
        assertEquals(0f, Home.dialog_setting_filter_view.getTranslationY(), 0);

        RecyclerView list = Home.dialog_setting_filter_rcv;
        // A RecyclerView makes no view holders until measured and laid out; a 2000 by 300 area is
        // wide enough for position 1 to be bound, so findViewHolderForAdapterPosition(1) does not
        // return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 300);
        click(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.filter_item_root));

        // Position 1 is HUDSON, so one tap must store its name, set it on the camera view and move
        // the adapter's selection to index 1.
        assertEquals("HUDSON", SPUtil.getFilterName(home));
        assertEquals(MagicFilterType.HUDSON, Home.tools_dcv_camera_view.getFilter());
        assertEquals(1, ((FilterAdapter) list.getAdapter()).selectIndex);
    }

    @Test
    public void filterNamesFollowTheFixedOrdinals() {
        int[] names = {R.string.filter_normal, R.string.filter_hudson, R.string.filter_beauty3, R.string.filter_skinwhiten,
                R.string.filter_cool, R.string.filter_healthy, R.string.filter_old_post_cards, R.string.filter_spark,
                R.string.filter_crayon, R.string.filter_sketch};
        for (int i = 0; i < names.length; i++) {
            // The enum name is the failure message, so a broken entry reports which filter type is
            // out of order with its string.
            assertEquals(FilterTypeManager.types[i].name(), names[i], FilterTypeManager.FilterType2Name(FilterTypeManager.types[i]));
        }
    }

    @Test
    public void timerCyclesAndCountsDownWithABeepEachSecondThenTakesThePhoto() {
        Home home = start();
        // One tap from the starting delay sets 3 seconds, shows its tip and stores 3.
        click(Home.tools_delay_ll);
        assertEquals(home.getString(R.string.tip_delay_3), ShadowToast.getTextOfLatestToast());
        assertEquals(3, SPUtil.getTakePicDelayTime(home));

        // Clicked without Host.idle(), then only the main looper is idled, so the countdown starts
        // but its later one-second steps are driven by the clock below.
        Home.tools_camera.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSoundPool sounds = shadowOf(home.soundPool);
        assertEquals("3" + home.getString(R.string.second), Home.tools_camera_tip_tv.getText().toString());
        int beep = home.getResources().getIdentifier("beep", "raw", home.getPackageName());
        // The shadow pool never finishes loading on its own; reporting the beep as loaded comes
        // before checking that it was played.
        sounds.notifyResourceLoaded(beep, true);
        assertTrue(sounds.wasResourcePlayed(beep));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("2" + home.getString(R.string.second), Home.tools_camera_tip_tv.getText().toString());
        // 1000 ms plus 2100 ms passes the 3-second countdown, so the photo is taken and the higher
        // beep follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Host.await(() -> gallery(home).length == 1);
        int beepHi = home.getResources().getIdentifier("beep_hi", "raw", home.getPackageName());
        sounds.notifyResourceLoaded(beepHi, true);
        assertTrue(sounds.wasResourcePlayed(beepHi));

        // Leaving during a countdown cancels it, and the shutter works again on return.
        Host.await(() -> Home.tools_camera.isEnabled());
        // A second countdown is started and the activity paused and resumed mid-way; the gallery
        // staying at 1 proves the pending shot was dropped rather than taken late.
        Home.tools_camera.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().resume();
        Host.await(() -> Home.tools_camera.isEnabled());
        assertEquals(1, gallery(home).length);

        // Three more taps bring the delay from 3 back round to 0, so the setting cycles through
        // four values.
        click(Home.tools_delay_ll);
        click(Home.tools_delay_ll);
        click(Home.tools_delay_ll);
        assertEquals(home.getString(R.string.tip_delay_0), ShadowToast.getTextOfLatestToast());
        assertEquals(0, SPUtil.getTakePicDelayTime(home));
    }

    // Loose thresholds so a decoded, compressed pixel still counts as red, and a blue one does
    // not.
    private static boolean red(Bitmap photo, int x, int y) {
        int pixel = photo.getPixel(x, y);
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
    }

    @Test
    public void photoIsSavedUprightIntoTheGalleryWithItsThumbnail() {
        Home home = start();
        // The back lens, turned 90 degrees.
        click(Home.tools_camera_switch_ll);
        assertEquals(home.getString(R.string.tip_camera_switch_mirror), ShadowToast.getTextOfLatestToast());
        assertEquals(home.getString(R.string.take_pic_mirror), Home.tools_camera_switch_tv.getText().toString());

        click(Home.tools_camera);

        Host.await(() -> Home.tools_gallery_civ.getDrawable() != null);
        File[] saved = gallery(home);
        assertEquals(1, saved.length);
        Bitmap photo = BitmapFactory.decodeFile(saved[0].getPath());
        // The back lens is turned 90 degrees, so the saved photo's width is the camera frame's
        // height and its height the frame's width.
        int w = DeviceCamera.HEIGHT, h = DeviceCamera.WIDTH;
        assertEquals(w, photo.getWidth());
        assertEquals(h, photo.getHeight());
        // Turned clockwise, the red top left quarter is now at the top right.
        assertTrue(red(photo, w - 3, 3));
        assertFalse(red(photo, 3, 3));
        // No file starting with temp_capture may remain in the app's external files folder once
        // the photo is saved.
        assertEquals(0, home.getExternalFilesDir(null).list((dir, name) -> name.startsWith("temp_capture")).length);
        assertEquals(View.VISIBLE, Home.tools_dcv_finish.getVisibility());
        assertEquals(View.GONE, Home.tools_gallery_iv.getVisibility());

        // The front lens, turned 270 degrees and mirrored: the red quarter ends at the bottom right.
        click(Home.tools_camera_switch_ll);
        assertEquals(home.getString(R.string.tip_camera_switch_self), ShadowToast.getTextOfLatestToast());
        Host.await(() -> Home.tools_camera.isEnabled());
        click(Home.tools_camera);
        Host.await(() -> gallery(home).length == 2);
        // Two files are in the folder and listFiles() has no set order; the one whose name sorts
        // higher is taken as the later shot.
        File newest = gallery(home)[0].getName().compareTo(gallery(home)[1].getName()) > 0 ? gallery(home)[0] : gallery(home)[1];
        // The file can exist before it is fully written, so the wait lasts until it has bytes and
        // decodes.
        Host.await(() -> newest.length() > 0 && BitmapFactory.decodeFile(newest.getPath()) != null);
        Bitmap front = BitmapFactory.decodeFile(newest.getPath());
        assertTrue(red(front, w - 3, h - 3));
        assertFalse(red(front, 3, h - 3));
    }

    @Test
    public void soundAndHdAreTwoTogglesOnTrialAndThePickerSwitchesTheShutter() {
        Home home = start();
        // Sound starts on and HD off; each toggle here allows two changes on trial.
        click(Home.tools_sound_ll);
        assertFalse(SPUtil.getTakePicSound(home));
        click(Home.tools_hd_ll);
        assertTrue(SPUtil.getTakePicHd(home));
        assertEquals(home.getString(R.string.tip_HD), ShadowToast.getTextOfLatestToast());
        click(Home.tools_sound_ll);
        click(Home.tools_hd_ll);
        // Third tap on sound: refused with the trial toast, and the value stays where the second
        // tap left it (on).
        click(Home.tools_sound_ll);
        assertEquals(home.getString(R.string.try_over_toast_sound), ShadowToast.getTextOfLatestToast());
        assertTrue(SPUtil.getTakePicSound(home));
        // Likewise HD's third tap is refused and stays off from its second tap.
        click(Home.tools_hd_ll);
        assertEquals(home.getString(R.string.try_over_toast_hd), ShadowToast.getTextOfLatestToast());
        assertFalse(SPUtil.getTakePicHd(home));

        View picker = Home.tools_camera_picker;
        long t = android.os.SystemClock.uptimeMillis();
        // A tap at five sixths of the picker's width, 5 px from its top, falls on the second item.
        float x = picker.getWidth() * 5 / 6f;
        picker.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 5, 0));
        picker.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, 5, 0));
        // Selecting item 1 sets the static picker and swaps the shutter icon to the video
        // drawable.
        assertEquals(1, Home.cur_camera_picker);
        assertEquals(R.drawable.icon_video, shadowOf(Home.tools_camera.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void burstTakesThreePhotos() {
        Home home = start();
        // One tap on the burst button stores a count of 3.
        click(Home.tools_lianpai_ll);
        assertEquals(3, SPUtil.getTakePicLianpaiTime(home));

        click(Home.tools_camera);

        Host.await(() -> gallery(home).length == 3);
        Host.await(() -> Home.tools_camera.isEnabled());
        // Once the burst is done, the shot counter is back at 1 for the next burst.
        assertEquals(1, Home.cur_lianpai_time);
    }

    @Test
    public void filteredPhotosOpenThePreviewThreeTimesOnTrial() {
        Home home = start();
        SPUtil.setFilterName(home, "HUDSON");
        // Three filtered shots each open the preview dialog; it is dismissed so the next shot's
        // dialog is the latest one.
        for (int shot = 1; shot <= 3; shot++) {
            click(Home.tools_camera);
            Host.await(() -> Home.tools_camera.isEnabled() && ShadowDialog.getLatestDialog() != null);
            Dialog preview = ShadowDialog.getLatestDialog();
            assertTrue(preview.findViewById(R.id.image_detail_rl) instanceof PageCurlView);
            preview.dismiss();
            Host.idle();
        }
        // The fourth filtered shot is refused: a toast, a jump to AccountCenter, and no fourth
        // file.
        click(Home.tools_camera);
        assertEquals(home.getString(R.string.try_over_toast_takephoto), ShadowToast.getTextOfLatestToast());
        assertEquals(AccountCenter.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, gallery(home).length);
    }

    @Test
    public void forcePayAllowsFiveShotsOfAnyKind() {
        Home home = start();
        // With the force-pay flag stored as "true", unfiltered shots are counted too.
        T.putSP(home, "IS_FORCE_PAY", "is_force_pay", "true");
        for (int shot = 1; shot <= 5; shot++) {
            click(Home.tools_camera);
            int taken = shot;
            // Each loop waits for its own count and for the shutter to come back, so shots never
            // overlap; taken copies the loop variable because the lambda needs an effectively
            // final value.
            Host.await(() -> gallery(home).length == taken && Home.tools_camera.isEnabled());
        }
        click(Home.tools_camera);
        assertEquals(home.getString(R.string.try_over_toast_takepic), ShadowToast.getTextOfLatestToast());
        assertEquals(5, gallery(home).length);
    }

    @Test
    public void filteredVideosAreThreeOnTrial() {
        Home home = start();
        SPUtil.setFilterName(home, "COOL");
        // Set directly instead of through the picker view, so only the stored choice matters for
        // this test.
        Home.cur_camera_picker = 1;
        for (int video = 1; video <= 3; video++) {
            click(Home.tools_camera);
            assertTrue(home.isRecording);
            click(Home.tools_camera);
            Host.await(() -> Home.tools_camera.isEnabled());
        }
        // The fourth filtered video never starts recording.
        click(Home.tools_camera);
        assertFalse(home.isRecording);
        assertEquals(home.getString(R.string.try_over_toast_takevideo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoRecordsUntilTheSecondTapIntoTheGalleryWithItsThumbnail() {
        // As on a device, Glide's threads may start work only after Home has saved the video and
        // dropped its temporary file: here they wait until then.
        CountDownLatch stopped = new CountDownLatch(1);
        // Every Glide source job is held on the latch, so nothing Glide loads can run until
        // stopped is counted down.
        Glide.init(app, new GlideBuilder().setSourceExecutor(GlideExecutor.newSourceBuilder().setThreadFactory(
                job -> new Thread(() -> { Uninterruptibles.awaitUninterruptibly(stopped); job.run(); })).build()));
        Home home = start();
        // Both the view and the static field are set, so the picker and Home agree on video mode.
        Home.tools_camera_picker.setSelectedItem(1);
        Home.cur_camera_picker = 1;

        click(Home.tools_camera);
        assertTrue(home.isRecording);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After one second the tip shows elapsed time in minutes and seconds, starting with 00:0.
        Host.await(() -> Home.tools_camera_tip_tv.getText().toString().startsWith("00:0"));

        click(Home.tools_camera);
        assertFalse(home.isRecording);
        // The recorder is stopped and Home given time to save before Glide's jobs are let go
        // below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        stopped.countDown();
        Host.await(() -> Home.tools_gallery_civ.getDrawable() != null);
        File[] saved = gallery(home);
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".mp4"));
        assertEquals(View.VISIBLE, Home.tools_dcv_finish.getVisibility());
    }

    @Test
    public void aVideoStartedWithinASecondOfTheLastStopKeepsBoth() {
        Home home = start();
        Home.cur_camera_picker = 1;
        click(Home.tools_camera);
        // Two taps with no idle between them: stop, then start again inside the same second.
        Home.tools_camera.performClick(); // stop
        Home.tools_camera.performClick(); // and start again at once
        assertTrue(home.isRecording);
        Host.idle();
        click(Home.tools_camera);
        // Both recordings must end up in the gallery.
        Host.await(() -> gallery(home).length == 2);
    }

    @Test
    public void ratioCyclesTheCardsShape() {
        Home home = start();
        // The card's width is kept, and heights are checked against it.
        int width = Home.tools_dcv.getLayoutParams().width;
        click(Home.tools_ratio_ll);
        assertEquals(3, SPUtil.getTakePicRatio(home));
        // One tap sets ratio 3, and the height becomes width times 16 over 9; a 360 px card would
        // be 640 px high.
        assertEquals(width * 16 / 9, Home.tools_dcv.getLayoutParams().height);
        click(Home.tools_ratio_ll);
        click(Home.tools_ratio_ll);
        // Two more taps set ratio 1, a square card whose height equals its width.
        assertEquals(1, SPUtil.getTakePicRatio(home));
        assertEquals(width, Home.tools_dcv.getLayoutParams().height);
    }
}
