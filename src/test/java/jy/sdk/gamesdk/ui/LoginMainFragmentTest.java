package jy.sdk.gamesdk.ui;

import static com.fenledor.example.ChannelSteps.openLogin;
import static com.fenledor.example.Player.waitForCallback;
import static com.fenledor.example.Player.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fenledor.example.GameActivity;
import com.fenledor.example.Player;

import jy.sdk.gamesdk.GameService;
import jy.sdk.gamesdk.activity.LoginActivity;
import jy.sdk.gamesdk.db.UserDbUtils;
import jy.sdk.gamesdk.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServer;

/** Login in channel mode: auto login's fallback, then the login screen's forms, each ending in onLoginResult. */
@RunWith(RobolectricTestRunner.class)
public class LoginMainFragmentTest {
    private static final String PHONE = "13800000000";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0).useForSdk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachFormLogsThePlayerIn() {
        // a saved sid logs in by itself (AutoLoginFragment); an expired one falls back to the form
        SpUtil.setString(RuntimeEnvironment.getApplication(), "last_sid", "sid_expired");
        GameActivity game = Player.startGame();
        View login = openLogin(game);
        assertEquals("sid_expired", server.params.get("/jy/login/clogin").get("token"));
        assertEquals("登录已失效", ShadowToast.getTextOfLatestToast());

        // empty fields and an unticked agreement are refused before any request
        int asked = server.calls.size();
        Player.tap(login, "登录");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        Player.type(login, "账号", "nobody");
        Player.type(login, "密码", "x");
        Player.tap(login, "我已阅读并同意用户协议");
        Player.tap(login, "登录");
        assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, server.calls.size());
        Player.tap(login, "我已阅读并同意用户协议");

        // guest registration: the account is stored and the game gets its login
        int seen = GameActivity.callbacks.size();
        Player.tap(login, "游客登录");
        waitForCallback(seen, "onLoginResult(4");
        assertTrue(server.calls.contains("/jy/register/v3/fastr"));
        assertTrue(server.calls.contains("/fenledor/channel/login"));
        assertTrue(UserDbUtils.getInstance().queryByUsername(GameService.currentUser.getUserName()));

        // phone login with the texted code
        login = openLogin(game);
        Player.tap(login, "手机登录");
        Player.type(login, "手机号", PHONE);
        Player.tap(login, "获取验证码");
        waitForToast("验证码已发送");
        Player.type(login, "验证码", server.smsCode(PHONE));
        seen = GameActivity.callbacks.size();
        Player.tap(login, "登录");
        // (LoginActivity.onLoginSuc may report the guest login twice: wait for this account's uid)
        waitForCallback(seen, "onLoginResult(4, 10002 ");
        assertEquals(PHONE, GameService.currentUser.getUserName());

        // find password: a wrong code is refused, the right one resets and fills the login form
        login = openLogin(game);
        Player.tap(login, "忘记密码");
        Player.type(login, "手机号", PHONE);
        ShadowToast.reset();
        Player.tap(login, "获取验证码");
        waitForToast("验证码已发送");
        Player.type(login, "验证码", "000000");
        Player.type(login, "新密码", "newpass1");
        Player.tap(login, "重置密码");
        waitForToast("验证码错误");
        Player.type(login, "验证码", server.smsCode(PHONE));
        Player.tap(login, "重置密码");
        waitForToast("密码已重置");
        assertEquals(PHONE, Player.find(login, "账号").getText().toString());
        seen = GameActivity.callbacks.size();
        Player.tap(login, "登录");
        Player.waitFor("account login", () -> server.params.containsKey("/jy/login/v3/nlogin"));
        assertEquals("newpass1", server.params.get("/jy/login/v3/nlogin").get("password"));
        waitForCallback(seen, "onLoginResult(4, 10002 ");

        // a sid the server never issued fails the sid check: onLoginResult(5, null)
        seen = GameActivity.callbacks.size();
        LoginActivity.onLoginSuc("sid_unknown", "");
        waitForCallback(seen, "onLoginResult(5, null)");

        // a good sid, but the fenledor server answers channel/login with an error code
        server.channelLoginFails = true;
        seen = GameActivity.callbacks.size();
        LoginActivity.onLoginSuc(GameService.currentUser.getSid(), "");
        waitForCallback(seen, "onLoginResult(5, null)");
    }
}
