package jy.sdk.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jy.sdk.gamesdk.Global;

/**
 * 账号中心（浮标页面），indexType 为打开的页签
 */
public class AccountActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(Global.GAME_ORITATION);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    public static void showAccountActivity(Activity activity, String url, int indexType) {
        Intent intent = new Intent(activity, AccountActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("indexType", indexType);
        activity.startActivity(intent);
    }
}
