/*
 * The intent extras pick the first form, and the form field then decides what submit sends. Each
 * form is inflated fresh into the shared container, so switching forms discards earlier input.
 * Every account request except the password reset goes through answer, which shows the loading
 * dialog and handles the shared success and failure steps. Saved accounts come from ZwLoginUtil
 * and can be removed through ZwGetAccountUtil. After a removal the login form is rebuilt so that
 * row positions match the new list.
 */
package com.fenledor.mobile.activity.login;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.entity.LoginInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.net.entity.ZwUserBean;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.platform.ZwConnectSDK;
import com.fenledor.mobile.platform.ZwLoginControl;
import com.fenledor.mobile.utils.ZwGetAccountUtil;
import com.fenledor.mobile.utils.ZwLoginUtil;
import com.fenledor.mobile.utils.ZwUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 账号页面。loginType："command" 登录，"auto" 自动登录，"bind" 绑定手机，"card" 实名认证；
 * isSave：登录（true）还是注册（false）后打开。
 * 表单（login、register、phone 手机注册、forget 找回密码、bind、card）换入 fenledor_select_login_form，
 * 标题和提交按钮的文字是 fenledor_title_表单名、fenledor_submit_表单名。
 * 账号应答成功后交给 ZwLoginControl.startFloatViewService（在游戏页面上继续），本页关闭。
 */
public class ZwSelectLoginActivity extends Activity {
    private boolean isSave;
    /**
     * Name of the form now shown; set by show before any submit path can run, because onCreate
     * always calls show or showLogin first.
     */
    private String form;
    /**
     * Starts empty. It keeps its previous content when reading the saved accounts throws a
     * JSONException.
     */
    private List<LoginInfo> accounts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 8.0 上透明页面不能设置方向
        if (ZwBaseInfo.screenOrientation >= 0 && Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ZwBaseInfo.screenOrientation);
        }
        setContentView(ZwUtils.addRInfo("layout", "fenledor_activity_select_login"));
        String loginType = getIntent().getStringExtra("loginType");
        isSave = getIntent().getBooleanExtra("isSave", false);
        Log.d("fenledor", "loginType: " + loginType + ", isSave: " + isSave);
        if ("bind".equals(loginType) || "card".equals(loginType)) {
            show(loginType);
        } else {
            showLogin();
            // 自动登录：用上次保存的账号登录；没有保存的账号时留在登录页
            if ("auto".equals(loginType) && !TextUtils.isEmpty(this.<EditText>view("fenledor_account").getText())) {
                submit();
            }
        }
    }

    /** 布局里各按钮的 android:onClick */
    public void onClick(View v) {
        // Dispatches on the resource entry name, so these strings must match the ids in the
        // layouts; any other id is ignored.
        switch (getResources().getResourceEntryName(v.getId())) {
            case "fenledor_submit":
                submit();
                break;
            case "fenledor_get_code":
                getCode();
                break;
            case "fenledor_quick":
                // Passing null as the password makes answer save the password returned in the
                // server response; the save flag is false.
                LoginImplAPI.quickLogin(this, answer(null, false));
                break;
            case "fenledor_to_register":
                show("register");
                break;
            case "fenledor_to_phone":
                show("phone");
                break;
            case "fenledor_to_forget":
                show("forget");
                break;
            case "fenledor_back":
                showLogin();
                break;
        }
    }

    /**
     * The forget and bind forms reuse the phone layout, but the title and submit strings are
     * looked up by the form name, for example fenledor_title_forget.
     */
    private void show(String name) {
        form = name;
        String layout = name.equals("forget") || name.equals("bind") ? "phone" : name;
        ViewGroup content = view("fenledor_select_login_form");
        // Clears the previous form's views before inflating, so typed text does not carry over.
        content.removeAllViews();
        getLayoutInflater().inflate(ZwUtils.addRInfo("layout", "fenledor_form_" + layout), content);
        this.<TextView>view("fenledor_select_login_title").setText(ZwUtils.addRInfo("string", "fenledor_title_" + name));
        this.<TextView>view("fenledor_submit").setText(ZwUtils.addRInfo("string", "fenledor_submit_" + name));
        // Binding needs only phone and code, and the user cannot go back to the login form from
        // it.
        if (name.equals("bind")) {
            view("fenledor_password").setVisibility(View.GONE);
            view("fenledor_back").setVisibility(View.GONE);
        }
    }

    /** 登录表单：填上上次的账号，列出保存的账号（点选填入，可删除） */
    private void showLogin() {
        show("login");
        try {
            accounts = ZwLoginUtil.getLoginInfo(this);
        } catch (JSONException e) {
            Log.e("fenledor", "getLoginInfo: " + e);
        }
        // Pre-fills the account and password fields with the account that ZwGetAccountUtil picks
        // from the saved list.
        LoginInfo last = ZwGetAccountUtil.getLastLoginInfo(this, accounts);
        fill(last.getU(), last.getP());
        LinearLayout list = view("fenledor_accounts");
        for (int i = 0; i < accounts.size(); i++) {
            // Each row captures its own index, so its delete action removes that entry from
            // accounts.
            final int position = i;
            final LoginInfo info = accounts.get(i);
            TextView name = new TextView(this);
            name.setText(info.getU());
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fill(info.getU(), info.getP());
                }
            });
            TextView delete = new TextView(this);
            delete.setText(ZwUtils.addRInfo("string", "fenledor_delete"));
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete(position);
                }
            });
            LinearLayout row = new LinearLayout(this);
            // Width 0 with weight 1 lets the name take the remaining width, which keeps the delete
            // text at the row's end.
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(delete);
            list.addView(row);
        }
    }

    private void fill(String account, String password) {
        this.<EditText>view("fenledor_account").setText(account);
        this.<EditText>view("fenledor_password").setText(password);
    }

    /**
     * Compares the row's account with the one stored under the "fenledor_account" preference. When
     * they match, both stored account and password are cleared. The entry is then removed and the
     * form rebuilt so that positions match the shorter list.
     */
    private void delete(int position) {
        // 删掉的是上次登录的账号时，登录页和自动登录不再用它
        if (accounts.get(position).getU().equals(ZwUtils.getStringKeyForValue(this, "fenledor_account"))) {
            ZwUtils.setSharePreferences(this, "fenledor_account", "");
            ZwUtils.setSharePreferences(this, "fenledor_password", "");
        }
        ZwGetAccountUtil.deleteLoginInfo(this, accounts, position);
        showLogin();
    }

    private void submit() {
        // Read once here and used only by the bind and card requests.
        String userId = ZwBaseInfo.gUser.getUser_id();
        final String[] in;
        switch (form) {
            case "login":
                // inputs returns null when a field is empty, and then no request is sent.
                if ((in = inputs("fenledor_account", "fenledor_password")) != null) {
                    // The typed password is the one passed on, with save set to true.
                    LoginImplAPI.login(in[0], in[1], answer(in[1], true));
                }
                break;
            case "register":
                if ((in = inputs("fenledor_account", "fenledor_password")) != null) {
                    LoginImplAPI.userRegister(in[0], in[1], answer(in[1], false));
                }
                break;
            case "phone":
                if ((in = inputs("fenledor_phone", "fenledor_code", "fenledor_password")) != null) {
                    // The values are phone, code and password, in that order; codeType() gives
                    // "reg" on this form.
                    LoginImplAPI.phoneRegister(in[0], in[1], codeType(), in[2], answer(in[2], false));
                }
                break;
            case "forget":
                if ((in = inputs("fenledor_phone", "fenledor_code", "fenledor_password")) != null) {
                    // Does not use answer, so no loading dialog is shown. On code 200 it goes back
                    // to the login form and fills in the username from the response and the new
                    // password; in is final so the callback can read in[2].
                    LoginImplAPI.forgetPassword(in[0], in[1], in[2], new ZwHttpCallback<ZwUserBean>() {
                        @Override
                        public void onSuccess(ZwUserBean data) {
                            ToastUtil.showShort(ZwSelectLoginActivity.this, data.getMessage());
                            if (data.getCode() == 200) {
                                showLogin();
                                fill(data.getData().getUsername(), in[2]);
                            }
                        }

                        @Override
                        public void onFailed(String msg) {
                            ToastUtil.showShort(ZwSelectLoginActivity.this, msg);
                        }
                    });
                }
                break;
            case "bind":
                if ((in = inputs("fenledor_phone", "fenledor_code")) != null) {
                    // An empty password tells answer not to save an account; the save flag comes
                    // from the isSave extra.
                    LoginImplAPI.bindingPhone(userId, in[0], in[1], answer("", isSave));
                }
                break;
            case "card":
                if ((in = inputs("fenledor_real_name", "fenledor_id_number")) != null) {
                    LoginImplAPI.bindingCard(userId, in[0], in[1], answer("", isSave));
                }
                break;
        }
    }

    /**
     * Sends the phone number with the code type of the current form: "reg" for phone, "findpwd"
     * for forget, "bindphone" for bind.
     */
    private void getCode() {
        String[] in = inputs("fenledor_phone");
        if (in == null) {
            return;
        }
        LoginImplAPI.getCode(in[0], codeType(), new ZwHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                ToastUtil.showShort(ZwSelectLoginActivity.this, data.getMessage());
            }

            @Override
            public void onFailed(String msg) {
                ToastUtil.showShort(ZwSelectLoginActivity.this, msg);
            }
        });
    }

    /** 短信验证码的 code_type，与 forgetPassword、bindingPhone 写定的一致 */
    private String codeType() {
        return form.equals("forget") ? "findpwd" : form.equals("bind") ? "bindphone" : "reg";
    }

    /** 各输入框的内容；有空的时提示“请输入…”并返回 null，不发请求 */
    private String[] inputs(String... ids) {
        // Stops at the first empty field, so only that field's hint is shown. Text is not trimmed,
        // so a field holding only spaces counts as filled. Example: ("fenledor_phone",
        // "fenledor_code") with the code empty shows one toast with the code hint and returns
        // null.
        String[] values = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            EditText field = view(ids[i]);
            values[i] = field.getText().toString();
            if (values[i].isEmpty()) {
                ToastUtil.showShort(this, getString(ZwUtils.addRInfo("string", "fenledor_please_input"), field.getHint()));
                return null;
            }
        }
        return values;
    }

    /**
     * 账号应答：成功时记下用户，交给 ZwLoginControl（防沉迷、绑定、回调游戏，都在游戏页面上），关闭本页；
     * 失败时提示服务器的消息。password 是要保存的密码：null 时用应答里的（快速登录新建的账号），
     * "" 时不保存账号（绑定手机、实名认证）。
     */
    private ZwHttpCallback<ZwUserBean> answer(final String password, final boolean save) {
        // Shown when answer is called, which is while the request's arguments are evaluated and
        // before the request method runs.
        ZwLoadingDialog.showDialogForLoading(this);
        return new ZwHttpCallback<ZwUserBean>() {
            @Override
            public void onSuccess(ZwUserBean data) {
                // A non-200 code goes through onFailed, so the dialog is closed and the server
                // message is shown.
                if (data.getCode() != 200) {
                    onFailed(data.getMessage());
                    return;
                }
                // Replaced before the hand-off so that later reads of gUser, such as the user_id
                // for bind and card, see the new account.
                ZwBaseInfo.gUser = data.getData();
                // Passes the game's activity from ZwConnectSDK, not this page, because this page
                // finishes right after.
                ZwLoginControl.getInstance().startFloatViewService(ZwConnectSDK.getInstance().getActivity(),
                        data.getData().getUsername(), password == null ? data.getData().getPassword() : password, save);
                finish();
            }

            @Override
            public void onFailed(String msg) {
                ZwLoadingDialog.cancelDialogForLoading();
                ToastUtil.showShort(ZwSelectLoginActivity.this, msg);
            }
        };
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(String id) {
        return (T) findViewById(ZwUtils.addRInfo("id", id));
    }
}
