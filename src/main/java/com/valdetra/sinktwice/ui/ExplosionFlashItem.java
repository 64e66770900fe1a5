/*
 * Boolean option for the explosion flash. Storing a value also plays the explosion effect through
 * the host's sound, and the change is always accepted.
 */
package com.valdetra.sinktwice.ui;

import com.valdetra.sinktwice.Setting;
import com.valdetra.sinktwice.music.EffectType;

final class ExplosionFlashItem extends Option {
	private MenuBuilder host;
	
	ExplosionFlashItem(MenuBuilder host_, String name_, boolean defaultValue) {
		super(name_, defaultValue);
		host = host_;
	}
	
	@Override
	public final boolean acceptsBool(boolean value) {
		Setting.graphics_useExplosionFlash.setValue(value);
		host.main.sound.playEffect(EffectType.EXPLOSION);
		return true;
	}
}
