/*
 * Every request starts from the base parameters of BaseHasMap and adds its own keys. Each then
 * goes through postEncrypted, which serializes, encrypts, Base64-encodes and posts the text with
 * ZwHttpUtil. The four crash helpers differ only in the type tag they send to the same crash path.
 */
package com.fenledor.mobile.net.api;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.base.BaseHasMap;
import com.fenledor.mobile.net.utils.ZwHttpUtil;
import com.fenledor.mobile.utils.AESCBCUtils;

import java.util.SortedMap;

/**
 * 初始化和设备 id 异常上报，参数加密后以文本发送（同 LoginImplAPI）。
 */
public class InitAPI {

    /**
     * 初始化，install 为 1 表示首次激活
     */
    public static <T> void initSDK(Context context, int install, ZwHttpCallback<T> responseCallback) {
        SortedMap<String, String> baseInfo = BaseHasMap.getBaseInfo(context);
        // Sent as text, for example "1" on first activation.
        baseInfo.put("install", String.valueOf(install));
        postEncrypted("game/init", baseInfo, responseCallback);
    }

    /** 获取 oaid 失败 */
    public static <T> void crashOAIDLog(Context context, String msg, ZwHttpCallback<T> responseCallback) {
        crash(context, "oaid_failed", msg, responseCallback);
    }

    /** oaid 为空 */
    public static <T> void crashNotGetOAIDLog(Context context, String msg, ZwHttpCallback<T> responseCallback) {
        crash(context, "oaid_empty", msg, responseCallback);
    }

    /** 缓存 oaid 失败 */
    public static <T> void crashCacheOAIDLog(Context context, String msg, ZwHttpCallback<T> responseCallback) {
        crash(context, "oaid_cache", msg, responseCallback);
    }

    /** 缓存生成的 uuid 失败 */
    public static <T> void crashCacheUUIDLog(Context context, String msg, ZwHttpCallback<T> responseCallback) {
        crash(context, "uuid_cache", msg, responseCallback);
    }

    /**
     * The type tag tells the server which failure this is, and msg carries the caller's detail
     * text.
     */
    private static <T> void crash(Context context, String type, String msg, ZwHttpCallback<T> responseCallback) {
        SortedMap<String, String> baseInfo = BaseHasMap.getBaseInfo(context);
        baseInfo.put("type", type);
        baseInfo.put("msg", msg);
        postEncrypted("message/crash", baseInfo, responseCallback);
    }

    /**
     * 参数拼成 k=v&...，AES 加密，再 URL_SAFE Base64 后以文本 POST；加密失败时回调 onFailed。
     */
    public static <T> void postEncrypted(String path, SortedMap<String, String> params, ZwHttpCallback<T> responseCallback) {
        // Only the keys are logged, not the values.
        Log.d("fenledor", path + " params: " + params.keySet());
        // The SortedMap keeps keys in sorted order, so the same parameters always produce the same
        // plain string before encryption.
        String encrypt = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(params));
        // On a null result no request is sent, and onFailed runs at once on the calling thread.
        if (encrypt == null) {
            responseCallback.onFailed("请求网络失败，-202");
            return;
        }
        // Newlines are removed from the encrypted text first. URL_SAFE uses '-' and '_' instead of
        // '+' and '/', and NO_WRAP adds no line breaks.
        String base64Params = Base64.encodeToString(encrypt.replace("\n", "").getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        ZwHttpUtil.getInstance().postText(path, base64Params, responseCallback);
    }
}
