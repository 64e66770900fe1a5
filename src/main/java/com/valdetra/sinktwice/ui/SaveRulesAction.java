/*
 * Saves the current game rules as a named custom ruleset: the player is asked for a name, and on
 * confirmation the rules are renamed, unlocked, stored under that name as a config string and made
 * current.
 */
package com.valdetra.sinktwice.ui;

import com.valdetra.sinktwice.Setting;

final class SaveRulesAction extends Option {
    private MenuBuilder host;

    SaveRulesAction(MenuBuilder host, boolean makeSlider, String title) {
        super(false, title);
        this.host = host;
    }

    @Override
    public void onChange() {
        String newName;
        // A null name means the dialog was cancelled, so nothing is saved.
        if ((newName = MenuBuilder.askRulesName(host.main.display.window,
                Setting.currentRules.getString(), true)) != null) {
            /* Do actual save */
            host.main.game.rules.name = newName;
            host.main.game.rules.locked = false;
            Setting.customRules.getMap().put(
                    newName, host.main.game.rules.toConfigString());
            Setting.currentRules.setValue(newName);
            /* Make sure list of rules reflects the change */
            host.currentRulesItem.setSelected(newName);
        }
    }
}
