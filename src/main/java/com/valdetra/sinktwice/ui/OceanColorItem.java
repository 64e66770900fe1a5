/*
 * Boolean option that stores each chosen value in the setting tying ocean color to progress
 * balance, always accepting it.
 */
package com.valdetra.sinktwice.ui;

import com.valdetra.sinktwice.Setting;

final class OceanColorItem extends Option {
	OceanColorItem(MenuBuilder host_, String name_, boolean currentValue) {
		super(name_, currentValue);
	}
	
	@Override
	public final boolean acceptsBool(boolean value) {
		Setting.graphics_oceanColorDependsOnProgressBalance.setValue(value);
		return true;
	}
}
