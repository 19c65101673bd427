/*
 * Callbacks ZwSDK forwards results to; login data arrives as a raw string.
 */
package com.fenledor.game.sdk;

import com.fenledor.game.sdk.verify.ZwToken;

public interface ZwSDKListener {
    void onResult(int code, String msg);

    void onLoginResult(String data);

    void onLogout();

    void onAuthResult(ZwToken authResult);
}
