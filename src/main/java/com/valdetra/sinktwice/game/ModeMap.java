package com.valdetra.sinktwice.game;

// Maps the game modes to the cases of the computer player's turn
final class ModeMap {
    /**
     * Entries left at 0 match no case in playComputerTurn, so the computer does nothing in those
     * modes.
     */
    static final int[] modeMap = new int[GameEventType.values().length];
    static {
        modeMap[GameEventType.PLACING_SHIPS - 1] = 1;
        modeMap[GameEventType.SHOOTING - 1] = 2;
    }
}
