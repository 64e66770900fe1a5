/*
 * Checks that Preferences.save and load carry settings, custom rules and the palette through the
 * prefs file, and that a hand-edited file with bad lines still loads into usable values. Both
 * tests use the one program from Running.main and change Setting values only inside Running.run,
 * on the Swing thread. Each test puts back what it changed, the first by saving restored values
 * and the second by rewriting the saved lines and loading them, so later tests start from the
 * earlier preferences.
 */
package com.valdetra.sinktwice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdetra.sinktwice.game.GameRules;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class PreferencesTest {
	/**
	 * A relative name, so it resolves against the working directory; the second test reads it
	 * right after prefs.save.
	 */
	private static final File FILE = new File("Sink Twice prefs.txt");

	@Test
	void settingsRulesAndColoursComeBackAfterARestart() throws Exception {
		final Preferences prefs = Running.main().settings;
		Running.run(() -> {
			// Kept so the palette can be put back at the end; the other changed values are reset
			// to fixed values instead.
			final String colours = Setting.graphics_menuColors.getString();
			final GameRules rules = new GameRules();
			rules.name = "Kept rules";
			rules.locked = false;
			rules.boardHeightPlayer2 = 7;
			// The rules are stored under their name as their config string, and currentRules
			// refers to them by that name.
			Setting.customRules.getMap().put(rules.name, rules.toConfigString());
			Setting.currentRules.setValue(rules.name);
			Setting.graphics_drawWaves.setValue(false);
			Setting.soundVolume_splash.setValue(0.25);
			Setting.graphics_menuColors.setValue("forest");
			prefs.save();

			// Each value is now changed in memory, and "gone" matches no stored rules or palette,
			// so every assert after load proves the value came from the file.
			Setting.customRules.getMap().remove(rules.name);
			Setting.currentRules.setValue("gone");
			Setting.graphics_drawWaves.setValue(true);
			Setting.soundVolume_splash.setValue(0.75);
			Setting.graphics_menuColors.setValue("gone");
			prefs.load();
			assertTrue(((String) Setting.customRules.getMap().get("Kept rules")).contains("boardHeight_player2=7"));
			assertEquals("Kept rules", Setting.currentRules.getString());
			assertFalse(Setting.graphics_drawWaves.getBoolean());
			assertEquals(0.25, Setting.soundVolume_splash.getDouble());
			// load also recomputes the derived volume: 0.25 raised to e is about 0.023.
			assertEquals(Math.pow(0.25, Math.E), prefs.splashVolume, 1e-12);
			assertEquals("forest", Setting.graphics_menuColors.getString());
			// The mask drops the alpha byte that getRGB includes.
			assertEquals(0x223311, prefs.primaryColor.getRGB() & 0xFFFFFF);

			Setting.customRules.getMap().remove("Kept rules");
			Setting.graphics_drawWaves.setValue(true);
			Setting.soundVolume_splash.setValue(0.75);
			Setting.graphics_menuColors.setValue(colours);
			// Saving again writes the restored values back to the file.
			prefs.save();
		});
	}

	@Test
	void aHandEditedFileStartsFine() throws Exception {
		final Preferences prefs = Running.main().settings;
		Running.run(() -> {
			// Saves first so the file exists and holds the current settings, whose lines the
			// finally block writes back.
			prefs.save();
			final List<String> saved = Files.readAllLines(FILE.toPath());
			try {
				// Each line breaks one thing: a word for a number, an unknown key, a power of 7.5,
				// a word for a boolean, names with no matching rules or palette, a rules name
				// containing '|', and a line with no '='.
				Files.write(FILE.toPath(), List.of("soundVolume_music=loud", "no such key=1", "graphics_screenShake_power=7.5",
						"graphics_drawSky=maybe", "currentRules=missing rules", "graphics_menuColors=missing colours",
						"customRules=bad|name=x", "just text"));
				// Known values set before load show that a bad line leaves the value as it was.
				Setting.soundVolume_music.setValue(0.5);
				Setting.graphics_drawSky.setValue(true);
				prefs.load();
				assertEquals(0.5, Setting.soundVolume_music.getDouble());
				// The 7.5 in the file comes back as 1.0.
				assertEquals(1.0, Setting.graphics_screenShake_power.getDouble());
				assertTrue(Setting.graphics_drawSky.getBoolean());
				assertFalse(Setting.customRules.getMap().containsKey("bad|name"));
				// Missing choices fall back to the first rules and the first palette.
				assertEquals(Setting.customRules.getMap().keyAt(0), Setting.currentRules.getString());
				assertEquals("default", Setting.graphics_menuColors.getString());
			} finally {
				Files.write(FILE.toPath(), saved);
				prefs.load();
			}
		});
	}
}
