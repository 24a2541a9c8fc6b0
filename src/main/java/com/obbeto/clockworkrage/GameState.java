package com.obbeto.clockworkrage;

/**
 * Codes 0 to 4. MainActivity tests gameState against game and loading.
 */
public class GameState {
	//loading état(load resources)
	public static final int loading=0;
	//main menu(start)
	public static final int mainmenu=1;
	//game
	public static final int game=2;
	//options
	public static final int options=3;
	//story
	public static final int story=4;
}
