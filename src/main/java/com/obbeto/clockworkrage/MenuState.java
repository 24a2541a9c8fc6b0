/*
 * Integer codes for four menu screens, numbered zero to three.
 */
package com.obbeto.clockworkrage;

public class MenuState {
	public static final int mainmenu=0;
	public static final int chapter=1;
	public static final int options=2;
	public static final int lvl=3;
}
