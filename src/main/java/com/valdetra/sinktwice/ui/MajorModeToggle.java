/*
 * Toggle between two sets of music phrases: it stores the choice, tells the sound system to use
 * the alternate phrases when true, and plays a three-note chord straight away so the player hears
 * the new setting.
 */
package com.valdetra.sinktwice.ui;

import com.valdetra.sinktwice.Setting;
import com.valdetra.sinktwice.music.MelodyPlayer;
import com.valdetra.sinktwice.music.ModulatedSine;

final class MajorModeToggle extends Option {
    private MenuBuilder host;

    MajorModeToggle(MenuBuilder host, String title, boolean active) {
        super(title, active);
        this.host = host;
    }

    @Override
    public boolean acceptsBool(boolean b) {
        // The setting is stored before the sound system switches, and the method always returns
        // true, so Menu never reverts this toggle.
        Setting.sound_music_minorOrMajor.setValue(b);
        host.main.sound.setUseAltPhrases(b);
        // In the true branch the A tone gets half the master volume and the other two notes a
        // quarter each; in the false branch all three notes get a quarter.
        if (b) {
            /* Play A-C-E chord */
            new ModulatedSine(null,
                    host.main.settings.masterVolume * 0.5,
                    null, MelodyPlayer.noteFrequency("A", -1, 0))
                                        .start();
            new ModulatedSine(null,
                    host.main.settings.masterVolume * 0.25,
                    null, MelodyPlayer.noteFrequency("C", 0, 0))
                                        .start();
            new ModulatedSine(null,
                    host.main.settings.masterVolume * 0.25,
                    null, MelodyPlayer.noteFrequency("E", 0, 0))
                                        .start();
        } else {
            /* Play C-G-(C) chord */
            new ModulatedSine(null,
                    host.main.settings.masterVolume * 0.25,
                    null, MelodyPlayer.noteFrequency("C", 0, 0))
                                        .start();
            new ModulatedSine(null,
                    host.main.settings.masterVolume * 0.25,
                    null, MelodyPlayer.noteFrequency("G", 0, 0))
                                        .start();
            new ModulatedSine(null,
                    host.main.settings.masterVolume * 0.25,
                    null, MelodyPlayer.noteFrequency("C", 1, 0))
                                        .start();
        }
        return true;
    }
}
