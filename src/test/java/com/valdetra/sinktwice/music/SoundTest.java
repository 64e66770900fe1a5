package com.valdetra.sinktwice.music;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdetra.sinktwice.Main;
import com.valdetra.sinktwice.Running;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The sounds play through the sound-device stand-in, which prints a line for each. */
class SoundTest {
	@Test
	void musicPlaysAndANewAnnouncementCutsTheOld() throws Exception {
		final Main main = Running.main();
		Running.await(() -> Running.synthThreads() > 0, 5000);
		Running.printed();
		Running.run(() -> main.sound.playText("ALL SHIPS PLACED"));
		Thread.sleep(300);
		Running.run(() -> main.sound.playText("E"));
		// One dot of 0.06 s, and the text cut after about 0.3 s where the whole takes seconds.
		boolean dot = false, cut = false;
		final StringBuilder printed = new StringBuilder();
		for (long end = System.currentTimeMillis() + 2500; !(dot && cut) && System.currentTimeMillis() < end; Thread.sleep(20)) {
			printed.append(Running.printed());
			final Matcher lines = Pattern.compile("22050 Hz, (\\d+) frames").matcher(printed);
			while (lines.find()) {
				final int frames = Integer.parseInt(lines.group(1));
				dot |= Math.abs(frames - 1323) <= 1;
				cut |= frames > 1324 && frames < 22050;
			}
		}
		assertTrue(dot && cut, printed.toString());
	}

	@Test
	void grainCloudPlaysItsGrainsAtItsOwnRate() throws Exception {
		Running.main();
		Running.printed();
		new GrainCloud(11025, 1.0, null, true).start();
		// Each grain adds at most 0.02, so a few at a time stay far below full scale.
		final Matcher line = Pattern.compile("11025 Hz, \\d+ frames, peak ([0-9.]+)").matcher(Running.awaitPrinted("11025 Hz.*peak [0-9.]+\n", 5000));
		assertTrue(line.find());
		assertTrue(Double.parseDouble(line.group(1)) < 0.1, line.group());
	}

	@Test
	void resonantToneStaysInRangeThroughItsLowPass() {
		final ResonantTone tone = new ResonantTone(null, 1.0, null, 441.0);
		for (int sample = 0; sample < 2000; sample++) {
			tone.phase = sample % 50 / 50.0;
			final double value = tone.render();
			assertTrue(Math.abs(value) <= 1, sample + ": " + value);
		}
	}

	@Test
	void notesHaveTheirFrequencies() {
		assertEquals(440, MelodyPlayer.noteFrequency("A", 0, 0), 1e-9);
		assertEquals(220, MelodyPlayer.noteFrequency("a", -1, 0), 1e-9);
		assertEquals(130.8128, MelodyPlayer.noteFrequency("C", -1, 0), 1e-4);
		assertEquals(MelodyPlayer.noteFrequency("C+", 0, 0), MelodyPlayer.noteFrequency("D-", 0, 0), 1e-9);
		assertThrows(IllegalArgumentException.class, () -> MelodyPlayer.noteFrequency("X", 0, 0));
	}

	/** The text's Morse signs, one digit for each unit of time it plays. */
	private static String units(String text) {
		final LyricTone tone = new LyricTone(text, 1.0, null);
		final StringBuilder units = new StringBuilder();
		tone.phase = 0.25;
		for (int unit = 0; ; unit++) {
			tone.time = (unit + 0.5) * LyricTone.UNIT;
			final Double sample = tone.render();
			if (sample == null) return units.toString();
			units.append(sample > 0 ? '1' : '0');
		}
	}

	@Test
	void morseKeepsTheStandardTiming() {
		// A dot is one unit, a dash three; one unit parts the signs, three the letters, seven the words.
		assertEquals("1" + "0000000" + "111", units("e t"));
		assertEquals("10111" + "000" + "111010101", units("AB"));
		assertEquals("", units("~"));
	}
}
