package jy.sdk.gamesdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import jy.sdk.common.utils.misc.UIUtil;
import jy.sdk.gamesdk.GameService;
import jy.sdk.gamesdk.activity.LoginActivity;
import jy.sdk.gamesdk.api.ApiClient;
import jy.sdk.gamesdk.api.IApiCallBack;

import org.json.JSONObject;

/**
 * 账号登录
 */
public class LoginMainFragment extends DialogFragment {
    private boolean canceledOnTouchOutside = true;
    private EditText accountEdit;
    private EditText passwordEdit;

    public void setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        accountEdit = new EditText(activity);
        accountEdit.setHint("账号");
        accountEdit.setSingleLine(true);
        layout.addView(accountEdit);
        passwordEdit = new EditText(activity);
        passwordEdit.setHint("密码");
        passwordEdit.setSingleLine(true);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(passwordEdit);
        Button loginButton = new Button(activity);
        loginButton.setText("登录");
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        layout.addView(loginButton);

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    private void login() {
        final Activity activity = getActivity();
        final String account = accountEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            Toast.makeText(activity, "请输入账号和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        ApiClient.getInstance().sdkNormalLogin(activity, account, password, new IApiCallBack() {
            @Override
            public void onFinish(final JSONObject result) {
                UIUtil.runUI(activity, new Runnable() {
                    @Override
                    public void run() {
                        if ("YHDL_000".equals(result.optString("status"))) {
                            JSONObject data = result.optJSONObject("data");
                            String sid = data.optString("sid");
                            GameService.syncUser(activity, account, password, sid, true);
                            dismissAllowingStateLoss();
                            activity.finish();
                            LoginActivity.onLoginSuc(sid, data.optString("userId"));
                        } else {
                            Toast.makeText(activity, result.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /** 返回键关闭登录框：登录失败 */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        getActivity().finish();
        LoginActivity.onLoginFailed("取消登录");
    }
}
