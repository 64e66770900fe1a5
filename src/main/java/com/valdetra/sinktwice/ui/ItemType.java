package com.valdetra.sinktwice.ui;

/**
 * The kinds of menu entries as ints; {@link Option} turns 0 into ENABLED.
 */
final class ItemType {
    static final int SEPARATOR = 1, ENABLED = SEPARATOR;
    static final int ACTION = 2, DISABLED = ACTION;
    static final int SUBMENU_BACK = 3, INFO = SUBMENU_BACK;
    static final int TOGGLE = 4;
    static final int SLIDER = 5, DECIMAL = SLIDER;
    static final int SPIN = 6, INTEGER = SPIN;
    static final int TEXT_CHOICE = 7, CHOICE = TEXT_CHOICE;

    private ItemType() {}
}
