/*
 * Contract for the SDK's game-facing operations: application and activity init, login, logout,
 * role data, payment, exit and three lifecycle hooks. Results come back through the nested
 * listener types, whose callbacks pass plain values rather than JSON.
 */
package jy.sdk.gamesdk;

import android.app.Activity;
import android.app.Application;

import java.util.Map;

import jy.sdk.common.abs.innercallbacks.IDialogListener;
import jy.sdk.shell.proxy.JyPayParams;
import jy.sdk.shell.proxy.JyUserExtraData;

public interface ISdkApi {

    void initInApplication(Application application);

    void initSdk(Activity activity, IJyInitListener listener);

    void login(Activity activity, IJyLoginListener listener);

    void logout(Activity activity, boolean isRelativeExit);

    void submitData(Activity activity, JyUserExtraData data);

    void pay(Activity activity, JyPayParams params, IJyPayListener listener);

    /**
     * Exit reports through the shared IDialogListener, so the caller learns whether the user
     * confirmed or cancelled.
     */
    void exit(Activity activity, IDialogListener listener);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);

    interface IJyInitListener {
        void initSuc(Map<String, String> param);

        void initFailed(String err);
    }

    interface IJyLoginListener {
        void onLoginSuc(String sid, String userId);

        void onLoginFailed(String msg);

        /** 每次登录成功都会回调（包括等待实名时） */
        void onLoginSucInner(String sid, String userId);

        void onReg(String type, String userId);

        void onLogout(boolean isLogOut);
    }

    /**
     * Besides success and failure, a payment can end in onPayQuery, which carries the order id and
     * pay type for a later lookup.
     */
    interface IJyPayListener {
        void onPaySuc(String msg);

        void onPayFail(String msg);

        /** 支付页关闭，结果需要查询 */
        void onPayQuery(String orderId, String payType);
    }
}
