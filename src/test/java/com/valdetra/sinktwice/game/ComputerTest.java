/*
 * Tests the computer player: it places a whole fleet one ship per turn, extends a line of hits,
 * and once the last ship sinks it wins and keeps away from the wreck. shootingAt builds a game
 * already in the shooting phase, where the second player's turn shoots at the first player's
 * single ship placed by hand; shot finds the cell the computer chose by comparing unshot cells
 * before and after one turn.
 */
package com.valdetra.sinktwice.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdetra.sinktwice.Running;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ComputerTest {
	@Test
	void theComputerPlacesItsWholeFleet() throws Exception {
		final Game game = BoardTest.game(true, "aircraft carrier,5,1;battleship,4,1;destroyer,3,1;submarine,3,1;patrol boat,2,1");
		final Player computer = game.secondPlayer;
		Running.run(() -> {
			// One turn per ship; each must succeed, and afterwards no ship is left unplaced.
			for (int i = 0; i < computer.ships.length; i++) assertTrue(computer.playComputerTurn());
			assertNull(computer.findUnplacedShip());
		});
	}

	/** Lets the computer shoot once at the first player and returns the field it chose. */
	private static BoardField shot(Game game) throws Exception {
		final List<BoardField> before = new ArrayList<>();
		// Records the unshot cells of the 10 by 10 board, so the one that is shot afterwards is
		// the computer's target.
		for (int x = 0; x < 10; x++) for (int y = 0; y < 10; y++) if (!game.firstPlayer.board.cellAt(x, y).shot) before.add(game.firstPlayer.board.cellAt(x, y));
		Running.run(() -> assertTrue(game.secondPlayer.playComputerTurn()));
		for (BoardField field : before) if (field.shot) return field;
		throw new AssertionError("no shot");
	}

	/** A game in which the computer shoots at the first player's one ship, placed there. */
	private static Game shootingAt(boolean border, String ship, boolean vertical, int x, int y) throws Exception {
		final Game game = BoardTest.game(border, ship);
		game.setMode(GameEventType.SHOOTING);
		// After the switch the second player moves, and its shots go at the first player's board.
		game.switchTurn();
		assertTrue(game.firstPlayer.board.tryPlace(game.firstPlayer.ships[0], vertical, x, y, true));
		return game;
	}

	@Test
	void theComputerFollowsALineOfHits() throws Exception {
		for (int round = 0; round < 10; round++) {
			// The ship covers (4,2) to (4,6); hits at (4,4) and (4,5) form a vertical line, so the
			// next shot must extend it to (4,3) or (4,6), both on the ship, which is why it must
			// hit.
			final Game game = shootingAt(false, "long,5,1", true, 4, 2);
			game.firstPlayer.board.cellAt(4, 4).shot = true;
			game.firstPlayer.board.cellAt(4, 5).shot = true;
			final BoardField target = shot(game);
			assertEquals(4, target.x);
			assertTrue(target.y == 3 || target.y == 6, "aimed at " + target);
			assertTrue(game.lastShotHit);
		}
	}

	@Test
	void sinkingTheLastShipWins() throws Exception {
		// A two-cell boat at (0,0) and (1,0) with the border rule on; (0,0) is already hit.
		final Game game = shootingAt(true, "boat,2,1", false, 0, 0);
		final Ship ship = game.firstPlayer.ships[0];
		game.firstPlayer.board.cellAt(0, 0).shot = true;
		BoardField target = null;
		// Up to four shots, stopping once winner is set; the last one must be the boat's remaining
		// cell (1,0).
		for (int i = 0; i < 4 && game.winner == null; i++) target = shot(game);
		assertEquals(1, target.x);
		assertEquals(0, target.y);
		assertEquals(Boolean.TRUE, game.winner);
		assertEquals("boat", game.message);
		// The sunk ship is recorded on the shooting player, and message holds its name.
		assertTrue(game.secondPlayer.sunkShips.contains(ship));
		// With the border rule nothing next to the sunk ship is worth a shot.
		game.winner = null;
		for (int i = 0; i < 5; i++) {
			target = shot(game);
			// The boat and its border span x 0 to 2 and y 0 to 1.
			assertFalse(target.x <= 2 && target.y <= 1, "shot beside the sunk ship: " + target);
		}
	}
}
