/*
 * Renames the active ruleset while the rules are unlocked. Once a new name is confirmed, it
 * renames the matching custom entry in place when the old name is a custom key and the new one is
 * free. In every confirmed case it then points the live rules, the current-rules setting and the
 * choice list at the new name.
 */
package com.valdetra.sinktwice.ui;

import com.valdetra.sinktwice.IndexedMap;
import com.valdetra.sinktwice.Setting;

import java.util.Map;

final class UpdateRulesAction extends Option {
    private MenuBuilder host;
 
    UpdateRulesAction(MenuBuilder host, boolean makeSlider, String title) {
        super(false, title);
        this.host = host;
    }

    @Override
    public void onChange() {
        if (!host.main.game.rules.locked) {
            String newName, oldName = Setting.currentRules.getString();
            // A null result from the dialog means it was cancelled, and nothing changes.
            if ((newName = MenuBuilder.askRulesName(host.main.display.window,
                    oldName, false)) != null) {
                IndexedMap customRules = Setting.customRules.getMap();
                /* If old ruleset is custom and changing name, apply the change */
                if (customRules.containsKey(oldName)
                        && !customRules.containsKey(newName)) {
                    /* Clear and re-add all elements so that 
                        the renamed item keeps its index */
                    IndexedMap elementAssociations = new IndexedMap();
                    // For example, keys a, b, c with b renamed to x are rebuilt as a, x, c, each
                    // keeping its config string.
                    elementAssociations.putAll(customRules);
                    customRules.clear();
                    for (Map.Entry<String, String> e
                            : elementAssociations.entrySet()) {
                        String key = e.getKey();
                        if (key == null ? oldName == null
                                : key.equals(oldName)) {
                            customRules.put(newName, e.getValue());
                        } else {
                            customRules.put(key, e.getValue());
                        }
                    }
                }
                /* Update the active rules' name directly. */
                host.main.game.rules.name = newName;
                // This also runs when the map was left alone because the new name was taken or the
                // old one was not custom.
                Setting.currentRules.setValue(newName);
                host.currentRulesItem.setSelected(newName);
            }
        }
    }
}
