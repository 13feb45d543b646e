/*
 * Posts a signed pay bean to one of two WeChat Pay URLs from Constant. XmlUtil turns the bean into
 * the XML body, OkHttp sends it off the calling thread, and the outcome is posted back through a
 * main-looper Handler, so the listener may touch views. The listener gets Success with the raw XML
 * answer, or Faiulre with a message.
 */
package cn.com.jalrenia.catlight.wxapi.pay.common;

import android.os.Handler;
import android.os.Looper;

import cn.com.jalrenia.catlight.util.Constant;
import cn.com.jalrenia.catlight.wxapi.pay.bean.OrderQueryInfo;
import cn.com.jalrenia.catlight.wxapi.pay.bean.OrederSendInfo;
import cn.com.jalrenia.catlight.wxapi.pay.utils.XmlUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends WeChat Pay's requests as XML to the pay order API and hands the XML answer, or the
 * failure, to the listener on the main thread.
 */
public class NetWorkFactory {

    public interface Listerner {
        void Success(String response);

        void Faiulre(String error);
    }

    /**
     * One client serves every request, so OkHttp's connection pool and threads are reused.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final MediaType XML = MediaType.parse("text/xml; charset=utf-8");
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 统一下单 */
    public static void UnfiedOrder(OrederSendInfo orderInfo, Listerner listerner) {
        post(Constant.WX_PAY_UNIFIED_ORDER_URL, orderInfo, listerner);
    }

    /** 查询订单 */
    public static void QueryOrder(OrderQueryInfo queryInfo, Listerner listerner) {
        post(Constant.WX_PAY_ORDER_QUERY_URL, queryInfo, listerner);
    }

    /**
     * Returns before any answer arrives; the listener is the only way the caller learns the
     * result.
     */
    private static void post(String url, Object bean, final Listerner listerner) {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(XML, XmlUtil.javaBeanToXml(bean)))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(() -> listerner.Faiulre(e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read here on OkHttp's thread, while the response is still open;
                    // finally closes it once the string is held.
                    final String body = response.body().string();
                    if (response.isSuccessful()) {
                        mainHandler.post(() -> listerner.Success(body));
                    } else {
                        // A non-2xx status, for example 500, reaches the listener as "HTTP 500",
                        // and the body is dropped.
                        mainHandler.post(() -> listerner.Faiulre("HTTP " + response.code()));
                    }
                } catch (final IOException e) {
                    mainHandler.post(() -> listerner.Faiulre(e.toString()));
                } finally {
                    response.close();
                }
            }
        });
    }
}
