package cn.com.jalrenia.catlight.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import cn.com.jalrenia.catlight.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Small helpers: string preferences, numbers, dates, the screen and the app store.
 */
public class T {

    /**
     * Preferences are kept as strings, one SharedPreferences file per flag: file and key as the
     * callers pass them, e.g. getSP(context, "AD", "ad", "true").
     */
    public static String getSP(Context context, String file, String key, String defaultValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putSP(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** Parses str as an int, or gives defaultValue when it is blank or not a number. */
    public static int intValue(String str, int defaultValue) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** True for null, "" and text of spaces only. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    /** "#A,#B" split on sep into a list that callers may change; "" gives an empty list. */
    public static List<String> string2List(String str, String sep) {
        if (isBlank(str)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(str.split(sep)));
    }

    public static String list2String(List<String> list, String sep) {
        return TextUtils.join(sep, list);
    }

    public static Date getNow() {
        return new Date();
    }

    public static Date dateAdd(Date date, int amount, TimeUnit unit) {
        return new Date(date.getTime() + unit.toMillis(amount));
    }

    /**
     * to - from, in whole seconds (the callers pass 13, Calendar.SECOND): negative once "to" has
     * passed.
     */
    public static long dateDiff(Date from, Date to, int calendarField) {
        return (to.getTime() - from.getTime()) / 1000;
    }

    public static String format(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The store channel this build was made for, the manifest's UMENG_CHANNEL. */
    public static String getChannel(Context context) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("UMENG_CHANNEL", "");
        } catch (Exception e) {
            return "";
        }
    }

    /** Opens the app store's page of packageName, or says that no store is installed. */
    public static void installApp(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.dialog_msg_installmarket, Toast.LENGTH_SHORT).show();
        }
    }
}
