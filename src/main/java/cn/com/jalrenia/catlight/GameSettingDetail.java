/*
 * Detail screen that shows a title and an HTML body passed in the "title" and "html" intent
 * extras. onCreate stores both extras in fields and calls initView. initView sets the title,
 * replaces every "$$$$$$$" placeholder in the HTML with the app name and renders the result into a
 * TextView. Back closes the screen.
 */
package cn.com.jalrenia.catlight;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.jalrenia.catlight.util.StatusBarUtils;

public class GameSettingDetail extends Activity {
    static Activity self;
    static App app; //用于全局数据的保存
    String title;
    String html;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_setting_detail);
        self = this;
        app = (App) getApplication();

        StatusBarUtils.setStatusBarColor(this.getWindow(), this.getColor(R.color.bg));
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            html = getIntent().getStringExtra("html");
            initView(html);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void initView(String html){
        TextView setting_title = findViewById(R.id.setting_title);
        setting_title.setText(title);

        // 用应用名替换占位符
        String yingsi = html.replace("$$$$$$$", self.getString(R.string.app_name));
        TextView yingsi_html = findViewById(R.id.yingsi_html);
        // Html.fromHtml turns the tags into styled text, so the <br> and <h4> in the about text
        // become line breaks and a heading.
        yingsi_html.setText(Html.fromHtml(yingsi));
    }



    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
