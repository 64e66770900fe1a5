package com.valdetra.sinktwice.game;

/**
 * Stores all objects and status from ONE game of SinkTwice, also including a copy of the settings for this game.
 */
public final class Game {

    /**
     * setMode ignores 0, so Player's modeMap[mode - 1] lookup never receives index -1 through it.
     */
    public int mode = GameEventType.PLACING_SHIPS;
    public final void setMode(final int newMode) {
        if (newMode == 0) return;
        mode = newMode;
    }

    public final GameRules rules;

    public final Player firstPlayer, secondPlayer;
    public final int firstShipCells, secondShipCells;
    public final int totalShipCells;

    private boolean secondPlayerTurn = false;

    public boolean canShoot = true;
    public boolean lastShotHit = false;
    public String message = null;
    public Boolean winner = null;

    @Override
    public final String toString() { return super.toString() + "!TODO!"; }

    public Game(final GameScreen gameScreen, final GameRules rules, final String secondPlayerType) {
        // The players and cell counts below are built from the rules argument, not from this
        // copy.
        this.rules = new GameRules(rules);
        // The first player gets a null type, which always means a human player.
        this.firstPlayer = new Player(gameScreen, this, false, rules.shipsPlayer1, rules.boardWidthPlayer1, rules.boardHeightPlayer1, null);
        this.secondPlayer = new Player(gameScreen, this, true, rules.shipsPlayer2, rules.boardWidthPlayer2, rules.boardHeightPlayer2, secondPlayerType);

        // Counts the cells of each ship as length x width. Example: ships of 5x1 and 4x1 give 9.
        int firstShipCellC = 0;
        for (Ship ship : rules.shipsPlayer1) firstShipCellC += ship.length * ship.width;
        this.firstShipCells = firstShipCellC;
        int secondShipCellC = 0;
        for (Ship ship : rules.shipsPlayer2) secondShipCellC += ship.length * ship.width;
        this.secondShipCells = secondShipCellC;
        this.totalShipCells = firstShipCells + secondShipCells;

    }

    /**
     * secondPlayerTurn starts false, so the first player moves first.
     */
    public final Player activePlayer() { return secondPlayerTurn ? secondPlayer : firstPlayer; }
    public final Player inactivePlayer() { return secondPlayerTurn ? firstPlayer : secondPlayer; }

    public final void switchTurn() {
        // Also clears the shot, hit and sink-message state of the previous turn.
        secondPlayerTurn = !secondPlayerTurn;
        this.canShoot = true;
        this.lastShotHit = false;
        this.message = null;
    }

}
