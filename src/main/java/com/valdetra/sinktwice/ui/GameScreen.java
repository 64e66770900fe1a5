package com.valdetra.sinktwice.ui;

/**
 * The display states as ints; 0 means none, which {@link GameFrame#setState(int)} turns into MENU.
 */
public final class GameScreen
{
	/** The quit question. */
	public static final int QUIT = 1, CONFIRM_QUIT = QUIT, MAIN_MENU = QUIT;
	public static final int MENU = 2, PLAYING = MENU, STATE_WAITING = MENU;
	/** The "Player N" turn screen. */
	public static final int GAME = 3, SHOW_TURN = GAME, IN_GAME = GAME, STATE_YOUR_TURN = GAME;
	public static final int BATTLE = 4, TURN_READY = BATTLE, STATE_SWITCH_TURN = BATTLE;
	public static final int GAME_OVER = 5, STATE_GAME_OVER = GAME_OVER;
	public static final int NEW_MATCH = 6, CONFIRM_NEW_GAME = NEW_MATCH;
	
	private GameScreen()
	{
	}
}
