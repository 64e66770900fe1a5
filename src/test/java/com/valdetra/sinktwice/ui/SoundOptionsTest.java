/*
 * Checks that the sound sliders play a preview when moved and that a volume of off stays silent,
 * by matching the lines the sound device prints, and that a note key starts one more synth thread.
 * Each test puts back the volume it changed and refreshes the derived settings.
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
import com.valdetra.sinktwice.music.EffectType;
import com.valdetra.sinktwice.music.MelodyPlayer;

import java.awt.event.KeyEvent;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The sounds play through the sound-device stand-in, which prints a line for each. */
class SoundOptionsTest {
	/** A click: with no match running, the only sound played at 44100 Hz. */
	private static final String CLICK = "44100 Hz, \\d+ frames, peak 0\\.0*[1-9]";

	@Test
	void volumeSlidersPreviewTheirSoundAndOffIsSilent() throws Exception {
		final Main main = Running.main();
		final Menu root = MenuTest.menu(main);
		final double volume = Setting.soundVolume_interface.getDouble();
		Running.run(() -> {
			MenuTest.open(root, "sound");
			select(root, "user interface:");
		});
		Thread.sleep(500);
		// The output so far is read away, so the search below only meets sound from the next
		// press.
		Running.printed();
		Running.run(() -> press(root, KeyEvent.VK_LEFT));
		Running.awaitPrinted(CLICK, 3000);
		Running.run(() -> select(root, "morse:"));
		Running.printed();
		Running.run(() -> press(root, KeyEvent.VK_LEFT));
		// The morse preview plays at 22050 Hz with 1000 to 1999 frames and a peak above zero.
		Running.awaitPrinted("22050 Hz, 1[0-9]{3} frames, peak 0\\.0*[1-9]", 3000);

		Running.run(() -> {
			select(root, "user interface:");
			// A hundred LEFT presses take the slider down to off.
			for (int i = 0; i < 100; i++) press(root, KeyEvent.VK_LEFT);
			assertTrue(root.getActive().buildText().contains("> user interface: off"));
		});
		Thread.sleep(500);
		Running.printed();
		Running.run(() -> main.sound.playEffect(EffectType.CLICK));
		Thread.sleep(1000);
		// With the volume off, a click played directly prints no matching line within a second.
		assertFalse(Pattern.compile(CLICK).matcher(Running.printed()).find());
		Setting.soundVolume_interface.setValue(volume);
		main.settings.refreshDerivedSettings();
	}

	@Test
	void noteKeysPlayTones() throws Exception {
		final Main main = Running.main();
		final double music = Setting.soundVolume_music.getDouble();
		Setting.soundVolume_music.setValue(0d);
		main.settings.refreshDerivedSettings();
		Thread.sleep(500);
		final int before = Running.synthThreads();
		Running.run(() -> main.display.window.panel.dispatchEvent(Running.key(main.display.window.panel, KeyEvent.KEY_PRESSED, KeyEvent.VK_Q)));
		Thread.sleep(100);
		// Pressing Q on the panel starts exactly one synth thread within 100 ms, even with music
		// at zero.
		assertEquals(before + 1, Running.synthThreads());
		Setting.soundVolume_music.setValue(music);
		main.settings.refreshDerivedSettings();
		// Q, Y and 2 map to the frequencies noteFrequency gives for C, for C with -1 as second
		// argument, and for C+.
		assertEquals(MelodyPlayer.noteFrequency("C", 0, 0), (Double) MelodyPlayer.NOTE_FREQUENCIES.get(KeyEvent.VK_Q), 1e-9);
		assertEquals(MelodyPlayer.noteFrequency("C", -1, 0), (Double) MelodyPlayer.NOTE_FREQUENCIES.get(KeyEvent.VK_Y), 1e-9);
		assertEquals(MelodyPlayer.noteFrequency("C+", 0, 0), (Double) MelodyPlayer.NOTE_FREQUENCIES.get(KeyEvent.VK_2), 1e-9);
	}
}
