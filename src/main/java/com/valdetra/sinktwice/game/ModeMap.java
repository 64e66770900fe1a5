package com.valdetra.sinktwice.game;

// Maps the game modes to the cases of the computer player's turn
final class ModeMap {
    /**
     * Entries left at 0 match no case in playComputerTurn, so the computer does nothing in those
     * modes.
     */
    static final int[] modeMap = new int[GameEventType.values().length];
    static {
        try {
            int placingShips = GameEventType.PLACING_SHIPS;
            modeMap[0] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            int shooting = GameEventType.SHOOTING;
            modeMap[1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
