/*
 * Checks the update path of init. The server's init answer is given update info: a download URL, a
 * prompt text and `versionCode` 2. After the game starts and its permission request is answered,
 * the test waits for a dialog showing that prompt and taps its update button. That must start an
 * `ACTION_VIEW` intent whose data is exactly the URL, and the game must have received no callback
 * at all.
 */
package jy.sdk.gamesdk.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenledor.example.GameActivity;
import com.fenledor.example.Player;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StandInServer;

/** Init's answer with update info shows the update dialog, which opens the new APK's address. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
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
    public void updateInfoShowsTheUpdateDialog() throws Exception {
        // The URL is built on the server's own base address so that the intent's data string can
        // be compared with it exactly.
        String url = server.baseUrl() + "game-2.apk";
        server.updateInfo = new JSONObject().put("updateUrl", url).put("updateTrip", "请更新到新版本").put("versionCode", 2);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Player.answerPermissions(game, true);
        // Polling is needed because the dialog appears only after init's answer arrives from the
        // server.
        Player.waitFor("update dialog", () -> Player.find(Player.dialog(), "请更新到新版本") != null);
        Player.tap(Player.dialog(), "立即更新");
        // `getNextStartedActivity` returns the intent the tap started, or null if none was
        // started, which the next assertion rules out.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
        // a forced update: init is not reported as done
        assertTrue(GameActivity.callbacks.isEmpty());
    }
}
