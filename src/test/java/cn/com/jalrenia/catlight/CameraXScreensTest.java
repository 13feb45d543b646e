/*
 * Exercises HomeX and the Test screen, the CameraX screens, and the BitmapUtil rules they use,
 * against FakeMediaStore registered as the "media" provider and DeviceMediaImages. Before each
 * test, external storage is rooted at the parent of DCIM, permissions are granted and HomeX's
 * static picker is set back to photo. Tests start a screen, idle it, click views through click(),
 * and check the bound Preview's lens and ratio, the files in the app's DCIM folder, and the
 * entries the media store took in.
 */
package cn.com.jalrenia.catlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Rational;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.camera.core.AspectRatio;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.view.PreviewView;

import cn.com.jalrenia.catlight.util.BitmapUtil;
import cn.com.jalrenia.catlight.util.SPUtil;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * HomeX and Test, the CameraX screens that nothing in this version opens (jobs 27 and 28), on
 * the CameraX stand-in of stubs/ and a media store of the tests' own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceMediaImages.class)
public class CameraXScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tests can check what the screens inserted and whether those files still exist.
     */
    private FakeMediaStore mediaStore;

    @Before
    public void device() {
        // The parent of DCIM becomes the external storage root, so DCIM lookups below resolve
        // inside the same tree the screens write to.
        File root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().getPath());
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // Registered under the "media" authority, so media store calls from the screens go to it.
        mediaStore = Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Static, so a recording test would otherwise leave the next HomeX in video mode.
        HomeX.cur_camera_picker = 0;
    }

    /**
     * Same app-named DCIM folder as in CameraTest; an empty array while it does not exist yet.
     */
    private File[] gallery() {
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), app.getString(R.string.app_name)).listFiles();
        return files == null ? new File[0] : files;
    }

    private static void click(View view) {
        view.performClick();
        Host.idle();
    }

    /**
     * Returns the Preview currently held by the PreviewView with the given id; each rebind can
     * leave a different one there.
     */
    private static Preview preview(android.app.Activity screen, int id) {
        return ((PreviewView) screen.findViewById(id)).getPreview();
    }

    /**
     * File names are compared as strings and the largest is taken as the latest shot; the array
     * must not be empty.
     */
    private static Bitmap newest(File[] files) {
        File newest = files[0];
        for (File file : files) if (file.getName().compareTo(newest.getName()) > 0) newest = file;
        return BitmapFactory.decodeFile(newest.getPath());
    }

    @Test
    public void homeXTakesUprightPhotosAtItsRatioAndRebindsOnRatioAndLensChanges() {
        HomeX home = Robolectric.buildActivity(HomeX.class).setup().get();
        Host.idle();
        Preview preview = preview(home, R.id.tools_dcv_pv);
        assertEquals(CameraSelector.LENS_FACING_FRONT, preview.getBoundSelector().getLensFacing());
        // HomeX starts on the front lens at 4:3.
        assertEquals(AspectRatio.RATIO_4_3, preview.getTargetAspectRatio());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tools_ratio_ll).getVisibility());

        click(home.findViewById(R.id.tools_camera));
        Host.await(() -> gallery().length == 1 && home.findViewById(R.id.tools_camera).isEnabled());
        Bitmap photo = newest(gallery());
        // 3 times the height equals 4 times the width, so the photo is 3 wide for 4 high, e.g. 300
        // by 400.
        assertEquals(3 * photo.getHeight(), 4 * photo.getWidth());
        // The stand-in camera's originals in DCIM/Camera are removed once processed.
        assertTrue(mediaStore.files.values().stream().noneMatch(File::exists));
        Host.await(() -> ((android.widget.ImageView) home.findViewById(R.id.tools_gallery_civ)).getDrawable() != null);

        click(home.findViewById(R.id.tools_ratio_ll)); // 16:9
        assertEquals(AspectRatio.RATIO_16_9, preview(home, R.id.tools_dcv_pv).getTargetAspectRatio());
        click(home.findViewById(R.id.tools_ratio_ll)); // full screen
        click(home.findViewById(R.id.tools_ratio_ll)); // 1:1, cut from 4:3
        assertEquals(1, SPUtil.getTakePicRatio(home));
        click(home.findViewById(R.id.tools_camera_switch_ll));
        assertEquals(home.getString(R.string.tip_camera_switch_mirror), ShadowToast.getTextOfLatestToast());
        assertEquals(CameraSelector.LENS_FACING_BACK, preview(home, R.id.tools_dcv_pv).getBoundSelector().getLensFacing());
        // The Preview taken before the lens switch has no selector any more, so the switch bound a
        // new Preview instead of reusing the old one.
        assertFalse(preview.getBoundSelector() != null);

        click(home.findViewById(R.id.tools_camera));
        Host.await(() -> gallery().length == 2 && home.findViewById(R.id.tools_camera).isEnabled());
        Bitmap square = newest(gallery());
        // After the 1:1 step the shot is cut square.
        assertEquals(square.getWidth(), square.getHeight());
    }

    @Test
    public void homeXRecordsWithTheTimerOnTheTipUntilTheSecondTap() {
        HomeX home = Robolectric.buildActivity(HomeX.class).setup().get();
        Host.idle();
        HomeX.cur_camera_picker = 1;
        TextView tip = home.findViewById(R.id.tools_camera_tip_tv);

        click(home.findViewById(R.id.tools_camera));
        // The tip counts recording time and reaches 00:01 after a second.
        Host.await(() -> tip.getText().toString().equals("00:01"));

        click(home.findViewById(R.id.tools_camera));
        Host.await(() -> tip.getText().toString().equals(home.getString(R.string.take_pic_finish)));
        // The single entry, with id 1, is an mp4.
        assertEquals(1, mediaStore.files.size());
        assertTrue(mediaStore.files.get(1L).getName().endsWith(".mp4"));
    }

    @Test
    public void homeXGivesTheShutterBackWhenLeftDuringACountdown() {
        // A 3-second delay is stored before HomeX starts, so the first shutter tap begins a
        // countdown.
        SPUtil.setTakePicDelayTime(app, 3);
        ActivityController<HomeX> controller = Robolectric.buildActivity(HomeX.class).setup();
        Host.idle();
        View shutter = controller.get().findViewById(R.id.tools_camera);
        shutter.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().resume();
        // Pausing mid-countdown must give the shutter back on resume with no photo taken.
        Host.await(shutter::isEnabled);
        assertEquals(0, gallery().length);
    }

    @Test
    public void homeXsUpdateDialogEndsItsThreadWhenClosed() {
        // The vivo channel's config names versionCode 13, one above this build.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "vivo");
        // Channel metadata is set before the screen starts, so start-up shows the update dialog.
        Robolectric.buildActivity(HomeX.class).setup();
        Host.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        // The dialog's private handler is read by reflection to find the thread its looper runs
        // on.
        Thread worker = ((Handler) ReflectionHelpers.getField(update, "mHandler")).getLooper().getThread();
        update.dismiss();
        // Dismissing the dialog must end that thread.
        Host.await(() -> !worker.isAlive());
    }

    @Test
    public void testScreenTakesPhotosRecordsAndRebindsOnRatioAndLens() {
        cn.com.jalrenia.catlight.Test screen = Robolectric.buildActivity(cn.com.jalrenia.catlight.Test.class).setup().get();
        Host.idle();
        assertEquals(CameraSelector.LENS_FACING_FRONT, preview(screen, R.id.previewView).getBoundSelector().getLensFacing());

        ((Spinner) screen.findViewById(R.id.aspectRatioSpinner)).setSelection(1);
        Host.idle();
        assertEquals(AspectRatio.RATIO_4_3, preview(screen, R.id.previewView).getTargetAspectRatio());
        click(screen.findViewById(R.id.switchCameraButton));
        assertEquals(CameraSelector.LENS_FACING_BACK, preview(screen, R.id.previewView).getBoundSelector().getLensFacing());

        click(screen.findViewById(R.id.captureButton));
        Host.await(() -> gallery().length == 1);
        Bitmap photo = newest(gallery());
        assertEquals(3 * photo.getHeight(), 4 * photo.getWidth());

        Button record = screen.findViewById(R.id.recordButton);
        TextView timer = screen.findViewById(R.id.timerTextView);
        click(record);
        // The record button's label changes and the timer shows while recording; a second tap
        // restores the label and toasts that the video was saved.
        assertEquals("停止录像", record.getText().toString());
        assertEquals(View.VISIBLE, timer.getVisibility());
        Host.await(() -> timer.getText().toString().equals("00:01"));
        click(record);
        assertEquals("录像", record.getText().toString());
        assertEquals("视频已保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void testScreenStartsTheCameraOnceTheUserGrantsIt() {
        // Both permissions start denied, so the screen asks for them instead of starting the
        // camera.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        cn.com.jalrenia.catlight.Test screen = Robolectric.buildActivity(cn.com.jalrenia.catlight.Test.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // The result is delivered by hand with one GRANTED entry per requested permission, as the
        // system would after the user agrees.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Host.idle();
        assertEquals(CameraSelector.LENS_FACING_FRONT, preview(screen, R.id.previewView).getBoundSelector().getLensFacing());
    }

    @Test
    public void bitmapRulesRotateFlipAndCropToARatio() {
        // A 40 by 30 blue bitmap with one red pixel at the top left, so each rule's result can be
        // told apart by where that pixel lands.
        Bitmap landscape = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        landscape.eraseColor(Color.BLUE);
        landscape.setPixel(0, 0, Color.RED);

        // Turning 90 degrees clockwise makes it 30 wide and moves the top left pixel to the top
        // right, (29, 0); turning -90 moves it to the bottom left, (0, 39).
        Bitmap turned = BitmapUtil.rotateBitmap(landscape, 90);
        assertEquals(30, turned.getWidth());
        assertEquals(Color.RED, turned.getPixel(29, 0));
        assertEquals(Color.RED, BitmapUtil.rotateBitmap(landscape, -90).getPixel(0, 39));
        // Flipping mirrors left and right, so the pixel goes to (39, 0).
        assertEquals(Color.RED, BitmapUtil.flipBitmap(landscape).getPixel(39, 0));

        // For 1:1 the 30 px height limits the square, 30 by 30.
        Bitmap square = BitmapUtil.cropBitmapToAspectRatio(landscape, new Rational(1, 1));
        assertEquals(30, square.getWidth());
        assertEquals(30, square.getHeight());
        // For 9:20 the height stays 30 and the width is 30 times 9 over 20, 13.5, giving 13.
        Bitmap tall = BitmapUtil.cropBitmapToAspectRatio(landscape, new Rational(9, 20));
        assertEquals(13, tall.getWidth());
        assertEquals(30, tall.getHeight());
        // For 2:1 the width stays 40 and the height becomes 40 over 2, 20.
        Bitmap wide = BitmapUtil.cropBitmapToAspectRatio(landscape, new Rational(2, 1));
        assertEquals(40, wide.getWidth());
        assertEquals(20, wide.getHeight());
    }
}
