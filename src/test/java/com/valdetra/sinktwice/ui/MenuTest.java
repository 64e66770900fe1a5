/*
 * Checks the menu tree from MenuBuilder with synthetic key and mouse events sent on the Swing
 * thread. The static helpers, also used by the rule-set and sound tests, always act on
 * root.getActive(), the submenu shown now, so a test holds only the root while submenus open and
 * close. press sends a press and a release, select moves the marker by text, and open climbs back
 * to the root through back entries before opening a submenu.
 */
package com.valdetra.sinktwice.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdetra.sinktwice.Main;
import com.valdetra.sinktwice.Running;
import com.valdetra.sinktwice.Setting;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

class MenuTest {
	/** Presses and releases a key on the menu that is shown now. */
	static Menu press(Menu root, int keyCode) {
		// The active menu is read again for the release and after it, because the press may
		// already have changed which submenu is shown.
		root.getActive().onKey(Running.key(KeyEvent.KEY_PRESSED, keyCode), KeyEvent.KEY_PRESSED, keyCode);
		root.getActive().onKey(Running.key(KeyEvent.KEY_RELEASED, keyCode), KeyEvent.KEY_RELEASED, keyCode);
		return root.getActive();
	}

	/** Moves the marker of the shown menu onto the entry whose text starts so. */
	static void select(Menu root, String entry) {
		// Forty UP presses bring the marker to the top, since UP on the first entry leaves it
		// there; then DOWN looks for the text, and the assertion shows the whole menu if it was
		// not found.
		for (int i = 0; i < 40; i++) press(root, KeyEvent.VK_UP);
		for (int i = 0; i < 40 && !root.getActive().buildText().contains("> " + entry); i++) press(root, KeyEvent.VK_DOWN);
		assertTrue(root.getActive().buildText().contains("> " + entry), root.getActive().buildText());
	}

	/** Opens the submenu of that entry from the root. */
	static Menu open(Menu root, String entry) {
		// Each level up goes through its back entry, until the root is active again.
		while (root.getActive() != root) {
			select(root, "back");
			press(root, KeyEvent.VK_SPACE);
		}
		select(root, entry);
		return press(root, KeyEvent.VK_SPACE);
	}

	static Menu menu(Main main) throws Exception {
		return Running.onEdt(() -> new MenuBuilder(main).menuRoot);
	}

	@Test
	void keysMoveTheMarkerOpenSubmenusAndChangeValues() throws Exception {
		final Main main = Running.main();
		final Menu root = menu(main);
		Running.run(() -> {
			assertTrue(root.buildText().contains("> start new match human vs computer"));
			press(root, KeyEvent.VK_UP);
			assertTrue(root.buildText().contains("> start new match human vs computer"));
			press(root, KeyEvent.VK_DOWN);
			press(root, KeyEvent.VK_DOWN);
			press(root, KeyEvent.VK_DOWN);
			// The OPTIONS heading is skipped.
			assertTrue(root.buildText().contains("> game rules"));
			for (int i = 0; i < 20; i++) press(root, KeyEvent.VK_DOWN);
			assertTrue(root.buildText().contains("> about"));

			Menu graphics = open(root, "graphics");
			assertTrue(graphics.buildText().contains("screenshake power:"));
			select(root, "screenshake power:");
			final double power = Setting.graphics_screenShake_power.getDouble();
			press(root, KeyEvent.VK_RIGHT);
			// One RIGHT adds 0.01 to the setting.
			assertEquals(power + 0.01, Setting.graphics_screenShake_power.getDouble(), 1e-9);
			// Holding LMB on a slider and moving the mouse drags the value.
			root.getActive().onMouseButton(Running.mouse(MouseEvent.MOUSE_PRESSED, 1), MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, null);
			root.getActive().onMouseMove(Running.mouse(MouseEvent.MOUSE_DRAGGED, 1), -5, null);
			root.getActive().onMouseButton(Running.mouse(MouseEvent.MOUSE_RELEASED, 1), MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, null);
			assertEquals(power - 0.04, Setting.graphics_screenShake_power.getDouble(), 1e-9);
			// Four RIGHT presses add the 0.04 back, leaving the setting as other tests found it.
			for (int i = 0; i < 4; i++) press(root, KeyEvent.VK_RIGHT);
			assertEquals(power, Setting.graphics_screenShake_power.getDouble(), 1e-9);

			select(root, "back");
			// back returns the very root object, not a copy.
			assertTrue(press(root, KeyEvent.VK_SPACE) == root);
			final Menu about = open(root, "about");
			select(root, "Why was it made?");
			assertTrue(press(root, KeyEvent.VK_SPACE).buildText().contains("WHY WAS IT MADE?"));
			select(root, "WEB BROWSER");
			// Hands the address to the desktop where it can browse; nothing breaks where it cannot.
			press(root, KeyEvent.VK_SPACE);
			select(root, "back");
			assertTrue(press(root, KeyEvent.VK_SPACE) == about);
		});
	}

	@Test
	void theSoundVolumePageSlidersMoveEachOther() throws Exception {
		final Main main = Running.main();
		final Menu root = menu(main);
		Running.run(() -> {
			open(root, "about");
			select(root, "sound volume");
			assertTrue(press(root, KeyEvent.VK_SPACE).buildText().contains("ABOUT SOUND VOLUME"));
			select(root, "Math.pow(volume, Math.E):");
			press(root, KeyEvent.VK_LEFT);
			// Moving one slider changes the other one's shown value.
			assertTrue(root.getActive().buildText().contains("Really almost every game: 0.99"), root.getActive().buildText());
			select(root, "Really almost every game:");
			press(root, KeyEvent.VK_LEFT);
			assertTrue(root.getActive().buildText().contains("Math.pow(volume, Math.E): 0.98"));
		});
	}

	@Test
	void aRefusedValueSnapsBack() throws Exception {
		final Main main = Running.main();
		// The first stored set is made current; it is a locked one, so edits to it are refused.
		Setting.currentRules.setValue((String) Setting.customRules.getMap().keyAt(0));
		final Menu root = menu(main);
		Running.run(() -> {
			open(root, "game rules");
			// The built-in rules are locked.
			select(root, "board width:");
			final String before = root.getActive().buildText();
			press(root, KeyEvent.VK_RIGHT);
			// The text is unchanged: the width did not move.
			assertEquals(before, root.getActive().buildText());
			select(root, "border around ships required:");
			press(root, KeyEvent.VK_SPACE);
			// The toggle snapped back to no, and the parsed rules did not change either.
			assertTrue(root.getActive().buildText().contains("> border around ships required: no"));
			assertFalse(main.game.rules.borderAroundShipsRequired);
		});
	}
}
