/*
 * Toggle for the rule that requires a border around ships; it edits the live rules only while they
 * are unlocked.
 */
package com.valdetra.sinktwice.ui;

final class FirstFlagToggle extends Option {
    private MenuBuilder host;

    FirstFlagToggle(MenuBuilder host, String title, boolean active) {
        super(title, active);
        this.host = host;
    }

    @Override
    public boolean acceptsBool(boolean b) {
        // Returning false while locked makes Menu restore the toggle's previous state.
        if (!host.main.game.rules.locked) {
            /* Only apply if not locked */
            host.main.game.rules.borderAroundShipsRequired = b;
            MenuBuilder.refreshMenu(host);
            return true;
        } else return false;
    }
}
