/*
 * Drives the steps that run after a register answer in mode 1. The server's openBind value decides
 * which of the phone-bind and real-name screens open, and in what order. The game's login callback
 * must wait until the last step is done. Server fields for remaining time and open counting decide
 * whether an anti-addiction notice stops login, and whether that notice can be dismissed.
 */
package com.fenledor.mobile.platform;

import static com.fenledor.example.OwnSteps.ID_NUMBER;
import static com.fenledor.example.OwnSteps.PASSWORD;
import static com.fenledor.example.OwnSteps.nextScreen;
import static com.fenledor.example.OwnSteps.openLogin;
import static com.fenledor.example.OwnSteps.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.fenledor.example.GameActivity;
import com.fenledor.example.OwnSteps;
import com.fenledor.example.Player;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stub.server.StandInServer;

/** ZwLoginControl's chain after an account answer: bind and card screens as the server asks, anti-addiction gates. */
@RunWith(RobolectricTestRunner.class)
public class OwnBindingTest {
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

    @Test
    public void bindAndCardFollowTheServer() {
        // open_bind 1: phone then real name, 2: phone only, 3: real name only, 0: neither
        String[][] routes = {{"1", "bind", "card"}, {"2", "bind"}, {"3", "card"}, {"0"}};
        // Each route registers a new account name, user0 to user3, so every pass gets a fresh
        // register answer carrying that route's openBind.
        for (int i = 0; i < routes.length; i++) {
            server.openBind = Integer.parseInt(routes[i][0]);
            int seen = GameActivity.callbacks.size();
            register(openLogin(game), "user" + i, PASSWORD);
            for (int j = 1; j < routes[i].length; j++) {
                Activity screen = nextScreen();
                assertEquals(routes[i][j], screen.getIntent().getStringExtra("loginType"));
                // Passing true as the default makes the check fail if the screen was opened
                // without isSave set.
                assertFalse(screen.getIntent().getBooleanExtra("isSave", true));
                // The callback count must still equal seen while any screen remains, so login is
                // reported only after the whole chain.
                assertEquals("no login before " + routes[i][j], seen, GameActivity.callbacks.size());
                if (routes[i][j].equals("bind")) {
                    // A different number per route, for example 13900000000 when i is 0, so each
                    // bind uses a distinct phone.
                    OwnSteps.bindPhone(screen, server, "1390000000" + i);
                } else {
                    OwnSteps.card(screen, "张三", ID_NUMBER);
                }
            }
            // Matching only the prefix accepts whatever uid and name the new account was given.
            Player.waitForCallback(seen, "onLoginResult(4");
            // Once login is reported, no further screen may be opened.
            assertNull(Player.openNext());
            OwnSteps.play("logout", game, server);
        }
        // The phone-bind steps ask for their SMS code with code_type bindphone.
        assertEquals("bindphone", server.params.get("/fenledor/message/sms").get("code_type"));
        // the real name and id number were sent, but never logged
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(ID_NUMBER) || log.msg.contains("张三")));
    }

    @Test
    public void antiAddictionGatesStopLogin() {
        server.countOpen = 1;
        server.remainedTs = 0;
        // The register answer reports no time left and asks for a real name only. The notice must
        // appear before the card screen.
        server.openBind = 3;
        int seen = GameActivity.callbacks.size();

        // no time left and no real name: a notice that can't be dismissed, before any real-name screen
        register(openLogin(game), "user1", PASSWORD);
        Player.waitFor("notice", () -> Player.find(Player.dialog(), "请先完成实名认证") != null);
        // This first notice cannot be dismissed.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        OwnSteps.play("logout", game, server);

        // a minor (age from the real name) with no time left: a notice, no login
        server.remainedTs = 3600;
        register(openLogin(game), "user2", PASSWORD);
        Activity card = nextScreen();
        server.remainedTs = 0;
        // Gives an 18-character id: 6 fixed digits, then a birth year ten years before the current
        // one, then 8 more. The holder is therefore ten years old.
        String minor = "110101" + (Calendar.getInstance().get(Calendar.YEAR) - 10) + "01011234";
        OwnSteps.card(card, "李四", minor);
        Player.waitFor("notice", () -> Player.find(Player.dialog(), "未成年人今日游戏时长已用完") != null);
        // Unlike the real-name notice, this one can be dismissed.
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        // Only callbacks after seen are checked, so earlier results in the shared list do not
        // count.
        assertFalse(GameActivity.callbacks.subList(seen, GameActivity.callbacks.size()).stream()
                .anyMatch(c -> c.startsWith("onLoginResult")));
        OwnSteps.play("logout", game, server);
    }
}
