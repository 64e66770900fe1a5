/*
 * Choice entry whose new selection is handed to host.applyRules; a false result makes Menu restore
 * the previous choice.
 */
package com.valdetra.sinktwice.ui;

import com.valdetra.sinktwice.IndexedMap;

final class TextChoiceAction extends Option {
    private MenuBuilder host;

    TextChoiceAction(MenuBuilder host, String current,
            IndexedMap choices, String description,
            boolean makeSlider) {
        super(current, choices, description, true);
        this.host = host;
    }

    @Override
    public boolean acceptsString(String s) {
        return host.applyRules(s);
    }
}
