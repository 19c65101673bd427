package jy.sdk.channel.jy;

import static com.fenledor.example.ChannelSteps.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.applog.AppLog;
import com.fenledor.example.GameActivity;
import com.fenledor.example.Player;
import com.fenledor.mobile.platform.ZwPlatform;
import com.kwai.monitor.log.TurboAgent;
import com.reyun.tracking.sdk.Tracking;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jy.sdk.gamesdk.entity.InitInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StandInServer;

/** Job 15: the APK's marker entries switch the attribution stand-ins on; the lifecycle, login and role data reach them. */
@RunWith(RobolectricTestRunner.class)
public class JYMaiLiangHelperTest {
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
    public void markersSwitchTheAttributionSdksOn() throws Exception {
        File apk = File.createTempFile("game", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String name : new String[]{"META-INF/jykuaishou_ks_kch_456", "META-INF/jyrykey_ab_c", "META-INF/jytoutiao_bad_name_x_1"}) {
                zip.putNextEntry(new ZipEntry(name));
            }
        }
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
        GameActivity game = Player.startGame();

        // Kuaishou: name, channel, app id; ReYun: the key after its prefix, the default channel;
        // a Toutiao marker with a fifth part stays off
        assertEquals("ks kch 456", InitInfo.kuaiShouAppName + " " + InitInfo.kuaiShouChannel + " " + InitInfo.kuaiShouAppId);
        assertEquals("ab_c _default_", InitInfo.reyunAppKey + " " + InitInfo.reyunChannel);
        assertTrue(InitInfo.startKuaiShou && InitInfo.startReYun && !InitInfo.startToutiao && AppLog.events.isEmpty());
        assertTrue(TurboAgent.events.contains("init appId=456 channel=kch"));

        // job 9: the game's lifecycle reaches the channel SDK (ZwPlatform -> QianYouSDK -> JyCommonSdk -> Jy)
        ZwPlatform.getInstance().onPause(game);
        ZwPlatform.getInstance().onResume(game);
        assertTrue(TurboAgent.events.containsAll(java.util.List.of("pagePause", "pageResume")));

        play("register", game, server);
        Player.waitFor("ReYun login", () -> Tracking.events.contains("login " + Tracking.getDeviceId()));
        Player.waitFor("login report", () -> "login".equals(server.params.getOrDefault("/jy/adproapi/subMaiLiangResult", java.util.Map.of()).get("event")));
        assertEquals("reyun", server.params.get("/jy/adproapi/subMaiLiangResult").get("advType"));
    }
}
