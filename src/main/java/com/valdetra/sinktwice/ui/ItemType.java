package com.valdetra.sinktwice.ui;

/**
 * The kinds of menu entries as ints; {@link Option} turns 0 into SEPARATOR.
 */
final class ItemType {
    static final int SEPARATOR = 1;
    static final int ACTION = 2;
    static final int SUBMENU_BACK = 3;
    static final int TOGGLE = 4;
    static final int SLIDER = 5;
    static final int SPIN = 6;
    static final int TEXT_CHOICE = 7;

    private ItemType() {}
}
