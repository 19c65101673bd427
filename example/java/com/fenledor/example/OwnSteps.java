package com.fenledor.example;

import stub.server.StandInServer;

/** The player's part for the own-mode steps of ExampleRun (tests play them too). */
public final class OwnSteps {
    private OwnSteps() {
    }

    /** Plays one step; false when the step is unknown. */
    public static boolean play(String step, GameActivity game, StandInServer server) {
        switch (step) {
            default:
                return false;
        }
    }
}
