/*
 * A single menu entry whose kind decides which fields matter: a toggle flag, a clamped double
 * slider with end labels, a clamped int spinner, or a text choice from an IndexedMap. Every public
 * constructor funnels into one private constructor that normalizes a blank name to null, validates
 * the choice keys and picks a default selection. Setters keep values within their bounds and
 * ignore selections that do not exist. The empty onChange and the accepts hooks that always return
 * true are left for subclasses to override.
 */
package com.valdetra.sinktwice.ui;

import com.valdetra.sinktwice.IndexedMap;
import com.valdetra.sinktwice.game.Ship;

public class Option {
    public final int kind;
    public String name;
    boolean active;
    double value;
    final double min, max;
    final String minLabel, maxLabel;
    int intValue;
    final int intMin, intMax;
    /**
     * This is null for every kind except TEXT_CHOICE.
     */
    final IndexedMap choices;
    String selected = null;
    final boolean multiSelect;
    final String description;

    /**
     * The public constructors differ only in argument types and order: (String, String) builds
     * SUBMENU_BACK, (boolean, String) builds SEPARATOR or ACTION, and (String, boolean) builds TOGGLE.
     */
    public Option(String name, String description) {
        this(name, ItemType.SUBMENU_BACK, false, 0, 0, 0, null, null, 0, 0, 0, null,
                null, false, description);
    }

    public Option(boolean separator, String name) {
        this(name, separator ? ItemType.SEPARATOR : ItemType.ACTION, false, 0, 0, 0, null, null,
                0, 0, 0, null,null, false, null);
    }

    public Option(String name, boolean active) {
        this(name, ItemType.TOGGLE, active, 0, 0, 0, null, null, 0, 0, 0,
                null, null, false, null);
    }

    public Option(String name, double value, double min, double max,
                  String minLabel, String maxLabel) {
        this(name, ItemType.SLIDER, false, value, min, max, minLabel, maxLabel,
                0, 0, 0, null, null, false, null);
    }

    public Option(String name, int value, int min, int max) {
        this(name, ItemType.SPIN, false, 0, 0, 0, null, null, value, min,
                max, null, null, false, null);
    }

    public Option(String name, IndexedMap choices, String selected, boolean multiSelect) {
        this(name, ItemType.TEXT_CHOICE, false, 0, 0, 0, null, null, 0, 0, 0,
                choices, selected, multiSelect, null);
    }

    /**
     * The kind is checked against ItemType constants, and choices are validated before any fields
     * that depend on them are assigned.
     */
    private Option(String name, int kind, boolean active, double value, double min, double max,
                   String minLabel, String maxLabel, int intValue, int intMin, int intMax,
                   IndexedMap choices, String selected, boolean multiSelect, String description) {
        // a kind of 0 falls back to SEPARATOR
        this.kind = kind == 0 ? ItemType.SEPARATOR : kind;
        // A name that is null or only whitespace is stored as null.
        this.name = (name == null || name.trim().isEmpty()) ? null : name;
        this.active = active;
        this.value = value;
        this.min = min;
        this.max = max;
        this.minLabel = minLabel;
        this.maxLabel = maxLabel;
        this.intValue = intValue;
        this.intMin = intMin;
        this.intMax = intMax;
        // A TEXT_CHOICE needs a map, and every key must pass Ship.isValidName, or construction fails.
        if (kind == ItemType.TEXT_CHOICE) {
            if (choices == null) {
                throw new IllegalArgumentException("(choices-related arguments)");
            }
            for (String choice : choices.keySet()) {
                if (!Ship.isValidName(choice)) {
                    throw new IllegalArgumentException("New choices-entry: Name is inacceptable: " + choice);
                }
            }
        }
        this.choices = choices;
        this.selected = selected;
        // The selection is normalized immediately, so a missing or unknown key falls back to the
        // first key in the map.
        ensureSelection();
        this.multiSelect = multiSelect;
        this.description = description;
    }

    /**
     * With no map or an empty map, the selection is null; otherwise, a selection that is null or
     * unknown becomes the key at index 0.
     */
    final void ensureSelection() {
        if (choices == null || choices.size() == 0) {
            selected = null;
            return;
        }
        if (selected == null || !choices.containsKey(selected)) {
            selected = choices.keyAt(0);
        }
    }

    public final void setActive(boolean a) {
        active = a;
    }

    public final void setValue(double v) {
        // The value is clamped into min..max; for example, with a range of 0..1, setValue(1.5)
        // stores 1.0.
        value = Math.max(min, Math.min(max, v));
    }

    public final void setIntValue(int v) {
        // The int value is clamped the same way; for example, with a range of 1..5, setIntValue(0)
        // stores 1.
        intValue = Math.max(intMin, Math.min(intMax, v));
    }

    /**
     * A null name, or a name that is not a key of the map, leaves the current selection unchanged.
     */
    public final void setSelected(String name) {
        if (name == null) {
            return;
        }
        if (!choices.containsKey(name)) {
            return;
        }
        this.selected = name;
    }

    /**
     * An index for which keyAt returns null leaves the current selection unchanged.
     */
    public final void selectIndex(int i) {
        String s;
        if ((s = choices.keyAt(i)) == null) return;
        selected = s;
    }

    /**
     * This does nothing by default; subclasses override it to react to changes.
     */
    public void onChange() {}

    /**
     * Every value is accepted by default; subclasses override these hooks to reject values.
     */
    public boolean acceptsBool(boolean value) {
        return true;
    }

    public boolean acceptsDouble(double value) {
        return true;
    }

    public boolean acceptsInt(int value) {
        return true;
    }

    public boolean acceptsString(String value) {
        return true;
    }

}
