/*
 * Declares four input callbacks, for keys, wheel, mouse movement and mouse buttons, each receiving
 * the AWT event together with values already taken from it.
 */
package com.valdetra.sinktwice.ui;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

/**
 * handles user input
 */
public interface InputListener
{
	public void onKey(KeyEvent e, int id, int keyCode);
	public void onWheel(MouseWheelEvent e, double v);
	public void onMouseMove(MouseEvent e, int deltaX, Button currentHover);
	public void onMouseButton(MouseEvent e, int id, int key, Button button);
}
