/*
 * Stand-in for okhttputils (com.zhy.http.okhttp), which no registry serves: the GET request
 * builder this app calls, handing the request on to OkHttp and its answer back to the main
 * thread.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static OkHttpClient getClient() {
        return client;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }
}
