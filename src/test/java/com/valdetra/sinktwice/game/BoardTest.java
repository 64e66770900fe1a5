/*
 * Tests Board.tryPlace on a 10 by 10 board: ships must lie on the board and off each other, keep a
 * gap when the border rule is on, and free their old cells when moved. game builds a game against
 * the computer in which both players get the same ships; ComputerTest reuses it.
 */
package com.valdetra.sinktwice.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdetra.sinktwice.Running;

import org.junit.jupiter.api.Test;

class BoardTest {
	/**
	 * Ship entries are "name,length,width", joined by ';'.
	 */
	static Game game(boolean border, String ships) throws Exception {
		final GameScreen screen = Running.main().game;
		final GameRules rules = new GameRules();
		rules.borderAroundShipsRequired = border;
		rules.shipsPlayer1 = rules.shipsPlayer2 = Ship.parseShips(ships);
		return new Game(screen, rules, "computer");
	}

	@Test
	void shipsStayOnTheBoardAndOffEachOther() throws Exception {
		final Player player = game(false, "long,4,1;small,2,1").firstPlayer;
		final Board board = player.board;
		final Ship ship = player.ships[0], other = player.ships[1];
		// Four cells from x 7 would reach x 10, past the board; from x 6 the ship ends on x 9.
		assertFalse(board.tryPlace(ship, false, 7, 0, true));
		assertFalse(board.tryPlace(ship, true, 0, -1, true));
		assertTrue(board.tryPlace(ship, false, 6, 0, true));
		assertSame(ship, board.cellAt(9, 0).ship);
		assertNull(board.cellAt(10, 0));
		// A vertical ship at x 7 would share cell (7,0) with the first ship.
		assertFalse(board.tryPlace(other, true, 7, 0, true));
		// Without the border rule ships may touch.
		assertTrue(board.tryPlace(other, true, 5, 0, false));
		// A placed ship moves: its old cells are freed.
		assertTrue(board.tryPlace(ship, true, 0, 0, true));
		assertNull(board.cellAt(9, 0).ship);
		// All four cells of the moved ship are unshot.
		assertEquals(4, board.countUnshot(ship));
		// other was placed with the last argument false and is still reported as unplaced, while
		// ship, placed with true, is not.
		assertSame(other, player.findUnplacedShip());
	}

	@Test
	void theBorderRuleKeepsShipsApart() throws Exception {
		final Player player = game(true, "a,3,1;b,3,1").firstPlayer;
		assertTrue(player.board.tryPlace(player.ships[0], false, 2, 2, true));
		// Cells (2..4,2) are taken, so row 3 directly below touches them.
		assertFalse(player.board.tryPlace(player.ships[1], false, 2, 3, false));
		// (5,3) touches (4,2) only at a corner and is still refused, so diagonal neighbours count.
		assertFalse(player.board.tryPlace(player.ships[1], false, 5, 3, false));
		// Row 4 leaves a free row between the ships.
		assertTrue(player.board.tryPlace(player.ships[1], false, 2, 4, false));
	}
}
