package com.valdetra.sinktwice.ui;

import com.valdetra.sinktwice.music.EffectType;

/**
 * start new match human vs computer
 */
final class StartMatchItem extends Option
{
	private MenuBuilder menu;

	StartMatchItem(final MenuBuilder menu, final boolean progressBar, final String statusText)
	{
		super(false, statusText);
		this.menu = menu;
	}

	@Override
	public final void onChange()
	{
		menu.main.sound.playEffect(EffectType.CLICK);
		// The computer becomes the opponent. If a match is already running, this switches to
		// CONFIRM_NEW_GAME instead of starting directly.
		menu.main.game.computerOpponent = true;
		if (menu.main.game.activeGame() == null)
			menu.main.game.startGame();
		else
			menu.main.display.setState(GameScreen.CONFIRM_NEW_GAME);
	}
}
