/*
 * Holds one Random shared by the whole program behind static helpers.
 */
package com.valdetra.sinktwice;

import java.util.Random;

// Shared random number generator.
public final class RandomUtil {
	private static final Random random = new Random();
	
	public static final double nextDouble() { return random.nextDouble();}
	public static final int nextInt(int n) { return random.nextInt(n); }
	public static final Random getRandom() { return random; }
}
