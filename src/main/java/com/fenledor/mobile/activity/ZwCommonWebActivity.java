/*
 * Activity that shows a single WebView with JavaScript on and loads the url given in the "url"
 * intent extra. Subclasses change what is loaded by overriding loadPage, which onCreate calls
 * last, after the layout and WebView are ready.
 */
package com.fenledor.mobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.utils.ZwUtils;

/**
 * 网页（客服、VIP 验证），打开 extra "url"。
 */
public class ZwCommonWebActivity extends Activity {
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default UNSPECIFIED value is -1, so it leaves the activity's orientation alone; any
        // value of 0 or more is applied.
        if (ZwBaseInfo.screenOrientation >= 0) {
            setRequestedOrientation(ZwBaseInfo.screenOrientation);
        }
        setContentView(ZwUtils.addRInfo("layout", "fenledor_activity_web"));
        webView = findViewById(ZwUtils.addRInfo("id", "fenledor_web_view"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of opening an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        loadPage();
    }

    protected void loadPage() {
        String url = getIntent().getStringExtra("url");
        Log.d("fenledor", "web url: " + url);
        // A missing or empty extra loads nothing and leaves a blank page.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
