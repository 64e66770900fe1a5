package com.valdetra.sinktwice.music;

/**
 * Maps effect types to the cases used by {@link MelodyPlayer#playEffect(int)}.
 */
final class EffectIndexMap {
	/**
	 * The slot index is the effect value minus one, and the stored number picks the case in
	 * playEffect.
	 */
	static final int[] ordinals;
	static {
		ordinals = new int[EffectType.values().length];
		// If a constant is missing at run time, NoSuchFieldError leaves its slot at 0, so that
		// effect plays nothing.
		try {int type = EffectType.FILTERED_NOISE; ordinals[0] = 1;} catch (NoSuchFieldError e) {/* Do nothing */}
		try {int type = EffectType.PITCH_DROP_SINE; ordinals[5] = 2;} catch (NoSuchFieldError e) {/* Do nothing */}
		try {int type = EffectType.NOISE_SHOWER; ordinals[1] = 3;} catch (NoSuchFieldError e) {/* Do nothing */}
		try {int type = EffectType.RISING_SINE; ordinals[4] = 4;} catch (NoSuchFieldError e) {/* Do nothing */}
		try {int type = EffectType.GRAIN_CLOUD; ordinals[2] = 5;} catch (NoSuchFieldError e) {/* Do nothing */}
		try {int type = EffectType.GRAIN_CLOUD_ALT; ordinals[3] = 6;} catch (NoSuchFieldError e) {/* Do nothing */}
	}
}
