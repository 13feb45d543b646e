/*
 * Reads and changes screen brightness in two ways: system-wide through Settings.System on a 0-255
 * scale, and for one Activity window through its layout params, where these methods use a 0-100
 * percent. Writing system settings needs the write-settings grant, and the window methods need the
 * Context to be an Activity. It also classes a color as dark or light from its luminance.
 */
package cn.com.jalrenia.catlight.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.ColorUtils;

public class SysUtil {


    // 判断是否开启 自动调节亮度
    public static boolean isAutoScreenBrightness(Context context){
        // A missing setting counts as not automatic, so false can also mean unknown.
        int mode = 0;
        try {
            mode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    public static void openAutoScreenBrightness(Context context){
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    public static void closeAutoScreenBrightness(Context context){
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }


    public static void setScreenBrightness(Context context, int brightness){
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
    }
    public static void setAppScreenBrightness(Context context, int brightness){
        Activity activity = (Activity) context;
        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Maps the percent to the window's 0-1 float, so 40 becomes 0.4. Only this window changes,
        // not the system setting.
        attributes.screenBrightness = (float) brightness / 100;
        window.setAttributes(attributes);
    }

    public static int getCurrentScreenBrightness(Context context) {
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Stays 0 if the setting cannot be read.
        return brightness;
    }

    public static int getAppCurrentScreenBrightness(Context context) {
        Activity activity = (Activity) context;
        Window window = activity.getWindow();
        int brightness = 0;
        WindowManager.LayoutParams attributes = window.getAttributes();
        // A negative value means the window has no override; that case is handled below and this
        // first result is thrown away.
        brightness = (int) (attributes.screenBrightness * 100);
        // 窗口未设置亮度时，取系统亮度（0-255）
        if (attributes.screenBrightness < 0){
            // Falls back to the system value, so 128/255 ≈ 0.502 gives 50 after truncation. The
            // value is also written into the window, so later reads skip this branch.
            float screenBrightnessPercent = (float) getCurrentScreenBrightness(context) / 255;
            attributes.screenBrightness =screenBrightnessPercent;
            window.setAttributes(attributes);

            brightness = (int) (screenBrightnessPercent * 100);
        }

        return brightness;
    }

    public static boolean isColorDark(int color)
    {
        // A luminance of exactly 0.5 gives a darkness of 0.5, which is not above the threshold, so
        // that color counts as light.
        double darkness = 1 - ColorUtils.calculateLuminance(color);
        if(darkness > 0.5){
            return true;
        }else{
            return false;
        }
    }
}
