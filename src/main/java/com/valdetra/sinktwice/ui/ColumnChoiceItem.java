/*
 * Integer option whose value becomes the second player's board height. It refuses values while the
 * game rules are locked; otherwise it clicks, stores the value and rebuilds the menu.
 */
package com.valdetra.sinktwice.ui;

import com.valdetra.sinktwice.game.GameRules;
import com.valdetra.sinktwice.music.EffectType;

final class ColumnChoiceItem extends Option {
	private MenuBuilder host;
	
	ColumnChoiceItem(MenuBuilder host_, String name_, int currentValue, int min, int max) {
		super(name_, 1, 1, 52);
		host = host_;
	}
	
	@Override
	public final boolean acceptsInt(int value) {
		GameRules rules = host.main.game.rules;
		// Returning false rejects the value, so nothing is stored, no click plays and the menu
		// stays as is.
		if (rules.locked) return false;
		host.main.sound.playEffect(EffectType.CLICK);
		rules.boardHeightPlayer2 = value;
		MenuBuilder.refreshMenu(host);
		return true;
	}
}
