/*
 * Decrypts one Base64 string to UTF-8 text with the scheme in the class comment; each call
 * rebuilds the digest and cipher and keeps no state.
 */
package jy.sdk.gamesdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jy.sdk.gamesdk.Global;

/**
 * 初始化返回的 app 字段：Base64 文本，AES/ECB/PKCS5Padding，密钥为 MD5(APP_KEY) 的16字节摘要
 */
public class EncTool {

    public static String decryptPassword(String text) throws Exception {
        // MD5 always yields 16 bytes, so the key is AES-128.
        byte[] key = MessageDigest.getInstance("MD5").digest(Global.APP_KEY.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        // Malformed Base64, a wrong key or bad padding makes this throw, and the exception goes to
        // the caller.
        byte[] plain = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
