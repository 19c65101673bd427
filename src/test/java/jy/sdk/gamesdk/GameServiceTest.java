package jy.sdk.gamesdk;

import static com.fenledor.example.ChannelSteps.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fenledor.example.GameActivity;
import com.fenledor.example.Player;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import jy.sdk.gamesdk.activity.AccountActivity;
import jy.sdk.gamesdk.api.ApiConstants;
import jy.sdk.gamesdk.entity.InitInfo;
import jy.sdk.gamesdk.floatview.FloatWindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServer;

/** Notice, buoy, heartbeat with its red dot, and HF_HB_002 ending the session. */
@RunWith(RobolectricTestRunner.class)
public class GameServiceTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0).useForSdk();
        server.notice = "今晚维护";
    }

    @After
    public void tearDown() {
        server.stop();
        InitInfo.ht = 5;
        InitInfo.htSec = 0;
    }

    private long beats() {
        return server.calls.stream().filter("/jy/hb/v2"::equals).count();
    }

    @Test
    public void afterLoginTheNoticeBuoyAndHeartbeatRun() {
        GameActivity game = Player.startGame();
        play("register", game, server);
        View screen = game.getWindow().getDecorView();
        Player.waitFor("notice record", () -> server.calls.contains("/jy/news/ncd"));
        assertNotNull(Player.find(screen, "今晚维护"));

        // the buoy opens the account centre's home page
        Player.tap(screen, "账号");
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("indexType=0"));

        // each beat (every ht = 5 minutes) brings the unread count to the buoy's red dot
        server.noticeUnread = 2;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Player.waitFor("red dot", () -> Player.find(screen, "账号(2)") != null);
        assertEquals("您有新的公告", ShadowToast.getTextOfLatestToast());

        // HF_HB_002: the channel session ends and the beats stop
        server.heartbeat = "HF_HB_002";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Player.waitFor("session end", () -> GameService.currentUser == null);
        assertFalse(FloatWindowManager.hasShowFloatView());
        long beats = beats();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(beats, beats());
    }

    /** Lets the heartbeat's 30 s go by until the condition holds. */
    private static void waitAcrossBeats(String what, BooleanSupplier done) {
        Player.waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            return done.getAsBoolean();
        });
    }

    @Test
    public void theSecondsIntervalAndAFailedBeatKeepTheHeartbeatGoing() {
        GameActivity game = Player.startGame();
        // init's settings as a server gives them: the heartbeat in seconds, the minutes left at 0
        // (set here, as the channel init runs once per process)
        InitInfo.ht = 0;
        InitInfo.htSec = 30;
        play("register", game, server);
        waitAcrossBeats("two beats", () -> beats() >= 2);

        // one beat can't reach the server; the next one goes out all the same
        ApiConstants.AUTH_SERVER_URL = "http://127.0.0.1:1/jy/";
        waitAcrossBeats("failed beat", () -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("ht res empty")));
        long before = beats();
        ApiConstants.AUTH_SERVER_URL = ApiConstants.BASE_USER;
        waitAcrossBeats("beat after the failed one", () -> beats() > before);
    }
}
