/*
 * Feedback screen that checks the typed message and contact details, then shows a result line. On
 * commit it tests network availability, then a blank message, then a blank contact. The first
 * failing check writes its own error string to the shared TextView and returns, so only one
 * message shows at a time. When all three checks pass, that TextView shows the success string.
 */
package cn.com.jalrenia.catlight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.jalrenia.catlight.util.StatusBarUtils;
import cn.com.jalrenia.catlight.util.T;

public class Feedback extends Activity {
    Activity self;
    static App app; //用于全局数据的保存

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        self = this;
        app = (App) getApplication();

        StatusBarUtils.setStatusBarColor(this.getWindow(), this.getColor(R.color.bg));
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        EditText content = findViewById(R.id.feedback_content);
        EditText phone = findViewById(R.id.feedback_phone);
        TextView error = findViewById(R.id.feedback_error);

        Button commit = findViewById(R.id.feedback_commit);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are read inside the click, so each check uses the text as it stands
                // at the moment of the press.
                String content_str = content.getText().toString();
                String phone_str = phone.getText().toString();
                // 检测网络
                boolean network_on = T.isNetworkAvailable(self);
                // The network check comes first, so with no connection the user sees that error
                // even when both fields are empty.
                if (!network_on) {
                    error.setText(R.string.feedback_newwork_error);
                    return;
                }
                // 检测内容是否为空
                boolean isContentNull = T.isBlank(content_str);
                if (isContentNull) {
                    error.setText(R.string.feedback_content_null);
                    return;
                }
                // 检测联系方式是否为空
                boolean isPhoneNull = T.isBlank(phone_str);
                if (isPhoneNull) {
                    error.setText(R.string.feedback_phone_null);
                    return;
                }

                // 成功提示
                error.setText(R.string.feedback_submit_success);
            }
        });
    }


    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is acted on only for the key-down event, and returning true consumes it; every
        // other key falls through to the default handling.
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
