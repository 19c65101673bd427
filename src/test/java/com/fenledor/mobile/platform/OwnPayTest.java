/*
 * Drives own-mode payment end to end against a local server that records each request path in
 * `calls` and its parameters in `params`. `setUp` starts the server, points the SDK at it,
 * launches the game and plays the register step, so each test begins with a player logged in. Each
 * test buys through the game and then checks three things: the screen that opened, what the server
 * received, and the `onPayResult` code the game hears after a remembered callback count.
 * `tearDown` stops the server after every test.
 */
package com.fenledor.mobile.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.fenledor.example.GameActivity;
import com.fenledor.example.OwnSteps;
import com.fenledor.example.Player;
import com.fenledor.mobile.activity.ZwWebPayActivity;
import com.fenledor.mobile.net.utils.ZwHttpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StandInServer;

/** Pay in own mode: the order, the web pay page, the order check, and the refusals. */
@RunWith(RobolectricTestRunner.class)
public class OwnPayTest {
    private StandInServer server;
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(1).useForSdk();
        game = Player.startGame();
        OwnSteps.play("register", game, server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void leavingThePayPageReportsTheOrdersState() {
        // `GameActivity.callbacks` keeps growing across steps, so the size taken before buying
        // tells `waitForCallback` where the new result starts.
        int seen = GameActivity.callbacks.size();
        game.buy(6f);
        Activity page = OwnSteps.nextScreen();
        assertEquals(ZwWebPayActivity.class, page.getClass());
        // The order request carries the float price as text, so `buy(6f)` arrives as "6.0".
        assertEquals("6.0", server.params.get("/fenledor/order/create").get("money"));
        page.onBackPressed();
        Player.waitForCallback(seen, "onPayResult(11");

        seen = GameActivity.callbacks.size();
        game.buy(12f);
        page = OwnSteps.nextScreen();
        // Marking this order's id paid before leaving the page makes the order check find it paid,
        // so the game hears 10 instead of the 11 it heard for the unpaid order above.
        server.markPaid(ZwControlCenter.getInstance().getOrder().getOrderid());
        page.onBackPressed();
        Player.waitForCallback(seen, "onPayResult(10");
    }

    @Test
    public void priceZeroIsRefusedCode400OpensTheCardScreenAndAFailedOrderFails() {
        // A zero price is refused before any request: a toast appears and `order/create` is never
        // called.
        game.buy(0f);
        Player.waitForToast("参数有误，请检查参数！");
        assertFalse(server.calls.contains("/fenledor/order/create"));

        server.payNeedsIdCard = true;
        int seen = GameActivity.callbacks.size();
        game.buy(6f);
        // With `payNeedsIdCard` set, the server's answer opens a screen whose `loginType` extra is
        // "card" instead of the pay page, and the game still gets a result.
        assertEquals("card", OwnSteps.nextScreen().getIntent().getStringExtra("loginType"));
        Player.waitForCallback(seen, "onPayResult(11");

        // the order request can't reach the server: the game still gets its result
        ZwHttpUtil.BASE_URL = "http://127.0.0.1:1/fenledor/";
        seen = GameActivity.callbacks.size();
        game.buy(6f);
        Player.waitForCallback(seen, "onPayResult(11");
    }
}
