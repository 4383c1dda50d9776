package com.calrolix.jiaowuxitong;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.calrolix.jiaowuxitong.Managers.DataManager;

/**
 * Shows the page whose address arrives under the key "url" in a WebView that keeps navigation
 * inside itself.
 */
public class WebActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        //解决布局上移
        StatusBarHeightSetting.setStatusBarHeight(this, findViewById(R.id.statusbar));
        ImageButton back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The academic system's pages need the session cookie that the app's own requests send.
        CookieManager.getInstance().setCookie("http://203.0.113.10/", new DataManager(this).readData("BiaoTou", "Cookie"));
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
