/*
 * Implements the SDK contract by delegating each operation: login and payment open SDK activities,
 * role data and exit go through ApiClient, and init records the game's orientation before fetching
 * init data through GameService. initInApplication must run first, because it sets the GameService
 * context and opens the local user database. Payment needs a logged-in GameService user and reads
 * the order held in params.getJyOrder(). Exit shows a confirm dialog whose text may come from the
 * server.
 */
package jy.sdk.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.text.TextUtils;

import jy.sdk.common.abs.innercallbacks.IDialogListener;
import jy.sdk.common.utils.misc.FLogger;
import jy.sdk.common.utils.misc.UIUtil;
import jy.sdk.gamesdk.activity.LoginActivity;
import jy.sdk.gamesdk.activity.PayActivity;
import jy.sdk.gamesdk.api.ApiClient;
import jy.sdk.gamesdk.api.IApiCallBack;
import jy.sdk.gamesdk.db.UserDbUtils;
import jy.sdk.shell.proxy.JyPayParams;
import jy.sdk.shell.proxy.JyUserExtraData;

import org.json.JSONObject;

public class SdkApi implements ISdkApi {
    private static final String TAG = "jy_sdk";
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static SdkApi instance;

    public static SdkApi getInstance() {
        if (instance == null) {
            instance = new SdkApi();
        }
        return instance;
    }

    @Override
    public void initInApplication(Application application) {
        GameService.context = application.getApplicationContext();
        UserDbUtils.init(application);
    }

    @Override
    public void initSdk(Activity activity, IJyInitListener listener) {
        // Captured before init data is fetched, so SDK screens opened later can match the game's
        // orientation through Global.
        Global.GAME_ORIENTATION = activity.getRequestedOrientation();
        GameService.getInitData(activity, listener);
    }

    @Override
    public void login(Activity activity, IJyLoginListener listener) {
        LoginActivity.showLoginView(activity, listener);
    }

    @Override
    public void logout(Activity activity, boolean isRelativeExit) {
        // A null LoginActivity.cpActivity counts as never logged in: a warning is logged and
        // nothing else happens.
        if (LoginActivity.cpActivity == null) {
            FLogger.w(TAG, "未登录过，无需登出");
            return;
        }
        LoginActivity.onLogout(true);
    }

    @Override
    public void submitData(Activity activity, JyUserExtraData data) {
        // The server reply is only logged; the game gets no result from submitData.
        ApiClient.getInstance().sdkRecordRoleInfo(activity, data, new IApiCallBack() {
            @Override
            public void onFinish(JSONObject result) {
                FLogger.i(TAG, "角色信息上报：" + result);
            }
        });
    }

    @Override
    public void pay(Activity activity, JyPayParams params, IJyPayListener listener) {
        // Without a current user, the listener fails at once with a not-logged-in message and no
        // payment screen opens.
        if (GameService.currentUser == null) {
            listener.onPayFail("未登录");
            return;
        }
        // The order URL is built from params, and the order's message goes with the listener to
        // the payment screen.
        PayActivity.showPayView(activity, ApiClient.getInstance().sdkGetOrderUrl(activity, params), params.getJyOrder().getMsg(), listener);
    }

    @Override
    public void exit(final Activity activity, final IDialogListener listener) {
        ApiClient.getInstance().sdkExit(activity, new IApiCallBack() {
            @Override
            public void onFinish(JSONObject result) {
                String msg = result.optString("msg");
                // Server text is used only when status is EXIT_000 and msg is not empty; any other
                // status, or an empty msg, falls back to the default question.
                final String message = "EXIT_000".equals(result.optString("status")) && !TextUtils.isEmpty(msg) ? msg : "确定退出游戏吗？";
                // Dialog creation goes to the UI thread, so it works whichever thread delivers
                // onFinish.
                UIUtil.runUI(activity, new Runnable() {
                    @Override
                    public void run() {
                        // The dialog can be cancelled by default, so closing it with back or an
                        // outside touch calls neither confirm nor cancel.
                        new AlertDialog.Builder(activity)
                                .setMessage(message)
                                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        listener.confirm();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        listener.cancel();
                                    }
                                })
                                .show();
                    }
                });
            }
        });
    }

    /** 悬浮按钮挂在游戏Activity的视图上，随Activity显示与隐藏 */
    @Override
    public void onResume(Activity activity) {
        // Only logs; nothing is shown or hidden here.
        FLogger.d(TAG, "SdkApi onResume");
    }

    @Override
    public void onPause(Activity activity) {
        FLogger.d(TAG, "SdkApi onPause");
    }

    @Override
    public void onDestroy(Activity activity) {
        // Destroy is passed on to GameService with the game's activity.
        GameService.onCpDestroy(activity);
    }
}
