/*
 * Public entry point the game calls into. init requests phone-state and storage permissions when
 * any is lacking, then starts ZwConnectSDK. Login, logout, anti-addiction query, extra data, exit
 * and pay are passed straight to ZwConnectSDK. The lifecycle hooks forward each activity event to
 * ZwSDK, and all but onCreate and the three empty launcher hooks also forward it to QianYouSDK.
 * Hooks that take no Activity use the one stored by init, so init must run first.
 */
package com.fenledor.mobile.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.mobile.activity.ZwCommonWebActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.qianyou.QianYouSDK;
import com.fenledor.mobile.utils.PermissionsUtils;

public class ZwPlatform {

    private static ZwPlatform instance;
    /**
     * Set by init. onBackPressed, onConfigurationChanged, onNewIntent, onActivityResult and
     * onWindowFocusChanged receive no Activity and pass this one to QianYouSDK.
     */
    private Activity activity;
    private boolean mIsMoreAct = false;
    /**
     * init skips the request only when none of these is lacking.
     */
    private String[] permissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Orientation codes a caller can give zwSetScreenOrientation, which hands them to
     * ZwControlCenter unchanged.
     */
    public static final int SCREEN_ORIENTATION_PORTRAIT = 0;
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;
    public static final int SCREEN_ORIENTATION_AUTO = 2;
    public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 3;

    public static ZwPlatform getInstance() {
        if (instance == null) {
            instance = new ZwPlatform();
        }
        return instance;
    }

    //=====================sdk======================

    /**
     * 初始化SDK
     */
    public void init(final Activity activity, final ZwInitListener listener) {
        this.activity = activity;
        // The listener hears back either through ZwConnectSDK.initSDK or, on refusal, with code 2
        // and a failure message.
        if (PermissionsUtils.getInstance().lacksPermissions(activity, permissions)) {
            Log.e("fenledor", "fenledor sdk 进行权限申请");
            // Grant results reach PermissionsUtils through onRequestPermissionResult further down
            // in this class.
            PermissionsUtils.getInstance().requestPermission(activity, permissions, new PermissionsUtils.IPermissionsResult() {
                @Override
                public void passPermissons() {
                    Log.d("fenledor", "fenledor sdk passPermissons success");
                    ZwConnectSDK.getInstance().initSDK(activity, listener);
                }

                @Override
                public void forbitPermissons() {
                    Log.d("fenledor", "fenledor sdk forbitPermissons fail");
                    listener.onInitResult(2, "Permissions Request Fail");
                }
            });
        } else {
            Log.e("fenledor", "fenledor sdk 权限已全部申请");
            ZwConnectSDK.getInstance().initSDK(activity, listener);
        }
    }

    /**
     * 登陆
     */
    public void login(Activity activity) {
        ZwConnectSDK.getInstance().loginSDK(activity);
    }

    /**
     * 登出
     */
    public void logout(Activity activity) {
        ZwConnectSDK.getInstance().logout(activity);
    }

    /**
     * 防沉迷认证信息查询
     */
    public void queryAntiAddiction(Activity activity) {
        ZwConnectSDK.getInstance().queryAntiAddiction(activity);
    }

    /**
     * 提交扩展数据
     */
    public void submitExtraData(ZwUserExtraData extraData) {
        ZwConnectSDK.getInstance().submitExtraData(extraData);
    }

    /**
     * <p>通用退出SDK</p>
     */
    public void exitSDK(final Activity activity) {
        ZwConnectSDK.getInstance().exitSDK(activity);
    }

    /**
     * Only logs; onDestroy calls it before the process ends.
     */
    public void exitGame(Activity activity) {
        Log.e("fenledor", "exitGame: ");
    }

    /**
     * 支付
     */
    public void pay(Activity activity, ZwPayParams zwPayParams) {
        ZwConnectSDK.getInstance().pay(activity, zwPayParams);
    }

    /**
     * 客服
     */
    public void service(Activity activity) {
        // The query is built as user_id, game_id, game_pkg, partner_id, and the values are
        // appended as they are, without URL encoding.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("user_id");
        stringBuffer.append("=");
        stringBuffer.append(ZwSDK.getInstance().getSDKUserID());
        stringBuffer.append("&");
        stringBuffer.append("game_id");
        stringBuffer.append("=");
        stringBuffer.append(ZwBaseInfo.gGame_id);
        stringBuffer.append("&");
        stringBuffer.append("game_pkg");
        stringBuffer.append("=");
        stringBuffer.append(ZwBaseInfo.gGame_pkg);
        stringBuffer.append("&");
        stringBuffer.append("partner_id");
        stringBuffer.append("=");
        stringBuffer.append(ZwBaseInfo.gPartner_id);
        Intent intent = new Intent(activity, ZwCommonWebActivity.class);
        intent.putExtra("url", "http://203.0.113.10/v3/game/gamekefu?" + stringBuffer);
        activity.startActivity(intent);
    }

    /**
     * 设置屏幕方向
     */
    public void zwSetScreenOrientation(int screenOrientationSensorLandscape) {
        // The argument is passed on as given; it can be any of the SCREEN_ORIENTATION_ constants
        // above.
        ZwControlCenter.getInstance().setScreenOrientation(screenOrientationSensorLandscape);
    }

    /**
     * 获取sdk版本号
     */
    public String getZwSdkVersion() {
        // Returned as a fixed literal.
        return "3.0.0";
    }

    //=====================页面周期======================

    public void onLauncherCreate(Activity activity) {
    }

    public void onLauncherNewIntent(Intent intent) {
    }

    public void onLauncherResume(Activity activity) {
    }

    public void onCreate(Activity activity) {
        Log.e("fenledor", "onCreate");
        // Only ZwSDK is told here; QianYouSDK gets no create event from this hook.
        ZwSDK.getInstance().onCreate();
    }

    public void onStart(Activity activity) {
        Log.e("fenledor", "onStart");
        ZwSDK.getInstance().onStart();
        QianYouSDK.getInstance().onStart(activity);
    }

    public void onResume(Activity activity) {
        Log.e("fenledor", "onResume");
        ZwSDK.getInstance().onResume();
        QianYouSDK.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        Log.e("fenledor", "onPause");
        ZwSDK.getInstance().onPause();
        QianYouSDK.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        Log.e("fenledor", "onStop");
        ZwSDK.getInstance().onStop();
        QianYouSDK.getInstance().onStop(activity);
    }

    /**
     * Forwards the event, then System.exit(0) ends the whole process, so nothing queued to run
     * after this hook in the process will run.
     */
    public void onDestroy(Activity activity) {
        Log.e("fenledor", "onDestroy");
        exitGame(activity);
        ZwSDK.getInstance().onDestroy();
        QianYouSDK.getInstance().onDestory(activity);
        System.exit(0);
    }

    public void onRestart(Activity activity) {
        Log.e("fenledor", "onRestart");
        ZwSDK.getInstance().onRestart();
        QianYouSDK.getInstance().onRestart(activity);
    }

    // 返回键按下
    public void onBackPressed() {
        Log.e("fenledor", "onBackPressed");
        ZwSDK.getInstance().onBackPressed();
        QianYouSDK.getInstance().onBackPressed(activity);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.e("fenledor", "onConfigurationChanged");
        ZwSDK.getInstance().onConfigurationChanged(newConfig);
        QianYouSDK.getInstance().onConfigurationChanged(activity, newConfig);

    }

    /**
     * PermissionsUtils gets the results first, since init's permission request went through it,
     * then ZwSDK and QianYouSDK get the same arrays.
     */
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.e("fenledor", "onRequestPermissionResult");
        PermissionsUtils.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        ZwSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
        QianYouSDK.getInstance().onRequestPermissionResult(activity, requestCode, permissions, grantResults);
    }

    public void onNewIntent(Intent intent) {
        Log.e("fenledor", "onNewIntent");
        ZwSDK.getInstance().onNewIntent(intent);
        QianYouSDK.getInstance().onNewIntent(activity, intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("fenledor", "onActivityResult");
        ZwSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        QianYouSDK.getInstance().onActiviyResult(activity, requestCode, resultCode, data);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        Log.e("fenledor", "onWindowFocusChanged");
        ZwSDK.getInstance().onWindowFocusChanged(hasFocus);
        QianYouSDK.getInstance().onWindowFocusChanged(activity, hasFocus);
    }
}
