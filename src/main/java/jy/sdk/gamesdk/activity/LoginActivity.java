/*
 * Hosts the SDK login screen and relays login results to the game's listener. showLoginView stores
 * the calling activity and listener in static fields, then starts this activity. onCreate adds one
 * fragment: sid auto login if the current user has a sid, app-token auto login if that is enabled
 * and an account exists, otherwise the main login fragment. The static callbacks all read those
 * static fields, so showLoginView must run first. When identification is mandatory, onLoginSuc
 * holds back the game's success callback until callBackLoginSuc runs, and isLoginSucc keeps that
 * callback to one per login.
 */
package jy.sdk.gamesdk.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import jy.sdk.common.utils.misc.FLogger;
import jy.sdk.gamesdk.GameService;
import jy.sdk.gamesdk.Global;
import jy.sdk.gamesdk.ISdkApi;
import jy.sdk.gamesdk.entity.InitInfo;
import jy.sdk.gamesdk.ui.AutoLoginFragment;
import jy.sdk.gamesdk.ui.LoginMainFragment;
import jy.sdk.gamesdk.utils.SpUtil;

public class LoginActivity extends Activity {
    private static final String TAG = "jy_sdk";
    public static final int ID_CONTENT = 1;

    /**
     * Set to this in onCreate before initContentView, which passes it to SpUtil.
     */
    private Context context;
    /**
     * The game's activity from showLoginView; passed to GameService on login success and logout.
     */
    public static Activity cpActivity;
    /**
     * Static, so it survives this activity; onLoginSuc clears it when identification is mandatory
     * and sets it otherwise.
     */
    private static boolean isLoginSucc = false;//本次登陆是否已经执行过回调
    private static ISdkApi.IJyLoginListener jyloginListener;
    /**
     * sid and userId keep the pair from the latest onLoginSuc so callBackLoginSuc can report it
     * later.
     */
    private static String sid = "";
    private static String userId = "";
    private FrameLayout containerView;
    private AutoLoginFragment autoLoginFragment;
    private LoginMainFragment loginMainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android 8.0 不允许透明Activity在目标版本大于26时固定方向
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O || getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.O) {
            setRequestedOrientation(Global.GAME_ORIENTATION);
        }
        context = this;
        initContentBack();
        initContentView();
    }

    /**
     * 初始化内容
     */
    private void initContentBack() {
        containerView = new FrameLayout(this);
        this.setContentView(containerView);
        // The container gets the fixed id ID_CONTENT, which is 1.
        containerView.setId(ID_CONTENT);
        containerView.requestFocus();
        containerView.setBackgroundColor(Color.parseColor("#00000000"));
    }

    /**
     * 初始化内容View
     */
    private void initContentView() {
        // A stored sid wins over the app token; the sid branch passes type 2 and the token branch
        // type 1. The use_app_token preference counts as true when unset.
        if (GameService.currentUser != null && !TextUtils.isEmpty(GameService.currentUser.getSid())) {
            FLogger.i(TAG, "使用sid自动登录");
            showAutoLoginFragment(2, "", true);
        } else if (SpUtil.getBoolean(context, "use_app_token", true) && !TextUtils.isEmpty(InitInfo.app_token_account)) {
            showAutoLoginFragment(1, "", true);
        } else {
            showLoginMainFragment(InitInfo.defaultCheck);
        }
    }

    /**
     * 显示自动登录
     */
    public void showAutoLoginFragment(int type, String param, boolean nextAuto) {
        // An instance is reused only while visible; otherwise a new one replaces the reference.
        if (autoLoginFragment == null || !autoLoginFragment.isVisible()) {
            autoLoginFragment = new AutoLoginFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("param", param);
        bundle.putBoolean("nextAuto", nextAuto);
        autoLoginFragment.setArguments(bundle);
        autoLoginFragment.setCancelable(false);
        // Both show methods add under the tag "LoginActivity", so this lookup matches whichever
        // fragment was added with it.
        if (autoLoginFragment.isAdded() && getFragmentManager().findFragmentByTag("LoginActivity") != null) {
            getFragmentManager().beginTransaction().show(autoLoginFragment).commitAllowingStateLoss();
        } else {
            // commitAllowingStateLoss commits even after the activity state is saved instead of
            // throwing, at the cost of the change being lost on restore.
            getFragmentManager().beginTransaction().add(autoLoginFragment, "LoginActivity").commitAllowingStateLoss();
        }
    }

    /**
     * 显示登录主要的Fragment
     */
    public void showLoginMainFragment(int type, String... accountParam) {
        FLogger.w(TAG, "try type sdk main...");
        if (loginMainFragment == null || !loginMainFragment.isVisible()) {
            loginMainFragment = new LoginMainFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("checkType", type);
        // The key is only set when at least one value is passed; with none, accountParam is absent
        // from the arguments.
        if (accountParam != null && accountParam.length > 0) {
            bundle.putStringArray("accountParam", accountParam);
        }
        loginMainFragment.setArguments(bundle);
        loginMainFragment.setCanceledOnTouchOutside(false);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        if (loginMainFragment.isAdded() && fragmentManager.findFragmentByTag("LoginActivity") != null) {
            beginTransaction.show(loginMainFragment).commitAllowingStateLoss();
        } else {
            beginTransaction.add(loginMainFragment, "LoginActivity").commitAllowingStateLoss();
        }
    }

    public static void onLoginSuc(String sid, String userId) {
        LoginActivity.sid = sid;
        LoginActivity.userId = userId;
        // identifySuccess is cleared on every successful login.
        InitInfo.identifySuccess = false;
        // With mandatory identification only the first-phase task (false) and the inner callback
        // run; otherwise both tasks run and the game is told at once.
        if (InitInfo.isMustIdentifySwitch) {
            isLoginSucc = false;
            GameService.dologinedTask(cpActivity, sid, false);
            FLogger.i(TAG, "SDK登录成功，等通知回调");
            jyloginListener.onLoginSucInner(sid, userId);
        } else {
            isLoginSucc = true;
            GameService.dologinedTask(cpActivity, sid, false);
            GameService.dologinedTask(cpActivity, sid, true);
            jyloginListener.onLoginSuc(sid, userId);
            jyloginListener.onLoginSucInner(sid, userId);
        }
    }

    /**
     * Sends the success held back by onLoginSuc, using its saved sid and userId, then runs the
     * second-phase task; a second call only logs.
     */
    public static void callBackLoginSuc() {
        if (!isLoginSucc) {
            jyloginListener.onLoginSuc(sid, userId);
            isLoginSucc = true;
            GameService.dologinedTask(cpActivity, sid, true);
        } else {
            FLogger.i(TAG, "上次登录成功后已进行过通知，无需再次进行");
        }
    }

    public static void onLoginFailed(String reason) {
        jyloginListener.onLoginFailed(reason);
    }

    public static void onLogout(boolean shouldRelogin) {
        // GameService handles logout before the game's listener hears of it.
        GameService.onCpLogout(cpActivity);
        jyloginListener.onLogout(shouldRelogin);
    }

    public static void onReg(String type, String userId) {
        jyloginListener.onReg(type, userId);
    }

    /**
     * A later call overwrites the stored activity and listener.
     */
    public static void showLoginView(Activity activity, ISdkApi.IJyLoginListener jyloginListener) {
        cpActivity = activity;
        LoginActivity.jyloginListener = jyloginListener;
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FLogger.d(TAG, "onDestroy");
        // Fragments still added are dismissed; any exception is logged so teardown carries on.
        try {
            if (loginMainFragment != null && loginMainFragment.isAdded()) {
                loginMainFragment.dismiss();
                loginMainFragment = null;
            }
            if (autoLoginFragment != null && autoLoginFragment.isAdded()) {
                autoLoginFragment.dismiss();
                autoLoginFragment = null;
            }
        } catch (Exception e) {
            FLogger.Ex(TAG, e);
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        FLogger.i(TAG, "按键onKeyDown_login");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        FLogger.i(TAG, "按键onKeyUp_login");
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        FLogger.i(TAG, "按键onBackPressed_login");
        super.onBackPressed();
    }
}
