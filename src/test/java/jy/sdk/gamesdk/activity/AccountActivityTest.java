/*
 * Checks channel registration when the server demands real-name identification
 * (`channelRealName`). Registering opens `AccountActivity`, and the test reads the URL its
 * `WebView` loaded. It confirms the game has heard nothing yet, then calls the page's `JySdk`
 * bridge method `identifySuccess` directly, as the page's script would. Only after that does the
 * login result reach the game, and the page finishes.
 */
package jy.sdk.gamesdk.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenledor.example.ChannelSteps;
import com.fenledor.example.GameActivity;
import com.fenledor.example.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StandInServer;

/** Channel login's real-name branch: the game hears of the login only once the account centre reports success. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0).useForSdk();
        server.channelRealName = true;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void realNameRequiredOpensTheIdentifyPageFirst() {
        GameActivity game = Player.startGame();
        int seen = GameActivity.callbacks.size();
        ChannelSteps.register(game);
        Activity[] page = new Activity[1];
        // The lambda cannot assign a local variable, so the one-slot array holds the activity;
        // polling continues until the next started screen is `AccountActivity`.
        Player.waitFor("identify page", () -> (page[0] = Player.openNext()) != null && page[0] instanceof AccountActivity);
        WebView web = (WebView) ((ViewGroup) page[0].findViewById(android.R.id.content)).getChildAt(0);
        // The loaded URL is passed as the assertion message, so a failure shows the address that
        // was actually opened.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("buoy/init?") && shadowOf(web).getLastLoadedUrl().contains("indexType=1"));
        // Before the bridge call, no callback beyond the remembered count may exist.
        assertFalse(GameActivity.callbacks.size() > seen);

        // the page, once the player has submitted it, calls the bridge
        ((AccountActivity.JsBridge) shadowOf(web).getJavascriptInterface("JySdk")).identifySuccess();
        Player.waitForCallback(seen, "onLoginResult(4");
        assertTrue(page[0].isFinishing());
    }
}
