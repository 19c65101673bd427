/*
 * Covers the features available once a player is logged in under mode 1: float menu items, the
 * periodic online check, logout, role reporting, exit and the service page. Each test starts the
 * game against a local server, and most first register one account through logIn. Web pages are
 * checked through the URL last loaded into the page's WebView, and reports through the parameters
 * the server recorded.
 */
package com.fenledor.mobile.platform;

import static com.fenledor.example.OwnSteps.ACCOUNT;
import static com.fenledor.example.OwnSteps.PASSWORD;
import static com.fenledor.example.OwnSteps.floatLogo;
import static com.fenledor.example.OwnSteps.nextScreen;
import static com.fenledor.example.OwnSteps.openLogin;
import static com.fenledor.example.OwnSteps.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.fenledor.example.GameActivity;
import com.fenledor.example.OwnSteps;
import com.fenledor.example.Player;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.utils.ZwUtils;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StandInServer;

/** Own mode, a player logged in: float menu, online check, logout, role data, exit, service. */
@RunWith(RobolectricTestRunner.class)
public class OwnGameTest {
    private StandInServer server;
    private GameActivity game;
    private View screen;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(1).useForSdk();
        // restricted_login is static. The online-check test leaves it set, so it is cleared before
        // every test.
        ZwBaseInfo.restricted_login = false;
        GameActivity.callbacks.clear();
        game = Player.startGame();
        // The decor view is the root searched for the float logo and its menu items.
        screen = game.getWindow().getDecorView();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Registers the first account on a fresh server, which the assertion expects to get uid 10001.
     */
    private void logIn() {
        int seen = GameActivity.callbacks.size();
        register(openLogin(game), ACCOUNT, PASSWORD);
        Player.waitForCallback(seen, "onLoginResult(4, 10001 " + ACCOUNT + ")");
    }

    private static String loadedUrl(Activity page) {
        // The view id is resolved at runtime through addRInfo. The Robolectric shadow returns the
        // last URL handed to the WebView without loading it.
        return shadowOf((WebView) page.findViewById(ZwUtils.addRInfo("id", "fenledor_web_view"))).getLastLoadedUrl();
    }

    @Test
    public void floatMenuOpensItsItems() {
        logIn();
        // Menu items are not shown until the logo is clicked.
        assertNull(Player.find(screen, "客服"));
        floatLogo(screen).performClick();

        Player.tap(screen, "客服");
        assertEquals(server.baseUrl() + "page/service", loadedUrl(nextScreen()));
        // The click report is sent asynchronously, so the test waits for it before reading its
        // fields.
        Player.waitFor("report", () -> server.params.containsKey("/fenledor/message/buried"));
        assertEquals("goService", server.params.get("/fenledor/message/buried").get("button"));
        assertEquals("10001", server.params.get("/fenledor/message/buried").get("user_id"));

        Player.tap(screen, "VIP验证");
        String vip = loadedUrl(nextScreen());
        // expired_in varies per call, so only the part before it is fixed.
        assertTrue(vip, vip.startsWith("https://sdk.vendor.example/vipvalidate/index/index?uid=10001&game_id=1001&game_pkg=example_pkg&expired_in="));
        // The URL must end with source=sdk and a 32-digit lowercase hex sign.
        assertTrue(vip, vip.matches(".*&source=sdk&sign=[0-9a-f]{32}"));

        Player.tap(screen, "关闭");
        assertNull(Player.find(screen, "客服"));
        assertNotNull(floatLogo(screen));
    }

    @Test
    public void onlineCheckLogsOutAndRestrictsLogin() {
        // countOpen and checkTs make the server enable the online check that the pass below waits
        // for.
        server.countOpen = 1;
        server.checkTs = 1;
        // state 1: a notice, logout, no more login; state 2 the same with a notice that can't be dismissed
        for (int state = 1; state <= 2; state++) {
            // Pass 1 leaves login restricted, so the flag is cleared before pass 2.
            ZwBaseInfo.restricted_login = false;
            server.onlineState = 0;
            int seen = GameActivity.callbacks.size();
            // Pass 1 creates the account and pass 2 signs in again, since logout happened in
            // between.
            OwnSteps.play(state == 1 ? "register" : "login", game, server);
            // Changed only after login, so the check that runs next reports the state and forces
            // the logout.
            server.onlineState = state;
            Player.waitForCallback(seen, "onLogout(");
            assertNotNull(Player.find(Player.dialog(), "您今日的游戏时长已用完"));
            // The state 1 notice can be dismissed and the state 2 notice cannot.
            assertEquals(state == 1, shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
            assertNull(floatLogo(screen));
            ZwPlatform.getInstance().login(game);
            // Running the main looper's pending tasks lets any screen the login call posted
            // actually start, so a null from openNext means none was opened.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(Player.openNext());
        }
    }

    @Test
    public void logoutEndsTheLogin() {
        logIn();
        OwnSteps.play("logout", game, server);
        // Logout drops the token and the float logo.
        assertNull(ZwSDK.getInstance().getZWToken());
        assertNull(floatLogo(screen));
        assertEquals("command", openLogin(game).getIntent().getStringExtra("loginType"));
    }

    @Test
    public void roleDataIsReported() {
        logIn();
        OwnSteps.play("role", game, server);
        // server.params holds the parameters the server recorded under this path, and the role
        // step reported an entergame event.
        Map<String, String> logs = server.params.get("/fenledor/message/logs");
        assertEquals("10001", logs.get("user_id"));
        assertEquals(ACCOUNT, logs.get("username"));
        assertEquals("entergame", logs.get("logtype"));
        assertEquals("r1", logs.get("roleid"));
        assertEquals("1", logs.get("serverid"));
    }

    @Test
    public void exitReportsToTheGame() {
        logIn();
        OwnSteps.play("exit", game, server);
        // Exit must be the most recent callback the game received.
        assertEquals("onExitSDK(36, null)", GameActivity.callbacks.get(GameActivity.callbacks.size() - 1));
    }

    @Test
    public void serviceShowsItsPage() {
        logIn();
        ZwPlatform.getInstance().service(game);
        // The service page is expected at this fixed address, with the uid, game id and package
        // added as query parameters.
        assertEquals("http://203.0.113.10/v3/game/gamekefu?user_id=10001&game_id=1001&game_pkg=example_pkg&partner_id=162",
                loadedUrl(nextScreen()));
    }
}
