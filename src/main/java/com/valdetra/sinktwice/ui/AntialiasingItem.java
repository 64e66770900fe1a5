/*
 * Boolean menu option that writes each chosen value into the antialiasing setting and always
 * accepts it.
 */
package com.valdetra.sinktwice.ui;

import com.valdetra.sinktwice.Setting;

final class AntialiasingItem extends Option {
	AntialiasingItem(MenuBuilder host_, String name_, boolean currentValue) {
		super(name_, currentValue);
	}
	
	@Override
	public final boolean acceptsBool(boolean value) {
		Setting.graphics_useAntialiasing.setValue(value);
		return true;
	}
}
