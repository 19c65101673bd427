package com.fenledor.mobile.activity.login;

import static com.fenledor.example.OwnSteps.ACCOUNT;
import static com.fenledor.example.OwnSteps.PASSWORD;
import static com.fenledor.example.OwnSteps.openLogin;
import static com.fenledor.example.OwnSteps.register;
import static com.fenledor.example.OwnSteps.root;
import static com.fenledor.example.OwnSteps.signIn;
import static com.fenledor.example.OwnSteps.textedCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.fenledor.example.GameActivity;
import com.fenledor.example.OwnSteps;
import com.fenledor.example.Player;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.platform.ZwPlatform;
import com.fenledor.mobile.utils.ZwLoginUtil;
import com.fenledor.mobile.utils.ZwUtils;

import java.io.File;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServer;

/** Login in own mode: the account screen's forms, each ending in onLoginResult(4); saved accounts and auto login. */
@RunWith(RobolectricTestRunner.class)
public class OwnLoginTest {
    private static final String PHONE = "13800000001";
    private StandInServer server;
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(1).useForSdk();
        GameActivity.callbacks.clear();
        game = Player.startGame();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void expectLogin(int seen, String uidAndName) {
        Player.waitForCallback(seen, "onLoginResult(4, " + uidAndName + ")");
    }

    private String typed(Activity screen, String hint) {
        return Player.find(root(screen), hint).getText().toString();
    }

    /** The server's answer code to one account request. */
    private static int answer(Consumer<ZwHttpCallback<BaseResponse>> request) {
        final BaseResponse[] answer = new BaseResponse[1];
        request.accept(new ZwHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                answer[0] = data;
            }

            @Override
            public void onFailed(String msg) {
            }
        });
        Player.waitFor("answer", () -> answer[0] != null);
        return answer[0].getCode();
    }

    @Test
    public void eachFormLogsThePlayerIn() {
        // the game's orientation setting reaches the screen
        ZwPlatform.getInstance().zwSetScreenOrientation(ZwPlatform.SCREEN_ORIENTATION_LANDSCAPE);
        Activity login = openLogin(game);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, login.getRequestedOrientation());

        // empty fields are refused before any request
        int asked = server.calls.size();
        Player.tap(root(login), "登录");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        Player.type(root(login), "账号", ACCOUNT);
        Player.tap(root(login), "登录");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, server.calls.size());

        int seen = GameActivity.callbacks.size();
        register(login, ACCOUNT, PASSWORD);
        expectLogin(seen, "10001 " + ACCOUNT);
        OwnSteps.play("logout", game, server);

        // a wrong password shows the server's message and the form stays
        login = openLogin(game);
        signIn(login, ACCOUNT, "wrong");
        Player.waitForToast("密码错误");
        assertFalse(login.isFinishing());
        seen = GameActivity.callbacks.size();
        signIn(login, ACCOUNT, PASSWORD);
        expectLogin(seen, "10001 " + ACCOUNT);
        OwnSteps.play("logout", game, server);

        // phone register: a wrong code is refused, the texted one registers
        login = openLogin(game);
        Player.tap(root(login), "手机注册");
        textedCode(login, server, PHONE);
        String code = typed(login, "验证码");
        Player.type(root(login), "验证码", "000000");
        Player.type(root(login), "密码", "phonepw");
        Player.tap(root(login), "注册");
        Player.waitForToast("验证码错误");
        seen = GameActivity.callbacks.size();
        Player.type(root(login), "验证码", code);
        Player.tap(root(login), "注册");
        expectLogin(seen, "10002 " + PHONE);
        OwnSteps.play("logout", game, server);

        // forgot password: reset with a texted code, then the form holds the account and the new password
        login = openLogin(game);
        Player.tap(root(login), "忘记密码");
        textedCode(login, server, PHONE);
        Player.type(root(login), "密码", "newpw");
        Player.tap(root(login), "重置密码");
        Player.waitForToast("密码已重置");
        assertEquals("findpwd", server.params.get("/fenledor/message/sms").get("code_type"));
        seen = GameActivity.callbacks.size();
        Player.tap(root(login), "登录");
        expectLogin(seen, "10002 " + PHONE);
        assertEquals("newpw", server.params.get("/fenledor/account/login").get("password"));

        // a password change needs the old password; the new one then logs in, the old one no longer
        assertEquals(401, answer(cb -> LoginImplAPI.modifyPassword(ACCOUNT, "wrong", "pw2", "pw2", cb)));
        assertEquals(200, answer(cb -> LoginImplAPI.modifyPassword(ACCOUNT, PASSWORD, "pw2", "pw2", cb)));
        assertEquals(401, answer(cb -> LoginImplAPI.login(ACCOUNT, PASSWORD, cb)));
        assertEquals(200, answer(cb -> LoginImplAPI.login(ACCOUNT, "pw2", cb)));

        // login data without a uid is a failed login, not a half-filled token
        seen = GameActivity.callbacks.size();
        ZwSDK.getInstance().onLoginResult("{\"user_name\":\"" + ACCOUNT + "\",\"access_token\":\"t\",\"sdk_token\":\"s\"}");
        Player.waitForCallback(seen, "onLoginResult(5, null)");
    }

    @Test
    public void savedAccountsAndAutoLogin() throws Exception {
        // auto login with nothing saved falls back to the login form, asking nothing
        ZwUtils.setSharePreferences(game, "fenledor_auto_login", true);
        Activity login = openLogin(game);
        assertEquals("auto", login.getIntent().getStringExtra("loginType"));
        assertFalse(server.calls.contains("/fenledor/account/login"));

        // quick login creates an account; both it and a registered one are saved
        int seen = GameActivity.callbacks.size();
        Player.tap(root(login), "快速登录");
        expectLogin(seen, "10001 zw10001");
        OwnSteps.play("logout", game, server);
        register(openLogin(game), ACCOUNT, PASSWORD);
        expectLogin(seen, "10002 " + ACCOUNT);

        // logged in once, the next login signs in by itself with the last account
        seen = GameActivity.callbacks.size();
        assertEquals("auto", openLogin(game).getIntent().getStringExtra("loginType"));
        expectLogin(seen, "10002 " + ACCOUNT);
        OwnSteps.play("logout", game, server);

        // the form holds the last account; picking the quick one signs in with its saved password
        login = openLogin(game);
        assertEquals(ACCOUNT, typed(login, "账号"));
        seen = GameActivity.callbacks.size();
        Player.tap(root(login), "zw10001");
        Player.tap(root(login), "登录");
        expectLogin(seen, "10001 zw10001");
        OwnSteps.play("logout", game, server);

        // deleting the last account drops it from the list, the file and the form
        login = openLogin(game);
        assertEquals("zw10001", typed(login, "账号"));
        Player.tap(root(login), "删除");
        assertNull(Player.find(root(login), "zw10001"));
        assertEquals(ACCOUNT, typed(login, "账号"));
        assertEquals(1, ZwLoginUtil.getLoginInfo(game).size());
        // the list holds passwords: it stays in the app's own files, none of it on external storage
        File external = game.getExternalFilesDir(null);
        assertTrue(external == null || external.list().length == 0);
    }
}
