/*
 * Stand-in for Umeng analytics (com.umeng.analytics), an analytics service that is not rebuilt
 * here: events are written to the log and sent nowhere.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
        Log.i("TAG1", "umeng page mode " + mode);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        Log.i("TAG1", "umeng event " + eventId + " " + map);
    }
}
