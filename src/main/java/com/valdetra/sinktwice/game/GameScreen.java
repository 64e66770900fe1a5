package com.valdetra.sinktwice.game;

import com.valdetra.sinktwice.LoopTask;
import com.valdetra.sinktwice.Main;

/**
 * Holds the settings for the upcoming game and starts it.
 */
public final class GameScreen extends LoopTask {
    /**
     * null before startGame and after endGame, so getGame may return null.
     */
    private Game game = null;

    public final GameRules rules;
    public boolean computerOpponent = false;

    public GameScreen(final Main main) {
        super(main, 0, false, false);
        this.rules = new GameRules();
    }

    @Override public final void onTick(final long tickCount) { /* nothing to do here yet */ }
    @Override public final void load() { /* Nothing here at the moment. */ }
    @Override public final void save() { /* Nothing here at the moment. */ }

    public final void startGame() {
        // This string must match the type checked in Player's constructor to produce a computer
        // opponent.
        game = new Game(this, rules, computerOpponent ? "computer" : "human_hotSeat");
        // The full name is needed because the ui class has the same simple name as this one.
        main.display.setState(com.valdetra.sinktwice.ui.GameScreen.SHOW_TURN);
    }

    public final void endGame() {
        game = null;
    }

    public final Game activeGame() { return game; }

}
