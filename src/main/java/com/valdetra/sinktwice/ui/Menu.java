/*
 * Keeps an ordered list of Option entries with one selected index, renders them as text, and turns
 * key, mouse and wheel input into selection moves, value changes and activations. Each change goes
 * to the entry's accepts method or onChange; for toggles, spins and text choices a false return
 * restores the old value. Submenu navigation reads and writes the root's submenu map and active
 * name, so a submenu is reachable only when it was added to the root. A successful change
 * refreshes the display's tooltip text.
 */
package com.valdetra.sinktwice.ui;

import static com.valdetra.sinktwice.ui.ItemType.*;

import com.valdetra.sinktwice.Main;
import com.valdetra.sinktwice.TickThread;
import com.valdetra.sinktwice.music.EffectType;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Text-based menu with named submenus. Create the root Menu, add menu
    options and submenus to build the menu tree. Keys, mouse buttons, mouse
    movement and the wheel select entries and change their values. */
public final class Menu implements InputListener {
    private final Main main;
    private final Menu root;
    /**
     * Null for the root. For a submenu it holds the name of its parent submenu, or null when the
     * parent is the root; going back uses it as the target.
     */
    private final String name;
    private final ArrayList<Option> items = new ArrayList<>();
    private final Map<String, Option> itemsByName = new LinkedHashMap<>();
    /**
     * Index into items of the highlighted entry; it stays null until a non-separator is added, and
     * it is never set to a separator's index.
     */
    private Integer selectedIndex = null;
    /* Use ordered maps for stable iteration order */
    private final Map<String, Menu> submenus = new LinkedHashMap<>();
    /**
     * Name of the submenu currently shown, or null when this menu itself is shown; navigation only
     * changes the root's value.
     */
    private String activeChildName = null;

    /**
     * Set while the left button is held on an entry that activate rejected, so that mouse movement
     * adjusts its value.
     */
    private boolean mouseHeld = false;

    public Menu(Main main) {
        this.main = main;
        this.root = this;
        this.name = null;
    }

    private Menu(Main main, Menu root, String name) {
        this.main = main;
        this.root = root;
        this.name = name;
    }

    /** Add a new submenu with a unique name, and return a reference to it. */
    public final Menu addSubmenu(String name, String parent) {
        // Duplicate submenu names and a parent not yet registered in this menu are rejected; a
        // null parent means the root.
        if (submenus.containsKey(name)
                || parent != null && !submenus.containsKey(parent)) {
            throw new IllegalArgumentException();
        }
        // The child keeps its parent's name in its name field, not its own; its own name exists
        // only as the map key.
        Menu out = new Menu(main, root, parent);
        submenus.put(name, out);
        return out;
    }

    /** Return this menu if no submenu is active, or the active submenu if one is. */
    public final Menu getActive() {
        // Only this menu's own submenu map is searched, so this is meant to be called on the root;
        // an unknown active name gives null.
        return activeChildName == null ? this
                : submenus.get(activeChildName);
    }

    public final Option addItem(Option item) {
        return addItem(null, item);
    }

    /** Add a new menu item to this menu, possibly with a unique name
        if non-null. */
    public final Option addItem(String name, Option item) {
        /* Item names must be unique. */
        if (name != null) {
            if (itemsByName.containsKey(name)) throw new IllegalArgumentException();
            itemsByName.put(name, item);
        }
        // For example, adding a separator and then a toggle leaves selectedIndex at 1, the
        // toggle's position, because items.size() is read before the add.
        if (item.kind != ItemType.SEPARATOR && selectedIndex == null) {
            /* Set selection on the first item that can be selected. */
            selectedIndex = items.size();
        }
        items.add(item);
        return item;
    }

    public final Option getItem(String name) {
        if (name == null) return null;
        /* First check immediate contents.
            This is cheap! */
        Option focused;
        // Named items of this menu are searched first, then each submenu depth first in insertion
        // order; the first match or null is returned, and unnamed items are never found.
        if ((focused = itemsByName.get(name)) == null) {
            /* Then recursively search the submenus
                until one has the item. */
            Iterator<Menu> i = submenus.values().iterator();
            Menu current;
            while (i.hasNext()) {
                if ((focused = (current = i.next())
                        .getItem(name)) != null) {
                    break;
                }
            }
        }
        return focused;
    }

    public final String buildText() {
        StringBuilder s = new StringBuilder().append("MAIN MENU\n"
                + "\u00dfINSTRUCTIONS:\n"
                + "\u00dfLMB / SPACE = trigger\n"
                + "\u00dfHOLD LMB / ARROW LEFT / ARROW RIGHT to change value\n"
                + "\u00dfWHEEL / ARROW UP / ARROW DOWN = select entry\n");
        Option item;
        for (int i = 0; i < items.size(); i++) {
            item = items.get(i);
            // The selected entry gets a "> " marker, other selectable entries two spaces of
            // indent, and a named separator a blank line before its name.
            if (selectedIndex != null && selectedIndex == i) {
                s.append("> ");
            } else if (item.kind != ItemType.SEPARATOR) {
                s.append("  ");
            } else if (item.name != null) {
                s.append("\n");
            }
            if (item.name != null) s.append(item.name);
            switch (item.kind) {
                /* Quickly handle boolean options */
                case TOGGLE:
                    s.append(" ").append(item.active ? "yes" : "no");
                break;
                /* And numeric options */
                case SLIDER:
                    s.append(" ");
                    /* Use preformatted string if you have one */
                    if (item.value == item.min && item.minLabel != null) {
                        s.append(item.minLabel);
                    } else if (item.value == item.max
                            && item.maxLabel != null) {
                        s.append(item.maxLabel);
                    } else s.append(
                            TickThread.formatDecimal(item.value, 2));
                break;
                case SPIN:
                    s.append(" ").append(item.intValue);
                break;
                /* Last but not least, freeform selection choices! */
                case TEXT_CHOICE:
                    item.ensureSelection();
                    if (item.selected == null) {
                        s.append(" [NO CHOICES AVAILABLE!]");
                    } else if (item.multiSelect) {
                        s.append(" ").append(item.selected);
                    } else s.append(" ").append(item.choices
                                .get(item.selected));
                break;
                default:
                break;
            }
            s.append("\n");
        }
        return s.toString();
    }

    /** Move the selection by delta selectable entries, skipping separators
        and stopping at the ends of the list. */
    private final boolean moveSelection(int delta) {
        // With no selectable entry there is nothing to move, and false tells the caller not to
        // consume the event or play a click.
        if (selectedIndex == null) return false;
        int startI = selectedIndex, lastI = selectedIndex, deltaRemaining
                = Math.abs(delta), deltaDirection = (int)Math.signum(delta);
        Option item;
        while (true) {
            if (deltaRemaining == 0) break;
            // The walk goes one slot at a time and separators do not count toward delta: with
            // toggle, separator, slider, selection 0 and delta 1, index 1 is skipped, index 2
            // counts and the loop ends there.
            selectedIndex = selectedIndex + deltaDirection;
            // Past either end the selection falls back to lastI, the last selectable entry
            // reached, so a delta of 5 near the bottom stops on the last entry.
            if (selectedIndex < 0) {
                selectedIndex = lastI; break;
            } else if (selectedIndex >= items.size()) {
                selectedIndex = lastI; break;
            }
            if ((item = items.get(selectedIndex)).kind
                    != ItemType.SEPARATOR) {
                lastI = selectedIndex; deltaRemaining--;
            }
        }
        if (selectedIndex != startI) {
            main.display.refreshTooltipText();
            return true;
        } else return false;
    }

    /** Change the value of the selected entry by delta steps. */
    private final boolean adjustValue(int delta) {
        Option item = items.get(selectedIndex);
        boolean out = false;
        switch (item.kind) {
            case TOGGLE:
                // Left always sets false and right always sets true instead of flipping, so
                // pressing right on an active toggle changes nothing and returns false.
                boolean orig = item.active;
                if (delta < 0) {
                    item.active = false;
                } else if (delta > 0) {
                    item.active = true;
                }
                if (item.active != orig) {
                    if (item.acceptsBool(item.active)) {
                        out = true;
                        main.display.refreshTooltipText();
                    } else item.active = orig;
                }
            break;
            case SLIDER:
                // One step is a hundredth of a unit: 0.995 plus a step is clamped to 1, and 1 plus
                // a step stays 1, so nothing is reported.
                double step = delta / 100.0;
                double origValue = item.value;
                /* Clamp to the slider's range. */
                item.value = Math.max(item.min, Math.min(
                        item.max, origValue + step));
                if (item.value != origValue) {
                    // The result of acceptsDouble is not checked here, so the clamped value stays
                    // either way.
                    item.acceptsDouble(item.value);
                    out = true;
                    main.display.refreshTooltipText();
                }
            break;
            case SPIN:
                int originalInt = item.intValue;
                item.intValue = Math.max(item.intMin,
                        Math.min(item.intMax, originalInt + delta));
                if (item.intValue != originalInt) {
                    if (item.acceptsInt(item.intValue)) {
                        out = true;
                        main.display.refreshTooltipText();
                    } else item.intValue = originalInt;
                }
            break;
            case TEXT_CHOICE:
                item.ensureSelection();
                /* Nothing to change without a selection. */
                if (item.selected != null) {
                    int currentI;
                    // Choices do not wrap here: with three choices at index 2, delta 1 clamps back
                    // to 2 and nothing changes.
                    int newI = Math.max(0, Math.min(item.choices.size()-1,
                            (currentI = item.choices.indexOf(item.selected))
                            + delta));
                    if (currentI != newI) {
                        // The new key is written before acceptsString is asked, and
                        // selectIndex(currentI) restores the old one if it is refused.
                        item.selected = item.choices.keyAt(newI);
                        String chosen = item.selected;
                        /* This is a valid turn, notify interested parties */
                        if (item.acceptsString(chosen)) {
                            out = true;
                            main.display.refreshTooltipText();
                        } else item.selectIndex(currentI);
                    }
                }
            break;
            default:
            break;
        }
        return out;
    }

    /** Activate the selected entry. Returns false for entries that
        cannot be activated. */
    private final boolean activate() {
        Option item = items.get(selectedIndex);
        // Kinds other than ACTION, TOGGLE, TEXT_CHOICE and SUBMENU_BACK make this return false,
        // which the mouse handler takes as the cue to start dragging.
        switch (item.kind) {
            case ACTION:
                item.onChange();
                /* onChange may leave the menu screen, so check first. */
                if (main.display.getState() == GameScreen.MENU) {
                    main.sound.playEffect(EffectType.CLICK);
                    main.display.refreshTooltipText();
                }
            break;
            case TOGGLE:
                /* Revert if the change is rejected */
                item.active = !item.active;
                if (item.acceptsBool(item.active)) {
                    main.display.refreshTooltipText();
                } else item.active = !item.active;
            break;
            case TEXT_CHOICE:
                item.ensureSelection();
                if (item.selected != null) {
                    int currentI = item.choices.indexOf(item.selected);
                    // Unlike adjustValue this wraps around: with three choices, index 2 moves to
                    // 0; with one choice newI equals currentI and nothing happens.
                    int newI = (currentI + 1) % item.choices.size();
                    if (currentI != newI) {
                        // The click plays before acceptsString runs, so it sounds even when the
                        // choice is refused.
                        main.sound.playEffect(EffectType.CLICK);
                        item.selected = item.choices.keyAt(newI);
                        String chosen = item.selected;
                        /* This is a valid turn, notify interested parties */
                        if (item.acceptsString(chosen)) {
                            main.display.refreshTooltipText();
                        } else item.selectIndex(currentI);
                    }
                }
            break;
            case SUBMENU_BACK:
                main.sound.playEffect(EffectType.CLICK);
                Menu referred, root = this.root;
                // With no description the entry goes to the parent of the active submenu, read
                // from that submenu's name field; with a description it jumps straight to the
                // root's submenu of that name.
                if (item.description == null) {
                    /* Go back from the active submenu */
                    if ((referred = root.submenus
                            .get(root.activeChildName)) != null) {
                        // For example, an active "B" whose parent is "A" becomes "A"; an active
                        // top-level submenu has a null name, so the root is shown again.
                        root.activeChildName = referred.name;
                    } else root.activeChildName = null;
                    /* Submenu names must be resolvable */
                } else if (root.submenus.containsKey(item.description)) {
                    root.activeChildName = item.description;
                } else throw new IllegalArgumentException();
                if (main.display.getState() == GameScreen.MENU) {
                    main.display.refreshTooltipText();
                }
            break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public final void onKey(KeyEvent trigger, int state, int keyCode) {
        // Arrow keys act on press and are consumed only when they changed something; space
        // activates on release and is never consumed.
        switch (state) {
            case KeyEvent.KEY_PRESSED:
                switch (keyCode) {
                    case KeyEvent.VK_LEFT:
                        if (adjustValue(-1)) trigger.consume();
                    break;
                    case KeyEvent.VK_RIGHT:
                        if (adjustValue(1)) trigger.consume();
                    break;
                    case KeyEvent.VK_UP:
                        if (moveSelection(-1)) {
                            trigger.consume();
                            main.sound.playEffect(EffectType.CLICK);
                        }
                    break;
                    case KeyEvent.VK_DOWN:
                        if (moveSelection(1)) {
                            trigger.consume();
                            main.sound.playEffect(EffectType.CLICK);
                        }
                    break;
                }
            break;
            case KeyEvent.KEY_RELEASED:
                switch (keyCode) {
                    case KeyEvent.VK_SPACE:
                        activate();
                    break;
                }
        }
    }

    @Override
    public final void onMouseButton(MouseEvent trigger, int state, int button,
            Button area) {
        /* Interpret presses as flips */
        switch (button) {
        case MouseEvent.BUTTON1: switch (state) {
                case MouseEvent.MOUSE_PRESSED:
                    // Actions, toggles, text choices and back entries fire at once; other kinds
                    // return false and arm dragging instead. Left presses and releases are always
                    // consumed.
                    if (!activate()) {
                        /* Don't start spinning after a flip */
                        mouseHeld = true;
                    }
                    trigger.consume();
                break;
                case MouseEvent.MOUSE_RELEASED:
                    mouseHeld = false; trigger.consume();
            }
        break;
        // Middle and right buttons are consumed without any effect.
        case MouseEvent.BUTTON2: switch (state) {
                case MouseEvent.MOUSE_PRESSED:
                    trigger.consume();
                break;
                case MouseEvent.MOUSE_RELEASED:
                    trigger.consume();
            }
        break;
        case MouseEvent.BUTTON3: switch (state) {
                case MouseEvent.MOUSE_PRESSED:
                    trigger.consume();
                break;
                case MouseEvent.MOUSE_RELEASED:
                    trigger.consume();
            }
        }
    }

    @Override
    public final void onMouseMove(MouseEvent trigger, int signum, Button area) {
        /* Interpret movement as turning, only when mouse button is down */
        Option item;
        // Dragging adjusts the value by one step per reported movement, in the direction of
        // signum, and only for kinds other than ACTION and TOGGLE.
        if (mouseHeld
                && (item = items.get(selectedIndex))
                    .kind != ItemType.ACTION
                && item.kind != ItemType.TOGGLE) {
            adjustValue(signum);
            trigger.consume();
        }
    }

    @Override
    public final void onWheel(MouseWheelEvent trigger, double scroll) {
        /* Scrolling moves the selection */
        if (moveSelection((int)Math.signum(scroll))) {
            trigger.consume();
            main.sound.playEffect(EffectType.CLICK);
        }
    }
}
