/*
 * Hosts a web page in a full-screen WebView with JavaScript enabled, opened through
 * showAccountActivity with a URL and a tab index in the intent. The page calls back through the
 * JySdk bridge. identifySuccess marks identity verification as done, closes this screen and
 * resumes the pending login callback.
 */
package jy.sdk.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jy.sdk.gamesdk.Global;
import jy.sdk.gamesdk.entity.InitInfo;

/**
 * 账号中心（浮标页面），indexType 为打开的页签。页面通过 JySdk 对象回调 SDK
 */
public class AccountActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Follows the orientation captured from the game at init.
        setRequestedOrientation(Global.GAME_ORIENTATION);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Only methods annotated with JavascriptInterface, here identifySuccess, can be called
        // from the page's JySdk object.
        webView.addJavascriptInterface(new JsBridge(), "JySdk");
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    public static void showAccountActivity(Activity activity, String url, int indexType) {
        Intent intent = new Intent(activity, AccountActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("indexType", indexType);
        activity.startActivity(intent);
    }

    public class JsBridge {
        /** 实名认证页提交成功后调用：关闭页面，继续登录回调 */
        @JavascriptInterface
        public void identifySuccess() {
            // Bridge calls arrive on a WebView background thread, so the work is posted to the UI
            // thread before the activity is finished.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The flag is set and the screen finished before callBackLoginSuc runs.
                    InitInfo.identifySuccess = true;
                    finish();
                    LoginActivity.callBackLoginSuc();
                }
            });
        }
    }
}
