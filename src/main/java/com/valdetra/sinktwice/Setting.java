/*
 * Every user setting is one enum constant that holds a single value of a fixed ValueType. Because
 * enum constants are single instances, that value is global state for the whole program. The
 * constructor stores the given default, or the type's zero value when the default is null. The
 * typed getters check the type before casting, and setValue checks the type and clamps doubles to
 * their range. Preferences reads and writes each setting by its constant name, so renaming a
 * constant orphans its saved value.
 */
package com.valdetra.sinktwice;

import java.awt.Color;
import java.util.List;

public enum Setting {
	/**
	 * Holds the name of a key in customRules. refreshDerivedSettings resets it to the first key
	 * when that name is missing.
	 */
	currentRules(null, ValueType.STRING, null, null, null, null),
	customRules(null, ValueType.INDEXEDHASHMAPOFSTRINGS, null, null, null, null),

	/**
	 * Holds the name of a key in Preferences.presets, with the same fallback to the first key.
	 */
	graphics_menuColors(null, ValueType.STRING, null, null, null, null), //------------START OF GRAPHICS SETTINGS
	graphics_drawWaves(true, ValueType.BOOLEAN, null, null, null, null),
	graphics_drawSky(true, ValueType.BOOLEAN, null, null, null, null),
	graphics_drawStars(true, ValueType.BOOLEAN, null, null, null, null),
	graphics_swapNightAndDay(false, ValueType.BOOLEAN, null, null, null, null),
	graphics_daytimeDependsOnGameProgress(true, ValueType.BOOLEAN, null, null, null, null),
	graphics_oceanColorDependsOnProgressBalance(false, ValueType.BOOLEAN, null, null, null, null),
	graphics_useAntialiasing(true, ValueType.BOOLEAN, null, null, null, null),
	graphics_useExplosionFlash(true, ValueType.BOOLEAN, null, null, null, null),
	/**
	 * Both screen shake values lie in [0, 1] and are curved exponentially in
	 * Preferences.refreshDerivedSettings.
	 */
	graphics_screenShake_power(0.8d, ValueType.DOUBLE, 0d, 1d, null, null),
	graphics_screenShake_duration(0.6d, ValueType.DOUBLE, 0d, 1d, null, null),

	sound_playMorseAfterEveryTurn(false, ValueType.BOOLEAN, null, null, null, null), //----------START OF SOUND SETTINGS
	sound_music_minorOrMajor(false, ValueType.BOOLEAN, null, null, null, null),
	soundVolume_MASTER(0.75d, ValueType.DOUBLE, 0d, 1d, null, null),
	soundVolume_music(1.0d, ValueType.DOUBLE, 0d, 1d, null, null),
	soundVolume_interface(0.75d, ValueType.DOUBLE, 0d, 1d, null, null),
	soundVolume_placeShip(0.75d, ValueType.DOUBLE, 0d, 1d, null, null),
	soundVolume_morse(0.75d, ValueType.DOUBLE, 0d, 1d, null, null),
	soundVolume_splash(0.75d, ValueType.DOUBLE, 0d, 1d, null, null),
	soundVolume_sinkShip(0.75d, ValueType.DOUBLE, 0d, 1d, null, null),
	soundVolume_explosion(0.75d, ValueType.DOUBLE, 0d, 1d, null, null),;
	
	final ValueType type;
	private final Double min;
	private final Double max;
	private final Long minLong;
	private final Double maxLong;
	/**
	 * The only mutable field. It is changed only through setValue or the constructor's zero-value
	 * branch.
	 */
	private Object value = null;

	Setting(Object default_, ValueType type, Double min, Double max, Long minLong, Double maxLong) {
		this.type = type;
		this.min = min;
		this.max = max;
		this.minLong = null;
		this.maxLong = null;
		// A null default gives the type's zero value, so currentRules starts as "" and customRules
		// as an empty IndexedMap.
		if (default_ == null) {
			switch(type) {
				case BOOLEAN:
					value = Boolean.FALSE;
					return;
				case DOUBLE:
					value = Double.valueOf(0);
					return;
				case LONG:
					value = Long.valueOf(0);
					return;
				case STRING:
					value = "";
					return;
				case INDEXEDHASHMAPOFSTRINGS:
					value = new IndexedMap();
					return;
				case COLOR:
					value = Color.BLACK;
					return;
				default:
					throw new Error("Type not implemented: " + type);
			}
		} else {
			// Going through setValue also type-checks and clamps the given defaults.
			setValue(default_);
		}
	}

	public final boolean getBoolean() {
		// Calling a getter of the wrong type throws instead of converting, for example getDouble
		// on a BOOLEAN setting.
		if (type != ValueType.BOOLEAN) throw new Error();
		return (Boolean) value;
	}
	
	public final double getDouble() {
		if (type != ValueType.DOUBLE) throw new Error();
		return (Double) value;
	}
	
	public final long getLong() {
		if (type != ValueType.LONG) throw new Error();
		return (Long) value;
	}

	public final String getString() {
		if (type != ValueType.STRING) throw new Error();
		return (String) value;
	}
	
	public final IndexedMap getMap() {
		if (type != ValueType.INDEXEDHASHMAPOFSTRINGS) throw new Error();
		return (IndexedMap) value;
	}
	
	public final Color getColor() {
		if (type != ValueType.COLOR) throw new IllegalArgumentException();
		return (Color) value;
	}

	public final void setValue(Object value) {
		// Null is rejected for every type, so getters never return a null value.
		if (value == null) throw new IllegalArgumentException();
		switch(type) {
			case BOOLEAN:
				if (value instanceof Boolean) {
					this.value = value;
					return;
				}
				break;
			case DOUBLE:
				if (value instanceof Double) {
					// Doubles are clamped to [min, max]. For a volume, 1.5 becomes 1.0 and -0.2
					// becomes 0.0.
					this.value = Math.max(min, Math.min(max, (Double) value));
					return;
				}
				break;
			case LONG:
				if (value instanceof Long) {
					this.value = Math.max(minLong, Math.min(maxLong, (Long) value));
					return;
				}
				break;
			case STRING:
				if (value instanceof String) {
					this.value = value;
					return;
				}
				break;
			case INDEXEDHASHMAPOFSTRINGS:
				if (value instanceof List<?>) {
					List<?> list = (List<?>) value;
					if (list.size() == 0 || list.get(0) instanceof String) {
						this.value = value;
						return;
					}
				}
				break;
			case COLOR:
				if (value instanceof Color) {
					this.value = value;
					return;
				}
				break;
			default:
				throw new Error("Type not implemented: " + type);
		}
		// Reached only when the value's class does not match the type, because every accepted case
		// returns early.
		throw new IllegalArgumentException("Wrong type, pal. The expected type is " + type.name() + ".");
	}
}
