/*
 * Plays whole matches the way a person would, by sending key presses and mouse clicks to the menu
 * and the battle overlay, with every read and action of the game done on the Swing thread through
 * Running.run and Running.onEdt. Before each test the first stored rule set is made current and
 * parsed into the game rules, any match is ended and the menu is shown; after each test the match
 * is ended again. The helpers share the main field: startFromMenu opens a match, enter and
 * clickEnter move past turn screens, and click and placeFleet act on board fields.
 */
package com.valdetra.sinktwice.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdetra.sinktwice.Main;
import com.valdetra.sinktwice.Running;
import com.valdetra.sinktwice.Setting;
import com.valdetra.sinktwice.game.BoardField;
import com.valdetra.sinktwice.game.Game;
import com.valdetra.sinktwice.game.GameEventType;
import com.valdetra.sinktwice.game.Player;
import com.valdetra.sinktwice.battle.Overlay;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MatchTest {
	private Main main;

	@BeforeEach
	void start() throws Exception {
		main = Running.main();
		Running.run(() -> {
			// The name must be current before refreshDerivedSettings, and the parse looks up the
			// rule text under that same name, so these steps keep their order.
			Setting.currentRules.setValue((String) Setting.customRules.getMap().keyAt(0));
			main.settings.refreshDerivedSettings();
			main.game.rules.parseRules((String) Setting.customRules.getMap().get(Setting.currentRules.getString()));
			main.game.endGame();
			main.display.setState(GameScreen.MENU);
		});
	}

	@AfterEach
	void stop() throws Exception {
		// Ending the match here matters: if one were left running, the next test's start from the
		// menu would meet the confirmation screen instead of a new match.
		Running.run(() -> {
			main.game.endGame();
			main.display.setState(GameScreen.MENU);
		});
	}

	/** Triggers the menu entry, as SPACE on it does. */
	private void startFromMenu(String entry) throws Exception {
		Running.run(() -> {
			final Menu menu = new MenuBuilder(main).menuRoot;
			// A new menu is built for each call, so the marker starts at its first entry; at most
			// 40 DOWN presses look for the entry, and if it is never marked, SPACE triggers
			// whatever is marked and the test's own checks fail.
			for (int i = 0; i < 40 && !menu.buildText().contains("> " + entry); i++)
				menu.onKey(Running.key(KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN), KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN);
			menu.onKey(Running.key(KeyEvent.KEY_RELEASED, KeyEvent.VK_SPACE), KeyEvent.KEY_RELEASED, KeyEvent.VK_SPACE);
		});
	}

	private void enter() throws Exception {
		Running.frames();
		// The Enter goes to whichever overlay is shown now, so the same helper moves past turn
		// screens, placement and the end of the game.
		Running.run(() -> main.display.getOverlay().onKey(Running.key(KeyEvent.KEY_RELEASED, KeyEvent.VK_ENTER), KeyEvent.KEY_RELEASED, KeyEvent.VK_ENTER));
	}

	/** Moves the mouse onto the field and presses a button there. */
	private void click(BoardField field, int button) throws Exception {
		Running.run(() -> {
			// The button carries the field and its coordinates with an empty rectangle; the move
			// comes before the press, as a real pointer would give them.
			final Button source = new Button(field.x, field.y, null, field, new Rectangle());
			final Overlay battle = main.display.getOverlay();
			battle.onMouseMove(Running.mouse(MouseEvent.MOUSE_MOVED, 0), 0, source);
			battle.onMouseButton(Running.mouse(MouseEvent.MOUSE_PRESSED, button), MouseEvent.MOUSE_PRESSED, button, source);
		});
	}

	/** Places the fleet of the active human player, each ship in its own column. */
	private void placeFleet() throws Exception {
		final Player player = Running.onEdt(() -> main.game.activeGame().activePlayer());
		// Ship k goes to cellAt(0, 2 * k): for five ships the second coordinate is 0, 2, 4, 6 and
		// 8, so neighbours keep one free cell between them.
		for (int ship = 0; ship < player.ships.length; ship++) click(player.board.cellAt(0, 2 * ship), MouseEvent.BUTTON1);
		// findUnplacedShip gives null once no ship is left to place, so this fails if any click
		// was refused.
		Running.run(() -> assertNull(player.findUnplacedShip()));
	}

	/** Clicks the blinking enter button, which delivers a press and a release on it. */
	private void clickEnter() throws Exception {
		Running.frames();
		Running.run(() -> {
			// No field is attached; the id enter alone marks the button, and the press and the
			// release together make one click.
			final Button enter = new Button(0, 0, "enter", null, new Rectangle());
			final Overlay battle = main.display.getOverlay();
			battle.onMouseButton(Running.mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1), MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, enter);
			battle.onMouseButton(Running.mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1), MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, enter);
		});
	}

	@Test
	void humanVsComputerIsPlayedToTheEnd() throws Exception {
		startFromMenu("start new match human vs computer");
		// The match is read once; later checks read its fields, so they need this same object to
		// stay active to the end.
		final Game game = Running.onEdt(() -> main.game.activeGame());
		Running.run(() -> {
			assertTrue(game.secondPlayer.isComputer);
			assertEquals(GameScreen.SHOW_TURN, main.display.getState());
		});
		enter();
		placeFleet();
		enter();
		final Set<String> statuses = new HashSet<>();
		// At most 20000 steps, so a match that never ends fails at the winner check instead of
		// hanging; each step serves one of four cases: a computer turn, a screen to pass, a shot,
		// or an Enter when no shot is allowed.
		for (int step = 0; step < 20000 && Running.onEdt(() -> game.winner == null); step++) {
			final int frame = step;
			final Player player = Running.onEdt(() -> game.activePlayer());
			if (player.isComputer) {
				Running.run(() -> {
					// Tick numbers rise without repeating across steps: step 3 ticks 300 to 399,
					// stopping early once the human is active again or a winner exists.
					for (int i = 0; i < 100 && game.activePlayer().isComputer && game.winner == null; i++) main.display.getOverlay().tick(frame * 100 + i);
				});
				continue;
			}
			// Outside the shooting battle, such as on a turn screen, Enter moves on.
			if (Running.onEdt(() -> game.mode != GameEventType.SHOOTING || main.display.getState() != GameScreen.BATTLE)) {
				enter();
				continue;
			}
			if (Running.onEdt(() -> game.canShoot)) {
				// The player sweeps the board, but after a miss aims once at a ship, so a hit is
				// seen even when the computer wins before the sweep reaches one.
				final boolean aim = statuses.stream().anyMatch(s -> s.contains("YOU MISSED."))
						&& statuses.stream().noneMatch(s -> s.contains("THAT WAS A HIT!") || s.contains(" JUST SUNK A"));
				BoardField target = null;
				// The outer loop has no bound: it walks x upward and y from 0 to 9 until it meets
				// an unshot cell, or an unshot ship cell when aiming. With (0,0) and (0,1) already
				// shot and no aim, the target is (0,2).
				for (int x = 0; target == null; x++)
					for (int y = 0; y < 10 && target == null; y++)
						if (!game.secondPlayer.board.cellAt(x, y).shot && (!aim || game.secondPlayer.board.cellAt(x, y).ship != null))
							target = game.secondPlayer.board.cellAt(x, y);
				click(target, MouseEvent.BUTTON1);
				// The tooltip after each shot is kept; the aim rule and the final checks search
				// these texts.
				statuses.add(Running.onEdt(() -> main.display.tooltipText));
			} else enter();
		}
		assertFalse(game.winner == null, "no winner");
		// A won computer ends its turn, and the player sees the end of the game.
		for (int frame = 0; Running.onEdt(() -> game.activePlayer().isComputer); frame++) {
			final int f = frame;
			Running.run(() -> main.display.getOverlay().tick(f));
		}
		// Both a miss and a hit or sink must have been shown during the match; the message lists
		// every text seen.
		assertTrue(statuses.stream().anyMatch(s -> s.contains("YOU MISSED. YOUR TURN HAS ENDED.")), statuses.toString());
		assertTrue(statuses.stream().anyMatch(s -> s.contains("THAT WAS A HIT! SHOOT AGAIN!") || s.contains(" JUST SUNK A")), statuses.toString());
		// The first Enter leads to the game-over screen and the second back to the menu with no
		// active match.
		enter();
		Running.run(() -> assertEquals(GameScreen.GAME_OVER, main.display.getState()));
		enter();
		Running.run(() -> {
			assertEquals(GameScreen.MENU, main.display.getState());
			assertNull(main.game.activeGame());
		});
	}

	@Test
	void hotSeatShowsEachPlayersTurnScreen() throws Exception {
		startFromMenu("start new match human vs human");
		final Game game = Running.onEdt(() -> main.game.activeGame());
		Running.run(() -> assertFalse(game.secondPlayer.isComputer));
		enter();
		placeFleet();
		// One click on the button ends the placement once.
		clickEnter();
		Running.run(() -> {
			// After the first fleet is placed, the turn screen belongs to the second player.
			assertEquals(GameScreen.SHOW_TURN, main.display.getState());
			assertTrue(game.activePlayer().secondPlayer);
		});
		enter();
		placeFleet();
		enter();
		Running.run(() -> {
			// With both fleets placed, shooting starts and the turn screen is the first player's.
			assertEquals(GameScreen.SHOW_TURN, main.display.getState());
			assertEquals(GameEventType.SHOOTING, game.mode);
			assertFalse(game.activePlayer().secondPlayer);
		});
	}

	@Test
	void startingAMatchDuringOneAsksFirst() throws Exception {
		startFromMenu("start new match human vs computer");
		final Game first = Running.onEdt(() -> main.game.activeGame());
		// Back on the menu without ending the match, so the same entry now meets a running game.
		Running.run(() -> main.display.setState(GameScreen.MENU));
		startFromMenu("start new match human vs computer");
		Running.run(() -> {
			assertEquals(GameScreen.CONFIRM_NEW_GAME, main.display.getState());
			// Asking first leaves the running match in place.
			assertTrue(first == main.game.activeGame());
		});
		// Enter confirms, and a new match replaces the first one.
		enter();
		Running.run(() -> {
			assertNotSame(first, main.game.activeGame());
			assertEquals(GameScreen.SHOW_TURN, main.display.getState());
		});
	}
}
