/*
 * Part of the stand-in server (see StandInServer): the channel API (ApiConstants' paths) and the
 * sid-verify service. It records the games (appIds) each account has logged in to, and the app
 * tokens handed to the maker's other app (see com.jy.game.TokenProvider).
 */
package stub.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jy.sdk.gamesdk.Global;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ChannelApi {
    static class Account {
        String userId, account, password, phone = "", lastGame;
        boolean realName;
        /** The appIds this account has been registered in or logged in to. */
        final Set<String> games = ConcurrentHashMap.newKeySet();
    }

    private final StandInServer server;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Account> sids = new ConcurrentHashMap<>();
    private final Map<String, Account> appTokens = new ConcurrentHashMap<>();
    /** Sids of logins that were the account's first in that game. */
    private final Set<String> firstLogins = ConcurrentHashMap.newKeySet();
    private int nextUid = 50000;

    ChannelApi(StandInServer server) {
        this.server = server;
    }

    String answer(String path, Map<String, String> p) throws Exception {
        String appId = String.valueOf(p.get("appId"));
        switch (path) {
            case "init/v2":
                if (server.initFails) {
                    return status("YHCSH_001", "初始化失败").toString();
                }
                JSONArray config = new JSONArray().put(pair("ht", "5")).put(pair("queOrdNum", "3"))
                        .put(pair("payResultQueryDelayTime", "500"))
                        .put(pair("isMustIdentifySwitch", server.channelRealName ? "1" : "0"));
                for (Map.Entry<String, String> entry : server.config.entrySet()) {
                    config.put(pair(entry.getKey(), entry.getValue()));
                }
                JSONObject data = new JSONObject()
                        .put("config", config)
                        .put("apis", new JSONArray().put(pair("PAY_SERVER_URL", server.baseUrl() + "jy/")))
                        .put("buoy", new JSONArray().put(pair("url", server.baseUrl() + "jy/")))
                        .put("mChannel", "");
                if (server.updateInfo != null) {
                    data.put("updateInfo", server.updateInfo);
                }
                if (server.notice != null) {
                    data.put("noticeInfo", notice());
                }
                Account tokenAccount = appTokens.get(String.valueOf(p.get("appToken")));
                if (tokenAccount != null) {
                    data.put("app", encryptForApp(new JSONObject().put("account", tokenAccount.account)
                            .put("password", tokenAccount.password).toString()));
                }
                return status("YHCSH_000", "").put("data", data).toString();
            case "login/v3/nlogin": {
                Account account = accounts.get(p.get("account"));
                if (account == null || !account.password.equals(p.get("password"))) {
                    return status("YHDL_001", account == null ? "账号不存在" : "密码错误").toString();
                }
                return login("YHDL_000", account, appId);
            }
            case "register/v2/prer":
                // This hands out a uid but creates no account. register/v3/r later creates the
                // account under whatever uid the client sends back.
                return new JSONObject().put("status", "YHZC_000").put("uid", nextUid()).toString();
            case "register/v3/r": {
                if (accounts.containsKey(p.get("newAccount"))) {
                    return status("YHZC_001", "账号已存在").toString();
                }
                return login("YHZC_000", create(p.get("uid"), p.get("newAccount"), p.get("password"), appId), appId);
            }
            case "register/v3/fastr": {
                String uid = nextUid();
                return login("YHDL_000", create(uid, "jy" + uid, "p" + server.code(), appId), appId);
            }
            case "register/lrc":
            case "retrievePwd/v2/a":
                // Unlike a real SMS service, the code is never sent. It is only stored in
                // server.smsCodes under the mobile number, where codeOk looks it up. A second
                // request for the same number replaces the earlier code.
                server.smsCodes.put(p.get("mobile"), server.code());
                return status("YZM_000", "验证码已发送").toString();
            case "register/lr": {
                if (!codeOk(p)) {
                    return status("YZM_001", "验证码错误").toString();
                }
                Account account = accounts.get(p.get("mobile"));
                if (account == null) {
                    account = create(nextUid(), p.get("mobile"), "", appId);
                    account.phone = p.get("mobile");
                }
                return login("YHDL_000", account, appId);
            }
            case "register/ckc":
                return codeOk(p) ? status("YZM_000", "").toString() : status("YZM_001", "验证码错误").toString();
            case "retrievePwd/v3/c": {
                Account account = accounts.get(p.get("mobile"));
                if (!codeOk(p) || account == null) {
                    return status("YZM_001", "验证码错误").toString();
                }
                account.password = p.get("password");
                return status("ZHMM_000", "密码已重置").toString();
            }
            case "login/clogin": {
                Account account = sids.get(p.get("token"));
                return account == null ? status("YHDL_002", "登录已失效").toString() : login("YHDL_000", account, appId);
            }
            case "rn/ic": {
                Account account = sids.get(p.get("sid"));
                boolean need = server.channelRealName && account != null && !account.realName;
                return status(need ? "RNTRNAME_03" : "RNTRNAME_00", "").toString();
            }
            case "rn/submit": {
                Account account = sids.get(p.get("token"));
                if (account != null) {
                    // The account is marked verified without checking any identity data. An
                    // unknown token still gets the success page.
                    account.realName = true;
                }
                // the account centre page then tells the SDK through AccountActivity's bridge
                return "<html><body>identify ok<script>JySdk.identifySuccess()</script></body></html>";
            }
            case "hb/v2":
                return status(server.heartbeat, "").put("data", new JSONObject().put("noticeUnreadNum", server.noticeUnread)
                        .put("sdkNotices", server.notice == null ? null : notice())).toString();
            case "appadv/promotion":
                return status("EXIT_000", "确定要退出游戏吗？").toString();
            case "api/h5Pay/qpv2":
                return status(Boolean.TRUE.equals(server.orders.get(p.get("out_trade_no"))) ? "PYM_SCS_00" : "PYM_SCS_02", "").toString();
            case "api/h5Pay/pc":
                // Nothing is charged here. The order is recorded as unpaid, and an existing entry
                // is kept. qpv2 reports it paid only once its entry in server.orders is true.
                server.orders.putIfAbsent(p.get("cpOrderId"), false);
                server.lastOrderId = p.get("cpOrderId");
                return "<html><body>pay " + p.get("price") + " for " + p.get("cpOrderId") + "</body></html>";
            case "buoy/init":
                return "<html><body>account centre " + p.get("indexType") + "</body></html>";
            case "adproapi/advCheckIsNewLoginReg":
                return firstLogins.contains(String.valueOf(p.get("sid")))
                        ? status("0", "new").toString() : status("1", "not new").toString();
            case "login/rg": {
                JSONArray games = new JSONArray();
                JSONArray users = new JSONArray(p.get("userList"));
                for (int i = 0; i < users.length(); i++) {
                    Account account = byUid(users.getString(i));
                    if (account != null && account.lastGame != null) {
                        games.put(new JSONObject().put("userId", account.userId).put("appId", account.lastGame));
                    }
                }
                return status("0", "ok").put("data", games).toString();
            }
            case "common/getChannelByOtherPlatform": {
                String channel = server.subChannels.get(String.valueOf(p.get("keyChannel")));
                return channel == null ? status("1", "未知的分包渠道").toString() : status("0", channel).toString();
            }
            // Any other path, whether known or not, gets a plain success.
            default:
                // game/subPlayerInfo, common/dms, news/ncd, adproapi/subMaiLiangResult and other reports
                return status("0", "ok").toString();
        }
    }

    JSONObject verifySid(JSONObject request) throws JSONException {
        Account account = sids.get(request.optString("sid"));
        if (account == null) {
            return status("YHYZ_001", "sid无效");
        }
        return status("YHYZ_000", "ok").put("userId", account.userId);
    }

    /** An account registered in another game (appId), and a token for it as the maker's other app holds it. */
    synchronized String appToken(String appId, String name, String password) {
        Account account = accounts.get(name);
        if (account == null) {
            account = create(nextUid(), name, password, appId);
        }
        String token = "at" + account.userId + "_" + server.code();
        appTokens.put(token, account);
        return token;
    }

    private Account byUid(String userId) {
        for (Account account : accounts.values()) {
            if (account.userId.equals(userId)) {
                return account;
            }
        }
        return null;
    }

    private boolean codeOk(Map<String, String> p) {
        String code = server.smsCodes.get(p.get("mobile"));
        return code != null && code.equals(p.get("vcode"));
    }

    private synchronized String nextUid() {
        return String.valueOf(++nextUid);
    }

    private Account create(String uid, String name, String password, String appId) {
        Account account = new Account();
        account.userId = uid;
        account.account = name;
        account.password = password;
        account.games.add(appId);
        accounts.put(name, account);
        return account;
    }

    private String login(String status, Account account, String appId) throws JSONException {
        String sid = "sid" + account.userId + "_" + server.code();
        sids.put(sid, account);
        // Set.add returns true only the first time this appId joins the account's games, and only
        // then is the sid marked as a first login.
        if (account.games.add(appId)) {
            firstLogins.add(sid);
        }
        account.lastGame = appId;
        return status(status, "").put("data", new JSONObject().put("sid", sid).put("userId", account.userId)
                .put("account", account.account).put("password", account.password)).toString();
    }

    private JSONObject notice() throws JSONException {
        return new JSONObject().put("id", 1).put("notice_type", 1).put("notice_content", server.notice);
    }

    /** The init answer's "app": AES/ECB over the game's app key's MD5, Base64, as the SDK's EncTool reads it. */
    private static String encryptForApp(String text) throws Exception {
        // MD5 gives 16 bytes, so this is AES-128. The client has to derive the same key from the
        // same app key to read the account and password.
        byte[] key = MessageDigest.getInstance("MD5").digest(Global.APP_KEY.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static JSONObject pair(String name, String value) throws JSONException {
        return new JSONObject().put("CODE_NAME", name).put("CODE_VALUE", value);
    }

    private static JSONObject status(String status, String msg) throws JSONException {
        return new JSONObject().put("status", status).put("msg", msg);
    }
}
