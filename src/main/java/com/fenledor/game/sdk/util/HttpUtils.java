/*
 * Static helper that builds a GET url from a parameter map, sends it through ZwHttpUtil and turns
 * any exception into a logged error and an empty string.
 */
package com.fenledor.game.sdk.util;

import android.util.Log;

import com.fenledor.mobile.net.utils.ZwHttpUtil;

import java.util.Map;

public class HttpUtils {

    /**
     * GET url?k1=v1&k2=v2（值按 UTF-8 编码），返回应答文本；任何失败返回 ""。
     */
    public static String httpGet(String url, Map<String, String> params) {
        try {
            // Uses '&' when the url already has a query and '?' otherwise, so "a?x=1" with {k=v}
            // becomes "a?x=1&" plus the formBody output.
            return ZwHttpUtil.send(url + (url.contains("?") ? "&" : "?") + ZwHttpUtil.formBody(params), null, null);
        } catch (Exception e) {
            Log.e("fenledor", "httpGet: " + e);
            return "";
        }
    }
}
