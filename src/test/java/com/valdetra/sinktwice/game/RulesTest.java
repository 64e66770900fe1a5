/*
 * Tests the rules string of GameRules and the ship list format of Ship. Writing and then parsing
 * gives the same string back, any bad part makes parseRules return false without changing the
 * object, and parseShips returns null for any malformed list.
 */
package com.valdetra.sinktwice.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RulesTest {
	@Test
	void aRuleStringReadsBackAsWritten() {
		final GameRules rules = new GameRules();
		rules.name = "mine";
		rules.locked = false;
		rules.turnEndsEvenAfterHit = true;
		rules.boardWidthPlayer2 = 52;
		rules.shipsPlayer2 = Ship.parseShips("raft,1,1;barge,3,2");
		final GameRules read = new GameRules();
		// Comparing the strings written before and after checks every field at once.
		assertTrue(read.parseRules(rules.toConfigString()));
		assertEquals(rules.toConfigString(), read.toConfigString());
		// A width of 2 survives, not only the usual 1.
		assertEquals(2, read.shipsPlayer2[1].width);
	}

	@Test
	void aBadRuleStringIsRefusedWhole() {
		final String good = new GameRules().toConfigString();
		final GameRules rules = new GameRules();
		rules.name = "untouched";
		// Each string breaks one thing: null, a trailing '|', a word for a boolean, a word for a
		// number, a renamed key, a ship size of 0, and a '|' inside the name.
		assertFalse(rules.parseRules(null));
		assertFalse(rules.parseRules(good + "|"));
		assertFalse(rules.parseRules(good.replace("locked=true", "locked=yes")));
		assertFalse(rules.parseRules(good.replace("boardWidth_player1=10", "boardWidth_player1=ten")));
		assertFalse(rules.parseRules(good.replace("boardHeight_player2=10|", "boardHeight=10|")));
		assertFalse(rules.parseRules(good.replace("patrol boat,2,1", "patrol boat,0,1")));
		assertFalse(rules.parseRules(good.replace("name=original", "name=|original")));
		// The good+"|" case had valid fields before its fault, so the unchanged name shows a
		// refused string applies nothing.
		assertEquals("untouched", rules.name);
	}

	@Test
	void shipSetsAndNamesAreChecked() {
		// A space after ';' is accepted, but a space inside an entry, an empty entry, a missing
		// field, a negative size, '=' in a name or a blank string is refused.
		assertEquals(2, Ship.parseShips("a,4,1; b,3,1").length);
		assertNull(Ship.parseShips("a,4,1;"));
		assertNull(Ship.parseShips("a,4"));
		assertNull(Ship.parseShips("a, 4,1"));
		assertNull(Ship.parseShips("a,-4,1"));
		assertNull(Ship.parseShips("a=b,4,1"));
		assertNull(Ship.parseShips(" "));
		assertEquals("a,4,1;b,3,2", Ship.serialize(Ship.parseShips("a,4,1;b,3,2")));
		assertTrue(Ship.isValidName("r/Prompts (x) [LOCKED]"));
		// '|' and ';' are the separators of fields and ship entries, so names may not contain
		// them.
		assertFalse(Ship.isValidName(" padded"));
		assertFalse(Ship.isValidName("a|b"));
		assertFalse(Ship.isValidName("a;b"));
		assertFalse(Ship.isValidName(""));
		// Equal ships are grouped as count, then length x width.
		assertEquals("2 4x1", Ship.summarize(Ship.parseShips("a,4,1;b,4,1")));
	}
}
