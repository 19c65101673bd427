package jy.sdk.gamesdk;

import static com.fenledor.example.ChannelSteps.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenledor.example.ChannelSteps;
import com.fenledor.example.GameActivity;
import com.fenledor.example.Player;

import java.util.Map;

import jy.sdk.gamesdk.api.ApiClient;
import jy.sdk.gamesdk.floatview.FloatWindowManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StandInServer;

/** Channel mode: register, role data, logout, a wrong password, login, exit. */
@RunWith(RobolectricTestRunner.class)
public class SdkApiTest {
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
    public void aSessionFromRegisterToExit() throws Exception {
        GameActivity game = Player.startGame();
        play("register", game, server);
        assertTrue(server.calls.contains("/jy/register/v3/r"));
        assertTrue(server.calls.contains("/jy/common/dms"));
        String userId = server.params.get("/jy/register/v3/r").get("uid");

        // the channel server answers the game each listed user last logged in to
        JSONObject[] last = new JSONObject[1];
        ApiClient.getInstance().sdkGetLastGame(game, "[\"" + userId + "\", \"1\"]", json -> last[0] = json);
        Player.waitFor("last game", () -> last[0] != null);
        assertEquals("[{\"userId\":\"" + userId + "\",\"appId\":\"2001\"}]", last[0].getJSONArray("data").toString());

        // role data reaches the channel server under the channel's user id
        play("role", game, server);
        Map<String, String> role = server.params.get("/jy/game/subPlayerInfo");
        assertEquals(userId, role.get("userId"));
        assertEquals("r1", role.get("roleId"));
        assertEquals("1", role.get("dataType"));

        // logout: the game hears onLogout(), the buoy and the session are gone
        play("logout", game, server);
        assertFalse(FloatWindowManager.hasShowFloatView());
        assertNull(GameService.currentUser);

        // a wrong password shows the server's message and logs nobody in
        int seen = GameActivity.callbacks.size();
        play("wrongpass", game, server);
        assertFalse(GameActivity.callbacks.stream().skip(seen).anyMatch(c -> c.startsWith("onLoginResult(4")));
        play("login", game, server);

        // exit: the dialog shows the server's text; cancelling keeps the game, confirming ends it
        assertNotNull(Player.find(ChannelSteps.openExit(game).getWindow().getDecorView(), "确定要退出游戏吗？"));
        Player.tap(Player.dialog(), "取消");
        assertFalse(game.isFinishing());
        play("exit", game, server);
        assertTrue(game.isFinishing());
    }
}
