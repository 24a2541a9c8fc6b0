package com.obbeto.clockworkrage;

/**
 * all is 0 and notload is 1, so the numbers do not follow declaration order.
 */
public class DeleteState {
	//no delete while loading
	public static final int notload=1;
	//delete all
	public static final int all=0;
	//delete main menu
	public static final int mainmenu=2;
	//delete loading
	public static final int loadingmenu=3;
	//delete game
	public static final int game=4;
}
