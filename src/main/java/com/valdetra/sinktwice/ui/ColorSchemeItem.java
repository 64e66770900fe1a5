/*
 * Choice option over the given map of color schemes. A chosen value is stored in the menu-colors
 * setting, then the host's settings recompute their derived values.
 */
package com.valdetra.sinktwice.ui;

import com.valdetra.sinktwice.IndexedMap;
import com.valdetra.sinktwice.Setting;

final class ColorSchemeItem extends Option {
	private MenuBuilder host;
	
	ColorSchemeItem(MenuBuilder host_, String name_, IndexedMap currentValue, String defaultValue, boolean isChoice) {
		super(name_, currentValue, defaultValue, true);
		host = host_;
	}
	
	@Override
	public final boolean acceptsString(String value) {
		Setting.graphics_menuColors.setValue(value);
		host.main.settings.refreshDerivedSettings();
		return true;
	}
}
