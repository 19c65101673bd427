/*
 * Starts the game against a local server in mode 0. It then checks that the first callback
 * reported init success and that the channel app id, the pay server URL and the pay-result query
 * delay hold their expected values.
 */
package com.fenledor.mobile.platform;

import static org.junit.Assert.assertEquals;

import com.fenledor.example.GameActivity;
import com.fenledor.example.Player;

import jy.sdk.gamesdk.Global;
import jy.sdk.gamesdk.api.ApiConstants;
import jy.sdk.gamesdk.entity.InitInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StandInServer;

/** Init in channel mode: the channel SDK's init runs and its answer is parsed. */
@RunWith(RobolectricTestRunner.class)
public class ChannelInitTest {

    @Test
    public void channelModeInitRunsTheChannelSdk() throws Exception {
        StandInServer server = StandInServer.start(0).useForSdk();
        Player.startGame();
        assertEquals("onInitResult(1, fenledor sdk init success)", GameActivity.callbacks.get(0));
        assertEquals("2001", Global.APP_ID);
        // The pay URL is expected under the local server's base URL with "jy/" appended, so it
        // depends on which server was started.
        assertEquals(server.baseUrl() + "jy/", ApiConstants.PAY_SERVER_URL);
        assertEquals(500, InitInfo.payResultQueryDelayTime);
        server.stop();
    }
}
