/*
 * One dialog whose upper area, form, is cleared and rebuilt to switch between account login,
 * registration, phone-code login and password reset, while the agreement checkbox below it stays
 * across switches. Submit buttons check their fields for emptiness, and login and registration
 * buttons also require the ticked agreement, before calling ApiClient. Replies come through
 * UiCallBack, and loginDone decides success, saves the user, closes the dialog and its Activity
 * and notifies LoginActivity. Cancelling the dialog finishes the Activity and reports a failed
 * login.
 */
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import jy.sdk.common.utils.misc.UIUtil;
import jy.sdk.gamesdk.GameService;
import jy.sdk.gamesdk.activity.LoginActivity;
import jy.sdk.gamesdk.api.ApiClient;
import jy.sdk.gamesdk.api.IApiCallBack;
import jy.sdk.gamesdk.entity.InitInfo;

import org.json.JSONObject;

/**
 * 登录主界面：账号登录、注册、游客登录、手机验证码登录、找回密码，在同一个对话框内切换
 */
public class LoginMainFragment extends DialogFragment {
    /**
     * Read only in onCreateDialog, so setCanceledOnTouchOutside must be called before the dialog
     * is created to take effect.
     */
    private boolean canceledOnTouchOutside = true;
    /**
     * Rebuilt by each show method; field and button append to it in call order, so call order is
     * the on-screen order.
     */
    private LinearLayout form;
    /**
     * Lives outside form, so its ticked state survives switching screens.
     */
    private CheckBox agreement;

    public void setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        layout.addView(form);
        agreement = new CheckBox(activity);
        agreement.setText("我已阅读并同意用户协议");
        // Only checkType 1 pre-ticks the box; any other value, or a missing argument read as 0,
        // leaves it clear.
        agreement.setChecked(getArguments().getInt("checkType") == 1);
        layout.addView(agreement);
        // Must follow the creation of form, which showLogin fills.
        showLogin(getArguments().getStringArray("accountParam"));

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    /** 账号登录，accountParam 依次为账号、密码 */
    private void showLogin(String[] accountParam) {
        form.removeAllViews();
        final EditText account = field("账号", false);
        final EditText password = field("密码", true);
        // A one-element array fills only the account and sets the password empty.
        if (accountParam != null) {
            account.setText(accountParam[0]);
            password.setText(accountParam.length > 1 ? accountParam[1] : "");
        }
        button("登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filled(account, password) && agreed()) {
                    // A null regType marks a plain login, so loginDone reports no registration.
                    ApiClient.getInstance().sdkNormalLogin(getActivity(), text(account), text(password),
                            loginCallBack(text(account), text(password), null));
                }
            }
        });
        button("注册账号", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRegister();
            }
        });
        button("游客登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreed()) {
                    // Guest registration needs no fields; the "fast" tag makes loginDone report a
                    // registration, with account and password taken only from the reply.
                    ApiClient.getInstance().sdkFastReg(getActivity(), loginCallBack(null, null, "fast"));
                }
            }
        });
        button("手机登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhoneLogin();
            }
        });
        button("忘记密码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFindPass();
            }
        });
    }

    private void showRegister() {
        form.removeAllViews();
        final EditText account = field("账号", false);
        final EditText password = field("密码", true);
        button("注册", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filled(account, password) && agreed()) {
                    // The "normal" tag makes loginDone report a registration after success.
                    ApiClient.getInstance().sdkNormalReg(getActivity(), text(account), text(password),
                            loginCallBack(text(account), text(password), "normal"));
                }
            }
        });
        backButton();
    }

    private void showPhoneLogin() {
        form.removeAllViews();
        final EditText phone = field("手机号", false);
        final EditText code = field("验证码", false);
        codeButton(phone, ApiClient.Vtype.PHONE_LOGIN);
        button("登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filled(phone, code) && agreed()) {
                    // No account or password is known locally, so loginDone relies on the reply's
                    // data for them.
                    ApiClient.getInstance().sdkPhoneLogin(getActivity(), text(phone), text(code), loginCallBack(null, null, null));
                }
            }
        });
        backButton();
    }

    /** 找回密码：先校验验证码，再重置；成功后回到账号登录并填好账号密码 */
    private void showFindPass() {
        form.removeAllViews();
        final EditText phone = field("手机号", false);
        final EditText code = field("验证码", false);
        final EditText password = field("新密码", true);
        codeButton(phone, ApiClient.Vtype.RESET_PASS);
        button("重置密码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!filled(phone, code, password)) {
                    return;
                }
                final Activity activity = getActivity();
                ApiClient.getInstance().sdkFindPassCheckVerify(activity, text(phone), text(code), new UiCallBack(activity) {
                    @Override
                    void onResult(JSONObject result) {
                        // Only status "YZM_000" continues to the reset call; any other reply shows
                        // its message and stops.
                        if (!"YZM_000".equals(result.optString("status"))) {
                            toast(activity, result.optString("msg"));
                            return;
                        }
                        // The fields are read again when the check reply arrives, so edits made
                        // while waiting are what gets sent.
                        ApiClient.getInstance().sdkFindPassReset(activity, text(phone), text(code), text(password), new UiCallBack(activity) {
                            @Override
                            void onResult(JSONObject result) {
                                toast(activity, result.optString("msg"));
                                if ("ZHMM_000".equals(result.optString("status"))) {
                                    // Back to the login screen with the phone number as account
                                    // and the new password filled in.
                                    showLogin(new String[]{text(phone), text(password)});
                                }
                            }
                        });
                    }
                });
            }
        });
        backButton();
    }

    /**
     * Adds a button that requests a code of the given purpose for the phone field's number,
     * refusing while that field is empty.
     */
    private void codeButton(final EditText phone, final ApiClient.Vtype type) {
        button("获取验证码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filled(phone)) {
                    final Activity activity = getActivity();
                    ApiClient.getInstance().sdkGetVerify(activity, type, new UiCallBack(activity) {
                        @Override
                        void onResult(JSONObject result) {
                            toast(activity, result.optString("msg"));
                        }
                    }, text(phone));
                }
            }
        });
    }

    private void backButton() {
        button("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogin(null);
            }
        });
    }

    /**
     * The hint doubles as the field name in filled's prompt, e.g. "请输入手机号".
     */
    private EditText field(String hint, boolean secret) {
        EditText edit = new EditText(getActivity());
        edit.setHint(hint);
        edit.setSingleLine(true);
        if (secret) {
            edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        form.addView(edit);
        return edit;
    }

    private void button(String text, View.OnClickListener listener) {
        Button button = new Button(getActivity());
        button.setText(text);
        button.setOnClickListener(listener);
        form.addView(button);
    }

    /**
     * Trimmed, so leading or trailing spaces are never sent.
     */
    private static String text(EditText edit) {
        return edit.getText().toString().trim();
    }

    /** 空输入不发请求 */
    private boolean filled(EditText... edits) {
        // Stops at the first empty field and names only that one; whitespace-only input counts as
        // empty because text trims it.
        for (EditText edit : edits) {
            if (TextUtils.isEmpty(text(edit))) {
                toast(getActivity(), "请输入" + edit.getHint());
                return false;
            }
        }
        return true;
    }

    /** 登录前须勾选用户协议 */
    private boolean agreed() {
        if (!agreement.isChecked()) {
            toast(getActivity(), TextUtils.isEmpty(InitInfo.userAgreementNotAllowDesc) ? "请先阅读并同意用户协议" : InitInfo.userAgreementNotAllowDesc);
        }
        return agreement.isChecked();
    }

    /**
     * The Activity is captured when the callback is built, at click time, and is the one used to
     * show the reply.
     */
    private IApiCallBack loginCallBack(final String account, final String password, final String regType) {
        final Activity activity = getActivity();
        return new UiCallBack(activity) {
            @Override
            void onResult(JSONObject result) {
                if (!loginDone(LoginMainFragment.this, result, account, password, regType)) {
                    toast(activity, result.optString("msg"));
                }
            }
        };
    }

    /**
     * 登录（或注册）成功：保存账号，关闭登录页并通知；返回false表示未成功
     */
    static boolean loginDone(DialogFragment fragment, JSONObject result, String account, String password, String regType) {
        // Success needs both a "data" object and status "YHDL_000" or "YHZC_000"; anything else
        // returns false and leaves the caller to show the message.
        String status = result.optString("status");
        JSONObject data = result.optJSONObject("data");
        if (data == null || !("YHDL_000".equals(status) || "YHZC_000".equals(status))) {
            return false;
        }
        Activity activity = fragment.getActivity();
        String sid = data.optString("sid");
        String userId = data.optString("userId");
        // Reply values win; the locally typed account and password are used only when the reply
        // lacks them, e.g. account login passes its fields while guest login passes null.
        GameService.syncUser(activity, data.optString("account", account), data.optString("password", password), sid, true);
        // Registration is reported before the login success, and only when a regType was given.
        if (regType != null) {
            LoginActivity.onReg(regType, userId);
        }
        // The dialog is dismissed and its Activity finished before the game is notified.
        fragment.dismissAllowingStateLoss();
        activity.finish();
        LoginActivity.onLoginSuc(sid, userId);
        return true;
    }

    /**
     * Null or empty messages are dropped, so callers may pass optString results unchecked.
     */
    static void toast(Activity activity, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** 接口回调转到主线程 */
    abstract static class UiCallBack implements IApiCallBack {
        private final Activity activity;

        UiCallBack(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onFinish(final JSONObject result) {
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    onResult(result);
                }
            });
        }

        /**
         * Delivered through UIUtil.runUI rather than called directly from onFinish, so
         * implementations may change views.
         */
        abstract void onResult(JSONObject result);
    }

    /** 返回键关闭登录框：登录失败 */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Touching outside, when allowed, cancels too and lands here; dismissing after a
        // successful login is not a cancel and never does.
        super.onCancel(dialog);
        getActivity().finish();
        LoginActivity.onLoginFailed("取消登录");
    }
}
