package cn.com.jalrenia.catlight;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app the way its host does, not a test (the build runs it only when named, see the
 * README): the launcher intent opens the splash, the consent dialog is agreed to, and the app
 * goes on to Home; then Home once more with the camera granted and ready and the brightness panel
 * open. A PNG of each screen shown is written to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-hdpi")
public class AppStart {
    private final File screens = new File("target/screens");

    private void shot(View root, String name) throws Exception {
        screens.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + new File(screens, name + ".png").getAbsolutePath());
    }

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                splashIntent()).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        shot(consent.getWindow().getDecorView(), "1-consent");
        Host.button(consent.getWindow().getDecorView(), splash.getString(R.string.agree)).performClick();
        shot(splash.getWindow().getDecorView(), "2-splash");

        Intent home = SplashActivityTest.awaitNextActivity((SplashActivity) splash);
        Activity activity = Robolectric.buildActivity(Home.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shot(activity.getWindow().getDecorView(), "3-home");
        activity.finish();

        // The user grants the camera, Home's camera comes up, the menu and the brightness panel open.
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, CameraTest.lens(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        activity = Robolectric.buildActivity(Home.class, home).setup().windowFocusChanged(true).get();
        Home.tools_dcv_camera_view.getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 360, 480);
        Home.tools_menu_ll.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Home.tools_brightness_ll.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shot(activity.getWindow().getDecorView(), "4-home-brightness");
    }

    private Intent splashIntent() {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }
}
