/*
 * Volume slider for Morse playback: each value is stored, derived settings are refreshed, then the
 * text "E" plays as a short preview.
 */
package com.valdetra.sinktwice.ui;

import com.valdetra.sinktwice.Setting;

final class MorseVolumeSlider extends Option {
    private MenuBuilder host;

    MorseVolumeSlider(MenuBuilder host, String title, double value,
            double min, double max, String minLabel, String maxLabel) {
        // The range is fixed at 0 to 1, with only the minimum label kept.
        super(title, value, 0, 1, minLabel, null);
        this.host = host;
    }

    @Override
    public boolean acceptsDouble(double d) {
        Setting.soundVolume_morse.setValue(d);
        host.main.settings.refreshDerivedSettings();
        host.main.sound.playText("E");
        return true;
    }
}
