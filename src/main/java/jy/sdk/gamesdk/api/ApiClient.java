/*
 * Builds signed parameter maps for the SDK's server endpoints, posts them through ThreadManager
 * and HttpRequest, and returns the parsed JSON reply through IApiCallBack. Most request methods
 * begin with a fresh device and app map from getBaseParam and add their own fields. They then join
 * a fixed subset of fields as key=value pairs with '&', append '||' and Global.APP_KEY, and store
 * the MD5Provider digest of that string under "sign". The private async doInThread posts the map,
 * parses the reply and turns an unparseable reply into a {"msg": ...} object. sdkGetOrderUrl and
 * sdkGetBuoyCenterUrl return page URLs instead, and commonHttp(String, Map) blocks its caller
 * until a reply arrives or a timeout passes.
 */
package jy.sdk.gamesdk.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import jy.sdk.common.api.HttpRequest;
import jy.sdk.common.utils.encode.MD5Provider;
import jy.sdk.common.utils.encode.UrlEncoder;
import jy.sdk.common.utils.misc.FLogger;
import jy.sdk.common.utils.misc.INFChannel;
import jy.sdk.common.utils.misc.ManifestUtil;
import jy.sdk.common.utils.misc.NetWorkUtils;
import jy.sdk.common.utils.misc.PhoneInfo;
import jy.sdk.common.utils.misc.ThreadManager;
import jy.sdk.common.utils.misc.UIUtil;
import jy.sdk.gamesdk.GameService;
import jy.sdk.gamesdk.Global;
import jy.sdk.gamesdk.entity.DataInfo;
import jy.sdk.gamesdk.entity.InitInfo;
import jy.sdk.shell.proxy.JyPayParams;
import jy.sdk.shell.proxy.JyUserExtraData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于请求服务器的类
 */
public class ApiClient {


    /**
     * Picks which verification-code endpoint sdkGetVerify posts to; both constants share the same
     * parameters and sign layout.
     */
    public enum Vtype {
        PHONE_LOGIN, //手机登录的验证码
        RESET_PASS, //修改密码的验证码
    }

    /**
     * Volatile so that a thread taking the unsynchronized fast path in getInstance sees a fully
     * constructed object.
     */
    private static volatile ApiClient instance;

    private ApiClient() {
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each creating one.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * 公共部分的数据，版本号，appID等
     */
    public Map<String, String> getBaseParam(Context context) {
        // A new map on every call, so each request method can add or overwrite keys without
        // affecting other requests.
        HashMap<String, String> baseParam = new HashMap<>();
        baseParam.put("mac", PhoneInfo.getInstance(context).mac);
        // getLocalInetAddress is called twice, once for the null test and once for the value; a
        // null result sends an empty innerIP.
        baseParam.put("innerIP", NetWorkUtils.getLocalInetAddress() == null ? "" : NetWorkUtils.getLocalInetAddress().getHostAddress());
        // "ip" is always the empty string, and most sign strings below include "ip=" with that
        // empty value.
        baseParam.put("ip", "");
        baseParam.put("platformType", "2");
        baseParam.put("version", "3.1.4.0.5");
        baseParam.put("imei", PhoneInfo.getInstance(context).IMEI);
        baseParam.put("type", "4");
        // appId here comes from Global.APP_ID, which every signed request also places first in its
        // sign string.
        baseParam.put("appId", Global.APP_ID);
        // oaid, vaid and aaid may still be empty at this point; only the sdkInit path refreshes
        // them after waiting (see doInThread).
        baseParam.put("oaid", PhoneInfo.getOaid());
        baseParam.put("vaid", PhoneInfo.getVaid());
        baseParam.put("aaid", PhoneInfo.getAaid());

        baseParam.put("channel", INFChannel.getChannel(context));
        baseParam.put("otherSubServerInfo", INFChannel.getOtherSubServerInfo());

        // ext is always empty here, so sign strings that include "ext=" sign an empty value unless
        // a caller overwrites it.
        baseParam.put("ext", "");
        baseParam.put("uuid", PhoneInfo.getInstance(context).uuidstr);
        baseParam.put("device_uuid", PhoneInfo.getInstance(context).device_UUID);
        baseParam.put("android_id", PhoneInfo.getInstance(context).android_Id);
        baseParam.put("brand", PhoneInfo.brand);
        baseParam.put("model", PhoneInfo.model);
        baseParam.put("androidLevel", PhoneInfo.getInstance(context).androidLevel + "");
        baseParam.put("androidVersion", PhoneInfo.getInstance(context).androidVersion);
        baseParam.put("otherInfo", INFChannel.getOtherInfo(context));
        return baseParam;
    }


    /**
     * 初始化sdk
     */
    public void sdkInit(Context activity, String appToken, IApiCallBack apiCallBack) {
        // The oaid logged next is the value at map-building time; the copy actually sent may be
        // replaced later, when the worker refreshes it before posting.
        Map<String, String> baseParam = getBaseParam(activity);
        FLogger.i("jy_sdk", "oaid:" + baseParam.get("oaid"));
        baseParam.put("packageName", activity.getPackageName());
        baseParam.put("otherInfo", INFChannel.getOtherInfo(activity));
        //添加游戏端Token
        baseParam.put("appToken", appToken);
        baseParam.put("versionCode", ManifestUtil.getVersionCode(activity) + "");
        baseParam.put("gameVersion", ManifestUtil.getVersionName(activity));
        //appId=appId&type=type&packageName=packageName&appToken=appToken&version=version&ip=ip&mac=mac&imei=imei||key
        String sb = "appId=" + baseParam.get("appId") +
                "&" +
                "type=" + baseParam.get("type") +
                "&" +
                "packageName=" + baseParam.get("packageName") +
                "&" +
                "appToken=" + baseParam.get("appToken") +
                "&" +
                "version=" + baseParam.get("version") +
                "&" +
                "ip=" + baseParam.get("ip") +
                "&" +
                "mac=" + baseParam.get("mac") +
                "&" +
                "imei=" + baseParam.get("imei") +
                "||" + Global.APP_KEY;
        String sign = MD5Provider.md5string(sb);
        baseParam.put("sign", sign);
        // Passing true makes the worker wait for an OAID before posting. sdkInit is the only
        // caller in this class that does this.
        doInThread(activity, ApiConstants.getInitUrl(), baseParam, true, apiCallBack);
    }


    /**
     * 手机登录
     */
    public void sdkPhoneLogin(Activity activity, String phone, String vcodeInput, IApiCallBack apiCallBack) {
        Map<String, String> baseParam = getBaseParam(activity);
        baseParam.put("mobile", phone);
        baseParam.put("vcode", vcodeInput);
        // The password is sent and signed as an empty string, because this login uses only the
        // phone number and its code.
        baseParam.put("password", "");
        //appId=appId&type=type&mobile=mobile&vcode=vcode&password=password&ext=ext&version=version&ip=ip&mac=mac&imei=imei&channel=channel||key
        String sb = "appId=" + baseParam.get("appId") +
                "&" +
                "type=" + baseParam.get("type") +
                "&" +
                "mobile=" + phone +
                "&" +
                "vcode=" + vcodeInput +
                "&" +
                "password=" + "" +
                "&" +
                "ext=" + baseParam.get("ext") +
                "&" +
                "version=" + baseParam.get("version") +
                "&" +
                "ip=" + baseParam.get("ip") +
                "&" +
                "mac=" + baseParam.get("mac") +
                "&" +
                "imei=" + baseParam.get("imei") +
                "&" +
                "channel=" + baseParam.get("channel") +
                "||" + Global.APP_KEY;
        String sign = MD5Provider.md5string(sb);
        baseParam.put("sign", sign);
        doInThread(activity, ApiConstants.getPhoneLogin(), baseParam, apiCallBack);
    }

    /**
     * 获取最近使用的游戏
     */
    public void sdkGetLastGame(Context activity, String uIdJsonArray, IApiCallBack apiCallBack) {
        Map<String, String> baseParam = getBaseParam(activity);
        // uIdJsonArray goes into the request and the sign string unchanged, so the caller must
        // supply the exact text the server expects.
        baseParam.put("userList", uIdJsonArray);
        String sb = "appId=" + baseParam.get("appId") +
                "&" +
                "userList=" + uIdJsonArray +
                "&" +
                "version=" + baseParam.get("version") +
                "&" +
                "mac=" + baseParam.get("mac") +
                "&" +
                "imei=" + baseParam.get("imei") +
                "&" +
                "channel=" + baseParam.get("channel") +
                "||" + Global.APP_KEY;
        String sign = MD5Provider.md5string(sb);
        baseParam.put("sign", sign);
        doInThread(activity, ApiConstants.getLastGame(), baseParam, apiCallBack);
    }

    /**
     * 自动登录
     *
     * @param apiCallBack 返回
     */
    public void sdkAutoLogin(Activity activity, String sid, IApiCallBack apiCallBack) {
        Map<String, String> baseParam = getBaseParam(activity);
        // The caller's sid is sent under the key "token" and signed as "token=".
        baseParam.put("token", sid);
        String sb = "appId=" + baseParam.get("appId") +
                "&" +
                "type=" + baseParam.get("type") +
                "&" +
                "token=" + sid +
                "&" +
                "ext=" + baseParam.get("ext") +
                "&" +
                "version=" + baseParam.get("version") +
                "&" +
                "ip=" + baseParam.get("ip") +
                "&" +
                "mac=" + baseParam.get("mac") +
                "&" +
                "imei=" + baseParam.get("imei") +
                "&" +
                "channel=" + baseParam.get("channel") +
                "||" + Global.APP_KEY;
        String sign = MD5Provider.md5string(sb);
        baseParam.put("sign", sign);
        doInThread(activity, ApiConstants.getAutoLogin(), baseParam, apiCallBack);
    }

    /**
     * Records a notice event. type and id become the decimal strings push_type and notice_id, and
     * action_type is always "2"; the sign string follows the order appId, channel, push_type,
     * notice_id, action_type, imei.
     */
    public void sdkNoticeRecord(Context context, int type, int id, IApiCallBack apiCallBack) {
        Map<String, String> baseParam = getBaseParam(context);
        baseParam.put("push_type", type + "");
        baseParam.put("notice_id", id + "");
        baseParam.put("action_type", "2");
        String sb = "appId=" + baseParam.get("appId") +
                "&" +
                "channel=" + baseParam.get("channel") +
                "&" +
                "push_type=" + baseParam.get("push_type") +
                "&" +
                "notice_id=" + baseParam.get("notice_id") +
                "&" +
                "action_type=" + baseParam.get("action_type") +
                "&" +
                "imei=" + baseParam.get("imei") +
                "||" + Global.APP_KEY;
        String sign = MD5Provider.md5string(sb);
        baseParam.put("sign", sign);
        doInThread(context, ApiConstants.getNoticeRecord(), baseParam, apiCallBack);
    }


    /**
     * 是否实名制
     */
    public void sdkRealName(Activity activity, String sid, IApiCallBack apiCallBack) {
        Map<String, String> baseParam = getBaseParam(activity);
        // Unlike sdkAutoLogin, the session id is sent under its own key "sid".
        baseParam.put("sid", sid);
        String sb = "appId=" + baseParam.get("appId") +
                "&" +
                "type=" + baseParam.get("type") +
                "&" +
                "sid=" + baseParam.get("sid") +
                "&" +
                "version=" + baseParam.get("version") +
                "&" +
                "ip=" + baseParam.get("ip") +
                "&" +
                "mac=" + baseParam.get("mac") +
                "&" +
                "imei=" + baseParam.get("imei") +
                "&" +
                "channel=" + baseParam.get("channel") +
                "||" + Global.APP_KEY;
        String sign = MD5Provider.md5string(sb);
        baseParam.put("sign", sign);
        doInThread(activity, ApiConstants.getShouldRealName(), baseParam, apiCallBack);
    }


    /**
     * 快速注册
     */
    public void sdkFastReg(Activity activity, IApiCallBack apiCallBack) {
        Map<String, String> baseParam = getBaseParam(activity);
        // FastType is put into the map and written as the literal "1" in the sign string; both
        // must stay equal for the digest to match the sent value.
        baseParam.put("FastType", "1");
        //appId=appId&FastType=FastType&version=version&mac=mac&imei=imei&channel=channel||key
        String sb = "appId=" + baseParam.get("appId") +
                "&" +
                "FastType=" + "1" +
                "&" +
                "version=" + baseParam.get("version") +
                "&" +
                "mac=" + baseParam.get("mac") +
                "&" +
                "imei=" + baseParam.get("imei") +
                "&" +
                "channel=" + baseParam.get("channel") +
                "||" + Global.APP_KEY;
        String sign = MD5Provider.md5string(sb);
        baseParam.put("sign", sign);
        doInThread(activity, ApiConstants.getFastRegAndLogin(), baseParam, apiCallBack);
    }


    /**
     * 随机生成一个uid
     */
    public void sdkNormalRegUid(Activity activity, IApiCallBack apiCallBack) {
        Map<String, String> baseParam = getBaseParam(activity);
        // The sign string uses only base fields, so a uid request needs nothing from the caller
        // beyond the Activity.
        String sb = "appId=" + baseParam.get("appId") +
                "&" +
                "type=" + baseParam.get("type") +
                "&" +
                "ext=" + baseParam.get("ext") +
                "&" +
                "version=" + baseParam.get("version") +
                "&" +
                "ip=" + baseParam.get("ip") +
                "&" +
                "mac=" + baseParam.get("mac") +
                "&" +
                "imei=" + baseParam.get("imei") +
                "&" +
                "channel=" + baseParam.get("channel") +
                "||" + Global.APP_KEY;
        String sign = MD5Provider.md5string(sb);
        baseParam.put("sign", sign);
        doInThread(activity, ApiConstants.getNormalRegUid(), baseParam, apiCallBack);
    }


    /**
     * 用户注册
     */
    public void sdkNormalReg(Activity activity, String newAccount, String password, IApiCallBack apiCallBack) {
        // Registration takes two requests. The first fetches a uid from the same endpoint as
        // sdkNormalRegUid; the second, made from inside its callback, registers the account under
        // that uid.
        Map<String, String> baseParam = getBaseParam(activity);
        String sb = "appId=" + baseParam.get("appId") +
                "&" +
                "type=" + baseParam.get("type") +
                "&" +
                "ext=" + baseParam.get("ext") +
                "&" +
                "version=" + baseParam.get("version") +
                "&" +
                "ip=" + baseParam.get("ip") +
                "&" +
                "mac=" + baseParam.get("mac") +
                "&" +
                "imei=" + baseParam.get("imei") +
                "&" +
                "channel=" + baseParam.get("channel") +
                "||" + Global.APP_KEY;
        String sign = MD5Provider.md5string(sb);
        baseParam.put("sign", sign);
        doInThread(activity, ApiConstants.getNormalRegUid(), baseParam, new IApiCallBack() {
            @Override
            public void onFinish(JSONObject jsonObject) {
                // optString returns "" for a missing key, so an absent uid and an empty uid both
                // end the flow with a fixed failure message passed to the caller's callback.
                if (TextUtils.isEmpty(jsonObject.optString("uid"))) {
                    jsonObject = new JSONObject();
                    try {
                        jsonObject.put("msg", "生成uid失败~");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    apiCallBack.onFinish(jsonObject);
                } else {
                    // The same baseParam map is reused for the second request, so the base fields
                    // and earlier values carry over; put on "sign" below replaces the first digest
                    // rather than adding to it.
                    baseParam.put("uid", jsonObject.optString("uid"));
                    baseParam.put("newAccount", newAccount);
                    baseParam.put("password", password);
                    // The second sign string adds uid, password and newAccount to the base fields,
                    // in that order.
                    String sb = "appId=" + baseParam.get("appId") +
                            "&" +
                            "type=" + baseParam.get("type") +
                            "&" +
                            "uid=" + baseParam.get("uid") +
                            "&" +
                            "password=" + baseParam.get("password") +
                            "&" +
                            "newAccount=" + baseParam.get("newAccount") +
                            "&" +
                            "ext=" + baseParam.get("ext") +
                            "&" +
                            "version=" + baseParam.get("version") +
                            "&" +
                            "ip=" + baseParam.get("ip") +
                            "&" +
                            "mac=" + baseParam.get("mac") +
                            "&" +
                            "imei=" + baseParam.get("imei") +
                            "&" +
                            "channel=" + baseParam.get("channel") +
                            "||" + Global.APP_KEY;
                    String sign = MD5Provider.md5string(sb);
                    baseParam.put("sign", sign);
                    // Runs on the thread delivering the first callback, queuing a second
                    // background post whose result goes straight to the caller's apiCallBack.
                    doInThread(activity, ApiConstants.getNormalReg(), baseParam, apiCallBack);
                }
            }
        });
    }


    /**
     * 找回密码，重置密码
     */
    public void sdkFindPassReset(Activity activity, String phone, String vcodeInput, String password, IApiCallBack apiCallBack) {
        Map<String, String> baseParam = getBaseParam(activity);
        baseParam.put("mobile", phone);
        baseParam.put("vcode", vcodeInput);
        // The new password goes into both the request and the sign string, in plain form.
        baseParam.put("password", password);
        String sb = "appId=" + baseParam.get("appId") +
                "&" +
                "type=" + baseParam.get("type") +
                "&" +
                "mobile=" + phone +
                "&" +
                "vcode=" + vcodeInput +
                "&" +
                "password=" + password +
                "&" +
                "ext=" + baseParam.get("ext") +
                "&" +
                "version=" + baseParam.get("version") +
                "&" +
                "ip=" + baseParam.get("ip") +
                "&" +
                "mac=" + baseParam.get("mac") +
                "&" +
                "imei=" + baseParam.get("imei") +
                "&" +
                "channel=" + baseParam.get("channel") +
                "||" + Global.APP_KEY;
        String sign = MD5Provider.md5string(sb);
        baseParam.put("sign", sign);
        doInThread(activity, ApiConstants.getFindPassReset(), baseParam, apiCallBack);
    }


    /**
     * 找回密码，验证手机验证码
     */
    public void sdkFindPassCheckVerify(Activity activity, String phone, String vcodeInput, IApiCallBack apiCallBack) {
        Map<String, String> baseParam = getBaseParam(activity);
        baseParam.put("mobile", phone);
        baseParam.put("vcode", vcodeInput);
        // codeType is fixed at "2" in both the map and the sign string.
        baseParam.put("codeType", "2");
        String sb = "appId=" + baseParam.get("appId") +
                "&" +
                "type=" + baseParam.get("type") +
                "&" +
                "mobile=" + phone +
                "&" +
                "vcode=" + vcodeInput +
                "&" +
                "codeType=2" +
                "&" +
                "ext=" + baseParam.get("ext") +
                "&" +
                "version=" + baseParam.get("version") +
                "&" +
                "ip=" + baseParam.get("ip") +
                "&" +
                "mac=" + baseParam.get("mac") +
                "&" +
                "imei=" + baseParam.get("imei") +
                "&" +
                "channel=" + baseParam.get("channel") +
                "||" + Global.APP_KEY;
        String sign = MD5Provider.md5string(sb);
        baseParam.put("sign", sign);
        doInThread(activity, ApiConstants.getFindPassCheck(), baseParam, apiCallBack);
    }


    /**
     * 账号登录
     */
    public void sdkNormalLogin(Activity activity, String userName, String password, IApiCallBack apiCallBack) {
        Map<String, String> baseParam = getBaseParam(activity);
        // Both the account name and the password are part of the signed string.
        baseParam.put("account", userName);
        baseParam.put("password", password);
        String sb = "appId=" + baseParam.get("appId") +
                "&" +
                "type=" + baseParam.get("type") +
                "&" +
                "account=" + userName +
                "&" +
                "password=" + password +
                "&" +
                "ext=" + baseParam.get("ext") +
                "&" +
                "version=" + baseParam.get("version") +
                "&" +
                "ip=" + baseParam.get("ip") +
                "&" +
                "mac=" + baseParam.get("mac") +
                "&" +
                "imei=" + baseParam.get("imei") +
                "&" +
                "channel=" + baseParam.get("channel") +
                "||" + Global.APP_KEY;
        String sign = MD5Provider.md5string(sb);
        baseParam.put("sign", sign);
        doInThread(activity, ApiConstants.getNormalLogin(), baseParam, apiCallBack);
    }


    /**
     * 任意的post请求
     */
    public void commonHttp(Activity activity, String url, Map<String, String> param, IApiCallBack apiCallBack) {
        // Posts the caller's map as it is, without adding base fields or a sign; the caller must
        // supply any the endpoint needs.
        doInThread(activity, url, param, apiCallBack);
    }


    public String commonHttp(String url, Map<String, String> param) {
        // Blocks the calling thread until the response arrives or HTTP_TIMEOUT_SEC passes; see the
        // private doInThread(String, Map) for the return values.
        return doInThread(url, param);
    }

    private void doInThread(final Context context, final String url, final Map<String,
            String> param, final IApiCallBack apiCallBack) {
        // Default async path: no OAID wait before posting.
        doInThread(context, url, param, false, apiCallBack);
    }

    private void doInThread(final Context context, final String url, final Map<String,
            String> param, final boolean isReGetMsa, final IApiCallBack apiCallBack) {

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                //oaid为空时，等待获取到oaid、超时或msa回调后再更新请求参数
                if (isReGetMsa && TextUtils.isEmpty(PhoneInfo.getOaid())) {
                    try {
                        long startTime = System.currentTimeMillis();
                        while (true) {
                            long nowTime = System.currentTimeMillis();
                            if (!TextUtils.isEmpty(PhoneInfo.getOaid())) {
                                Log.i("jy_sdk", "获取oaid线程休眠结束（已获取," + (nowTime - startTime) + "ms），" +
                                        "设置的超时时间：" + InitInfo.getOAIDErrorTimeSec + "s，" + "oaid：" + PhoneInfo.getOaid());
                                break;
                            } else if (nowTime - startTime > InitInfo.getOAIDErrorTimeSec * 1000) {
                                Log.i("jy_sdk", "获取oaid线程休眠结束（超时）:" + InitInfo.getOAIDErrorTimeSec + "s，" + "oaid：" + PhoneInfo.getOaid());
                                break;
                            } else if (InitInfo.isCallbackOaidInfo) {
                                Log.i("jy_sdk", "获取oaid线程休眠结束（未知但是msa已回调," + (nowTime - startTime) + "ms）" +
                                        "，设置的超时时间：" + InitInfo.getOAIDErrorTimeSec + "s，" + "oaid：" + PhoneInfo.getOaid());
                                break;
                            }
                        }
                        // Overwrites the identifiers that getBaseParam captured earlier, so the
                        // request carries whatever values exist once the wait ends, which may
                        // still be empty.
                        param.put("oaid", PhoneInfo.getOaid());
                        param.put("vaid", PhoneInfo.getVaid());
                        param.put("aaid", PhoneInfo.getAaid());
                    } catch (Exception e) {
                        Log.e("jy_sdk", "获取oaid线程休眠异常:" + InitInfo.getOAIDErrorTimeSec + "s", e);
                    }
                }

                String res = HttpRequest.post(url, param);
                // With no callback the post still happens, but the response is discarded.
                if (apiCallBack != null) {
                    JSONObject jsonObject = null;
                    try {

                        // trim allows leading or trailing whitespace around the JSON body.
                        jsonObject = new JSONObject(res.trim());

                    } catch (Exception e) {
                        String toastMsg;
                        try {
                            jsonObject = new JSONObject();
                            // A reply starting with "httpCode" is treated as a network failure
                            // (the synchronous path returns "httpCode:-1" on timeout). Any other
                            // unparseable text is reported as a server format error.
                            if (res.startsWith("httpCode")) {
                                toastMsg = "检查到网络不畅 " + res;
                                jsonObject.put("msg", "检查到网络不畅 " + res);
                            } else {
                                toastMsg = "server form error";
                                jsonObject.put("msg", "server form error");
                            }
                            // The toast is shown only for an Activity context; sdkDataUpload
                            // passes the application context, so its failures are silent.
                            if (context instanceof Activity) {
                                Activity activity = (Activity) context;
                                UIUtil.toastOnMain(activity, toastMsg);
                            }
                            apiCallBack.onFinish(jsonObject);
                            // Returns so the callback is not called twice. If building the
                            // fallback fails, control reaches the call below with whatever object
                            // was last assigned.
                            return;
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            e.printStackTrace();
                        }
                    }
                    apiCallBack.onFinish(jsonObject);
                }
            }
        });
    }


    /**
     * 开始发送请求，同步方法，等待返回结果或超时（超时返回 "httpCode:-1"）
     */
    private String doInThread(final String url, final Map<String, String> param) {
        // "initCheck" marks "no result yet"; any other value written by the worker ends the wait
        // loop below.
        final AtomicReference<String> result = new AtomicReference<>("initCheck");
        try {
            FLogger.i("jy_sdk", "开始请求：" + url);

            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String res = HttpRequest.post(url, param);
                    result.set(res);
                }
            });
        } catch (Exception e) {
            // If handing off the task throws, "-1" is stored so the loop exits at once and returns
            // "-1" instead of waiting for the timeout.
            result.set("-1");
            Log.e("jy_sdk", "请求异常" + url, e);
        }
        long startTime = System.currentTimeMillis();
        FLogger.i("jy_sdk", "开始请求，进入等待：" + url);
        // Spins on the shared reference without sleeping. For example, with HTTP_TIMEOUT_SEC = 10,
        // the loop gives up after 10000 ms and returns "httpCode:-1"; a reply arriving later is
        // still stored but never read.
        while (true) {
            if (!result.get().equals("initCheck")) {
                FLogger.i("jy_sdk", "请求成功1:" + url);
                break;
            } else {
                if (System.currentTimeMillis() - startTime > InitInfo.HTTP_TIMEOUT_SEC * 1000) {
                    FLogger.i("jy_sdk", "请求超时:" + url);
                    return "httpCode:-1";
                }
            }
        }

        return result.get();
    }

    /**
     * 获取短信验证码,appId=appId&type=type&mobile=mobile&ext=ext&version=version&ip=ip&mac=mac&imei=imei&channel=channel||key
     *
     * @param type PHONE_LOGIN表示手机登录的，RESET_PASS表示修改密码的
     */
    public void sdkGetVerify(Activity activity, Vtype type, IApiCallBack apiCallBack, String... param) {
        String url = "";
        // url stays empty only if type matches neither case; both current enum constants are
        // covered.
        switch (type) {
            case PHONE_LOGIN:
                url = ApiConstants.getPhoneLoginCode();
                break;
            case RESET_PASS:
                url = ApiConstants.getResetPassCode();
                break;
        }
        // Only the first vararg is read, and it is the phone number; calling with no varargs
        // throws ArrayIndexOutOfBoundsException.
        String phone = param[0];
        Map<String, String> baseParam = getBaseParam(activity);
        baseParam.put("mobile", phone);
        String sb = "appId=" + baseParam.get("appId") +
                "&" +
                "type=" + baseParam.get("type") +
                "&" +
                "mobile=" + phone +
                "&" +
                "ext=" + baseParam.get("ext") +
                "&" +
                "version=" + baseParam.get("version") +
                "&" +
                "ip=" + baseParam.get("ip") +
                "&" +
                "mac=" + baseParam.get("mac") +
                "&" +
                "imei=" + baseParam.get("imei") +
                "&" +
                "channel=" + baseParam.get("channel") +
                "||" + Global.APP_KEY;
        String sign = MD5Provider.md5string(sb);
        baseParam.put("sign", sign);
        doInThread(activity, url, baseParam, apiCallBack);
    }


    /**
     * 用户尝试退出，获取广告物料
     */
    public void sdkExit(Context activity, IApiCallBack apiCallBack) {
        // Sign fields are appId, channel, mac, ip and imei, in that order; the endpoint returns
        // exit-screen ad material to the callback.
        Map<String, String> baseParam = getBaseParam(activity);
        //appId=appId&channel=channel&mac=mac&ip=ip&imei=imei||key
        String sb = "appId=" + baseParam.get("appId") +
                "&" +
                "channel=" + baseParam.get("channel") +
                "&" +
                "mac=" + baseParam.get("mac") +
                "&" +
                "ip=" + baseParam.get("ip") +
                "&" +
                "imei=" + baseParam.get("imei") +

                "||" + Global.APP_KEY;
        String sign = MD5Provider.md5string(sb);
        baseParam.put("sign", sign);
        doInThread(activity, ApiConstants.getExitAd(), baseParam, apiCallBack);
    }

    /**
     * 拼接支付页面的地址
     */
    public String sdkGetOrderUrl(final Activity activity, JyPayParams params) {
        // Builds a plain GET URL with no sign. price is the string form of getTotalPrice, and the
        // order id comes from the msg field of the JyOrder.
        String price = params.getTotalPrice() + "";
        String orderId = params.getJyOrder().getMsg();
        String productName = params.getProductName();
        StringBuffer paramStr = new StringBuffer();
        paramStr.append(ApiConstants.getPayUrl() + "?");

        paramStr.append("appId=");
        paramStr.append(Global.APP_ID);
        paramStr.append("&");

        paramStr.append("channel=");
        paramStr.append(INFChannel.getChannel(activity));
        paramStr.append("&");

        paramStr.append("price=");
        paramStr.append(price);
        paramStr.append("&");

        paramStr.append("cpOrderId=");
        paramStr.append(orderId);
        paramStr.append("&");

        paramStr.append("goodsName=");
        // Only goodsName and model are URL-encoded in this URL; every other value is appended raw.
        paramStr.append(UrlEncoder.getInstance().encode(productName));

        paramStr.append("&");
        paramStr.append("uid=");
        // The uid parameter carries the current user's sid; GameService.currentUser must be set
        // before this method is called.
        paramStr.append(GameService.currentUser.getSid());

        paramStr.append("&");
        paramStr.append("androidid=");
        paramStr.append(PhoneInfo.getInstance(activity).android_Id);

        paramStr.append("&");
        paramStr.append("oaid=");
        paramStr.append(PhoneInfo.getOaid());

        paramStr.append("&");
        paramStr.append("vaid=");
        paramStr.append(PhoneInfo.getVaid());

        paramStr.append("&");
        paramStr.append("aaid=");
        paramStr.append(PhoneInfo.getAaid());

        paramStr.append("&");
        paramStr.append("model=");
        paramStr.append(UrlEncoder.getInstance().encode(PhoneInfo.model));

        paramStr.append("&");
        paramStr.append("serverId=");
        paramStr.append(params.getServerId());

        paramStr.append("&");
        paramStr.append("roleId=");
        paramStr.append(params.getRoleId());

        paramStr.append("&");
        paramStr.append("type=");
        paramStr.append("4");

        paramStr.append("&");
        paramStr.append("version=");
        paramStr.append("3.1.4.0.5");

        paramStr.append("&");
        paramStr.append("innerIP=");
        // Same null handling as getBaseParam: an empty innerIP when no local address is found.
        paramStr.append(NetWorkUtils.getLocalInetAddress() == null ? "" :
                NetWorkUtils.getLocalInetAddress().getHostAddress());

        paramStr.append("&");
        paramStr.append("ip=");
        paramStr.append("");

        paramStr.append("&");
        paramStr.append("mac=");
        paramStr.append(PhoneInfo.getInstance(activity).mac);


        paramStr.append("&");
        paramStr.append("imei=");
        paramStr.append(PhoneInfo.getInstance(activity).IMEI);

        paramStr.append("&");
        paramStr.append("otherInfo=");
        paramStr.append(INFChannel.getOtherInfo(activity));

        paramStr.append("&");
        paramStr.append("platformType=");
        paramStr.append("2");

        // The URL ends with platformType and has no trailing '&'.
        return paramStr.toString();

    }

    /**
     * Builds the floating-menu page URL. Its sign covers only appId, channel, platformType, imei,
     * type and token, the fields appended before it, and is placed in the middle of the query
     * string. Like sdkGetOrderUrl, it needs GameService.currentUser to be non-null.
     */
    public String sdkGetBuoyCenterUrl(final Activity activity, int indexType, String ext) {

        StringBuffer paramStr = new StringBuffer();
        paramStr.append(ApiConstants.getBuoyUrl() + "?");

        paramStr.append("appId=");
        paramStr.append(Global.APP_ID);
        paramStr.append("&");

        paramStr.append("channel=");
        paramStr.append(INFChannel.getChannel(activity));
        paramStr.append("&");

        paramStr.append("platformType=");
        paramStr.append("2");
        paramStr.append("&");

        paramStr.append("imei=");
        paramStr.append(PhoneInfo.getInstance(activity).IMEI);
        paramStr.append("&");

        paramStr.append("type=");
        paramStr.append("4");
        paramStr.append("&");
        paramStr.append("token=");
        paramStr.append(GameService.currentUser.getSid());
        paramStr.append("&");
        paramStr.append("otherInfo=");
        paramStr.append(INFChannel.getOtherInfo(activity));
        paramStr.append("&");
//appId=appId&channel=channel&platformType=platformType&imei=imei&type=type&token=token||key
        String sb = "appId=" + Global.APP_ID +
                "&" +
                "channel=" + INFChannel.getChannel(activity) +
                "&" +
                "platformType=" + "2" +
                "&" +
                "imei=" + PhoneInfo.getInstance(activity).IMEI +
                "&" +
                "type=" + "4" +
                "&" +
                "token=" + GameService.currentUser.getSid() +
                "||" + Global.APP_KEY;

        // The sign input uses the same raw values that are appended above, so changing one without
        // the other breaks the match.
        String sign = MD5Provider.md5string(sb);
        paramStr.append("sign=");
        paramStr.append(sign);
        paramStr.append("&");

        paramStr.append("indexType=");
        paramStr.append(indexType);
        paramStr.append("&");

        paramStr.append("ext=");
        // ext, brand and model are URL-encoded; the other values, including uuid and
        // androidVersion, are appended as they are.
        paramStr.append(UrlEncoder.getInstance().encode(ext));
        paramStr.append("&");

        paramStr.append("mac=");
        paramStr.append(PhoneInfo.getInstance(activity).mac);
        paramStr.append("&");

        paramStr.append("uuid=");
        paramStr.append(PhoneInfo.getInstance(activity).uuidstr);
        paramStr.append("&");

        paramStr.append("device_uuid=");
        paramStr.append(PhoneInfo.getInstance(activity).device_UUID);
        paramStr.append("&");

        paramStr.append("android_id=");
        paramStr.append(PhoneInfo.getInstance(activity).android_Id);
        paramStr.append("&");

        paramStr.append("brand=");
        paramStr.append(UrlEncoder.getInstance().encode(PhoneInfo.brand));
        paramStr.append("&");

        paramStr.append("model=");
        paramStr.append(UrlEncoder.getInstance().encode(PhoneInfo.model));
        paramStr.append("&");

        paramStr.append("androidLevel=");
        paramStr.append(PhoneInfo.getInstance(activity).androidLevel);
        paramStr.append("&");

        paramStr.append("androidVersion=");
        paramStr.append(PhoneInfo.getInstance(activity).androidVersion);

        paramStr.append("&");
        paramStr.append("version=");
        // This page receives the literal "3.1.4" as its version, not the value getBaseParam sends.
        paramStr.append("3.1.4");

        return paramStr.toString();

    }


    /**
     * 查询订单支付结果
     */
    public void sdkPayQuery(Context context, String jyOrderId, IApiCallBack apiCallBack) {
        Map<String, String> baseParam = getBaseParam(context);
        baseParam.put("out_trade_no", jyOrderId);
        // pay_type is sent empty, so the sign string ends in "pay_type=||" followed by the key;
        // for order X it reads "appId=100&out_trade_no=X&pay_type=||key".
        baseParam.put("pay_type", "");
        //appId=appId&out_trade_no=out_trade_no&pay_type=||key
        String sb = "appId=" + Global.APP_ID +
                "&" +
                "out_trade_no=" + jyOrderId +
                "&" +
                "pay_type=" +
                "||" + Global.APP_KEY;
        String sign = MD5Provider.md5string(sb);
        baseParam.put("sign", sign);
        doInThread(context, ApiConstants.getPayQuery(), baseParam, apiCallBack);
    }

    public void subMaiLiangEventResult(Context context, String advType, String event, String keyData, String otherInfo, IApiCallBack apiCallBack) {
        Map<String, String> baseParam = getBaseParam(context);
        baseParam.put("keyData", keyData);
        baseParam.put("advType", advType);
        // Replaces the otherInfo that getBaseParam filled in with the caller's value.
        baseParam.put("otherInfo", otherInfo);
        baseParam.put("event", event);
        //appId=appId&event=event&keyData=keyData||key
        String sb = "appId=" + Global.APP_ID +

                "&" +
                "event=" + event +
                "&" +
                "keyData=" + keyData +

                "||" + Global.APP_KEY;
        String sign = MD5Provider.md5string(sb);
        baseParam.put("sign", sign);
        doInThread(context, ApiConstants.subMaiLiangResult(), baseParam, apiCallBack);
    }

    public void getChannelByOtherPlatform(Context context, String keyChannel, String platformName,
                                          String platformAppId, String platformAppName, String platformChannel, IApiCallBack apiCallBack) {
        Map<String, String> baseParam = getBaseParam(context);
        baseParam.put("keyChannel", keyChannel);
        baseParam.put("platformName", platformName);
        baseParam.put("platformAppId", platformAppId);
        baseParam.put("platformAppName", platformAppName);
        baseParam.put("platformChannel", platformChannel);
        //appId=appId&keyChannel=keyChannel&platformName=platformName
        // &platformAppId=platformAppId&platformAppName=platformAppName
        // &platformChannel=platformChannel||key
        String sb = "appId=" + Global.APP_ID +

                "&" +
                "keyChannel=" + keyChannel +
                "&" +
                "platformName=" + platformName +
                "&" +
                "platformAppId=" + platformAppId +
                "&" +
                "platformAppName=" + platformAppName +

                "&" +
                "platformChannel=" + platformChannel +
                "||" + Global.APP_KEY;
        String sign = MD5Provider.md5string(sb);
        baseParam.put("sign", sign);
        doInThread(context, ApiConstants.getChannelByOtherPlatformUrl(), baseParam, apiCallBack);
    }

    public void checkAdvNewLoginUser(Context context,
                                     String sid,
                                     String userId,
                                     Map<String, String> priParam, IApiCallBack apiCallBack) {
        Map<String, String> baseParam = getBaseParam(context);
        // Entries in priParam overwrite base fields with the same key, and a null priParam throws.
        // sid and userId appear only in the sign string, so they reach the request only if
        // priParam contains them.
        baseParam.putAll(priParam);
        //appId=appId&sid=sid&userId=userId||key
        String sb = "appId=" + Global.APP_ID +
                "&" +
                "sid=" + sid +
                "&" +
                "userId=" + userId +
                "||" + Global.APP_KEY;
        String sign = MD5Provider.md5string(sb);
        baseParam.put("sign", sign);
        doInThread(context, ApiConstants.checkAdvNewLoginUserUrl(), baseParam, apiCallBack);
    }

    public void sdkRecordRoleInfo(Context activity, JyUserExtraData params, IApiCallBack apiCallBack) {
        Map<String, String> baseParam = getBaseParam(activity);
        baseParam.put("userId", params.getJyUid());
        baseParam.put("appId", Global.APP_ID);
        baseParam.put("roleId", params.getRoleId());
        baseParam.put("roleName", params.getRoleName());
        baseParam.put("zoneId", params.getServerId() + "");
        baseParam.put("zoneName", params.getServerName());
        baseParam.put("roleLevel", params.getRoleLevel() + "");
        //将游戏上报的数据类型转换为服务端的dataType
        int jydataType = 0;
        // Maps the game's data type codes to the server's: 2 stays 2, 3 becomes 1, 4 becomes 3,
        // and any other value becomes 0. For example, a type of 3 sends dataType=1 and signs
        // "dataType=1".
        switch (params.getDataType()) {
            case 2:
                jydataType = 2;
                break;
            case 3:
                jydataType = 1;
                break;
            case 4:
                jydataType = 3;
                break;
        }
        baseParam.put("dataType", jydataType + "");
        baseParam.put("ext", "");

        // getServerId and getRoleLevel are concatenated directly here and turned into strings with
        // + "" in the map, so the signed text matches the sent text.
        String sb = "appId=" + Global.APP_ID +
                "&" +
                "roleId=" + params.getRoleId() +
                "&" +
                "roleName=" + params.getRoleName() +
                "&" +
                "roleLevel=" + params.getRoleLevel() +
                "&" +
                "zoneId=" + params.getServerId() +
                "&" +
                "zoneName=" + params.getServerName() +
                "&" +
                "dataType=" + jydataType +

                "||" + Global.APP_KEY;
        String sign = MD5Provider.md5string(sb);
        baseParam.put("sign", sign);
        doInThread(activity, ApiConstants.getRecordRoleInfo(), baseParam, apiCallBack);
    }

    public void sdkDataUpload(Context context, DataInfo dataInfo) {
        // Fire-and-forget upload: with a null callback, the worker posts and ignores the reply.
        sdkDataUpload(context, dataInfo, null);
    }

    /**
     * 数据上报服务
     */
    public void sdkDataUpload(Context context, DataInfo dataInfo, IApiCallBack apiCallBack) {
        // A null context returns silently, and no callback is ever invoked.
        if (context == null) {
            return;
        }
        Map<String, String> baseParam = getBaseParam(context);

        baseParam.put("moduleId", dataInfo.getModuleId() + "");
        baseParam.put("optCode", dataInfo.getOptCode() + "");
        baseParam.put("extend1", dataInfo.getExtend1());
        baseParam.put("extend2", dataInfo.getExtend2());
        baseParam.put("extend3", dataInfo.getExtend3());
        baseParam.put("extend4", dataInfo.getExtend4());
        baseParam.put("extend5", dataInfo.getExtend5());
        baseParam.put("extend6", dataInfo.getExtend6());
        baseParam.put("extend7", dataInfo.getExtend7());
        baseParam.put("extend8", dataInfo.getExtend8());
        baseParam.put("extend9", dataInfo.getExtend9());
        baseParam.put("extend10", dataInfo.getExtend10());
        baseParam.put("packageName", context.getPackageName());

        // Uploads made before any login send, and sign, an empty sid.
        baseParam.put("sid", GameService.currentUser != null ? GameService.currentUser.getSid() : "");
        // A millisecond timestamp taken once and used in both the map and the sign string, so each
        // upload signs a different string.
        baseParam.put("appOptTime", System.currentTimeMillis() + "");
        //appId=appId&type=type&sid=sid&channel=channel&moduleId=moduleId
        // &optCode=optCode&platformType=platformType&appOptTime=appOptTime&androidVersion=androidVersion
        // &version=version&ip=ip&mac=mac&imei=imei||key
        String sb = "appId=" + Global.APP_ID +
                "&" +
                "type=" + baseParam.get("type") +
                "&" +
                "sid=" + baseParam.get("sid") +
                "&" +
                "channel=" + baseParam.get("channel") +
                "&" +
                "moduleId=" + baseParam.get("moduleId") +
                "&" +
                "optCode=" + baseParam.get("optCode") +
                "&" +
                "platformType=" + baseParam.get("platformType") +
                "&" +
                "appOptTime=" + baseParam.get("appOptTime") +
                "&" +
                "androidVersion=" + baseParam.get("androidVersion") +
                "&" +
                "version=" + baseParam.get("version") +
                "&" +
                "ip=" + baseParam.get("ip") +
                "&" +
                "mac=" + baseParam.get("mac") +
                "&" +
                "imei=" + baseParam.get("imei") +
                "||" + Global.APP_KEY;
        String sign = MD5Provider.md5string(sb);
        baseParam.put("sign", sign);

        // Uses the application context, so the request keeps no reference to an Activity and shows
        // no toast on failure.
        doInThread(context.getApplicationContext(), ApiConstants.getRecordSdkDataInfo(), baseParam, apiCallBack);
    }
}
