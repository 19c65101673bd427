/*
 * Forwards the game SDK's registration, login, role, payment and lifecycle events to up to three
 * ad-attribution trackers, driven by AppLog/GameReportHelper, TurboAgent and Tracking. The
 * constructor scans the installed APK for marker entries under META-INF and turns each marker into
 * an enabled flag plus an app id, name and channel. init then starts only the enabled trackers and
 * publishes their settings to InitInfo and INFChannel. Each event method checks the flags, calls
 * the matching tracker, and mirrors the event to the server through
 * ApiClient.subMaiLiangEventResult with a channel key. The constructor sets the flags, not init,
 * so event methods called before init still pass the flag checks.
 */
package jy.sdk.channel.jy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.bytedance.hume.readapk.HumeSDK;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.reyun.tracking.sdk.InitParameters;
import com.reyun.tracking.sdk.Tracking;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import jy.sdk.common.ReleasePro;
import jy.sdk.common.utils.misc.INFChannel;
import jy.sdk.gamesdk.api.ApiClient;
import jy.sdk.gamesdk.api.ApiConstants;
import jy.sdk.gamesdk.api.IApiCallBack;
import jy.sdk.gamesdk.entity.InitInfo;
import jy.sdk.shell.proxy.JyPayParams;
import jy.sdk.shell.proxy.JyUserExtraData;

import org.json.JSONObject;

public class JYMaiLiangHelper {

    /**
     * Log tag shared by every log call in this class.
     */
    private String TAG = "jy_sdk";

    /**
     * Assigned by the constructor after the three checks. It is the Context for server reports and
     * for the ReYun init, while the other two trackers receive the Activity passed to init.
     */
    private Application mApplication;

    /**
     * Each flag is set true only when the matching META-INF marker was found and parsed. Every
     * event method tests these before touching a tracker, and setMaiLiangParam copies them into
     * InitInfo.
     */
    private boolean startToutiao = false;
    private boolean startKuaiShou = false;
    private boolean startReYun = false;


    /**
     * Parts 1 to 3 of the toutiao marker name after splitting on underscore. They stay null when
     * the marker is absent or malformed.
     */
    private String toutiaoAppName;
    private String toutiaoChannel;
    private String toutiaoAppId;

    private String kuaiShouAppName;
    private String kuaiShouChannel;
    private String kuaiShouAppId;

    /**
     * Taken from the two ReYun marker names by removing their prefixes. The channel falls back to
     * "_default_" when no channel marker exists.
     */
    private String reyunChannel;
    private String reyunAppKey;

    /**
     * Channel keys passed as the second argument of every subMaiLiangEventResult and
     * getChannelByOtherPlatform call, so the server can tell which tracker an event belongs to.
     */
    private static  String advTypeTT="toutiao";
    private static String advTypeRY="reyun";
    private static String advTypeKS="kuaishou";

    /**
     * Prefix for the debug log written in each report callback.
     */
    private static  String subDataLogMsgPre="上报数据事件成功：";

    /**
     * Guards init so that a second call only logs a warning. It is set before any tracker starts,
     * so an exception thrown during the first init still blocks later attempts.
     */
    private boolean isInit = false;

    /**
     * Gathers the toutiao device ids (setTTOtherInfo) and the per-tracker settings
     * (setMaiLiangParam). Its string form is handed to INFChannel at the end of init.
     */
    private JSONObject otherChannelInfoJsonObject = new JSONObject();

    /**
     * Captured when the helper is constructed. onDestroy reports the milliseconds elapsed since
     * then as the app duration.
     */
    private long startTime = System.currentTimeMillis();


    /**
     * Reads the APK markers right away, so the start flags are fixed before init runs. Each check
     * uses the passed application because mApplication is assigned last.
     */
    public JYMaiLiangHelper(Application application) {
        this.checkIsOpenTouTiao(application);
        this.checkIsOpenKuaiShou(application);
        this.checkIsOpenReYun(application);
        this.mApplication = application;
    }


    /**
     * Starts each enabled tracker in order: toutiao and kuaishou with the Activity, ReYun with the
     * Application. setMaiLiangParam runs last so that the JSON it serializes already holds the
     * toutiao ids gathered during initToutiao.
     */
    public void init(Activity activity) {
        if (isInit) {
            Log.w(TAG, "已经初始化买量SDK，不重复进行初始化");
            return;
        }
        isInit = true;
        this.initToutiao(activity);
        this.initKuaiShou(activity);
        this.initReYun(mApplication);
        //设置买量参数
        this.setMaiLiangParam();

    }

    /**
     * Reports a registration to each tracker whose start flag and InitInfo register switch are
     * both on, then mirrors it to the server as "register" with no order id or extra data. type is
     * only logged. For toutiao, the account id becomes the AppLog unique id only when
     * advTTRegUseAccountSwitch, advUseAccountSwitch and a non-empty userId all hold. ReYun needs
     * only advUseAccountSwitch and a userId, and otherwise registers under Tracking's device id.
     */
    public void register(String type,String userId) {
        if (startKuaiShou&&InitInfo.kuaishouOpenRegisterSwitch){
            Log.i(TAG, "快手注册事件：" + type);
            TurboAgent.onRegister();
            ApiClient.getInstance().subMaiLiangEventResult(mApplication, advTypeKS,"register", null, null, new IApiCallBack() {
                @Override
                public void onFinish(JSONObject result) {
                    Log.d(TAG, subDataLogMsgPre+"快手注册");
                }
            });
        }
        if (startToutiao&&InitInfo.toutiaoOpenRegisterSwitch) {
            Log.i(TAG, "头条注册事件：" + type);
            GameReportHelper.onEventRegister("register", true);
            if (InitInfo.advTTRegUseAccountSwitch&&InitInfo.advUseAccountSwitch&&!TextUtils.isEmpty(userId)){
                Log.i(TAG, "头条设置唯一标识："+userId);
                AppLog.setUserUniqueID(userId);
            }else {
                Log.i(TAG, "头条使用默认唯一标识");
            }
            ApiClient.getInstance().subMaiLiangEventResult(mApplication, advTypeTT,"register", null, null, new IApiCallBack() {
                @Override
                public void onFinish(JSONObject result) {
                    Log.d(TAG, subDataLogMsgPre+"头条注册");
                }
            });
        }
        if (startReYun&&InitInfo.reyunOpenRegisterSwitch) {
            if (InitInfo.advUseAccountSwitch&&!TextUtils.isEmpty(userId)){
                Log.i(TAG, "热云注册事件：" + type+",userId:"+userId);
                Tracking.setRegisterWithAccountID(userId);
            }else {
                Log.i(TAG, "热云注册事件：" + type+",deviceId:"+Tracking.getDeviceId());
                Tracking.setRegisterWithAccountID(Tracking.getDeviceId());
            }

            ApiClient.getInstance().subMaiLiangEventResult(mApplication, advTypeRY,"register", null, null, new IApiCallBack() {
                @Override
                public void onFinish(JSONObject result) {
                    Log.d(TAG, subDataLogMsgPre+"热云注册");
                }
            });
        }
    }

    /**
     * Login runs in two phases. First it may ask the server once whether this account is new to
     * this package, and each tracker whose own LoginAndRegister switch is set reports a positive
     * answer as a registration. Then toutiao and ReYun get a login event based only on their start
     * flags. kuaishou gets no login event.
     */
    public void login(String sid,String userId) {
        boolean isNewAdvLoginReg=false;

        // One server call serves all three trackers. It is skipped when no tracker is on or no
        // LoginAndRegister switch is set, which leaves isNewAdvLoginReg false. Example: with only
        // kuaishou started and only toutiaoOpenLoginAndRegisterSwitch set, the call is made, but
        // no block below acts on the answer.
        if ((startToutiao || startKuaiShou || startReYun)&&(InitInfo.toutiaoOpenLoginAndRegisterSwitch||InitInfo.reyunOpenLoginAndRegisterSwitch||InitInfo.kuaishouOpenLoginAndRegisterSwitch)) {
            if (checkAdvLoginAndRegister(sid,userId)) {
                isNewAdvLoginReg = true;
            }
            Log.i(TAG, "买量开启不同包是否新登录检查：" + isNewAdvLoginReg);
        }

        // Each tracker uses the shared answer only if its own switch is set, and the registration
        // is reported exactly as in register, including the toutiao unique-id rule.
        if (startToutiao&&InitInfo.toutiaoOpenLoginAndRegisterSwitch) {
            Log.i(TAG, "头条开启不同包是否新登录检查");
            if (isNewAdvLoginReg) {
                Log.i(TAG, "头条注册事件：不同包新登录注册");
                GameReportHelper.onEventRegister("register", true);
                if (InitInfo.advTTRegUseAccountSwitch&&InitInfo.advUseAccountSwitch&&!TextUtils.isEmpty(userId)){
                    Log.i(TAG, "头条设置唯一标识："+userId);
                    AppLog.setUserUniqueID(userId);
                }else {
                    Log.i(TAG, "头条使用默认唯一标识");
                }
                ApiClient.getInstance().subMaiLiangEventResult(mApplication, advTypeTT,"register", null, null, new IApiCallBack() {
                    @Override
                    public void onFinish(JSONObject result) {
                        Log.d(TAG, subDataLogMsgPre+"头条注册");
                    }
                });
            }

        }
        if (startKuaiShou&&InitInfo.kuaishouOpenLoginAndRegisterSwitch) {
            Log.i(TAG, "快手开启不同包是否新登录检查");
            if (isNewAdvLoginReg) {
                Log.i(TAG, "快手注册事件：不同包新登录注册");
                TurboAgent.onRegister();
                ApiClient.getInstance().subMaiLiangEventResult(mApplication, advTypeKS,"register", null, null, new IApiCallBack() {
                    @Override
                    public void onFinish(JSONObject result) {
                        Log.d(TAG, subDataLogMsgPre+"快手注册");
                    }
                });
            }

        }
        if (startReYun&&InitInfo.reyunOpenLoginAndRegisterSwitch) {
            Log.i(TAG, "热云开启不同包是否新登录检查");
            if (isNewAdvLoginReg) {
                if (InitInfo.advUseAccountSwitch&&!TextUtils.isEmpty(userId)){
                    Log.i(TAG, "热云注册事件：不同包新登录注册,userId:"+userId);
                    Tracking.setRegisterWithAccountID(userId);
                }else {
                    Log.i(TAG, "热云注册事件：不同包新登录注册,deviceId:"+Tracking.getDeviceId());
                    Tracking.setRegisterWithAccountID(Tracking.getDeviceId());
                }
                ApiClient.getInstance().subMaiLiangEventResult(mApplication, advTypeRY,"register", null, null, new IApiCallBack() {
                    @Override
                    public void onFinish(JSONObject result) {
                        Log.d(TAG, subDataLogMsgPre+"热云注册");
                    }
                });
            }

        }

        // Unlike the registration path, the login unique id needs only advUseAccountSwitch and a
        // non-empty userId; advTTRegUseAccountSwitch is not consulted here.
        if (startToutiao) {
            Log.i(TAG, "头条登录事件");
            GameReportHelper.onEventLogin("loginSucc", true);
            if (InitInfo.advUseAccountSwitch&&!TextUtils.isEmpty(userId)){
                Log.i(TAG, "头条设置唯一标识："+userId);
                AppLog.setUserUniqueID(userId);
            }else {
                Log.i(TAG, "头条使用默认唯一标识");
            }
            ApiClient.getInstance().subMaiLiangEventResult(mApplication, advTypeTT,"login", null, null, new IApiCallBack() {
                @Override
                public void onFinish(JSONObject result) {
                    Log.d(TAG, subDataLogMsgPre+"头条登录");
                }
            });
        }

        // Falls back to Tracking's device id when accounts are not used or userId is empty,
        // matching the registration fallback.
        if (startReYun) {
            if (InitInfo.advUseAccountSwitch&&!TextUtils.isEmpty(userId)){
                Log.i(TAG, "热云登录事件：" + userId);
                Tracking.setLoginSuccessBusiness(userId);
            }else {
                Log.i(TAG, "热云登录事件：" + Tracking.getDeviceId());
                Tracking.setLoginSuccessBusiness(Tracking.getDeviceId());
            }
            ApiClient.getInstance().subMaiLiangEventResult(mApplication, advTypeRY,"login", null, null, new IApiCallBack() {
                @Override
                public void onFinish(JSONObject result) {
                    Log.d(TAG, subDataLogMsgPre+"热云登录");
                }
            });
        }
    }

    /**
     * Only toutiao has a logout step: its AppLog unique id is reset to null, and the logout is
     * mirrored to the server.
     */
    public void logout() {
        if (startToutiao) {
            Log.i(TAG, "头条登出事件，清除头条用户ID设置");
            AppLog.setUserUniqueID(null);
            ApiClient.getInstance().subMaiLiangEventResult(mApplication, advTypeTT,"logout", null, null, new IApiCallBack() {
                @Override
                public void onFinish(JSONObject result) {
                    Log.d(TAG, subDataLogMsgPre+"头条注销");
                }
            });
        }

    }

    /**
     * Dispatches on getDataType. The values 2 and 3 are treated as role creation and 4 as a
     * level-up; every other value reports nothing. Only toutiao and kuaishou receive role events,
     * and ReYun is never called here. Both branches mirror to the server under the same event
     * name, "submitRoleInfo".
     */
    public void submitRoleInfo(JyUserExtraData params) {
        if (params.getDataType()== 2||params.getDataType()== 3){
            if (startToutiao) {
                Log.i(TAG, "头条创建角色事件");
                GameReportHelper.onEventCreateGameRole(params.getRoleName());

                // Besides the built-in create-role event, toutiao also gets a custom "roleInfo"
                // event carrying role and server fields. serverId is concatenated with "" so it is
                // stored as a string whatever its type.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("roleName", params.getRoleName());
                    jsonObject.put("roleId", params.getRoleId());
                    jsonObject.put("serverId", "" + params.getServerId());
                    jsonObject.put("serverName", params.getServerName());
                } catch (Exception e) {
                    // A failed put is only printed, and the event is still sent with the fields
                    // added before the failure.
                    e.printStackTrace();
                }
                AppLog.onEventV3("roleInfo", jsonObject);
                ApiClient.getInstance().subMaiLiangEventResult(mApplication, advTypeTT,"submitRoleInfo", null, null, new IApiCallBack() {
                    @Override
                    public void onFinish(JSONObject result) {
                        Log.d(TAG, subDataLogMsgPre+"头条角色信息创建");
                    }
                });
            }
            if (startKuaiShou) {
                Log.i(TAG, "快手创建角色事件");
                TurboAgent.onGameCreateRole(params.getRoleName());
                ApiClient.getInstance().subMaiLiangEventResult(mApplication, advTypeKS,"submitRoleInfo", null, null, new IApiCallBack() {
                    @Override
                    public void onFinish(JSONObject result) {
                        Log.d(TAG, subDataLogMsgPre+"快手角色信息");
                    }
                });
            }
        }else if (params.getDataType()==4){
            if (startToutiao) {
                Log.i(TAG, "头条角色升级事件");
                GameReportHelper.onEventUpdateLevel(params.getRoleLevel());
                ApiClient.getInstance().subMaiLiangEventResult(mApplication, advTypeTT,"submitRoleInfo", null, null, new IApiCallBack() {
                    @Override
                    public void onFinish(JSONObject result) {
                        Log.d(TAG, subDataLogMsgPre+"头条角色信息升级");
                    }
                });
            }
            if (startKuaiShou) {
                Log.i(TAG, "快手角色升级事件");
                TurboAgent.onGameUpgradeRole(params.getRoleLevel());
                ApiClient.getInstance().subMaiLiangEventResult(mApplication,advTypeKS, "submitRoleInfo",null, null, new IApiCallBack() {
                    @Override
                    public void onFinish(JSONObject result) {
                        Log.d(TAG, subDataLogMsgPre+"快手角色信息升级");
                    }
                });
            }
        }

    }

    /**
     * Only ReYun is told about order creation. The price is getTotalPrice divided by 100 through
     * divToInt, which is evaluated three times with the same arguments. With the default divType a
     * total of 1999 gives 20; with divType 2 it gives 19. getJyOrder().getMsg() serves as the
     * order id for both Tracking.setOrder and the server report.
     */
    public void createPay(JyPayParams params) {
        if (startReYun) {
            Log.i(TAG, "热云创建订单事件：" + params.getJyOrder().getMsg() + "," + divToInt(params.getTotalPrice() , 100.0));
            Tracking.setOrder(params.getJyOrder().getMsg(), "CNY", divToInt(params.getTotalPrice() , 100.0));
            ApiClient.getInstance().subMaiLiangEventResult(mApplication, advTypeRY,"createPay", params.getJyOrder().getMsg(), ""+divToInt(params.getTotalPrice() , 100.0), new IApiCallBack() {
                @Override
                public void onFinish(JSONObject result) {
                    Log.d(TAG, subDataLogMsgPre+"热云创建订单");
                }
            });
        }
    }

    /**
     * priceYun must be an integer string. Every tracker call passes Integer.valueOf(priceYun),
     * which throws NumberFormatException for a value such as "6.5". The calls run in the order
     * toutiao, kuaishou, ReYun, so any tracker already handled by then has been notified. subInfo
     * is built once and sent to the server as the extra data for each tracker.
     */
    public void paySuccess(String orderId, String productId, String productName, int buyNum, String payType, String priceYun) {
        String subInfo="orderId:" + orderId + ",getProductName:" + productName + ",getProductId:" + productId + ",getBuyNum:" + buyNum + ",getPayType:" + payType+",金额："+priceYun;
        if (startKuaiShou || startReYun || startToutiao) {
            //上报日志
            Log.i(TAG, "买量需要上报支付信息，" + subInfo);
        }

        if (startToutiao) {
            // When payTypeSwitch is on and payTypeName is non-empty, the configured name replaces
            // the caller's payType. For example, payType "alipay" with payTypeName "default" is
            // reported as "default".
            if (InitInfo.payTypeSwitch&&!TextUtils.isEmpty(InitInfo.payTypeName)){
                Log.i(TAG, "头条支付事件：成功，" + InitInfo.payTypeName);
                GameReportHelper.onEventPurchase(orderId, productName, productId, buyNum, InitInfo.payTypeName, "CNY", true, Integer.valueOf(priceYun));
            }else {
                Log.i(TAG, "头条支付事件：成功，" + payType);
                GameReportHelper.onEventPurchase(orderId, productName, productId, buyNum, payType, "CNY", true, Integer.valueOf(priceYun));
            }
            ApiClient.getInstance().subMaiLiangEventResult(mApplication, advTypeTT,"paySuccess", orderId, subInfo, new IApiCallBack() {
                @Override
                public void onFinish(JSONObject result) {
                    Log.d(TAG, subDataLogMsgPre+"头条完成支付");
                }
            });
        }
        // kuaishou receives the same amount twice, once as a pay event and once as an order-paid
        // event, with no currency argument.
        if (startKuaiShou) {
            Log.i(TAG, "快手支付事件：成功");
            TurboAgent.onPay(Integer.valueOf(priceYun));
            TurboAgent.onOrderPayed(Integer.valueOf(priceYun));
            ApiClient.getInstance().subMaiLiangEventResult(mApplication, advTypeKS,"paySuccess", orderId, subInfo, new IApiCallBack() {
                @Override
                public void onFinish(JSONObject result) {
                    Log.d(TAG, subDataLogMsgPre+"快手完成支付");
                }
            });
        }
        if (startReYun) {
            if (InitInfo.payTypeSwitch&&!TextUtils.isEmpty(InitInfo.payTypeName)){
                Log.i(TAG, "热云支付事件：成功，orderId:" + orderId +"," + InitInfo.payTypeName);
                Tracking.setPayment(orderId, InitInfo.payTypeName, "CNY", Integer.valueOf(priceYun));
            }else {
                Log.i(TAG, "热云支付事件：成功，orderId:" + orderId +"," +payType);
                Tracking.setPayment(orderId, payType, "CNY", Integer.valueOf(priceYun));
            }
            ApiClient.getInstance().subMaiLiangEventResult(mApplication, advTypeRY,"paySuccess", orderId, subInfo, new IApiCallBack() {
                @Override
                public void onFinish(JSONObject result) {
                    Log.d(TAG, subDataLogMsgPre+"热云完成支付");
                }
            });
        }
    }


    /**
     * Resume is forwarded to AppLog and TurboAgent only; ReYun has no resume hook here.
     */
    public void onResume(Activity activity) {
        if (startToutiao) {
            Log.i(TAG, "头条onResume事件");
            AppLog.onResume(activity);
        }
        if (startKuaiShou) {
            Log.i(TAG, "快手onResume事件");
            TurboAgent.onPageResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (startToutiao) {
            Log.i(TAG, "头条onPause事件");
            AppLog.onPause(activity);
        }
        if (startKuaiShou) {
            Log.i(TAG, "快手onPause事件");
            TurboAgent.onPagePause(activity);
        }
    }

    /**
     * Elapsed time is measured from construction, not from init or the last resume. Example: a
     * helper constructed at 1000 ms and destroyed at 61000 ms reports 60000. The duration is set
     * before exitSdk is called, and no server report is made here.
     */
    public void onDestroy(Activity activity) {
        long endTime = System.currentTimeMillis();
        long appUseTime = endTime - startTime;
        // 上报游戏时长后退出热云SDK
        if (startReYun) {
            Log.i(TAG, "热云退出事件，耗时：" + appUseTime);
            Tracking.setAppDuration(appUseTime);
            Tracking.exitSdk();
        }
    }

    /**
     * 检测不同包是否新登录新注册
     */
    private boolean checkAdvLoginAndRegister(String sid,String userId) {
        // Sends the configured ids of every enabled tracker, plus sid and userId, to the new-login
        // endpoint and parses the string commonHttp returns. Only status "0" counts as new. Any
        // other status, a failed request, unparsable JSON, or a reply missing "status" or "msg"
        // yields false, because getString throws for absent keys and the catch falls through to
        // the final return.
        try {
            Map<String, String> priParams = new HashMap<String, String>();
            if (startToutiao) {
                priParams.put("platformTTAppId", toutiaoAppId);
                priParams.put("platformTTAppName", toutiaoAppName);
                priParams.put("platformTTChannelId", toutiaoChannel);
            }
            if (startKuaiShou) {
                priParams.put("platformKKAppId", kuaiShouAppId);
                priParams.put("platformKKAppName", kuaiShouAppName);
                priParams.put("platformKKChannelId", kuaiShouChannel);
            }
            if (startReYun) {
                priParams.put("platformRYAppId", reyunAppKey);
                priParams.put("platformRYChannelId", reyunChannel);
            }
            priParams.put("sid", sid);
            priParams.put("userId", userId);
            String resultStr = ApiClient.getInstance().commonHttp(ApiConstants.checkAdvNewLoginUserUrl(), priParams);
            JSONObject result = new JSONObject(resultStr);
            String status = result.getString("status");
            // The value is discarded; the call only makes a missing "msg" key an error.
            result.getString("msg");
            if (status.equals("0")) {
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG , "检测不同包登录是否新注册异常", e);
        }
        return false;
    }

    /**
     * Asks the server to replace the package channel with one derived from HumeSDK's channel
     * reading. It returns early when INFChannel already holds a channel, so an existing value is
     * never overwritten here. When the reply's status is "0", its msg becomes the new channel.
     * Errors are only logged and leave the channel unchanged.
     */
    private void getChannelByTouTiao(Activity activity) {
        if (!TextUtils.isEmpty(INFChannel.getMChannel())) {
            return;
        }
        String channel = HumeSDK.getChannel(activity);
        if (!TextUtils.isEmpty(channel)) {
            Log.i(TAG, "获取到的头条分包渠道号：" + channel);
            try {
                ApiClient.getInstance().getChannelByOtherPlatform(activity, channel, advTypeTT, toutiaoAppId, toutiaoAppName, toutiaoChannel, new IApiCallBack() {
                    @Override
                    public void onFinish(JSONObject result) {
                        try {
                            String status = result.getString("status");
                            String msg = result.getString("msg");
                            if (status.equals("0")) {
                                INFChannel.setMChannel(activity, msg);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "转换头条分包异常（获取结果但是解析异常）", e);
                        }
                    }
                });
            } catch (Exception e) {
                Log.e(TAG , "转换头条分包异常", e);
            }
        } else {
            Log.i(TAG, "无需转换头条分包渠道号");
        }
    }

    /**
     * Copies AppLog's device and user identifiers into the shared JSON. initToutiao calls it after
     * waiting for the AppLog ids, and setMaiLiangParam sends the values later.
     */
    private void setTTOtherInfo() {
        if (!startToutiao) {
            return;
        }
        String ssid = AppLog.getSsid();
        String did = AppLog.getDid();
        String iid = AppLog.getIid();
        String aid = AppLog.getAid();
        String abSdkVersion = AppLog.getAbSdkVersion();
        String clientUdid = AppLog.getClientUdid();
        String openUdid = AppLog.getOpenUdid();
        String udid = AppLog.getUdid();
        String userId = AppLog.getUserID();
        String userUniqueId = AppLog.getUserUniqueID();
        try {
            otherChannelInfoJsonObject.put("ssid", ssid);
            otherChannelInfoJsonObject.put("did", did);
            otherChannelInfoJsonObject.put("iid", iid);
            otherChannelInfoJsonObject.put("aid", aid);
            otherChannelInfoJsonObject.put("abSdkVersion", abSdkVersion);
            otherChannelInfoJsonObject.put("clientUdid", clientUdid);
            otherChannelInfoJsonObject.put("openUdid", openUdid);
            otherChannelInfoJsonObject.put("udid", udid);
            otherChannelInfoJsonObject.put("userId", userId);
            otherChannelInfoJsonObject.put("userUniqueId", userUniqueId);
            Log.i(TAG, "获取到的头条对账参数：" + otherChannelInfoJsonObject.toString());
        } catch (Exception e) {
            Log.e(TAG, "获取头条对账参数异常", e);
        }
    }

    /**
     * Adds a "1" flag and the parsed settings for each enabled tracker to the shared JSON, copies
     * the flags and settings into InitInfo's static fields, then hands the serialized JSON to
     * INFChannel. InitInfo fields are written even for disabled trackers: the flag as false and
     * the settings as null unless they were parsed. The INFChannel call runs even if a put failed.
     */
    private void setMaiLiangParam() {
        try {
            if (startToutiao) {
                otherChannelInfoJsonObject.put("startToutiao", "1");
                otherChannelInfoJsonObject.put("toutiaoAppName", toutiaoAppName);
                otherChannelInfoJsonObject.put("toutiaoChannel", toutiaoChannel);
                otherChannelInfoJsonObject.put("toutiaoAppId", toutiaoAppId);
            }
            if (startKuaiShou) {
                otherChannelInfoJsonObject.put("startKuaiShou", "1");
                otherChannelInfoJsonObject.put("kuaiShouAppName", kuaiShouAppName);
                otherChannelInfoJsonObject.put("kuaiShouChannel", kuaiShouChannel);
                otherChannelInfoJsonObject.put("kuaiShouAppId", kuaiShouAppId);
            }
            if (startReYun) {
                otherChannelInfoJsonObject.put("startReYun", "1");
                otherChannelInfoJsonObject.put("reyunChannel", reyunChannel);
                otherChannelInfoJsonObject.put("reyunAppKey", reyunAppKey);
            }
        } catch (Exception e) {
            Log.e(TAG, "添加setOtherChannelInfoJsonObject参数异常", e);
        }
        InitInfo.startToutiao = startToutiao;
        InitInfo.startKuaiShou = startKuaiShou;
        InitInfo.startReYun = startReYun;

        InitInfo.toutiaoAppName = toutiaoAppName;
        InitInfo.toutiaoChannel = toutiaoChannel;
        InitInfo.toutiaoAppId = toutiaoAppId;

        InitInfo.kuaiShouAppName = kuaiShouAppName;
        InitInfo.kuaiShouChannel = kuaiShouChannel;
        InitInfo.kuaiShouAppId = kuaiShouAppId;

        InitInfo.reyunChannel = reyunChannel;
        InitInfo.reyunAppKey = reyunAppKey;

        INFChannel.setOtherSubServerInfo(otherChannelInfoJsonObject.toString());
    }


    /**
     * Builds the AppLog config from the parsed app id and channel, and attaches a logger only when
     * ReleasePro.SHOW_LOG is on. It then starts AppLog, asks the server for a channel remap, waits
     * for the device ids, records them, and reports "init" to the server.
     */
    private void initToutiao(Activity activity) {
        if (!startToutiao) {
            Log.i(TAG, "未开启头条SDK上报");
            return;
        }
        Log.w(TAG, "头条初始化事件");
        InitConfig config = new InitConfig(toutiaoAppId, toutiaoChannel);
        config.setUriConfig(0);
        config.setEnablePlay(true);
        config.setAbEnable(true);
        config.setAutoStart(true);
        if (ReleasePro.SHOW_LOG) {
            config.setLogger((msg, t) -> Log.i(TAG, msg, t));
        }
        AppLog.init(activity, config);
        getChannelByTouTiao(activity);
        // Loops until AppLog returns a non-empty ssid, did or iid, so setTTOtherInfo below reads
        // filled values. The loop exits as soon as any one of the three is non-empty.
        while (TextUtils.isEmpty(AppLog.getSsid()) && TextUtils.isEmpty(AppLog.getDid()) && TextUtils.isEmpty(AppLog.getIid())) {
            // 等待头条设备参数就绪
        }
        setTTOtherInfo();
        //上报插件初始化事件
        ApiClient.getInstance().subMaiLiangEventResult(activity, advTypeTT,"init", null, null, new IApiCallBack() {
            @Override
            public void onFinish(JSONObject result) {
                Log.d(TAG, "上报数据头条初始化事件成功");
            }
        });
    }

    /**
     * The two builder chains differ only in setEnableDebug, which follows ReleasePro.SHOW_LOG.
     */
    private void initKuaiShou(Activity activity) {
        if (!startKuaiShou) {
            Log.i(TAG, "未开启快手SDK上报");
            return;
        }
        Log.w(TAG, "快手初始化事件");

        if (ReleasePro.SHOW_LOG) {
            TurboAgent.init(TurboConfig.TurboConfigBuilder.create(activity)
                    .setAppId(kuaiShouAppId)
                    .setAppName(kuaiShouAppName)
                    .setAppChannel(kuaiShouChannel)
                    .setEnableDebug(true)
                    .build());
        } else {
            TurboAgent.init(TurboConfig.TurboConfigBuilder.create(activity)
                    .setAppId(kuaiShouAppId)
                    .setAppName(kuaiShouAppName)
                    .setAppChannel(kuaiShouChannel)
                    .setEnableDebug(false)
                    .build());
        }

        //上报插件初始化事件
        ApiClient.getInstance().subMaiLiangEventResult(activity, advTypeKS,"init", null, null, new IApiCallBack() {
            @Override
            public void onFinish(JSONObject result) {
                Log.d(TAG, "上报数据快手初始化事件成功");
            }
        });

    }

    /**
     * ReYun starts from the Application rather than an Activity, using the key and channel taken
     * from the APK markers.
     */
    private void initReYun(Application application) {
        if (!startReYun) {
            Log.i(TAG, "未开启热云SDK上报");
            return;
        }
        Log.w(TAG, "热云初始化事件");
        final InitParameters parameters = new InitParameters();
        parameters.appKey = reyunAppKey;
        parameters.channelId = reyunChannel;
        //初始化热云SDK
        Tracking.initWithKeyAndChannelId(application, parameters);

        //上报插件初始化事件
        ApiClient.getInstance().subMaiLiangEventResult(application, advTypeRY,"init", null, null, new IApiCallBack() {
            @Override
            public void onFinish(JSONObject result) {
                Log.d(TAG, "上报数据热云初始化事件成功");
            }
        });

    }

    /**
     * Expects an APK entry named like META-INF/jytoutiao_<appName>_<channel>_<appId>. Splitting on
     * underscore must give exactly four parts, with part 0 being the marker itself. For example,
     * "META-INF/jytoutiao_demo_ch01_1234" yields appName "demo", channel "ch01" and appId "1234".
     * An underscore inside any value changes the count and leaves toutiao off.
     */
    private void checkIsOpenTouTiao(Application application) {
        String toutiaoInfo = getMetaParam(application, "META-INF/jytoutiao");
        if (TextUtils.isEmpty(toutiaoInfo)) {
            startToutiao = false;
            return;
        }
        try {
            Log.i(TAG, "开启头条SDK上报:" + toutiaoInfo);
            String[] infos = toutiaoInfo.split("_");
            if (infos.length != 4) {
                Log.e(TAG, "开启头条SDK上报，但是参数错误：" + toutiaoInfo);
                startToutiao = false;
                return;
            }
            toutiaoAppName = infos[1];
            toutiaoChannel = infos[2];
            toutiaoAppId = infos[3];

            Log.i(TAG, toutiaoAppName + "_" + toutiaoChannel + "_" + toutiaoAppId);
            startToutiao = true;
        } catch (Exception e) {
            e.printStackTrace();
            startToutiao = false;
        }
    }

    /**
     * Uses the same format and four-part rule as the toutiao marker, read from
     * META-INF/jykuaishou.
     */
    private void checkIsOpenKuaiShou(Application application) {
        String kuaishouInfo = getMetaParam(application, "META-INF/jykuaishou");
        if (TextUtils.isEmpty(kuaishouInfo)) {
            startKuaiShou = false;
            return;
        }
        try {
            Log.i(TAG, "开启快手SDK上报:" + kuaishouInfo);
            String[] infos = kuaishouInfo.split("_");
            if (infos.length != 4) {
                Log.e(TAG, "开启快手SDK上报，但是参数错误：" + kuaishouInfo);
                startKuaiShou = false;
                return;
            }

            kuaiShouAppName = infos[1];
            kuaiShouChannel = infos[2];
            kuaiShouAppId = infos[3];

            Log.i(TAG, kuaiShouAppName + "_" + kuaiShouChannel + "_" + kuaiShouAppId);

            startKuaiShou = true;
        } catch (Exception e) {
            e.printStackTrace();
            startKuaiShou = false;
        }
    }

    /**
     * The key marker is required; without it ReYun stays off even when a channel marker exists.
     * Values are taken by deleting the marker prefix rather than by splitting, so underscores
     * inside the key or channel survive: "META-INF/jyrykey_ab_c" gives the key "ab_c".
     */
    private void checkIsOpenReYun(Application application) {
        String reyunInfoChannel = getMetaParam(application, "META-INF/jyrychannel");
        String reyunInfokey = getMetaParam(application, "META-INF/jyrykey");
        if (TextUtils.isEmpty(reyunInfokey)) {
            startReYun = false;
            return;
        }

        if (TextUtils.isEmpty(reyunInfoChannel)) {
            Log.i(TAG, "热云打包没有渠道信息，使用默认");
            // With this placeholder, the prefix removal below leaves "_default_" as the channel.
            reyunInfoChannel = "META-INF/jyrychannel__default_";
        }

        try {
            // replace removes every occurrence of the prefix, not only a leading one. A marker
            // with no underscore after its name, such as "META-INF/jyrykey", is left unchanged and
            // becomes the key as it stands.
            String newReyunInfoKey = reyunInfokey.replace("META-INF/jyrykey_", "");
            String newReyunInfoChannel = reyunInfoChannel.replace("META-INF/jyrychannel_", "");

            Log.i(TAG, "开启热云SDK上报，key信息：" + reyunInfokey + "，处理后：" + newReyunInfoKey + "，渠道信息：" + reyunInfoChannel + "，处理后：" + newReyunInfoChannel);

            reyunAppKey = newReyunInfoKey;
            reyunChannel = newReyunInfoChannel;

            startReYun = true;
        } catch (Exception e) {
            e.printStackTrace();
            startReYun = false;
        }
    }

    /**
     * Scans the APK at sourceDir and returns the full name of the last entry starting with
     * metaName. It returns "" when nothing matches or the file cannot be read. The entry name
     * itself carries the settings, so no entry content is read. Entries after a name containing
     * "../" are not examined.
     */
    private String getMetaParam(Context context, String metaName) {
        String retEntryName = "";
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipfile.entries();
            for (; entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                // 遇到含路径穿越的条目时停止读取
                if (entryName.contains("../")) {
                    break;
                }
                if (entryName.startsWith(metaName)) {
                    retEntryName = entryName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the zip on both success and failure, and a close error is
            // only printed.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return retEntryName;
    }

    /**
     * 除法，四舍五入取整
     */
    public int divToInt(double v1, double v2) {
        // InitInfo.divType picks the rounding. Value 1, and any value other than 2, divides the
        // exact decimal forms and rounds half up: 1950/100 = 19.5 gives 20. Value 2 truncates both
        // operands to int first and uses integer division, so the same input gives 19. Going
        // through Double.toString keeps 0.1 as 0.1 rather than its binary expansion.
        if (InitInfo.divType==1){
            BigDecimal b1 = new BigDecimal(Double.toString(v1));
            BigDecimal b2 = new BigDecimal(Double.toString(v2));
            return b1.divide(b2, 0, BigDecimal.ROUND_HALF_UP).intValue();
        }else if (InitInfo.divType==2){
            return (int) v1/(int) v2;
        }else {
            BigDecimal b1 = new BigDecimal(Double.toString(v1));
            BigDecimal b2 = new BigDecimal(Double.toString(v2));
            return b1.divide(b2, 0, BigDecimal.ROUND_HALF_UP).intValue();
        }
    }
}
