package com.valdetra.sinktwice.game;

/**
 * The two game modes as 1-based ints, in the order a game passes through them.
 */
public final class GameEventType {
    public static final int PLACING_SHIPS = 1;
    public static final int SHOOTING = 2;

    private GameEventType() {}

    static int[] values() { return new int[] { PLACING_SHIPS, SHOOTING }; }
}
