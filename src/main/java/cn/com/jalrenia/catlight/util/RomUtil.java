/*
 * Matches the lower-cased Build.MANUFACTURER against substrings, so each check also covers
 * sub-brands. For example, a maker of "HONOR" makes isEmui true.
 */
package cn.com.jalrenia.catlight.util;

import android.os.Build;

/**
 * Tells the phone maker's system by the device's manufacturer, to pick its app market.
 */
public class RomUtil {

    private static boolean isMaker(String... names) {
        // A null manufacturer becomes "", which contains none of the names, so every check returns
        // false.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        for (String name : names) {
            if (maker.contains(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOppo() {
        return isMaker("oppo", "realme", "oneplus");
    }

    public static boolean isVivo() {
        return isMaker("vivo");
    }

    public static boolean isEmui() {
        return isMaker("huawei", "honor");
    }

    public static boolean isMiui() {
        return isMaker("xiaomi", "redmi");
    }
}
