package com.fenledor.mobile.platform;

import static org.junit.Assert.assertEquals;

import com.fenledor.example.GameActivity;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.example.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StandInServer;

/** Init: the channel server's error reaches the game as an init failure. */
@RunWith(RobolectricTestRunner.class)
public class ChannelInitFailTest {

    @Test
    public void channelServerErrorReportsFailure() throws Exception {
        StandInServer server = StandInServer.start(0).useForSdk();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Player.answerPermissions(game, true);
        // the fenledor server chose channel mode; then the channel server fails
        Player.waitFor("fenledor init", () -> ZwSDK.getInstance().getInitData() != null);
        server.initFails = true;
        Player.waitFor("init", () -> !GameActivity.callbacks.isEmpty());
        assertEquals("onInitResult(2, fenledor sdk init fail)", GameActivity.callbacks.get(0));
        server.stop();
    }
}
