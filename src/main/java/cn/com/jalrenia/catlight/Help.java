/*
 * In-app browser for a help page. onCreate reads the "help_url" extra, and initView sets up a
 * WebView, links it to a progress bar and loads that URL. Links tapped inside the page load in the
 * same WebView. The progress bar tracks loading and hides when it completes. The back key steps
 * back through the WebView history before it closes the screen.
 */
package cn.com.jalrenia.catlight;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.com.jalrenia.catlight.util.StatusBarUtils;

public class Help extends Activity {
    static Context self;
    static App app; //用于全局数据的保存

    WebView help_webview;
    ProgressBar help_progressBar;
    String help_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        self = this;
        app = (App) getApplication();

        // 不同版本的,全面屏的margin要适用
        StatusBarUtils.fullScreen((Activity) self);

        // help_url comes only from this extra and is loaded unchanged at the end of initView.
        if (getIntent() != null) {
            help_url = getIntent().getStringExtra("help_url");
            initView();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initView() {
        // 加载WebView
        help_webview = findViewById(R.id.help_webview);

        help_progressBar = findViewById(R.id.help_progressBar);
        // A max of 100 matches the 0 to 100 range that WebChromeClient reports to
        // onProgressChanged, so those values can be set directly.
        help_progressBar.setMax(100);
        int colorWhite = self.getColor(R.color.white);
        int colorPrimary = self.getColor(R.color.colorPrimary);
        help_progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(colorWhite));
        help_progressBar.setProgressTintList(ColorStateList.valueOf(colorPrimary));

        // 初始化设置
        WebSettings webSettings = help_webview.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);

        // 确保用一个webview点击更多网页时，更多的网页也可以在本窗口中打开
        help_webview.setWebViewClient(new WebViewClient(){
            // This WebResourceRequest overload is used from API 24 (N) onward, and the String
            // overload below on older versions. Both load the URL into this same view, so the link
            // is not handed off to another app.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return false;
            }
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });

        help_webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value shows it again, so starting a new page
                // after a finished load brings the bar back.
                if (newProgress == 100) {
                    help_progressBar.setVisibility(View.GONE);
                } else {
                    help_progressBar.setVisibility(View.VISIBLE);
                    help_progressBar.setProgress(newProgress);
                }
            }
        });
        help_webview.loadUrl(help_url);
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
                    // Back first walks the WebView history and finishes the activity only when
                    // there is no earlier page. In both cases the event is consumed.
                    if (help_webview.canGoBack()) {
                        help_webview.goBack();//返回上一页面
                    } else {
                        finish();
                    }
                    return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }


}
