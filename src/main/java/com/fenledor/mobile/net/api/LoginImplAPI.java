/*
 * Builds and sends the SDK's account requests: password login, quick login, registration, SMS
 * codes, password reset and change, phone and ID-card binding, role data reports and channel
 * login. Most methods share one pipeline: they take the common map from BaseHasMap.getBaseInfo,
 * add their own fields, flatten the map with AESCBCUtils.asUrlParams, encrypt it, strip newlines,
 * encode it as URL-safe, unwrapped Base64 and pass the text to ZwHttpUtil.postText with a relative
 * endpoint. If encryption returns null, nothing is sent, a long toast is shown and the callback is
 * never handed on. switchLogin and chanelVerifyTokenSID do not encrypt; they attach an MD5 sign
 * instead.
 */
package com.fenledor.mobile.net.api;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwSDKTools;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.base.BaseHasMap;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.net.utils.ZwHttpUtil;
import com.fenledor.mobile.platform.ZwConnectSDK;
import com.fenledor.mobile.utils.AESCBCUtils;
import com.fenledor.mobile.utils.JsonUtil;
import com.fenledor.mobile.utils.Md5Utils;

import java.util.SortedMap;
import java.util.TreeMap;

public class LoginImplAPI {
    /**
     * This is an absolute URL, unlike the relative endpoints used elsewhere. The field is public,
     * static and not final, so any code can replace it before chanelVerifyTokenSID reads it.
     */
    public static String VERIFY_SID_URL = "https://sid.api.example/verifyToken";

    /**
     * 登录
     */
    public static <T> void login(String username, String paw, ZwHttpCallback<T> responseCallback) {
        // The base map is a SortedMap, so its keys stay ordered when it is flattened. A put for a
        // key the base map already holds replaces that value.
        SortedMap<String, String> baseInfo = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());
        baseInfo.put("username", username);
        baseInfo.put("password", paw);

        // Only key names are logged here, so the password value does not reach the log.
        Log.d("fenledor", "params: " + baseInfo.keySet().toString());

        String s = AESCBCUtils.asUrlParams(baseInfo);
        // A null result means encryption failed and selects the toast branch below.
        String encrypt = AESCBCUtils.getInstance().encrypt(s);
        if (encrypt != null) {
            // Newlines are removed before encoding so they are not carried into the payload.
            // URL_SAFE writes '-' and '_' in place of '+' and '/', and NO_WRAP adds no line
            // breaks, so the text can be sent as a single token.
            String base64Params = Base64.encodeToString((encrypt.replace("\n", "").getBytes()), Base64.URL_SAFE | Base64.NO_WRAP);
            ZwHttpUtil.getInstance().postText("account/login", base64Params, responseCallback);
        } else {
            // The toast uses ZwConnectSDK's activity, not the context that built the map. No error
            // reaches responseCallback.
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }

    /**
     * 切号
     */
    public static <T> void switchLogin(ZwHttpCallback<T> responseCallback) {
        SortedMap<String, String> baseInfo = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());
        // The sign is computed before the "sign" key exists, so it covers only the base fields.
        // Spaces are then removed from the digest string.
        baseInfo.put("sign", Md5Utils.sgin(baseInfo).replace(" ", ""));

        // post sends the map itself, without the encryption used by the other account calls.
        ZwHttpUtil.getInstance().post("user/channelfixlogin", baseInfo, responseCallback);
    }

    /**
     * 快速登录
     */
    public static <T> void quickLogin(Activity activity, final ZwHttpCallback<T> responseCallback) {
        // The base map is built from the activity passed in rather than from ZwSDK's stored
        // context.
        SortedMap<String, String> baseInfo = BaseHasMap.getBaseInfo(activity);
        // This logs the whole map, values as well as keys.
        Log.d("fenledor", "params: " + baseInfo.toString());

        String s = AESCBCUtils.asUrlParams(baseInfo);
        String encrypt = AESCBCUtils.getInstance().encrypt(s);
        if (encrypt != null) {
            String base64Params = Base64.encodeToString((encrypt.replace("\n", "").getBytes()), Base64.URL_SAFE | Base64.NO_WRAP);
            ZwHttpUtil.getInstance().postText("account/quick", base64Params, responseCallback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }

    /**
     * 手机注册
     */
    public static <T> void phoneRegister(String phone, String code, String codeType, String pw, ZwHttpCallback<T> responseCallback) {
        SortedMap<String, String> baseInfo = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());
        baseInfo.put("phone", phone);
        baseInfo.put("code", code);
        // codeType comes from the caller here. forgetPassword and bindingPhone fix it to "findpwd"
        // and "bindphone".
        baseInfo.put("code_type", codeType);
        baseInfo.put("password", pw);

        Log.d("fenledor", "params: " + baseInfo.keySet().toString());

        String s = AESCBCUtils.asUrlParams(baseInfo);
        String encrypt = AESCBCUtils.getInstance().encrypt(s);
        if (encrypt != null) {
            String base64Params = Base64.encodeToString((encrypt.replace("\n", "").getBytes()), Base64.URL_SAFE | Base64.NO_WRAP);
            ZwHttpUtil.getInstance().postText("account/phoneReg", base64Params, responseCallback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }

    /**
     * 获取验证码
     */
    public static <T> void getCode(String phone, String codeType, final ZwHttpCallback<T> responseCallback) {
        SortedMap<String, String> baseInfo = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());
        baseInfo.put("phone", phone);
        baseInfo.put("code_type", codeType);

        // Keys and values are logged together, including the phone number.
        Log.d("fenledor", "params: " + baseInfo.toString());

        String s = AESCBCUtils.asUrlParams(baseInfo);
        String encrypt = AESCBCUtils.getInstance().encrypt(s);
        if (encrypt != null) {
            String base64Params = Base64.encodeToString((encrypt.replace("\n", "").getBytes()), Base64.URL_SAFE | Base64.NO_WRAP);
            ZwHttpUtil.getInstance().postText("message/sms", base64Params, responseCallback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }

    /**
     * 用户注册
     */
    public static <T> void userRegister(String username, String pw, final ZwHttpCallback<T> responseCallback) {
        SortedMap<String, String> baseInfo = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());
        baseInfo.put("username", username);
        baseInfo.put("password", pw);

        Log.d("fenledor", "params: " + baseInfo.keySet().toString());

        String s = AESCBCUtils.asUrlParams(baseInfo);
        String encrypt = AESCBCUtils.getInstance().encrypt(s);
        if (encrypt != null) {
            String base64Params = Base64.encodeToString((encrypt.replace("\n", "").getBytes()), Base64.URL_SAFE | Base64.NO_WRAP);
            ZwHttpUtil.getInstance().postText("account/reg", base64Params, responseCallback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }


    /********** 找回密码  --  忘记密码**********/
    public static <T> void forgetPassword(String phone, String code, String pw, final ZwHttpCallback<T> responseCallback) {
        SortedMap<String, String> baseInfo = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());
        baseInfo.put("phone", phone);
        baseInfo.put("code", code);
        // The code type is fixed rather than taken from a parameter.
        baseInfo.put("code_type", "findpwd");
        baseInfo.put("password", pw);
        // The same pw value fills both password and confirm_password, so the two fields always
        // match.
        baseInfo.put("confirm_password", pw);

        Log.d("fenledor", "params: " + baseInfo.keySet().toString());

        String s = AESCBCUtils.asUrlParams(baseInfo);
        String encrypt = AESCBCUtils.getInstance().encrypt(s);
        if (encrypt != null) {
            String base64Params = Base64.encodeToString((encrypt.replace("\n", "").getBytes()), Base64.URL_SAFE | Base64.NO_WRAP);
            ZwHttpUtil.getInstance().postText("account/forgotPwd", base64Params, responseCallback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }

    /**
     * 修改密码
     */
    public static <T> void modifyPassword(String username, String oldPaw, String newPaw, String confirmPaw, final ZwHttpCallback<T> responseCallback) {
        SortedMap<String, String> baseInfo = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());
        baseInfo.put("username", username);
        baseInfo.put("password", oldPaw);
        baseInfo.put("new_password", newPaw);
        // confirmPaw is sent as given. It is not compared with newPaw here.
        baseInfo.put("confirm_password", confirmPaw);

        Log.d("fenledor", "params: " + baseInfo.keySet().toString());

        String s = AESCBCUtils.asUrlParams(baseInfo);
        String encrypt = AESCBCUtils.getInstance().encrypt(s);
        if (encrypt != null) {
            String base64Params = Base64.encodeToString((encrypt.replace("\n", "").getBytes()), Base64.URL_SAFE | Base64.NO_WRAP);
            ZwHttpUtil.getInstance().postText("account/editpwd", base64Params, responseCallback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }

    /**
     * 绑定手机
     */
    public static <T> void bindingPhone(String user_id, String phone, String code, final ZwHttpCallback<T> responseCallback) {
        SortedMap<String, String> baseInfo = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());
        // user_id comes from the caller here, while submitExtraData reads it from the stored
        // token.
        baseInfo.put("user_id", user_id);
        baseInfo.put("phone", phone);
        baseInfo.put("code", code);
        baseInfo.put("code_type", "bindphone");

        Log.d("fenledor", "params: " + baseInfo.toString());

        String s = AESCBCUtils.asUrlParams(baseInfo);
        String encrypt = AESCBCUtils.getInstance().encrypt(s);
        if (encrypt != null) {
            String base64Params = Base64.encodeToString((encrypt.replace("\n", "").getBytes()), Base64.URL_SAFE | Base64.NO_WRAP);
            ZwHttpUtil.getInstance().postText("account/bindPhone", base64Params, responseCallback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }

    /**
     * 绑定身份证
     */
    public static <T> void bindingCard(String user_id, String name, String number, final ZwHttpCallback<T> responseCallback) {
        SortedMap<String, String> baseInfo = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());
        baseInfo.put("user_id", user_id);
        baseInfo.put("real_name", name);
        baseInfo.put("idcard", number);

        Log.d("fenledor", "params: " + baseInfo.keySet().toString());

        String s = AESCBCUtils.asUrlParams(baseInfo);
        String encrypt = AESCBCUtils.getInstance().encrypt(s);
        if (encrypt != null) {
            String base64Params = Base64.encodeToString((encrypt.replace("\n", "").getBytes()), Base64.URL_SAFE | Base64.NO_WRAP);
            ZwHttpUtil.getInstance().postText("account/bindIdcard", base64Params, responseCallback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }

    /**
     * 登录后用户角色数据信息上报
     *
     * @param data             上报的数据
     */
    public static <T> void submitExtraData(ZwUserExtraData data, final ZwHttpCallback<T> responseCallback) {
        SortedMap<String, String> baseInfo = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());
        // getZWToken() is called twice and its result used without a null check, so it must return
        // a token, meaning a login has finished. The + "" turns the numeric id into a string.
        baseInfo.put("user_id", ZwSDK.getInstance().getZWToken().getUserID() + "");
        baseInfo.put("username", ZwSDK.getInstance().getZWToken().getUsername());
        baseInfo.put("logtype", data.getDataType());
        baseInfo.put("roleid", data.getRoleID());
        baseInfo.put("rolelevel", data.getRoleLevel());
        baseInfo.put("rolename", data.getRoleName());
        // The server id is also turned into a string by concatenation.
        baseInfo.put("serverid", data.getServerID() + "");
        baseInfo.put("server_name", data.getServerName());

        Log.d("fenledor", "params: " + baseInfo.toString());

        String s = AESCBCUtils.asUrlParams(baseInfo);
        String encrypt = AESCBCUtils.getInstance().encrypt(s);
        if (encrypt != null) {
            String base64Params = Base64.encodeToString((encrypt.replace("\n", "").getBytes()), Base64.URL_SAFE | Base64.NO_WRAP);
            ZwHttpUtil.getInstance().postText("message/logs", base64Params, responseCallback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }

    /**
     * 渠道登录
     */
    public static <T> void channelLogin(String openid, final ZwHttpCallback<T> responseCallback) {
        SortedMap<String, String> baseInfo = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());
        baseInfo.put("openid", openid);

        Log.d("fenledor", "params: " + baseInfo.toString());

        String s = AESCBCUtils.asUrlParams(baseInfo);
        String encrypt = AESCBCUtils.getInstance().encrypt(s);
        if (encrypt != null) {
            String base64Params = Base64.encodeToString((encrypt.replace("\n", "").getBytes()), Base64.URL_SAFE | Base64.NO_WRAP);
            // The encoded payload is logged at error level before it is sent.
            Log.e("fenledor", "channelLoginData: " +base64Params);
            // This call uses postChannelText rather than the postText used by the other encrypted
            // requests.
            ZwHttpUtil.getInstance().postChannelText("channel/login", base64Params, responseCallback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }

    /**
     * 渠道验证SID
     */
    public static <T> void chanelVerifyTokenSID(Activity activity, String gameId, String channel, String userid, String sid, String ext, String version, final ZwHttpCallback<T> responseCallback) {
        // The sign input joins gameId, channel, userid, sid, version and the manifest meta-data
        // "jy_appkey", in that order, with '|'. ext is left out. For example, "1", "c", "u", "s",
        // "v" and app key "k" give "1|c|u|s|v|k".
        String token = gameId + "|" + channel + "|" +  userid + "|"+ sid +"|" + version +"|" + ZwSDKTools.getMetaData(activity, "jy_appkey");

        // A fresh TreeMap is used, so none of the BaseHasMap base fields are included.
        SortedMap<String, String> baseInfo = new TreeMap<>();
        baseInfo.put("gameId", gameId);
        baseInfo.put("channel", channel);
        baseInfo.put("userId", userid);
        baseInfo.put("sid", sid);
        baseInfo.put("ext", ext);
        baseInfo.put("version", version);
        // The MD5 is taken over the token's bytes in the platform's default charset.
        baseInfo.put("sign", Md5Utils.calcMD5(token.getBytes()));

        // The map is sent as a JSON body to the absolute VERIFY_SID_URL instead of to a relative
        // endpoint.
        ZwHttpUtil.getInstance().postChannel(VERIFY_SID_URL, JsonUtil.mapToJson(baseInfo), responseCallback);
    }
}
