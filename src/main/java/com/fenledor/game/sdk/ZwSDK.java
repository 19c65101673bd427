/*
 * Keeps the SDK's shared state in one lazily created instance: the listener, the current activity,
 * the init answer and the login token. Results reach the game only through the listener: onResult
 * and onLoginResult forward to it when one is set and are dropped otherwise. runOnMainThread posts
 * work onto the main looper, and the lifecycle hooks only log under the tag fenledor.
 */
package com.fenledor.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenledor.game.sdk.verify.ZwToken;
import com.fenledor.mobile.net.entity.InitBean;
import com.fenledor.mobile.platform.ZwConnectSDK;
import com.fenledor.mobile.utils.ZwUtils;

/**
 * SDK 状态：监听、当前 Activity、初始化结果和登录 token。
 */
public class ZwSDK {
    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static ZwSDK instance;
    /**
     * Bound to the main looper when the instance is built, so runOnMainThread queues its runnable
     * there from any thread; it runs on a later loop turn, never inline, even when the caller is
     * already on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ZwSDKListener listener;
    /**
     * Set by both init and setContext; the meta-data getters below read ZwConnectSDK's activity
     * instead of this one.
     */
    private Activity context;
    private InitBean initData;
    private ZwToken zwToken;

    public static ZwSDK getInstance() {
        if (instance == null) {
            instance = new ZwSDK();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.context = activity;
    }

    public void setSDKListener(ZwSDKListener listener) {
        this.listener = listener;
    }

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity activity) {
        this.context = activity;
    }

    public void onResult(int code, String msg) {
        Log.d("fenledor", "onResult: " + code + ", " + msg);
        // Without a listener the result is only logged.
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    public void onLoginResult(String data) {
        if (listener != null) {
            listener.onLoginResult(data);
        }
    }

    public void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public InitBean getInitData() {
        return initData;
    }

    public void setInitData(InitBean initData) {
        this.initData = initData;
    }

    public ZwToken getZWToken() {
        return zwToken;
    }

    public void setZWToken(ZwToken token) {
        this.zwToken = token;
    }

    public void setUserNull() {
        // After this getSDKUserID returns "" until a new token is set.
        this.zwToken = null;
    }

    /** 当前登录用户的 id，未登录时为 ""。 */
    public String getSDKUserID() {
        // For example, a token with user id 123 gives "123".
        return zwToken == null ? "" : String.valueOf(zwToken.getUserID());
    }

    /** 分包渠道：游戏清单的 meta-data zw_sub_channel，没有时为 ""。 */
    public String getSubChannel() {
        // Reads through ZwConnectSDK's activity rather than this class's context field.
        return ZwUtils.getStringFromMetaData(ZwConnectSDK.getInstance().getActivity(), "zw_sub_channel");
    }

    /** 广告标识：游戏清单的 meta-data zw_mark_id，没有时为 ""。 */
    public String getMarkID() {
        return ZwUtils.getStringFromMetaData(ZwConnectSDK.getInstance().getActivity(), "zw_mark_id");
    }

    //=====================页面周期======================

    public void onCreate() {
        // Like each lifecycle hook here it only logs; none of them takes the activity.
        Log.d("fenledor", "ZwSDK onCreate");
    }

    public void onStart() {
        Log.d("fenledor", "ZwSDK onStart");
    }

    public void onResume() {
        Log.d("fenledor", "ZwSDK onResume");
    }

    public void onPause() {
        Log.d("fenledor", "ZwSDK onPause");
    }

    public void onStop() {
        Log.d("fenledor", "ZwSDK onStop");
    }

    public void onDestroy() {
        Log.d("fenledor", "ZwSDK onDestroy");
    }

    public void onRestart() {
        Log.d("fenledor", "ZwSDK onRestart");
    }

    public void onBackPressed() {
        Log.d("fenledor", "ZwSDK onBackPressed");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("fenledor", "ZwSDK onConfigurationChanged");
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("fenledor", "ZwSDK onRequestPermissionResult: " + requestCode);
    }

    public void onNewIntent(Intent intent) {
        Log.d("fenledor", "ZwSDK onNewIntent");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("fenledor", "ZwSDK onActivityResult: " + requestCode + ", " + resultCode);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d("fenledor", "ZwSDK onWindowFocusChanged: " + hasFocus);
    }
}
