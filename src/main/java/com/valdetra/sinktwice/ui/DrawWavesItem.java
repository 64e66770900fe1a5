/*
 * Boolean option that stores each chosen value in the draw-waves setting and always accepts it.
 */
package com.valdetra.sinktwice.ui;

import com.valdetra.sinktwice.Setting;

final class DrawWavesItem extends Option {
	DrawWavesItem(MenuBuilder host_, String name_, boolean currentValue) {
		super(name_, currentValue);
	}
	
	@Override
	public final boolean acceptsBool(boolean value) {
		Setting.graphics_drawWaves.setValue(value);
		return true;
	}
}
