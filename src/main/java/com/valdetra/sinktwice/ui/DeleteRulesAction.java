package com.valdetra.sinktwice.ui;

import com.valdetra.sinktwice.IndexedMap;
import com.valdetra.sinktwice.Setting;

import javax.swing.JOptionPane;

final class DeleteRulesAction extends Option {
    private MenuBuilder host;

    DeleteRulesAction(MenuBuilder host, boolean makeSlider, String title) {
        super(false, title);
        this.host = host;
    }

    @Override
    public void onChange() {
        int index;
        String lookup;
        /* Allow user to cancel in case of misclick... */
        if (!host.main.game.rules.locked
                && JOptionPane.showConfirmDialog(host.main.display.window,
                        "Are you sure?",
                        "Delete current rules?",
                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)
                        == JOptionPane.YES_OPTION) {
            IndexedMap customRules = Setting.customRules.getMap();
            String currentRules = Setting.currentRules.getString();
            /* Go cheap route when current config isn't actually custom */
            if ((index = customRules.indexOf(currentRules)) < 0) {
                // A current set that is not custom removes nothing, and null is passed on as the
                // new selection.
                lookup = null;
            } else {
                /* Select the entry that took the deleted one's index,
                    or the one before it if the deleted entry was last. */
                customRules.remove(currentRules);
                // For example, with keys [a, b, c], deleting c at index 2 leaves size 2, so the
                // index drops to 1 and b is chosen. Deleting the only entry gives null.
                lookup = index < customRules.size()
                        || (index = index-1) >= 0
                                ? customRules.keyAt(index) : null;
            }
            host.currentRulesItem.setSelected(lookup);
            /* Apply whichever rules are now listed as active. */
            host.applyRules(lookup);
        }
    }
}
