/*
 * Extends the input listener with a per-frame tick, an activation callback, and a render call
 * given the drawing area's size.
 */
package com.valdetra.sinktwice.battle;

import com.valdetra.sinktwice.ui.InputListener;

import java.awt.Graphics2D;

public interface Overlay extends InputListener {
	public void tick(long frame);
	public void onActivate(boolean entered);
	public void render(Graphics2D gr, int width, int height, boolean init);
}
