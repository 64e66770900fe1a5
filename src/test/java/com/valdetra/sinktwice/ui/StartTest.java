/*
 * Starts the program, waits up to 20 seconds for the menu state, then checks the undecorated
 * window and the main-menu tooltip and paints one frame into an image to find the title.
 */
package com.valdetra.sinktwice.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdetra.sinktwice.Main;
import com.valdetra.sinktwice.Running;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class StartTest {
	@Test
	void theWindowOpensAndPaintsTheTitleAndTheMenu() throws Exception {
		final Main main = Running.main();
		final GameFrame display = main.display;
		// The first painted frame falls back from no state to the menu.
		Running.await(() -> display.getState() == GameScreen.MENU, 20000);
		Running.run(() -> {
			assertTrue(display.window.isShowing());
			assertTrue(display.window.isUndecorated());
			assertTrue(display.tooltipText.startsWith("MAIN MENU"));
			assertTrue(display.getOverlay() != null);
			// The image matches the panel's size, and paintComponent draws straight into it.
			final BufferedImage image = new BufferedImage(display.window.panel.getWidth(), display.window.panel.getHeight(), BufferedImage.TYPE_INT_RGB);
			Thread.sleep(20);
			display.window.panel.paintComponent(image.getGraphics());
			// The title is painted in the hit colour across the middle of the screen.
			int titlePixels = 0;
			for (int x = 0; x < image.getWidth(); x++) {
				// Only pixels exactly equal to that colour count, along the row 20 pixels below
				// the middle; more than ten must match.
				if (image.getRGB(x, image.getHeight() / 2 + 20) == new Color(0xAA0022).getRGB()) titlePixels++;
			}
			assertTrue(titlePixels > 10, "title pixels: " + titlePixels);
			assertEquals(GameScreen.MENU, display.getState());
		});
	}
}
