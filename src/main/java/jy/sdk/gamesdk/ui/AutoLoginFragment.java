/*
 * Shows a "正在登录..." dialog and, on first start, logs in without user input: argument type 1 parses
 * the game-provided account JSON and logs in with it, any other type sends the saved session id. A
 * successful reply goes through LoginMainFragment.loginDone, which closes the login; a failure
 * toasts the server message and hands over to the manual login form on LoginActivity.
 */
package jy.sdk.gamesdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import jy.sdk.common.utils.misc.FLogger;
import jy.sdk.gamesdk.GameService;
import jy.sdk.gamesdk.activity.LoginActivity;
import jy.sdk.gamesdk.api.ApiClient;
import jy.sdk.gamesdk.entity.InitInfo;

import org.json.JSONObject;

/**
 * 自动登录。type 2：用上次的sid登录；type 1：用游戏端token换得的账号登录；失败转到账号登录
 */
public class AutoLoginFragment extends DialogFragment {
    /**
     * onStart runs each time the fragment becomes visible again, so this flag keeps the login
     * request to one.
     */
    private boolean isStarted = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        text.setText("正在登录...");
        text.setPadding(40, 40, 40, 40);
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(text);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isStarted) {
            return;
        }
        isStarted = true;
        final Activity activity = getActivity();
        if (getArguments().getInt("type") == 1) {
            appTokenLogin(activity);
            return;
        }
        // Requires GameService.currentUser to be set; its sid is sent for the session login.
        ApiClient.getInstance().sdkAutoLogin(activity, GameService.currentUser.getSid(), new LoginMainFragment.UiCallBack(activity) {
            @Override
            void onResult(JSONObject result) {
                if (!LoginMainFragment.loginDone(AutoLoginFragment.this, result, null, null, null)) {
                    toLoginMain(activity, result.optString("msg"));
                }
            }
        });
    }

    /** 游戏端token换得的账号：JSON，account、password */
    private void appTokenLogin(final Activity activity) {
        final String account;
        final String password;
        // Null text, invalid JSON or a missing key all throw here and fall back to the form with
        // no toast, because toast skips a null message.
        try {
            JSONObject info = new JSONObject(InitInfo.app_token_account);
            account = info.getString("account");
            password = info.getString("password");
        } catch (Exception e) {
            FLogger.Ex("jy_sdk", e);
            toLoginMain(activity, null);
            return;
        }
        ApiClient.getInstance().sdkNormalLogin(activity, account, password, new LoginMainFragment.UiCallBack(activity) {
            @Override
            void onResult(JSONObject result) {
                if (!LoginMainFragment.loginDone(AutoLoginFragment.this, result, account, password, null)) {
                    // The account is passed on so the login form opens with it filled and the
                    // password blank.
                    toLoginMain(activity, result.optString("msg"), account);
                }
            }
        });
    }

    private void toLoginMain(Activity activity, String msg, String... accountParam) {
        LoginMainFragment.toast(activity, msg);
        // Dismissed before the form is shown; the host must be a LoginActivity, as the cast below
        // requires.
        dismissAllowingStateLoss();
        ((LoginActivity) activity).showLoginMainFragment(InitInfo.defaultCheck, accountParam);
    }
}
