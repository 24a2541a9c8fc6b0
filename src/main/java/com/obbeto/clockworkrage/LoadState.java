package com.obbeto.clockworkrage;

/**
 * create is -1, so it sits outside the real load codes 0 to 2.
 */
public class LoadState {
	//create renderer
	public static final int create=-1;
	//loading menu
	public static final int loadmenu=0;
	//loading game
	public static final int loadgame=1;
	//nothing to load
	public static final int none=2;
}
