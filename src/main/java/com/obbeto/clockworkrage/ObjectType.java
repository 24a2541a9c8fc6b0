package com.obbeto.clockworkrage;

/**
 * Type codes run 0 to 25 without gaps, each unique. Two types sharing a code could not be told
 * apart. Door groups sit together: DOORBUTTON to DOORBOX is 4 to 6, and the blade door group is 13
 * to 15.
 */
public class ObjectType {
	//not animation
	public static final int STATIC=0;
	//animation
	public static final int ANIMATION=1;
	//back image
	public static final int STATICIMAGEBACK=2;
	//static image front
	public static final int STATICIMAGEFRONT=3;
	//door button
	public static final int DOORBUTTON=4;
	//door wall
	public static final int DOORWALL=5;
	//door box
	public static final int DOORBOX=6;
	//help box
	public static final int HELPBOX=7;
	//player
	public static final int PLAYER=8;
	//blades
	public static final int BLADE=9;
	//checkpoints
	public static final int CHECKPOINT=10;
	//exit
	public static final int EXIT=11;
	//platform
	public static final int PLATFORM=12;
	//blade door button
	public static final int BLADEDOORBUTTON=13;
	//blade door wall
	public static final int BLADEDOORWALL=14;
	//blade door box
	public static final int BLADEDOORBOX=15;
	//rotation button
	public static final int ROTATIONBUTTON=16;
	//lvl exit
	public static final int LVLEXIT=17;
	//up lightning
	public static final int LIGHTNINGDOORUP=18;
	//down lightning
	public static final int LIGHTNINGDOORDOWN=19;
	//lightning
	public static final int LIGHTNING=20;
	//enemy
	public static final int ENEMY=21;
	//demon king
	public static final int DEMONKING=22;
	//help circle
	public static final int HELPCIRCLE=23;
	//player missile
	public static final int PLAYERMISSILE=24;
	//player missile part
	public static final int PLAYERMISSILEPART=25;
}
