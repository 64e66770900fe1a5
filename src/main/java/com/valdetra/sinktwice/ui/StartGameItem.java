package com.valdetra.sinktwice.ui;

import com.valdetra.sinktwice.music.EffectType;

final class StartGameItem extends Option {
	private MenuBuilder host;
	
	StartGameItem(MenuBuilder host_, boolean copiedSettings, String name_) {
		super(false, name_);
		host = host_;
	}
	
	@Override
	public final void onChange() {
		host.main.sound.playEffect(EffectType.CLICK);
		host.main.game.computerOpponent = false;
		// With no current game, play starts at once. Otherwise the player must first
		// confirm replacing the running game.
		if (host.main.game.activeGame() == null) host.main.game.startGame();
		else host.main.display.setState(GameScreen.CONFIRM_NEW_GAME);
	}
}
