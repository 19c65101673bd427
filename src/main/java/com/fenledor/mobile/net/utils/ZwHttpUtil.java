/*
 * Sends HTTP requests for the SDK. Each public post method chooses a content type and body and
 * hands them to request. request runs the blocking send on a new thread, parses the answer into
 * the class that typeOf reads from the callback, and delivers onSuccess or onFailed through
 * ZwSDK.runOnMainThread. Path-based methods prefix the mutable BASE_URL; postChannel takes a full
 * URL.
 */
package com.fenledor.mobile.net.utils;

import android.util.Log;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.utils.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.SortedMap;

/**
 * fenledor 接口请求：在子线程发送，应答 JSON 按回调的类型参数解析后在主线程回调。
 */
public class ZwHttpUtil {
    /**
     * Public and non-final. Every path method reads it at call time, so reassigning it affects
     * only requests made afterwards.
     */
    public static String BASE_URL = "https://sdk.vendor.example/v3/";
    private static ZwHttpUtil instance;

    /**
     * Lazily created. The class has no instance fields, so any instance behaves the same.
     */
    public static ZwHttpUtil getInstance() {
        if (instance == null) {
            instance = new ZwHttpUtil();
        }
        return instance;
    }

    /** 表单 POST 到 BASE_URL + path */
    public <T> void post(String path, SortedMap<String, String> params, ZwHttpCallback<T> callback) {
        // post and postMap differ only in parameter type. A SortedMap gives a body in key order;
        // other maps use their own iteration order.
        request(BASE_URL + path, "application/x-www-form-urlencoded; charset=utf-8", formBody(params), callback);
    }

    /** 表单 POST 到 BASE_URL + path */
    public <T> void postMap(String path, Map<String, String> params, ZwHttpCallback<T> callback) {
        request(BASE_URL + path, "application/x-www-form-urlencoded; charset=utf-8", formBody(params), callback);
    }

    /** 加密后的文本 POST 到 BASE_URL + path */
    public <T> void postText(String path, String body, ZwHttpCallback<T> callback) {
        // postText and postChannelText send the same request, passing the body through unchanged.
        request(BASE_URL + path, "text/plain; charset=utf-8", body, callback);
    }

    /** 渠道登录：加密后的文本 POST 到 BASE_URL + path */
    public <T> void postChannelText(String path, String body, ZwHttpCallback<T> callback) {
        request(BASE_URL + path, "text/plain; charset=utf-8", body, callback);
    }

    /** JSON POST 到完整地址 */
    public <T> void postChannel(String url, String json, ZwHttpCallback<T> callback) {
        request(url, "application/json; charset=utf-8", json, callback);
    }

    /** k1=v1&k2=v2，键和值按 UTF-8 编码 */
    public static String formBody(Map<String, String> params) {
        // Unlike AESCBCUtils.asUrlParams, keys are URL-encoded too, and URLEncoder turns spaces
        // into '+': {"a b":"c&d"} gives a+b=c%26d. Null values become empty, and an empty map
        // gives an empty body.
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this wrapper is not expected to fire.
            throw new IllegalStateException(e);
        }
        return body.toString();
    }

    /**
     * Starts a fresh thread per call with no queue or cancellation, so callbacks can arrive in a
     * different order from the calls.
     */
    private <T> void request(final String url, final String contentType, final String body, final ZwHttpCallback<T> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                T result = null;
                String error = null;
                try {
                    String answer = send(url, contentType, body);
                    // A non-200 status, an I/O error or JSON that does not fit the type all land
                    // in the catch and become onFailed. A parsed response carrying an error code
                    // still goes to onSuccess, so callers must check getCode.
                    result = JsonUtil.fromJson(answer, ZwHttpUtil.<T>typeOf(callback));
                } catch (Exception e) {
                    Log.e("fenledor", url + " failed: " + e);
                    // getMessage may be null, in which case the text ends in "null".
                    error = "网络请求失败：" + e.getMessage();
                }
                // Copied into finals so the main-thread Runnable can capture them.
                final T data = result;
                final String msg = error;
                ZwSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // msg is null exactly when no exception occurred, so it alone selects
                        // success.
                        if (msg == null) {
                            callback.onSuccess(data);
                        } else {
                            callback.onFailed(msg);
                        }
                    }
                });
            }
        }).start();
    }

    /** 发送请求并返回应答文本：body 为 null 时 GET，否则 POST；非 200 时抛出异常 */
    public static String send(String url, String contentType, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Each timeout is 10 s, in milliseconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // A null body uses the default GET and ignores contentType. An empty string still
            // sends a POST.
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // Any status other than 200 throws, including 201 or 204, and the error stream is
                // not read.
                throw new Exception("http " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream. With a 4096-byte buffer, a blocking read does not
            // return 0.
            for (int n; (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            // Decodes the whole body as UTF-8 whatever charset the response declares.
            return answer.toString("UTF-8");
        } finally {
            // Runs even when the status check throws, so the connection is always released.
            conn.disconnect();
        }
    }

    /** 回调类（一般是匿名类）实现的 ZwHttpCallback<T> 中的 T；取不到时用 BaseResponse。 */
    @SuppressWarnings("unchecked")
    private static <T> Class<T> typeOf(ZwHttpCallback<T> callback) {
        // Walks the callback's class and its superclasses for a directly implemented
        // ZwHttpCallback<X>. For new ZwHttpCallback<InitBean>(){...}, X is InitBean. If X is a
        // type variable or a generic type such as List<String>, it is not a Class, and
        // BaseResponse is used.
        for (Class<?> c = callback.getClass(); c != null; c = c.getSuperclass()) {
            for (Type type : c.getGenericInterfaces()) {
                if (type instanceof ParameterizedType
                        && ((ParameterizedType) type).getRawType() == ZwHttpCallback.class) {
                    Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                    if (arg instanceof Class) {
                        return (Class<T>) arg;
                    }
                }
            }
        }
        return (Class<T>) BaseResponse.class;
    }
}
