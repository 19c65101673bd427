/*
 * Callbacks the game implements for init, login, logout, pay and exit results. Every method except
 * onLogout carries an int code.
 */
package com.fenledor.mobile.platform;

import com.fenledor.game.sdk.verify.ZwToken;

/**
 * 游戏实现的回调。
 */
public interface ZwInitListener {
    void onInitResult(int code, String msg);

    void onLoginResult(int code, ZwToken token);

    void onLogout();

    void onPayResult(int code, String msg);

    void onExitSDK(int code, String msg);
}
