/*
 * Captures what Player.main prints as UTF-8 and checks its hundred rows: ten-character bars from
 * blank at row 0 to ten full blocks at row 99, with a partial block between whole cells.
 */
package com.valdetra.sinktwice.game;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class PlayerMainTest {
	@Test
	void itPrintsAHundredRowsOfGrowingBars() throws Exception {
		final PrintStream out = System.out;
		final ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// UTF-8 on both sides so the block characters compare exactly.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			Player.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// The sound-device stand-in may print from its own threads meanwhile.
		final String[] rows = printed.toString("UTF-8").lines().filter(row -> !row.startsWith("sound stub:")).toArray(String[]::new);
		// Lines from other threads were dropped above, so exactly the bars remain.
		assertEquals(100, rows.length);
		assertEquals("          ", rows[0]);
		assertEquals("\u2589\u2589\u2589\u2589\u2589     ", rows[50]);
		// Row 11 ends in U+258F, the left one-eighth block, after one full block.
		assertEquals("\u2589\u258f        ", rows[11]);
		assertEquals("\u2589".repeat(10), rows[99]);
	}
}
