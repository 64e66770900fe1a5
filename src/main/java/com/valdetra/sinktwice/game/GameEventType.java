package com.valdetra.sinktwice.game;

/**
 * The two game modes as 1-based ints, in the order a game passes through them.
 */
public final class GameEventType {
    public static final int PLACING_SHIPS = 1, PLACEMENT = PLACING_SHIPS, ONE_PLAYER = PLACING_SHIPS;
    public static final int SHOOTING = 2, HIT = SHOOTING, TWO_PLAYERS = SHOOTING;

    private GameEventType() {}

    static int[] values() { return new int[] { PLACING_SHIPS, SHOOTING }; }
}
