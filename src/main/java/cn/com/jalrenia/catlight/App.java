/*
 * Keeps the application context in a static field and sets up three outside services: the TTAdSdk
 * ad SDK, Umeng analytics and a Parse server connection. onCreate stores the context, and appInit
 * runs the three setups in order. initAD reads the static App.context rather than its argument, so
 * appInit must be called only after onCreate has run.
 */
package cn.com.jalrenia.catlight;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import cn.com.jalrenia.catlight.util.Constant;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.parse.Parse;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class App extends Application {
    /**
     * Set once in onCreate to the application context, which lives as long as the process;
     * getAppContext and initAD both read it.
     */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }

    public static void appInit(Context context) {
        App.initAD(context);
        App.initUmeng(context);
        initParseServer(context);
    }

    public static void initAD(Context context) {
        //穿山甲
        TTAdSdk.init(App.context, App.buildConfig(App.context));
        // start is called after init has been given the built config. Both outcomes are only
        // logged, so a failed ad start does not stop appInit from going on to the Umeng and Parse
        // setup.
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                Log.i("TAG1", "初始化广告成功");
            }
            @Override
            public void fail(int code, String msg) {
                Log.i("TAG1", "初始化广告失败" + msg);
            }
        });
    }

    private static TTAdConfig buildConfig(Context context){
        return new TTAdConfig.Builder()
                .appId(Constant.TT_APPID)
                .appName(context.getString(R.string.app_name))
                .debug(false)
                .themeStatus(0)
                .supportMultiProcess(false) //是否支持多进程
                .customController(getTTCustomController())
                .build();
    }

    private static TTCustomController getTTCustomController() {
        // Every permission hook in this controller returns false. This tells the ad SDK not to
        // read Wi-Fi state, write external storage, read the Android ID, use location or read
        // phone state.
        return new TTCustomController() {
            @Override
            public boolean isCanUseWifiState() {
                return false;
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return false;
            }

            @Override
            public boolean isCanUseAndroidId() {
                return false;
            }

            @Override
            public boolean isCanUseLocation() {
                return false;
            }

            @Override
            public boolean isCanUsePhoneState() {
                return false;
            }

        };
    }

    public static void initUmeng(Context context){
        UMConfigure.init(context, 1, null);
        // AUTO page mode lets the analytics SDK record page views itself, with no manual page
        // calls in each screen.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setLogEnabled(false);
    }

    // 连接Parse Server
    public static void initParseServer(Context context) {
        // The local datastore is enabled in the same configuration, so Parse objects can be pinned
        // on the device as well as saved to the server.
        Parse.initialize(new Parse.Configuration.Builder(context)
                .applicationId(Constant.PARSE_SERVER_APPID)
                .server(Constant.PARSE_SERVER_URL)
                .enableLocalDataStore()
                .build());
    }

}
