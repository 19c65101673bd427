package com.fenledor.mobile.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.applog.AppLog;
import com.fenledor.example.GameActivity;
import com.fenledor.example.Player;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jy.sdk.gamesdk.Global;
import jy.sdk.gamesdk.api.ApiConstants;
import jy.sdk.gamesdk.entity.InitInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StandInServer;

/** Job 1 in channel mode, and job 9: the lifecycle reaches the channel SDK. */
@RunWith(RobolectricTestRunner.class)
public class ChannelInitTest {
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
    public void channelModeInitRunsTheChannelSdkAndItsLifecycle() throws Exception {
        // an APK carrying the Toutiao marker switches its attribution stand-in on
        File apk = File.createTempFile("game", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/jytoutiao_game_chan_123"));
        }
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Player.answerPermissions(game, true);
        Player.waitFor("init", () -> !GameActivity.callbacks.isEmpty());

        assertEquals("onInitResult(1, fenledor sdk init success)", GameActivity.callbacks.get(0));
        assertEquals("2001", Global.APP_ID);
        assertEquals(server.baseUrl() + "jy/", ApiConstants.PAY_SERVER_URL);
        assertEquals(500, InitInfo.payResultQueryDelayTime);

        AppLog.events.clear();
        ZwPlatform.getInstance().onPause(game);
        ZwPlatform.getInstance().onResume(game);
        assertTrue(AppLog.events.toString(), AppLog.events.contains("onPause") && AppLog.events.contains("onResume"));
    }
}
