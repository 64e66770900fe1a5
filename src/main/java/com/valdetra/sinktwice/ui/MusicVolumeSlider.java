/*
 * Volume slider for music: each value is stored and derived settings are refreshed, with no
 * preview sound.
 */
package com.valdetra.sinktwice.ui;

import com.valdetra.sinktwice.Setting;

final class MusicVolumeSlider extends Option {
    private MenuBuilder host;

    MusicVolumeSlider(MenuBuilder host, String title, double value,
            double min, double max, String minLabel, String maxLabel) {
        // The range is fixed at 0 to 1; only minLabel is kept.
        super(title, value, 0, 1, minLabel, null);
        this.host = host;
    }

    @Override
    public boolean acceptsDouble(double d) {
        Setting.soundVolume_music.setValue(d);
        host.main.settings.refreshDerivedSettings();
        return true;
    }
}
