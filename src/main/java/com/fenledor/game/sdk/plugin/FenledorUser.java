/*
 * Lazily created singleton that hands login to QianYouSDK, using the activity ZwConnectSDK
 * currently holds. The product query has no channel counterpart and only writes a debug log line.
 */
package com.fenledor.game.sdk.plugin;

import android.util.Log;

import com.fenledor.mobile.platform.ZwConnectSDK;
import com.fenledor.mobile.qianyou.QianYouSDK;

/**
 * 用户插件入口。本工程没有插件，登录交给渠道 SDK（QianYouSDK）。
 */
public class FenledorUser {
    private static FenledorUser instance;

    public static FenledorUser getInstance() {
        if (instance == null) {
            instance = new FenledorUser();
        }
        return instance;
    }

    public void login() {
        QianYouSDK.getInstance().login(ZwConnectSDK.getInstance().getActivity());
    }

    /** 渠道没有对应的查询，只记录日志。 */
    public void queryProducts() {
        Log.d("fenledor", "queryProducts: no plugin");
    }
}
