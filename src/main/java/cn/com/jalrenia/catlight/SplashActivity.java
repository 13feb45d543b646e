/*
 * Drives the launch screen: onCreate draws the window under a transparent status bar, starts a
 * zoom on the background image, and either shows the privacy consent dialog or, if consent is
 * already stored, goes straight to getServerIsAd. getServerIsAd initializes the app and the ad
 * loader, then a worker thread asks a server chosen by the build's channel whether ads are on and
 * stores the answer in the "ad" entry of "AD". The worker then posts message 0 to handler, which
 * plays the icon fade-in; when the fade ends, jump opens Home and finishes. Home is only started
 * from jump, and the ad methods also end in jump on failure or close.
 */
package cn.com.jalrenia.catlight;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.carbs.android.library.MDDialog;
import cn.com.jalrenia.catlight.util.Constant;
import cn.com.jalrenia.catlight.util.FindYouHttpPost;
import cn.com.jalrenia.catlight.util.T;
import cn.com.jalrenia.catlight.util.UIUtil;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.Locale;

import org.json.JSONObject;

public class SplashActivity extends Activity {
    /**
     * Both are set again on every onCreate, so they point at the latest instance; the worker
     * thread, dialog listeners and spans use them.
     */
    static App app;
    static Context self;



    private static final String TAG = "SplashActivity";
    /**
     * 开屏广告的超时时间
     */
    private static final int AD_TIME_OUT = 3000;
    /**
     * The view the splash ad is drawn into. It stays null until initView runs, and while it is
     * null showSplashAd goes straight to jump.
     */
    private RelativeLayout container;
    /**
     * Created in initView, so loadTTSplashAd can only run after getServerIsAd has called initView.
     */
    private TTAdNative mTTAdNative;



    //用于排除当用户点击多任务菜单后，activity重走生命周期方法，而导致没有跳转了。
    boolean isGoToHome = false;

    /**
     * setContentView must come before any findViewById. The flag changes let the layout draw under
     * a transparent status bar instead of a translucent one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        self = this;
        app = ((App) getApplication());

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        // The rest of startup continues only from this method: its else branch, or the dialog's
        // agree listener.
        initYingSiDialog(self);

        ImageView iv = findViewById(R.id.splash_bg);
        // This zoom animation only affects the background image and does not wait for anything;
        // the icon fade in catAni is what leads to jump.
        Animation scaleAnimation = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.zoon_in);
        iv.startAnimation(scaleAnimation);
    }


    public void initView() {
        //step2:获取开屏广告视图容器
        container = findViewById(R.id.splash_container);
        //step3:创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);

    }

    /**
     * jump runs only if isGoToHome is still true on entry, that is, when onResume comes again
     * without onPause having cleared it. Each resume leaves the flag true and each pause sets it
     * to false.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //判断 程序是否 第一次运行。
        if (isGoToHome){
            jump();
        }
        isGoToHome = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isGoToHome = false;
    }


    /**
     * Built on the main thread when the activity is constructed, so handleMessage runs there. The
     * worker in getServerIsAd posts here to get back onto the UI thread before it touches views.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only what == 0 is handled; any other message just passes to the superclass.
            if (msg.what==0){
                howToShowSplash();
            }
            super.handleMessage(msg);
        }
    };


    /**
     * 跳转到主页面
     **/
    private void jump() {
        // finish removes the splash screen, so Back from Home does not return here. The fade
        // transition override is applied right after startActivity.
        Intent intent = new Intent(SplashActivity.this, Home.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }


    /**
     * Runs once consent exists: from the dialog's agree listener, or directly when the stored flag
     * is not "false".
     */
    public void getServerIsAd(){
        App.appInit(self);

        // Must run before any ad load, because it creates mTTAdNative and finds the container.
        initView();

        // The network call runs off the main thread; the only result handed back is the message
        // sent at the end.
        new Thread() {
            public void run() {
                JSONObject json = null;
                try {
                    PackageManager packageManager = self.getPackageManager();
                    PackageInfo packInfo = packageManager.getPackageInfo(self.getPackageName(), 0);
                    int verCode = packInfo.versionCode;
                    // Empty by default, so if the meta-data lookup throws (for example when
                    // metaData is null), the generic server URL is used.
                    String CHANNEL_NAME = "";
                    try {
                        PackageManager pm = self.getPackageManager();
                        ApplicationInfo info = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                        CHANNEL_NAME = info.metaData.getString("UMENG_CHANNEL", "");


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Five known channel values each map to their own Constant URL; any other
                    // value, including empty, uses Constant.APP_SERVER_URL.
                    String hostName = CHANNEL_NAME.equals("oppo") ? Constant.APP_SERVER_URL_OPPO :
                            (CHANNEL_NAME.equals("vivo") ? Constant.APP_SERVER_URL_VIVO :
                                    ((CHANNEL_NAME.equals("huawei") ? Constant.APP_SERVER_URL_HUAWEI :
                                            (CHANNEL_NAME.equals("xiaomi") ? Constant.APP_SERVER_URL_XIAOMI :
                                                    (CHANNEL_NAME.equals("honor") ? Constant.APP_SERVER_URL_HONOR :
                                                            Constant.APP_SERVER_URL)))));

                    // On a null response nothing is written, and the stored "ad" value stays as it
                    // was.
                    json = FindYouHttpPost.get(hostName);
                    if (json != null) {
                        // noadvalue names the one version code that gets no ads; it is compared
                        // with this build's versionCode below.
                        int noAdVal = T.intValue(json.optString("noadvalue"), 0);
                        String ad = json.optString("ad");
                        // Outcomes: a blank ad writes nothing; "true" with a matching version code
                        // writes "false"; "true" otherwise writes "true"; any other non-blank
                        // value writes "false". Example: ad "true", noadvalue 12 and versionCode
                        // 12 give "false".
                        if (!(T.isBlank(ad))) {
                            if ("true".equals(ad)) {
                                if (verCode == noAdVal) {
                                    T.putSP(self, "AD", "ad", "false");
                                } else {
                                    T.putSP(self, "AD", "ad", "true");
                                }
                            } else {
                                T.putSP(self, "AD", "ad", "false");
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure, whether the version lookup, the request or the JSON parsing, is
                    // only printed, so startup still continues.
                    e.printStackTrace();
                }
                // This is sent after the try in every case, so the icon animation and the move to
                // Home happen even when the request fails.
                handler.sendEmptyMessage(0);
            }
        }.start();

    }


    /**
     * Runs on the main thread through handler; it only starts the icon animation, which ends in
     * jump.
     */
    public void howToShowSplash(){
        catAni();
    }

    /**
     * The ad slot id sent to the SDK in the AdSlot built by loadTTSplashAd.
     */
    private String mCodeId = Constant.TT_SPLASH_SID;

    /**
     * When true, loadTTSplashAd asks for an ad 4/5 of the screen height.
     */
    boolean mIsHalfSize = false;//广告位大小，测试
    /**
     * Asks for a full-screen splash ad and gives the SDK AD_TIME_OUT milliseconds. A load or
     * render failure goes to Home; a render success shows the ad.
     */
    public void loadTTSplashAd() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        float expressViewWidth = UIUtil.getScreenWidthDp(this);
        int imgSizeW = UIUtil.getScreenWidthInPx(this);
        int imgSizeH = UIUtil.getScreenHeight(this);

        // The express size takes dp, so the pixel height is converted to match the dp width; the
        // image size below stays in pixels.
        float expressViewHeight = UIUtil.px2dip(this, imgSizeH);
        if (mIsHalfSize) {
            // Both heights keep 4/5 of the value; for example, 2400 px becomes 1920 px.
            expressViewHeight = expressViewHeight * 4.0F / 5.0F;
            imgSizeH = (int) (imgSizeH * 4 / 5.0F);
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mCodeId)//广告位id
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)//设置期望模板广告view的size,单位dp
                .setImageAcceptedSize(imgSizeW, imgSizeH)
                .build();

        // Load success does nothing, because the ad is shown only once onSplashRenderSuccess
        // delivers it.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {


            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                Log.i("TAG1","onSplashLoadFail:"+csjAdError.getMsg());
                // A failed load is logged and does not block startup; the user goes on to Home.
                jump();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                showSplashAd(ad);
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError csjAdError) {
                Log.i("TAG1","onSplashRenderFail:"+csjAdError.getMsg());
                // A render failure also goes to Home, so the screen never waits on a broken ad.
                jump();
            }
        }, AD_TIME_OUT);
    }

    /**
     * Needs both the rendered ad and the container from initView; if either is missing it logs and
     * goes to Home.
     */
    private void showSplashAd(CSJSplashAd splashAd) {
        if (splashAd != null && container != null) {
            splashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                @Override
                public void onSplashAdShow(CSJSplashAd csjSplashAd) {

                }

                @Override
                public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                    // Every close type, whether skip or countdown end, leads to Home.
                    jump();
                }

                @Override
                public void onSplashAdClick(CSJSplashAd csjSplashAd) {

                }

            });

            splashAd.showSplashView(container);
        } else {
            Log.i("TAG1","splashAd=null:");
            jump();
        }
    }

    /**
     * A new main-thread Handler posts with zero delay, so the fade starts on a later pass of the
     * message loop rather than inside the caller.
     */
    public void catAni() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageView iv =  findViewById(R.id.splash_icon);


                // A single 2000 ms fade-in. Its onEnd is where this path calls jump, so the splash
                // lasts about as long as the fade.
                YoYo.with(Techniques.FadeIn).duration(2000).repeat(0)
                        .onEnd(new YoYo.AnimatorCallback() {
                            @Override
                            public void call(Animator animator) {
                                jump();
                            }
                        })
                        .playOn(iv);
            }
        }, 0);
    }

    /**
     * Only the exact stored string "false" brings up the dialog; any other value goes straight to
     * getServerIsAd.
     */
    public void initYingSiDialog(Context context){
        String is_Agree_Yingsi =  T.getSP(context,"IS_AGREE_YINGSI","is_agree_yingsi","false");
        if (is_Agree_Yingsi.equals("false")){
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            // The language and country are captured here and read later by the link spans to pick
            // which document to open.
            Locale locale = configuration.locale;
            String languages = locale.getLanguage();
            String country = locale.getCountry();

            new MDDialog.Builder(context)
                    .setContentView(R.layout.dialog_yingsi)
                    .setContentViewOperator(new MDDialog.ContentViewOperator() {
                        @Override
                        public void operate(Dialog dialog, View contentView) {
                            // Not cancelable, so Back or an outside tap cannot close it; the user
                            // has to agree or decline.
                            dialog.setCancelable(false);

                            TextView txt = contentView.findViewById(R.id.dialog_yingsi_txt);

                            SpannableStringBuilder style = new SpannableStringBuilder();
                            style.append(getString(R.string.yinsi_dialog_content));

                            // Opens GameSettingDetail with the user agreement. Chinese with
                            // country CN gets the _cn page, Chinese with any other country gets
                            // the _tw page, and all other languages get the _cn page.
                            ClickableSpan clickableSpan1 = new ClickableSpan() {
                                @Override
                                public void onClick(@NonNull View widget) {

                                    Intent intent = new Intent();
                                    intent.setClass(self, GameSettingDetail.class);
                                    intent.putExtra("title",getString(R.string.yonghuxieyi));
                                    if (languages.equals("zh")){
                                        if (country.equals("CN")){
                                            intent.putExtra("html",Constant.yonghuxieyi_cn);
                                        }else{
                                            intent.putExtra("html",Constant.yonghuxieyi_tw);
                                        }
                                    }else{
                                        intent.putExtra("html",Constant.yonghuxieyi_cn);
                                    }
                                    self.startActivity(intent);
                                }
                                @Override
                                public void updateDrawState(@NonNull TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setColor(0xff3ed2c4);
                                    ds.setUnderlineText(false);
                                    // A white background behind the link text, next to the teal
                                    // color and no underline.
                                    ds.bgColor = Color.parseColor("#FFFFFF");
                                }
                            };
                            // Opens the privacy text in GameSettingDetail; every locale branch
                            // passes Constant.yinsi_cn.
                            ClickableSpan clickableSpan2 = new ClickableSpan() {
                                @Override
                                public void onClick(@NonNull View widget) {

                                    Intent intent = new Intent();
                                    intent.setClass(self, GameSettingDetail.class);
                                    intent.putExtra("title",getString(R.string.yinsi));
                                    if (languages.equals("zh")){
                                        if (country.equals("CN")){
                                            intent.putExtra("html",Constant.yinsi_cn);
                                        }else{
                                            intent.putExtra("html",Constant.yinsi_cn);
                                        }
                                    }else{
                                        intent.putExtra("html",Constant.yinsi_cn);
                                    }
                                    self.startActivity(intent);

                                }
                                @Override
                                public void updateDrawState(@NonNull TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setColor(0xff3ed2c4);
                                    ds.setUnderlineText(false);
                                    ds.bgColor = Color.parseColor("#FFFFFF");
                                }
                            };
                            // Each link's range is found by searching the dialog text for its
                            // title. Example: a 4-character title at index 10 gives the span 10 to
                            // 14. Both titles must appear in the text; otherwise indexOf returns
                            // -1 and setSpan throws.
                            String s1 = getString(R.string.yinsi_dialog_content);
                            int index1 = s1.indexOf(getString(R.string.yonghuxieyi));
                            int end1 = index1 + getString(R.string.yonghuxieyi).length();
                            int index2 = s1.indexOf(getString(R.string.yinsi));
                            int end2 = index2 + getString(R.string.yinsi).length();

                            style.setSpan(clickableSpan1, index1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            style.setSpan(clickableSpan2, index2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // Without LinkMovementMethod, taps on a ClickableSpan do not reach its
                            // onClick.
                            txt.setMovementMethod(LinkMovementMethod.getInstance());
                            txt.setText(style);

                        }
                    })
                    .setTitle(getString(R.string.yinsi_dialog_title))
                    .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                        // Left empty; the real cancel work is in setNegativeButtonMultiListener.
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setPositiveButton(getString(R.string.agree), new View.OnClickListener() {
                        // Left empty; the real agree work is in setPositiveButtonMultiListener.
                        @Override
                        public void onClick(View view) {

                        }
                    })
                    .setPositiveButtonMultiListener(new MDDialog.OnMultiClickListener() {
                        // The consent flag is stored before startup continues, so the next launch
                        // skips the dialog.
                        @Override
                        public void onClick(Dialog dialog, View clickedView, View contentView) {
                            dialog.dismiss();
                            T.putSP(self, "IS_AGREE_YINGSI", "is_agree_yingsi", "true");
                            getServerIsAd();
                        }
                    })
                    .setNegativeButtonMultiListener(new MDDialog.OnMultiClickListener() {
                        @Override
                        public void onClick(Dialog dialog, View clickedView, View contentView) {
                            // Declining stores nothing and closes the screen, so the dialog
                            // appears again on the next launch.
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setPrimaryTextColor(context.getColor(R.color.text_color))
                    .setWidthMaxDp(600)
                    .setShowTitle(true)
                    .setShowButtons(true)
                    .setCancelable(false)
                    .create().show();
        }else{
            // Consent was given on an earlier launch, so startup continues without the dialog.
            getServerIsAd();
        }
    }

}
