package com.valdetra.sinktwice.music;

/**
 * The sound effects as 1-based ints; {@link EffectIndexMap} fixes which synth plays each slot.
 */
public final class EffectType {
	public static final int FILTERED_NOISE = 1, EXPLOSION = FILTERED_NOISE;
	public static final int NOISE_SHOWER = 2, SPLASH = NOISE_SHOWER;
	public static final int GRAIN_CLOUD = 3, SINK = GRAIN_CLOUD;
	public static final int GRAIN_CLOUD_ALT = 4;
	public static final int RISING_SINE = 5, PLACE_SHIP = RISING_SINE;
	public static final int PITCH_DROP_SINE = 6, CLICK = PITCH_DROP_SINE;

	private EffectType() {}

	static int[] values() { return new int[] { FILTERED_NOISE, NOISE_SHOWER, GRAIN_CLOUD, GRAIN_CLOUD_ALT, RISING_SINE, PITCH_DROP_SINE }; }
}
