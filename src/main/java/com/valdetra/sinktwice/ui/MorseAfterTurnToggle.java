/*
 * Toggle for playing Morse after every turn; it stores the choice and plays the text "E" through
 * the sound system as a cue, whichever way it is set.
 */
package com.valdetra.sinktwice.ui;

import com.valdetra.sinktwice.Setting;

final class MorseAfterTurnToggle extends Option {
    private MenuBuilder host;

    MorseAfterTurnToggle(MenuBuilder host, String title, boolean active) {
        super(title, active);
        this.host = host;
    }

    @Override
    public boolean acceptsBool(boolean b) {
        Setting.sound_playMorseAfterEveryTurn.setValue(b);
        host.main.sound.playText("E");
        return true;
    }
}
