/*
 * Screen-shake setting entry: the value is stored first, then derived settings are recomputed,
 * then the explosion preview plays; it always returns true.
 */
package com.valdetra.sinktwice.ui;

import com.valdetra.sinktwice.Setting;
import com.valdetra.sinktwice.music.EffectType;

/** Slider for the screen shake duration; previews a change
    with an explosion sound. */
final class ScreenShakeSlider extends Option {
    private MenuBuilder host;

    ScreenShakeSlider(MenuBuilder host, String title, double value,
            double min, double max, String minLabel, String maxLabel) {
        // Both labels are null, so the menu always shows a number, in a range of 0 to 1 whatever
        // min and max are passed.
        super(title, value, 0, 1, null, null);
        this.host = host;
    }

    @Override
    public boolean acceptsDouble(double d) {
        Setting.graphics_screenShake_duration.setValue(d);
        host.main.settings.refreshDerivedSettings();
        host.main.sound.playEffect(EffectType.EXPLOSION);
        return true;
    }
}
