/*
 * Reads and writes the app's camera and screen settings, each as a single key in the default
 * SharedPreferences of the given context. Each setter commits through an editor with apply(),
 * which updates the in-memory copy at once and saves to disk in the background, so a getter called
 * right afterwards already sees the new value. Each getter returns a fixed default while its key
 * has never been stored, so no setup call is needed first. A key must always be written and read
 * with the same type, since SharedPreferences throws ClassCastException on a mismatch.
 */
package cn.com.jalrenia.catlight.util;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;

public class SPUtil {

    /**
     * These strings are the stored preference names themselves, so renaming one leaves any value
     * saved under the old name unread.
     */
    public static final String TAKE_PIC_DELAY_TIME = "TAKE_PIC_DELAY_TIME";
    public static final String TAKE_PIC_HD = "TAKE_PIC_HD";
    public static final String TAKE_PIC_LIANPAI_TIME = "TAKE_PIC_LIANPAI_TIME";
    public static final String TAKE_PIC_SOUND = "TAKE_PIC_SOUND";
    public static final String SCREEN_MODE = "SCREEN_MODE";
    public static final String SCREEN_COLOR_1 = "SCREEN_COLOR_1";
    public static final String SCREEN_COLOR_2 = "SCREEN_COLOR_2";
    public static final String TAKE_PIC_RATIO = "TAKE_PIC_RATIO";
    public static final String FILTER_NAME = "FILTER_NAME";
    public static final String ZOOM_WIDTH_VALUE = "ZOOM_WIDTH_VALUE";
    public static final String COLOR_FAV_LIST = "COLOR_FAV_LIST";
    public static final String LOVE_EYE_NAME = "LOVE_EYE_NAME";


    public static void setTakePicDelayTime(Context context,int type) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(TAKE_PIC_DELAY_TIME, type)
                .apply();
    }

    public static int getTakePicDelayTime(Context context) {
        // Defaults to 0 until a value is stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(TAKE_PIC_DELAY_TIME,0);
    }

    public static void setTakePicLianpaiTime(Context context,int type) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(TAKE_PIC_LIANPAI_TIME, type)
                .apply();
    }

    public static int getTakePicLianpaiTime(Context context) {
        // Defaults to 1 here, not 0 as the delay getter does.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(TAKE_PIC_LIANPAI_TIME,1);
    }


    public static void setScreenMode(Context context, int value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(SCREEN_MODE, value)
                .apply();
    }

    public static int getScreenMode(Context context) {
        // Defaults to 1 when unset; the stored int comes back exactly as written, with no range
        // check.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(SCREEN_MODE,1);
    }

    public static void setScreenColor1(Context context, int value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(SCREEN_COLOR_1, value)
                .apply();
    }

    public static int getScreenColor1(Context context) {
        // Color.parseColor turns the six-digit hex default into an opaque ARGB int. It is only the
        // fallback, used while no color is stored, and it is parsed again on every call.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(SCREEN_COLOR_1, Color.parseColor("#8c1af4"));
    }

    public static void setScreenColor2(Context context, int value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(SCREEN_COLOR_2, value)
                .apply();
    }

    public static int getScreenColor2(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(SCREEN_COLOR_2, Color.parseColor("#f5cee3"));
    }

    public static void setTakePicRatio(Context context, int value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(TAKE_PIC_RATIO, value)
                .apply();
    }

    public static int getTakePicRatio(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(TAKE_PIC_RATIO,2);
    }

    public static void setTakePicSound(Context context, boolean  value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(TAKE_PIC_SOUND, value)
                .apply();
    }

    public static boolean getTakePicSound(Context context) {
        // Defaults to true, so a fresh install reads as enabled.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(TAKE_PIC_SOUND,true);
    }

    public static void setFilterName(Context context, String value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(FILTER_NAME, value)
                .apply();
    }

    public static String getFilterName(Context context) {
        // Returns the text "NORMAL" while no name is stored; storing null removes the key, which
        // brings this default back.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(FILTER_NAME,"NORMAL");
    }

    public static void setTakePicHd(Context context,boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(TAKE_PIC_HD, value)
                .apply();
    }

    public static boolean getTakePicHd(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(TAKE_PIC_HD,false);
    }

    public static void setZoomWidthValue(Context context,int width) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(ZOOM_WIDTH_VALUE, width)
                .apply();
    }

    public static int getZoomWidthValue(Context context) {
        // Returns -1 until a width is stored, a value no real width can take.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(ZOOM_WIDTH_VALUE,-1);
    }

    /**
     * The whole list is kept as one string and replaced on each call; its format is whatever the
     * caller builds.
     */
    public static void setColorFavList(Context context,String colorStr) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(COLOR_FAV_LIST, colorStr)
                .apply();
    }

    public static String getColorFavList(Context context) {
        // Returns an empty string, not null, when no list is stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(COLOR_FAV_LIST,"");
    }

    public static void setLoveEyeName(Context context,String name) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(LOVE_EYE_NAME, name)
                .apply();
    }

    public static String getLoveEyeName(Context context) {
        // Returns the four-character text "null", not a null reference, when no name is stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(LOVE_EYE_NAME,"null");
    }


}
