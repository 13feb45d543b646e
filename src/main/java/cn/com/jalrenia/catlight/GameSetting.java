/*
 * Settings screen that wires a list of rows to actions. These are a toggle for the picture-taking
 * sound, three rows that each pass a fixed package name to T.installApp, rows that open
 * GameSettingDetail with a title and an HTML body, and a row that opens Feedback. onCreate finds
 * the views first, because initSetting and initOther attach listeners to the fields that initView
 * fills. The listeners reach the activity through the static self field, which is set before any
 * of them can run.
 */
package cn.com.jalrenia.catlight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import androidx.cardview.widget.CardView;

import cn.com.jalrenia.catlight.util.Constant;
import cn.com.jalrenia.catlight.util.SPUtil;
import cn.com.jalrenia.catlight.util.StatusBarUtils;
import cn.com.jalrenia.catlight.util.T;

import java.util.Locale;

public class GameSetting extends Activity {
    /**
     * Static so that the anonymous listeners can reach the activity; it points to the most
     * recently created instance.
     */
    public static GameSetting self;
    static App app; //用于全局数据的保存

    /**
     * Card whose visibility initSetting sets from the returned ad value.
     */
    CardView setting_ad_cv;
    ToggleButton setting_toggle_sound;
    RelativeLayout setting_island;
    RelativeLayout setting_lockscreen;
    RelativeLayout setting_word;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_setting);
        self = this;
        app = (App) getApplication();

        StatusBarUtils.setStatusBarColor(this.getWindow(), this.getColor(R.color.bg));
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // Order matters: initView must run first, because the other two calls dereference the view
        // fields it assigns.
        initView();
        initSetting(); // 设置设置
        initOther(); // 设置其他
    }

    public void initView(){
        setting_toggle_sound = findViewById(R.id.setting_toggle_sound);
        setting_ad_cv = findViewById(R.id.setting_ad_cv);

        setting_island = findViewById(R.id.setting_island);
        setting_lockscreen = findViewById(R.id.setting_lockscreen);
        setting_word = findViewById(R.id.setting_word);
    }


    // 修改设置
    public void initSetting(){
        // 广告设置初始化
        String is_ad =  T.getSP(self, "AD", "ad", "true");
        // The card shows only when the returned value is exactly "true", which is also the default
        // passed in. Any other string hides it, and GONE also frees its space in the layout.
        if (is_ad.equals("true")){
            setting_ad_cv.setVisibility(View.VISIBLE);
        } else {
            setting_ad_cv.setVisibility(View.GONE);
        }

        //拍照音效
        setting_toggle_sound.setChecked(SPUtil.getTakePicSound(self));
        // The checked state is set before the listener is attached. The isPressed test below also
        // ignores any later change not made by a touch, so only user taps are written back through
        // SPUtil.
        setting_toggle_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                boolean isPress = compoundButton.isPressed();
                if (!isPress) return;
                SPUtil.setTakePicSound(self, isChecked);
            }
        });

        // Each of these three rows hands a different fixed package name to T.installApp when
        // tapped.
        setting_island.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                T.installApp(self, "cn.com.jalrenia.island");
            }
        });

        // 锁屏通知
        setting_lockscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                T.installApp(self, "cn.com.jalrenia.lockscreen");
            }
        });

        setting_word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                T.installApp(self, "cn.com.jalrenia.word");
            }
        });
    }

    // 其他
    @SuppressLint("SetTextI18n")
    public void initOther(){
        // The locale is read once here and captured by the listeners below, so every link uses the
        // language and country in force when the screen was created.
        Configuration config = self.getResources().getConfiguration();// 获取设置的配置信息
        Locale locale = config.locale;
        String languages = locale.getLanguage();
        String country = locale.getCountry();

        // 用户协议
        RelativeLayout setting_yonghuxieyi = findViewById(R.id.setting_yonghuxieyi);
        // The agreement text is picked by locale. zh with country CN gets the _cn text, and zh
        // with any other country (for example zh-TW or zh-HK) gets the _tw text. Every other
        // language falls back to _cn.
        setting_yonghuxieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(self, GameSettingDetail.class);
                intent.putExtra("title", getString(R.string.yonghuxieyi));
                if (languages.equals("zh")) {
                    if (country.equals("CN")) {
                        intent.putExtra("html", Constant.yonghuxieyi_cn);
                    }
                    else {
                        intent.putExtra("html", Constant.yonghuxieyi_tw);
                    }
                } else {
                    intent.putExtra("html", Constant.yonghuxieyi_cn);
                }
                startActivity(intent);
            }
        });

        // 隐私权
        RelativeLayout setting_yingsi = findViewById(R.id.setting_yingsi);
        // Opens GameSettingDetail titled with the privacy string and yinsi_cn as its body, using
        // the same "title" and "html" keys that GameSettingDetail reads.
        setting_yingsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(self, GameSettingDetail.class);
                intent.putExtra("title", getString(R.string.yinsi));
                if (languages.equals("zh")) {
                    if (country.equals("CN")) {
                        intent.putExtra("html", Constant.yinsi_cn);
                    }
                    else {
                        intent.putExtra("html", Constant.yinsi_cn);
                    }
                } else {
                    intent.putExtra("html", Constant.yinsi_cn);
                }
                startActivity(intent);
            }
        });

        RelativeLayout setting_list_personal_info = findViewById(R.id.setting_list_personal_info);
        // Opens the personal-information list in GameSettingDetail, with list_personal_info_cn as
        // its HTML.
        setting_list_personal_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(self, GameSettingDetail.class);
                intent.putExtra("title", getString(R.string.list_personal_info));
                if (languages.equals("zh")) {
                    if (country.equals("CN")) {
                        intent.putExtra("html", Constant.list_personal_info_cn);
                    }
                    else {
                        intent.putExtra("html", Constant.list_personal_info_cn);
                    }
                } else {
                    intent.putExtra("html", Constant.list_personal_info_cn);
                }
                startActivity(intent);
            }
        });

        RelativeLayout setting_list_sdk_info = findViewById(R.id.setting_list_sdk_info);
        // Opens the SDK list in GameSettingDetail, with list_sdk_info_cn as its HTML.
        setting_list_sdk_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(self, GameSettingDetail.class);
                intent.putExtra("title", getString(R.string.list_sdk_info));
                if (languages.equals("zh")) {
                    if (country.equals("CN")) {
                        intent.putExtra("html", Constant.list_sdk_info_cn);
                    }
                    else {
                        intent.putExtra("html", Constant.list_sdk_info_cn);
                    }
                } else {
                    intent.putExtra("html", Constant.list_sdk_info_cn);
                }
                startActivity(intent);
            }
        });
        // 反馈
        RelativeLayout setting_feedback = findViewById(R.id.setting_feedback);
        // Feedback takes no extras; it only needs to be started.
        setting_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(self, Feedback.class);
                startActivity(intent);
            }
        });


        // 获取版本号
        String version_name = "";
        String app_name = "";
        // Both values start empty, so if the package lookup throws NameNotFoundException the about
        // text is still built, only without the name and version.
        try {
            version_name = self.getPackageManager().getPackageInfo(self.getPackageName(), 0).versionName;
            // labelRes is the resource id of the app label; the next line turns it into text
            // through this activity's resources.
            int labelRes = self.getPackageManager().getPackageInfo(self.getPackageName(), 0).applicationInfo.labelRes;
            app_name = self.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String channel = T.getChannel(self);
        // Built as HTML for Html.fromHtml in the detail screen. With label L, versionName R and
        // channel C it begins "<br><h4>L</h4>VR C<br>", followed by the company, email and address
        // strings, each after its own <br>.
        String about = "<br><h4>" + app_name + "</h4>V" + version_name + " " + channel + "<br>" + getString(R.string.aboutus_company) + "<br>" + getString(R.string.aboutus_email) + "<br>" + getString(R.string.aboutus_address);
        RelativeLayout setting_about = findViewById(R.id.setting_about);
        setting_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(self, GameSettingDetail.class);
                intent.putExtra("title", getString(R.string.aboutus));
                // The about string was built once when initOther ran, so every tap shows those
                // same values.
                intent.putExtra("html", about);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen on key-down, and returning true keeps the default back handling
        // from also running.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }


}
