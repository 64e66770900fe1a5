package com.valdetra.sinktwice.music;

import com.valdetra.sinktwice.LoopTask;
import com.valdetra.sinktwice.Main;
import com.valdetra.sinktwice.RandomUtil;
import com.valdetra.sinktwice.game.Game;
import com.valdetra.sinktwice.game.GameEventType;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The task responsible for generating and playing music and sound effects.
 */
public final class MelodyPlayer extends LoopTask {
	/** Keeps track of the one text tone currently being played */
	private LyricTone textTone = null;
	/** Number of ticks to skip before the music starts */
	private int warmupTicks = 2;
	/** The phrases, each a list of three-note chords */
	private final ArrayList<ArrayList<Double[]>> phrases = new ArrayList<>();
	/** Keeps track of the active phrase */
	private int phraseIndex = 0;
	/** Keeps track of the active chord */
	private int chordIndex = 0;
	/** Keeps track of the active note */
	private int noteIndex = 0;
	/** Toggles each time a chord starts over; changes happen only on every other pass */
	private boolean reversed = false;
	/** Keeps track of which half beat it is */
	private boolean halfBeat = true;
	/** Keeps track of which three beat it is */
	private int beat = 0;
	/** Keeps track of whether or not it's an accented beat */
	private boolean accent = false;
	/** Whether to play the alternate set of phrases */
	private boolean useAltPhrases = false;
	
	/** The component that controls mutual exclusion */
	private final Object lock = new Object();
	
	/** The frequency ratio of one semitone */
	private static final double SEMITONE_RATIO = Math.pow(2.0, 1.0 / 12);
	
	/** Maps note names to their semitone offsets from A */
	private static final Map<String, Integer> NOTE_OFFSETS;
	static {
		// Offsets are relative to A inside one octave, which starts at C (-9). B+ and H+ therefore
		// equal C of the same octave, not the next one.
		NOTE_OFFSETS = new HashMap<>();
		NOTE_OFFSETS.put("A", 0);
		NOTE_OFFSETS.put("A+", 1);
		NOTE_OFFSETS.put("B-", 1);
		NOTE_OFFSETS.put("H-", 1);
		NOTE_OFFSETS.put("B", 2);
		NOTE_OFFSETS.put("H", 2);
		NOTE_OFFSETS.put("C-", 2);
		NOTE_OFFSETS.put("B+", -9);
		NOTE_OFFSETS.put("H+", -9);
		NOTE_OFFSETS.put("C", -9);
		NOTE_OFFSETS.put("C+", -8);
		NOTE_OFFSETS.put("D-", -8);
		NOTE_OFFSETS.put("D", -7);
		NOTE_OFFSETS.put("D+", -6);
		NOTE_OFFSETS.put("E-", -6);
		NOTE_OFFSETS.put("E", -5);
		NOTE_OFFSETS.put("F-", -5);
		NOTE_OFFSETS.put("E+", -4);
		NOTE_OFFSETS.put("F", -4);
		NOTE_OFFSETS.put("F+", -3);
		NOTE_OFFSETS.put("G-", -3);
		NOTE_OFFSETS.put("G", -2);
		NOTE_OFFSETS.put("G+", -1);
		NOTE_OFFSETS.put("A-", -1);
	}
	
	/**
	 * Whether the Y and Z keys are swapped in the key layout. When null, an
	 * older layout based on raw key codes is used instead.
	 */
	private static final Boolean ALT_FLAG = true;
	
	/** Maps key codes to note frequencies. */
	public static final Map<Integer, Double> NOTE_FREQUENCIES;
	static {
		Map<Integer, Double> main = new HashMap<>();
		if (ALT_FLAG == null) {
			// Raw keyboard scan codes
			main.put(44, semitonesToHz(-21));
			main.put(31, semitonesToHz(-20));
			main.put(45, semitonesToHz(-19));
			main.put(32, semitonesToHz(-18));
			main.put(46, semitonesToHz(-17));
			main.put(47, semitonesToHz(-16));
			main.put(34, semitonesToHz(-15));
			main.put(48, semitonesToHz(-14));
			main.put(35, semitonesToHz(-13));
			main.put(49, semitonesToHz(-12));
			main.put(36, semitonesToHz(-11));
			main.put(50, semitonesToHz(-10));
			main.put(51, semitonesToHz(-9));
			main.put(38, semitonesToHz(-8));
			main.put(52, semitonesToHz(-7));
			main.put(53, semitonesToHz(-5));
			
			main.put(16, semitonesToHz(-9));
			main.put(3, semitonesToHz(-8));
			main.put(17, semitonesToHz(-7));
			main.put(4, semitonesToHz(-6));
			main.put(18, semitonesToHz(-5));
			main.put(19, semitonesToHz(-4));
			main.put(6, semitonesToHz(-3));
			main.put(20, semitonesToHz(-2));
			main.put(7, semitonesToHz(-1));
			main.put(21, semitonesToHz(0));
			main.put(8, semitonesToHz(1));
			main.put(22, semitonesToHz(2));
			main.put(23, semitonesToHz(3));
			main.put(10, semitonesToHz(4));
			main.put(24, semitonesToHz(5));
			main.put(11, semitonesToHz(6));
			main.put(25, semitonesToHz(7));
		} else {
			// ALT_FLAG decides whether Y or Z takes the lowest C. The other key takes A in the
			// upper row below.
			if (ALT_FLAG) main.put(KeyEvent.VK_Y, noteFrequency("C", -1, 0.0));
			else main.put(KeyEvent.VK_Z, noteFrequency("C", -1, 0.0));
			
			main.put(KeyEvent.VK_S, noteFrequency("C+", -1, 0.0));
			main.put(KeyEvent.VK_X, noteFrequency("D", -1, 0.0));
			main.put(KeyEvent.VK_D, noteFrequency("D+", -1, 0.0));
			main.put(KeyEvent.VK_C, noteFrequency("E", -1, 0.0));
			main.put(KeyEvent.VK_V, noteFrequency("F", -1, 0.0));
			main.put(KeyEvent.VK_G, noteFrequency("F+", -1, 0.0));
			main.put(KeyEvent.VK_B, noteFrequency("G", -1, 0.0));
			main.put(KeyEvent.VK_H, noteFrequency("G+", -1, 0.0));
			main.put(KeyEvent.VK_N, noteFrequency("A", -1, 0.0));
			main.put(KeyEvent.VK_J, noteFrequency("A+", -1, 0.0));
			main.put(KeyEvent.VK_M, noteFrequency("B", -1, 0.0));
			// These keys overlap the upper row. COMMA and Q both give C 0, and PERIOD and W both
			// give D 0.
			main.put(KeyEvent.VK_COMMA, noteFrequency("C", 0, 0.0));
			main.put(KeyEvent.VK_L, noteFrequency("C+", 0, 0.0));
			main.put(KeyEvent.VK_PERIOD, noteFrequency("D", 0, 0.0));
			main.put(KeyEvent.VK_MINUS, noteFrequency("E", 0, 0.0));
			
			main.put(KeyEvent.VK_Q, noteFrequency("C", 0, 0.0));
			main.put(KeyEvent.VK_2, noteFrequency("C+", 0, 0.0));
			main.put(KeyEvent.VK_W, noteFrequency("D", 0, 0.0));
			main.put(KeyEvent.VK_3, noteFrequency("D+", 0, 0.0));
			main.put(KeyEvent.VK_E, noteFrequency("E", 0, 0.0));
			main.put(KeyEvent.VK_R, noteFrequency("F", 0, 0.0));
			main.put(KeyEvent.VK_5, noteFrequency("F+", 0, 0.0));
			main.put(KeyEvent.VK_T, noteFrequency("G", 0, 0.0));
			main.put(KeyEvent.VK_6, noteFrequency("G+", 0, 0.0));
			if (ALT_FLAG) main.put(KeyEvent.VK_Z, noteFrequency("A", 0, 0.0));
			else main.put(KeyEvent.VK_Y, noteFrequency("A", 0, 0.0));
			main.put(KeyEvent.VK_7, noteFrequency("A+", 0, 0.0));
			main.put(KeyEvent.VK_U, noteFrequency("B", 0, 0.0));
			main.put(KeyEvent.VK_I, noteFrequency("C", 1, 0.0));
			main.put(KeyEvent.VK_9, noteFrequency("C+", 1, 0.0));
			main.put(KeyEvent.VK_O, noteFrequency("D", 1, 0.0));
			main.put(KeyEvent.VK_0, noteFrequency("D+", 1, 0.0));
			main.put(KeyEvent.VK_P, noteFrequency("E", 1, 0.0));
		}
		NOTE_FREQUENCIES = main;
	}
	
	/**
	 * Makes a new song player.
	 * 
	 * @param main the main data store
	 */
	public MelodyPlayer(Main main) {
		super(main, 147L, true, false);
	}
	
	@Override
	public final void onTick(long tickCount) {
		// The first two ticks return before taking the lock, so no phrases are built and no game
		// is read until the third tick.
		if (warmupTicks > 0) {
			warmupTicks--;
			return;
		}
		
		synchronized (lock) {
			// Phrases are empty at start and after setUseAltPhrases changes the set. Indices are
			// reset before the rebuild because the old ones may point past the new lists. For
			// example, default phrase 2 has 4 chords, while alt phrase 0 has 6.
			if (phrases.size() == 0) {
				// Reset everything
				phraseIndex = 0;
				chordIndex = 0;
				noteIndex = 0;
				reversed = false;
				halfBeat = true;
				beat = 0;
				accent = false;
				if (useAltPhrases) buildAltPhrases();
				else buildPhrases();
			}
			
			// While muted or in display state 1, nothing below runs. The half-beat and beat
			// counters stay frozen and main.game.activeGame() is not called.
			if (main.settings.masterVolume <= 0 || main.settings.musicVolume <= 0 || main.display.getState() == 1) return;
			double volume = main.settings.masterVolume * main.settings.musicVolume;
			
			// Play half notes
			halfBeat = !halfBeat;
			if (!halfBeat) {
				// The flag flips each time a chord starts over. The change check below can
				// therefore only fire on every other pass, so a chosen chord always plays at least
				// twice (6 notes) before it can change.
				if (noteIndex == 0) reversed = !reversed; // Toggle at each chord start
				
				if (noteIndex == 0 && reversed) {
					// At each chord end, with a slight chance, make key change or alternate
					double random = RandomUtil.nextDouble();
					// Odds per check: 0.3 to jump to a random phrase and chord with a bass tone,
					// 0.5 to pick another chord in the current phrase, and 0.2 to keep the chord.
					if (random < 0.3) {
						phraseIndex = RandomUtil.nextInt(phrases.size());
						chordIndex = RandomUtil.nextInt(phrases.get(phraseIndex).size());
						Synth tone;
						// The cases must match the phrases built, in order. A fourth phrase
						// without a case here would throw IllegalStateException. Example bass
						// notes: "A",-2 is 110 Hz and "C",-1 is about 130.81 Hz.
						if (useAltPhrases) switch (phraseIndex) {
							case 0: tone = new ModulatedSine(null, volume, null, MelodyPlayer.noteFrequency("A", -2, 0.0)); break;
							case 1: tone = new ModulatedSine(null, volume, null, MelodyPlayer.noteFrequency("F", -1, 0.0)); break;
							case 2: tone = new ModulatedSine(null, volume, null, MelodyPlayer.noteFrequency("E", -1, 0.0)); break;
							default: throw new IllegalStateException();
						} else switch (phraseIndex) {
							case 0: tone = new ModulatedSine(null, volume, null, MelodyPlayer.noteFrequency("C", -1, 0.0)); break;
							case 1: tone = new ModulatedSine(null, volume, null, MelodyPlayer.noteFrequency("G", -1, 0.0)); break;
							case 2: tone = new ModulatedSine(null, volume, null, MelodyPlayer.noteFrequency("F", -1, 0.0)); break;
							default: throw new IllegalStateException();
						}
						tone.start();
					} else if (random < 0.8) chordIndex = RandomUtil.nextInt(phrases.get(phraseIndex).size());
				}
				
				// Every chord array must hold exactly three notes, because noteIndex cycles 0, 1,
				// 2.
				Double frequency = phrases.get(phraseIndex).get(chordIndex)[noteIndex];
				Synth tone = new ResonantTone(null, volume, null, frequency);
				tone.start();
				
				noteIndex = (noteIndex + 1) % 3;
			}
			
			// Play game events
			Game game;
			// The active game is read once per tick and reused for the beat check below.
			if ((game = main.game.activeGame()) != null) {
				if (game.mode == GameEventType.SHOOTING) {
					Synth sound = new PitchDropSine(volume * 0.2, null);
					sound.start();
				}
			}
			
			// Play beats and accents on them
			if (beat == 0) {
				// A drum sound plays only while a game runs, on a tick where beat is 0.
				if (game != null) {
					Synth drum = new SineDecay(null, volume, null);
					drum.start();
					if (accent && game.mode == GameEventType.SHOOTING) {
						Synth accentTone = new RisingSine(null, volume * 0.4, null);
						accentTone.start();
					}
				}
				// The accent toggles on every beat-0 tick, with or without a game. Shooting gets
				// the rising accent only on every other beat-0 tick, that is once in 6 ticks.
				accent = !accent;
			}
			// Switch 3 beats
			beat = (beat + 1) % 3;
		}
	}
	
	@Override
	public final void load() {
		// There isn't anything to load here
	}
	
	@Override
	public final void save() {
		// There isn't anything to save here
	}
	
	/**
	 * Stops the currently playing {@link LyricTone}, if there is one.
	 */
	public final void cancelText() {
		// Clearing the reference keeps a second call from stopping the same tone again.
		if (textTone != null) {
			textTone.stop();
			textTone = null;
		}
	}
	
	/**
	 * Plays the given text as a {@link LyricTone}.
	 * 
	 * @param text the desired text
	 */
	public final void playText(String text) {
		// The old text tone is stopped even when text is muted, so muting silences it at once.
		cancelText();
		if (main.settings.masterVolume <= 0 || main.settings.morseVolume <= 0) return;
		// With limit -1 the result always has at least one element, so toks[0] exists even for
		// empty text. Only the first line is played.
		String[] toks = text.split("\n", -1);
		Synth sound = textTone = new LyricTone(toks[0], main.settings.masterVolume * main.settings.morseVolume, null);
		sound.start();
	}
	
	/**
	 * Plays the given type of sound.
	 * 
	 * @param effectType the desired {@link EffectType}
	 */
	public final void playEffect(int effectType) {
		Synth effect = null;
		// effectType is 1-based and indexes ordinals at effectType - 1. An out-of-range value
		// throws ArrayIndexOutOfBoundsException. A slot holding 0 matches no case, so nothing
		// plays.
		switch (EffectIndexMap.ordinals[effectType - 1]) {
			case 1: // FILTERED_NOISE
				// The noise parameter is drawn from 1000 to 2999.
				if (main.settings.masterVolume > 0 && main.settings.explosionVolume > 0) effect = new FilteredNoise(1000 + RandomUtil.nextInt(2000), main.settings.masterVolume * main.settings.explosionVolume, null, null);
				// Trigger screen shake
				main.display.shake();
				// The screen shakes even when the noise is muted.
				break;
			case 2: // PITCH_DROP_SINE
				if (main.settings.masterVolume > 0 && main.settings.interfaceVolume > 0) effect = new PitchDropSine(main.settings.masterVolume * main.settings.interfaceVolume, null);
				break;
			case 3: // NOISE_SHOWER
				if (main.settings.masterVolume > 0 && main.settings.splashVolume > 0) effect = new NoiseShower(main.settings.masterVolume * main.settings.splashVolume, null);
				break;
			case 4: // RISING_SINE
				if (main.settings.masterVolume > 0 && main.settings.placeShipVolume > 0) effect = new RisingSine(null, main.settings.masterVolume * main.settings.placeShipVolume, null);
				break;
			case 5: // GRAIN_CLOUD
			case 6: // GRAIN_CLOUD_ALT
				if (main.settings.masterVolume > 0 && main.settings.sinkShipVolume > 0) effect = new GrainCloud(null, main.settings.masterVolume * main.settings.sinkShipVolume, null, effectType == EffectType.GRAIN_CLOUD_ALT);
				break;
		}
		if (effect != null) effect.start();
	}
	
	/**
	 * Sets whether to use the default phrases or alternate ones. Clears the phrase list
	 * upon change.
	 * 
	 * @param useAltPhrases whether to use the alternate phrases
	 */
	public final void setUseAltPhrases(boolean useAltPhrases) {
		synchronized (lock) {
			// The list is cleared only on an actual change, so repeated calls with the same value
			// do not restart the music. The rebuild happens on the next tick under the lock.
			if (this.useAltPhrases != useAltPhrases) {
				this.useAltPhrases = useAltPhrases;
				phrases.clear();
			}
		}
	}
	
	/**
	 * Builds the default phrases.
	 */
	private void buildPhrases() {
		synchronized (lock) {
			// Phrase order fixes the bass tone chosen by the first switch in onTick. Each chord
			// must hold three notes.
			phrases.clear();
			
			// 1st phrase
			ArrayList<Double[]> chords = new ArrayList<>();
			// 1st chord
			chords.add(new Double[] {noteFrequency("C", 0, 0.0), noteFrequency("D", 0, 0.0), noteFrequency("G", 0, 0.0)});
			// 2nd chord
			chords.add(new Double[] {noteFrequency("D", 0, 0.0), noteFrequency("E", 0, 0.0), noteFrequency("G", 0, 0.0)});
			// 3rd chord
			chords.add(new Double[] {noteFrequency("G", -1, 0.0), noteFrequency("A", -1, 0.0), noteFrequency("C", 0, 0.0)});
			// 4th chord
			chords.add(new Double[] {noteFrequency("E", 0, 0.0), noteFrequency("D", 0, 0.0), noteFrequency("C", 0, 0.0)});
			// 5th chord
			chords.add(new Double[] {noteFrequency("C", -1, 0.0), noteFrequency("G", -1, 0.0), noteFrequency("C", 0, 0.0)});
			// 6th chord
			chords.add(new Double[] {noteFrequency("C", 0, 0.0), noteFrequency("G", 0, 0.0), noteFrequency("C", 1, 0.0)});
			// Add it
			phrases.add(chords);
			
			// 2nd phrase
			chords = new ArrayList<>();
			// 1st chord
			chords.add(new Double[] {noteFrequency("B", -1, 0.0), noteFrequency("A", -1, 0.0), noteFrequency("G", -1, 0.0)});
			// 2nd chord
			chords.add(new Double[] {noteFrequency("B", 0, 0.0), noteFrequency("G", 0, 0.0), noteFrequency("D", 0, 0.0)});
			// 3rd chord
			chords.add(new Double[] {noteFrequency("D", -1, 0.0), noteFrequency("G", -1, 0.0), noteFrequency("B", -1, 0.0)});
			// 4th chord
			chords.add(new Double[] {noteFrequency("E", -1, 0.0), noteFrequency("F", -1, 0.0), noteFrequency("G", -1, 0.0)});
			// 5th chord
			chords.add(new Double[] {noteFrequency("D", 0, 0.0), noteFrequency("C", 0, 0.0), noteFrequency("B", -1, 0.0)});
			// Add it
			phrases.add(chords);
			
			// 3rd phrase
			chords = new ArrayList<>();
			// 1st chord
			chords.add(new Double[] {noteFrequency("F", 0, 0.0), noteFrequency("C", 0, 0.0), noteFrequency("A", -1, 0.0)});
			// 2nd chord
			chords.add(new Double[] {noteFrequency("D", 0, 0.0), noteFrequency("C", 0, 0.0), noteFrequency("F", -1, 0.0)});
			// 3rd chord
			chords.add(new Double[] {noteFrequency("D", -1, 0.0), noteFrequency("F", -1, 0.0), noteFrequency("A", -1, 0.0)});
			// 4th chord
			chords.add(new Double[] {noteFrequency("D", 0, 0.0), noteFrequency("C", 0, 0.0), noteFrequency("A", -1, 0.0)});
			// Add it
			phrases.add(chords);
		}
	}
	
	/**
	 * Builds the alternate phrases.
	 */
	private void buildAltPhrases() {
		synchronized (lock) {
			// Phrase order fixes the bass tone chosen by the alt switch in onTick. Each chord must
			// hold three notes.
			phrases.clear();
			
			// 1st phrase
			ArrayList<Double[]> chords = new ArrayList<>();
			// 1st chord
			chords.add(new Double[] {noteFrequency("A", -1, 0.0), noteFrequency("C", 0, 0.0), noteFrequency("E", 0, 0.0)});
			// 2nd chord
			chords.add(new Double[] {noteFrequency("E", 0, 0.0), noteFrequency("D", 0, 0.0), noteFrequency("C", 0, 0.0)});
			// 3rd chord
			chords.add(new Double[] {noteFrequency("A", 0, 0.0), noteFrequency("G", 0, 0.0), noteFrequency("E", 0, 0.0)});
			// 4th chord
			chords.add(new Double[] {noteFrequency("D", 0, 0.0), noteFrequency("C", 0, 0.0), noteFrequency("B", -1, 0.0)});
			// 5th chord
			chords.add(new Double[] {noteFrequency("E", -1, 0.0), noteFrequency("C", 0, 0.0), noteFrequency("A", -1, 0.0)});
			// 6th chord
			chords.add(new Double[] {noteFrequency("A", 0, 0.0), noteFrequency("E", 0, 0.0), noteFrequency("A", -1, 0.0)});
			// Add it
			phrases.add(chords);
			
			// 2nd phrase
			chords = new ArrayList<>();
			// 1st chord
			chords.add(new Double[] {noteFrequency("C", -1, 0.0), noteFrequency("F", -1, 0.0), noteFrequency("F", 0, 0.0)});
			// 2nd chord
			chords.add(new Double[] {noteFrequency("A", -1, 0.0), noteFrequency("B", -1, 0.0), noteFrequency("C", 0, 0.0)});
			// 3rd chord
			chords.add(new Double[] {noteFrequency("G", 0, 0.0), noteFrequency("A", 0, 0.0), noteFrequency("F", 0, 0.0)});
			// 4th chord
			chords.add(new Double[] {noteFrequency("E", 1, 0.0), noteFrequency("F", 1, 0.0), noteFrequency("C", 1, 0.0)});
			// 5th chord
			chords.add(new Double[] {noteFrequency("B", 0, 0.0), noteFrequency("C", 1, 0.0), noteFrequency("A", 0, 0.0)});
			// Add it
			phrases.add(chords);
			
			// 3rd phrase
			chords = new ArrayList<>();
			// 1st chord
			chords.add(new Double[] {noteFrequency("E", 0, 0.0), noteFrequency("B", 0, 0.0), noteFrequency("D", 1, 0.0)});
			// 2nd chord
			chords.add(new Double[] {noteFrequency("F", 0, 0.0), noteFrequency("E", 0, 0.0), noteFrequency("B", -1, 0.0)});
			// 3rd chord
			chords.add(new Double[] {noteFrequency("E", 0, 0.0), noteFrequency("B", 0, 0.0), noteFrequency("G", 0, 0.0)});
			// 4th chord
			chords.add(new Double[] {noteFrequency("C", 1, 0.0), noteFrequency("B", 0, 0.0), noteFrequency("E", 0, 0.0)});
			// 5th chord
			chords.add(new Double[] {noteFrequency("B", 0, 0.0), noteFrequency("A", 0, 0.0), noteFrequency("F", 0, 0.0)});
			// 6th chord
			chords.add(new Double[] {noteFrequency("B", -1, 0.0), noteFrequency("A", -1, 0.0), noteFrequency("F", -1, 0.0)});
			// Add it
			phrases.add(chords);
		}
	}
	
	/**
	 * Converts a distance in semitones from A440 to a frequency in Hertz.
	 * 
	 * @param semitones the desired distance in semitones
	 */
	private static double semitonesToHz(double semitones) {
		// A semitone count of 0 gives 440 Hz, -12 gives 220 Hz and -9 gives about 261.63 Hz.
		return 440 * Math.pow(SEMITONE_RATIO, semitones);
	}
	
	/**
	 * Converts a note name and an octave number into a frequency in Hz.
	 * 
	 * @param note the note name
	 * @param octave the octave number
	 * @param offset ignored
	 */
	public static final double noteFrequency(String note, int octave, double offset) {
		// Names are upper-cased first, so "c+" finds "C+". An unknown name throws instead of
		// returning a default.
		Integer id = NOTE_OFFSETS.get(note.toUpperCase());
		if (id == null) throw new IllegalArgumentException("Illegal note String: " + note);
		// Offsets run from C at -9 to B at +2, so octave 0 spans roughly 261.63 to 493.88 Hz. For
		// example, ("C", -1) is -21 semitones, about 130.81 Hz.
		return semitonesToHz(id.intValue() + octave * 12 + 0.0);
	}
}
