/*
 * Shared, stateless helper that percent-encodes text as UTF-8 for form bodies.
 */
package jy.sdk.common.utils.encode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncoder {
    private static final UrlEncoder instance = new UrlEncoder();

    public static UrlEncoder getInstance() {
        return instance;
    }

    /**
     * UTF-8 URL编码，null返回""
     */
    public String encode(String text) {
        // Null maps to "", so a missing form value is sent as "key=" instead of failing.
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch does not occur in practice.
            throw new IllegalStateException(e);
        }
    }
}
