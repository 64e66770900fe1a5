/*
 * Runs the whole program in a child JVM, since quitting ends the process, and checks that closing
 * the window brings up the quit question and that ENTER then exits with code 0, prints "Bye.",
 * writes the prefs file and leaves no lock file. The test starts this class's main with the same
 * class path in a temporary working directory, so the files it checks are the child's own.
 */
package com.valdetra.sinktwice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdetra.sinktwice.ui.GameFrame;
import com.valdetra.sinktwice.ui.GameScreen;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QuitTest {
	/** Runs the game as its own program, closes its window and answers the quit question with ENTER. */
	public static void main(String[] args) {
		// Any failure prints its trace into the output file and exits with 2, which the exit-code
		// assert reports together with that output.
		try {
			run(args);
		} catch (Throwable e) {
			e.printStackTrace();
			System.exit(2);
		}
	}

	private static void run(String[] args) throws Exception {
		Main.main(args);
		Frame window = null;
		// Polls every 50 ms until the first frame exists and is showing.
		while (window == null || !window.isShowing()) {
			Thread.sleep(50);
			window = Frame.getFrames().length > 0 ? Frame.getFrames()[0] : null;
		}
		// The GameFrame is read by reflection from the window's field named game.
		final Field game = window.getClass().getDeclaredField("game");
		game.setAccessible(true);
		final GameFrame display = (GameFrame) game.get(window);
		final Frame closing = window;
		Running.await(() -> display.getState() == GameScreen.MENU, 20000);
		Running.run(() -> closing.dispatchEvent(new WindowEvent(closing, WindowEvent.WINDOW_CLOSING)));
		Running.await(() -> display.getState() == GameScreen.CONFIRM_QUIT, 5000);
		// Lets the question paint before ENTER is sent.
		Running.frames();
		Running.run(() -> display.getOverlay().onKey(Running.key(KeyEvent.KEY_RELEASED, KeyEvent.VK_ENTER), KeyEvent.KEY_RELEASED, KeyEvent.VK_ENTER));
		// If ENTER quits, the program's own exit ends the JVM during this sleep; otherwise code 3
		// fails the test.
		Thread.sleep(20000);
		System.exit(3);
	}

	@Test
	void closingTheWindowAsksAndQuitsSavingThePreferences(@TempDir File dir) throws Exception {
		final Process game = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), QuitTest.class.getName())
				.directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
		// A child still running after 60 s is killed and awaited, so exitValue below does not
		// throw.
		if (!game.waitFor(60, TimeUnit.SECONDS)) game.destroyForcibly().waitFor();
		final String out = Files.readString(new File(dir, "out.txt").toPath());
		// The child's output is the assert message, so a failure shows its log.
		assertEquals(0, game.exitValue(), out);
		assertTrue(out.contains("Bye."), out);
		assertTrue(new File(dir, "Sink Twice prefs.txt").isFile());
		assertFalse(new File(dir, "SINGLEINSTANCELOCK").exists());
	}
}
