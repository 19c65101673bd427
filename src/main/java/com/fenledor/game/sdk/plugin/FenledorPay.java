/*
 * Lazily created singleton that forwards a payment request straight to QianYouSDK. It passes the
 * activity that ZwConnectSDK holds at call time along with the caller's pay parameters.
 */
package com.fenledor.game.sdk.plugin;

import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.mobile.platform.ZwConnectSDK;
import com.fenledor.mobile.qianyou.QianYouSDK;

/**
 * 支付插件入口。本工程没有插件，支付交给渠道 SDK（QianYouSDK）。
 */
public class FenledorPay {
    private static FenledorPay instance;

    public static FenledorPay getInstance() {
        if (instance == null) {
            instance = new FenledorPay();
        }
        return instance;
    }

    public void pay(ZwPayParams params) {
        QianYouSDK.getInstance().pay(ZwConnectSDK.getInstance().getActivity(), params);
    }
}
