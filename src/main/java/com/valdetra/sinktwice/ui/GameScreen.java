package com.valdetra.sinktwice.ui;

/**
 * The display states as ints; 0 means none, which {@link GameFrame#setState(int)} turns into MENU.
 */
public final class GameScreen
{
	/** The quit question. */
	public static final int CONFIRM_QUIT = 1;
	public static final int MENU = 2;
	/** The "Player N" turn screen. */
	public static final int SHOW_TURN = 3;
	public static final int BATTLE = 4;
	public static final int GAME_OVER = 5;
	public static final int CONFIRM_NEW_GAME = 6;
	
	private GameScreen()
	{
	}
}
