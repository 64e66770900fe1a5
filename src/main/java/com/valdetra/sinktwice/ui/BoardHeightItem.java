/*
 * Lets the menu set player 1's board height. While the shared rules are unlocked, a value plays a
 * click, is written into the rules and is saved under the current rules name. While they are
 * locked, the value is refused.
 */
package com.valdetra.sinktwice.ui;

import com.valdetra.sinktwice.game.GameRules;
import com.valdetra.sinktwice.music.EffectType;

/**
 * board height for player 1
 */
final class BoardHeightItem extends Option
{
	private MenuBuilder menu;

	BoardHeightItem(final MenuBuilder menu, final String label, final int defaultValue, final int min, final int max)
	{
		super(label, 1, 1, 52);
		this.menu = menu;
	}

	@Override
	public final boolean acceptsInt(final int value)
	{
		final GameRules rules = menu.main.game.rules;
		if (rules.locked)
			return false;
		menu.main.sound.playEffect(EffectType.CLICK);
		rules.boardHeightPlayer1 = value;
		menu.saveCurrentRules();
		return true;
	}
}
