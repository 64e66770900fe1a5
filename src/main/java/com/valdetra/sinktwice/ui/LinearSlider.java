package com.valdetra.sinktwice.ui;

import com.valdetra.sinktwice.music.RisingSine;

final class LinearSlider extends Option {
    private MenuBuilder host;
    
    LinearSlider(MenuBuilder host, String title, double value, double min,
            double max, String minLabel, String maxLabel) {
        super(title, value, 0, 1, null, null);
        this.host = host;
    }

    @Override
    public boolean acceptsDouble(double d) {
        // Preview volume is d times the master volume. For example, d = 0.5 gives half of it,
        // for comparison with the curved slider.
        new RisingSine(null,
                /* Set volume to advertised linear curve 
                    mixed with master volume. */
                Double.valueOf(d * host.main.settings.masterVolume),
                null).start();
        host.volumeCurveItem.setValue(d);
        return true;
    }
}
