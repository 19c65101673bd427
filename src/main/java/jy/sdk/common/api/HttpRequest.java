/*
 * Sends a form-encoded POST and returns the response body as UTF-8 text, turning every failure
 * into a status string instead of throwing. Keys and values are URL-encoded through UrlEncoder,
 * and InitInfo.HTTP_TIMEOUT_SEC supplies both timeouts. The connection is released in the finally
 * block on every path.
 */
package jy.sdk.common.api;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import jy.sdk.common.utils.encode.UrlEncoder;
import jy.sdk.common.utils.misc.FLogger;
import jy.sdk.gamesdk.entity.InitInfo;

/**
 * 表单POST请求
 */
public class HttpRequest {

    /**
     * @return 返回内容；非200或异常时返回 "httpCode:" + code（异常时code为-1）
     */
    public static String post(String url, Map<String, String> params) {
        int code = -1;
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Separators go only between pairs: {a=1, b="x y"} gives a=1&b=x+y, and an empty
                // map sends an empty body. Pair order follows the map's iteration order.
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(UrlEncoder.getInstance().encode(entry.getKey())).append('=')
                        .append(UrlEncoder.getInstance().encode(entry.getValue()));
            }
            byte[] data = body.toString().getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            // The same number of seconds bounds both connecting and reading, converted to
            // milliseconds.
            conn.setConnectTimeout(InitInfo.HTTP_TIMEOUT_SEC * 1000);
            conn.setReadTimeout(InitInfo.HTTP_TIMEOUT_SEC * 1000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            code = conn.getResponseCode();
            // Any non-200 status, including other 2xx codes, yields "httpCode:" plus the code,
            // e.g. "httpCode:404", without reading the body.
            if (code != HttpURLConnection.HTTP_OK) {
                return "httpCode:" + code;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // Reads in 4 KB chunks until end of stream, then decodes all the bytes at once, so
            // multi-byte characters split across chunks stay intact.
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buffer.write(b, 0, n);
            }
            in.close();
            return buffer.toString("UTF-8");
        } catch (Exception e) {
            FLogger.w("jy_sdk", "post " + url + " failed: " + e);
            // Callers see -1 for any exception, such as a timeout, a malformed URL or a null
            // params map.
            return "httpCode:-1";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
