package com.valdetra.sinktwice.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valdetra.sinktwice.Main;
import com.valdetra.sinktwice.Running;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

/** Keys and mouse reach the game through the window system, as a player's do. */
class ControlsTest {
	private final Robot robot;

	ControlsTest() throws Exception {
		robot = new Robot();
		robot.setAutoDelay(30);
	}

	private void key(int keyCode) {
		robot.keyPress(keyCode);
		robot.keyRelease(keyCode);
	}

	/** Clicks the drawn button at that point of the window. */
	private void click(GameFrame display, int x, int y) throws Exception {
		final Point origin = Running.onEdt(() -> display.window.panel.getLocationOnScreen());
		robot.mouseMove(origin.x + x, origin.y + y);
		robot.mouseMove(origin.x + x + 1, origin.y + y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
	}

	/** Brings the minimized window back, as a click on it in the task bar does, at its full width. */
	private static void restore(GameFrame display, int width) throws Exception {
		Running.run(() -> display.window.setExtendedState(JFrame.MAXIMIZED_BOTH));
		Running.await(() -> display.window.isActive() && display.window.panel.getWidth() == width, 10000);
	}

	/**
	 * Waits until the window is minimized. The frame reports the new state as soon as it asks for
	 * it; losing the focus shows that the window manager has done it.
	 */
	private static void awaitMinimized(GameFrame display) throws Exception {
		Running.await(() -> display.getWindowState() == Frame.ICONIFIED && !display.window.isActive(), 10000);
	}

	private static void expect(GameFrame display, int state) throws Exception {
		Running.await(() -> display.getState() == state, 10000);
	}

	@Test
	void escapeTheDrawnButtonsAndF10() throws Exception {
		final Main main = Running.main();
		final GameFrame display = main.display;
		// Earlier tests can leave the active window with no focus owner, and a key would go nowhere;
		// the window takes the focus, as it has after a start.
		Running.run(() -> display.window.requestFocus());
		Running.await(() -> display.window.isActive() && display.window.isFocusOwner() && display.window.panel.lastWidth > 0, 10000);
		Running.run(() -> {
			main.game.computerOpponent = true;
			main.game.startGame();
		});
		key(KeyEvent.VK_ESCAPE);
		expect(display, GameScreen.MENU);
		key(KeyEvent.VK_ESCAPE);
		expect(display, GameScreen.SHOW_TURN);
		// "<" leads to the menu, ">" back to the match.
		click(display, 4, 4);
		expect(display, GameScreen.MENU);
		click(display, 4, 4);
		expect(display, GameScreen.SHOW_TURN);
		final int width = Running.onEdt(() -> display.window.panel.lastWidth);
		click(display, width - 28, 4);
		expect(display, GameScreen.CONFIRM_QUIT);
		key(KeyEvent.VK_ESCAPE);
		expect(display, GameScreen.MENU);
		Running.run(() -> main.game.endGame());
		key(KeyEvent.VK_F10);
		awaitMinimized(display);
		restore(display, width);
		click(display, width - 64, 4);
		awaitMinimized(display);
		restore(display, width);
		assertEquals(GameScreen.MENU, display.getState());
	}
}
