/*
 * Stand-in for Umeng's common SDK (com.umeng.commonsdk), an analytics service that is not rebuilt
 * here: initialising it only logs.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static void init(Context context, int deviceType, String pushSecret) {
        Log.i("TAG1", "umeng init, device type " + deviceType);
    }

    public static void setLogEnabled(boolean enabled) {
        Log.i("TAG1", "umeng log " + enabled);
    }
}
