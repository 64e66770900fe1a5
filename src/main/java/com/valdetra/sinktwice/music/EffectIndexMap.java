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
		ordinals[EffectType.FILTERED_NOISE - 1] = 1;
		ordinals[EffectType.PITCH_DROP_SINE - 1] = 2;
		ordinals[EffectType.NOISE_SHOWER - 1] = 3;
		ordinals[EffectType.RISING_SINE - 1] = 4;
		ordinals[EffectType.GRAIN_CLOUD - 1] = 5;
		ordinals[EffectType.GRAIN_CLOUD_ALT - 1] = 6;
	}
}
