package jy.sdk.channel.jy;

import static com.fenledor.example.ChannelSteps.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.applog.AppLog;
import com.fenledor.example.ChannelSteps;
import com.fenledor.example.GameActivity;
import com.fenledor.example.Player;
import com.fenledor.mobile.platform.ZwPlatform;
import com.kwai.monitor.log.TurboAgent;
import com.reyun.tracking.sdk.Tracking;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jy.sdk.common.utils.misc.INFChannel;
import jy.sdk.gamesdk.entity.InitInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StandInServer;

/**
 * Ad attribution: the APK's marker entries switch the attribution stand-ins on, its sub-package channel is
 * converted; the lifecycle and logins reach them, a first login to this game counting as a register.
 */
@RunWith(RobolectricTestRunner.class)
public class JYMaiLiangHelperTest {
    private static final String LOGIN = "/jy/login/v3/nlogin";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0).useForSdk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static long events(String prefix) {
        synchronized (AppLog.events) {
            return AppLog.events.stream().filter(e -> e.startsWith(prefix)).count();
        }
    }

    @Test
    public void markersSwitchTheAttributionSdksOn() throws Exception {
        File apk = File.createTempFile("game", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String name : new String[]{"META-INF/jytoutiao_tt_tch_123", "META-INF/jyrykey_ab_c", "META-INF/jykuaishou_bad_name_x_1"}) {
                zip.putNextEntry(new ZipEntry(name));
            }
            // packaging writes the Toutiao sub-package channel as the APK's comment
            zip.setComment("tt_sub_7");
        }
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
        server.subChannels.put("tt_sub_7", "9001");
        server.config.put("toutiaoOpenLoginAndRegisterSwitch", "1");
        ChannelSteps.serveAppToken(server, "gamer07");
        GameActivity game = Player.startGame();

        // Toutiao: name, channel, app id; ReYun: the key after its prefix, the default channel;
        // a Kuaishou marker with a fifth part stays off
        assertEquals("tt tch 123", InitInfo.toutiaoAppName + " " + InitInfo.toutiaoChannel + " " + InitInfo.toutiaoAppId);
        assertEquals("ab_c _default_", InitInfo.reyunAppKey + " " + InitInfo.reyunChannel);
        assertTrue(InitInfo.startToutiao && InitInfo.startReYun && !InitInfo.startKuaiShou && TurboAgent.events.isEmpty());
        assertTrue(AppLog.events.contains("init aid=123 channel=tch"));

        // the channel server converts the APK's sub-package channel, which requests carry from then on
        Player.waitFor("sub-package channel", () -> "9001".equals(INFChannel.getMChannel()));
        assertEquals("tt_sub_7", server.params.get("/jy/common/getChannelByOtherPlatform").get("keyChannel"));

        // the game's lifecycle reaches the channel SDK (ZwPlatform -> QianYouSDK -> JyCommonSdk -> Jy)
        ZwPlatform.getInstance().onPause(game);
        ZwPlatform.getInstance().onResume(game);
        assertTrue(AppLog.events.containsAll(List.of("onPause", "onResume")));

        // the maker's other app holds a token; its account logs in with no form, and as
        // that account's first login to this game it also counts as a register
        play("autologin", game, server);
        assertEquals("gamer07", server.params.get(LOGIN).get("account"));
        assertEquals("9001", server.params.get(LOGIN).get("channel"));
        Player.waitFor("Toutiao login", () -> events("login ") == 1);
        assertEquals(1, events("register "));
        Player.waitFor("ReYun login", () -> Tracking.events.contains("login " + Tracking.getDeviceId()));
        Player.waitFor("login report", () -> "login".equals(server.params.getOrDefault("/jy/adproapi/subMaiLiangResult", Map.of()).get("event")));

        // the next login to this game is no longer new
        play("logout", game, server);
        play("autologin", game, server);
        Player.waitFor("second Toutiao login", () -> events("login ") == 2);
        assertEquals(1, events("register "));
    }
}
