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

import jy.sdk.gamesdk.activity.AccountActivity;
import jy.sdk.gamesdk.floatview.FloatWindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServer;

/** Jobs 12, 13 and 17: notice, buoy, heartbeat with its red dot, and HF_HB_002 ending the session. */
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
        long beats = server.calls.stream().filter("/jy/hb/v2"::equals).count();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(beats, server.calls.stream().filter("/jy/hb/v2"::equals).count());
    }
}
