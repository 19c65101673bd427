/*
 * Routes the game's init, login, logout, pay, exit and role-data calls either to ZwControlCenter
 * and ZwLoginControl or to QianYouSDK. The choice depends on the switch_appleCheck value in the
 * init response stored on ZwSDK. initSDK must run first. It saves the activity, fills ZwBaseInfo
 * through setAppInfo and registers sdkListener. A direct call below Android Q, or the device-ID
 * lookup on Q and later, then leads to init, which sends the init request. The routing methods
 * read getInitData().getData(), which setInitData fills only after a 200 init response, and
 * sdkListener carries results back to the game's ZwInitListener on the main thread.
 */
package com.fenledor.mobile.platform;

import android.app.Activity;
import android.content.Context;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwSDKListener;
import com.fenledor.game.sdk.ZwSDKTools;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.game.sdk.plugin.FenledorUser;
import com.fenledor.game.sdk.verify.ZwToken;
import com.fenledor.mobile.base.ZwAppInfo;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.InitAPI;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.bean.SwitchLoginBean;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.net.entity.InitBean;
import com.fenledor.mobile.qianyou.QianYouSDK;
import com.fenledor.mobile.utils.AppIdsUpdater;
import com.fenledor.mobile.utils.MiitHelper;
import com.fenledor.mobile.utils.ZwUtils;
import com.fenledor.mobile.utils.Zwsp;

import java.nio.ByteBuffer;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ZwConnectSDK {
    /**
     * Created by the first getInstance call and returned to every later call.
     */
    private static ZwConnectSDK mInstance;
    /**
     * Starts at 0 and changes only through setStatus, which receives the status from the
     * switch-login response.
     */
    private int status;
    /**
     * The last activity passed to initSDK. submitExtraData hands this one to QianYouSDK instead of
     * taking an activity per call.
     */
    private Activity activity;
    /**
     * Receives every result that sdkListener forwards. It stays unset when initSDK gets null, and
     * in that case no ZwSDK listener is registered either.
     */
    private ZwInitListener listener;
    /**
     * Starts at 0 and is passed to InitAPI.initSDK by initGame.
     */
    private int install;

    public static ZwConnectSDK getInstance() {
        if (mInstance == null) {
            mInstance = new ZwConnectSDK();
        }
        return mInstance;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * setAppInfo runs before the null check. With a null listener, app info and the device-ID
     * lookup, which ends in init, still go ahead; only listener registration and ZwSDK init and
     * onCreate are skipped.
     */
    public void initSDK(Activity activity, final ZwInitListener listener) {
        Log.e("fenledor", "研发 initSDK");
        Log.e("fenledor", "activity ： " + activity);
        this.activity = activity;
        setAppInfo(activity);
        if (listener == null) {
            Log.d("fenledor", "ZwInitListener must be not null.");
            return;
        }
        this.listener = listener;
        ZwSDK.getInstance().setSDKListener(sdkListener);
        ZwSDK.getInstance().init(activity);
        ZwSDK.getInstance().onCreate();
    }

    /**
     * Runs on the caller's thread, unlike logout, pay and exit. Switch 1 uses ZwLoginControl. Any
     * other value uses QianYouSDK login, preceded by a QianYouSDK logout unless logout() has
     * already set isChannelLogout.
     */
    public void loginSDK(Activity activity) {
        ZwSDK.getInstance().setContext(activity);
        if (ZwSDK.getInstance().getInitData().getData().getSwitch_appleCheck() == 1) {
            ZwLoginControl.getInstance().sdkLogin(activity);
        } else {
            if (!ZwBaseInfo.isChannelLogout) {
                QianYouSDK.getInstance().logout(activity);
            }
            QianYouSDK.getInstance().login(activity);
        }
    }
    /**
     * Switch 1 clears the token and reports code 8 through sdkLogout. Otherwise isChannelLogout is
     * set to true, so later loginSDK calls skip their extra channel logout, since nothing here
     * sets the flag back.
     */
    public void logout(final Activity activity) {
        ZwSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (ZwSDK.getInstance().getInitData().getData().getSwitch_appleCheck() == 1) {
                    ZwControlCenter.getInstance().sdkLogout(activity);
                } else {
                    ZwBaseInfo.isChannelLogout = true;
                    QianYouSDK.getInstance().logout(activity);
                }
            }
        });
    }
    public void queryAntiAddiction(final Activity activity) {
        ZwSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the other calls, this branches on the partner id through isFenledor(), not
                // on the init switch.
                if (!isFenledor()) {
                    FenledorUser.getInstance().queryProducts();
                } else {
                    ZwControlCenter.getInstance().queryAntiAddiction(activity);

                }
            }
        });

    }


    /**
     * Both branches store the data and upload it through ZwControlCenter. The non-switch branch
     * also passes it to QianYouSDK with the activity saved by initSDK.
     */
    public void submitExtraData(final ZwUserExtraData data) {
        ZwSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (ZwSDK.getInstance().getInitData().getData().getSwitch_appleCheck() == 1) {
                    ZwControlCenter.getInstance().submitExtraData(data);
                } else {
                    ZwControlCenter.getInstance().submitExtraData(data);
                    QianYouSDK.getInstance()
                            .createUserParams(ZwConnectSDK.this.activity, data);
                    Log.w("fenledor", "data上报成功: ");
                }
            }
        });
    }


    /**
     * Switch 1 reports result 36 through sdkExit, and sdkListener turns that into onExitSDK.
     * Otherwise the exit is left to QianYouSDK.
     */
    public void exitSDK(final Activity activity) {
        Log.e("fenledor", "研发 exit");
        ZwSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (ZwSDK.getInstance().getInitData().getData().getSwitch_appleCheck() == 1) {
                    ZwControlCenter.getInstance().sdkExit(activity);
                } else {
                    QianYouSDK.getInstance().exit(activity);
                }
            }
        });
    }

    /**
     * setContext runs on the calling thread before the pay call is posted to the main thread.
     * Switch 1 requests a server order and opens web pay; any other value hands the payment to
     * QianYouSDK through sdkChannelPay.
     */
    public void pay(Activity activity, final ZwPayParams params) {
        ZwSDK.getInstance().setContext(activity);
        ZwSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (ZwSDK.getInstance().getInitData().getData().getSwitch_appleCheck() == 1) {
                    ZwControlCenter.getInstance().sdkPay(activity, params);
                } else {
                    ZwControlCenter.getInstance().sdkChannelPay(activity, params);
                }
            }
        });
    }

    /**
     * Copies manifest meta-data into ZwBaseInfo through initAppInfo. This must happen before the ID
     * lookup, because the cache key is built from ZwBaseInfo.gGame_pkg.
     */
    private void setAppInfo(Activity activity) {
        // The zw_game_pkg meta-data wins. When it is empty, ZwSDK's sub-channel becomes the game
        // package, and that also changes the device-ID cache key below.
        String pkg = ZwUtils.getStringFromMetaData(activity,
                "zw_game_pkg");
        ZwAppInfo appInfo = new ZwAppInfo();
        appInfo.setCtx(activity);
        appInfo.setGame_id(ZwSDKTools.getMetaData(activity, "zw_game_id"));
        if (TextUtils.isEmpty(pkg)) {
            appInfo.setGame_pkg(ZwSDK.getInstance().getSubChannel());
        } else {
            appInfo.setGame_pkg(pkg);
        }
        appInfo.setPartner_id(ZwSDKTools.getMetaData(activity, "zw_partner_id"));
        appInfo.setAd_mark(ZwSDK.getInstance().getMarkID());
        ZwControlCenter.getInstance().initAppInfo(appInfo);
        // Below Android Q, init is called directly with no device-ID lookup. From Q on, init runs
        // only from one of the two MiitHelper callbacks, and both end with init, so start-up
        // continues whether or not an ID was obtained.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            init(activity);
        } else {
            MiitHelper miitHelper = new MiitHelper(new AppIdsUpdater() {
                @Override
                public void OnIdsAvalid(String oaid, String VAID, String AAID) {
                    Log.e("fenledor", "oaid: " + oaid);
                    Log.e("fenledor", "VAID: " + VAID);
                    Log.e("fenledor", "AAID: " + AAID);

                    // The cache is written only while GetString returns "_default_". A stored
                    // value is kept and just logged, so the first stored ID stays. The key is
                    // gGame_pkg + "fenledor_device_id_cache", giving one entry per game package.
                    if (!TextUtils.isEmpty(oaid)) {
                        if (Zwsp.GetString(activity, ZwBaseInfo.gGame_pkg + "fenledor_device_id_cache", "oaid").equals("_default_")) {
                            // An oaid equal to this zero form, or to the 32-digit form below, is
                            // not stored. A value built from the MediaDrm device property is
                            // cached instead.
                            if (oaid.equals("00000000-0000-0000-0000-000000000000")) {
                                Log.e("fenledor", "HUAWEI要生成UUID");
                                // Scheme UUID for the MediaDrm instance. If the device lacks this
                                // scheme, the constructor throws UnsupportedSchemeException; the
                                // catch below takes it and nothing is cached.
                                UUID wideVineUuid = new UUID(-1301668207276963122L, -6645017420763422227L);
                                try {
                                    MediaDrm wvDrm = new MediaDrm(wideVineUuid);
                                    // Reads the property bytes, and the MediaDrm is closed right
                                    // after, before the bytes are used.
                                    byte[] wideVineId = wvDrm.getPropertyByteArray("deviceUniqueId");
                                    wvDrm.close();
                                    // The first 16 bytes, read big-endian as ByteBuffer's default,
                                    // become the UUID's high and low halves; any further bytes are
                                    // ignored.
                                    ByteBuffer buffer = ByteBuffer.wrap(wideVineId);
                                    long firstLong = buffer.getLong();
                                    long secondLong = buffer.getLong();
                                    UUID uuid = new UUID(firstLong, secondLong);
                                    // The zw prefix marks a generated value. The cached string is
                                    // therefore 38 characters: zw plus the 36-character UUID text.
                                    String uuidStr = "zw" + uuid.toString();
                                    Log.e("fenledor", "uuid：" + uuidStr);
                                    // A failed save is reported to the server through
                                    // crashCacheUUIDLog, and its callback only logs the result.
                                    if (Zwsp.AddString(activity, ZwBaseInfo.gGame_pkg + "fenledor_device_id_cache", "oaid", uuidStr)) {
                                        Log.e("fenledor", "缓存生成的UUID 成功");
                                    } else {
                                        InitAPI.crashCacheUUIDLog(activity, "uuid Cache failed：", new ZwHttpCallback<BaseResponse>() {
                                            @Override
                                            public void onSuccess(BaseResponse data) {
                                                Log.e("fenledor", "code" + data.getCode());

                                            }

                                            @Override
                                            public void onFailed(String msg) {
                                                Log.e("fenledor", "code" + msg);

                                            }
                                        });
                                    }

                                } catch (UnsupportedSchemeException e) {
                                    e.printStackTrace();
                                }
                            } else if (oaid.equals("00000000000000000000000000000000")) {
                                Log.e("fenledor", "MEiZU要生成UUID");
                                UUID wideVineUuid = new UUID(-1301668207276963122L, -6645017420763422227L);
                                try {
                                    MediaDrm wvDrm = new MediaDrm(wideVineUuid);
                                    byte[] wideVineId = wvDrm.getPropertyByteArray("deviceUniqueId");
                                    wvDrm.close();
                                    ByteBuffer buffer = ByteBuffer.wrap(wideVineId);
                                    long firstLong = buffer.getLong();
                                    long secondLong = buffer.getLong();
                                    UUID uuid = new UUID(firstLong, secondLong);
                                    String uuidStr = "zw" + uuid.toString();
                                    Log.e("fenledor", "uuid：" + uuidStr);
                                    if (Zwsp.AddString(activity, ZwBaseInfo.gGame_pkg + "fenledor_device_id_cache", "oaid", uuidStr)) {
                                        Log.e("fenledor", "缓存生成的UUID 成功");
                                    } else {
                                        InitAPI.crashCacheUUIDLog(activity, "uuid Cache failed：", new ZwHttpCallback<BaseResponse>() {
                                            @Override
                                            public void onSuccess(BaseResponse data) {
                                                Log.e("fenledor", "code" + data.getCode());

                                            }

                                            @Override
                                            public void onFailed(String msg) {
                                                Log.e("fenledor", "code" + msg);

                                            }
                                        });
                                    }

                                } catch (UnsupportedSchemeException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Any other non-empty oaid is cached as it is. A failed save is
                                // reported through crashCacheOAIDLog.
                                if (Zwsp.AddString(activity, ZwBaseInfo.gGame_pkg + "fenledor_device_id_cache", "oaid", oaid)) {
                                    Log.e("fenledor", "缓存OAID 成功");
                                } else {
                                    InitAPI.crashCacheOAIDLog(activity, "oaid Cache failed：", new ZwHttpCallback<BaseResponse>() {
                                        @Override
                                        public void onSuccess(BaseResponse data) {
                                            Log.e("fenledor", "code" + data.getCode());
                                        }

                                        @Override
                                        public void onFailed(String msg) {
                                            Log.e("fenledor", "code" + msg);

                                        }
                                    });
                                }
                            }
                        } else {
                            Log.e("fenledor", "缓存oaid/uuid：" + Zwsp.GetString(activity, ZwBaseInfo.gGame_pkg + "fenledor_device_id_cache", "oaid"));
                        }
                    } else {
                        // An empty or null oaid is reported through crashNotGetOAIDLog, and
                        // nothing is cached.
                        InitAPI.crashNotGetOAIDLog(activity, "oaid can't get：" + oaid, new ZwHttpCallback<BaseResponse>() {
                            @Override
                            public void onSuccess(BaseResponse data) {
                                Log.e("fenledor", "code" + data.getCode());
                            }

                            @Override
                            public void onFailed(String msg) {
                                Log.e("fenledor", "code" + msg);
                            }
                        });
                    }
                    // Reached on every path of this callback: after a write, after a skipped
                    // write, and after a caught UnsupportedSchemeException.
                    init(activity);

                }

                @Override
                public void onFailed(int errorCode) {
                    // A failed lookup is reported with its error code, and init then continues as
                    // it does on success.
                    InitAPI.crashOAIDLog(activity, "oaid get failed：" + errorCode, new ZwHttpCallback<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse data) {
                            Log.e(" fenledor", "code" + data.getCode());
                        }

                        @Override
                        public void onFailed(String msg) {
                            Log.e("fenledor", "code" + msg);

                        }
                    });
                    init(activity);
                }
            });
            // Starts the lookup whose callbacks above call init.
            miitHelper.getDeviceIds(activity);
        }
    }

    /**
     * Forwards ZwSDK results to the game listener on the main thread. Codes other than 1, 2, 5, 8,
     * 10, 11 and 36 fall through the switch and reach no listener method.
     */
    private ZwSDKListener sdkListener = new ZwSDKListener() {

        @Override
        public void onResult(final int code, final String msg) {
            ZwSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    switch (code) {
                        case 1:
                            listener.onInitResult(1, msg);
                            break;
                        case 2:
                            listener.onInitResult(2, msg);
                            break;
                        case 5:
                            // A failed login is reported with null, as in the failure paths of
                            // onLoginResult and onAuthResult.
                            listener.onLoginResult(5, null);
                            break;
                        case 8:
                            listener.onLogout();
                            break;
                        case 10:
                            listener.onPayResult(10, msg);
                            break;
                        case 11:
                            listener.onPayResult(11, msg);
                            break;
                        case 36:
                            listener.onExitSDK(36, null);
                            break;
                    }
                }
            });
        }

        @Override
        public void onLoginResult(String data) {
            // Handled only when isFenledor() is true or status is 1 (status is set by switchLogin);
            // otherwise the login data is ignored.
            if (isFenledor() || getStatus() == 1) {
                // Reads uid, user_name, access_token and sdk_token. A missing key or a non-numeric
                // uid throws JSONException, which reports failure 5 in place of success 4.
                ZwToken token = new ZwToken();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    token.setUserID(jsonObject.getLong("uid"));
                    token.setUsername(jsonObject.getString("user_name"));
                    // getString returns the text null for a JSON null, so that case is stored as
                    // an empty token rather than the word null.
                    if (jsonObject.getString("access_token").equals("null")) {
                        token.setToken("");
                    } else {
                        token.setToken(jsonObject.getString("access_token"));
                    }
                    token.setSdkToken(jsonObject.getString("sdk_token"));
                    // The token is stored on ZwSDK before the listener hears of it, so a caller
                    // reading ZwSDK's token from onLoginResult gets the new one.
                    ZwSDK.getInstance().setZWToken(token);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onLoginResult(5, null);
                    return;
                }
                listener.onLoginResult(4, token);
            }
        }

        @Override
        public void onLogout() {

        }

        @Override
        public void onAuthResult(ZwToken authResult) {
            Log.d("fenledor", "suc: " + authResult.isSuc());
            if (!authResult.isSuc()) {
                listener.onLoginResult(5, null);
                return;
            }
            listener.onLoginResult(4, authResult);
        }
    };
    /**
     * An empty partner id is written back into ZwBaseInfo as 162, so later reads see that value
     * too. Only 162 and 168 return true; for example, a zw_partner_id of 170 returns false.
     */
    public boolean isFenledor(){
        if (TextUtils.isEmpty(ZwBaseInfo.gPartner_id)) {
            ZwBaseInfo.gPartner_id = "162";
        }
        if (ZwBaseInfo.gPartner_id.equals("168") || ZwBaseInfo.gPartner_id.equals("162")) {
            return true;
        }
        return false;
    }

    public void init(Activity activity) {
        // install is sent with the init request. This class sets it to 1 when the fenledor_activate
        // flag is unset and never sets it back to 0.
        if (!ZwControlCenter.getInstance().isActive(activity)) {
            this.install = 1;
        }
        initGame(activity);
    }

    /**
     * On code 200 the init data is stored on ZwSDK before any branching, because the routing
     * methods read it. Any other code, or a failed request, reports result 2.
     */
    private void initGame(final Activity activity) {
        Log.e("fenledor", "initGame: ");
        InitAPI.initSDK(activity, install, new ZwHttpCallback<InitBean>() {
            @Override
            public void onSuccess(InitBean data) {
                if (data.getCode() == 200) {
                    ZwSDK.getInstance().setInitData(data);
                    // Switch 1 saves fenledor_activate and reports result 1. Otherwise QianYouSDK
                    // init runs, and no result is sent from here.
                    if (data.getData().getSwitch_appleCheck() == 1) {
                        // Saves fenledor_activate as true; isActive reads that same key on later
                        // runs, and init then leaves install unchanged.
                        ZwUtils.setSharePreferences(activity, "fenledor_activate", true);
                        ZwSDK.getInstance().onResult(1, "fenledor sdk init success");
                    } else {
                        QianYouSDK.getInstance().initSDK(activity);

                    }
                } else {
                    ZwSDK.getInstance().onResult(2, "fenledor sdk init fail");
                }
            }

            @Override
            public void onFailed(String msg) {
                ZwSDK.getInstance().onResult(2, "fenledor sdk init fail");
            }
        });
    }

    public int getTargetSdkVersion(Context context) {
        return ZwUtils.getTargetSdkVersion(context);
    }


    /**
     * Asks the server which login path to use and starts that login.
     */
    private void switchLogin(final Activity activity) {
        LoginImplAPI.switchLogin(new ZwHttpCallback<SwitchLoginBean>() {
            @Override
            public void onSuccess(SwitchLoginBean data) {
                if (data.getCode() == 200) {
                    // The status is stored before branching: 2 uses FenledorUser login, any other
                    // value uses ZwLoginControl. Non-200 responses and failures do nothing.
                    setStatus(data.getData().getStatus());
                    if (data.getData().getStatus() == 2) {
                        FenledorUser.getInstance().login();
                    } else {
                        ZwLoginControl.getInstance().sdkLogin(activity);
                    }
                }
            }

            @Override
            public void onFailed(String msg) {

            }
        });


    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
