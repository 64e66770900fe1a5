/*
 * Drives the graphics submenu with MenuTest's key helpers and checks what each option changes: the
 * palette sets primaryColor, the stars toggle changes painted pixels, and raising the shake power
 * previews a shake and a flash, while power "off" stops display.shake from shaking. Everything
 * runs on the Swing thread, and each option is set back before the test ends.
 */
package com.valdetra.sinktwice.ui;

import static com.valdetra.sinktwice.ui.MenuTest.press;
import static com.valdetra.sinktwice.ui.MenuTest.select;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdetra.sinktwice.Main;
import com.valdetra.sinktwice.Running;
import com.valdetra.sinktwice.Setting;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class GraphicsTest {
	private static BufferedImage paint(BackdropPanel panel) throws Exception {
		final BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Thread.sleep(20);
		// Paints into an offscreen 400 by 300 image instead of the screen, so pixels can be
		// compared.
		panel.paintComponent(image.getGraphics());
		return image;
	}

	@Test
	void optionsChangeWhatIsPainted() throws Exception {
		final Main main = Running.main();
		final Menu root = MenuTest.menu(main);
		final BackdropPanel panel = main.display.window.panel;
		Running.run(() -> {
			MenuTest.open(root, "graphics");
			select(root, "menu colors:");
			press(root, KeyEvent.VK_RIGHT);
			assertEquals("ocean", Setting.graphics_menuColors.getString());
			// One step right gives "ocean" with 0x223344; one step left returns to the palette
			// that gives 0x22000A.
			assertEquals(new Color(0x223344), main.settings.primaryColor);
			press(root, KeyEvent.VK_LEFT);
			assertEquals(new Color(0x22000A), main.settings.primaryColor);

			select(root, "draw stars:");
			final BufferedImage stars = paint(panel);
			press(root, KeyEvent.VK_SPACE);
			final BufferedImage noStars = paint(panel);
			press(root, KeyEvent.VK_SPACE);
			int differ = 0;
			// Only the top 100 of the 300 rows are compared; more than 20 differing pixels count
			// as a change.
			for (int x = 0; x < 400; x++) for (int y = 0; y < 100; y++) if (stars.getRGB(x, y) != noStars.getRGB(x, y)) differ++;
			assertTrue(differ > 20, "star pixels: " + differ);

			// The shake preview shakes the view and flashes the screen, but not at power "off".
			select(root, "screenshake power:");
			final double power = Setting.graphics_screenShake_power.getDouble();
			// Zeroed so the shake measured after RIGHT comes only from the preview.
			panel.shakeAmount = 0;
			press(root, KeyEvent.VK_RIGHT);
			assertTrue(panel.shakeAmount > 100, "shake " + panel.shakeAmount);
			assertTrue(panel.flashTicks > 0);
			// A hundred presses reach the lowest step, which the menu shows as "off".
			for (int i = 0; i < 100; i++) press(root, KeyEvent.VK_LEFT);
			assertTrue(root.getActive().buildText().contains("> screenshake power:                  off"), root.getActive().buildText());
			assertEquals(0, main.settings.screenShakeStrength, 1e-9);
			panel.shakeAmount = 0;
			// With strength 0 a shake adds nothing.
			main.display.shake();
			assertEquals(0, panel.shakeAmount, 1e-9);
			Setting.graphics_screenShake_power.setValue(power);
			// Recomputes screenShakeStrength from the restored power; setValue above does not
			// update it itself.
			main.settings.refreshDerivedSettings();
		});
	}
}
