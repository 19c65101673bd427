/*
 * Covers init in mode 1: success after permission is granted, failure when permission is refused,
 * and failure when the server reports an init error. Each test builds a fresh GameActivity against
 * its own local server, and initResult reads the first callback the game received.
 */
package com.fenledor.mobile.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenledor.example.GameActivity;
import com.fenledor.example.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StandInServer;

/** Init in own mode, and init's failures. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {
    private StandInServer server;
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(1).useForSdk();
        // callbacks is static and outlives a test. Clearing it before the activity starts makes
        // index 0 this test's init result.
        GameActivity.callbacks.clear();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits until any callback has arrived, then returns the first, which is the init outcome.
     */
    private String initResult() {
        Player.waitFor("init", () -> !GameActivity.callbacks.isEmpty());
        return GameActivity.callbacks.get(0);
    }

    @Test
    public void ownModeInitActivatesAndReportsSuccess() {
        Player.answerPermissions(game, true);
        assertEquals("onInitResult(1, fenledor sdk init success)", initResult());
        assertTrue(ZwControlCenter.getInstance().isActive(game));
        assertEquals("1", server.params.get("/fenledor/game/init").get("install"));
        // Init also sends a crash report of type oaid_failed, and this test expects it.
        assertEquals("oaid_failed", server.params.get("/fenledor/message/crash").get("type"));
        assertEquals("1001", server.params.get("/fenledor/game/init").get("game_id"));
        // the game's manifest mark id reaches every fenledor request
        assertEquals("mark_7", server.params.get("/fenledor/game/init").get("ad_mark"));
    }

    @Test
    public void refusedPermissionReportsFailureWithoutAsking() {
        Player.answerPermissions(game, false);
        assertEquals("onInitResult(2, Permissions Request Fail)", initResult());
        // Refusing permission ends init before any request, so the init path never appears in
        // server.calls.
        assertFalse(server.calls.contains("/fenledor/game/init"));
    }

    @Test
    public void serverErrorReportsFailure() {
        // Set before permissions are answered, because the init request is sent only after that
        // answer.
        server.initFails = true;
        Player.answerPermissions(game, true);
        assertEquals("onInitResult(2, fenledor sdk init fail)", initResult());
        assertFalse(ZwControlCenter.getInstance().isActive(game));
    }
}
