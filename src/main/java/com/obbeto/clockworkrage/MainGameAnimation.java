/*
 * Two shared instances, main and none, each a distinct object without state.
 */
package com.obbeto.clockworkrage;

public class MainGameAnimation {
	//main
	public static final MainGameAnimation main=new MainGameAnimation();
	//NULL
	public static final MainGameAnimation none=new MainGameAnimation();
}
