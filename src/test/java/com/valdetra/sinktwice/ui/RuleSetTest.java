/*
 * Drives the game rules submenu to switch, create, rename, delete and edit rule sets, which live
 * as text in Setting.customRules keyed by name, with Setting.currentRules naming the one in use.
 * Entries that open dialogs go through trigger, which starts Running.answerDialogs before the
 * press; stored parses the saved text again to check what was written.
 */
package com.valdetra.sinktwice.ui;

import static com.valdetra.sinktwice.ui.MenuTest.press;
import static com.valdetra.sinktwice.ui.MenuTest.select;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdetra.sinktwice.Main;
import com.valdetra.sinktwice.Running;
import com.valdetra.sinktwice.Setting;
import com.valdetra.sinktwice.game.GameRules;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

class RuleSetTest {
	/** Triggers the selected entry on the Swing thread, while another thread answers its dialogs. */
	private static void trigger(Menu root, String entry, String... answers) throws Exception {
		// The answering thread starts before the press so it is running when the dialogs open; the
		// join then waits at most ten seconds for it to end.
		final Thread answering = Running.answerDialogs(answers);
		Running.run(() -> {
			select(root, entry);
			press(root, KeyEvent.VK_SPACE);
		});
		answering.join(10000);
	}

	private static GameRules stored(String name) {
		final GameRules rules = new GameRules();
		// The stored text must parse, or the test fails here.
		assertTrue(rules.parseRules((String) Setting.customRules.getMap().get(name)));
		return rules;
	}

	@Test
	void ruleSetsAreChosenCreatedRenamedAndDeleted() throws Exception {
		final Main main = Running.main();
		final String first = (String) Setting.customRules.getMap().keyAt(0);
		Setting.currentRules.setValue(first);
		final Menu root = MenuTest.menu(main);
		Running.run(() -> {
			MenuTest.open(root, "game rules");
			select(root, "current rules:");
			// RIGHT steps to the next stored set, keyAt(1), and LEFT steps back.
			press(root, KeyEvent.VK_RIGHT);
			final String second = (String) Setting.customRules.getMap().keyAt(1);
			assertEquals(second, Setting.currentRules.getString());
			assertTrue(main.game.rules.borderAroundShipsRequired);
			// The page shows the ship summary of the set just chosen.
			assertTrue(root.getActive().buildText().contains("player 1 ships: " + com.valdetra.sinktwice.game.Ship.summarize(main.game.rules.shipsPlayer1)));
			press(root, KeyEvent.VK_LEFT);
			assertEquals(first, Setting.currentRules.getString());
		});
		// An invalid and a taken name are asked again.
		trigger(root, "create new rules", "bad|name", first, "Test rules");
		Running.run(() -> {
			assertEquals("Test rules", Setting.currentRules.getString());
			assertFalse(stored("Test rules").locked);
			assertTrue(root.getActive().buildText().contains("current rules: Test rules"));
		});
		trigger(root, "rename rules", "Renamed rules");
		Running.run(() -> {
			// The new set sits at index 2, after the two stored ones, and keeps that place under
			// its new name.
			assertEquals(2, Setting.customRules.getMap().indexOf("Renamed rules"));
			assertFalse(Setting.customRules.getMap().containsKey("Test rules"));
		});
		trigger(root, "delete rules", "YES");
		Running.run(() -> {
			assertFalse(Setting.customRules.getMap().containsKey("Renamed rules"));
			// After deleting, the current set falls to the one at index 1.
			assertEquals(Setting.customRules.getMap().keyAt(1), Setting.currentRules.getString());
		});
		// Locked sets refuse to be renamed or deleted.
		trigger(root, "delete rules");
		// No answers are given; the two locked sets stay.
		Running.run(() -> assertEquals(2, Setting.customRules.getMap().size()));
	}

	@Test
	void editsAreStoredInTheCurrentRuleSetAndShown() throws Exception {
		final Main main = Running.main();
		Setting.currentRules.setValue((String) Setting.customRules.getMap().keyAt(0));
		final Menu root = MenuTest.menu(main);
		Running.run(() -> MenuTest.open(root, "game rules"));
		trigger(root, "create new rules", "Edited rules");
		Running.run(() -> {
			select(root, "border around ships required:");
			press(root, KeyEvent.VK_SPACE);
			select(root, "turn ends even after a hit:");
			// Border and turn-end are both switched on, one by SPACE and one by RIGHT.
			press(root, KeyEvent.VK_RIGHT);
			select(root, "board width:");
			press(root, KeyEvent.VK_RIGHT);
			// One RIGHT then 60 LEFT presses leave the width at its lowest, 1, both stored and
			// shown.
			for (int i = 0; i < 60; i++) press(root, KeyEvent.VK_LEFT);
			final GameRules stored = stored("Edited rules");
			assertTrue(stored.borderAroundShipsRequired);
			assertTrue(stored.turnEndsEvenAfterHit);
			assertEquals(1, stored.boardWidthPlayer1);
			assertTrue(root.getActive().buildText().contains("> board width:   1"));
		});
		// A syntax error asks again; cancelling keeps the old set.
		trigger(root, "player 1 ships:", "raft,1", "raft,1,1;barge,3,2");
		trigger(root, "player 2 ships:", (String) null);
		Running.run(() -> {
			assertEquals("raft,1,1;barge,3,2", com.valdetra.sinktwice.game.Ship.serialize(stored("Edited rules").shipsPlayer1));
			assertEquals(5, stored("Edited rules").shipsPlayer2.length);
			assertTrue(root.getActive().buildText().contains("player 1 ships: "), root.getActive().buildText());
			// A match started now uses the edited set: two ships for player 1 and a board with one
			// row; the match is ended again before the menu returns.
			main.game.startGame();
			assertEquals(2, main.game.activeGame().firstPlayer.ships.length);
			assertEquals(1, main.game.activeGame().firstPlayer.board.rows);
			main.game.endGame();
			main.display.setState(GameScreen.MENU);
		});
		// The set is deleted so later tests find only the stored sets.
		trigger(root, "delete rules", "YES");
	}
}
