/*
 * Builds the whole menu tree once, in the constructor, and keeps the rule items in step with the
 * shared main.game.rules. Submenus are registered by id on the root, and the second string of an
 * Option matches one of those ids. The board size items write into the rules and call
 * saveCurrentRules to store the edit under the current name. applyRules works in the other
 * direction: it parses a stored rules string and pushes its values into the keyed items.
 * askRulesName is a separate dialog helper for picking a new, unused rules name.
 */
package com.valdetra.sinktwice.ui;

import com.valdetra.sinktwice.HelpTexts;
import com.valdetra.sinktwice.Main;
import com.valdetra.sinktwice.Setting;
import com.valdetra.sinktwice.game.GameRules;
import com.valdetra.sinktwice.game.Ship;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * stores all items for the game menu
 */
public final class MenuBuilder
{
	/**
	 * Package-visible so that menu items can reach the game, sound and display through their
	 * MenuBuilder.
	 */
	final Main main;
	public final Menu menuRoot;
	Option currentRulesItem = null;
	Option volumeCurveItem;
	Option gameSliderItem;
	
	/**
	 * Needs main.settings, main.game.rules, main.sound and main.display ready, because the
	 * constructor and the applyRules call at its end use all four.
	 */
	public MenuBuilder(final Main main)
	{
		this.main = main;
		
		// Runs before any Setting value is read below.
		main.settings.init();
		
		// set up menus and menu items
		final Menu menu_root = new Menu(main);
		menu_root.addItem(new Option(true, "ßACTIONS"));
		menu_root.addItem(new StartMatchItem(this, false, "start new match human vs computer"));
		menu_root.addItem(new StartGameItem(this, false, "start new match human vs human"));
		menu_root.addItem(new BackAction(this, false, "quit"));
		menu_root.addItem(new Option(true, "ßOPTIONS"));
		menu_root.addItem( new Option("game rules", "gameRulesOptions") );
		menu_root.addItem( new Option("graphics", "graphicsOptions") );
		menu_root.addItem( new Option("sound", "soundOptions") );
		menu_root.addItem(new Option(true, "ßSink Twice v[5, 2016-06-16 05!00 UTC]\n" +
				"ßa Battleship implementation\nßby example-studio.example"));
		menu_root.addItem(new Option("about", "about"));
		Menu menu;
		//<editor-fold defaultstate="collapsed" desc="// game rules options">
		menu = menu_root.addSubmenu("gameRulesOptions", null);
		menu.addItem(new Option("back", null));
		menu.addItem(new Option(true, null));
		menu.addItem(new SaveRulesAction(this, false, "create new rules"));
		menu.addItem(new UpdateRulesAction(this, false, "rename rules"));
		menu.addItem(new DeleteRulesAction(this, false, "delete rules"));
		menu.addItem(new Option(true, null));
		// Offers every custom rules name with the stored current name preselected; the returned
		// item is kept in currentRulesItem.
		currentRulesItem = menu.addItem(new TextChoiceAction(this, "current rules:", Setting.customRules.getMap(), Setting.currentRules.getString(), true));
		menu.addItem(new Option(true, "ßGENERAL"));
		// These keys must match the getItem lookups in applyRules.
		menu.addItem("rules_borderRequired", new FirstFlagToggle(this, "border around ships required:", false));
		menu.addItem("rules_turnEndsEvenAfterHit", new SecondFlagToggle(this, "turn ends even after a hit:  ", false));
		menu.addItem(new Option(true, "ßPLAYER 1"));
		// Starts at 1 with a range of 1 to 52; applyRules at the end of the constructor overwrites
		// the value with the parsed board width.
		menu.addItem("rules_player1_board_width",   new BoardWidthItem(this, "board width:  ", 1, 1, 52));
		menu.addItem("rules_player1_board_height",   new BoardHeightItem(this, "board height: ", 1, 1, 52));
		// The ??? label is a placeholder that applyRules replaces with a summary of the parsed
		// ship set; it stays if the stored rules fail to parse.
		menu.addItem("rules_player1ShipSet", new ShuffleTilesItem(this, false, "player 1 ships: ???"));
		menu.addItem(new Option(true, "ßPLAYER 2"));
		menu.addItem("rules_player2_board_width", new RowChoiceItem(this, "board width:  ", 1, 1, 52));
		menu.addItem("rules_player2_board_height", new ColumnChoiceItem(this, "board height: ", 1, 1, 52));
		menu.addItem("rules_player2ShipSet", new ShuffleOpponentItem(this, false, "player 2 ships: ???"));
		//</editor-fold>
		menu = menu_root.addSubmenu("graphicsOptions", null);
		//<editor-fold defaultstate="collapsed" desc="// graphics options">
		menu.addItem(new Option("back", null));
		menu.addItem(new Option(true, null));
		menu.addItem(new ColorSchemeItem(this, "menu colors:", main.settings.presets, Setting.graphics_menuColors.getString(), true));
		menu.addItem(new Option(true, "ßPERFORMANCE"));
		menu.addItem(new AntialiasingItem(this, "use antialiasing:                  ", Setting.graphics_useAntialiasing.getBoolean()));
		menu.addItem("graphics_drawWaves", new DrawWavesItem(this, "draw waves:                        ", Setting.graphics_drawWaves.getBoolean()));
		menu.addItem("graphics_drawSky", new DrawSkyItem(this, "draw sky:                          ", Setting.graphics_drawSky.getBoolean()));
		menu.addItem("graphics_drawStars", new DrawStarsItem(this, "draw stars:                        ", Setting.graphics_drawStars.getBoolean()));
		menu.addItem(new Option(true, "ßOPTIONS"));
		menu.addItem(new SwapDayNightItem(this, "swap night and day:                ", Setting.graphics_swapNightAndDay.getBoolean()));
		menu.addItem(new DaytimeProgressItem(this, "time of day shows game progress:   ", Setting.graphics_daytimeDependsOnGameProgress.getBoolean()));
		menu.addItem(new OceanColorItem(this, "ocean color shows progress balance:", Setting.graphics_oceanColorDependsOnProgressBalance.getBoolean()));
		menu.addItem(new Option(true, "ßEXPLOSIONS"));
		menu.addItem(new ExplosionFlashItem(this, "screen flashing:                   ", Setting.graphics_useExplosionFlash.getBoolean()));
		menu.addItem(new ScreenShakeItem(this, "screenshake power:                 ", Setting.graphics_screenShake_power.getDouble(), 0d, 1d, "off", null));
		menu.addItem(new ScreenShakeSlider(this, "screenshake fadeout duration:      ", Setting.graphics_screenShake_duration.getDouble(), 0d, 1d, null, null));
		//</editor-fold>
		menu = menu_root.addSubmenu("soundOptions", null); 
		//<editor-fold defaultstate="collapsed" desc="// sound options">
		menu.addItem(new Option("back", null));
		menu.addItem(new Option(true, "ßOPTIONS"));
		menu.addItem(new MajorModeToggle(this, "play music in minor key:     ", Setting.sound_music_minorOrMajor.getBoolean()));
		menu.addItem(new MorseAfterTurnToggle(this, "play morse after every turn: ", Setting.sound_playMorseAfterEveryTurn.getBoolean()));
		menu.addItem(new Option(true, "ßVOLUME"));
		menu.addItem(new MasterVolumeSlider(this, "master volume: ", Setting.soundVolume_MASTER.getDouble(), 0d, 1d, "off", null));
		menu.addItem(new MusicVolumeSlider(this, "music:         ", Setting.soundVolume_music.getDouble(), 0d, 1d, "off", null));
		menu.addItem(new InterfaceVolumeSlider(this, "user interface:", Setting.soundVolume_interface.getDouble(), 0d, 1d, "off", null));
		menu.addItem(new PlaceShipVolumeSlider(this, "placing ships: ", Setting.soundVolume_placeShip.getDouble(), 0d, 1d, "off", null));
		menu.addItem(new MorseVolumeSlider(this, "morse:         ", Setting.soundVolume_morse.getDouble(), 0d, 1d, "off", null));
		menu.addItem(new SplashVolumeSlider(this, "splash:        ", Setting.soundVolume_splash.getDouble(), 0d, 1d, "off", null));
		menu.addItem(new SinkShipVolumeSlider(this, "sinking ships: ", Setting.soundVolume_sinkShip.getDouble(), 0d, 1d, "off", null));
		menu.addItem(new ExplosionVolumeSlider(this, "explosions:    ", Setting.soundVolume_explosion.getDouble(), 0d, 1d, "off", null));
		//</editor-fold>
		menu = menu_root.addSubmenu("about", null); 
		//<editor-fold defaultstate="collapsed" desc="// about">
		menu.addItem( new Option("back", null) );
		menu.addItem( new Option(true, "ßABOUT SINK TWICE") );
		menu.addItem( new Option("Why was it made?", "reasonForMakingIt") );
		menu.addItem( new Option(true, "ßSOME BITCHING") );
		menu.addItem( new Option("sound volume", "aboutSoundVolume") );
		menu.addItem( new Option("field of view in 3D games", "aboutFieldOfView") );
		// These three help pages pass about as their second argument, unlike the top-level
		// submenus, which pass null.
		menu = menu_root.addSubmenu("reasonForMakingIt", "about");
		menu.addItem( new Option("back", null) );
		menu.addItem( new Option(true, HelpTexts.whyText) );
		menu.addItem( new WebsiteLink(this, false, "WEB BROWSER: Example Studio download page") );
		menu = menu_root.addSubmenu("aboutSoundVolume", "about");
		menu.addItem( new Option("back", null) );
		menu.addItem( new Option(true, HelpTexts.volumeText) );
		// Kept in fields so they can be reached after construction; both start at 1 on a 0 to 1
		// range and are not bound to a Setting.
		volumeCurveItem = menu.addItem( new PowerCurveSlider(this, "Math.pow(volume, Math.E):", 1d, 0d, 1d, null, null) );
		menu.addItem( new Option(true, null) );
		gameSliderItem = menu.addItem( new LinearSlider(this, "Really almost every game:", 1d, 0d, 1d, null, null) );
		menu.addItem( new Option(true, HelpTexts.volumeTip) );
		menu = menu_root.addSubmenu("aboutFieldOfView", "about");
		menu.addItem( new Option("back", null) );
		menu.addItem( new Option(true, HelpTexts.fovText) );
		//</editor-fold>
		
		// finalize menu
		menuRoot = menu_root;
		// Must follow the menuRoot assignment, because applyRules looks items up on it. This call
		// pushes the stored rules into the keyed items and fills in the ship-set labels.
		applyRules(Setting.currentRules.getString());
		// The music phrase choice follows the stored minor/major setting from startup.
		main.sound.setUseAltPhrases(Setting.sound_music_minorOrMajor.getBoolean());
	}
	
	/**
	 * Stores the name in the setting before parsing, so a failed parse still leaves currentRules
	 * set to the new name. On failure it returns false and leaves the menu items unchanged. On
	 * success it updates the ship labels, board sizes and toggles, then refreshes the tooltip text
	 * beside the cursor.
	 */
	final boolean applyRules(final String rulesName)
	{
		Setting.currentRules.setValue(rulesName);
		final GameRules rules = main.game.rules;
		final String rulestring = Setting.customRules.getMap().get(rulesName);
		if (!rules.parseRules(rulestring))
		{
			System.err.println("Could not set rules to \"" + rulesName + "\" from this rulestring: " + rulestring);
			return false;
		}
		// This is the same object as rules above.
		final GameRules gameRules = main.game.rules;
		Option item;
		item = menuRoot.getItem("rules_player1ShipSet");
		item.name = "player 1 ships: " + Ship.summarize(gameRules.shipsPlayer1);
		item = menuRoot.getItem("rules_player2ShipSet");
		item.name = "player 2 ships: " + Ship.summarize(gameRules.shipsPlayer2);
		//
		item = menuRoot.getItem("rules_player1_board_width");
		// Board sizes and toggles go into the items through setIntValue and setActive, so the menu
		// shows the parsed values instead of the constructor defaults.
		item.setIntValue(gameRules.boardWidthPlayer1);
		item = menuRoot.getItem("rules_player1_board_height");
		item.setIntValue(gameRules.boardHeightPlayer1);
		item = menuRoot.getItem("rules_player2_board_width");
		item.setIntValue(gameRules.boardWidthPlayer2);
		item = menuRoot.getItem("rules_player2_board_height");
		item.setIntValue(gameRules.boardHeightPlayer2);
		//
		item = menuRoot.getItem("rules_borderRequired");
		item.setActive(gameRules.borderAroundShipsRequired);
		item = menuRoot.getItem("rules_turnEndsEvenAfterHit");
		item.setActive(gameRules.turnEndsEvenAfterHit);
		
		// Runs last so that the text built from the open menu already includes the new labels and
		// values.
		main.display.refreshTooltipText();
		return true;
	}
	
	/**
	 * Shows an input dialog until the trimmed input passes Ship.isValidName and is not yet a
	 * custom rules name, then returns that name; a cancelled dialog returns null. The info flag
	 * adds a line saying the new rules begin as a copy of the current ones.
	 */
	public static final String askRulesName(final JFrame owner, final String initialName, final boolean info)
	{
		String msg = "";
		msg += "Please enter a new name.\n";
		if (info)
			msg += "The new rules will initially be a copy of the current rules.\n\n";
		else
			msg += "\n";
		final String baseMsg = msg;
		String prompt = baseMsg;
		do
		{
			final String userInput = JOptionPane.showInputDialog(owner, prompt, initialName);
			// Set before the checks, so every retry leads with the error text followed by the
			// original message. Example: entering "  Classic " checks "Classic", and if that name
			// is already taken the dialog reappears with the error.
			prompt = "Sorry, that name can't be used. Please only use the following characters:\n\n" +
					"A-Z, a-z, 0-9, space, _()[]{}-+*/\\#'\"!?$€§%&.:@<>\n\n" +
					"The name must also not yet exist in the rules list.\n\n" + baseMsg;
			if (userInput == null)
				return null;
			final String res = userInput.trim();
			if (!Ship.isValidName(res))
				continue;
			// check if name is taken
			if (!Setting.customRules.getMap().containsKey(res))
				return res;
			// else try again
		}
		while (true);
	}
	
	// stores the edited rules under the current rules name, if that name is in the custom rules list
	final void saveCurrentRules()
	{
		// If the current name has no entry in the custom list, nothing is stored and the edit
		// remains only in main.game.rules.
		final String rulesName = Setting.currentRules.getString();
		if (Setting.customRules.getMap().containsKey(rulesName))
			Setting.customRules.getMap().put(rulesName, main.game.rules.toConfigString());
	}
	
	// stores an edit of the current rules and shows it in the menu
	static final void refreshMenu(final MenuBuilder host)
	{
		// Stores first, then re-parses, so the menu shows the rules string exactly as it was
		// saved.
		host.saveCurrentRules();
		host.applyRules(Setting.currentRules.getString());
	}
}
