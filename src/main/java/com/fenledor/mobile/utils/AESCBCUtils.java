/*
 * Builds and encrypts request text. asUrlParams joins a map into a query string, and encrypt turns
 * text into Base64 AES ciphertext using the fixed KEY and IV. The two are independent, but
 * asUrlParams output can be fed to encrypt, and ZwHttpUtil.postText sends such text unchanged.
 */
package com.fenledor.mobile.utils;

import android.util.Base64;
import android.util.Log;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数加密：AES/CBC/PKCS5Padding，结果为 Base64（DEFAULT）文本。KEY、IV 是与服务端约定的协议常量。
 */
public class AESCBCUtils {
    /**
     * KEY and IV are each 16 ASCII characters, so their UTF-8 bytes give a 16-byte AES key and the
     * 16-byte IV that CBC needs. Any other length makes cipher.init throw, and encrypt then
     * returns null.
     */
    public static final String KEY = "fenledor3sdk.key";
    public static final String IV = "fenledor3sdk.ivv";
    private static AESCBCUtils instance;

    public static AESCBCUtils getInstance() {
        if (instance == null) {
            instance = new AESCBCUtils();
        }
        return instance;
    }

    /** 按 map 的顺序拼成 k1=v1&k2=v2，值按 UTF-8 做 URL 编码 */
    public static String asUrlParams(Map<String, String> params) {
        // Only values are encoded; keys are copied raw, so keys must not contain '&' or '='. Order
        // follows the map: a TreeMap {b=1, a="x y"} gives a=x+y&b=1.
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /** 加密失败返回 null */
    public String encrypt(String text) {
        try {
            // Each call gets its own Cipher, so no cipher state is shared between calls or
            // threads.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            // PKCS5 padding adds 1 to 16 bytes. For example, 20 bytes of text become 32 bytes of
            // ciphertext, which is 44 Base64 characters.
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // Base64.DEFAULT wraps lines every 76 characters and appends a final newline, so the
            // returned text contains line breaks.
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            Log.e("fenledor", "encrypt: " + e);
            // Also reached for a null text, because the NullPointerException from getBytes is
            // caught here.
            return null;
        }
    }
}
