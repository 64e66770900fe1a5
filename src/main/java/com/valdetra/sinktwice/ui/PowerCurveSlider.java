package com.valdetra.sinktwice.ui;

import com.valdetra.sinktwice.music.RisingSine;

final class PowerCurveSlider extends Option {
    private MenuBuilder host;
    
    PowerCurveSlider(MenuBuilder host, String title, double value,
            double min, double max, String minLabel, String maxLabel) {
        super(title, value, 0, 1, null, null);
        this.host = host;
    }

    @Override
    public boolean acceptsDouble(double d) {
        // Preview volume is d raised to the power e, times the master volume. For example, d = 0.5
        // gives about 0.15 of the master volume and d = 1 gives all of it.
        new RisingSine(null,
                /* Set volume to advertised lin-exp curve 
                    mixed with master volume. */
                Double.valueOf(Math.pow(d, Math.E)
                        * host.main.settings.masterVolume),
                null).start();
        host.gameSliderItem.setValue(d);
        return true;
    }
}
