/*
 * Runs the SDK session from static state. getInitData sends the init request, fills initInfo and
 * static server URLs, then reports through the listener or opens the update dialog. syncUser and
 * loadAutoUser set currentUser and save login details in shared preferences. After login,
 * dologinedTask shows the notice and float window and starts the ht loop, or first checks
 * real-name status. The loop runs on one static Handler: each HT message sends a signed POST on a
 * worker thread, which reschedules itself and posts notice messages for the float window's red
 * dot. getInitData must run first, since it sets context and the interval fields; onCpDestroy ends
 * the loop.
 */
package jy.sdk.gamesdk;

import android.app.Activity;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

import jy.sdk.common.abs.ComConstants;
import jy.sdk.common.api.HttpRequest;
import jy.sdk.common.utils.encode.MD5Provider;
import jy.sdk.common.utils.misc.FLogger;
import jy.sdk.common.utils.misc.INFChannel;
import jy.sdk.common.utils.misc.ManifestUtil;
import jy.sdk.common.utils.misc.ThreadManager;
import jy.sdk.common.utils.misc.UIUtil;
import jy.sdk.gamesdk.activity.AccountActivity;
import jy.sdk.gamesdk.activity.LoginActivity;
import jy.sdk.gamesdk.api.ApiClient;
import jy.sdk.gamesdk.api.ApiConstants;
import jy.sdk.gamesdk.api.IApiCallBack;
import jy.sdk.gamesdk.db.UserDbUtils;
import jy.sdk.gamesdk.entity.DataInfo;
import jy.sdk.gamesdk.entity.InitInfo;
import jy.sdk.gamesdk.entity.Notice;
import jy.sdk.gamesdk.entity.UserInfo;
import jy.sdk.gamesdk.floatview.FloatWindowManager;
import jy.sdk.gamesdk.update.ApkInfo;
import jy.sdk.gamesdk.update.UpdateManager;
import jy.sdk.gamesdk.utils.EncTool;
import jy.sdk.gamesdk.utils.SpUtil;
import jy.sdk.gamesdk.widget.NoticeMarqueeView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameService extends Service {

    /**
     * Message codes for the static handler. HT starts one ht request; the three NOTICE codes are
     * posted by that request to update the float window's red dot from the unread notice count.
     */
    private static final int HT = 0x110;
    private static final int NOTICE_NEW = 0x111;
    private static final int NOTICE_OLD = 0x112;
    private static final int NOTICE_NONE = 0x113;
    /**
     * Application context saved by getInitData. ht() and loadAutoUser read it, so neither works
     * before init has run.
     */
    public static Context context;
    /**
     * Replaced with a fresh InitInfo on each successful init response, before any parser writes
     * into it.
     */
    public static InitInfo initInfo = null;
    /**
     * Session user whose sid signs ht requests. syncUser and loadAutoUser set it, and onCpDestroy
     * sets it to null; the ht loop checks it before and after each request so that it can stop
     * itself.
     */
    public static UserInfo currentUser = null;
    /**
     * Created once with the class, so every HT and NOTICE message in the process goes through this
     * one instance, and removeCallbacksAndMessages in onCpDestroy clears them all.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HT) {
                ht();
            } else if (msg.what == NOTICE_NEW) {
                // The float window is only touched while it is showing. If it is hidden, the
                // message is dropped and the red dot is not refreshed until a later ht response
                // posts again.
                if (FloatWindowManager.hasShowFloatView()) {
                    FloatWindowManager.showNewsTips(1);
                    // last_NoticeUnreadNum is read when the message is handled, so it holds the
                    // count the worker thread stored just before posting.
                    FloatWindowManager.checkRedDot(1, last_NoticeUnreadNum);
                }
            } else if (msg.what == NOTICE_NONE) {
                if (FloatWindowManager.hasShowFloatView()) {
                    // The -1 is passed as is when the server reports zero unread notices.
                    FloatWindowManager.checkRedDot(-1);
                }
            } else if (msg.what == NOTICE_OLD) {
                if (FloatWindowManager.hasShowFloatView()) {
                    FloatWindowManager.checkRedDot(1, last_NoticeUnreadNum);
                }
            }
        }

        // Runs on the handler's thread but moves the network request onto the ThreadManager pool.
        // The response then decides whether another HT message is posted after htInterval
        // milliseconds, and that repost is what keeps the loop going.
        private void ht() {
            if (currentUser == null || TextUtils.isEmpty(currentUser.getSid())) {
                FLogger.w("jy_sdk", "current is not login ht stop!");
                return;
            }
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Base parameters come from ApiClient; only sid is added here.
                    Map<String, String> pam = ApiClient.getInstance().getBaseParam(context);
                    pam.put("sid", currentUser.getSid());
                    // The signed text joins appId, type, sid, version, ip, mac and imei in this
                    // fixed order, then "||" and Global.APP_KEY. Changing the order, a key name or
                    // the separator changes the MD5 result.
                    String sign = MD5Provider.md5string("appId=" + pam.get("appId") + "&type=" + pam.get("type") + "&sid=" + pam.get("sid") + "&version=" + pam.get("version") + "&ip=" + pam.get("ip") + "&mac=" + pam.get("mac") + "&imei=" + pam.get("imei") + "||" + Global.APP_KEY);
                    pam.put("sign", sign);
                    String res = HttpRequest.post(ApiConstants.getHt(), pam);
                    int interval = htInterval();
                    // A response that starts with httpCode is handled as a failed request. It is
                    // logged and retried after the interval, without reading currentUser again
                    // first; the next ht() call does that check at its start.
                    if (res.startsWith("httpCode")) {
                        FLogger.w("jy_sdk", "ht res empty " + res);
                        if (interval > 0) {
                            handler.sendEmptyMessageDelayed(HT, interval);
                        }
                        return;
                    }
                    // onCpDestroy may have cleared currentUser while the request was running.
                    // Returning here without posting HT ends the loop.
                    if (currentUser == null || TextUtils.isEmpty(currentUser.getSid())) {
                        FLogger.w("jy_sdk", "current is not login ht stop!");
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        String status = jsonObject.optString("status");
                        // Only HF_HB_000 reschedules. HF_HB_002 logs the user out, and any other
                        // status falls through both branches, so the loop stops with no further
                        // request.
                        if ("HF_HB_002".equals(status)) {//不用再心跳了
                            FLogger.v("jy_sdk", "ht final...");//心跳停止，账号登录有误
                            LoginActivity.onLogout(false);
                        } else if ("HF_HB_000".equals(status)) {//一切正常
                            FLogger.v("jy_sdk", "ht again...");
                            // With both ht and htSec at zero the interval is zero, so even a
                            // normal response ends the loop and the notice data below is never
                            // read.
                            if (interval <= 0) {
                                return;
                            }
                            // Rescheduled before the data is parsed, so a malformed notice or a
                            // missing data object does not stop the loop.
                            handler.sendEmptyMessageDelayed(HT, interval);
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data == null) {
                                return;
                            }
                            // noticeObj is null when sdkNotices is absent. getInt then throws
                            // inside the inner try, the catch only prints it, and the unread-count
                            // handling below still runs. id and notice_type are required; the
                            // other three fields fall back to opt defaults.
                            JSONObject noticeObj = data.optJSONObject("sdkNotices");
                            try {
                                final Notice notice = new Notice();
                                notice.id = noticeObj.getInt("id");
                                notice.type = noticeObj.getInt("notice_type");
                                notice.jumpAction = noticeObj.optInt("jumpAction");
                                notice.content = noticeObj.optString("notice_content");
                                notice.jumpUrl = noticeObj.optString("url");
                                // The notice is shown on the UI thread of
                                // LoginActivity.cpActivity, not through the context stored in this
                                // class.
                                UIUtil.runUI(LoginActivity.cpActivity, new Runnable() {
                                    @Override
                                    public void run() {
                                        NoticeManager.show(LoginActivity.cpActivity, notice);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Example with last_NoticeUnreadNum at 2: a count of 3 stores 3 and
                            // posts NOTICE_NEW; a count of 2 or 1 stores it and posts NOTICE_OLD;
                            // 0 stores 0 and posts NOTICE_NONE. A negative count changes nothing
                            // and posts nothing.
                            int noticeUnreadNum = data.optInt("noticeUnreadNum", 0);
                            if (noticeUnreadNum > 0) {
                                if (noticeUnreadNum > last_NoticeUnreadNum) {
                                    last_NoticeUnreadNum = noticeUnreadNum;
                                    handler.sendEmptyMessage(NOTICE_NEW);
                                } else {
                                    last_NoticeUnreadNum = noticeUnreadNum;
                                    handler.sendEmptyMessage(NOTICE_OLD);
                                }
                            } else if (noticeUnreadNum == 0) {
                                last_NoticeUnreadNum = noticeUnreadNum;
                                handler.sendEmptyMessage(NOTICE_NONE);
                            }
                        }
                    } catch (Exception e) {
                        // A reply that is not valid JSON lands here. The exception text and the
                        // raw response are uploaded through sdkDataUpload before the retry is
                        // scheduled.
                        ApiClient.getInstance().sdkDataUpload(context, new DataInfo(2, 6, e.toString(), context.getPackageName(), res));
                        e.printStackTrace();
                        if (interval > 0) {
                            handler.sendEmptyMessageDelayed(HT, interval);
                        }
                    }
                }
            });
        }
    };
    /**
     * Last unread notice count seen from the server. It is written on the worker thread and read
     * when NOTICE messages are handled. onCpDestroy resets it to 0, so the next session's first
     * positive count is treated as new.
     */
    public static int last_NoticeUnreadNum = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Records a logged-in account. The database keeps one row per username: the row is added when
     * absent, and otherwise its password is updated only when pass is non-empty, so an empty pass
     * never overwrites a stored one. currentUser is then replaced with a new UserInfo holding
     * user, pass and sid.
     */
    public static void syncUser(final Context con, final String user, final String pass, final String sid, boolean isAuto) {
        UserInfo user2Add = new UserInfo();
        user2Add.setSid(sid);
        user2Add.setUserName(user);
        user2Add.setPassword(pass);
        if (!UserDbUtils.getInstance().queryByUsername(user)) {
            FLogger.w("jy_sdk", "store the " + user + " into db");
            UserDbUtils.getInstance().addUser(user2Add);//不存在则添加
        } else {
            FLogger.w("jy_sdk", "should not store the " + user);
            if (!TextUtils.isEmpty(pass)) {
                UserDbUtils.getInstance().updateUserPass(user2Add);
            }
        }
        currentUser = user2Add;
        // The last name and password are saved only as a pair; if either is empty, the previously
        // saved pair stays.
        if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(pass)) {
            SpUtil.setString(con, "last_user_name", user);
            SpUtil.setString(con, "last_user_pass", pass);
        }
        // Example: isAuto true stores sid and user as last_sid and last_sid_username, which
        // loadAutoUser reads on the next init. isAuto false blanks both, so the next init starts
        // with an empty sid.
        if (!isAuto) {
            SpUtil.setString(con, "last_sid", "");
            SpUtil.setString(con, "last_sid_username", "");
        } else {
            SpUtil.setString(con, "last_sid", sid);
            SpUtil.setString(con, "last_sid_username", user);
        }
        SpUtil.setBoolean(con, "auto_login_check", isAuto);
    }

    /**
     * Starts init. It stores the application context and the app id and key from the manifest
     * meta-data, then sends sdkInit with the token from getAppToken. The callback reports the
     * outcome only through initListener: initFailed on any status other than YHCSH_000 or on a
     * parser exception, and otherwise initSuc or the update dialog from checkUpdate.
     */
    public static void getInitData(final Activity activity, final ISdkApi.IJyInitListener initListener) {
        context = activity.getApplicationContext();
        // The id is read as an int meta-data value and kept as its decimal string.
        Global.APP_ID = "" + ManifestUtil.getMetaInt(activity, "jy_app_id");
        Global.APP_KEY = ManifestUtil.getMetaString(activity, "jy_appkey");
        ApiClient.getInstance().sdkInit(activity.getApplicationContext(), getAppToken(activity), new IApiCallBack() {
            @Override
            public void onFinish(JSONObject result) {
                if ("YHCSH_000".equals(result.optString("status"))) {
                    try {
                        // initInfo must exist before the parsers run, since they all write into
                        // it. checkUpdate runs last, so the listener hears about success only
                        // after every field is filled.
                        initInfo = new InitInfo();
                        // A missing data object throws here and ends in initFailed. parseBody,
                        // parseConfig and parseApi also throw when an entry lacks CODE_NAME or
                        // CODE_VALUE, while the later steps catch their own errors.
                        JSONObject data = result.getJSONObject("data");
                        parseBody(data);
                        parseConfig(data);
                        parseApi(data);
                        parseChannel(activity, data);
                        loadAutoUser(data, activity);
                        parseNotice(activity, data);
                        checkUpdate(activity, initListener, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        initListener.initFailed("初始化异常");
                    }
                } else {
                    initListener.initFailed(result.optString("status") + " " + result.optString("msg"));
                }
            }

            // id and notice_type must be present. If either is missing, initNotice keeps its value
            // from the new InitInfo and the error is only printed.
            private void parseNotice(Activity activity, JSONObject data) {
                JSONObject noticeInfo = data.optJSONObject("noticeInfo");
                if (noticeInfo != null) {
                    try {
                        final Notice notice = new Notice();
                        notice.id = noticeInfo.getInt("id");
                        notice.type = noticeInfo.getInt("notice_type");
                        notice.jumpAction = noticeInfo.optInt("jumpAction");
                        notice.content = noticeInfo.optString("notice_content");
                        notice.jumpUrl = noticeInfo.optString("url");
                        initInfo.initNotice = notice;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // initSuc(null) is called when updateInfo is absent, or when its updateUrl is empty or
            // does not end in .apk. Otherwise control passes to UpdateManager's dialog on the UI
            // thread, and this method calls no listener method.
            private void checkUpdate(Activity activity, ISdkApi.IJyInitListener initListener, JSONObject result) {
                JSONObject updateInfo = result.optJSONObject("updateInfo");
                if (updateInfo == null) {
                    initListener.initSuc(null);
                    return;
                }
                final String updateUrl = updateInfo.optString("updateUrl");
                if (TextUtils.isEmpty(updateUrl) || !updateUrl.endsWith(".apk")) {
                    initListener.initSuc(null);
                    return;
                }
                final String updateTrip = updateInfo.optString("updateTrip");
                final int versionCode = updateInfo.optInt("versionCode");
                final ApkInfo apkInfo = new ApkInfo();
                apkInfo.upTrip = updateTrip;
                apkInfo.url = updateUrl;
                apkInfo.versionCode = versionCode;
                // The MD5 of the download URL serves as appName, so the same URL always gives the
                // same name.
                apkInfo.appName = MD5Provider.md5string(apkInfo.url);
                final UpdateManager updateManager = new UpdateManager(activity, apkInfo);
                UIUtil.runUI(activity, new Runnable() {
                    @Override
                    public void run() {
                        updateManager.showUpdateDialogFragment();
                    }
                });
            }

            // Starts currentUser with only the sid saved by the last auto login, which is empty
            // after a manual login. While use_app_token is true, the server's app field is
            // decrypted into app_token_account. An empty field or a decryption failure turns
            // use_app_token off in preferences, so later getAppToken calls skip the content
            // provider and send an empty token.
            private void loadAutoUser(JSONObject data, Activity activity) {
                UserInfo info = new UserInfo();
                String last_sid = SpUtil.getString(activity, "last_sid");
                info.setSid(last_sid);
                currentUser = info;
                if (SpUtil.getBoolean(context, "use_app_token", true)) {
                    try {
                        String up = data.optString("app");
                        if (TextUtils.isEmpty(up)) {
                            FLogger.w("jy_sdk", "server apptoken res empty!");
                            SpUtil.setBoolean(context, "use_app_token", false);
                            return;
                        }
                        initInfo.app_token_account = EncTool.decryptPassword(up);
                    } catch (Exception e) {
                        e.printStackTrace();
                        SpUtil.setBoolean(context, "use_app_token", false);
                    }
                }
            }

            // Overrides static server URLs from the apis list. Entries with an empty name or value
            // are skipped, as are unknown names, and a repeated name keeps its last value. Calls
            // made after init use the new values.
            private void parseApi(JSONObject data) throws JSONException {
                JSONArray apiArray = data.optJSONArray("apis");
                if (apiArray == null) {
                    return;
                }
                for (int i = 0; i < apiArray.length(); i++) {
                    JSONObject jsonObject = apiArray.getJSONObject(i);
                    String name = jsonObject.getString("CODE_NAME");
                    String value = jsonObject.getString("CODE_VALUE");
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
                        continue;
                    }
                    if (TextUtils.equals(name, "AUTH_SERVER_URL")) {
                        ApiConstants.AUTH_SERVER_URL = value;
                    } else if (TextUtils.equals(name, "PAY_SERVER_URL")) {
                        ApiConstants.PAY_SERVER_URL = value;
                    } else if (TextUtils.equals(name, "NSVipServer")) {
                        ComConstants.BASE_USER = value;
                    } else if (TextUtils.equals(name, "NSPayServer")) {
                        ComConstants.BASE_PAY = value;
                    }
                }
            }

            // The context parameter shadows the static field and holds the calling activity. A
            // missing mChannel makes getString throw; the exception is logged and ignored, and the
            // stored channel is left unchanged.
            private void parseChannel(Context context, JSONObject data) {
                try {
                    String mChannel = data.getString("mChannel");
                    if (!TextUtils.isEmpty(mChannel)) {
                        INFChannel.setMChannel(context, mChannel);
                    }
                } catch (Exception e) {
                    Log.i("jy_sdk", "无需设置渠道(mChannel)，该异常可以忽视");
                }
            }

            // Copies config entries into initInfo by name. Unlike apis and buoy, only an empty
            // name is skipped, so an empty value still reaches the parsers below. Every check is a
            // separate if, so each entry is compared against every key.
            private void parseConfig(JSONObject data) throws JSONException {
                JSONArray configArray = data.optJSONArray("config");
                if (configArray == null) {
                    return;
                }
                for (int i = 0; i < configArray.length(); i++) {
                    JSONObject jsonObject = configArray.getJSONObject(i);
                    String name = jsonObject.getString("CODE_NAME");
                    String value = jsonObject.getString("CODE_VALUE");
                    // For numeric keys, an empty or non-numeric value makes parseInt throw. The
                    // catch prints it and the field keeps its previous value.
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }
                    if (TextUtils.equals(name, "kefumsg")) {
                        initInfo.findPassTip = value;
                    }
                    if (TextUtils.equals(name, "kefuqq")) {
                        initInfo.kefuQQ = value;
                    }
                    if (TextUtils.equals(name, "sdklogo")) {
                        initInfo.logoUrl = value;
                    }
                    // htInterval reads ht and htSec through the InitInfo class, so both are static
                    // fields, and the values written here through the instance are the ones the ht
                    // loop uses.
                    if (TextUtils.equals(name, "ht")) {
                        try {
                            initInfo.ht = Integer.parseInt(value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (TextUtils.equals(name, "userGreement")) {//拼写不对
                        initInfo.userpro = value;
                    }
                    if (TextUtils.equals(name, "queOrdNum")) {
                        try {
                            initInfo.querySum = Integer.parseInt(value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (TextUtils.equals(name, "topic")) {//sdk公告话题
                        initInfo.sdkTopicName = value;
                    }
                    if (TextUtils.equals(name, "regHide")) {//是否不显示注册按钮
                        try {
                            initInfo.regHide = Integer.parseInt(value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (TextUtils.equals(name, "defaultCheck")) {//是否默认勾选用户协议
                        try {
                            initInfo.defaultCheck = Integer.parseInt(value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(TextUtils.equals(name,"resetFloatSizeSwitch")){ //悬浮按钮是否需要重置？
                        try {
                            initInfo.resetFloatSizeSwitch = Integer.parseInt(value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(TextUtils.equals(name, "isShowAllScreenFloat")){
                        try {
                            initInfo.isShowAllScreenFloat = Integer.parseInt(value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(TextUtils.equals(name,"htSec")){
                        try {
                            initInfo.htSec = Integer.parseInt(value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Switch values map 1 to true and 0 to false; any other number leaves the
                    // field as it was. The same rule holds for each boolean switch below.
                    if(TextUtils.equals(name,"isMustIdentifySwitch")){
                        try {
                            if(Integer.parseInt(value) == 1) {
                                initInfo.isMustIdentifySwitch = true;
                            }else if(Integer.parseInt(value) == 0) {
                                initInfo.isMustIdentifySwitch = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(TextUtils.equals(name,"userAgreementNotAllowDesc")){
                        try {
                            initInfo.userAgreementNotAllowDesc = value;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(TextUtils.equals(name,"isAllowKeyBackBuoy")){
                        try {
                            if(Integer.parseInt(value) == 1) {
                                initInfo.isAllowKeyBackBuoy = true;
                            }else if(Integer.parseInt(value) == 0) {
                                initInfo.isAllowKeyBackBuoy = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(TextUtils.equals(name,"isAllowKeyBackLogin")){
                        try {
                            if(Integer.parseInt(value) == 1) {
                                initInfo.isAllowKeyBackLogin = true;
                            }else if(Integer.parseInt(value) == 0) {
                                initInfo.isAllowKeyBackLogin = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if(TextUtils.equals(name,"isNotAllowKeyBackIdentifyMsg")){
                        try {
                            initInfo.isNotAllowKeyBackIdentifyMsg = value;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(TextUtils.equals(name ,"HTTP_TIMEOUT_SEC")){
                        try {
                            initInfo.HTTP_TIMEOUT_SEC = Integer.parseInt(value);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    if(TextUtils.equals(name ,"payTypeSwitch")){
                        try {
                            if(Integer.parseInt(value) == 1) {
                                initInfo.payTypeSwitch = true;
                            }else if(Integer.parseInt(value) == 0) {
                                initInfo.payTypeSwitch = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(TextUtils.equals(name ,"defaultRenameTripInputCloseStatus")){
                        try {
                            if(Integer.parseInt(value) == 1) {
                                initInfo.defaultRenameTripInputCloseStatus = true;
                            }else if(Integer.parseInt(value) == 0) {
                                initInfo.defaultRenameTripInputCloseStatus = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if(TextUtils.equals(name ,"advUseAccountSwitch")){
                        try {
                            if(Integer.parseInt(value) == 1) {
                                initInfo.advUseAccountSwitch = true;
                            }else if(Integer.parseInt(value) == 0) {
                                initInfo.advUseAccountSwitch = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if(TextUtils.equals(name ,"advTTRegUseAccountSwitch")){
                        try {
                            if(Integer.parseInt(value) == 1) {
                                initInfo.advTTRegUseAccountSwitch = true;
                            }else if(Integer.parseInt(value) == 0) {
                                initInfo.advTTRegUseAccountSwitch = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if(TextUtils.equals(name ,"toutiaoOpenLoginAndRegisterSwitch")){
                        try {
                            if(Integer.parseInt(value) == 1) {
                                initInfo.toutiaoOpenLoginAndRegisterSwitch = true;
                            }else if(Integer.parseInt(value) == 0) {
                                initInfo.toutiaoOpenLoginAndRegisterSwitch = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(TextUtils.equals(name ,"reyunOpenLoginAndRegisterSwitch")){
                        try {
                            if(Integer.parseInt(value) == 1) {
                                initInfo.reyunOpenLoginAndRegisterSwitch = true;
                            }else if(Integer.parseInt(value) == 0) {
                                initInfo.reyunOpenLoginAndRegisterSwitch = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(TextUtils.equals(name ,"kuaishouOpenLoginAndRegisterSwitch")){
                        try {
                            if(Integer.parseInt(value) == 1) {
                                initInfo.kuaishouOpenLoginAndRegisterSwitch = true;
                            }else if(Integer.parseInt(value) == 0) {
                                initInfo.kuaishouOpenLoginAndRegisterSwitch = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if(TextUtils.equals(name ,"toutiaoOpenRegisterSwitch")){
                        try {
                            if(Integer.parseInt(value) == 1) {
                                initInfo.toutiaoOpenRegisterSwitch = true;
                            }else if(Integer.parseInt(value) == 0) {
                                initInfo.toutiaoOpenRegisterSwitch = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(TextUtils.equals(name ,"reyunOpenRegisterSwitch")){
                        try {
                            if(Integer.parseInt(value) == 1) {
                                initInfo.reyunOpenRegisterSwitch = true;
                            }else if(Integer.parseInt(value) == 0) {
                                initInfo.reyunOpenRegisterSwitch = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(TextUtils.equals(name ,"kuaishouOpenRegisterSwitch")){
                        try {
                            if(Integer.parseInt(value) == 1) {
                                initInfo.kuaishouOpenRegisterSwitch = true;
                            }else if(Integer.parseInt(value) == 0) {
                                initInfo.kuaishouOpenRegisterSwitch = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Integer.valueOf follows the same rule as parseInt: a non-numeric value is
                    // printed and the field stays unchanged.
                    if(TextUtils.equals(name ,"getOAIDErrorTimeSec")){
                        try {
                            initInfo.getOAIDErrorTimeSec = Integer.valueOf(value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if(TextUtils.equals(name ,"payResultQueryDelayTime")){
                        try {
                            initInfo.payResultQueryDelayTime = Integer.valueOf(value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if(TextUtils.equals(name ,"defaultPayType")){
                        try {
                            initInfo.defaultPayType = value;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(TextUtils.equals(name ,"divType")){
                        try {
                            initInfo.divType =Integer.valueOf(value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if(TextUtils.equals(name ,"payOrderTimeOutMS")){
                        try {
                            initInfo.payOrderTimeOutMS =Integer.valueOf(value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Reads the buoy list: url sets both initInfo.buoyCenterUrl and the static
            // ApiConstants.BUOY_CENTER, and logo sets buoyUrl. Entries with an empty name or value
            // are skipped.
            private void parseBody(JSONObject data) throws JSONException {
                JSONArray buoyArray = data.optJSONArray("buoy");
                if (buoyArray == null) {
                    return;
                }
                for (int i = 0; i < buoyArray.length(); i++) {
                    JSONObject jsonObject = buoyArray.getJSONObject(i);
                    String name = jsonObject.getString("CODE_NAME");
                    String value = jsonObject.getString("CODE_VALUE");
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
                        continue;
                    }
                    if (TextUtils.equals(name, "url")) {
                        initInfo.buoyCenterUrl = value;
                        ApiConstants.BUOY_CENTER = value;
                    } else if (TextUtils.equals(name, "logo")) {
                        initInfo.buoyUrl = value;
                    }
                }
            }
        });

    }

    /**
     * Reads the token column from the first row returned by the content provider. Returns an empty
     * string when use_app_token is off, when the cursor is null or has no rows, or when any step
     * throws.
     */
    private static String getAppToken(Activity activity) {
        boolean isUseAppToken = SpUtil.getBoolean(activity, "use_app_token", true);
        if (!isUseAppToken) {
            FLogger.w("jy_sdk", "use app token? " + isUseAppToken);
            return "";
        }
        FLogger.w("jy_sdk", "use app token? " + isUseAppToken);
        String result = "";
        try {
            ContentResolver contentResolver = activity.getContentResolver();
            Uri uri = Uri.parse("content://com.jy.game.TokenProvider/tokenInfo");
            Cursor cursor = contentResolver.query(uri, null, null, null, null);
            // Both the row count and moveToFirst are checked before reading, so an empty result
            // leaves result as an empty string.
            if ((cursor != null) && (cursor.getCount() > 0) && (cursor.moveToFirst())) {
                result = cursor.getString(cursor.getColumnIndex("token"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 心跳间隔（毫秒）：htSec 大于0时按秒，否则按 ht 分钟
     */
    private static int htInterval() {
        // Example: htSec 30 gives 30000 ms; htSec 0 with ht 5 gives 5 * 60 * 1000 = 300000 ms;
        // both at 0 give 0. The values are whatever the last parseConfig stored.
        int intv;
        if (InitInfo.htSec > 0) {
            intv = InitInfo.htSec * 1000;
        } else {
            intv = InitInfo.ht * 60 * 1000;
        }
        return intv;
    }

    /**
     * The first ht request runs one interval after this call, not at once. Each call posts its own
     * HT message, so a second call with no onCpDestroy in between starts a second chain. With an
     * interval of 0, the message is delivered at once and ht() sends a single request without
     * rescheduling.
     */
    public static void startHt() {
        handler.sendEmptyMessageDelayed(HT, htInterval());
    }

    /**
     * When isLoginCallBackSucc is true, login is finished: the init notice and the float window
     * are shown on the UI thread and the ht loop starts. When it is false, only the real-name
     * check runs, and this call starts neither the float window nor the loop.
     */
    public static void dologinedTask(final Activity cpActivity, final String sid, boolean isLoginCallBackSucc) {
        if (isLoginCallBackSucc) {
            //手动登录成功或自动登录成功
            UIUtil.runUI(cpActivity, new Runnable() {
                @Override
                public void run() {
                    // initInfo.initNotice holds a notice only when the init response carried a
                    // noticeInfo with both id and notice_type.
                    NoticeManager.show(cpActivity,initInfo.initNotice);
                    FloatWindowManager.createFloatWindow(cpActivity);
                }
            });
            GameService.startHt();
        } else {
            //查询实名状态，未实名则跳转实名认证
            getRealNameStatu(cpActivity, sid);
        }
    }

    /**
     * Status RNTRNAME_03 opens AccountActivity on the UI thread, at the identify page of the buoy
     * center URL. Any other status goes straight to LoginActivity.callBackLoginSuc.
     */
    private static void getRealNameStatu(final Activity cpActivity, String sid) {
        ApiClient.getInstance().sdkRealName(cpActivity, sid, new IApiCallBack() {
            @Override
            public void onFinish(JSONObject result) {
                if ("RNTRNAME_03".equals(result.optString("status"))) {
                    UIUtil.runUI(cpActivity, new Runnable() {
                        @Override
                        public void run() {
                            //跳转实名认证
                            AccountActivity.showAccountActivity(cpActivity, ApiClient.getInstance().sdkGetBuoyCenterUrl(cpActivity, InitInfo.OPENBUOY_INDEX_IDENTIFY, null), InitInfo.OPENBUOY_INDEX_IDENTIFY);
                        }
                    });
                } else {
                    LoginActivity.callBackLoginSuc();
                }
            }
        });
    }

    /**
     * Tears down the session by dropping all pending handler messages, so no queued HT or notice
     * update runs. Clearing currentUser also makes a request already in flight stop at its second
     * login check. Everything sits in one try, so an exception from removing the float window or
     * the marquee is only printed.
     */
    public static void onCpDestroy(Activity activity) {
        try {
            handler.removeMessages(HT);
            // Passing null removes every queued message and callback, which covers HT and also
            // drops any queued NOTICE messages.
            handler.removeCallbacksAndMessages(null);
            currentUser = null;
            last_NoticeUnreadNum = 0;
            FloatWindowManager.hide();
            NoticeMarqueeView.remove(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands onCpDestroy to UIUtil.runUI with the activity, the same helper used elsewhere in this
     * class for work that touches views.
     */
    public static void onCpLogout(final Activity cpActivity) {
        UIUtil.runUI(cpActivity, new Runnable() {
            @Override
            public void run() {
                onCpDestroy(cpActivity);
            }
        });
    }
}
