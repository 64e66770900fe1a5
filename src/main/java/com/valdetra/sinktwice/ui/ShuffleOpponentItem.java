package com.valdetra.sinktwice.ui;

import com.valdetra.sinktwice.game.GameRules;
import com.valdetra.sinktwice.game.Ship;

final class ShuffleOpponentItem extends Option {
	private MenuBuilder host;
	
	ShuffleOpponentItem(MenuBuilder host_, boolean copiedSettings, String name_) {
		super(false, name_);
		host = host_;
	}
	
	@Override
	public final void onChange() {
		// Does nothing while the rules are locked. A cancelled dialog keeps the current ships,
		// but the menu is still refreshed.
		GameRules rules = host.main.game.rules;
		if (rules.locked) return;
		Ship[] ships = Ship.promptShips(Ship.serialize(rules.shipsPlayer2));
		if (ships != null) {
			rules.shipsPlayer2 = ships;
		}
		MenuBuilder.refreshMenu(host);
	}
}
