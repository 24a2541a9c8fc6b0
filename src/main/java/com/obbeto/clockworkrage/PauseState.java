/*
 * Three shared instances without state, open, close and none, each one a distinct object.
 */
package com.obbeto.clockworkrage;

public class PauseState {
	//open
	public static final PauseState open=new PauseState();
	//close
	public static final PauseState close=new PauseState();
	//NULL
	public static final PauseState none=new PauseState();
}
