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
		host.main.sound.play(EffectType.CLICK);
		host.main.game.settings = false;
		// With no current game, switching turn starts play. Otherwise the player must first
		// confirm replacing the running game.
		if (host.main.game.currentGame() == null) host.main.game.switchTurn();
		else host.main.display.setState(GameScreen.CONFIRM_NEW_GAME);
	}
}
