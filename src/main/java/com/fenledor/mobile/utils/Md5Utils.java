/*
 * Computes request signatures. sgin joins a sorted map as k=v pairs, appends &key= and SIGN_KEY,
 * and returns the lowercase hex MD5. sginServer first copies any map into key order, and calcMD5
 * is the digest-to-hex helper that both use.
 */
package com.fenledor.mobile.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 请求签名：按 key 排序的 k1=v1&k2=v2...（传入的每个 key 原样参与，空值亦然）后接 &key=SIGN_KEY，取小写 MD5。
 */
public class Md5Utils {
    public static final String SIGN_KEY = "fenledor_sign_key";

    public static String sgin(SortedMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Values are appended raw, not URL-encoded, and a null value becomes the text "null".
            // For example, {a=1, b=null} signs a=1&b=null followed by &key= and SIGN_KEY.
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        sb.append("&key=").append(SIGN_KEY);
        return calcMD5(sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static String sginServer(Map<String, String> params) {
        // Copying into a TreeMap signs any map in key order. TreeMap throws NullPointerException
        // on a null key.
        return sgin(new TreeMap<>(params));
    }

    public static String calcMD5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff stops negative bytes from sign-extending, and %02x zero-pads, so the
                // result is always 32 hex characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this is not expected in practice.
            throw new IllegalStateException(e);
        }
    }
}
