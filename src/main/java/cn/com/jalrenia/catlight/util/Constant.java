package cn.com.jalrenia.catlight.util;

import android.content.Context;
import android.media.SoundPool;

import java.util.Map;

/**
 * App-wide keys, server addresses and page texts, plus the countdown sounds.
 */
public class Constant {

    /**
     * The one setting for every server the app talks to: the host of the config and pay server
     * (port 8765) and of the Parse Server (port 1337). Set the system property
     * "catlight.server.host" to point the app at another machine.
     */
    public static final String SERVER_HOST = System.getProperty("catlight.server.host", "localhost");
    private static final String APP_SERVER = "http://" + SERVER_HOST + ":8765";

    // 配置服务器，按商店渠道区分
    public static final String APP_SERVER_URL = APP_SERVER + "/config/default";
    public static final String APP_SERVER_URL_OPPO = APP_SERVER + "/config/oppo";
    public static final String APP_SERVER_URL_VIVO = APP_SERVER + "/config/vivo";
    public static final String APP_SERVER_URL_HUAWEI = APP_SERVER + "/config/huawei";
    public static final String APP_SERVER_URL_XIAOMI = APP_SERVER + "/config/xiaomi";
    public static final String APP_SERVER_URL_HONOR = APP_SERVER + "/config/honor";

    // 微信支付下单和查询订单
    public static final String WX_PAY_UNIFIED_ORDER_URL = APP_SERVER + "/pay/unifiedorder";
    public static final String WX_PAY_ORDER_QUERY_URL = APP_SERVER + "/pay/orderquery";

    // Parse Server
    public static final String PARSE_SERVER_URL = "http://" + SERVER_HOST + ":1337/parse/";
    public static final String PARSE_SERVER_APPID = "catlight";
    public static final String PARSE_SERVER_DB = "Account";

    // 穿山甲广告
    public static final String TT_APPID = "catlight-ad-app";
    public static final String TT_SPLASH_SID = "catlight-splash";
    public static final String TT_REWARD_VIDEO_SID = "catlight-reward-video";

    // 微信开放平台
    public static final String WX_APP_ID = "wxcatlight0000000";
    public static final String WX_APP_SECRET = "catlight-wechat-secret";
    public static final String WX_PAY_KEY = "catlight-wechat-pay-key";
    public static final String WX_PAY_PARTNER_ORDER_ID_PREFIX = "CATLIGHT";
    /** Preference file (and, in lower case, key) of the last order placed. */
    public static final String WX_PAY_PARTNER_ORDER_ID = "WX_PAY_PARTNER_ORDER_ID";
    /** Preference file (and, in lower case, key) of the code WeChat's login answer brings. */
    public static final String WX_TEMP_LOGIN_CODE = "WX_TEMP_LOGIN_CODE";
    /** Preference file (and, in lower case, key) of the order WeChat Pay reports paid. */
    public static final String WX_TEMP_PREPAY_ID = "WX_TEMP_PREPAY_ID";

    // 企业微信客服
    public static final String WEWORK_ID = "catlight-wework";
    public static final String WEWORK_CONTACTUS_BEFORE_URL = "https://work.weixin.qq.com/kfid/catlight-before";
    public static final String WEWORK_CONTACTUS_AFTER_URL = "https://work.weixin.qq.com/kfid/catlight-after";

    // 协议页面，$$$$$$$ 由 GameSettingDetail 换成应用名
    public static final String yonghuxieyi_cn = "<h4>$$$$$$$ 用户协议</h4><p>本页是 $$$$$$$ 的用户协议页面（占位文本）。</p>";
    public static final String yonghuxieyi_tw = "<h4>$$$$$$$ 用戶協議</h4><p>本頁是 $$$$$$$ 的用戶協議頁面（佔位文本）。</p>";
    public static final String yinsi_cn = "<h4>$$$$$$$ 隐私政策</h4><p>本页是 $$$$$$$ 的隐私政策页面（占位文本）。</p>";
    public static final String list_personal_info_cn = "<h4>$$$$$$$ 个人信息收集清单</h4><p>本页是 $$$$$$$ 的个人信息收集清单页面（占位文本）。</p>";
    public static final String list_sdk_info_cn = "<h4>$$$$$$$ 第三方SDK目录</h4><p>本页是 $$$$$$$ 的第三方SDK目录页面（占位文本）。</p>";
    public static final String huiyuanxieyi = "<h4>$$$$$$$ 会员协议</h4><p>本页是 $$$$$$$ 的会员协议页面（占位文本）。</p>";

    /**
     * Plays res/raw/{name}. The first call for a name loads it into the pool and plays it once
     * loaded; later calls play the loaded sound at once.
     */
    public static void playSound(Context context, SoundPool soundPool, Map<String, Integer> soundPoolMap, String name) {
        Integer soundId = soundPoolMap.get(name);
        if (soundId != null) {
            soundPool.play(soundId, 1, 1, 1, 0, 1);
            return;
        }
        int resId = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
            if (status == 0) {
                pool.play(sampleId, 1, 1, 1, 0, 1);
            }
        });
        soundPoolMap.put(name, soundPool.load(context, resId, 1));
    }

    public static void destroySound(SoundPool soundPool, Map<String, Integer> soundPoolMap) {
        soundPool.release();
        soundPoolMap.clear();
    }
}
