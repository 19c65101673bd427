package com.fenledor.mobile.activity.login;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.utils.ZwUtils;

/**
 * 账号页面。loginType："command" 登录，"auto" 自动登录，"bind" 绑定手机，"card" 实名认证；
 * isSave：登录（true）还是注册（false）后打开。
 */
public class ZwSelectLoginActivity extends Activity {
    private String loginType;
    private boolean isSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 8.0 上透明页面不能设置方向
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ZwBaseInfo.screenOrientation);
        }
        setContentView(ZwUtils.addRInfo("layout", "fenledor_activity_select_login"));
        loginType = getIntent().getStringExtra("loginType");
        isSave = getIntent().getBooleanExtra("isSave", false);
        Log.d("fenledor", "loginType: " + loginType + ", isSave: " + isSave);
    }
}
