/*
 * Stand-in for the SDK's servers (the fenledor sign-in, data and billing API, the sid-verify service,
 * the online check and the channel API), which can't be had here. One small in-process HTTP server on
 * 127.0.0.1, started by the example runner and by tests. It keeps accounts, SMS codes, sids and
 * orders in memory, answers a wrong password or code with the error the SDK checks, and answers every
 * order unpaid unless a test's own call marks it paid (markPaid).
 */
package stub.server;

import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.utils.ZwHttpUtil;
import com.fenledor.mobile.utils.HandlerThreadUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import jy.sdk.gamesdk.api.ApiConstants;

import org.json.JSONObject;

public class StandInServer {
    /** The init answer's switch_appleCheck: 1 is own mode, any other value channel mode. */
    public volatile int switchAppleCheck;
    /** Settings a test or the example may change: what the accounts' answers carry. */
    public volatile boolean initFails = false;
    public volatile boolean channelLoginFails = false;
    public volatile int openBind = 0;
    public volatile int countOpen = 0;
    public volatile int remainedTs = 3600;
    public volatile int checkTs = 60;
    public volatile int onlineState = 0;
    public volatile boolean payNeedsIdCard = false;
    public volatile boolean channelRealName = false;
    public volatile String heartbeat = "HF_HB_000";
    public volatile int noticeUnread = 0;
    /** Channel notice text (init and heartbeat answers carry it), or null for none. */
    public volatile String notice = null;
    public volatile JSONObject updateInfo = null;
    /** Extra channel init config (CODE_NAME to CODE_VALUE), e.g. the attribution switches. */
    public final Map<String, String> config = new ConcurrentHashMap<>();
    /** Toutiao sub-package channels the channel server converts (the APK's channel to the channel). */
    public final Map<String, String> subChannels = new ConcurrentHashMap<>();

    /** Every path asked, in order, as "/fenledor/account/login". */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /** The parameters of the last request to each path (fenledor text bodies decrypted). */
    public final Map<String, Map<String, String>> params = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Map<String, Boolean> orders = new ConcurrentHashMap<>();
    volatile String lastOrderId;
    final Random random = new Random();

    private final HttpServer server;
    final FenledorApi fenledor = new FenledorApi(this);
    final ChannelApi channel = new ChannelApi(this);

    private StandInServer(int switchAppleCheck) throws IOException {
        this.switchAppleCheck = switchAppleCheck;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StandInServer start(int switchAppleCheck) throws IOException {
        return new StandInServer(switchAppleCheck);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Points every server address the SDK names at this stand-in. */
    public StandInServer useForSdk() {
        ZwHttpUtil.BASE_URL = baseUrl() + "fenledor/";
        LoginImplAPI.VERIFY_SID_URL = baseUrl() + "sid/verifyToken";
        HandlerThreadUtils.CHECK_ONLINE_URL = baseUrl() + "online/checkonline";
        ApiConstants.BASE_USER = baseUrl() + "jy/";
        ApiConstants.AUTH_SERVER_URL = ApiConstants.BASE_USER;
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code sent to this phone, as the player reads it from the text message. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /**
     * Registers a channel account in another game (appId) and issues an app token for it, as the
     * maker's other app would hold it (see com.jy.game.TokenProvider).
     */
    public String appToken(String appId, String account, String password) {
        return channel.appToken(appId, account, password);
    }

    public String lastOrderId() {
        return lastOrderId;
    }

    /** Only a test's own call marks an order paid. */
    public void markPaid(String orderId) {
        orders.put(orderId, true);
    }

    String newOrder() {
        String id = "O" + System.currentTimeMillis() + random.nextInt(1000);
        orders.put(id, false);
        lastOrderId = id;
        return id;
    }

    String code() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = read(exchange.getRequestBody());
        String answer;
        String contentType = "application/json; charset=utf-8";
        try {
            if (path.startsWith("/fenledor/")) {
                answer = fenledor.answer(path.substring("/fenledor/".length()), type, body).toString();
            } else if (path.equals("/sid/verifyToken")) {
                answer = channel.verifySid(new JSONObject(body)).toString();
            } else if (path.equals("/online/checkonline")) {
                answer = fenledor.checkOnline().toString();
            } else if (path.startsWith("/jy/")) {
                Map<String, String> request = form(body.isEmpty() ? exchange.getRequestURI().getRawQuery() : body);
                params.put(path, request);
                answer = channel.answer(path.substring("/jy/".length()), request);
                if (answer.startsWith("<")) {
                    contentType = "text/html; charset=utf-8";
                }
            } else {
                answer = "<html><body>" + path + "</body></html>";
                contentType = "text/html; charset=utf-8";
            }
        } catch (Exception e) {
            answer = "{\"code\":500,\"message\":\"" + e + "\"}";
        }
        // recorded once answered, so a caller that sees the path also sees its params
        calls.add(path);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    static Map<String, String> form(String text) {
        Map<String, String> params = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
