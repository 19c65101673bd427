/*
 * Part of the stand-in server (see StandInServer): the fenledor API's paths. Text bodies are read
 * with the request protocol's own constants (AESCBCUtils.KEY / IV).
 */
package stub.server;

import com.fenledor.mobile.utils.AESCBCUtils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

class FenledorApi {
    static class Account {
        String userId, username, password, phone = "", sdkToken;
        int isBindPhone, isIdcardCheck, age;
    }

    private final StandInServer server;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private int nextUid = 10000;

    FenledorApi(StandInServer server) {
        this.server = server;
    }

    JSONObject answer(String path, String contentType, String body) throws Exception {
        Map<String, String> p = contentType != null && contentType.startsWith("text/plain")
                ? StandInServer.form(decrypt(body)) : StandInServer.form(body);
        server.params.put("/fenledor/" + path, p);
        switch (path) {
            case "game/init":
                if (server.initFails) {
                    return reply(500, "server error", null);
                }
                return reply(200, "ok", new JSONObject().put("switch_appleCheck", server.switchAppleCheck)
                        .put("qq_server", server.baseUrl() + "page/service"));
            case "account/reg":
                if (accounts.containsKey(p.get("username"))) {
                    return reply(403, "账号已存在", null);
                }
                return user(create(p.get("username"), p.get("password"), ""));
            case "account/login":
            case "account/editpwd": {
                Account account = accounts.get(p.get("username"));
                if (account == null) {
                    return reply(404, "账号不存在", null);
                }
                if (!account.password.equals(p.get("password"))) {
                    return reply(401, "密码错误", null);
                }
                if (path.equals("account/login")) {
                    return user(account);
                }
                if (!p.get("new_password").equals(p.get("confirm_password"))) {
                    return reply(406, "两次密码不一致", null);
                }
                account.password = p.get("new_password");
                return reply(200, "密码已修改", null);
            }
            case "account/quick": {
                // nextUid + 1 is read before create increments the counter, so the name matches
                // the new uid. For example, with nextUid 10000 the account is zw10001 with userId
                // 10001.
                Account account = create("zw" + (nextUid + 1), "p" + server.code(), "");
                return user(account);
            }
            case "message/sms":
                // As in a real SMS service the code is meant for the phone, but here it is only
                // stored in server.smsCodes, keyed by phone, and never sent.
                server.smsCodes.put(p.get("phone"), server.code());
                return reply(200, "验证码已发送", null);
            case "account/phoneReg": {
                if (!codeOk(p)) {
                    return reply(402, "验证码错误", null);
                }
                if (accounts.containsKey(p.get("phone"))) {
                    return reply(403, "手机号已注册", null);
                }
                Account account = create(p.get("phone"), p.get("password"), p.get("phone"));
                account.isBindPhone = 1;
                return user(account);
            }
            case "account/forgotPwd": {
                Account account = byPhone(p.get("phone"));
                if (!codeOk(p)) {
                    return reply(402, "验证码错误", null);
                }
                if (account == null) {
                    return reply(404, "手机号未绑定账号", null);
                }
                account.password = p.get("password");
                return reply(200, "密码已重置", new JSONObject().put("username", account.username));
            }
            case "account/bindPhone": {
                Account account = byUid(p.get("user_id"));
                if (!codeOk(p)) {
                    return reply(402, "验证码错误", null);
                }
                account.phone = p.get("phone");
                account.isBindPhone = 1;
                return user(account);
            }
            case "account/bindIdcard": {
                Account account = byUid(p.get("user_id"));
                String idcard = p.get("idcard");
                // Only the form of an 18-digit resident ID is checked, not whether it was issued.
                // Digits 7 to 10 hold the birth year, and the age is the current year minus that
                // year, ignoring month and day.
                if (p.get("real_name").isEmpty() || idcard == null || !idcard.matches("\\d{17}[\\dXx]")) {
                    return reply(405, "身份证号码有误", null);
                }
                account.isIdcardCheck = 1;
                account.age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(idcard.substring(6, 10));
                return user(account);
            }
            case "channel/login": {
                if (server.channelLoginFails) {
                    return reply(500, "server error", null);
                }
                String openid = p.get("openid");
                Account account = accounts.get("ch" + openid);
                if (account == null) {
                    account = create("ch" + openid, "", "");
                }
                return reply(200, "ok", new JSONObject().put("uid", Long.parseLong(account.userId))
                        .put("username", account.username).put("sdk_token", account.sdkToken).put("password", 0));
            }
            case "user/channelfixlogin":
                return reply(200, "ok", new JSONObject().put("status", 1));
            case "order/create":
            case "channel/order": {
                Account account = byUid(p.get("user_id"));
                if (server.payNeedsIdCard && (account == null || account.isIdcardCheck == 0)) {
                    return reply(400, "请先完成实名认证", null);
                }
                // Only an order id is made and nothing is charged. order/check reports the order
                // paid only once its entry in server.orders is true.
                return reply(200, "ok", new JSONObject().put("orderid", server.newOrder())
                        .put("ext", p.get("extension")).put("payType", 0));
            }
            case "order/check":
                return Boolean.TRUE.equals(server.orders.get(p.get("orderid")))
                        ? reply(200, "支付成功", null) : reply(201, "订单未支付", null);
            default:
                // message/logs, message/crash, message/buried and the other reports
                return reply(200, "ok", null);
        }
    }

    JSONObject checkOnline() throws JSONException {
        return reply(200, "ok", new JSONObject().put("state", server.onlineState)
                .put("msg", server.onlineState == 0 ? "" : "您今日的游戏时长已用完"));
    }

    private boolean codeOk(Map<String, String> p) {
        String code = server.smsCodes.get(p.get("phone"));
        return code != null && code.equals(p.get("code"));
    }

    private synchronized Account create(String username, String password, String phone) {
        Account account = new Account();
        account.userId = String.valueOf(++nextUid);
        account.username = username;
        account.password = password;
        account.phone = phone;
        account.sdkToken = "t" + account.userId + server.code();
        accounts.put(username, account);
        return account;
    }

    private Account byPhone(String phone) {
        for (Account account : accounts.values()) {
            if (account.phone.equals(phone)) {
                return account;
            }
        }
        return null;
    }

    private Account byUid(String userId) {
        for (Account account : accounts.values()) {
            if (account.userId.equals(userId)) {
                return account;
            }
        }
        return null;
    }

    private JSONObject user(Account a) throws JSONException {
        return reply(200, "ok", new JSONObject().put("user_id", a.userId).put("username", a.username)
                .put("password", a.password).put("access_token", "a" + a.sdkToken).put("sdk_token", a.sdkToken)
                .put("open_bind", server.openBind).put("is_bind_phone", a.isBindPhone)
                .put("is_idcard_check", a.isIdcardCheck).put("count_open", server.countOpen)
                .put("night_open_sign_out", 0).put("remained_ts", server.remainedTs).put("age", a.age)
                .put("check_ts", server.checkTs).put("force_bind", 0)
                .put("msg", a.isIdcardCheck == 0 ? "请先完成实名认证" : "未成年人今日游戏时长已用完"));
    }

    static JSONObject reply(int code, String message, JSONObject data) throws JSONException {
        JSONObject json = new JSONObject().put("code", code).put("message", message);
        return data == null ? json : json.put("data", data);
    }

    static String decrypt(String body) throws Exception {
        // The body is Base64 twice: URL-safe on the outside and MIME inside. The MIME decoder also
        // skips line breaks in the inner text.
        String base64 = new String(Base64.getUrlDecoder().decode(body.trim()), StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AESCBCUtils.KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(AESCBCUtils.IV.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}
