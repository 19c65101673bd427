/*
 * Hashes text into a 32-character lowercase hex MD5 string.
 */
package jy.sdk.common.utils.encode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5Provider {

    /**
     * UTF-8文本的MD5，小写十六进制
     */
    public static String md5string(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes positive, so the byte -1 prints as ff,
                // not ffffffff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Wraps the checked exception; MD5 is an algorithm every Java platform must provide,
            // so this path is not expected.
            throw new IllegalStateException(e);
        }
    }
}
