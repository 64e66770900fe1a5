/*
 * Boolean option that stores each chosen value in the swap-night-and-day setting and always
 * accepts it.
 */
package com.valdetra.sinktwice.ui;

import com.valdetra.sinktwice.Setting;

final class SwapDayNightItem extends Option {
	SwapDayNightItem(MenuBuilder host_, String name_, boolean currentValue) {
		super(name_, currentValue);
	}
	
	@Override
	public final boolean acceptsBool(boolean value) {
		Setting.graphics_swapNightAndDay.setValue(value);
		return true;
	}
}
