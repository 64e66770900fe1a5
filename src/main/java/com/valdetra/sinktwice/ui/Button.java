/*
 * A clickable shape that tracks hover and press state and is filled in one of three colours. A
 * press only registers while hovered, and release reports a completed click.
 */
package com.valdetra.sinktwice.ui;

import java.awt.Graphics2D;
import java.awt.Shape;

import com.valdetra.sinktwice.HelpTexts;

public final class Button {

    public final int x, y;
    public final String text;
    public final Object value;
    private final Shape shape;
    private boolean hovered = false, pressed = false;

    public Button(int x, int y, String text, Object value, Shape shape) {
        this.x = x;
        this.y = y;
        this.text = text;
        this.value = value;
        this.shape = shape;
    }

    final void draw(Graphics2D g2) {
        if (pressed && hovered) {
            g2.setColor(HelpTexts.hitColor);
        } else if (hovered) {
            g2.setColor(HelpTexts.glassHighlightBright);
        } else {
            g2.setColor(HelpTexts.glassHighlight);
        }
        g2.fill(shape);
    }

    /**
     * Returns TRUE on the move that enters the shape, FALSE while the pointer stays inside, and
     * null whenever it is outside, including the move that leaves.
     */
    final Boolean updateHover(int x, int y) {
        boolean h = hovered;
        hovered = shape.contains(x, y);
        if (hovered) {
            if (h) return false;
            return true;
        }
        return null;
    }

    /**
     * A press outside the shape leaves the pressed flag as it was and returns it.
     */
    final boolean press() {
        if (hovered) {
            return pressed = true;
        }
        return pressed;
    }

    /**
     * Reports a click only if the button is pressed and still hovered; pressed is always cleared.
     */
    final boolean release() {
        boolean release = pressed && hovered;
        pressed = false;
        return release;
    }
}
