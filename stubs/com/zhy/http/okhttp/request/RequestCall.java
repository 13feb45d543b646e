/*
 * Stand-in for okhttputils (com.zhy.http.okhttp), which no registry serves: runs a request on
 * OkHttp and hands its body, or the failure, to the callback on the main thread.
 */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(final StringCallback callback) {
        // The id is fixed at 0 in this stub; the library passes on the id set on the request
        // builder, which is 0 unless one is set.
        final int id = 0;
        OkHttpUtils.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                OkHttpUtils.getMainHandler().post(() -> callback.onError(call, e, id));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed with code " + response.code());
                    }
                    final String body = response.body().string();
                    OkHttpUtils.getMainHandler().post(() -> callback.onResponse(body, id));
                } catch (final IOException e) {
                    OkHttpUtils.getMainHandler().post(() -> callback.onError(call, e, id));
                } finally {
                    response.close();
                }
            }
        });
    }
}
