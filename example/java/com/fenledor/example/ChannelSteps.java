package com.fenledor.example;

import stub.server.StandInServer;

/** The player's part for the channel-mode steps of ExampleRun (tests play them too). */
public final class ChannelSteps {
    private ChannelSteps() {
    }

    /** Plays one step; false when the step is unknown. */
    public static boolean play(String step, GameActivity game, StandInServer server) {
        switch (step) {
            default:
                return false;
        }
    }
}
