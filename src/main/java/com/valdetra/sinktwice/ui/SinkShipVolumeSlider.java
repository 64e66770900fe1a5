/*
 * Volume slider for the ship-sinking sound: each value is stored, derived settings are refreshed,
 * then that sound plays as a preview.
 */
package com.valdetra.sinktwice.ui;

import com.valdetra.sinktwice.Setting;
import com.valdetra.sinktwice.music.EffectType;

final class SinkShipVolumeSlider extends Option {
    private MenuBuilder host;
    
    SinkShipVolumeSlider(MenuBuilder host, String title, double value,
            double min, double max, String minLabel, String maxLabel) {
        // The range is fixed at 0 to 1 whatever is passed; only minLabel is kept.
        super(title, value, 0, 1, minLabel, null);
        this.host = host;
    }

    @Override
    public boolean acceptsDouble(double d) {
        Setting.soundVolume_sinkShip.setValue(d);
        host.main.settings.refreshDerivedSettings();

        host.main.sound.playEffect(EffectType.SINK);
        return true;
    }
}
