package com.fenledor.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StandInServer;

/**
 * Starts the example game under Robolectric against the stand-in server and plays the player's part
 * for the steps named on the command line: -Dmode=own|channel -Dsteps=init,... and, for channel
 * mode, -Dapptoken=account (the maker's other app holds a token for that account).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void play() throws Exception {
        String mode = System.getProperty("mode", "own");
        StandInServer server = StandInServer.start("own".equals(mode) ? 1 : 0).useForSdk();
        System.out.println("[example] stand-in server at " + server.baseUrl() + ", " + mode + " mode");
        if (System.getProperty("apptoken") != null) {
            ChannelSteps.serveAppToken(server, System.getProperty("apptoken"));
        }
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        for (String step : System.getProperty("steps", "init").split(",")) {
            System.out.println("[example] step: " + step);
            int seen = GameActivity.callbacks.size();
            switch (step) {
                case "init":
                    Player.answerPermissions(game, true);
                    Player.waitFor("init", () -> GameActivity.callbacks.size() > seen);
                    System.out.println("[example] the server got game_pkg=" + server.params.get("/fenledor/game/init").get("game_pkg")
                            + " ad_mark=" + server.params.get("/fenledor/game/init").get("ad_mark"));
                    break;
                default:
                    boolean known = "own".equals(mode) ? OwnSteps.play(step, game, server) : ChannelSteps.play(step, game, server);
                    if (!known) {
                        throw new IllegalArgumentException("unknown step " + step);
                    }
            }
        }
        server.stop();
    }
}
