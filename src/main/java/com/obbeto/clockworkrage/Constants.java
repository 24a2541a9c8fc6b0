package com.obbeto.clockworkrage;

/**
 * Shared tuning values and integer codes. The codes are plain ints, so nothing checks that a value
 * passed where one is expected is in range.
 */
public class Constants {

	//count of bytes per float
	public static final int BYTES_PER_FLOAT=4;
	
	//count of bytes per short
	public static final int BYTES_PER_SHORT=2;
	
	//epsilon for waypoint
	public static final float EPSILON=0.05f;
	
	//eps for numbers
	public static final float FLOATEPS=0.3f;
	
	//blank eps for numbers
	public static final float FLOATBLEPS=0.002f;
	
	//plank eps for numbers
	public static final float FLOATPLEPS=0.002f;
	
	//fault for floats
	public static final float FLOATFAULT=0.004f;
	
	//radians to degre
	public static final float RADTODEG=57.29578f;
	
	//degre to radians
	public static final float DEGTORAD=0.017453292f;
	
	//false and true
	public static final int FALSE=0;
	/**
	 * A boolean kept as an int; code testing it must compare against exactly 0 and 1.
	 */
	public static final int TRUE=1;
	
	//object ratio
	public static final float RATIOOBJECT=10f;
	
	//size top and bottom
	public static final float TOPSIZE=1f;
	
	//wall offset
	public static final float WALLOFFSET=0.15f;
	
	//gear speed rotation
	public static final float GEARMENUSPEED=6f;
	public static final float GEARLOADSPEED=0.9f;
	
	//max player position
	public static final int MAXPLAYERPOSITION=3;
	
	//ground offset
	public static final float GROUNDOFFSET=5f;
	
	//animation ground offset
	public static final float ANIMGROUNDOFFSET=0.02f;
	
	//gear open close speed
	public static final float OPENSPEED=0.06f;
	
	//max speed player
	public static final float MAXPLAYERSPEED=1.5f;
	
	//rotation speed of blades
	public static final float BLADESPEEDROTATION=7f;
	
	//speed player and enemy
	public static final float ENEMYSPEED=1.0f;
	
	//boss speed player
	public static final float BOSSSPEED=5.5f;
	
	//animation up or down
	public static final int ANIMATIONUP=0;
	public static final int ANIMATIONDOWN=1;
	
	//angle of rail
	public static final float ANGLERAILNULL=90f;
	
	//speed animation buttons
	public static final float SPEEDANIMBUTON=3f;
	
	//rail speed
	public static final float RAILSPEED=0.0403f;
	
	//jump velocity x
	public static final float JUMPVELOCITYX=10f;
	
	//jump velocity y
	public static final float JUMPVELOCITYY=6.7f;
	
	//angle game gear
	public static final float BASEANGLEMENUGEAR=-3.8f;
	public static final float BASEANGLELOADGEAR=15f;
	
	//chapters
	public static final int FIRSTCHAP=0;
	/**
	 * Chapter indices are 0-based and must stay below NUMCHAPS (3).
	 */
	public static final int SECONDCHAP=1;
	public static final int THIRDCHAP=2;
	
	//count of chapers
	public static final int NUMCHAPS=3;
	
	//levels
	public static final int LVLS1=9;
	/**
	 * One level count per chapter, so three chapters of 9 give 27 levels in all.
	 */
	public static final int LVLS2=9;
	public static final int LVLS3=9;
	
	//left and right
	public static final int LEFT=0;
	public static final int RIGHT=1;
	
	//time to scaling background
	public static final int TIMEBACKSCALE=150;
	
	//horizontal or vertical
	public static final int HORIZONTAL=1;
	/**
	 * VERTICAL is 0 and HORIZONTAL is 1, the reverse of their declaration order.
	 */
	public static final int VERTICAL=0;
	
	//time to update effects
	public static final int TIMEEFFECTS=50;
	
	//time to get new missile
	public static final int TIMEGETMISSILE=200;

	//count of missile parts
	public static final int NUMBERMISSILEPARTS=10;
		
	//all rooms
	public static final int ALLROOMS=-1;
	
	//loops and no loop
	public static final int LOOPFOREVER=-1;
	/**
	 * LOOPFOREVER uses the same -1 as ALLROOMS, so a negative value works as a sentinel in both.
	 */
	public static final int NOLOOP=0;
	
	//file for save names
	public static final String FILENAMESAVES="datasave.txt";
		
	//count of number players
	public static final int NUMBERPLAYERS=2;
	
	//main player and friend
	public static final int MAINPLAYER=0;
	/**
	 * Player indices must stay below NUMBERPLAYERS (2).
	 */
	public static final int PLAYERSFRIEND=1;
	
	//LIGHT
	public static final int LIGHT=1;
	
	//wait
	public static final int WAIT=0;
	
	//frames for moving and frames platform
	public static final int FRAMESFORMOVING=60;
	public static final int FRAMESFORMOVINGPLATFORM=100;
	
	//achivements values
	public static final int ACHIEVEMENTFIRSTDEATH=0;
	/**
	 * Achievement codes run 0 to 6 without gaps; changing one changes which achievement that
	 * number refers to.
	 */
	public static final int ACHIEVEMENTFIRSTLEVEL=1;
	public static final int ACHIEVEMENTFIRSTBBLOOD=2;
	public static final int ACHIEVEMENTFIRSTBOSS=3;
	public static final int ACHIEVEMENTHUNDREDDEATH=4;
	public static final int ACHIEVEMENTFIVEHUNDREDDEATH=5;
	public static final int ACHIEVEMENTTHOUSANDDEATH=6;
	
	//boss timings
	public static final int BOSSTIMEPREPAREDK=30;
	public static final int BOSSTIMEJUMPDK=220;
	public static final int BOSSTIMEATTACKDK=350;
	
}
