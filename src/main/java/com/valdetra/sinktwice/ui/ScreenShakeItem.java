/*
 * Screen-shake power option that passes 0.0 and 1.0 to Option. Each value is stored, derived
 * settings are recomputed from it, and an explosion effect plays.
 */
package com.valdetra.sinktwice.ui;

import com.valdetra.sinktwice.Setting;
import com.valdetra.sinktwice.music.EffectType;

final class ScreenShakeItem extends Option {
	private MenuBuilder host;
	
	ScreenShakeItem(MenuBuilder host_, String name_, double currentValue, double defaultValue, double minimum, String explanation, String tip) {
		super(name_, currentValue, 0.0, 1.0, explanation, null);
		host = host_;
	}
	
	@Override
	public final boolean acceptsDouble(double value) {
		Setting.graphics_screenShake_power.setValue(value);
		host.main.settings.refreshDerivedSettings();
		host.main.sound.playEffect(EffectType.EXPLOSION);
		return true;
	}
}
