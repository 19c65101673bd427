package jy.sdk.gamesdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import jy.sdk.common.utils.misc.UIUtil;
import jy.sdk.gamesdk.GameService;
import jy.sdk.gamesdk.activity.LoginActivity;
import jy.sdk.gamesdk.api.ApiClient;
import jy.sdk.gamesdk.api.IApiCallBack;
import jy.sdk.gamesdk.entity.InitInfo;

import org.json.JSONObject;

/**
 * 自动登录。type 2：用上次的sid登录；失败或其他类型转到账号登录
 */
public class AutoLoginFragment extends DialogFragment {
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
        if (getArguments().getInt("type") != 2) {
            toLoginMain(activity, null);
            return;
        }
        ApiClient.getInstance().sdkAutoLogin(activity, GameService.currentUser.getSid(), new IApiCallBack() {
            @Override
            public void onFinish(final JSONObject result) {
                UIUtil.runUI(activity, new Runnable() {
                    @Override
                    public void run() {
                        if ("YHDL_000".equals(result.optString("status"))) {
                            JSONObject data = result.optJSONObject("data");
                            String sid = data.optString("sid");
                            GameService.syncUser(activity, data.optString("account"), data.optString("password"), sid, true);
                            dismissAllowingStateLoss();
                            activity.finish();
                            LoginActivity.onLoginSuc(sid, data.optString("userId"));
                        } else {
                            toLoginMain(activity, result.optString("msg"));
                        }
                    }
                });
            }
        });
    }

    private void toLoginMain(Activity activity, String msg) {
        if (msg != null && msg.length() > 0) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
        dismissAllowingStateLoss();
        ((LoginActivity) activity).showLoginMainFragment(InitInfo.defaultCheck);
    }
}
