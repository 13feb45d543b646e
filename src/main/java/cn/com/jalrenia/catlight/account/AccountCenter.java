/*
 * Runs the account screen. It signs a user in through WeChat OAuth, keeps the account as a Parse
 * object both on the server and pinned in the local datastore, shows the membership level and
 * expiry, and sells two membership plans through WeChat Pay. onCreate wires the views, listeners,
 * plan cards and the WeChat API, and onResume finishes any pending login before redrawing from the
 * local copy. Login runs getAccessToken, then getUserMesg, then getAccountByOpenIdFromServer, then
 * an add or update save, then addAccountToLocal, which ends in refreshAccount. Each refreshAccount
 * that finds an account also calls genAccountFromWxPay and a silent queryOrder, so a paid order
 * becomes a membership change on a later redraw. The methods share cur_local_account,
 * cur_money_id, the static self and wx_api, plus several keyed entries read through T.getSP and
 * written through T.putSP.
 */
package cn.com.jalrenia.catlight.account;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.carbs.android.library.MDDialog;
import cn.com.jalrenia.catlight.App;
import cn.com.jalrenia.catlight.GameSettingDetail;
import cn.com.jalrenia.catlight.R;
import cn.com.jalrenia.catlight.util.Constant;
import cn.com.jalrenia.catlight.util.FindYouHttpPost;
import cn.com.jalrenia.catlight.util.T;
import cn.com.jalrenia.catlight.wxapi.pay.bean.OrderQueryInfo;
import cn.com.jalrenia.catlight.wxapi.pay.bean.OrderQueryResultInfo;
import cn.com.jalrenia.catlight.wxapi.pay.bean.OrederSendInfo;
import cn.com.jalrenia.catlight.wxapi.pay.bean.PrepayIdInfo;
import cn.com.jalrenia.catlight.wxapi.pay.common.NetWorkFactory;
import cn.com.jalrenia.catlight.wxapi.pay.utils.WXpayUtils;
import cn.com.jalrenia.catlight.wxapi.pay.utils.XmlUtil;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.thoughtworks.xstream.XStream;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountCenter extends Activity {

    CircleImageView account_info_head;
    /**
     * Set in onCreate to the most recent instance. The asynchronous Parse, HTTP and payment
     * callbacks below use it as their Context for toasts, dialogs and keyed entries.
     */
    public static AccountCenter self;
    static App app;
    /**
     * Created and registered in regToWx. login, pay and the refresh receiver all send through this
     * one instance, while contactus builds a separate one for its request.
     */
    public static IWXAPI wx_api;
    RelativeLayout account_info_login_rl;
    RelativeLayout account_info_yinsi_rl;
    RelativeLayout account_vip_pay_rl;
    LinearLayout account_info_login_ll;
    LinearLayout account_info_detail_ll;
    LinearLayout account_info_detail_vip_ll;
    LinearLayout account_contactus_ll;
    TextView account_info_login_yinsi;
    TextView account_info_detail_nickname;
    TextView account_info_detail_vip;
    TextView account_info_detail_expire;
    TextView account_vip_money_1_yuanjia;
    TextView account_vip_pay_rl_txt;
    /**
     * The four plan cards. genMoneyId expects each card to hold a LinearLayout at child index 1
     * whose children 0 to 2 are TextViews, and it recolors those to mark the selected plan.
     */
    RelativeLayout account_vip_money_1_rl, account_vip_money_2_rl, account_vip_money_3_rl, account_vip_money_4_rl;
    Button account_logout_ll_contactus, account_logout_ll_logout, account_logout_ll_del;
    CheckBox account_info_login_cb;
    /**
     * The signed-in account as refreshAccount loaded it from the local datastore. It is null
     * before that load returns and after logout, and the pay, refresh, contact, delete and
     * queryOrder paths all check it before doing anything.
     */
    ParseObject cur_local_account = null;
    TextView account_huiyuanxieyi;
    /**
     * The selected plan. With 1, pay charges 1990 and genAccountFromWxPay grants vip 2. Any other
     * value charges 990 and grants vip 1 with 366 more days. It starts at 1 to match the card
     * genMoneyId highlights first, and queryOrder can overwrite it from a paid order's amount.
     */
    int cur_money_id = 1;
    ImageView account_info_detail_vip_refresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. initView must fill the view fields before initListener and
        // genMoneyId attach listeners to them, and regToWx creates wx_api, which login and pay
        // need later.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_center);
        self = this;
        app = (App) getApplication();
        Window window = getWindow();
        // setStatusBarColor only takes effect while the window draws its own system bar
        // backgrounds, so the flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));

        initView();
        initListener();
        genMoneyId();
        regToWx();
    }

    /**
     * Binds every view field. All other methods dereference these fields, so they would throw if
     * called before this runs.
     */
    public void initView() {
        account_info_head = findViewById(R.id.account_info_head);
        account_info_login_rl = findViewById(R.id.account_info_login_rl);
        account_info_yinsi_rl = findViewById(R.id.account_info_yinsi_rl);
        account_vip_pay_rl = findViewById(R.id.account_vip_pay_rl);
        account_info_login_ll = findViewById(R.id.account_info_login_ll);
        account_info_detail_ll = findViewById(R.id.account_info_detail_ll);
        account_info_detail_vip_ll = findViewById(R.id.account_info_detail_vip_ll);
        account_contactus_ll = findViewById(R.id.account_contactus_ll);
        account_info_login_yinsi = findViewById(R.id.account_info_login_yinsi);
        account_info_detail_nickname = findViewById(R.id.account_info_detail_nickname);
        account_info_detail_vip = findViewById(R.id.account_info_detail_vip);
        account_info_detail_expire = findViewById(R.id.account_info_detail_expire);
        account_vip_money_1_yuanjia = findViewById(R.id.account_vip_money_1_yuanjia);
        account_vip_pay_rl_txt = findViewById(R.id.account_vip_pay_rl_txt);
        account_vip_money_1_rl = findViewById(R.id.account_vip_money_1_rl);
        account_vip_money_2_rl = findViewById(R.id.account_vip_money_2_rl);
        account_vip_money_3_rl = findViewById(R.id.account_vip_money_3_rl);
        account_vip_money_4_rl = findViewById(R.id.account_vip_money_4_rl);
        account_logout_ll_contactus = findViewById(R.id.account_logout_ll_contactus);
        account_logout_ll_logout = findViewById(R.id.account_logout_ll_logout);
        account_logout_ll_del = findViewById(R.id.account_logout_ll_del);
        account_info_login_cb = findViewById(R.id.account_info_login_cb);
        account_huiyuanxieyi = findViewById(R.id.account_huiyuanxieyi);
        account_info_detail_vip_refresh = findViewById(R.id.account_info_detail_vip_refresh);
    }

    /**
     * Turns parts of two agreement texts into tappable links and attaches the click handlers for
     * paying, logging out, deleting the account, refreshing membership and contacting support.
     */
    public void initListener() {
        SpannableStringBuilder style = new SpannableStringBuilder();
        String txt1 = "同意《用户协议》和《隐私政策》";
        style.append(txt1);
        final ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Each link opens GameSettingDetail with a "title" extra taken from a string
                // resource and an "html" extra taken from Constant. Only the resource and the
                // Constant field differ between the three links.
                Intent intent = new Intent();
                intent.setClass(self, GameSettingDetail.class);
                intent.putExtra("title", AccountCenter.this.getString(R.string.yonghuxieyi));
                intent.putExtra("html", Constant.yonghuxieyi_cn);
                self.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The two login-screen links are drawn white and keep the default underline that
                // super.updateDrawState applies.
                ds.setColor(Color.parseColor("#ffffff"));
            }
        };
        final ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(self, GameSettingDetail.class);
                intent.putExtra("title", AccountCenter.this.getString(R.string.yinsi));
                intent.putExtra("html", Constant.yinsi_cn);
                self.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#ffffff"));
            }
        };
        // Offsets count characters of txt1 and the end index is exclusive. span1 covers indices 3
        // to 6, the four characters inside the first pair of title brackets, and span2 covers 10
        // to 13, inside the second pair. Any change to the text means recounting both ranges.
        style.setSpan(span1, 3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(span2, 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would draw the spans but never send taps to
        // their onClick.
        account_info_login_yinsi.setMovementMethod(LinkMovementMethod.getInstance());
        account_info_login_yinsi.setText(style);

        String txt2 = "开通会员即表示同意《会员协议》";
        style = new SpannableStringBuilder();
        style.append(txt2);
        ClickableSpan span3 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(self, GameSettingDetail.class);
                intent.putExtra("title", AccountCenter.this.getString(R.string.huiyuanxieyi));
                intent.putExtra("html", Constant.huiyuanxieyi);
                self.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Unlike the login links, this one is drawn grey with the underline removed.
                ds.setColor(Color.parseColor("#656565"));
                ds.setUnderlineText(false);
            }
        };
        // Here the range 9 to 14 includes the brackets themselves as well as the four characters
        // between them.
        style.setSpan(span3, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        account_huiyuanxieyi.setMovementMethod(LinkMovementMethod.getInstance());
        account_huiyuanxieyi.setText(style);

        account_vip_pay_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a loaded account, the login block shakes instead of starting payment.
                // The button is disabled before pay() so repeated taps cannot start a second
                // order. Each refusal and failure inside pay() enables it again, and otherwise
                // genAccountFromWxPay does so on the next redraw.
                if (cur_local_account == null) {
                    YoYo.with(Techniques.Shake).repeat(1).duration(1000).playOn(account_info_login_ll);
                    Toast.makeText(self, "请先登陆！", Toast.LENGTH_SHORT).show();
                } else {
                    account_vip_pay_rl.setEnabled(false);
                    pay();
                }
            }
        });
        //退出登陆
        account_logout_ll_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        //注销账号
        account_logout_ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delAccountDialog();
            }
        });
        //刷新会员
        account_info_detail_vip_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cur_local_account != null) {
                    // Spins the refresh icon once over 1000 ms while queryOrder runs with its
                    // result toast switched on.
                    ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(account_info_detail_vip_refresh, "rotation", 0f, 360f);
                    rotationAnim.setDuration(1000);
                    rotationAnim.start();
                    queryOrder(true);
                } else {
                    Toast.makeText(AccountCenter.self, "当前没有登陆用户", Toast.LENGTH_LONG).show();
                }
            }
        });
        //联系客服
        account_contactus_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取是否需要提示联系客服
                String contact_us = T.getSP(self, "IS_CONTACT_US", "is_contact_us", "false");
                // The prompt shows until the user agrees once. Agreeing writes "true" under
                // IS_CONTACT_US, so later taps go straight to contactus. Cancelling only closes
                // the dialog, so the prompt appears again next time.
                if ("false".equals(contact_us)) {
                    //需要提示
                    MDDialog mdDialog = new MDDialog.Builder(AccountCenter.self)
                            .setContentView(R.layout.dialog_update)
                            .setIcon(R.mipmap.tip)
                            .setTitle(R.string.tips)
                            .setContentViewOperator(new MDDialog.ContentViewOperator() {
                                @Override
                                public void operate(Dialog dialog, View contentView) {
                                    //来设置dialog中具体view
                                    TextView txt = contentView.findViewById(R.id.dialog_update_txt);
                                    txt.setText(R.string.account_is_contact_us);
                                }
                            })
                            .setPositiveButton(AccountCenter.self.getString(R.string.agree),
                                    new View.OnClickListener() {
                                        // The plain button listeners stay empty. The multi-click
                                        // listeners set further down do the work.
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                            .setNegativeButton(AccountCenter.self.getString(R.string.cancel),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                            .setPositiveButtonMultiListener(
                                    new MDDialog.OnMultiClickListener() {
                                        @Override
                                        public void onClick(Dialog dialog, View clickedView, View contentView) {
                                            dialog.dismiss();
                                            //修改提示标记
                                            T.putSP(AccountCenter.self, "IS_CONTACT_US", "is_contact_us", "true");
                                            //点击处理
                                            contactus();
                                        }
                                    })
                            .setNegativeButtonMultiListener(
                                    new MDDialog.OnMultiClickListener() {
                                        @Override
                                        public void onClick(Dialog dialog, View clickedView, View contentView) {
                                            dialog.dismiss();
                                        }
                                    })
                            .setOnDismissListener(
                                    new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            dialog.dismiss();
                                        }
                                    })
                            .setPrimaryTextColor(0xFF3ED2C4)
                            .setWidthMaxDp(600)
                            .setShowTitle(true)
                            .setShowButtons(true)
                            .setCancelable(true)
                            .create();
                    mdDialog.show();
                } else {
                    //不提示，直接点击处理
                    contactus();
                }
            }
        });
    }

    public void regToWx() {
        // Creates the shared wx_api with signature checking switched on and registers the app id.
        // It then listens for the refresh action so registration can be repeated. The receiver is
        // exported so a broadcast sent from outside this app can reach it, and onDestroy
        // unregisters it.
        wx_api = WXAPIFactory.createWXAPI(this, Constant.WX_APP_ID, true);
        wx_api.registerApp(Constant.WX_APP_ID);
        IntentFilter intentFilter = new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        ContextCompat.registerReceiver(this, registerReceiver, intentFilter, ContextCompat.RECEIVER_EXPORTED);
    }

    //生命周期OnResume
    @Override
    protected void onResume() {
        // Both steps run on every resume, not only on the first, so entries written while the
        // screen was in the background are acted on when it comes back.
        super.onResume();
        //每次进入都尝试查询微信服务器根据微信登陆临时code获取用户信息并保存到本地
        genAccountFromWxLogin();
        //根据本地会员信息刷新界面显示，登陆or详情
        refreshAccount();
    }

    public void genAccountFromWxLogin() {
        // The login chain starts only when a temporary code is present under WX_TEMP_LOGIN_CODE.
        // The code is reset only in addAccountToLocal, after the account is pinned, so a failure
        // at any earlier step leaves it in place and the chain runs again on the next resume.
        String wx_temp_code = T.getSP(App.getAppContext(), Constant.WX_TEMP_LOGIN_CODE, Constant.WX_TEMP_LOGIN_CODE.toLowerCase(), "");
        if (!T.isBlank(wx_temp_code)) {
            try {
                getAccessToken(wx_temp_code);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //根据微信支付code
    public void genAccountFromWxPay() {
        // Re-enabling the button comes first and happens on every call, including when no purchase
        // is pending. This is what restores the button after a payment attempt.
        account_vip_pay_rl.setEnabled(true);
        account_vip_pay_rl_txt.setText("立即充值");

        String wx_temp_prepay_id_before = T.getSP(App.getAppContext(), Constant.WX_TEMP_PREPAY_ID, Constant.WX_TEMP_PREPAY_ID.toLowerCase(), "");
        // Acts only when a prepay marker is present and an account is loaded. The marker comes
        // either from the WX_TEMP_PREPAY_ID entry or from queryOrder, which writes one after a
        // paid order.
        if (!T.isBlank(wx_temp_prepay_id_before) && cur_local_account != null) {
            String channel = "unknown";
            try {
                ApplicationInfo appInfo = self.getPackageManager()
                        .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                // Reads the UMENG_CHANNEL meta-data entry, with "unknown" as the default. Any
                // failure in the lookup is reported as a payError analytics event, and the channel
                // stays "unknown".
                channel = appInfo.metaData.getString("UMENG_CHANNEL", "unknown");
            } catch (Exception e) {
                Map<String, Object> map = new HashMap<>();
                map.put("error", e.getMessage());
                MobclickAgent.onEventObject(self, "payError", map);
                e.printStackTrace();
            }

            cur_local_account.put("channel", channel);

            try {
                // With cur_money_id 1 the account becomes vip 2 and expireAt is left alone.
                // Otherwise it becomes vip 1 and gains 366 days, and the code treats a negative
                // dayto as already expired. If expired, the year is added to T.getNow(); if not,
                // it is added to the old date. For example, an expiry 100 days ahead ends up 466
                // days ahead.
                if (cur_money_id == 1) {
                    cur_local_account.put("vip", 2);
                } else {
                    cur_local_account.put("vip", 1);
                    Date expireAt_date = cur_local_account.getDate("expireAt");
                    Date expireAt = new Date();
                    Long dayto = T.dateDiff(new Date(), expireAt_date, 13);
                    if (dayto < 0) {
                        //如果已经过期,不计算原来时间
                        expireAt = T.dateAdd(T.getNow(), 366, TimeUnit.DAYS);
                    } else {
                        //如果没过期，在原过期时间基础上+1年
                        expireAt = T.dateAdd(expireAt_date, 366, TimeUnit.DAYS);
                    }
                    cur_local_account.put("expireAt", expireAt);
                }
                // This is the order number pay() records when the unified order call succeeds.
                // "unknown" is saved into orderId when the entry is missing.
                String wx_pay_partner_order_id = T.getSP(self, Constant.WX_PAY_PARTNER_ORDER_ID, Constant.WX_PAY_PARTNER_ORDER_ID.toLowerCase(), "unknown");
                cur_local_account.put("orderId", wx_pay_partner_order_id);
                // The "pay" tag tells addAccountToLocal to reset the prepay marker once the
                // account is pinned.
                updateAccountToServerAndLocal(cur_local_account, "pay");
            } catch (Exception e) {
                //通知用户显示异常，付款成功，发货异常，请联系客服
                paySuccessButServerFailDialog();
                Map<String, Object> map = new HashMap<>();
                map.put("error", e.getMessage());
                MobclickAgent.onEventObject(self, "payError", map);
                e.printStackTrace();
            }

        }
    }

    //弹出支付成功后发货异常，联系客服的提示
    public void paySuccessButServerFailDialog() {
        // A single-button notice. setShowNegativeButton(false) hides the close button, so the
        // positive button or a cancel (setCancelable(true)) dismisses it.
        String[] messages = new String[]{"\n" +
                "您已经支付成功了，但是由于未知原因导致发货失败，请您联系最下方的在线客服处理。"
        };
        MDDialog dialog = new MDDialog.Builder(self)
                .setContentView(R.layout.dialog_yingsi)
                .setIcon(R.drawable.allert)
                .setMessages(messages)
                .setContentTextSizeDp(16)
                .setTitle("支付成功 发货异常")
                .setPositiveButton("我已知晓",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                .setNegativeButton("关闭",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                .setPositiveButtonMultiListener(
                        new MDDialog.OnMultiClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View clickedView, View contentView) {
                                dialog.dismiss();
                            }
                        })
                .setNegativeButtonMultiListener(
                        new MDDialog.OnMultiClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View clickedView, View contentView) {
                                dialog.dismiss();
                            }
                        })
                .setWidthMaxDp(600)
                .setShowTitle(true)
                .setShowButtons(true)
                .setShowNegativeButton(false)
                .setCancelable(true)
                .create();
        dialog.show();
    }


    private void getAccessToken(String code) {
        // First network step of login. It exchanges the temporary code for an access token and
        // openid with a GET, and continues to getUserMesg only when both come back non-blank.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + Constant.WX_APP_ID + "&secret=" + Constant.WX_APP_SECRET + "&code=" + code + "&grant_type=authorization_code";
        //发送请求
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(AccountCenter.self, "微信用户信息返回错误", Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("TAG1", "onResponse");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws JSONException when a field is absent, as in an
                            // error body without openid. That lands in the catch below and ends
                            // the chain with the error toast.
                            String open_id = jsonObject.getString("openid").trim();//普通用户的标识，对当前开发者帐号唯一
                            String access_token = jsonObject.getString("access_token").trim();
                            if (!T.isBlank(open_id) && !T.isBlank(access_token)) {
                                getUserMesg(access_token, open_id);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(AccountCenter.self, "微信用户信息返回错误", Toast.LENGTH_LONG).show();
                        }
                    }
                });


    }

    private void getUserMesg(String access_token, String open_id) {
        // Second step. It fetches the nickname, avatar URL, openid and unionid that belong to the
        // token.
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + open_id;
        //发送请求
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(AccountCenter.self, "微信用户信息返回错误", Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("TAG1", "全部数据: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String nickname = jsonObject.getString("nickname");//普通用户昵称
                            String headimgurl = jsonObject.getString("headimgurl");//用户头像
                            String openid = jsonObject.getString("openid");//用户openid
                            // All four fields go through getString, so a reply missing any of
                            // them, unionid included, throws and ends the chain with the error
                            // toast. No account is created or updated in that case.
                            String unionid = jsonObject.getString("unionid");//用户unionid

                            if (!T.isBlank(open_id)) {
                                getAccountByOpenIdFromServer(openid, unionid, nickname, headimgurl);
                            } else {
                                Toast.makeText(AccountCenter.self, "微信用户信息返回错误", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(AccountCenter.self, "微信用户信息返回错误", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    //获取用户信息
    public void getAccountByOpenIdFromServer(String openid, String unionid, String nickname, String head) {
        // Looks the user up by unionId rather than openId. The first match decides between adding
        // a new row and updating an existing one.
        ParseQuery<ParseObject> query = ParseQuery.getQuery(Constant.PARSE_SERVER_DB);
        //使用unionid
        query.whereEqualTo("unionId", unionid);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject oldObj, ParseException e) {
                // Only "no such object" means a new user; any other error adds no second account.
                if (e != null && e.getCode() != ParseException.OBJECT_NOT_FOUND) {
                    Toast.makeText(AccountCenter.self, "微信用户信息返回错误", Toast.LENGTH_LONG).show();
                } else if (oldObj == null) {//此服务器数据库没有该用户信息，新增用户
                    addAccountToServerAndLocal(openid, unionid, nickname, head, "add");
                } else {//此服务器数据库已保存该用户信息，更新该用户信息
                    // An update overwrites only the nickname, avatar and unionId, so vip,
                    // expireAt, status and orderId stay as the server has them.
                    oldObj.put("nickName", nickname);
                    oldObj.put("head", head);
                    oldObj.put("unionId", unionid);
                    updateAccountToServerAndLocal(oldObj, "update");//更新会员信息，不改充值信息
                }
            }
        });
    }

    //服务器没有当前用户的情况，新增用户到服务器，然后把服务器数据保存到本地
    public void addAccountToServerAndLocal(final String openid, String unionid, String nickname, String head, final String from) {
        // A new account starts with expireAt set from T.getNow() and no vip field.
        // ParseObject.getInt returns 0 for a missing key, so refreshAccount shows it as an
        // ordinary, never-recharged account.
        final ParseObject account = new ParseObject(Constant.PARSE_SERVER_DB);
        account.put("openId", openid);
        account.put("unionId", unionid);
        account.put("nickName", nickname);
        account.put("head", head);
        account.put("expireAt", T.getNow());
        // The local pin happens only after the server save succeeds, so addAccountToLocal stores
        // an object that already has its server objectId.
        account.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    addAccountToLocal(account, from);
                } else {
                    Toast.makeText(AccountCenter.self, "用户信息储存失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    //更新用户到服务器，然后更新服务器数据到本地
    public void updateAccountToServerAndLocal(final ParseObject account, final String from) {
        // Shared by login updates ("update") and purchases ("pay"). from is passed through
        // unchanged so addAccountToLocal knows which pending entry to reset. On failure nothing is
        // pinned and the pending entries are left as they were, so the same work is attempted
        // again on a later redraw or resume.
        account.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    addAccountToLocal(account, from);
                } else {
                    Toast.makeText(AccountCenter.self, "用户信息储存失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void addAccountToLocal(final ParseObject account, final String from) {
        // Pins the object into the local datastore, which is where refreshAccount reads it back by
        // objectId.
        account.pinInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    // After a login, the objectId becomes the ACCOUNT_ID entry that refreshAccount
                    // takes as being signed in. The login code is reset so genAccountFromWxLogin
                    // does not start the chain again.
                    if ("add".equals(from) || "update".equals(from)) {
                        T.putSP(AccountCenter.self, "ACCOUNT_ID", "account_id", account.getObjectId());
                        //新增或者更新都要清除微信临时登陆code
                        T.putSP(App.getAppContext(), Constant.WX_TEMP_LOGIN_CODE, Constant.WX_TEMP_LOGIN_CODE.toLowerCase(), "");
                    }
                    // Reset before refreshAccount runs, because refreshAccount calls
                    // genAccountFromWxPay, which acts on this entry. If it were left in place, the
                    // same purchase would be applied again on every redraw, adding another 366
                    // days each time.
                    if ("pay".equals(from)) {
                        //充值要清除微信临时充值code
                        T.putSP(App.getAppContext(), Constant.WX_TEMP_PREPAY_ID, Constant.WX_TEMP_PREPAY_ID.toLowerCase(), "");
                    }
                    refreshAccount();
                } else {
                    Toast.makeText(AccountCenter.self, "用户信息储存失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    //更新会员显示
    public void refreshAccount() {
        // Redraws from local state. A blank ACCOUNT_ID shows the login block, writes "false" to
        // IS_VIP and makes the login row call login(). Otherwise the account is loaded from the
        // local datastore by id and shown, and IS_VIP is written for contactus to read.
        String accountId = T.getSP(self, "ACCOUNT_ID", "account_id", "");
        if (T.isBlank(accountId)) {
            //没有登陆，显示登陆按钮
            account_info_login_ll.setVisibility(View.VISIBLE);
            account_info_detail_ll.setVisibility(View.GONE);
            account_info_head.setImageResource(R.drawable.icon_account_head);
            //默认标记为普通用户
            T.putSP(AccountCenter.self, "IS_VIP", "is_vip", "false");
            //设置点击事件
            account_info_login_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login();
                }
            });
        } else {
            account_info_login_ll.setVisibility(View.GONE);
            account_info_detail_ll.setVisibility(View.VISIBLE);
            //刷新用户显示
            ParseQuery<ParseObject> query = ParseQuery.getQuery(Constant.PARSE_SERVER_DB);
            query.fromLocalDatastore();
            // On an error the callback does nothing, so the detail block stays visible and
            // cur_local_account keeps whatever value it had.
            query.getInBackground(accountId, new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    if (e == null) {
                        cur_local_account = object;
                        // Any status other than 0 signs the user out at once, before anything is
                        // displayed.
                        int status = cur_local_account.getInt("status");
                        if (status != 0) {
                            Toast.makeText(self, "当前用户状态异常", Toast.LENGTH_LONG).show();
                            logout();
                            return;
                        }
                        //显示用户头像
                        String head = cur_local_account.getString("head");
                        if (T.isBlank(head)) {
                            account_info_head.setImageResource(R.drawable.icon_account_head);
                        } else {
                            // The callback can run after the activity has been destroyed, in which
                            // case the avatar load is skipped. A blank head shows the default
                            // picture, and a failed load falls back to it.
                            if (!self.isDestroyed()) {
                                Glide.with(getApplicationContext()).asBitmap()
                                        .load(head)
                                        .error(R.drawable.icon_account_head)
                                        .into(account_info_head);
                            }
                        }
                        //显示用户昵称
                        String nickName = cur_local_account.getString("nickName");
                        account_info_detail_nickname.setText(nickName);
                        //显示会员状态
                        int vip = cur_local_account.getInt("vip");

                        //显示会员到期时间
                        if (vip == 2) {
                            account_info_detail_vip.setText("等级：永久");
                            account_info_detail_expire.setText("到期日期：永久会员");
                            //标记为VIP用户
                            T.putSP(AccountCenter.self, "IS_VIP", "is_vip", "true");
                        } else if (vip == 1) {
                            Date expireAt_date = cur_local_account.getDate("expireAt");
                            Date now = new Date();
                            Long dayto = T.dateDiff(now, expireAt_date, 13);
                            if (dayto < 0) {
                                account_info_detail_vip.setText("等级：普通");
                                account_info_detail_expire.setText("到期日期：已过期");
                                //标记为普通用户
                                T.putSP(AccountCenter.self, "IS_VIP", "is_vip", "false");
                            } else {
                                account_info_detail_vip.setText("等级：高级");
                                account_info_detail_expire.setText("到期日期：" + T.format(expireAt_date));
                                //标记为VIP用户
                                T.putSP(AccountCenter.self, "IS_VIP", "is_vip", "true");
                            }
                        } else {//普通用户
                            account_info_detail_vip.setText("等级：普通");
                            if (vip == -1) {
                                account_info_detail_expire.setText("到期日期：已注销");
                            } else {
                                account_info_detail_expire.setText("到期日期：未充值");
                            }
                            //标记为普通用户
                            T.putSP(AccountCenter.self, "IS_VIP", "is_vip", "false");
                        }

                        //查询缓存的充值订单号，更新用户等级
                        genAccountFromWxPay();
                        //根据订单号查询是否支付成功
                        queryOrder(false);
                    }
                }
            });
        }
    }

    //genId:1永久会员 2年费会员
    public void genMoneyId() {
        account_vip_money_1_rl.setBackgroundResource(R.drawable.vip_bg);
        String txt = "(" + T.format(T.dateAdd(T.getNow(), 30, TimeUnit.DAYS), "yyyy年MM月") + "恢复原价49.9元)";
        account_vip_money_1_yuanjia.setText(txt);
        account_vip_money_1_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cur_money_id = 1;
                //第一个选择
                LinearLayout viplinearlayout1 = (LinearLayout) account_vip_money_1_rl.getChildAt(1);
                TextView viptxt1 = (TextView) viplinearlayout1.getChildAt(0);
                TextView viptxt2 = (TextView) viplinearlayout1.getChildAt(1);
                TextView viptxt3 = (TextView) viplinearlayout1.getChildAt(2);
                viptxt1.setTextColor(self.getResources().getColor(R.color.white, null));
                viptxt2.setTextColor(self.getResources().getColor(R.color.white, null));
                viptxt3.setTextColor(self.getResources().getColor(R.color.white, null));
                //第二个选择
                LinearLayout viplinearlayout2 = (LinearLayout) account_vip_money_2_rl.getChildAt(1);
                TextView viptxt21 = (TextView) viplinearlayout2.getChildAt(0);
                TextView viptxt22 = (TextView) viplinearlayout2.getChildAt(1);
                TextView viptxt23 = (TextView) viplinearlayout2.getChildAt(2);
                viptxt21.setTextColor(self.getResources().getColor(R.color.gray, null));
                viptxt22.setTextColor(self.getResources().getColor(R.color.gray, null));
                viptxt23.setTextColor(self.getResources().getColor(R.color.gray, null));
                //第三个选择
                LinearLayout viplinearlayout3 = (LinearLayout) account_vip_money_3_rl.getChildAt(1);
                TextView viptxt31 = (TextView) viplinearlayout3.getChildAt(0);
                TextView viptxt32 = (TextView) viplinearlayout3.getChildAt(1);
                TextView viptxt33 = (TextView) viplinearlayout3.getChildAt(2);
                viptxt31.setTextColor(self.getResources().getColor(R.color.gray, null));
                viptxt32.setTextColor(self.getResources().getColor(R.color.gray, null));
                viptxt33.setTextColor(self.getResources().getColor(R.color.gray, null));
                //第四个选择
                LinearLayout viplinearlayout4 = (LinearLayout) account_vip_money_4_rl.getChildAt(1);
                TextView viptxt41 = (TextView) viplinearlayout4.getChildAt(0);
                TextView viptxt42 = (TextView) viplinearlayout4.getChildAt(1);
                TextView viptxt43 = (TextView) viplinearlayout4.getChildAt(2);
                viptxt41.setTextColor(self.getResources().getColor(R.color.gray, null));
                viptxt42.setTextColor(self.getResources().getColor(R.color.gray, null));
                viptxt43.setTextColor(self.getResources().getColor(R.color.gray, null));

                account_vip_money_1_rl.setBackgroundResource(R.drawable.vip_bg);
                account_vip_money_2_rl.setBackgroundResource(R.drawable.rect_gray);
                account_vip_money_3_rl.setBackgroundResource(R.drawable.rect_gray);
                account_vip_money_4_rl.setBackgroundResource(R.drawable.rect_gray);
            }
        });
        account_vip_money_2_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cur_money_id = 2;
                //第一个选择
                LinearLayout viplinearlayout1 = (LinearLayout) account_vip_money_1_rl.getChildAt(1);
                TextView viptxt1 = (TextView) viplinearlayout1.getChildAt(0);
                TextView viptxt2 = (TextView) viplinearlayout1.getChildAt(1);
                TextView viptxt3 = (TextView) viplinearlayout1.getChildAt(2);
                viptxt1.setTextColor(self.getResources().getColor(R.color.gray, null));
                viptxt2.setTextColor(self.getResources().getColor(R.color.gray, null));
                viptxt3.setTextColor(self.getResources().getColor(R.color.gray, null));
                //第二个选择
                LinearLayout viplinearlayout2 = (LinearLayout) account_vip_money_2_rl.getChildAt(1);
                TextView viptxt21 = (TextView) viplinearlayout2.getChildAt(0);
                TextView viptxt22 = (TextView) viplinearlayout2.getChildAt(1);
                TextView viptxt23 = (TextView) viplinearlayout2.getChildAt(2);
                viptxt21.setTextColor(self.getResources().getColor(R.color.white, null));
                viptxt22.setTextColor(self.getResources().getColor(R.color.white, null));
                viptxt23.setTextColor(self.getResources().getColor(R.color.white, null));
                //第三个选择
                LinearLayout viplinearlayout3 = (LinearLayout) account_vip_money_3_rl.getChildAt(1);
                TextView viptxt31 = (TextView) viplinearlayout3.getChildAt(0);
                TextView viptxt32 = (TextView) viplinearlayout3.getChildAt(1);
                TextView viptxt33 = (TextView) viplinearlayout3.getChildAt(2);
                viptxt31.setTextColor(self.getResources().getColor(R.color.gray, null));
                viptxt32.setTextColor(self.getResources().getColor(R.color.gray, null));
                viptxt33.setTextColor(self.getResources().getColor(R.color.gray, null));
                //第四个选择
                LinearLayout viplinearlayout4 = (LinearLayout) account_vip_money_4_rl.getChildAt(1);
                TextView viptxt41 = (TextView) viplinearlayout4.getChildAt(0);
                TextView viptxt42 = (TextView) viplinearlayout4.getChildAt(1);
                TextView viptxt43 = (TextView) viplinearlayout4.getChildAt(2);
                viptxt41.setTextColor(self.getResources().getColor(R.color.gray, null));
                viptxt42.setTextColor(self.getResources().getColor(R.color.gray, null));
                viptxt43.setTextColor(self.getResources().getColor(R.color.gray, null));

                account_vip_money_1_rl.setBackgroundResource(R.drawable.rect_gray);
                account_vip_money_2_rl.setBackgroundResource(R.drawable.button_red_over);
                account_vip_money_3_rl.setBackgroundResource(R.drawable.rect_gray);
                account_vip_money_4_rl.setBackgroundResource(R.drawable.rect_gray);
            }
        });
    }

    public void login() {
        // Both refusals, a missing WeChat app or an unticked agreement box, also restore the pay
        // button and its label.
        if (!wx_api.isWXAppInstalled()) {
            Toast.makeText(self, "未安装微信客户端", Toast.LENGTH_SHORT).show();
            account_vip_pay_rl.setEnabled(true);
            account_vip_pay_rl_txt.setText("立即充值");
            return;
        }
        if (!account_info_login_cb.isChecked()) {
            YoYo.with(Techniques.Shake)
                    .repeat(1)
                    .duration(1000)
                    .playOn(account_info_yinsi_rl);
            Toast.makeText(self, "请先阅读并勾选同意协议", Toast.LENGTH_SHORT).show();
            account_vip_pay_rl.setEnabled(true);
            account_vip_pay_rl_txt.setText("立即充值");
            return;
        }
        // send oauth request
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope is what lets getUserMesg read the nickname and avatar later.
        // Nothing here waits for a result: login continues only once a code is present under
        // WX_TEMP_LOGIN_CODE and onResume runs.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        wx_api.sendReq(req);
    }

    public void pay() {
        // Checks eligibility, places a WeChat Pay unified order and hands the returned prepay id
        // to the WeChat app. Each refusal shows a toast and restores the button, since the click
        // handler disabled it.
        String accountId = T.getSP(self, "ACCOUNT_ID", "account_id", "");
        if (T.isBlank(accountId) || cur_local_account == null) {
            Toast.makeText(AccountCenter.self, "请先登陆！", Toast.LENGTH_LONG).show();
            account_vip_pay_rl.setEnabled(true);
            account_vip_pay_rl_txt.setText("立即充值");
            return;
        }
        //如果是注销用户，禁止充值
        int vip = cur_local_account.getInt("vip");
        // A cancelled account (vip -1) and a permanent one (vip 2) are never charged.
        if (vip == -1) {
            Toast.makeText(AccountCenter.self, "您的账号已注销，无法充值！", Toast.LENGTH_LONG).show();
            account_vip_pay_rl.setEnabled(true);
            account_vip_pay_rl_txt.setText("立即充值");
            return;
        }
        //如果是永久用户，无需充值
        if (vip == 2) {
            Toast.makeText(AccountCenter.self, "您已是尊贵的永久会员，无需再充值！", Toast.LENGTH_LONG).show();
            account_vip_pay_rl.setEnabled(true);
            account_vip_pay_rl_txt.setText("立即充值");
            return;
        }
        //如果是年付会员，升级永久会员
        if (vip == 1 && cur_money_id != 1) {
            Date expireAt_date = cur_local_account.getDate("expireAt");
            Date now = new Date();
            Long dayto = T.dateDiff(now, expireAt_date, 13);
            if (dayto >= 0) {
                Toast.makeText(AccountCenter.self, "您已是高级会员，请选择更加尊贵的永久会员进行充值！", Toast.LENGTH_LONG).show();
                account_vip_pay_rl.setEnabled(true);
                account_vip_pay_rl_txt.setText("立即充值");
                return;
            }
        }
        //其他情况可以充值
        account_vip_pay_rl.setEnabled(false);
        account_vip_pay_rl_txt.setText("正在拉起微信支付中...");
        final String tatol_money ;
        // The amount is sent as a string: 1990 for plan 1 and 990 for any other choice. queryOrder
        // maps a paid 1990 back to plan 1.
        if(cur_money_id==1){
            tatol_money ="1990";
        }else{
            tatol_money ="990";
        }
        Date now = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        // The order number is the configured prefix, a hyphen, and the local time as fourteen
        // digits down to the second.
        final String out_trade_no = Constant.WX_PAY_PARTNER_ORDER_ID_PREFIX + "-" + format.format(now);
        // The merchant id comes from the PID entry that the background thread in onStart writes
        // from the server's pid field. Without it no order is placed.
        String pid = T.getSP(self, "PID", "pid", "");
        if(T.isBlank(pid)){
            Toast.makeText(self, "商户号为空，请联系客服处理！", Toast.LENGTH_LONG).show();
            account_vip_pay_rl.setEnabled(true);
            account_vip_pay_rl_txt.setText("立即充值");
            return;
        }
        // The unified order carries the app id, the merchant id, a fresh nonce, a description
        // built from the app name, the order number, the amount, and fixed client-address, notify
        // and trade-type values.
        NetWorkFactory.UnfiedOrder(new OrederSendInfo(Constant.WX_APP_ID, pid,
                        WXpayUtils.genNonceStr(), self.getString(R.string.app_name) + "会员充值",
                        out_trade_no, tatol_money, "127.0.0.1", "www.appvendor.example", "APP"),
                new NetWorkFactory.Listerner() {
                    @Override
                    public void Success(String response) {
                        // The order number is recorded as soon as the order call succeeds, before
                        // the reply is parsed, so genAccountFromWxPay and queryOrder can use it
                        // later even if parsing fails.
                        T.putSP(AccountCenter.self, Constant.WX_PAY_PARTNER_ORDER_ID, Constant.WX_PAY_PARTNER_ORDER_ID.toLowerCase(), out_trade_no);
                        XStream xStream = null;
                        try {
                            xStream = new XStream();
                            xStream.processAnnotations(PrepayIdInfo.class);
                            // allowTypes limits what XStream will build from the reply to
                            // PrepayIdInfo.
                            xStream.allowTypes(new Class[]{PrepayIdInfo.class});
                            String prepayid = ((PrepayIdInfo) xStream.fromXML(response)).getPrepay_id();
                            // A blank prepay id sends nothing and shows nothing. The button then
                            // stays disabled until genAccountFromWxPay runs on the next redraw.
                            if (!T.isBlank(prepayid)) {
                                PayReq req = new PayReq();
                                WXpayUtils.genPayReq(pid, prepayid, req);
                                wx_api.sendReq(req);
                            }
                        } catch (Exception e) {
                            // A reply that cannot be turned into PrepayIdInfo ends here, with a
                            // toast and the button restored.
                            Toast.makeText(AccountCenter.self, "下单失败", Toast.LENGTH_SHORT).show();
                            account_vip_pay_rl.setEnabled(true);
                            account_vip_pay_rl_txt.setText("立即充值");
                        }
                    }

                    @Override
                    public void Faiulre(String error) {
                        Toast.makeText(AccountCenter.self, "下单失败", Toast.LENGTH_SHORT).show();
                        account_vip_pay_rl.setEnabled(true);
                        account_vip_pay_rl_txt.setText("立即充值");
                    }
                });
    }


    //查询订单
    public void queryOrder(final boolean isShowToast) {
        // Checks the last recorded order with the payment service only when the local account has
        // no active membership. Cancelled, permanent and unexpired yearly accounts return early,
        // and so does a blank order number. isShowToast only controls the user-facing messages;
        // the silent form runs on every redraw.
        if (cur_local_account != null) {
            //如果是注销用户，不查询充值订单
            int vip = cur_local_account.getInt("vip");
            if (vip == -1) {
                if (isShowToast) {
                    Toast.makeText(AccountCenter.self, "用户信息已刷新。\n如有会员问题，联系下方客服处理。", Toast.LENGTH_LONG).show();
                }
                return;
            }
            //如果是永久用户，无需再充值
            if (vip == 2) {
                if (isShowToast) {
                    Toast.makeText(AccountCenter.self, "用户信息已刷新。\n如有会员问题，联系下方客服处理。", Toast.LENGTH_LONG).show();
                }
                return;
            }
            //如果是未过期的年费会员，无需查询
            if (vip == 1) {
                Date expireAt_date = cur_local_account.getDate("expireAt");
                Date now = new Date();
                Long dayto = T.dateDiff(now, expireAt_date, 13);
                if (dayto >= 0) {
                    if (isShowToast) {
                        Toast.makeText(AccountCenter.self, "用户信息已刷新。\n如有会员问题，联系下方客服处理。", Toast.LENGTH_LONG).show();
                    }
                    return;
                }
            }
            //用户没有注销，不是永久用户，也不是未过期VIP用户，前端判断没有VIP权限的，都向服务器查询充值记录一下
            String orderId = T.getSP(self, Constant.WX_PAY_PARTNER_ORDER_ID, Constant.WX_PAY_PARTNER_ORDER_ID.toLowerCase(), "");
            Log.i("TAG1", "orderId:" + orderId);
            if(T.isBlank(orderId)){
                if (isShowToast) {
                    Toast.makeText(AccountCenter.self, "用户信息已刷新。\n如有会员问题，联系下方客服处理。", Toast.LENGTH_LONG).show();
                }
                return;
            }
            //向服务器查询一下是否有该充值记录
            String pid = T.getSP(self, "PID", "pid", "");
            final String nonceStr=WXpayUtils.genNonceStr();
            NetWorkFactory.QueryOrder(new OrderQueryInfo(Constant.WX_APP_ID, pid, nonceStr, orderId), new NetWorkFactory.Listerner() {
                @Override
                public void Success(String response) {
                    try{
                        XStream xStream = new XStream();
                        xStream.processAnnotations(OrderQueryResultInfo.class);
                        Class[] classes = new Class[]{OrderQueryResultInfo.class};
                        xStream.allowTypes(classes);
                        // The reply is parsed through XmlUtil with the same single allowed class.
                        OrderQueryResultInfo orderQueryResultInfo = (OrderQueryResultInfo) XmlUtil.xmlToJavaBean(
                                response,
                                classes
                        );
                        String tradeState = orderQueryResultInfo.getTrade_state();
                        Log.i("TAG1","trade_state:"+tradeState);
                        // On SUCCESS the paid amount picks the plan: 1990 or 200 select plan 1,
                        // and anything else selects plan 2. A marker is then written so the
                        // genAccountFromWxPay call right after applies the plan. Once that save
                        // succeeds, the account is permanent or unexpired yearly, so later calls
                        // return early before querying the same order again.
                        if("SUCCESS".equals(tradeState)){
                            String total_fee=orderQueryResultInfo.getTotal_fee();
                            if("1990".equals(total_fee) || "200".equals(total_fee)){
                                cur_money_id=1;
                            }else{
                                cur_money_id=2;
                            }
                            T.putSP(App.getAppContext(), Constant.WX_TEMP_PREPAY_ID, Constant.WX_TEMP_PREPAY_ID.toLowerCase(), "pay success but no vip");
                            genAccountFromWxPay();//更新用户VIP信息
                        }
                        if (isShowToast) {
                            Toast.makeText(AccountCenter.self, "用户信息已刷新。\n如有会员问题，联系下方客服处理。", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // A reply that cannot be parsed is reported only when the user asked for
                        // the refresh.
                        if (isShowToast) {
                            Toast.makeText(AccountCenter.self, "查询订单失败,联系下方客服处理", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void Faiulre(String error) {
                    if (isShowToast) {
                        Toast.makeText(AccountCenter.self, "查询订单失败,联系下方客服处理", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    public void contactus() {
        // Opens the customer-service chat for the configured corp id through a separate API
        // instance. It needs a signed-in account and a WeChat app whose reported support level
        // reaches the constant below.
        if (cur_local_account == null) {
            Toast.makeText(self, "当前没有登陆用户", Toast.LENGTH_LONG).show();
            return;
        }
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(self, Constant.WX_APP_ID);

        //微信版本需支持企业微信客服
        if (iwxapi.getWXAppSupportAPI() >= 671090490) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = Constant.WEWORK_ID; // 企业ID

            String is_vip = T.getSP(self, "IS_VIP", "is_vip", "false");
            // The chat URL follows the IS_VIP entry that refreshAccount writes: "true" opens the
            // after-purchase URL, and anything else opens the before-purchase one.
            if (is_vip.equals("true")) {
                req.url = Constant.WEWORK_CONTACTUS_AFTER_URL;
            } else {
                req.url = Constant.WEWORK_CONTACTUS_BEFORE_URL;
            }
            iwxapi.sendReq(req);
        } else {
            Toast.makeText(self, "当前微信版本不支持在线客服", Toast.LENGTH_LONG).show();
        }
    }

    public void logout() {
        // Unpins the account and clears ACCOUNT_ID and IS_VIP before redrawing. refreshAccount
        // then sees a blank id and takes the login branch without reading cur_local_account, which
        // is nulled afterwards. The server row is not changed.
        if (cur_local_account != null) {
            cur_local_account.unpinInBackground();
            T.putSP(self, "ACCOUNT_ID", "account_id", "");
            //标记为普通用户
            T.putSP(self, "IS_VIP", "is_vip", "false");
            Toast.makeText(self, "退出登陆成功", Toast.LENGTH_LONG).show();
            refreshAccount();
            cur_local_account = null;
        } else {
            Toast.makeText(self, "当前没有登陆用户", Toast.LENGTH_LONG).show();
        }
    }

    public void delAccountDialog() {
        // In this dialog the positive button is the one that backs out. Only the negative button's
        // multi-click listener dismisses and then calls delAccount.
        if (cur_local_account != null) {
            String[] messages = new String[]{"\n" +
                    "1.当前账号所有数据将被清空\n" +
                    "2.会员VIP权益将被终止且不支持退款\n" +
                    "3.该操作无法撤回，请确认是否注销？"
            };
            MDDialog dialog = new MDDialog.Builder(self)
                    .setContentView(R.layout.dialog_yingsi)
                    .setIcon(R.drawable.allert)
                    .setMessages(messages)
                    .setContentTextSizeDp(16)
                    .setTitle("注销账号 谨慎操作")
                    .setPositiveButton("我再想想",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                    .setNegativeButton("确定注销",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                    .setPositiveButtonMultiListener(
                            new MDDialog.OnMultiClickListener() {
                                @Override
                                public void onClick(Dialog dialog, View clickedView, View contentView) {
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButtonMultiListener(
                            new MDDialog.OnMultiClickListener() {
                                @Override
                                public void onClick(Dialog dialog, View clickedView, View contentView) {
                                    dialog.dismiss();
                                    delAccount();
                                }
                            })
                    .setWidthMaxDp(600)
                    .setShowTitle(true)
                    .setShowButtons(true)
                    .setCancelable(true)
                    .create();
            dialog.show();
        } else {
            Toast.makeText(self, "当前没有登陆用户", Toast.LENGTH_LONG).show();
        }
    }

    public void delAccount() {
        //标记为注销并保存到服务器，成功后退出登陆
        cur_local_account.put("vip", -1);
        cur_local_account.put("expireAt", T.getNow());
        cur_local_account.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    // Logout runs only after the server save succeeds. On failure the user stays
                    // signed in, although the local object already holds vip -1.
                    logout();
                    Toast.makeText(AccountCenter.self, "账号已注销", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(AccountCenter.self, "注销账号失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down closes the screen and consumes the event. Every other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // The receiver that onCreate registers goes with the screen, however it is closed.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver field is initialised when the instance is constructed, before onCreate
        // registers it.
        if (registerReceiver != null) {
            unregisterReceiver(registerReceiver);
        }
    }

    /**
     * Registered in regToWx for the refresh action. Each broadcast registers the app id on wx_api
     * again, provided wx_api has been created.
     */
    BroadcastReceiver registerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // 将该app注册到微信
            if (wx_api != null) {
                wx_api.registerApp(Constant.WX_APP_ID);
            }
        }
    };

    @Override
    protected void onStart() {
        // On every start a background thread fetches the remote app configuration and writes its
        // channel, ad, pid and force-pay fields. The PID written here is what pay() needs to place
        // an order, and any error inside the thread is only printed.
        super.onStart();
        new Thread() {
            @Override
            public void run() {
                try {
                    PackageInfo info = self.getPackageManager().getPackageInfo(self.getPackageName(), 0);
                    int versionCode = info.versionCode;
                    String channel = "";
                    try {
                        ApplicationInfo appInfo = self.getPackageManager()
                                .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                        channel = appInfo.metaData.getString("UMENG_CHANNEL", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    JSONObject jsonObject;
                    // The UMENG_CHANNEL meta-data picks which configured server URL is queried. An
                    // empty or unrecognized channel uses the default APP_SERVER_URL.
                    if (channel.equals("oppo")) {
                        jsonObject = FindYouHttpPost.get(Constant.APP_SERVER_URL_OPPO);
                    } else if (channel.equals("vivo")) {
                        jsonObject = FindYouHttpPost.get(Constant.APP_SERVER_URL_VIVO);
                    } else if (channel.equals("huawei")) {
                        jsonObject = FindYouHttpPost.get(Constant.APP_SERVER_URL_HUAWEI);
                    } else if (channel.equals("xiaomi")) {
                        jsonObject = FindYouHttpPost.get(Constant.APP_SERVER_URL_XIAOMI);
                    } else if (channel.equals("honor")) {
                        jsonObject = FindYouHttpPost.get(Constant.APP_SERVER_URL_HONOR);
                    } else {
                        jsonObject = FindYouHttpPost.get(Constant.APP_SERVER_URL);
                    }

                    // Blank fields are skipped, so a previously written channel, ad, pid or
                    // force-pay value survives a reply that omits it. A null reply changes
                    // nothing.
                    if (jsonObject != null) {
                        //保存渠道号
                        String channel_server = jsonObject.optString("channel");
                        if (!T.isBlank(channel_server)) {
                            T.putSP(self, "CHANNEL", "channel", channel_server);
                        }
                        //处理广告
                        int noadvalue = T.intValue(jsonObject.optString("noadvalue"), 0);
                        String ad = jsonObject.optString("ad");
                        if (!T.isBlank(ad)) {
                            // Ads are switched off when ad is "true" but noadvalue equals this
                            // build's versionCode, or when ad is any other non-blank value. For
                            // example, ad "true" with noadvalue 12 writes "false" on versionCode
                            // 12 and "true" on versionCode 13.
                            if ("true".equals(ad)) {
                                if (versionCode == noadvalue) {
                                    T.putSP(self, "AD", "ad", "false");
                                } else {
                                    T.putSP(self, "AD", "ad", "true");
                                }
                            } else {
                                T.putSP(self, "AD", "ad", "false");
                            }
                        }
                        //处理PID
                        String pid = jsonObject.optString("pid");
                        if (!T.isBlank(pid)) {
                            T.putSP(self, "PID", "pid", pid);
                        }
                        //强制登陆支付
                        String is_force_pay = jsonObject.optString("is_force_pay");
                        if (!T.isBlank(is_force_pay)) {
                            T.putSP(self, "IS_FORCE_PAY", "is_force_pay", is_force_pay);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

}
